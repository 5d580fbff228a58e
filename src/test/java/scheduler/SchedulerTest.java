/*
 * Drives the scheduler through its confirmation handler and, by reflection, through the timer's
 * statistics helpers. The handshake test catches outgoing datagrams on the floor port, so that
 * port must be free on the loopback address.
 */
package scheduler;

import communication.LoopbackReceiver;
import communication.Port;
import communication.messages.ConfirmInitializeMessage;
import communication.messages.ElevatorSensorMessage;
import communication.messages.StartEventsMessage;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * Checks the scheduler's start-up handshake and its performance report.
 */
public class SchedulerTest {

    @Test
    public void testStartEventsAfterBothConfirmations() throws Exception {
        // Both receive calls use this one instance, so the elevator confirmation from the first
        // call still counts when the floor confirms.
        Scheduler scheduler = Scheduler.getInstance();
        // The floor must not start its events while only the elevator subsystem has confirmed.
        Assert.assertNull(LoopbackReceiver.receive(Port.FLOOR, StartEventsMessage.class,
                () -> scheduler.handleConfirmInitialize(
                        new ConfirmInitializeMessage(ConfirmInitializeMessage.Subsystem.ELEVATOR))));
        // Each receive waits up to one second, so a null here means no start message was sent
        // after both subsystems had confirmed.
        Assert.assertNotNull(LoopbackReceiver.receive(Port.FLOOR, StartEventsMessage.class,
                () -> scheduler.handleConfirmInitialize(
                        new ConfirmInitializeMessage(ConfirmInitializeMessage.Subsystem.FLOOR))));
    }

    @Test
    public void testTaskTimeAverageAndVariance() throws Exception {
        // Tasks of 2, 4 and 9 ms: average 5 ms, variance (9 + 1 + 16) / 3 ms.
        Map<SchedulerTask, TaskTime> tasks = new HashMap<>();
        for (long elapsedNs : new long[] {2_000_000L, 4_000_000L, 9_000_000L}) {
            TaskTime taskTime = new TaskTime(1_000L);
            // Each task starts at 1,000 and stops elapsedNs later, e.g. 2,001,000 for the first,
            // giving 2 ms.
            taskTime.setStopTime(1_000L + elapsedNs);
            tasks.put(new ElevatorMovedTask(new ElevatorSensorMessage(1, 1)), taskTime);
        }
        Method average = SchedulerTimer.class.getDeclaredMethod("calculateTaskTimeAverage", Map.class);
        Method variance = SchedulerTimer.class.getDeclaredMethod("calculateTaskTimeVariance",
                Map.class, double.class);
        // Lets the test call the helpers even if they are not public.
        average.setAccessible(true);
        variance.setAccessible(true);

        // Invoking with a null receiver requires the helpers to be static.
        Assert.assertEquals(5.0, (double) average.invoke(null, tasks), 1e-9);
        // The average is passed in rather than recomputed, and the expected value divides by the
        // task count, not by one less.
        Assert.assertEquals(26.0 / 3, (double) variance.invoke(null, tasks, 5.0), 1e-9);
    }
}
