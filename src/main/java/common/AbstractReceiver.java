package common;

import communication.MessageUtil;
import communication.Port;
import communication.messages.Message;

import error.ExceptionUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.logging.Logger;

/**
 * Binds one UDP socket per instance on the given port; subclasses decide what each decoded message
 * does.
 */
public abstract class AbstractReceiver {
    private final DatagramSocket socket;

    public AbstractReceiver(Port port) throws IOException {
        this.socket = new DatagramSocket(port.getPortNumber());
    }

    /**
     * Receive and Handle DatagramPackets.
     */
    public void receiveAndHandlePackets(Logger logger) throws IOException {
        logger.info("Now Listening for packets...");

        // Listen for new packets, and handle them in a new thread
        // so multiple packets can be processed at the same time.
        while (true) {
            // A fresh buffer per packet is needed because the handler thread reads it after the
            // loop has gone on; a shared array would be overwritten by the next receive. Datagrams
            // longer than BUFFER_SIZE are cut off.
            byte[] data = new byte[MessageUtil.BUFFER_SIZE];
            DatagramPacket packet = new DatagramPacket(data, data.length);

            socket.receive(packet);
            // Handlers run concurrently, so handleMessage can be called from several threads at
            // once.
            new Thread(() -> {
                // Convert the incoming data to a message
                Message msg = convertMessage(packet.getData(), logger);
                if (msg != null) {
                    logger.fine("Received message: " + msg);
                    try {
                        handleMessage(msg);
                    } catch (IOException e) {
                        ExceptionUtil.handleRecoverableException(e, "Error handling message.", logger);
                    }
                }
            }).start();
        }
    }

    /**
     * Convert data to a message.
     * Handles exceptions if necessary.
     * @param data to convert to a message
     * @param logger for error logging
     * @return the message if successful, null otherwise
     */
    private Message convertMessage(byte[] data, Logger logger) {
        try {
            return MessageUtil.byteArrayToMessage(data);
        } catch (ClassNotFoundException | IOException e) {
            ExceptionUtil.handleRecoverableException(
                    e,
                    "Received a message not meant for this subsystem",
                    logger);
        }
        // Returning null lets the handler thread skip an undecodable packet without ending the
        // receive loop.
        return null;
    }

    /**
     * Handles received messages.
     * @param msg to handle
     */
    public abstract void handleMessage(Message msg) throws IOException;
}
