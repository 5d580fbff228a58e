/*
 * Round-trip test that serializes an InitializeMessage with the sender's private converter and
 * reads it back through MessageUtil's class-filtered deserializer.
 */
package communication;

import communication.messages.InitializeMessage;
import communication.messages.Message;

import java.lang.reflect.Method;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test for ensuring communication happens as expected.
 *
 */
public class CommunicationTest {

    /**
     * Helper to ensure structure of some messages is maintained after serialization.
     *
     * @throws Exception on test failure
     */
    @Test
    public void testMessageToByteAndBack() throws Exception {
        // Only needed as the target of the reflective call, but constructing it opens a datagram
        // socket.
        MessageSender messageSender = new MessageSender();
        InitializeMessage initializeMessage;
        int numFloors = 5;
        int numElevators = 6;
        int floorMoveTime = 3000;
        int doorOperationDelay = 3000;

        initializeMessage = new InitializeMessage(numFloors, numElevators, floorMoveTime, doorOperationDelay);

        // The private generic method is erased to take a Message parameter, so Message.class is
        // the type that must be looked up.
        Method messageToByteArray = MessageSender.class.getDeclaredMethod("messageToByteArray", Message.class);
        messageToByteArray.setAccessible(true);
        byte[] data = (byte[]) messageToByteArray.invoke(messageSender, initializeMessage);

        // This read also passes the allowed-class check, because InitializeMessage sits in the
        // communication package.
        InitializeMessage returnMessage = (InitializeMessage) MessageUtil.byteArrayToMessage(data);
        // Only the two counts are asserted; the timing values are not checked.
        Assert.assertEquals(numFloors, returnMessage.getNumFloors());
        Assert.assertEquals(numElevators, returnMessage.getNumElevators());
    }
}
