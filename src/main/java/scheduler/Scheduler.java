package scheduler;

import common.Direction;
import common.ErrorType;
import common.LoggerUtil;
import common.Util;

import communication.MessageSender;
import communication.Port;
import communication.messages.ConfirmInitializeMessage;
import communication.messages.ElevatorActionMessage;
import communication.messages.ElevatorErrorOccuredMessage;
import communication.messages.ElevatorSensorMessage;
import communication.messages.ForceActionConfirmedMessage;
import communication.messages.InitializeMessage;
import communication.messages.StartEventsMessage;

import elevator.Elevator;

import error.ExceptionUtil;
import error.UnknownAddressException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Contains the main functionality and logic surrounding the system's scheduler component.
 */
public class Scheduler implements Runnable {

    private static final Logger logger = LoggerUtil.getLoggerForClass(Scheduler.class);
    private static final String CONFIG_FILE_PATH = "data/config";
    private static Scheduler instance;

    /**
     * List of the currently in service {@link MetaElevator}s.
     */
    private static List<MetaElevator> elevators = new ArrayList<>();

    /**
     * List of the currently out of service {@link MetaElevator}s.
     */
    private static List<MetaElevator> outOfServiceElevators = new ArrayList<>();

    /**
     * The schedule is a FIFO queue of {@link SchedulerTask} objects.
     * <p>
     * These task objects are processed as the {@link SchedulerReceiver} receives messages on its
     * UDP port.
     *
     * @see SchedulerReceiver#handleMessage(Message)
     * @see Scheduler#addTask(SchedulerTask)
     */
    private Queue<SchedulerTask> schedule = new ConcurrentLinkedQueue<>();

    /**
     * The scheduler's {@link MessageSender} which it uses to communicate with other system components.
     */
    private MessageSender messageSender;

    /**
     * The delay time in between each floor used for faults.
     */
    private static long floorDelayTime;

    /**
     * A flag used for calculating system performance.
     */
    private static volatile boolean calculatePerformance = true;

    /**
     * Keeps track of which subsystems have confirmed initialization.
     */
    private static Set<ConfirmInitializeMessage.Subsystem> initializedSystems = new HashSet<>();

    /**
     * The main GUI for the system.
     */
    private SystemGUI systemGUI;

    /**
     * Instantiates a new {@link Scheduler} object and creates its {@link MessageSender}.
     */
    private Scheduler() {
        // If the socket cannot be created, the critical handler is called and messageSender is
        // never assigned.
        try {
            this.messageSender = new MessageSender();
        } catch (SocketException e) {
            ExceptionUtil.handleCriticalException(e, "Could not create sending socket", logger);
        }
    }

