package elevator;

import common.Direction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
 * Queue to store requests made at a floor, grouped by floor and direction.
 */

public class ElevatorRequestFloorQueue {
	/**
	 * Maps floor to hall direction to car buttons. Sets collapse repeated car requests for the
	 * same floor and direction.
	 */
	private Map<Integer, Map<Direction, Set<Integer>>> floorQueue;

	public ElevatorRequestFloorQueue(int numFloors) {
		floorQueue = new HashMap<>();

		// Only floors 1..numFloors get entries. Any other floor makes addRequest and the lookups
		// fail on a null map.
		for (int i = 1; i <= numFloors; i++) {
			Map<Direction, Set<Integer>> floorRequestSets = new HashMap<>(); // Creates a map for every floor

			// Creates a set for UP and DOWN
			floorRequestSets.put(Direction.UP, new HashSet<>());
			floorRequestSets.put(Direction.DOWN, new HashSet<>());
			floorQueue.put(i, floorRequestSets);
		}
	}

	/**
	 * Adds a request to the respective queue based on the map
	 * 
	 * Parameters:
	 * 
	 * @param inputFloor   - floor requested from on the input side
	 * @param direction    - direction requested from on the input side
	 * @param requestFloor - floor requested from car buttons inside an elevator
	 */
	public void addRequest(int inputFloor, Direction direction, int requestFloor) {
		// The direction must be UP or DOWN; no other key has a set.
		floorQueue.get(inputFloor).get(direction).add(requestFloor);
	}

	/**
	 * Checks if there is next floor request
	 * 
	 * Parameters:
	 * 
	 * @param inputFloor - floor requested from on the input side
	 * @param direction  - direction requested from on the input side
	 * @return True if next floor request
	 */
	public boolean checkNextFloorRequest(int inputFloor, Direction direction) {
		if (direction != null) {
			Set<Integer> floorVisitSet = floorQueue.get(inputFloor).get(direction);
			return !floorVisitSet.isEmpty();
		}
		return false;
	}

	/**
	 * Gets the next floor request
	 * 
	 * Parameters:
	 * 
	 * @param inputFloor - floor requested from on the input side
	 * @param direction  - direction requested from on the input side
	 * @return Set of destination floor requests
	 */
	public Set<Integer> getNextFloorRequests(int inputFloor, Direction direction) {
		if (direction != null) {
			Set<Integer> requestFloors = floorQueue.get(inputFloor).get(direction);

			// clear the request set as it is returned
			floorQueue.get(inputFloor).put(direction, new HashSet<>());

			return requestFloors;
		}
		// A null direction returns null, which ElevatorSubsystem treats as "no inputs inside".
		return null;
	}
}
