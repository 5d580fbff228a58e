package scheduler;

import common.Direction;
import common.LoggerUtil;
import common.Motor;

import communication.MessageSender;
import communication.Port;
import communication.messages.ElevatorActionMessage;
import communication.messages.ElevatorMoveMessage;
import communication.messages.ElevatorRequestMessage;
import communication.messages.FloorArrivalMessage;

import elevator.Elevator;

import error.UnknownAddressException;

import floor.input.InputEvent;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * This is a scheduler task which is for dispatching the elevator.
 */
public class ElevatorDispatchTask implements SchedulerTask {

	private static final Logger logger = LoggerUtil.getLoggerForClass(ElevatorDispatchTask.class);

	private final int destinationFloor; // This can be either the input floor (if from floor) or request floor for
										// reroute
	private final InputEvent inputEvent; // Input event for receiving request, optional for elevator fault
	/**
	 * Left null for floor requests, so the choice happens when run executes, and unset again when
	 * the request is held. That lets the selection see the current state of every elevator.
	 */
	private MetaElevator elevator = null;
	private Direction reroutedDirection = null;

	/**
	 * The request path. It always sets inputEvent, which run relies on when it has to choose an
	 * elevator.
	 */
	public ElevatorDispatchTask(ElevatorRequestMessage elevatorRequestMessage) {
		this.inputEvent = elevatorRequestMessage.getInputEvent();
		this.destinationFloor = this.inputEvent.getInputFloor();
	}

	public ElevatorDispatchTask(ElevatorMoveMessage elevatorMoveMessage) {
		this.inputEvent = null; // No input event, just need destination
		this.destinationFloor = elevatorMoveMessage.getRequestFloor();
		this.elevator = Scheduler.getMetaElevatorById(elevatorMoveMessage.getElevatorId());
	}

	/**
	 * Reroute from a stuck elevator. It keeps the original hall direction and sends it to the
	 * elevator with the ADD_DESTINATION_FLOOR message.
	 */
	public ElevatorDispatchTask(ElevatorMoveMessage elevatorMoveMessage, Direction reroutedDirection) {
		this.inputEvent = null; // No input event, just need destination
		this.destinationFloor = elevatorMoveMessage.getRequestFloor();
		this.elevator = Scheduler.getMetaElevatorById(elevatorMoveMessage.getElevatorId());

		this.reroutedDirection = reroutedDirection;
	}

	@Override
	public void run(MessageSender messageSender) throws IOException, UnknownAddressException {
		// Only requests leave elevator unset, and they also set inputEvent.
		if (this.elevator == null) {
			this.elevator = Scheduler.getInstance().getElevatorForRequest(this.destinationFloor,
					this.inputEvent.getDirectionButton());
		}
		// A hall call behind an elevator moving its way goes back on the queue, so sensor reports
		// keep running until the elevator stops or turns. A request chooses its elevator again on
		// the next run, in case this one leaves service meanwhile
		if (this.elevator.needToWait(this.destinationFloor,
				(this.inputEvent != null ? this.inputEvent.getDirectionButton() : this.reroutedDirection))) {
			if (this.inputEvent != null) {
				this.elevator = null;
			}
			Scheduler.getInstance().addTask(this);
			return;
		}
		// If the elevator is already on that floor, a move or reroute task does nothing, not even
		// record the destination.
		if (this.destinationFloor == this.elevator.getCurrentFloor()) {
			if (this.inputEvent != null) { // New request
				// Since we already arrived, send a message to the floor to open the doors and
				// keep them open
				messageSender.sendMessage(new FloorArrivalMessage(this.destinationFloor,
						this.inputEvent.getDirectionButton(), this.elevator.getElevatorId()), Port.FLOOR);
				messageSender.sendMessage(new ElevatorActionMessage(this.elevator.getElevatorId(),
						Elevator.ElevatorAction.ADD_AND_ARRIVE_AT_DESTINATION, this.destinationFloor, this.inputEvent, null), Port.ELEVATOR);
				// Restart the fault timer so the time the doors stay open counts from now.
				this.elevator.cancelTimer();
				this.elevator.startTimer(Scheduler.getFloorDelayTime());
			}
		} else { // Else send a message to move up or down
			moveFromRequestToDestination(messageSender);
		}
		if (this.inputEvent != null) {
			logger.info("Received request from floor " + this.inputEvent.getInputFloor() + " to floor "
					+ this.inputEvent.getCarButton() + ". Queuing elevator " + this.elevator.getElevatorId());
		}
	}

	private void moveFromRequestToDestination(MessageSender messageSender) throws IOException, UnknownAddressException {
		// Send a message with the destination floor 
		if (this.destinationFloor != ElevatorMoveMessage.NO_FLOOR_REQUESTS) {
			Motor hallDirection = null;
			if (this.reroutedDirection == null) {
				// When this is not rerouted, add to the destination floor
				this.elevator.addDestinationFloor(this.destinationFloor,
						(this.inputEvent != null ? this.inputEvent.getDirectionButton() : null));
			} else {
				// Add the destination floor under its hall direction, and tell the elevator that
				// direction so it releases the waiting riders' requests there
				this.elevator.addDestinationFloor(this.destinationFloor, this.reroutedDirection);
				hallDirection = this.reroutedDirection == Direction.UP ? Motor.UP : Motor.DOWN;
			}
			messageSender.sendMessage(new ElevatorActionMessage(this.elevator.getElevatorId(),
					Elevator.ElevatorAction.ADD_DESTINATION_FLOOR, this.destinationFloor, this.inputEvent, hallDirection), Port.ELEVATOR);
		}

		// The motor starts only from rest; a moving elevator reaches new floors through sensor
		// reports. The lookup returns destinationFloor only while both the current and previous
		// motor states are STOPPED.
		if (this.elevator.hasDestinations() && this.elevator.getMotorStatus() == Motor.STOPPED) {
			// Determine next destination and whether we need to move up or down
			int nextDestination = this.elevator.getNextDestination(this.destinationFloor); // This gets the
			// nextDestination of that destination direction or it gets the next in the
			// list's destination
			if (nextDestination == this.elevator.getCurrentFloor()) {
				// if not original and still current floor, we can clear and re-get
				this.elevator.removeDestinationFloor();
				// Assumes another destination remains. TreeMap.firstKey throws
				// NoSuchElementException on an empty set.
				nextDestination = this.elevator.getNextDestination();
			}
			// A target equal to the current floor counts as down.
			boolean movingUp = nextDestination > this.elevator.getCurrentFloor();
			// Set before sending, because later lookups of the next destination follow the motor
			// direction.
			this.elevator.setMotorStatus(movingUp ? Motor.UP : Motor.DOWN);
			Elevator.ElevatorAction upOrDown = movingUp ? Elevator.ElevatorAction.MOVE_UP : Elevator.ElevatorAction.MOVE_DOWN;

			messageSender.sendMessage(new ElevatorActionMessage(this.elevator.getElevatorId(), upOrDown, nextDestination), Port.ELEVATOR);
			// Start a timer to detect elevator faults.
			this.elevator.startTimer(Scheduler.getFloorDelayTime());
		}
		
	}
	
	/**
	 * True only for floor requests. Move and reroute tasks have no input event.
	 */
	public boolean hasInputEvent() {
		if (this.inputEvent != null) {
			return true;
		}
		return false;
	}
}
