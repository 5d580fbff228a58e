/*
 * Listens for messages addressed to the scheduler and routes each one to the single shared
 * Scheduler. Constructing it reads the config through initializeSubsystems, which sends the
 * initialize message to the elevator and floor subsystems, and then starts the scheduler's task
 * loop on a thread of its own. Floor requests and in-car move requests become dispatch tasks.
 * Sensor readings update the car's known floor at once and then queue a moved task. Door errors,
 * forced-door confirmations and initialization confirmations are handled directly on the receiving
 * thread instead of going through the queue.
 */
package scheduler;

import common.AbstractReceiver;
import common.LoggerUtil;

import communication.MessageUtil;
import communication.Port;
import communication.messages.ConfirmInitializeMessage;
import communication.messages.ElevatorErrorOccuredMessage;
import communication.messages.ElevatorMoveMessage;
import communication.messages.ElevatorRequestMessage;
import communication.messages.ElevatorSensorMessage;
import communication.messages.ForceActionConfirmedMessage;
import communication.messages.Message;

import error.ExceptionUtil;
import error.UnexpectedMessageTypeException;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Receives messages for the scheduler and hands them to the {@link Scheduler}.
 *
 * @see AbstractReceiver
 */
public class SchedulerReceiver extends AbstractReceiver {
    private static final Logger logger = LoggerUtil.getLoggerForClass(SchedulerReceiver.class);
    private final Scheduler scheduler;

    /**
     * Instantiates the {@link Port#SCHEDULER} receiver.
     *
     * @throws IOException If the receiver could not be created.
     */
    public SchedulerReceiver() throws IOException {
        super(Port.SCHEDULER);
        this.scheduler = Scheduler.getInstance();
        // This must run before the task loop starts and before any message is handled, because
        // dispatch looks up cars in the elevator list that this call fills from the configured
        // count.
        this.scheduler.initializeSubsystems();
        // The task loop polls the queue forever, so it gets its own thread and the constructor
        // returns while it runs.
        new Thread(this.scheduler).start();
    }

    @Override
    public synchronized void handleMessage(Message msg) {
        if (msg instanceof ElevatorRequestMessage) {
            scheduler.addTask(new ElevatorDispatchTask((ElevatorRequestMessage) msg));
        } else if (msg instanceof ElevatorMoveMessage) {
            scheduler.addTask(new ElevatorDispatchTask((ElevatorMoveMessage) msg));
        } else if (msg instanceof ElevatorSensorMessage) {
            // The floor is set here before the task is queued, so any dispatch task that runs
            // earlier on the scheduler thread already sees the car's newest position.
            scheduler.updateMetaElevatorPosition((ElevatorSensorMessage) msg);
            scheduler.addTask(new ElevatorMovedTask((ElevatorSensorMessage) msg));
        } else if (msg instanceof ElevatorErrorOccuredMessage) {
            logger.severe("Error has occured in the system: " + msg);
            // This takes the car out of the in-service list and tells it to force its doors the
            // opposite way to the way they are stuck.
            scheduler.handleElevatorDoorError((ElevatorErrorOccuredMessage) msg);
        } else if (msg instanceof ForceActionConfirmedMessage) {
            ForceActionConfirmedMessage actionConfirmedMsg = (ForceActionConfirmedMessage) msg;
            logger.info("Elevator " + actionConfirmedMsg.getElevatorId() + " is back up for service!");
            // This puts the car back in the in-service list and queues a moved task at the floor
            // it was last known to be on.
            scheduler.handleForcedDoorsActionConfirmed(actionConfirmedMsg);
        }else if(msg instanceof ConfirmInitializeMessage){
            scheduler.handleConfirmInitialize((ConfirmInitializeMessage) msg);
        } else {
            // Messages of an unknown type are logged as recoverable and dropped, so the receiver
            // keeps listening.
            ExceptionUtil.handleRecoverableException(new UnexpectedMessageTypeException(), "Received a message not meant for this subsystem", logger);
        }
    }

    public static void main(String[] args) {
        // The floor subsystem's address is taken from argument index 0 and the elevator
        // subsystem's from index 1.
        MessageUtil.setIPAddress(Port.FLOOR, args, 0);
        MessageUtil.setIPAddress(Port.ELEVATOR, args, 1);

        try {
            new SchedulerReceiver().receiveAndHandlePackets(logger);
        } catch (IOException e) {
            ExceptionUtil.handleCriticalException(e, "An IO Exception occured while operating scheduler receiver", logger);
        }
    }
}
