package scheduler;

import common.Direction;
import common.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless helpers for choosing an elevator for a floor request.
 */
public class SchedulerUtil {
	
	
	
	/**
	 * Returns the closes elevator to the floor received
	 */
	public static  MetaElevator getClosestElevatorToFloor(List<MetaElevator> elevators, int floor){
		// The list must be non-empty, since get(0) throws on an empty list. The strict comparison
		// below keeps the earliest elevator on a tie: for floor 2 with elevators at 1 and 3, the
		// one at 1 is returned.
		MetaElevator closestElevator = elevators.get(0);
		int minFloorDif = Math.abs(closestElevator.getCurrentFloor() - floor);
		
		for(MetaElevator e : elevators){
			int tempDif  = Math.abs(e.getCurrentFloor()-floor);
			if(tempDif < minFloorDif){
				minFloorDif = tempDif;
				closestElevator = e;
			}
		}
		return closestElevator;
	}
	
	/**
	 * Returns the elevator with the least traveling distance
	 */
	public static MetaElevator getElevatorWithLeastTravelDistanceToFloor(List<MetaElevator> elevators, int floor, Direction direction){
		// Same rules as getClosestElevatorToFloor: the list must be non-empty, and the earliest
		// elevator wins on equal distance.
		MetaElevator selectedElevator = elevators.get(0);
		int minDistanceToTravel = getElevatorDistanceToTravelToFloor(elevators.get(0), floor, direction);
		//finds the elevator with the least travel distance to floor
		for(MetaElevator e : elevators){
			int tempDist = getElevatorDistanceToTravelToFloor(e, floor, direction);
			if(tempDist < minDistanceToTravel){
				minDistanceToTravel = tempDist;
				selectedElevator = e;
			}
		}
		return selectedElevator;
		
	}
	
	/**
	 * Returns a list of elevator that are passing or have destination floors between the specified floor and current floor
	 */
	public static List<MetaElevator> getElevatorsPassingByFloor(List<MetaElevator> elevators, int floor, Direction direction){
		List<MetaElevator> passingElevators = new ArrayList<MetaElevator>();
		
		elevators.forEach(e ->{
			if(isElevatorPassingByFloor(e, floor, direction)){
				passingElevators.add(e);
			}
		});
		
		return passingElevators;
	}
	
