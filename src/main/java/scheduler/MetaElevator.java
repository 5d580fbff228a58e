package scheduler;

import common.Direction;
import common.Motor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

/**
 * Scheduler-side state of one elevator: its floor, its motor, and pending stops split by
 * direction.
 */
public class MetaElevator {

    private int elevatorId;
    private int currentFloor;
    private boolean doorsOpen;
    private Timer timer;

    private Motor motor;
    private Motor prevMotor;
    private Map<Direction, TreeMap<Integer, Boolean>> destinationFloors; // the key is the destination floor, the bool 
    // represents if the floor request comes from inside the elevator. If true, it does not need to be rerouted
    private SystemGUI systemGUI;
	
    public MetaElevator(int elevatorId, int currentFloor) {
        this.elevatorId = elevatorId;
        this.currentFloor = currentFloor;
        this.doorsOpen = false;

        this.motor = Motor.STOPPED;
        this.prevMotor = Motor.STOPPED;
        destinationFloors = new EnumMap<>(Direction.class);
        destinationFloors.put(Direction.UP, new TreeMap<>());
        // Reverse order makes firstKey the highest floor, the next stop when descending. With DOWN
        // = {7, 3}, firstKey is 7.
        destinationFloors.put(Direction.DOWN, new TreeMap<>(Collections.reverseOrder()));
        // One timer thread per elevator, named by its id.
        this.timer = new Timer(String.valueOf(elevatorId));
        this.systemGUI = SystemGUI.getInstance();

    }

    public Motor getMotorStatus() {
        return this.motor;
    }

    /**
     * prevMotor keeps the last direction, so after a stop the lookups continue that way.
     */
    public void setMotorStatus(Motor motor) {
        this.prevMotor = this.motor;
        this.motor = motor;
        this.systemGUI.updateElevatorStatus(this.elevatorId, motor.toString());
    }

    private Motor getNonStoppedMotorStatus() {
        return (this.motor != Motor.STOPPED ? this.motor : this.prevMotor);
    }

    public int getElevatorId() {
        return this.elevatorId;
    }

    /**
     * The timer keeps its old name until the next cancelTimer.
     */
    public void setElevatorId(int elevatorId) {
        this.elevatorId = elevatorId;
    }

    public int getCurrentFloor() {
        return this.currentFloor;
    }

    public void setCurrentFloor(int currentFloor) {
        this.currentFloor = currentFloor;
        this.systemGUI.updateElevatorLocation(this.elevatorId, currentFloor);
    }

    public boolean isDoorsOpen() {
        return this.doorsOpen;
    }

    public void setDoorsOpen(boolean doorsOpen) {
        this.doorsOpen = doorsOpen;
    }

    public boolean hasDestinations() {
        if (hasDestinations(Direction.UP) || hasDestinations(Direction.DOWN)) {
            return true;
        }
        return false;
    }

    public boolean hasDestinations(Direction direction) {
    	return !this.destinationFloors.get(direction).isEmpty();
    }

    /**
     * Duplicates keep their first flag. A hall call for a floor already added from inside stays
     * excluded from reroute.
     */
    public synchronized void addDestinationFloor(int destinationFloor, Direction direction) {
    	Direction directionToAdd = direction;
    	boolean isFromInside = false;
    	if (direction == null) { // If the elevator request is null, then it must come from inside the elevator
    		// The direction is derived from position. At current floor 5, destination 2 goes DOWN;
    		// an equal floor goes UP.
    		directionToAdd = (this.currentFloor > destinationFloor ? Direction.DOWN : Direction.UP);
    		isFromInside = true;
    	} 
    	Map<Integer, Boolean> destinationList = this.destinationFloors.get(directionToAdd);
    	if (destinationList.containsKey(destinationFloor)) {
    		return;
    	}
        destinationList.put(destinationFloor, isFromInside);
        this.systemGUI.updateElevatorDestUp(this.elevatorId, this.destinationFloors.get(Direction.UP).keySet());
        this.systemGUI.updateElevatorDestDown(this.elevatorId, this.destinationFloors.get(Direction.DOWN).keySet());
    }

