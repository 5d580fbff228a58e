package elevator;

import common.Direction;
import common.ErrorType;
import common.Motor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * Elevator system class.
 * 
 * This class represents the state of an elevator and its components. Though it
 * makes changes to its state, Elevator does not change behaviour based on the
 * state. It is not responsible for determining if an operation is valid or
 * invalid.
 * 
 * Elevator can be moved in the up ({@code ElevatorAction.MOVE_UP }) or down
 * ({@code ElevatorAction.MOVE_DOWN }) directions. It has lamps that show the
 * current floor and buttons for the requested floors. It has doors which can be
 * closed at the start of movement and opened at the end of movement on a floor.
 **/
public class Elevator {
	// Data fields
	private int currentFloor;
	private int elevatorId;
	/**
	 * Each direction has its own list, so the same floor can be queued as both UP and DOWN. Lists
	 * keep duplicates.
	 */
	private Map<Direction, List<Integer>> destinationFloors;
	private Motor motor;
	private Light[] elevatorLamps;
	private Light[] elevatorButtons;
	private Door door;
	/**
	 * Holds one error per floor; a later setError for the same floor replaces the earlier one.
	 */
	private Map<Integer, ErrorType> errorsPerFloor;
	/**
	 * Floors are numbered from 1, so floor N is stored at array index N - 1 in the lamp and button
	 * arrays.
	 */
	private static final int STARTING_FLOOR = 1;

	/**
	 * The possible values of the elevator's door.
	 */
	public enum Door {
		OPEN, // Door is open.
		CLOSED // Door is closed.
	}

	/**
	 * The possible actions the elevator can perform.
	 */
	public enum ElevatorAction {
		ARRIVED_AT_DESTINATION, // Elevator has arrived at a destination floor.
		MOVE_UP, // Elevator motor is powered up to move elevator up.
		MOVE_DOWN, // Elevator motor is powered down to move elevator down.
		CONTINUE_MOVING, // Elevator is moving to next floor.
		ADD_DESTINATION_FLOOR, // Destination floor is added.
		ADD_AND_ARRIVE_AT_DESTINATION, // Adds destination floor and arrives at the destination in one iteration.
		FORCE_OPEN, // Force open the elevators doors
		FORCE_CLOSE // Force close the elevators doors
	}

	/**
	 * The possible values of the elevator's lights/buttons.
	 */
	public enum Light {
		ON, // Light is on.
		OFF; // Light is off.
	}

	/**
	 * Creates a new elevator object.
	 * 
	 * Parameters:
	 * 
	 * @param elevatorId (int) The elevator's unique ID number.
	 * @param numFloors  (int) The number of floors the elevator will traverse.
	 */
	public Elevator(int elevatorId, int numFloors) {
		this.elevatorId = elevatorId;
		this.elevatorLamps = new Light[numFloors];
		this.elevatorButtons = new Light[numFloors];
		for (int i = 0; i < numFloors; i++) {
			this.elevatorButtons[i] = Light.OFF;
			// Lamp index 0 is lit because the car starts on floor 1 (STARTING_FLOOR); change both
			// together.
			this.elevatorLamps[i] = (i == 0 ? Light.ON : Light.OFF);
		}
		this.door = Door.CLOSED;
		this.currentFloor = STARTING_FLOOR;
		this.destinationFloors = new EnumMap<Direction, List<Integer>>(Direction.class);
		this.destinationFloors.put(Direction.UP, new ArrayList<>());
		this.destinationFloors.put(Direction.DOWN, new ArrayList<>());
		this.motor = Motor.STOPPED;
		this.errorsPerFloor = new HashMap<Integer, ErrorType>();
	}

	/**
	 * Gets the current floor the elevator is on.
	 * 
	 * @return (int) The current floor the elevator is on.
	 */
	public int getCurrentFloor() {
		return currentFloor;
	}

	/**
	 * Sets the elevator's current floor.
	 * 
	 * Also switches the lamps on and off appropriately
	 * 
	 * Parameters:
	 * 
	 * @param currentFloor (int) New current floor value.
	 */
	public void setCurrentFloor(int currentFloor) {
		this.currentFloor = currentFloor;
		// Assumes the car moved exactly one floor. Moving UP to floor 5 turns off index 3 (floor
		// 4) and lights index 4 (floor 5). So currentFloor must be at least 2 here.
		if (motor == Motor.UP) {
			this.elevatorLamps[currentFloor - 2] = Light.OFF;
			this.elevatorLamps[currentFloor - 1] = Light.ON;
		} else {
			// Any other motor state assumes the car came from the floor above. Arriving at 3 turns
			// off index 3 (floor 4), so currentFloor must be below the top floor.
			this.elevatorLamps[currentFloor] = Light.OFF; // Turn off the last floor that is not the current floor
			this.elevatorLamps[currentFloor - 1] = Light.ON;
		}
	}

	/**
	 * Adds a requested destination floor to the elevator's list of floor
	 * destinations.
	 * 
	 * Parameters:
	 * 
	 * @param floor     (int) The destination floor to be added.
	 * @param direction (Direction) direction of the requested floor. Attempts to
	 *                  detect the direction based on current elevator floor and
	 *                  requested floor if {@code null}
	 */
	public void addDestinationFloor(int floor, Direction direction) {
		// A floor equal to the current floor is treated as UP.
		if (direction == null) { // Could not be found because elevator was in a different state, so DOWN =
									// current floor > destination floor etc.
			direction = floor < currentFloor ? Direction.DOWN : Direction.UP;
		}
		// The list allows duplicates, so adding a floor twice needs two removals.
		destinationFloors.get(direction).add(floor);
	}

