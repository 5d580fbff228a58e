/*
 * Serializable message holding only a Subsystem tag, ELEVATOR or FLOOR, which tells the receiver
 * which kind of subsystem the confirmation is for.
 */
package communication.messages;

public class ConfirmInitializeMessage implements Message {
    private static final long serialVersionUID = 5171011455655399581L;
    private Subsystem subsystem;

    public static enum Subsystem {
        ELEVATOR,
        FLOOR;
    }

    public ConfirmInitializeMessage(Subsystem subsystem) {
        this.subsystem = subsystem;
    }

    public Subsystem getSubsystem() {
        return subsystem;
    }

}
