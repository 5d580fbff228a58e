package common;

/**
 * The possible states of an elevator's motor.
 */
public enum Motor {
    UP,
    DOWN,
    STOPPED
}
