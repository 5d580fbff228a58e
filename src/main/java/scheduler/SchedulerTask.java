package scheduler;

import communication.MessageSender;

import error.UnknownAddressException;

import java.io.IOException;

/**
 * Represents a task that the {@link Scheduler} can run. The {@link Scheduler} has a task queue and tasks
 * can be added from the {@link SchedulerReceiver} as it handles incoming messages appropriately.
 *
 * @see ElevatorDispatchTask
 * @see ElevatorMovedTask
 * @see Scheduler#addTask(SchedulerTask)
 * @see SchedulerReceiver#handleMessage(Message)
 */
public interface SchedulerTask {
    /**
     * Runs on the scheduler thread with its shared sender. Scheduler.run treats either exception
     * as critical.
     */
    void run(MessageSender messageSender) throws IOException, UnknownAddressException;
}
