/*
 * Keeps the state of one floor: an up and a down hall lamp, and the car-button floors asked for
 * from here, sorted by whether they lie above or below this floor. FloorSubsystem feeds it input
 * events, which turn on the lamp for the event's direction and record the car button, and arrival
 * messages, which turn off the lamp for the arrival's direction. Both paths change the lamps only
 * through the synchronized toggleFloorDirectionLamp.
 */
package floor;

import common.Direction;

import communication.messages.FloorArrivalMessage;

import floor.input.InputEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * Mock floor
 */
public class Floor {
  private enum Light {
    ON, OFF
  }

  private Light up;
  private Light down;
  private final int floorNumber;
  /**
   * Holds car buttons above floorNumber, while requestedFloorsDown holds those below; a button
   * equal to floorNumber goes in neither set.
   */
  private final Set<Integer> requestedFloorsUp;
  private final Set<Integer> requestedFloorsDown;

  public Floor(int number) {
    floorNumber = number;
    requestedFloorsUp = new HashSet<>();
    requestedFloorsDown = new HashSet<>();
    up = Light.OFF;
    down = Light.OFF;
  }


  /**
   * Process a floor message received from an elevator, turning off the matching direction lamp.
   *
   * @param message the arrival message to process
   */
  public void handleFloorMessage(FloorArrivalMessage message) {
    Direction button = message.getDirectionButton();
    // Passing false selects OFF, so an arrival clears the lamp that the matching input event
    // turned on.
    toggleFloorDirectionLamp(button, false);
  }

  /**
   * Handles a new input event, and toggles the appropriate lamp based on the direction
   *
   * @param inputEvent the input event to handle
   */
  public void handleInputEvent(InputEvent inputEvent) {
    Direction button = inputEvent.getDirectionButton();
    toggleFloorDirectionLamp(button, true);
    addToRequestedFloors(inputEvent.getCarButton());

  }

  /**
   * Worked example for floor 2: a car button of 1 goes to the down set, 3 to the up set, and 2 is
   * dropped.
   */
  private void addToRequestedFloors(int carButton) {
    if (carButton < floorNumber) {
      requestedFloorsDown.add(carButton);
    } else if (carButton > floorNumber) {
      requestedFloorsUp.add(carButton);
    }
  }

  /**
   * The boolean picks ON for input events and OFF for arrivals; a button that is neither UP nor
   * DOWN changes no lamp.
   */
  private synchronized void toggleFloorDirectionLamp(Direction button, boolean isInputEvent) {
    switch (button) {
      case UP:
        up = isInputEvent ? Light.ON : Light.OFF;
        break;
      case DOWN:
        down = isInputEvent ? Light.ON : Light.OFF;
        break;
      default:
        break;
    }
  }

  public Light getUp() {
    return up;
  }


  public void setUp(Light up) {
    this.up = up;
  }

  public Light getDown() {
    return down;
  }


  public void setDown(Light down) {
    this.down = down;
  }

  /**
   * Gives, for example, "Floor: 2, with lights: UP - ON, DOWN - OFF", which FloorSubsystem logs
   * after each change.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Floor: ");
    builder.append(floorNumber);
    builder.append(", with lights: ");
    builder.append("UP - ");
    builder.append(up);
    builder.append(", DOWN - ");
    builder.append(down);
    return builder.toString();
  }

  /**
   * Returns the set itself, so changes a caller makes to it show up in this floor.
   */
  public Set<Integer> getRequestedFloorsDown() {
    return requestedFloorsDown;
  }

  public Set<Integer> getRequestedFloorsUp() {
    return requestedFloorsUp;
  }


}
