/*
 * Message that carries an elevator id and an ElevatorAction back as a confirmation; both fields
 * are set once in the constructor and afterwards only read.
 */
package communication.messages;

import elevator.Elevator;

public class ForceActionConfirmedMessage implements Message {

	private static final long serialVersionUID = 921097208064337848L;
	
	private int elevatorId;
	private Elevator.ElevatorAction action;
	
	public ForceActionConfirmedMessage(int elevatorId, Elevator.ElevatorAction action) {
		this.elevatorId = elevatorId;
		this.action = action;
	}
	
	public int getElevatorId() {
		return elevatorId;
	}
	
	public Elevator.ElevatorAction getAction() {
		return action;
	}

}
