package communication;

/**
 * The UDP port each subsystem's receiver listens on.
 */
public enum Port {
    SCHEDULER(6100),
    ELEVATOR(6101),
    FLOOR(6102);

    private final int portNumber;

    Port(int portNumber) {
        this.portNumber = portNumber;
    }

    public int getPortNumber() {
        return portNumber;
    }
}
