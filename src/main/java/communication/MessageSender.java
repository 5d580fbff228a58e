package communication;

import communication.messages.Message;

import error.UnknownAddressException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.EnumMap;
import java.util.Map;

public class MessageSender {
    private DatagramSocket socket;
    /**
     * Static and shared by every sender, so an address set once applies everywhere; setAddress
     * must run for a port before anything is sent to it.
     */
    private static Map<Port, InetAddress> portAddressMap = new EnumMap<>(Port.class);

    public MessageSender() throws SocketException {
        // Bound to any free local port; used only for sending.
        socket = new DatagramSocket();
    }

    public static void setAddress(Port port, InetAddress address) {
        portAddressMap.put(port, address);
    }

    /**
     * Sends a serialized object to a port.
     * @param message object
     * @param port of destination
     * @throws IOException on error
     * @throws UnknownAddressException on error
     */
    public <T extends Message> void sendMessage(T message, Port port)
            throws IOException, UnknownAddressException {

        // Serialization runs before the address check, so a message that cannot be serialized
        // fails with IOException even when the port has no address.
        byte[] data = messageToByteArray(message);
        if (!portAddressMap.containsKey(port)) {
            throw new UnknownAddressException("Unknown address");
        }
        // The destination port number comes from the Port itself; only the host varies through the
        // map.
        socket.send(
                new DatagramPacket(
                        data,
                        data.length,
                        portAddressMap.get(port),
                        port.getPortNumber()
                ));
    }

    /**
     * Converts a message to a byte array in order to send.
     * @param message object to convert
     * @param <T> generic message
     * @return object in byte array form
     * @throws IOException on error
     */
    private <T extends Message> byte[] messageToByteArray(T message)
            throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
        objectStream.writeObject(message);

        return byteStream.toByteArray();
    }
}