	/**
	 * Turn the light switch on elevator button ON.
	 * 
	 * @param floor (int) floor of the button
	 */
	public void turnElevatorButtonOn(int floor) {
		elevatorButtons[floor - 1] = Light.ON;
	}

	/**
	 * Removes the given destination floor from the elevator's list of floor
	 * destinations and turns its button off.
	 * 
	 * Parameters:
	 * 
	 * @param floor (int) The destination floor to be removed.
	 */
	public void removeDestinationFloor(int floor) {
		Direction directionToRemove;
		// If destination floor is currently in both UP and DOWN sets, hint direction
		// from motor state
		if (containsDestinationFloor(Direction.UP, floor) && containsDestinationFloor(Direction.DOWN, floor)) {
			// The floor is in both lists, so the motor's direction picks which one to remove from.
			// Callers must remove before changing the motor.
			directionToRemove = Direction.mapDirection(motor);
		} else {
			// A floor in neither list falls through to DOWN, where removal does nothing, but the
			// button is still turned off.
			directionToRemove = containsDestinationFloor(Direction.UP, floor) ? Direction.UP : Direction.DOWN;
		}

		// The cast makes this List.remove(Object), which removes the value rather than the element
		// at index floor. Only the first occurrence is removed.
		destinationFloors.get(directionToRemove).remove((Integer) floor);
		elevatorButtons[floor - 1] = Light.OFF;
	}

	/**
	 * Check if given direction contains given floor
	 * 
	 * @param direction Direction to check
	 * @param floor     floor to look for
	 * @return true if direction contains given floor
	 */
	public boolean containsDestinationFloor(Direction direction, int floor) {
		return destinationFloors.get(direction).contains(floor);
	}

	/**
	 * Get given floor's elevator button state
	 * 
	 * @param floor floor to check
	 * @return elevator button status for floor
	 */
	public Light getElevatorButton(int floor) {
		return elevatorButtons[floor - 1];
	}

	/**
	 * Get all destination floors of direction
	 * 
	 * @param direction desired direction
	 * @return List of destination floors
	 */
	public List<Integer> getDestinationFloors(Direction direction) {
		// Returns the live list, so changes made by the caller affect this elevator.
		return destinationFloors.get(direction);
	}

	/**
	 * Gets the elevator's unique ID number.
	 * 
	 * @return (int) The elevator's unique ID number.
	 */
	public int getElevatorId() {
		return elevatorId;
	}

	/**
	 * Gets the elevator's motor status.
	 * 
	 * @return (Motor) The current motor status.
	 */
	public Motor getMotorStatus() {
		return motor;
	}

	/**
	 * Sets the direction of movement of the elevator.
	 * 
	 * Parameters:
	 * 
	 * @param motor (Motor) The new direction of movement.
	 */
	public void setMotorStatus(Motor motor) {
		this.motor = motor;
	}

	/**
	 * Sets the status of the door to open.
	 */
	public void openDoors() {
		this.door = Door.OPEN;
	}

	/**
	 * Sets the status of the door to closed.
	 */
	public void closeDoors() {
		this.door = Door.CLOSED;
	}

	/**
	 * Helper method to determine if the doors are closed.
	 */
	public boolean isDoorClosed() {
		if (this.door == Door.CLOSED)
			return true;
		return false;
	}

	/**
	 * Gets the current door status of the elevator.
	 * 
	 * @return (Door.OPEN || Door.CLOSED) Current status of the elevator.
	 */
	public Door getDoor() {
		return door;
	}

	/**
	 * Sets the error for the given floor
	 */
	public void setError(ErrorType errorType, int errorFloor) {
		errorsPerFloor.put(errorFloor, errorType);
	}

	/**
	 * Retrieves the error for the given floor if it exists
	 */
	public ErrorType getErrorForFloor(int floor) {
		return errorsPerFloor.get(floor);
	}

	/**
	 * Removes Error from error dictionary
	 */
	public void removeError(int errorFloor) {
		errorsPerFloor.remove(errorFloor);
	}

	/**
	 * returns string formatting of elevator lights that are on
	 * 
	 * @return string of lights
	 */
	public String getLightsToString() {
		// Lamps ON at indexes 2 and 4 give "[3, 5]".
		return Arrays.toString(IntStream.range(0, elevatorLamps.length)
				.filter(i -> elevatorLamps[i] == Light.ON).map(index -> index + 1) // floor numbers are index + 1
				.toArray());
	}

	/**
	 * returns string formatting of elevator buttons that are on
	 * 
	 * @return string of buttons (null) if no buttons are turned on
	 */
	public String getButtonsToString() {
		int[] buttons = IntStream.range(0, elevatorButtons.length).filter(i -> elevatorButtons[i] == Light.ON)
				.map(index -> index + 1) // floor numbers are index + 1
				.toArray();
		// Returns null instead of "[]" so the caller can leave the field out entirely.
		return buttons.length > 0 ? Arrays.toString(buttons) : null;
	}
}
