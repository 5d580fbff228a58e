package floor;

import communication.messages.InitializeMessage;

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
    // The constructor opens a sending socket.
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
    // This also tries to send a confirmation to the scheduler; a send failure is only logged, so
    // the assertion still runs.
    floorSystem.initializeSystem(initializeMessage);
    Assert.assertEquals(numFloors, floorSystem.getFloorList().size());
  }
}
