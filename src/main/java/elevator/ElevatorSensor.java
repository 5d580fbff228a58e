package elevator;

import common.ErrorType;
import common.LoggerUtil;

import communication.MessageSender;
import communication.Port;
import communication.messages.ElevatorSensorMessage;

import error.ExceptionUtil;
import error.UnknownAddressException;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * ElevatorSensor class is responsible for simulating the passage of time in the
 * elevator subsystem. It will signal the completion of elevator movement.
 */
public class ElevatorSensor {
	private static final Logger logger = LoggerUtil.getLoggerForClass(ElevatorSensor.class);
	/**
	 * Stays 0, meaning no delay, until setFloorMoveTimeMs is called.
	 */
	private long floorMoveTimeMs;
	private MessageSender messageSender; // for reporting elevator positions to scheduler

	/**
	 * Constructor for {@code ElevatorSensor} class. Initializes class variables.
	 */
	public ElevatorSensor(MessageSender messageSender) {

		this.messageSender = messageSender;
	}

	/**
	 * Setter for time in milliseconds to simulate floor movement event
	 */
	public void setFloorMoveTimeMs(long time) {
		this.floorMoveTimeMs = time;
	}

	/**
	 * Handle movement of {@code elevator} from its current position.
	 *
	 * @param elevator  Elevator object that was selected to perform the operation.
	 * @param destFloor floor the elevator is moving to
	 */
	public void handleMovementStarted(Elevator elevator, int destFloor) {
		// A separate thread per move lets the synchronized message handler return at once instead
		// of blocking for the travel time.
		new Thread(() -> {
			try { // Simulate the completion of elevator movement with this delay
				Thread.sleep(floorMoveTimeMs);
			} catch (InterruptedException e) {
				ExceptionUtil.handleRecoverableException(e, "Interrupt occured while waiting", logger);
				// Restores the interrupt flag. The move is still reported after an interrupt.
				Thread.currentThread().interrupt();
			}

			int elevatorId = elevator.getElevatorId();
			// The error is read after the delay, so one set during the trip still applies.
			// STUCK_MOTOR is never cleared here, and no arrival is reported for that floor.
			ErrorType errorType = elevator.getErrorForFloor(destFloor);
			if (errorType == ErrorType.STUCK_MOTOR) {
				logger.severe("Error occured in elevator" + elevatorId + " while trying to move to floor "
						+ destFloor + ": Error: " + errorType);
			} else {
				try {
					logger.fine("Simulating an elevator sensor movement event at floor " + destFloor
							+ " for elevator " + elevatorId);
					// This sensor report is what lets the scheduler issue the next action for the
					// car.
					messageSender.sendMessage(new ElevatorSensorMessage(destFloor, elevatorId), Port.SCHEDULER);
				} catch (IOException | UnknownAddressException e) {
					ExceptionUtil.handleRecoverableException(e, "Could not report elevator position to scheduler",
							logger);
				}
			}
		}).start();
	}

}
