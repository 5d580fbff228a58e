/*
 * Runs the floor side of the system: main reads the scheduler address, builds a receiver on the
 * floor port and passes each incoming message to handleMessage. That method routes by message type
 * to one FloorSubsystem: initialize messages build the floors, start-events messages hand that
 * subsystem to InputParser, and arrival messages update a floor. Arrival messages need
 * initialization first, because FloorSubsystem creates its floor list only in initializeSystem.
 */
package floor;

import common.AbstractReceiver;
import common.LoggerUtil;

import communication.MessageUtil;
import communication.Port;
import communication.messages.FloorArrivalMessage;
import communication.messages.InitializeMessage;
import communication.messages.Message;
import communication.messages.StartEventsMessage;

import error.ExceptionUtil;
import error.InputFormatException;
import error.UnexpectedMessageTypeException;

import floor.input.InputParser;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * The class used to receive message packets for the floor subsystem
 */
public class FloorReceiver extends AbstractReceiver {

  private static final Logger logger = LoggerUtil.getLoggerForClass(FloorReceiver.class);

  /**
   * One subsystem serves every message, so the floors built on initialize are the ones later
   * arrivals update.
   */
  private final FloorSubsystem floorSubsystem;

  /**
   * Class constructor
   *
   * @throws IOException if socket cannot be created
   */
  public FloorReceiver() throws IOException {
    super(Port.FLOOR);
    floorSubsystem = new FloorSubsystem();
  }

  @Override
  public void handleMessage(Message msg) {
    // Unknown message types and IOExceptions are only logged as warnings and receiving goes on; an
    // InputFormatException while reading inputs ends the program with exit code 1.
    try {
      if (msg instanceof FloorArrivalMessage) {
        floorSubsystem.handleMessage((FloorArrivalMessage) msg);
      } else if (msg instanceof InitializeMessage) {
        logger.config("Received initialize message from Scheduler");
        floorSubsystem.initializeSystem((InitializeMessage) msg);
      } else if (msg instanceof StartEventsMessage) {
        logger.config("Received start events message from Scheduler");
        InputParser.setupInputs(floorSubsystem);
      } else {
        ExceptionUtil.handleRecoverableException(new UnexpectedMessageTypeException(),
            "Received a message not meant for this subsystem", logger);
      }
    } catch (IOException e) {
      ExceptionUtil.handleRecoverableException(e, "Could not convert packet to message", logger);
    } catch (InputFormatException e) {
      ExceptionUtil.handleCriticalException(e,
          "Exception occured while parsing simulated input messages", logger);
    }
  }

  /**
   * Main method of FloorReceiver. It expects the scheduler IP as args[0].
   *
   * @param args the command line arguments - expecting the scheduler IP address as args[0]
   */
  public static void main(String[] args) {
    // The scheduler address is taken from index 0 of args.
    MessageUtil.setIPAddress(Port.SCHEDULER, args, 0);
    try {
      // Any IOException from creating or running the receiver is treated as fatal and stops the
      // process.
      new FloorReceiver().receiveAndHandlePackets(logger);
    } catch (IOException e) {
      ExceptionUtil.handleCriticalException(e,
          "An IO Exception occured while operating floor receiver", logger);
    }
  }

}
