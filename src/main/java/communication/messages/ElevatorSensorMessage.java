/*
 * Immutable message reporting the floor an elevator is currently at, tagged with that elevator's
 * id; both values are set once in the constructor and then only read.
 */
package communication.messages;

public class ElevatorSensorMessage implements Message 
{
	private static final long serialVersionUID = 9061173841232815343L;
	private final int currentFloor;
	
	private final int elevatorId;

	public ElevatorSensorMessage(int currentFloor, int elevatorId) {
		this.currentFloor = currentFloor;
		this.elevatorId = elevatorId;
	}

	public int getCurrentFloor() 
	{
		return currentFloor;
	}
	
	public int getElevatorId() 
	{
		return elevatorId;
	}

	@Override
	public String toString() {
		return "FloorSensorMessage [currentFloor=" + currentFloor + ", elevatorId=" + elevatorId + "]";
	}

}
