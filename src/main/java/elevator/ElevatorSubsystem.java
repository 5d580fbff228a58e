package elevator;

import common.Direction;
import common.ErrorType;
import common.LoggerUtil;
import common.Motor;

import communication.MessageSender;
import communication.Port;
import communication.messages.ConfirmInitializeMessage;
import communication.messages.ElevatorActionMessage;
import communication.messages.ElevatorErrorOccuredMessage;
import communication.messages.ElevatorMoveMessage;
import communication.messages.ForceActionConfirmedMessage;
import communication.messages.InitializeMessage;

import error.ExceptionUtil;
import error.UnknownAddressException;

import floor.input.InputEvent;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Handles all elevator subsystem operation.
 **/
public class ElevatorSubsystem {
	private static final Logger logger = LoggerUtil.getLoggerForClass(ElevatorSubsystem.class);

	/**
	 * Elevator IDs run from 1 to numElevators. The elevator with ID N is stored at list index N -
	 * 1.
	 */
	private List<Elevator> elevators;
	private ElevatorSensor elevatorSensor;
	private ElevatorRequestFloorQueue elevatorFloorRequestQueue;
	/**
	 * Per floor, the hall directions still pending. Entries are kept free of duplicates, so a size
	 * of 2 means both UP and DOWN.
	 */
	private Map<Integer, List<Direction>> directionButtonMap;
	private MessageSender messageSender;
	private long doorOperationDelayMs;

	public ElevatorSubsystem() throws SocketException {
		elevators = new ArrayList<>();
		messageSender = new MessageSender();
		this.elevatorSensor = new ElevatorSensor(messageSender);
		this.directionButtonMap = new HashMap<>();
	}

	/**
	 * Initializes all values required for elevator subsystem operation
	 * 
	 * @param msg initialize message from scheduler
	 */
	public void initializeSystem(InitializeMessage msg) {
		final int numFloors = msg.getNumFloors();
		this.doorOperationDelayMs = msg.getDoorOperationDelay();
		elevatorSensor.setFloorMoveTimeMs(msg.getFloorMoveTime());
		// Re-initializing replaces all elevators and resets every floor's pending directions.
		elevators = new ArrayList<>();

		for (int i = 1; i <= msg.getNumElevators(); i++) {
			elevators.add(new Elevator(i, numFloors));
		}

		for (int i = 1; i <= numFloors; i++) {
			directionButtonMap.put(i, new ArrayList<>());
		}
		this.elevatorFloorRequestQueue = new ElevatorRequestFloorQueue(numFloors);

		// Confirmation is sent only after all state has been built.
		sendConfirmInitializeMessage();
	}

	/**
	 * send confirm initialize message
	 */
	private void sendConfirmInitializeMessage() {
		try {
			messageSender.sendMessage(new ConfirmInitializeMessage(ConfirmInitializeMessage.Subsystem.ELEVATOR),
					Port.SCHEDULER);
		} catch (IOException | UnknownAddressException e) {
			ExceptionUtil.handleRecoverableException(e, "Could not send confirm initialize message to scheduler",
					logger);
		}
	}

	/**
	 * returns the ElevatorSensor instance running in the subsystem
	 * 
	 * @return ElevatorSensor object
	 */
	protected ElevatorSensor getElevatorSensor() {
		return elevatorSensor;
	}

	/**
	 * Retrieves elevator by ID
	 */
	public Elevator getElevatorById(int elevatorId) {
		return elevators.get(elevatorId - 1);
	}

	/**
	 * Receive Elevator action message from Scheduler
	 * 
	 * @param message ElevatorActionMessage sent from Scheduler
	 */
	public synchronized void handleMessage(ElevatorActionMessage message) {
		Elevator.ElevatorAction action = message.getAction();
		Elevator selectedElevator = getElevatorById(message.getElevatorId());
		executeAction(message);

		if (elevatorStateChanged(action, message.getInputEvent())) {
			printElevator(selectedElevator);
		}
	}

	/**
	 * Determines if elevator state has significantly changed from the action
	 * 
	 * @param action elevator action
	 * @param event  event with error
	 * @return true if elevator state has significantly changed
	 */
	private boolean elevatorStateChanged(Elevator.ElevatorAction action, InputEvent event) {
		// A hall-call add (one that has an input event) is not logged. Car-button adds and every
		// other action are.
		if (action == Elevator.ElevatorAction.ADD_DESTINATION_FLOOR && event != null) {
			return false;
		}
		return true;
	}

