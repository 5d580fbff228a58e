/*
 * Holds one simulated floor request as a serializable value. InputParser builds it from six
 * comma-separated fields and later passes it to the floor subsystem, while the scheduler reads its
 * floor and hall direction. All fields are set once in the constructor and only read afterwards.
 */
package floor.input;

import common.Direction;
import common.ErrorType;

import java.io.Serializable;

public class InputEvent implements Serializable {

	private static final long serialVersionUID = 6184435321340591121L;
	/**
	 * Delay in milliseconds that InputParser sleeps on a new thread before sending the event, not
	 * a clock time.
	 */
	private long inputTimeMs;
	private int inputFloor;
	private Direction directionButton;
	private int carButton;
	private ErrorType errorType;
	private int errorFloor;

	public InputEvent(long inputTime, int inputFloor, Direction directionButton, int carButton, ErrorType errorType,
			int errorFloor) {
		this.inputTimeMs = inputTime;
		this.inputFloor = inputFloor;
		this.directionButton = directionButton;
		this.carButton = carButton;
		this.errorType = errorType;
		this.errorFloor = errorFloor;
	}

	public long getInputTimeMs() {
		return inputTimeMs;
	}

	public int getInputFloor() {
		return inputFloor;
	}

	public Direction getDirectionButton() {
		return directionButton;
	}

	public int getCarButton() {
		return carButton;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public int getErrorFloor() {
		return errorFloor;
	}

	@Override
	public String toString() {
		return "InputEvent [inputTimeMs=" + inputTimeMs + ", inputFloor=" + inputFloor + ", directionButton="
				+ directionButton + ", carButton=" + carButton + ", errorType=" + errorType + ", errorFloor="
				+ errorFloor + "]";
	}

}
