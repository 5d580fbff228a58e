package scheduler;

import common.LoggerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Class responsible for maintaining Scheduler task performance
 */
public class SchedulerTimer {

    /**
     * Uses the Scheduler's logger, so performance output appears alongside the scheduler's own
     * logs.
     */
    private static final Logger logger = LoggerUtil.getLoggerForClass(Scheduler.class);

    //Maps for holding elevator dispatch tasks parsed from Scheduler
    private static final Map<ElevatorDispatchTask, TaskTime> dispatchRequestTaskMap = new HashMap<>();
    private static final Map<ElevatorDispatchTask, TaskTime> dispatchMoveTaskMap = new HashMap<>();
    //Mapping for holding elevator moved tasks parsed from Scheduler
    private static final Map<ElevatorMovedTask, TaskTime> movedTaskMap = new HashMap<>();

    /**
     * Static utility class, so it is never instantiated.
     */
    private SchedulerTimer() {
        throw new UnsupportedOperationException("Not Implemented");
    }

    /**
     * Adds a SchedulerTask into their appropriate task map. Dispatch tasks are categorized based
     * on their type and put into two categories, and moved tasks are categorized into one
     *
     * @param schedulerTask Scheduler Task Object
     */
    public static void addSchedulerTask(SchedulerTask schedulerTask) {
        if (schedulerTask instanceof ElevatorDispatchTask) {
            ElevatorDispatchTask dispatchTask = (ElevatorDispatchTask) schedulerTask;
            // Dispatch tasks with an input event count as floor requests. The rest count as moves
            // from inside an elevator.
            Map<ElevatorDispatchTask, TaskTime> matchingMap = dispatchTask.hasInputEvent() ?
                    dispatchRequestTaskMap : dispatchMoveTaskMap;
            // Keys rely on the task's equals and hashCode. An equal task replaces the earlier
            // entry and its start time.
            matchingMap.put(dispatchTask, new TaskTime(System.nanoTime()));

        } else if (schedulerTask instanceof ElevatorMovedTask) {
            movedTaskMap.put((ElevatorMovedTask) schedulerTask, new TaskTime(System.nanoTime()));

        }
    }

    /**
     * Sets the stop time for the input scheduler task
     *
     * @param task the scheduler task that has been completed
     */
    public static void setTaskComplete(SchedulerTask task) {
        //Get stop time in nanoseconds (10^-9)
        long stopTimeNs = System.nanoTime();
        TaskTime taskTime = null;

        // A task that was never added, such as one queued after tracking stopped, gets no stop
        // time.
        if (dispatchRequestTaskMap.containsKey(task))
            taskTime = dispatchRequestTaskMap.get(task);
        else if (dispatchMoveTaskMap.containsKey(task))
            taskTime = dispatchMoveTaskMap.get(task);
        else if (movedTaskMap.containsKey(task))
            taskTime = movedTaskMap.get(task);

        if (taskTime != null) taskTime.setStopTime(stopTimeNs);
    }

    /**
     * Outputs the Scheduler DispatchTask performance and MovedTask performance through the logger
     */
    public static void outputSchedulerPerformance() {
        // Averages are computed first because each variance is measured around its own average.
        double requestDispatchTimeAverage = calculateTaskTimeAverage(dispatchRequestTaskMap);
        double moveDispatchTimeAverage = calculateTaskTimeAverage(dispatchMoveTaskMap);
        double movedTaskTimeAverage = calculateTaskTimeAverage(movedTaskMap);

        double requestDispatchTimeVariance = calculateTaskTimeVariance(dispatchRequestTaskMap, requestDispatchTimeAverage);
        double moveDispatchTimeVariance = calculateTaskTimeVariance(dispatchMoveTaskMap, moveDispatchTimeAverage);
        double movedTaskTimeVariance = calculateTaskTimeVariance(movedTaskMap, movedTaskTimeAverage);

        logger.info("System performance analysis complete!");

        String prefixString = "The average and variance times of the scheduler ";
        logger.info(prefixString + "servicing a request for an elevator are: " + requestDispatchTimeAverage + "ms and " + requestDispatchTimeVariance + "ms");
        logger.info(prefixString + "servicing a move request from inside an elevator are: " + moveDispatchTimeAverage + "ms and " + moveDispatchTimeVariance + "ms");
        logger.info(prefixString + "processing that an elevator has moved between floors are: " + movedTaskTimeAverage + "ms and " + movedTaskTimeVariance + "ms");
    }

    /**
     * Calculates the average time spent doing scheduler task
     *
     * @param map map of scheduler tasks from which to extract elapsed time
     * @param <K> Either MovedTasks or ElevatorDispatchTasks
     * @return average scheduler task duration
     */
    private static <K extends SchedulerTask> double calculateTaskTimeAverage(Map<K, TaskTime> map) {
        // Avoid dividing by zero when no tasks were recorded
        if (map.isEmpty()) return 0;

        // Map each scheduler run time and calculate total elapsed
        double sum = map.values().stream()
                .map(TaskTime::getElapsedTime)
                .mapToDouble(l -> (l / 1e6))
                .sum();

        // Nanoseconds become milliseconds. Example: 2,000,000 ns and 4,000,000 ns are 2 ms and 4
        // ms, averaging 3 ms.
        return sum / map.size();
    }

    /**
     * Calculates the variance in performance in doing scheduler task
     *
     * @param map     map of scheduler tasks from which to extract elapsed time
     * @param average average time for scheduler task
     * @param <K>     Either MovedTasks or ElevatorDispatchTasks
     * @return variance
     */
    private static <K extends SchedulerTask> double calculateTaskTimeVariance(Map<K, TaskTime> map, double average) {
        // Avoid dividing by zero when no tasks were recorded
        if (map.isEmpty()) return 0;

        // Convert each scheduler run time to milliseconds
        List<Double> taskTimes = map.values().stream()
                .map(TaskTime::getElapsedTime)
                .map(l -> (l / 1e6))
                .collect(Collectors.toList());

        // Sum the squared differences between each task time and the average
        double squaredDifferenceSum = 0;
        for (double value : taskTimes) {
            squaredDifferenceSum += ((value - average) * (value - average));
        }

        // Divides by the count, not count minus one. Example: 2 ms and 4 ms around 3 ms give (1 +
        // 1) / 2 = 1.
        return squaredDifferenceSum / map.size();
    }

}