	/**
	 * Logs all elevator attributes and states
	 * 
	 * @param elevator elevator to log
	 */
	private void printElevator(Elevator elevator) {
		String elevatorState = "elevatorId=" + elevator.getElevatorId() //
				+ ", currentFloor=" + elevator.getCurrentFloor() //
				+ ", elevatorMotor=" + elevator.getMotorStatus().toString() //
				+ ", Door=" + elevator.getDoor() //
				+ ", lamp on=" + elevator.getLightsToString();

		String buttons = elevator.getButtonsToString();
		if (buttons != null) {
			elevatorState += ", buttons on=" + buttons;
		}

		logger.info("Current Elevator State: " + elevatorState);
	}

	/**
	 * returns direction from floor
	 * 
	 * @param targetFloor floor to get direction from
	 * @param elevator    elevator at floor
	 * @return direction that elevator button is activated
	 */
	private Direction getDirectionFromFloor(int targetFloor, Elevator elevator) {
		final Motor motor = elevator.getMotorStatus();

		List<Direction> directionList = directionButtonMap.get(targetFloor);
		Direction removedDirection = null;

		// When both directions are pending, UP is chosen if the car has this floor as an UP
		// destination, otherwise DOWN.
		if (directionList.size() == 2) {
			removedDirection = elevator.containsDestinationFloor(Direction.UP, targetFloor) ? Direction.UP
					: Direction.DOWN;
		} else if (!directionList.isEmpty()) {
			if (motor == Motor.UP) {
				// With one direction pending while going up, it is consumed only if UP car
				// requests are queued here, or this is the highest DOWN destination. With DOWN
				// destinations [3, 7], arriving at 7 qualifies.
				if (elevatorFloorRequestQueue.checkNextFloorRequest(targetFloor, Direction.UP)
						|| !elevator.getDestinationFloors(Direction.DOWN).isEmpty()
								&& targetFloor == Collections.max(elevator.getDestinationFloors(Direction.DOWN))) {

					removedDirection = directionList.get(0);
				}
			} else {
				// A stopped car at the floor takes the pending direction whichever way it goes; a
				// car going down mirrors the UP case.
				if (motor == Motor.STOPPED || elevatorFloorRequestQueue.checkNextFloorRequest(targetFloor, Direction.DOWN)
						|| !elevator.getDestinationFloors(Direction.UP).isEmpty()
								&& targetFloor == Collections.min(elevator.getDestinationFloors(Direction.UP))) {
					removedDirection = directionList.get(0);
				}
			}
		}
		// A null result leaves the hall direction and its queued requests in place for a later
		// arrival.
		if (removedDirection != null) {
			directionList.remove(removedDirection);
		}
		return removedDirection;
	}

	/**
	 * Executes elevator action
	 * 
	 * @param message ElevatorActionMessage that was sent from scheduler.
	 */
	private void executeAction(ElevatorActionMessage message) {
		int elevatorId = message.getElevatorId();
		int targetFloor = message.getRequestedFloor();
		Elevator.ElevatorAction action = message.getAction();
		InputEvent inputEvent = message.getInputEvent();

		Elevator selectedElevator = getElevatorById(elevatorId);
		logger.fine("Servicing elevator action " + action);

		// Record the error carried by the input event, if any
		if (inputEvent != null) {
			// The error is recorded before acting, so door and motor checks in this same message
			// already see it.
			selectedElevator.setError(inputEvent.getErrorType(), inputEvent.getErrorFloor());
		}

		switch (action) {
		case ARRIVED_AT_DESTINATION:
			handleArrive(targetFloor, selectedElevator);
			break;
		case MOVE_UP:
			moveSelectedElevator(selectedElevator, Motor.UP);
			break;
		case MOVE_DOWN:
			moveSelectedElevator(selectedElevator, Motor.DOWN);
			break;
		case CONTINUE_MOVING:
			// The floor is updated first so the next target is computed from the new floor. The
			// motor direction is kept.
			updateCurrentFloor(targetFloor, selectedElevator);
			moveSelectedElevator(selectedElevator, selectedElevator.getMotorStatus());
			break;
		case ADD_DESTINATION_FLOOR:
			if (inputEvent != null) {
				addFloorToRequestQueue(inputEvent);
				// A hall call takes its direction from the hall button and does not light a car
				// button.
				selectedElevator.addDestinationFloor(targetFloor, inputEvent.getDirectionButton());
			} else {
				selectedElevator.addDestinationFloor(targetFloor, Direction.mapDirection(message.getMotorDirection()));
				// A car call has no motor direction and lets Elevator infer the direction from the
				// current floor; a rerouted hall call carries its hall direction there.
				selectedElevator.turnElevatorButtonOn(targetFloor);
			}
			break;
		case ADD_AND_ARRIVE_AT_DESTINATION:
			// This path needs an input event. It does not change the floor or the doors; it queues
			// the request and replies at once.
			addFloorToRequestQueue(inputEvent);
			Set<Integer> nextFloorRequests = elevatorFloorRequestQueue.getNextFloorRequests(targetFloor,
					getDirectionFromFloor(targetFloor, selectedElevator));
			sendElevatorMoveRequest(selectedElevator, nextFloorRequests);
			break;
		case FORCE_OPEN:
			selectedElevator.openDoors();
			sendForceActionConfirmedMessage(selectedElevator.getElevatorId(), Elevator.ElevatorAction.FORCE_OPEN);
			break;
		case FORCE_CLOSE:
			selectedElevator.closeDoors();
			sendForceActionConfirmedMessage(selectedElevator.getElevatorId(), Elevator.ElevatorAction.FORCE_CLOSE);
			break;
		}
	}

