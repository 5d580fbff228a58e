/*
 * Message with no fields, whose arrival is the whole signal.
 */
package communication.messages;

public class StartEventsMessage implements Message {
    private static final long serialVersionUID = -5549346702676146418L;

    public StartEventsMessage() {

    }
}
