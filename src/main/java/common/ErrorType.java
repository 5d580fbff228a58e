/*
 * Error kinds used in elevator error messages, each tied to a numeric code.
 */
package common;

public enum ErrorType {
    STUCK_OPEN(1), STUCK_CLOSE(2), STUCK_MOTOR(3);

    private int value;

    ErrorType(int value) {
        this.value = value;
    }

    /**
     * Linear search over all constants: 3 gives STUCK_MOTOR, and an unknown code such as 0 gives
     * null.
     */
    public static ErrorType getErrorForValue(int value) {
        for (ErrorType errorType : values()) {
            if (errorType.getValue() == value) {
                return errorType;
            }
        }
        return null;
    }

    private int getValue() {
        return value;
    }
}
