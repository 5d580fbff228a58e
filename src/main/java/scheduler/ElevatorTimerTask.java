/*
 * Runs when an elevator's fault timer expires before a sensor report cancels it. It marks the
 * elevator stuck on the GUI, drops it from the scheduler and queues its hall-call destinations on
 * an idle elevator.
 */
package scheduler;

import common.Direction;
import common.LoggerUtil;

import communication.messages.ElevatorMoveMessage;

import java.util.Map;
import java.util.TimerTask;
import java.util.logging.Logger;

public class ElevatorTimerTask extends TimerTask {
	private static final Logger logger = LoggerUtil.getLoggerForClass(ElevatorTimerTask.class);

	private MetaElevator elevator;

	public ElevatorTimerTask(MetaElevator metaElevator) {
		this.elevator = metaElevator;
	}

	@Override
	public void run() {
		SystemGUI systemGUI = SystemGUI.getInstance();
		systemGUI.updateElevatorLocationAfterError(elevator.getElevatorId(), elevator.getCurrentFloor());
		systemGUI.updateElevatorStatus(elevator.getElevatorId(), "ELEVATOR STUCK");
		// Only floors not requested from inside the car come back, each keyed to its hall
		// direction.
		Map<Integer, Direction> destinations = this.elevator.getDestinationsForReroute();
		Scheduler scheduler = Scheduler.getInstance();
		scheduler.removeElevator(this.elevator);
		// Reroute the destinations here
		MetaElevator idleMetaElevator = scheduler.getIdleElevator();
		destinations.forEach((floor, direction) -> {
			logger.info("Rerouting request from floor " + floor + ". Queuing elevator "
					+ idleMetaElevator.getElevatorId());
			// Passing the direction keeps the original hall direction for the rerouted request.
			scheduler.addTask(new ElevatorDispatchTask(new ElevatorMoveMessage(floor, idleMetaElevator.getElevatorId()),
					direction));
		});
	}

}
