/*
 * Marker interface: every message type implements it so it can be Java-serialized.
 */
package communication.messages;

import java.io.Serializable;

public interface Message extends Serializable 
{
}
