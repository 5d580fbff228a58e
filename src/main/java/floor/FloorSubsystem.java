package floor;

import common.LoggerUtil;

import communication.MessageSender;
import communication.Port;
import communication.messages.ConfirmInitializeMessage;
import communication.messages.ElevatorRequestMessage;
import communication.messages.FloorArrivalMessage;
import communication.messages.InitializeMessage;

import error.ExceptionUtil;
import error.UnknownAddressException;

import floor.input.InputEvent;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The Floor Subsystem class
 */
public class FloorSubsystem {

  private static final Logger logger = LoggerUtil.getLoggerForClass(FloorSubsystem.class);

  /**
   * Stays null until initializeSystem runs; looking up a floor before then throws
   * NullPointerException.
   */
  private List<Floor> floorList;

  private MessageSender sender;

  /**
   * Class constructor, creates a new floor subsystem
   */
  public FloorSubsystem() {
    try {
      // If this fails, the critical handler exits, so later code never sees a null sender.
      sender = new MessageSender();
    } catch (SocketException e) {
      ExceptionUtil.handleCriticalException(e, "Could not create sending socket", logger);
    }
  }

  /**
   * Uses an {@link InitializeMessage} to initialize the floors. A new {@link Floor} for each floor
   * in the system is created and stored.
   *
   * @param msg the message being used to initialize the system
   */
  public void initializeSystem(InitializeMessage msg) {
    // Replaces any earlier list. Floors are numbered from 1, so index i holds floor i + 1.
    floorList = new ArrayList<Floor>();
    for (int i = 0; i < msg.getNumFloors(); i++) {
      floorList.add(new Floor(i + 1));
    }
    // The confirmation is sent only after every floor exists. If sending fails, it is only logged
    // and the scheduler gets no confirmation.
    sendConfirmInitializeMessage();
  }

  private void sendConfirmInitializeMessage() {
    try {
      sender.sendMessage(new ConfirmInitializeMessage(ConfirmInitializeMessage.Subsystem.FLOOR),
          Port.SCHEDULER);
    } catch (IOException | UnknownAddressException e) {
      ExceptionUtil.handleRecoverableException(e,
          "Could not send confirm initialize message to scheduler", logger);
    }
  }

  /**
   * Handles a new {@link InputEvent}, and sends information to the scheduler subsystem.
   *
   * @param inputEvent the inputEvent to handle
   */
  public void handleInputEvent(InputEvent inputEvent) throws IOException, UnknownAddressException {
    logger.info("Received input: " + inputEvent);
    Floor floor = getFloor(inputEvent.getInputFloor());
    // The lamp and requested floors are updated before sending. If the send throws, that state
    // stays changed and the exception reaches the caller.
    floor.handleInputEvent(inputEvent);
    sender.sendMessage(new ElevatorRequestMessage(inputEvent), Port.SCHEDULER);
    printFloor(floor);
  }

  /**
   * Handles a new {@link FloorArrivalMessage} by updating the matching floor and logging it.
   *
   * @param message the message to handle
   */
  public synchronized void handleMessage(FloorArrivalMessage message) {
    Floor floor = getFloor(message.getFloorNumber());
    floor.handleFloorMessage(message);
    printFloor(floor);
  }

  private void printFloor(Floor floor) {
    logger.info(floor.toString());
  }

  private Floor getFloor(int inputFloor) {
    // Floor numbers are 1-based, so floor 1 is at index 0; 0 or a number above the floor count
    // throws IndexOutOfBoundsException.
    return floorList.get(inputFloor - 1);
  }

  protected List<Floor> getFloorList() {
    return floorList;
  }

}
