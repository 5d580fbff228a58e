package communication.messages;

import common.ErrorType;

public class ElevatorErrorOccuredMessage implements Message {

    private static final long serialVersionUID = -3365564244200632248L;

    /**
     * ErrorType is serialized by constant name: reordering its values or codes is harmless,
     * renaming one breaks decoding between peers built apart.
     */
    private ErrorType errorType;
    private int errorFloor, elevatorId;

    /**
     * Message to indicate that an error has occured.
     *
     * @param errorType - Type of error
     * @param errorFloor - floor that the elevator is stuck on
     * @param elevatorId - ID of elevator
     */
    public ElevatorErrorOccuredMessage(ErrorType errorType, int errorFloor, int elevatorId) {
        this.errorType = errorType;
        this.errorFloor = errorFloor;
        this.elevatorId = elevatorId;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getErrorFloor() {
        return errorFloor;
    }

    public int getElevatorId() {
        return elevatorId;
    }

    @Override
    public String toString() {
        return "ElevatorErrorOccuredMessage [errorType=" + errorType + ", errorFloor=" + errorFloor + ", elevatorId=" + elevatorId + "]";
    }
}