    /**
     * Singleton pattern, gets a {@link Scheduler} instance if one already exists,
     * or creates a new one.
     */
    public static synchronized Scheduler getInstance() {
        // Synchronized so concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new Scheduler();
        }
        return instance;
    }

    /**
     * Creates the {@link MetaElevator}s and adds them to the Scheduler's {@link #elevators} list.
     *
     * @param numberOfElevators The number of elevators in the system (after parsing the system's config files).
     */
    private void initMetaElevators(int numberOfElevators) {
        // Ids run from 1 to numberOfElevators inclusive. Zero or a negative count creates none.
        for (int i = 1; i <= numberOfElevators; i++) {
            elevators.add(new MetaElevator(i, 1));
        }
    }

    public MetaElevator getIdleElevator() {
        MetaElevator idle = null;
        // Sleeps even after an idle elevator was found, so every call takes at least two seconds.
        // Only the scan holds the lock on the list.
        do {
            synchronized (elevators) {
                List<MetaElevator> idleElevators = elevators.stream()
                        .filter(e -> e.getTotalNumberOfDestinations() == 0)
                        .collect(Collectors.toList());
                if (!idleElevators.isEmpty()) {
                    idle = idleElevators.get(0);
                }
            }
            try {
                Thread.sleep(2000); // sleep for 2 sec while waiting for an idle elevator
            } catch (InterruptedException e) {
                ExceptionUtil.handleRecoverableException(e, "Interrupted while waiting for idle elevators", logger);
                Thread.currentThread().interrupt();
            }
        } while (idle == null);

        return idle;
    }

    /**
     * Given a floor number and {@link Direction}, finds the most appropriate {@link MetaElevator} that can fulfill this request.
     *
     * @param requestFloor The floor number of the request from a floor.
     * @param direction    The direction of the request from a floor.
     * @return The {@link MetaElevator} object best equipped for the request.
     */
    public synchronized MetaElevator getElevatorForRequest(int requestFloor, Direction direction) {
        MetaElevator elevatorForRequest = null;

        if (elevators == null || elevators.isEmpty()) {
            ExceptionUtil.handleCriticalException(new Exception(), "No working elevators in the system");
        }

        // An elevator that accepts this floor and direction in checkDestination is reused before
        // any distance-based choice.
        elevatorForRequest = elevators.stream()
                .filter(e -> e.checkDestination(requestFloor, direction))
                .findFirst()
                .orElse(null);

        if (elevatorForRequest != null) {
            return elevatorForRequest;
        }

        // Order of preference: closest of all when every elevator is idle, then closest passing
        // elevator, then closest idle one, then least added travel.
        boolean allElevatorsIdle = elevators.stream()
                .allMatch(e -> e.getTotalNumberOfDestinations() == 0);

        List<MetaElevator> idleElevators = elevators.stream()
                .filter(e -> e.getTotalNumberOfDestinations() == 0)
                .collect(Collectors.toList());

        List<MetaElevator> passingElevators = null;

        if (allElevatorsIdle) {
            elevatorForRequest = SchedulerUtil.getClosestElevatorToFloor(elevators, requestFloor);
        } else {
            passingElevators = SchedulerUtil.getElevatorsPassingByFloor(elevators, requestFloor, direction);
            if (passingElevators.isEmpty()) {
                // No elevator passing by
                if (!idleElevators.isEmpty()) {
                    // Choose closest idle elevator
                    elevatorForRequest = SchedulerUtil.getClosestElevatorToFloor(idleElevators, requestFloor);
                } else {
                    // All the elevators are moving in the opposite direction. i.e.: elevators going up, pickup is going down.
                    // Choose elevator that adds the least additional distance/travel time.
                    elevatorForRequest = SchedulerUtil.getElevatorWithLeastTravelDistanceToFloor(elevators, requestFloor, direction);
                }
            } else {
                // Elevator is passing by
                elevatorForRequest = SchedulerUtil.getClosestElevatorToFloor(passingElevators, requestFloor);
            }
        }

        return elevatorForRequest;
    }

    /**
     * Initializes the subsystems.
     */
    public void initializeSubsystems() {
        logger.config("Initializing subsystems...");
        Map<String, Integer> systemConfigs = null;
        try {
            systemConfigs = Util.parseConfigFile(CONFIG_FILE_PATH, logger);
        } catch (FileNotFoundException e) {
            ExceptionUtil.handleCriticalException(e, "A critical error has occured while trying to read the system config file", logger);
        }
        // Each key must be in the config file. A missing key unboxes null and throws.
        int numElevators = systemConfigs.get("NumberOfElevators");
        int numFloors = systemConfigs.get("NumberOfFloors");
        int floorMoveTime = systemConfigs.get("FloorMoveTimeMs");
        int doorOperationDelay = systemConfigs.get("DoorOperationDelayMs");
        int performanceCalculationEndMs = systemConfigs.get("PerformanceCalculationEndMs");

        // Create system GUI (which will capture all sysout from other threads)
        this.systemGUI = SystemGUI.createSystemGUI(numElevators, numFloors, true);

        // Initialize scheduler
        initMetaElevators(numElevators);

        // Initialize the elevator, and floor subsystems
        InitializeMessage msg = new InitializeMessage(numFloors, numElevators, floorMoveTime, doorOperationDelay);
        try {
            // Both subsystems receive the same InitializeMessage, the elevator subsystem first.
            this.messageSender.sendMessage(msg, Port.ELEVATOR);
            this.messageSender.sendMessage(msg, Port.FLOOR);
        } catch (IOException | UnknownAddressException e) {
            ExceptionUtil.handleCriticalException(e, "Could not initialize subsystems", logger);
        }

        // Example: 1000 ms per floor and 2000 ms door delay give 1000 + 2000 + 10000 = 13000 ms.
        floorDelayTime = floorMoveTime + doorOperationDelay + 10000L; // + 10s margin of error

        // After the configured time, stop tracking performance and output the results
        new Thread(() -> {
            try {
                Thread.sleep(performanceCalculationEndMs);
            } catch (InterruptedException e) {
                ExceptionUtil.handleRecoverableException(e, "Interrupted while waiting for calculation", logger);
                Thread.currentThread().interrupt();
            }
            setCalculatePerformance(false);
            SchedulerTimer.outputSchedulerPerformance();
        }, "Performance Calculation Thread")
                .start();
    }

    /**
     * Handles the {@link ConfirmInitializeMessage} which signifies that a subsystem has been initialized.
     * <p>
     * All subsystems need to be initialized first before the floor subsystem is sent a
     * {@link StartEventsMessage}.
     *
     * @param message The confirmation received from a subsystem that it was initialized.
     */
    public void handleConfirmInitialize(ConfirmInitializeMessage message) {
        initializedSystems.add(message.getSubsystem());
        // The set ignores repeat confirmations, so start events go out once every Subsystem value
        // has confirmed. A later confirmation sends them again.
        if (initializedSystems.size() == ConfirmInitializeMessage.Subsystem.values().length) {
            // initialized all systems, therefore start events
            try {
                this.messageSender.sendMessage(new StartEventsMessage(), Port.FLOOR);
            } catch (IOException | UnknownAddressException e) {
                ExceptionUtil.handleRecoverableException(e, "Could not send start events message to floor", logger);
            }
        }
    }

    /**
     * Updates a {@link MetaElevator}'s current known position based on parsing a {@link ElevatorSensorMessage}.
     *
     * @param msg The {@link ElevatorSensorMessage} object containing the elevator's current floor.
     */
    public void updateMetaElevatorPosition(ElevatorSensorMessage msg) {
        MetaElevator elevator = getMetaElevatorById(msg.getElevatorId());
        if (elevator != null) {
            // Ids not in the in-service list, including out-of-service elevators, are ignored.
            elevator.setCurrentFloor(msg.getCurrentFloor());
        }
    }

    /**
     * The removeElevator() method removes an elevator from the array/list of elevators
     * This is the method which should be called when an elevator is shutting down
     *
     * @param elevator The elevator to remove
     */

    public synchronized void removeElevator(MetaElevator elevator) {
        elevators.remove(elevator);
        logger.info("Elevator with id: " + elevator.getElevatorId() + " taken out of service.");
    }

    /**
     * Adds a {@link SchedulerTask} that was parsed from a received packet in the
     * {@link SchedulerReceiver} to the scheduler task queue.
     */
    public synchronized void addTask(SchedulerTask task) {
        // The queue is concurrent because the receiver adds tasks while the scheduler thread polls
        // them.
        schedule.add(task);
    }

    /**
     * Used to handle messages received from the {@link ElevatorReceiver} when an {@link Elevator.Door}
     * subsystem has failed due to being STUCK_OPEN or STUCK_CLOSE, and therefore needs to be taken
     * out of service.
     *
     * @param msg The {@link ElevatorErrorOccuredMessage} received from the {@link ElevatorReceiver}.
     */
    public synchronized void handleElevatorDoorError(ElevatorErrorOccuredMessage msg) {
        // The elevator leaves the in-service list before the force action is sent, so no new
        // requests are assigned to it meanwhile.
        MetaElevator elevator = getMetaElevatorById(msg.getElevatorId());
        int errorFloor = msg.getErrorFloor();
        ErrorType error = msg.getErrorType();

        // Remove elevator from meta elevators
        elevators.remove(elevator);

        // Add elevator to out of service list
        outOfServiceElevators.add(elevator);

        // Instruct elevator to open/close doors (depending on error type) to let out any passengers.
        try {
            // The forced action is the opposite of the stuck state: STUCK_OPEN gives FORCE_CLOSE,
            // and any other error type gives FORCE_OPEN.
            this.messageSender.sendMessage(new ElevatorActionMessage(elevator.getElevatorId(),
                            (error == ErrorType.STUCK_OPEN) ? Elevator.ElevatorAction.FORCE_CLOSE : Elevator.ElevatorAction.FORCE_OPEN,
                            errorFloor),
                    Port.ELEVATOR);
        } catch (IOException | UnknownAddressException e) {
            ExceptionUtil.handleCriticalException(e, "A critical exception occured while sending a force doors action to elevator " + elevator.getElevatorId(), logger);
        }

        systemGUI.updateElevatorLocationAfterError(elevator.getElevatorId(), errorFloor);
        systemGUI.updateElevatorStatus(elevator.getElevatorId(), (error == ErrorType.STUCK_OPEN) ? "STUCK OPEN" : "STUCK CLOSED");
    }

    /**
     * Used to handle the {@link ForceActionConfirmedMessage} received from the {@link ElevatorReceiver} upon a
     * previous error occurring.
     * <p>
     * The elevator that previously encountered a {@link ErrorType} now has its doors forced opened/closed
     * depending on the type of error that occurred.
     *
     * @param msg The {@link ForceActionConfirmedMessage} object received.
     */
    public synchronized void handleForcedDoorsActionConfirmed(ForceActionConfirmedMessage msg) {
        int elevatorId = msg.getElevatorId();
        // Looked up among out-of-service elevators only, because the door error handler moved it
        // there.
        MetaElevator elevator = outOfServiceElevators.stream().filter(e -> e.getElevatorId() == elevatorId).findFirst().orElse(null);
        elevators.add(elevator);
        outOfServiceElevators.remove(elevator);
        // Queues a moved task at the last known floor so scheduling resumes from there. The last
        // flag is true only when the doors were forced closed.
        addTask(new ElevatorMovedTask(new ElevatorSensorMessage(elevator.getCurrentFloor(), elevator.getElevatorId()),
                true, (msg.getAction() == Elevator.ElevatorAction.FORCE_CLOSE)));
    }

    @Override
    public void run() {
        // Never returns. It polls continuously, and an empty queue gives null, so the loop just
        // tries again.
        while (true) {
            SchedulerTask task = schedule.poll();
            if (task != null) {
                logger.fine("Now executing task type: " + task.getClass());
                try {
                    // Timing wraps only task.run and is recorded only while calculatePerformance
                    // is still set.
                    if (calculatePerformance) SchedulerTimer.addSchedulerTask(task);
                    task.run(this.messageSender);
                    if (calculatePerformance) SchedulerTimer.setTaskComplete(task);
                } catch (IOException | UnknownAddressException e) {
                    ExceptionUtil.handleCriticalException(e, "A critical IO exception occured while running the scheduler", logger);
                }
            }
        }
    }

    /**
     * Returns a {@link MetaElevator} object given its assigned elevator id.
     *
     * @param elevatorId The {@link MetaElevator}'s elevator id.
     * @return The MetaElevator object if found, otherwise null if not found.
     */
    public static MetaElevator getMetaElevatorById(int elevatorId) {
        // Searches only in-service elevators, so out-of-service ids give null.
        for (MetaElevator elevator : elevators) {
            if (elevator.getElevatorId() == elevatorId) {
                return elevator;
            }
        }

        return null;
    }

    /**
     * Returns the delay time in between each floor used for faults.
     *
     * @return The delay time in between each floor.
     */
    public static long getFloorDelayTime() {
        return floorDelayTime;
    }

    private static void setCalculatePerformance(boolean calculatePerformance) {
        Scheduler.calculatePerformance = calculatePerformance;
    }

}
