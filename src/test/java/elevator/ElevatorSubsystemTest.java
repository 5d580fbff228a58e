package elevator;

import common.Direction;
import common.ErrorType;
import common.Motor;

import communication.LoopbackReceiver;
import communication.Port;
import communication.messages.ConfirmInitializeMessage;
import communication.messages.ElevatorActionMessage;
import communication.messages.ElevatorErrorOccuredMessage;
import communication.messages.ElevatorMoveMessage;
import communication.messages.ElevatorSensorMessage;
import communication.messages.ForceActionConfirmedMessage;
import communication.messages.InitializeMessage;

import floor.input.InputEvent;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests ElevatorSubsystem by sending ElevatorActionMessages to handleMessage, then checking the
 * elevator's state directly or, through LoopbackReceiver, the message it sends to the scheduler
 * port. Each test starts from a fresh subsystem with 5 floors and 6 elevators. Tests that add hall
 * calls build an InputEvent with time, hall floor, direction, car button, error type and error
 * floor, in that order.
 */
public class ElevatorSubsystemTest {
  private ElevatorSubsystem elevatorSubsystem;
  private final int numFloors = 5;
  private final int numElevators = 6;
  /**
   * Both timing values are passed to the InitializeMessage as zero and no test changes them.
   */
  private int floorMoveTime = 0;
  private int doorOperationDelay = 0;

  /**
   * Initializes the <code>elevatorSubsystem</code>
   */
  @Before
  public void init() throws SocketException {
    // Made anew before every test, so destinations, doors and floors set by one test do not carry
    // into the next.
    elevatorSubsystem = new ElevatorSubsystem();
    InitializeMessage initializeMessage =
        new InitializeMessage(numFloors, numElevators, floorMoveTime, doorOperationDelay);
    elevatorSubsystem.initializeSystem(initializeMessage);
  }

  @Test
  public void testArrivedAtDestination() {
    int elevatorId = 3;
    int floor = 2;

    Elevator elevator = elevatorSubsystem.getElevatorById(elevatorId);
    // The UP destination is added first so the test can show that arriving removes it.
    elevator.addDestinationFloor(floor, Direction.UP);

    ElevatorActionMessage actionMessage = new ElevatorActionMessage(elevatorId,
        Elevator.ElevatorAction.ARRIVED_AT_DESTINATION, floor);
    elevatorSubsystem.handleMessage(actionMessage);

    // Arrival is expected to stop the motor, open the doors and drop floor 2 from the UP
    // destinations.
    Assert.assertEquals(Motor.STOPPED, elevator.getMotorStatus());
    Assert.assertFalse(elevator.isDoorClosed());
    Assert.assertFalse(elevator.getDestinationFloors(Direction.UP).contains(floor));
  }

  @Test
  public void testMoveUp() {
    int elevatorId = 1;
    Elevator elevator = elevatorSubsystem.getElevatorById(elevatorId);
    // Doors start open so the assertion below shows that MOVE_UP closes them.
    elevator.openDoors();

    ElevatorActionMessage actionMessage =
        new ElevatorActionMessage(elevatorId, Elevator.ElevatorAction.MOVE_UP, 2);
    elevatorSubsystem.handleMessage(actionMessage);

    Assert.assertEquals(Motor.UP, elevator.getMotorStatus());
    Assert.assertTrue(elevator.isDoorClosed());
  }

  @Test
  public void testMoveDown() {
    int elevatorId = 1;
    Elevator elevator = elevatorSubsystem.getElevatorById(elevatorId);
    // Doors start open so the assertion below shows that MOVE_DOWN closes them.
    elevator.openDoors();

    ElevatorActionMessage actionMessage =
        new ElevatorActionMessage(elevatorId, Elevator.ElevatorAction.MOVE_DOWN, 2);
    elevatorSubsystem.handleMessage(actionMessage);

    Assert.assertEquals(Motor.DOWN, elevator.getMotorStatus());
    Assert.assertTrue(elevator.isDoorClosed());
  }

  @Test
  public void testAddDestinationFloorWithCarButton() {
    int elevatorId = 1;
    int floor = 2;
    Elevator elevator = elevatorSubsystem.getElevatorById(elevatorId);
    // With the car at 3, target floor 2 lies below it, so it must land in the DOWN set; the
    // three-argument message is treated as a car-button press, which the lamp check confirms.
    elevator.setCurrentFloor(3);

    ElevatorActionMessage actionMessage =
        new ElevatorActionMessage(elevatorId, Elevator.ElevatorAction.ADD_DESTINATION_FLOOR, floor);
    elevatorSubsystem.handleMessage(actionMessage);

    Assert.assertFalse(elevator.containsDestinationFloor(Direction.UP, floor));
    Assert.assertTrue(elevator.containsDestinationFloor(Direction.DOWN, floor));
    Assert.assertEquals(Elevator.Light.ON, elevator.getElevatorButton(floor));
  }

