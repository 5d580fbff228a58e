package communication;

import communication.messages.Message;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Test helper: binds a port on the loopback address, points MessageSender at it, runs an action
 * and returns the first message of the wanted type sent to that port, or null when none arrives.
 */
public final class LoopbackReceiver {
    private static final int TIMEOUT_MS = 1000;

    public interface Action {
        void run() throws Exception;
    }

    private LoopbackReceiver() {
    }

    public static <T extends Message> T receive(Port port, Class<T> type, Action action) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (DatagramSocket socket = new DatagramSocket(port.getPortNumber(), loopback)) {
            socket.setSoTimeout(TIMEOUT_MS);
            MessageSender.setAddress(port, loopback);
            action.run();
            while (true) {
                byte[] data = new byte[MessageUtil.BUFFER_SIZE];
                socket.receive(new DatagramPacket(data, data.length));
                Message message = MessageUtil.byteArrayToMessage(data);
                if (type.isInstance(message)) {
                    return type.cast(message);
                }
            }
        } catch (SocketTimeoutException e) {
            return null;
        }
    }
}
