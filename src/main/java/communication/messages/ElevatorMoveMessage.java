/*
 * Immutable message pairing a target floor with an elevator id.
 */
package communication.messages;

public class ElevatorMoveMessage implements Message 
{
	private static final long serialVersionUID = 210698986737298230L;
	private final int requestFloor;
	private final int elevatorId;
    /**
     * Sentinel that can be passed as the floor in place of a real floor number.
     */
    public static final int NO_FLOOR_REQUESTS = -1;
	
	public ElevatorMoveMessage(int floor, int elevatorId)
	{
		this.requestFloor = floor;
		this.elevatorId = elevatorId;
	}
	
	public int getRequestFloor()
	{
		return requestFloor;
	}
	
	public int getElevatorId() 
	{
		return elevatorId;
	}
}
