/*
 * Tests MetaElevator's per-direction destination lists, how removal and next-stop choice depend on
 * the motor status, and how arrival and dispatch behave when tasks run against the Scheduler. The
 * task tests put cars straight into the Scheduler's private static in-service list through
 * reflection. They send to the elevator port on the loopback address and take the reply from the
 * floor port. Each of these tests removes its cars in a finally block so that later tests do not
 * find them.
 */
package scheduler;

import common.Direction;
import common.Motor;

import communication.LoopbackReceiver;
import communication.MessageSender;
import communication.Port;
import communication.messages.ElevatorRequestMessage;
import communication.messages.ElevatorSensorMessage;
import communication.messages.FloorArrivalMessage;

import floor.input.InputEvent;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class MetaElevatorTest {
    private MetaElevator me;

    @Before
    public void setUp() throws Exception {
        SystemGUI.createSystemGUI(1,15,false);
    }

    @Test
    public void testAddDestinationFloor() throws Exception {
        // The car starts at floor 6. The DOWN list comes out in descending order (15, 5, 3, 2)
        // even though 15 is above the car, and the UP list comes out ascending (7, 9).
        me = new MetaElevator(1, 6);
        me.setMotorStatus(Motor.DOWN);
        me.addDestinationFloor(15, Direction.DOWN);
        me.addDestinationFloor(3, Direction.DOWN);
        me.addDestinationFloor(5, Direction.DOWN);
        me.addDestinationFloor(7, Direction.UP);
        me.addDestinationFloor(9, Direction.UP);
        me.addDestinationFloor(2, Direction.DOWN);
        Assert.assertEquals(Arrays.asList(7, 9), me.getDestinations(Direction.UP));
        Assert.assertEquals(Arrays.asList(15, 5, 3, 2), me.getDestinations(Direction.DOWN));
    }

    @Test
    public void testRemoveDestinationFloor(){
        me = new MetaElevator(1, 1);
        me.setMotorStatus(Motor.DOWN);
        me.addDestinationFloor(15, Direction.DOWN);
        me.addDestinationFloor(3, Direction.DOWN);
        me.addDestinationFloor(5, Direction.DOWN);
        me.addDestinationFloor(7, Direction.UP);
        me.addDestinationFloor(9, Direction.UP);
        me.addDestinationFloor(2, Direction.DOWN);

        Assert.assertEquals(Arrays.asList(15, 5, 3, 2), me.getDestinations(Direction.DOWN));
        // While the motor is DOWN, removal drops the head of the DOWN list, which is 15.
        me.removeDestinationFloor();
        Assert.assertEquals(Arrays.asList(7, 9), me.getDestinations(Direction.UP));
        Assert.assertEquals(Arrays.asList(5, 3, 2), me.getDestinations(Direction.DOWN));

        me.setMotorStatus(Motor.UP);
        // Once the motor is UP, removal drops the head of the UP list, which is 7.
        me.removeDestinationFloor();
        Assert.assertEquals(Arrays.asList(9), me.getDestinations(Direction.UP));
        Assert.assertEquals(Arrays.asList(5, 3, 2), me.getDestinations(Direction.DOWN));

        me.clearDestinations(Direction.UP);
        // The UP list is empty while the motor is still UP, so removal falls back to the DOWN list
        // and drops 5.
        me.removeDestinationFloor();
        Assert.assertEquals(Arrays.asList(), me.getDestinations(Direction.UP));
        Assert.assertEquals(Arrays.asList(3, 2), me.getDestinations(Direction.DOWN));

        me.setMotorStatus(Motor.DOWN);
        me.addDestinationFloor(4, Direction.UP);
        me.addDestinationFloor(6, Direction.UP);
        me.clearDestinations(Direction.DOWN);
        // The DOWN list is empty while the motor is DOWN, so removal takes the head of the UP
        // list, 4, and leaves 6.
        me.removeDestinationFloor();
        Assert.assertEquals(Arrays.asList(6), me.getDestinations(Direction.UP));
        Assert.assertEquals(Arrays.asList(), me.getDestinations(Direction.DOWN));
    }

    @Test
    public void testGetNextDestination() {
        me = new MetaElevator(1, 1);
        me.addDestinationFloor(2, Direction.UP);
        me.addDestinationFloor(2, Direction.DOWN);
        me.addDestinationFloor(5, Direction.UP);
        me.addDestinationFloor(6, Direction.DOWN);

        me.setMotorStatus(Motor.DOWN);
        // The DOWN list holds 6 and 2 in descending order, so a car going down picks its head, 6.
        Assert.assertEquals(6, me.getNextDestination());

        me.setMotorStatus(Motor.UP);
        // The UP list holds 2 and 5, so a car going up picks 2.
        Assert.assertEquals(2, me.getNextDestination());

        me.clearDestinations(Direction.UP);
        // With the UP list empty, the next stop falls back to the head of the DOWN list, 6.
        Assert.assertEquals(6, me.getNextDestination());

        me.addDestinationFloor(5, Direction.UP);
        me.setMotorStatus(Motor.DOWN);
        me.clearDestinations(Direction.DOWN);
        // With the DOWN list empty while the car is going down, the next stop is the head of the
        // UP list, 5.
        Assert.assertEquals(5, me.getNextDestination());
    }

    @Test
    public void testArrivalReportsServedDirection() throws Exception {
        // A car going up whose only stop is a DOWN call above it serves DOWN there, so the floor
        // must turn off its DOWN lamp.
        me = new MetaElevator(1, 2);
        me.setMotorStatus(Motor.UP);
        me.addDestinationFloor(8, Direction.DOWN);
        Assert.assertEquals(Direction.DOWN, runTasksThenSensorAt(8).getDirectionButton());
    }

    @Test
    public void testHallCallBehindMovingCarWaits() throws Exception {
        // A car going up from 5 to its stop at 8 gets an UP call at 2, below it. It must still
        // arrive at 8 instead of passing it on the way to 2.
        me = new MetaElevator(1, 5);
        me.setMotorStatus(Motor.UP);
        me.addDestinationFloor(8, Direction.UP);
        // A non-null result means the sensor report at 8 produced an arrival there rather than
        // letting the car pass.
        Assert.assertNotNull(runTasksThenSensorAt(8,
                new ElevatorDispatchTask(new ElevatorRequestMessage(new InputEvent(4000L, 2, Direction.UP, 6, null, 0)))));
    }

    @Test
    public void testHeldCallGoesToCarStillInService() throws Exception {
        // The UP call at 2 waits behind car 1 going up from 5. Car 1 then leaves service, so the
        // next run of the same task must give the call to car 2, which passes 2 going down.
        SystemGUI.createSystemGUI(2, 15, false);
        me = new MetaElevator(1, 5);
        me.setMotorStatus(Motor.UP);
        me.addDestinationFloor(8, Direction.UP);
        MetaElevator other = new MetaElevator(2, 9);
        other.setMotorStatus(Motor.DOWN);
        other.addDestinationFloor(1, Direction.DOWN);
        SchedulerTask task = new ElevatorDispatchTask(new ElevatorRequestMessage(new InputEvent(4000L, 2, Direction.UP, 6, null, 0)));
        List<MetaElevator> inService = inServiceElevators();
        inService.add(me);
        MessageSender.setAddress(Port.ELEVATOR, InetAddress.getLoopbackAddress());
        try {
            task.run(new MessageSender());
            // removeElevator changes the same static list that inService refers to, so car 1
            // disappears from the list that the second run searches.
            Scheduler.getInstance().removeElevator(me);
            inService.add(other);
            task.run(new MessageSender());
            // A count of 2 covers car 2's own stop at 1 plus the pickup at 2, which shows that the
            // second run of the same task assigned the call.
            Assert.assertEquals(2, other.getTotalNumberOfDestinations());
        } finally {
            // The list is static and shared, so cars left in it would be found by id in later
            // tests.
            inService.removeAll(Arrays.asList(me, other));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<MetaElevator> inServiceElevators() throws Exception {
        // The field is static, so get is called with a null instance. It returns the list object
        // itself, so adding to or removing from it changes the Scheduler's list.
        Field elevators = Scheduler.class.getDeclaredField("elevators");
        elevators.setAccessible(true);
        return (List<MetaElevator>) elevators.get(null);
    }

    /**
     * Puts the car among the scheduler's in-service elevators, where the tasks look cars up by id,
     * runs the given tasks, then reports the car's sensor at sensorFloor. Returns the floor
     * arrival message that follows, or null when the car keeps moving.
     */
    private FloorArrivalMessage runTasksThenSensorAt(int sensorFloor, SchedulerTask... tasks) throws Exception {
        List<MetaElevator> inService = inServiceElevators();
        inService.add(me);
        // The tasks send to the elevator port, so that address is pointed at the local machine.
        MessageSender.setAddress(Port.ELEVATOR, InetAddress.getLoopbackAddress());
        try {
            for (SchedulerTask task : tasks) {
                task.run(new MessageSender());
            }
            return LoopbackReceiver.receive(Port.FLOOR, FloorArrivalMessage.class,
                    () -> new ElevatorMovedTask(new ElevatorSensorMessage(sensorFloor, 1)).run(new MessageSender()));
        } finally {
            // This runs even when a task throws, so the car never stays in the shared list.
            inService.remove(me);
        }
    }

    @Test
    public void testGetDestinationsForReroute(){
        me = new MetaElevator(1, 1);
        me.addDestinationFloor(2, Direction.UP);
        me.addDestinationFloor(3, Direction.DOWN);
        // Stops added with a null direction do not show up in the reroute map, so only floors 2
        // and 3 are expected.
        me.addDestinationFloor(6, null);
        me.addDestinationFloor(4, null);
        HashMap<Integer, Direction> expected = new HashMap<>();
        expected.put(2, Direction.UP);
        expected.put(3, Direction.DOWN);
        Assert.assertEquals(expected, me.getDestinationsForReroute());

    }

}
