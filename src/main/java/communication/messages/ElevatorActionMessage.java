package communication.messages;

import common.Motor;

import elevator.Elevator;

import floor.input.InputEvent;

/**
 * InputEvent and Motor travel inside this message, so both must be Serializable and lie in
 * packages the receiver's allow-list accepts.
 */
public class ElevatorActionMessage implements Message {
	/**
	 * Sender and receiver must use the same class layout; the fixed UID stops a mismatch only from
	 * being detected, not from breaking decoding.
	 */
	private static final long serialVersionUID = 5062262196030046676L;
	private final int elevatorId;
	private final Elevator.ElevatorAction action;
	private final int requestedFloor;
	private final InputEvent inputEvent;
	private final Motor motor;

	/**
	 * Constructor of an elevator action message.
	 * 
	 * @param elevatorId     - ID of the elevator
	 * @param action         - action to be taken
	 * @param requestedFloor - floor to be serviced
	 * @param inputEvent     - the input event that resulted in servicing this floor, may be null
	 * @param motor          - motor direction for this action, may be null
	 */
	public ElevatorActionMessage(int elevatorId, Elevator.ElevatorAction action, int requestedFloor,
                                 InputEvent inputEvent, Motor motor) {
		this.elevatorId = elevatorId;
		this.action = action;
		this.requestedFloor = requestedFloor;
		this.inputEvent = inputEvent;
		this.motor = motor;
	}

    /**
     * Constructor of an elevator action message.
     *
     * @param elevatorId     - ID of the elevator
     * @param action         - action to be taken
     * @param requestedFloor - floor to be serviced
     */
    public ElevatorActionMessage(int elevatorId, Elevator.ElevatorAction action, int requestedFloor) {
        // Leaves inputEvent and motor null, so receivers must null-check both.
        this(elevatorId, action, requestedFloor, null, null);
    }

	/**
	 * Get the elevator id.
	 * 
	 * @return elevator id
	 */
	public int getElevatorId() {
		return elevatorId;
	}

	/**
	 * Get action to be taken.
	 * 
	 * @return elevator action
	 */
	public Elevator.ElevatorAction getAction() {
		return action;
	}

	/**
	 * Get the requested floor.
	 * 
	 * @return requested floor
	 */
	public int getRequestedFloor() {
		return requestedFloor;
	}

    /**
     * Get the input event.
     *
     * @return input event
     */
	public InputEvent getInputEvent() { return inputEvent; }

	/**
	 * Get motor direction.
	 * @return depending on motor used for this action, null is valid return
	 */
    public Motor getMotorDirection() {
	    return motor;
    }

	/**
	 * Omits inputEvent and motor, so logs do not show them.
	 */
	@Override
	public String toString() {
		return "ElevatorActionMessage [elevatorId=" + elevatorId + ", action=" + action + ", requestedFloor="
				+ requestedFloor + "]";
	}

}
