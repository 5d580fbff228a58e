package scheduler;

import common.Direction;
import common.Motor;

import communication.MessageSender;
import communication.Port;
import communication.messages.ElevatorActionMessage;
import communication.messages.ElevatorSensorMessage;
import communication.messages.FloorArrivalMessage;

import elevator.Elevator;

import error.UnknownAddressException;

import java.io.IOException;

/**
 * Handles a floor sensor report: either keep the elevator moving or finish the arrival.
 */
public class ElevatorMovedTask implements SchedulerTask {

	private final int elevatorId;
	private final MetaElevator elevator;
	private final int sensorFloor;
	/**
	 * isForce skips the destination check, the removal and the floor report. isForceClosed sends
	 * the car on to its next destination instead of arriving.
	 */
	private boolean isForce = false;
	private boolean isForceClosed = false;

	public ElevatorMovedTask(ElevatorSensorMessage msg) {
		this.elevatorId = msg.getElevatorId();
		this.sensorFloor = msg.getCurrentFloor();
		this.elevator = Scheduler.getMetaElevatorById(this.elevatorId);
	}

	public ElevatorMovedTask(ElevatorSensorMessage msg, boolean isForce, boolean isForceClosed) {
		this.elevatorId = msg.getElevatorId();
		this.sensorFloor = msg.getCurrentFloor();
		this.elevator = Scheduler.getMetaElevatorById(this.elevatorId);

		this.isForce = isForce;
		this.isForceClosed = isForceClosed;
	}

	/**
	 * The old fault timer is always cancelled first. A new one starts only when the car keeps
	 * moving.
	 */
	@Override
	public void run(MessageSender messageSender) throws IOException, UnknownAddressException {
		// Cancel the timer to start a new timer
		this.elevator.cancelTimer();

		// Check if the sensor's floor is matching our destination, if not continue
		if (!isForce && this.sensorFloor != this.elevator.getNextDestination()) {
			// Keep the motor running
			messageSender.sendMessage(new ElevatorActionMessage(this.elevator.getElevatorId(),
					Elevator.ElevatorAction.CONTINUE_MOVING, this.sensorFloor), Port.ELEVATOR);
			this.elevator.startTimer(Scheduler.getFloorDelayTime());
		} else { // Else remove the destination from the list
			if (!isForce) {
				// Must happen while the motor still shows the travel direction, which picks the
				// list the floor is taken from. STOPPED is set only at the end.
				Direction servedDirection = this.elevator.removeDestinationFloor();
				// Report to the floor that the elevator has arrived, with the direction it served
				messageSender.sendMessage(new FloorArrivalMessage(this.sensorFloor, servedDirection,
						this.elevator.getElevatorId()), Port.FLOOR);
			}
			// Needs a destination left, otherwise getNextDestination throws
			// NoSuchElementException.
			if (this.isForceClosed) {
				// Jam on both doors! Move to the next floor
				int nextDestination = this.elevator.getNextDestination();
				boolean movingUp = nextDestination > this.elevator.getCurrentFloor();
				this.elevator.setMotorStatus(movingUp ? Motor.UP : Motor.DOWN);
				Elevator.ElevatorAction upOrDown = movingUp ? Elevator.ElevatorAction.MOVE_UP : Elevator.ElevatorAction.MOVE_DOWN;

				messageSender.sendMessage(new ElevatorActionMessage(this.elevator.getElevatorId(), upOrDown, nextDestination), Port.ELEVATOR);
				// Start a timer to detect elevator faults.
				this.elevator.startTimer(Scheduler.getFloorDelayTime());
			} else {
				// If closed properly, prompt the elevator to arrive.
				messageSender.sendMessage(new ElevatorActionMessage(this.elevator.getElevatorId(),
						Elevator.ElevatorAction.ARRIVED_AT_DESTINATION, this.sensorFloor), Port.ELEVATOR);
			}
			// Forced runs keep the motor state set just above instead of overwriting it with
			// STOPPED.
			if (!isForce) {
				this.elevator.setMotorStatus(Motor.STOPPED);
			}
		}
	}

}
