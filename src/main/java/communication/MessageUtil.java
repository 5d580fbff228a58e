package communication;

import communication.messages.Message;

import error.ExceptionUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class MessageUtil {

    /**
     * Receivers allocate this many bytes per datagram, so a serialized message longer than this is
     * cut off and fails to decode.
     */
    public static final int BUFFER_SIZE = 1000;

    /**
     * Matched as prefixes of fully qualified class names; the trailing dot keeps names like
     * "commonX." out. Any field type from another package must be listed here or its message is
     * rejected.
     */
    private static final String[] ALLOWED_PACKAGE_PREFIXES = {
            "java.lang.", "java.util.", "java.time.",
            "common.", "communication.", "elevator.", "floor.", "error."
    };

    /** Prevents instantiation of this utility class. */
    private MessageUtil() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Converts a byte array to a Message.
     * @param data byte array
     * @return the deserialized Message
     * @throws IOException on error
     * @throws ClassNotFoundException on error
     */
    public static Message byteArrayToMessage(byte[] data)
            throws IOException, ClassNotFoundException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(bais) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                Class<?> cls = super.resolveClass(desc);
                // Every class named in the stream, including field types of nested objects, passes
                // through here, so one rejected class aborts the whole message.
                if (!isAllowedClass(cls)) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in message");
                }
                return cls;
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces)
                    throws IOException, ClassNotFoundException {
                // Any proxy in the stream aborts decoding.
                throw new InvalidClassException("Proxy classes are not expected in messages");
            }
        };
        // The top-level object must implement Message; anything else throws ClassCastException
        // rather than IOException.
        return Message.class.cast(ois.readObject());
    }

    /**
     * Checks whether a class may appear in a received message.
     * @param cls class to check
     * @return true if the class belongs to the program or basic platform packages
     */
    private static boolean isAllowedClass(Class<?> cls) {
        Class<?> type = cls;
        // Arrays are judged by their element type, so int[][] passes and Foo[] only if Foo does.
        while (type.isArray()) {
            type = type.getComponentType();
        }
        if (type.isPrimitive()) {
            return true;
        }
        String name = type.getName();
        for (String prefix : ALLOWED_PACKAGE_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Set MessageSender's port address.
     *
     * @param port to set
     * @param args for inet address, null or empty string for localhost
     * @param ipAddrIndex from args program
     */
    public static void setIPAddress(Port port, String[] args, int ipAddrIndex) {
        // Falls back to the local host when the argument is missing, null or empty; otherwise it
        // is resolved as a host name or literal address.
        boolean isLocalHost = (args == null || args.length <= ipAddrIndex ||
                args[ipAddrIndex] == null || args[ipAddrIndex].isEmpty());

        try {
            MessageSender.setAddress(
                    port,
                    isLocalHost ? InetAddress.getLocalHost() : InetAddress.getByName(args[ipAddrIndex])
            );
        } catch (UnknownHostException e) {
            ExceptionUtil.handleCriticalException(e, "Unknown IP address");
        }
    }
}
