/*
 * Tests the floor side of input handling: that FloorSubsystem builds one floor per floor count,
 * and that InputParser's private line parser turns comma-separated lines into InputEvents and
 * refuses short lines. The parser is reached by reflection with a BufferedReader over a string, so
 * no file is needed.
 */
package floor;

import common.Direction;
import common.ErrorType;

import communication.messages.InitializeMessage;

import error.InputFormatException;

import floor.input.InputEvent;
import floor.input.InputParser;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Unit tests for FloorSubsystem class
 */
public class FloorSubsystemTest {
  private FloorSubsystem floorSystem;

  /**
   * Sets up the test class
   *
   * @throws Exception if the floor subsystem cannot be created
   */
  @Before
  public void setUp() throws Exception {
    // A fresh subsystem per test; its constructor opens a sending socket and exits the program if
    // that fails.
    floorSystem = new FloorSubsystem();
  }

  /**
   * Tests the initializeSystem method
   */
  @Test
  public void testInitializeSystem() {
    int numFloors = 10;
    int numElevators = 2;
    int floorMoveTime = 3000;
    int doorOperationDelay = 3000;
    InitializeMessage initializeMessage =
        new InitializeMessage(numFloors, numElevators, floorMoveTime, doorOperationDelay);
    floorSystem.initializeSystem(initializeMessage);
    // Ten floors in the message must give exactly ten Floor objects.
    Assert.assertEquals(numFloors, floorSystem.getFloorList().size());
  }

  /**
   * Tests that the floor events file's lines become input events, and that a short line is refused
   */
  @Test
  @SuppressWarnings("unchecked")
  public void testParseInputEvents() throws Exception {
    // It is invoked with a null target, so it is static; setAccessible lets the test call it
    // despite its access level.
    Method parseInputEvents =
        InputParser.class.getDeclaredMethod("parseInputEvents", BufferedReader.class);
    parseInputEvents.setAccessible(true);

    List<InputEvent> events = (List<InputEvent>) parseInputEvents.invoke(null,
        new BufferedReader(new StringReader("1000,3,UP,7,0,0\n2500,5,DOWN,1,2,4\n")));
    Assert.assertEquals(2, events.size());
    Assert.assertNull(events.get(0).getErrorType());
    InputEvent event = events.get(1);
    Assert.assertEquals(2500L, event.getInputTimeMs());
    Assert.assertEquals(5, event.getInputFloor());
    Assert.assertEquals(Direction.DOWN, event.getDirectionButton());
    Assert.assertEquals(1, event.getCarButton());
    Assert.assertEquals(ErrorType.STUCK_CLOSE, event.getErrorType());
    Assert.assertEquals(4, event.getErrorFloor());

    try {
      parseInputEvents.invoke(null, new BufferedReader(new StringReader("1000,3,UP,7,0\n")));
      Assert.fail("A line with five fields must be refused");
    } catch (InvocationTargetException e) {
      Assert.assertTrue(e.getCause() instanceof InputFormatException);
    }
  }
}