    /**
     * Example: direction UP, motor UP, current floor 6, destination 3 gives true. In-car requests
     * (null) never wait.
     */
    boolean needToWait(int destinationFloor, Direction direction) {
        if (direction == Direction.UP) {
            // If the elevator is moving up past this hall call, it has to wait until the
            // elevator stops or turns, otherwise it would be the next stop behind the elevator
            if (this.motor == Motor.UP && (destinationFloor < this.currentFloor)) {
                return true;
            }
        } else if (direction == Direction.DOWN) {
            if (this.motor == Motor.DOWN && (destinationFloor > this.currentFloor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the same floor getNextDestination returns: travel direction first, otherwise the
     * other map. The chosen map must not be empty.
     *
     * @return the direction of the map the floor was removed from, the direction it served
     */
    public synchronized Direction removeDestinationFloor() {
        Motor motorStatus = getNonStoppedMotorStatus(); // We technically get the last motor status
        Direction removedDirection;
        if (hasDestinations(Direction.mapDirection(motorStatus))) {
            removedDirection = Direction.mapDirection(motorStatus);
            removeNextDestination(removedDirection);
        } else {
            if (motorStatus == Motor.UP) {
                removedDirection = Direction.DOWN;
            } else {
                removedDirection = Direction.UP;
            }
            removeNextDestination(removedDirection);
        }

        this.systemGUI.updateDestinationFloors(this.elevatorId, this.destinationFloors);
        return removedDirection;
    }
    
    public boolean checkDestination(int destination, Direction direction) {
    	return this.destinationFloors.get(direction).containsKey(destination);
    }

    /**
     * Throws NoSuchElementException when both directions are empty.
     */
    public int getNextDestination() {
        Motor motorStatus = getNonStoppedMotorStatus();
        if (hasDestinations(Direction.mapDirection(motorStatus))) {
            return this.destinationFloors.get(Direction.mapDirection(motorStatus)).firstKey();
        } else {
            return this.destinationFloors.get(motorStatus == Motor.UP ? Direction.DOWN : Direction.UP).firstKey();
        }
    }
    
    /**
     * Returns defaultFloor only while both the current and previous motor states are STOPPED.
     */
    public int getNextDestination(int defaultFloor) {
    	Motor motorStatus = getNonStoppedMotorStatus();
        if (motorStatus == Motor.STOPPED) {
        	return defaultFloor;
        } else {
        	return getNextDestination();
        }
    }

    public int getNextDestination(Direction direction) {
        return this.destinationFloors.get(direction).firstKey();
    }

    public List<Integer> getDestinations(Direction direction) {
        return new ArrayList<>(this.destinationFloors.get(direction).keySet());
    }

    /**
     * For DOWN this is the lowest floor, because of the reverse ordering.
     */
    public Integer getLastDestination(Direction direction) {
        return this.destinationFloors.get(direction).lastKey();
    }

    public int getTotalNumberOfDestinations() {
        return this.destinationFloors.get(Direction.UP).size() + this.destinationFloors.get(Direction.DOWN).size();
    }

    /**
     * Not synchronized. It does not update the GUI.
     */
    protected void clearDestinations() {
        clearDestinations(Direction.UP);
        clearDestinations(Direction.DOWN);
    }

    protected void clearDestinations(Direction direction) {
        this.destinationFloors.get(direction).clear();
    }

    private void removeNextDestination(Direction removedDirection) {
        Integer nextDestination = this.destinationFloors.get(removedDirection).firstKey();
        this.destinationFloors.get(removedDirection).remove(nextDestination);
    }

    /**
     * A cancelled Timer cannot schedule again, so a new one replaces it. Pending fault tasks are
     * discarded.
     */
    public void cancelTimer() {
        this.timer.cancel();
        this.timer = new Timer(String.valueOf(this.elevatorId));
    }

	/**
	 * Calling this twice without cancelTimer leaves two fault tasks pending.
	 */
	public void startTimer(long delay) {
		this.timer.schedule(new ElevatorTimerTask(this), delay);
	}

	/**
	 * A floor queued in both directions appears once. The direction visited later wins.
	 */
	public synchronized Map<Integer, Direction> getDestinationsForReroute() {
		// Get the destinations that we can reroute and make a direction for them.
		Map<Integer, Direction> rerouteFloors = new HashMap<>();
		this.destinationFloors.forEach((direction, destFloors) -> {
			destFloors.forEach((floor, isFromInside) -> {
				if (!isFromInside) {
					rerouteFloors.put(floor, direction);
				}
			});
		});
		return rerouteFloors;
	}
}
