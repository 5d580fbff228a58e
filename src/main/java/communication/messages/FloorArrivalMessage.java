/*
 * Immutable message stating that an elevator has reached a floor, carrying the floor number, a
 * direction and the elevator's id.
 */
package communication.messages;

import common.Direction;

public class FloorArrivalMessage implements Message 
{
	private static final long serialVersionUID = -3849814064800323177L;
	private final int floorNumber;
	/**
	 * Stores whatever Direction the constructor receives without checking it, so it can be null,
	 * since Direction.getDirection and mapDirection both return null when nothing matches.
	 */
	private final Direction directionButton;
	private final int elevatorId;

	public FloorArrivalMessage(int floorNumber, Direction direction, int elevatorId) 
	{
		this.floorNumber = floorNumber;
		this.directionButton = direction;
		this.elevatorId = elevatorId; 
	}

	public int getFloorNumber() 
	{
		return floorNumber;
	}

	public Direction getDirectionButton() 
	{
		return directionButton;
	}
	
	public int getElevatorId() 
	{
		return elevatorId;
	}

	/**
	 * Prints this field under the label direction.
	 */
	@Override
	public String toString() {
		return "FloorArrivalMessage [floorNumber=" + floorNumber + ", direction=" + directionButton 
				+ ", elevatorId=" + elevatorId + "]";
	}

}
