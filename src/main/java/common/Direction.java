/*
 * Turns text input or a motor state into a travel direction, returning null when nothing matches.
 */
package common;

public enum Direction {
    UP,
    DOWN;

    /**
     * The match ignores case, so "up" or "Up" both give UP.
     */
    public static Direction getDirection(String inputStr) {
        for (Direction direction : Direction.values()) {
            if (inputStr.equalsIgnoreCase(direction.name())) {
                return direction;
            }
        }
        return null;
    }

    /**
     * Any motor state other than UP or DOWN maps to null.
     */
    public static Direction mapDirection(Motor motor) {
        if (motor == Motor.UP) {
            return UP;
        } else if (motor == Motor.DOWN) {
            return DOWN;
        }
        return null;
    }
}