  @Test
  public void testAddDestinationFloorWithHallDirection() {
    int elevatorId = 1;
    int floor = 4;
    Elevator elevator = elevatorSubsystem.getElevatorById(elevatorId);
    // A rerouted DOWN hall call above the car at 1 has no input event; its direction comes in the
    // motor field and must win over the one inferred from the car's floor.
    ElevatorActionMessage actionMessage = new ElevatorActionMessage(elevatorId,
        Elevator.ElevatorAction.ADD_DESTINATION_FLOOR, floor, null, Motor.DOWN);
    elevatorSubsystem.handleMessage(actionMessage);

    // Floor 4 is above the car, yet the DOWN motor field decides the set.
    Assert.assertTrue(elevator.containsDestinationFloor(Direction.DOWN, floor));
    Assert.assertFalse(elevator.containsDestinationFloor(Direction.UP, floor));
  }

  @Test
  public void testAddDestinationFloorNoCarButton() {
    int elevatorId = 1;
    int floor = 2;
    Direction directionButton = Direction.UP;
    Elevator elevator = elevatorSubsystem.getElevatorById(elevatorId);
    elevator.setCurrentFloor(1);

    // A hall call at floor 2 going UP with car button 2; with the car at 1 the floor goes in the
    // UP set.
    InputEvent input = new InputEvent(1000L, 2, directionButton, floor, null, 0);

    ElevatorActionMessage actionMessage = new ElevatorActionMessage(elevatorId,
        Elevator.ElevatorAction.ADD_DESTINATION_FLOOR, floor, input, null);
    elevatorSubsystem.handleMessage(actionMessage);

    Assert.assertTrue(elevator.containsDestinationFloor(Direction.UP, floor));
    Assert.assertFalse(elevator.containsDestinationFloor(Direction.DOWN, floor));
    // A hall request does not light the car's own button for that floor.
    Assert.assertEquals(Elevator.Light.OFF, elevator.getElevatorButton(floor));
  }

  @Test
  public void testAddAndArriveUpAtCurrentFloor() throws Exception {
    int elevatorId = 1;
    int carButton = 4;
    // The car idles at floor 1, where the UP call is made, so the rider's car button is released
    // at once.
    InputEvent input = new InputEvent(1000L, 1, Direction.UP, carButton, null, 0);
    ElevatorActionMessage actionMessage = new ElevatorActionMessage(elevatorId,
        Elevator.ElevatorAction.ADD_AND_ARRIVE_AT_DESTINATION, 1, input, null);

    // The test expects the subsystem to reply to the scheduler with a move message whose request
    // floor is the rider's car button, 4.
    ElevatorMoveMessage reply = LoopbackReceiver.receive(Port.SCHEDULER, ElevatorMoveMessage.class,
        () -> elevatorSubsystem.handleMessage(actionMessage));
    Assert.assertEquals(carButton, reply.getRequestFloor());
  }

  @Test
  public void testDoorsStuckClosed() throws Exception {
    int elevatorId = 2;
    int floor = 2;
    Elevator elevator = elevatorSubsystem.getElevatorById(elevatorId);
    // The hall call carries a STUCK_CLOSE fault for the floor it is made on.
    InputEvent input = new InputEvent(1000L, floor, Direction.UP, 4, ErrorType.STUCK_CLOSE, floor);
    elevatorSubsystem.handleMessage(new ElevatorActionMessage(elevatorId,
        Elevator.ElevatorAction.ADD_DESTINATION_FLOOR, floor, input, null));

    // Arriving at floor 2, the floor named in the fault, is expected to report STUCK_CLOSE with
    // that floor and car, and to leave the doors shut.
    ElevatorErrorOccuredMessage error = LoopbackReceiver.receive(Port.SCHEDULER,
        ElevatorErrorOccuredMessage.class, () -> elevatorSubsystem.handleMessage(
            new ElevatorActionMessage(elevatorId, Elevator.ElevatorAction.ARRIVED_AT_DESTINATION, floor)));
    Assert.assertTrue(elevator.isDoorClosed());
    Assert.assertEquals(ErrorType.STUCK_CLOSE, error.getErrorType());
    Assert.assertEquals(floor, error.getErrorFloor());
    Assert.assertEquals(elevatorId, error.getElevatorId());

    // FORCE_OPEN is expected to open the stuck doors and to be confirmed to the scheduler with the
    // same action.
    ForceActionConfirmedMessage confirmed = LoopbackReceiver.receive(Port.SCHEDULER,
        ForceActionConfirmedMessage.class, () -> elevatorSubsystem.handleMessage(
            new ElevatorActionMessage(elevatorId, Elevator.ElevatorAction.FORCE_OPEN, floor)));
    Assert.assertFalse(elevator.isDoorClosed());
    Assert.assertEquals(Elevator.ElevatorAction.FORCE_OPEN, confirmed.getAction());
  }