	/**
	 * Checks whether or not elevator is passing by the floor
	 */
	public static boolean isElevatorPassingByFloor(MetaElevator e, int floor, Direction direction){
		// checks if the elevator is going the right direction
		Direction elevatorDirection = Direction.mapDirection(e.getMotorStatus());
		// An elevator whose motor maps to no direction never counts as passing.
		if(elevatorDirection != direction || elevatorDirection == null)
			return false;
		
		List<Integer> destinations = e.getDestinations(direction);
		
		if(destinations == null || destinations.isEmpty()){
			return false;
		}
		// With one stop, the span is the current floor to that stop. The tests expect both ends to
		// be excluded, so the start and stop floors do not count.
		if(destinations.size() == 1){
			return Util.isBetween(e.getCurrentFloor(), destinations.get(0), floor);
		}else{
			// Consecutive pairs in the ordered destination list are the legs of the trip.
			for(int i = 0; i < destinations.size()-1; i++){
				int floor1 = destinations.get(i);
				int floor2= destinations.get(i+1);
				
				if(Util.isBetween(floor1, floor2,floor)){
					return true;
				}
			}
			// No later leg spans the floor, so only the first leg, from the current floor to the
			// first stop, is left
			return Util.isBetween(e.getCurrentFloor(), destinations.get(0), floor);
		}
	}
	
	
	/**
	 *  Calculates the distance an elevator would have to travel to 
	 *  arrive to another floor, based on its current location, motor status, and destinations
	 * @param e MetaElevator
	 * @param floor Floor to calculate distance to
	 * @param inputDirection Input direction
	 * @return Distance in number of floors
	 */
	public static int getElevatorDistanceToTravelToFloor(MetaElevator e, int floor, Direction inputDirection){
		
		// Any motor status that does not map to UP, including one that maps to null, is handled as
		// moving down.
		Direction direction = Direction.mapDirection(e.getMotorStatus());
		int currentFloor = e.getCurrentFloor();
		int sum = 0;
		
		if(direction == Direction.UP){
			// The route assumed here is current floor, then next down stop, then last down stop,
			// then the requested floor. It relies on at least one down destination existing.
			if(!e.hasDestinations(Direction.UP)){
            	//case -> no up destinations : D
                //            currentFloor : U
                //            floor    
            	
                //calculate the dist between current and down destination
                sum += Math.abs(e.getNextDestination(Direction.DOWN) - currentFloor);
                //calculate the distance between next down destination and last down destination
                sum += Math.abs(e.getNextDestination(Direction.DOWN) - e.getLastDestination(Direction.DOWN));
                //culculate the distance between last down destination and floor
                sum += Math.abs(e.getLastDestination(Direction.DOWN) - floor);
               
            }
			else{
				//adds distance between current and next destination
				sum += Math.abs(currentFloor - e.getNextDestination(Direction.UP));
				
				// Taken when the request goes up or no down run is pending. Otherwise the whole up
				// run, then the whole down run, are served first. Example: at 5 moving up, up
				// stops 7 and 10, down stops 4 and 2, floor 12 going down gives 2 + 3 + 6 + 2 + 10
				// = 23.
				if(inputDirection == Direction.UP || !e.hasDestinations(Direction.DOWN)){
					//case -> up destinations, no down destinations
	                //floor
	                //     U
	                //U
	                //currentFloor
	                //last floor < floor
					//culculate dist between next and last up destination, then to the floor
					if(e.getLastDestination(Direction.UP) > floor){
						
						// The floor lies below the last up stop, so the car finishes the up run
						// and comes back. Example: at 2 with up stops 4 and 7, floor 1 gives 2 + 3
						// + 6 = 11.
						sum += Math.abs(e.getLastDestination(Direction.UP)-e.getNextDestination(Direction.UP));
						sum += Math.abs(e.getLastDestination(Direction.UP)-floor);
		                
					}
					else{
						// The last up stop is at or below the floor, so it lies on the way and one
						// leg from the next stop covers it. Example: at 1 with up stops 2 and 7,
						// floor 8 gives 1 + 6 = 7.
						sum += Math.abs(e.getNextDestination(Direction.UP) - floor);
					}
				}
				else{
					// calculate the distance between the last destination and the next up destination
					sum += Math.abs(e.getLastDestination(Direction.UP) - e.getNextDestination(Direction.UP));
					// calculate the distance between the last destination and the next down destination
					sum += Math.abs(e.getLastDestination(Direction.UP) - e.getNextDestination(Direction.DOWN));
					// calculate the distance between last down destination and next down destination
					sum += Math.abs(e.getLastDestination(Direction.DOWN) - e.getNextDestination(Direction.DOWN));
					// calculate the distance between last destination and floor
					sum += Math.abs(e.getLastDestination(Direction.DOWN) - floor);
				}
			}
		}

		else{
			// direction down
			if(!e.hasDestinations(Direction.DOWN)){
				//case -> no down destinations -> U
				//        currentFloor : D
				//        Floor
				sum += Math.abs(e.getNextDestination(Direction.UP) - currentFloor);
				sum += Math.abs(e.getNextDestination(Direction.UP) - e.getLastDestination(Direction.UP));
				sum += Math.abs(e.getLastDestination(Direction.UP) - floor);
			}
			else{
				//add the distance between the current floor and next down destination
				sum += Math.abs(currentFloor - e.getNextDestination(Direction.DOWN));
				// Mirror of the up case, with the up run served after the down run when the
				// request goes down.
				if(inputDirection == Direction.DOWN || !e.hasDestinations(Direction.UP)){
					//case -> DDestinations, no Udestinations
		            // currentFloor : D
		            //        
		            //first floor < floor     Floor D
		            //D                              
		            //last floor >floor
					if(e.getLastDestination(Direction.DOWN) < floor){
						// Example: at 8 with down stops 7 and 2, floor 6 gives 1 + 5 + 4 = 10.
						sum += Math.abs(e.getLastDestination(Direction.DOWN)-e.getNextDestination(Direction.DOWN));
						sum += Math.abs(e.getLastDestination(Direction.DOWN)-floor);
						
					}
					else{
						sum += Math.abs(e.getNextDestination(Direction.DOWN) - floor);
					}
				}
				else{
					// direction is down and destinations for up directions
					//add distance between last destination and next down destination
					sum += Math.abs(e.getLastDestination(Direction.DOWN) - e.getNextDestination(Direction.DOWN));
					// add the distance between the last down destination and next up destination 
					sum += Math.abs(e.getNextDestination(Direction.UP) - e.getLastDestination(Direction.DOWN));
					// add distance between next up destination and last up destination
					sum += Math.abs(e.getNextDestination(Direction.UP) - e.getLastDestination(Direction.UP));
					// distance between last up destination floor
					sum += Math.abs(e.getLastDestination(Direction.UP) - floor);
					
				}
			}
		}
		
		return sum;
	}

}