	private void sendForceActionConfirmedMessage(int elevatorId, Elevator.ElevatorAction action) {
		try {
			messageSender.sendMessage(new ForceActionConfirmedMessage(elevatorId, action), Port.SCHEDULER);
		} catch (IOException | UnknownAddressException e) {
			ExceptionUtil.handleCriticalException(e,
					"A critical exception occured while sending a forced doors action confirmation message", logger);
		}
	}

	/**
	 * Handle arrival of elevator
	 * 
	 * @param targetFloor      target floor
	 * @param selectedElevator elevator that arrived
	 */
	private void handleArrive(int targetFloor, Elevator selectedElevator) {
		updateCurrentFloor(targetFloor, selectedElevator);
		// If the doors are stuck closed, the destination stays queued and the motor is unchanged.
		// No move request is sent beyond the error report.
		if (!performDoorOperation(Elevator.Door.OPEN, selectedElevator))
			return;

		// This must run before removeDestinationFloor, because getDirectionFromFloor checks
		// whether this floor is still an UP destination.
		Set<Integer> nextFloorRequests = elevatorFloorRequestQueue.getNextFloorRequests(targetFloor,
				getDirectionFromFloor(targetFloor, selectedElevator));
		selectedElevator.removeDestinationFloor(targetFloor);
		// Must come after removeDestinationFloor, which uses the motor state to choose a list when
		// the floor is queued both ways.
		selectedElevator.setMotorStatus(Motor.STOPPED);
		sendElevatorMoveRequest(selectedElevator, nextFloorRequests);
	}

	/**
	 * Add inputEvent floor to queue
	 * 
	 * @param inputEvent request info
	 */
	private void addFloorToRequestQueue(InputEvent inputEvent) {
		int inputFloor = inputEvent.getInputFloor();
		Direction directionButton = inputEvent.getDirectionButton();

		// Keeps each floor's list free of duplicates, which the size() == 2 check depends on.
		if (!directionButtonMap.get(inputFloor).contains(directionButton)) {
			directionButtonMap.get(inputFloor).add(directionButton);
		}

		elevatorFloorRequestQueue.addRequest(inputFloor, directionButton, inputEvent.getCarButton());
	}

	/**
	 * Sets the elevator to a new floor
	 */
	private void updateCurrentFloor(int targetFloor, Elevator selectedElevator) {
		selectedElevator.setCurrentFloor(targetFloor);
	}

	/**
	 * Handle movement of {@code selectedElevator} from their current position.
	 *
	 * @param selectedElevator Elevator object that was selected to perform the
	 *                         operation.
	 * @param motorDirection   direction to move in
	 */
	private void moveSelectedElevator(Elevator selectedElevator, Motor motorDirection) {
		// First close the doors if they're open.
		if (selectedElevator.getDoor() == Elevator.Door.OPEN)
			if (!performDoorOperation(Elevator.Door.CLOSED, selectedElevator)) {
				return;
			}
		int currentFloor = selectedElevator.getCurrentFloor();
		// Set the new elevator floor and notify elevator.
		int targetFloor = (motorDirection == Motor.UP) ? (currentFloor + 1) : (currentFloor - 1);
		// The motor is set before the sensor thread starts, so the later setCurrentFloor lights
		// the right lamps.
		selectedElevator.setMotorStatus(motorDirection);
		elevatorSensor.handleMovementStarted(selectedElevator, targetFloor);
	}

