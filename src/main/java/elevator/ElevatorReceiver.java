package elevator;

import common.AbstractReceiver;
import common.LoggerUtil;

import communication.MessageUtil;
import communication.Port;
import communication.messages.ElevatorActionMessage;
import communication.messages.InitializeMessage;
import communication.messages.Message;

import error.ExceptionUtil;
import error.UnexpectedMessageTypeException;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Receives messages for Elevator Subsystem initialization and Scheduler
 * interaction and dispatches tasks to the respective components.
 */
public class ElevatorReceiver extends AbstractReceiver {
	private static final Logger logger = LoggerUtil.getLoggerForClass(ElevatorReceiver.class);
	private final ElevatorSubsystem elevatorSubsystem;

	public ElevatorReceiver() throws IOException {
		// Listens on Port.ELEVATOR for scheduler messages.
		super(Port.ELEVATOR);
		this.elevatorSubsystem = new ElevatorSubsystem();
	}

	/**
	 * Handle a message receieved from scheduler
	 * 
	 * @param msg the message object
	 */
	@Override
	public void handleMessage(Message msg) throws IOException {
		// An InitializeMessage must arrive before any action message, since the subsystem has no
		// elevators until initializeSystem runs.
		if (msg instanceof InitializeMessage) {
			logger.config("Received initialize message from Scheduler");
			elevatorSubsystem.initializeSystem((InitializeMessage) msg);
		} else if (msg instanceof ElevatorActionMessage) {
			elevatorSubsystem.handleMessage((ElevatorActionMessage) msg);
		} else {
			// Other message types are logged as recoverable and dropped, so the receive loop keeps
			// running.
			ExceptionUtil.handleRecoverableException(new UnexpectedMessageTypeException(),
					"Received a message not meant for this subsystem", logger);
		}

	}

	/**
	 * Launch the elevator subsystem and listen for scheduler messages
	 * 
	 * @param args ip address of scheduler
	 */
	public static void main(String[] args) {
		// args[0], if given, is used as the scheduler's address.
		MessageUtil.setIPAddress(Port.SCHEDULER, args, 0);

		try {
			new ElevatorReceiver().receiveAndHandlePackets(logger);
		} catch (IOException e) {
			ExceptionUtil.handleCriticalException(e, "An IO Exception occured while operating elevator receiver",
					logger);
		}
	}
}