  @Test
  public void testMotorStuck() throws Exception {
    // Car 1 moves into an ordinary floor, so its sensor reports the arrival.
    ElevatorSensorMessage sensor = LoopbackReceiver.receive(Port.SCHEDULER, ElevatorSensorMessage.class,
        () -> elevatorSubsystem.handleMessage(
            new ElevatorActionMessage(1, Elevator.ElevatorAction.MOVE_UP, 2)));
    // Car 1 starts at floor 1, so one MOVE_UP reports floor 2.
    Assert.assertEquals(2, sensor.getCurrentFloor());

    // Car 2's hall call marks floor 2 STUCK_MOTOR, so its move there is never reported.
    InputEvent input = new InputEvent(1000L, 3, Direction.DOWN, 1, ErrorType.STUCK_MOTOR, 2);
    elevatorSubsystem.handleMessage(new ElevatorActionMessage(2,
        Elevator.ElevatorAction.ADD_DESTINATION_FLOOR, 3, input, null));
    // LoopbackReceiver gives null when no sensor message of that type reaches the scheduler port,
    // which is the expected result here.
    Assert.assertNull(LoopbackReceiver.receive(Port.SCHEDULER, ElevatorSensorMessage.class,
        () -> elevatorSubsystem.handleMessage(
            new ElevatorActionMessage(2, Elevator.ElevatorAction.MOVE_UP, 2))));
  }

  @Test
  public void testInitializeThroughReceiver() throws Exception {
    // The receiver binds the elevator port for the rest of the run, so only this test makes one.
    ElevatorReceiver receiver = new ElevatorReceiver();
    // Going through the receiver checks that an InitializeMessage leads to a confirmation sent to
    // the scheduler.
    ConfirmInitializeMessage confirm = LoopbackReceiver.receive(Port.SCHEDULER,
        ConfirmInitializeMessage.class, () -> receiver.handleMessage(
            new InitializeMessage(numFloors, numElevators, floorMoveTime, doorOperationDelay)));
    // The confirmation must name the ELEVATOR subsystem.
    Assert.assertEquals(ConfirmInitializeMessage.Subsystem.ELEVATOR, confirm.getSubsystem());
  }

  @Test
  public void testContinueMoving() {
    int elevatorId = 1;
    int floor = 2;
    Elevator elevator = elevatorSubsystem.getElevatorById(elevatorId);

    ElevatorActionMessage actionMessage =
        new ElevatorActionMessage(elevatorId, Elevator.ElevatorAction.CONTINUE_MOVING, floor);
    elevatorSubsystem.handleMessage(actionMessage);

    // CONTINUE_MOVING to floor 2 is expected to set the car's current floor to 2.
    Assert.assertEquals(floor, elevator.getCurrentFloor());
  }

  @Test
  public void testContinueMovingDestination() {
    int elevatorId = 1;
    int floor = 2;
    Elevator elevator = elevatorSubsystem.getElevatorById(elevatorId);

    ElevatorActionMessage actionMessage =
        new ElevatorActionMessage(elevatorId, Elevator.ElevatorAction.CONTINUE_MOVING, floor);
    elevatorSubsystem.handleMessage(actionMessage);

    // Also expects CONTINUE_MOVING to floor 2 to leave the car's current floor at 2.
    Assert.assertEquals(floor, elevator.getCurrentFloor());
  }

  /**
   * Tests that init correctly initializes the elevators
   *
   * @throws Exception thrown by init
   */
  @Test
  public void testInit() throws Exception {
    // Collects the elevators already seen so each id from 1 to 6 must map to a distinct, non-null
    // elevator.
    List<Elevator> elevators = new ArrayList<>();
    for (int i = 1; i <= numElevators; i++) {
      Elevator elevator = elevatorSubsystem.getElevatorById(i);
      Assert.assertNotNull(elevator);
      Assert.assertTrue(!elevators.contains(elevator));
      elevators.add(elevator);
      // Every elevator starts at floor 1 and reports the 1-based id it was looked up by.
      Assert.assertEquals(1L, elevator.getCurrentFloor());
      Assert.assertEquals(i, elevator.getElevatorId());
    }
  }
}
