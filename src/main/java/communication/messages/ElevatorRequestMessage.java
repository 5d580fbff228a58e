package communication.messages;

import floor.input.InputEvent;

public class ElevatorRequestMessage implements Message 
{
	private static final long serialVersionUID = 9129281418305106060L;
	/**
	 * The whole InputEvent is serialized, so it must be Serializable and its classes must pass the
	 * receiver's allow-list.
	 */
	private final InputEvent inputEvent;

	/**
	 * Creates a request message for an input event.
	 * 
	 * @param inputEvent - event from a floor
	 */
	public ElevatorRequestMessage(InputEvent inputEvent) {
		this.inputEvent = inputEvent;
	}

	public InputEvent getInputEvent() {
		return inputEvent;
	}

    @Override
    public String toString() {
        return "ElevatorRequestMessage [inputEvent=" + inputEvent + "]";
    }

}