	/**
	 * sends movement request from the elevator
	 * 
	 * @param elevator      request elevator
	 * @param requestFloors input floor requests from the elevator
	 */
	private void sendElevatorMoveRequest(final Elevator elevator, Set<Integer> requestFloors) {
		// A null set sends a single NO_FLOOR_REQUESTS message meaning "nothing inside". An empty set
		// sends no message at all.
		if (requestFloors != null) {
			requestFloors.forEach(requestFloor -> {
				logger.fine(
						"elevatorId = " + elevator.getElevatorId() + " Sending input from inside of elevator: " + requestFloor);
				try {
					messageSender.sendMessage(new ElevatorMoveMessage(requestFloor, elevator.getElevatorId()),
							Port.SCHEDULER);
				} catch (IOException | UnknownAddressException e) {
					ExceptionUtil.handleRecoverableException(e, "Could not send input request from inside elevator",
							logger);
				}

			});
		} else {
			logger.fine("elevatorId = " + elevator.getElevatorId() + " No inputs inside, sending confirmation to scheduler.");
			try {
				messageSender.sendMessage(new ElevatorMoveMessage(ElevatorMoveMessage.NO_FLOOR_REQUESTS, elevator.getElevatorId()), Port.SCHEDULER);
			} catch (IOException | UnknownAddressException e) {
				ExceptionUtil.handleRecoverableException(e, "Could not send input request from inside elevator",
						logger);
			}
		}

	}

	/**
	 * Performs door operations and simulates a delay of doorOperationDelayMs
	 *
	 * @param doorState Door.OPEN || Door.CLOSED
	 * @param elevator  Elevator object that was selected to perform the
	 *                  operation.
	 * @return True if doors are operational
	 */
	private boolean performDoorOperation(Elevator.Door doorState, Elevator elevator) {
		logger.fine("Changing door state to: " + doorState + " for elevator: " + elevator.getElevatorId());
		try {
			// Sleeps on the handler thread while holding the subsystem lock.
			Thread.sleep(this.doorOperationDelayMs);
			if (doorState == Elevator.Door.OPEN) {
				// Only an error on the current floor blocks the doors. It is cleared on report, so
				// the next attempt succeeds.
				if (elevator.getErrorForFloor(elevator.getCurrentFloor()) == ErrorType.STUCK_CLOSE) {
					sendAndRemoveError(elevator, elevator.getCurrentFloor());
					return false;
				} else {
					elevator.openDoors();
				}
			} else {
				if (elevator.getErrorForFloor(elevator.getCurrentFloor()) == ErrorType.STUCK_OPEN) {
					sendAndRemoveError(elevator, elevator.getCurrentFloor());
					return false;
				} else {
					elevator.closeDoors();
				}
			}
			return true;
		} catch (InterruptedException e) {
			// An interrupt skips the door change, so the doors are reported as not operated.
			ExceptionUtil.handleRecoverableException(e, "Interrupt occured while doors were " + doorState, logger);
			Thread.currentThread().interrupt();
		}
		return false;
	}

	/**
	 * Sends error message to scheduler if the doors had an error
	 * 
	 * @param elevator Elevator object that had the error
	 * @param floor    Floor to remove error from
	 */
	private void sendAndRemoveError(Elevator elevator, int floor) {
		try {
			// The message is built before removeError, because it reads the error being removed.
			ElevatorErrorOccuredMessage errorMessage = new ElevatorErrorOccuredMessage(
					elevator.getErrorForFloor(floor), floor, elevator.getElevatorId());
			logger.severe("Error occured: " + errorMessage);

			elevator.removeError(elevator.getCurrentFloor());
			messageSender.sendMessage(errorMessage, Port.SCHEDULER);
		} catch (IOException | UnknownAddressException e) {
			ExceptionUtil.handleRecoverableException(e, "Could not send error message", logger);
		}

	}

	/**
	 * sets door operation delay in milliseconds
	 * 
	 * @param delay in milliseconds
	 */
	protected void setDoorOperationDelayMs(long delay) {
		this.doorOperationDelayMs = delay;
	}
}
