/*
 * JUnit tests for SchedulerUtil's selection, passing and distance methods. Before each test, setUp
 * rebuilds the shared SystemGUI hidden and creates three fresh MetaElevator objects in lst. Within
 * a test, each setter changes the state seen by every later assertion. Expected distances follow
 * from each direction's next and last stops, with up stops ascending and down stops descending.
 */
package scheduler;

import common.Direction;
import common.Motor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SchedulerUtilTest {

	private MetaElevator e1,e2,e3;
	private List<MetaElevator> lst;
	@Before
	public void setUp() throws Exception {
		// Builds the view for 3 elevators and 15 floors without showing it, and disposes the
		// previous test's window.
		SystemGUI.createSystemGUI(3, 15, false);
		e1 = new MetaElevator(1,1);
		e2 = new MetaElevator(2,1);
		e3 = new MetaElevator(3,1);
		lst = new ArrayList<MetaElevator>();
		lst.add(e1);
		lst.add(e2);
		lst.add(e3);
	}

	@Test
	public void TestGetClosestElevatorToFloor() {
		e1.setCurrentFloor(1);
		e2.setCurrentFloor(3);
		e3.setCurrentFloor(8);
		
		Assert.assertEquals(e1, SchedulerUtil.getClosestElevatorToFloor(lst, 1));
		// Floor 2 is one floor from both e1 and e2; e1 wins because a later elevator replaces the
		// pick only when it is strictly closer.
		Assert.assertEquals(e1, SchedulerUtil.getClosestElevatorToFloor(lst, 2));
		Assert.assertEquals(e2, SchedulerUtil.getClosestElevatorToFloor(lst, 4));
		Assert.assertEquals(e3, SchedulerUtil.getClosestElevatorToFloor(lst, 9));
		Assert.assertEquals(e3, SchedulerUtil.getClosestElevatorToFloor(lst, 10));

	}
	
	@Test
	public void TestGetElevatorWithLeastTravelDistanceToFloor(){
		// current floor
		e1.setCurrentFloor(1);
		e2.setCurrentFloor(5);
		e3.setCurrentFloor(10);
		// e1 is going up
		e1.setMotorStatus(Motor.UP);
		e1.addDestinationFloor(2, Direction.UP);
		e1.addDestinationFloor(4, Direction.UP);
		e1.addDestinationFloor(7, Direction.UP);
		
		//e2 is going up
		e2.setMotorStatus(Motor.UP);
		e2.addDestinationFloor(6, Direction.UP);
		e2.addDestinationFloor(3, Direction.DOWN);
		
		// e3 is going down
		e3.setMotorStatus(Motor.DOWN);
		e3.addDestinationFloor(8, Direction.DOWN);
		e3.addDestinationFloor(6, Direction.DOWN);
		
		// For floor 4 down, e1 costs 1 + 5 + 3 = 9 and e2 costs 1 + 0 + 3 + 0 + 1 = 5 through
		// stops 6 and 3. e3 costs 2 + 4 = 6, so e2 is chosen.
		Assert.assertEquals(e2, SchedulerUtil.getElevatorWithLeastTravelDistanceToFloor(lst, 4, Direction.DOWN));
		// For floor 9 up, e1 costs 1 + 7 = 8 and e2 costs 1 + 3 = 4. e3 has no up stops, so it
		// goes 2 to floor 8, 2 to floor 6 and 3 back up, for 7.
		Assert.assertEquals(e2, SchedulerUtil.getElevatorWithLeastTravelDistanceToFloor(lst, 9, Direction.UP));
		e2.setMotorStatus(Motor.DOWN);
		// Now moving down, e2 costs 2 + 0 + 3 + 0 + 1 = 6, the same as e1's 1 + 5. e3 costs 2 + 2
		// + 1 = 5, so it wins floor 7.
		Assert.assertEquals(e3, SchedulerUtil.getElevatorWithLeastTravelDistanceToFloor(lst, 7, Direction.UP));
		e1.clearDestinations();
		e1.addDestinationFloor(2, Direction.UP);
		// With only stop 2 left, e1 costs 1 + 1 = 2, against 8 for e2 and 7 for e3.
		Assert.assertEquals(e1, SchedulerUtil.getElevatorWithLeastTravelDistanceToFloor(lst, 3, Direction.UP));
		
	}
	
	@Test
	public void TestGetElevatorsPassingByFloor(){
		
		
		e1.setCurrentFloor(1);
		e1.setMotorStatus(Motor.UP);
		e1.addDestinationFloor(5, Direction.UP);
		
		e2.setCurrentFloor(8);
		e2.setMotorStatus(Motor.DOWN);
		e2.addDestinationFloor(2, Direction.DOWN);
		
		e3.setCurrentFloor(10);
		e3.setMotorStatus(Motor.UP);
		e3.addDestinationFloor(15, Direction.UP);
		
		
		List<MetaElevator>expected = new ArrayList<MetaElevator>();
		
		expected.add(e1);
		expected.add(e2);
		
		// Checks only that e2 is in the result. e2 runs down from 8 to 2 over floor 4, while e1
		// and e3 move up and fail the direction check.
		List<MetaElevator>actual = SchedulerUtil.getElevatorsPassingByFloor(lst, 4, Direction.DOWN);
		
		Assert.assertEquals(true, expected.contains(e2) && actual.contains(e2));
		expected = new ArrayList<MetaElevator>();
		
		expected.add(e2);
		
		actual = SchedulerUtil.getElevatorsPassingByFloor(lst, 5, Direction.DOWN);
		
		Assert.assertEquals(true, expected.containsAll(actual) && actual.containsAll(expected));
		
		
		
		expected = new ArrayList<MetaElevator>();
		
		expected.add(e3);
		
		actual = SchedulerUtil.getElevatorsPassingByFloor(lst, 12, Direction.UP);
		

		Assert.assertEquals(true, expected.containsAll(actual) && actual.containsAll(expected));
		
		
		expected = new ArrayList<MetaElevator>();
		
		expected.add(e1);
		
		// e1's leg from 1 to 5 covers floor 2, and e3's leg from 10 to 15 does not.
		actual = SchedulerUtil.getElevatorsPassingByFloor(lst, 2, Direction.UP);
		
		Assert.assertEquals(true, expected.containsAll(actual) && actual.containsAll(expected));
		
		
		expected = new ArrayList<MetaElevator>();
		
		actual = SchedulerUtil.getElevatorsPassingByFloor(lst, 9, Direction.UP);
		
		Assert.assertEquals(true, expected.containsAll(actual) && actual.containsAll(expected));
		
	
		expected = new ArrayList<MetaElevator>();
		
		// Floor 1 is e1's current floor, and the ends of a leg are excluded.
		actual = SchedulerUtil.getElevatorsPassingByFloor(lst, 1, Direction.UP);
		
		Assert.assertEquals(true, expected.containsAll(actual) && actual.containsAll(expected));
		
		expected = new ArrayList<MetaElevator>();
		
		actual = SchedulerUtil.getElevatorsPassingByFloor(lst, 20, Direction.UP);
		
		Assert.assertEquals(true, expected.containsAll(actual) && actual.containsAll(expected));
		
		
	}
	
	@Test
	public void TestIsElevatorPassingByFloor(){
		e1.setCurrentFloor(2);
		e1.addDestinationFloor(5, Direction.UP);
		
		e1.setMotorStatus(Motor.UP);
		
		Assert.assertEquals(true,SchedulerUtil.isElevatorPassingByFloor(e1, 3, Direction.UP));
		Assert.assertEquals(true,SchedulerUtil.isElevatorPassingByFloor(e1, 4, Direction.UP));
		Assert.assertEquals(false,SchedulerUtil.isElevatorPassingByFloor(e1, 1, Direction.UP));
		Assert.assertEquals(false,SchedulerUtil.isElevatorPassingByFloor(e1, 6, Direction.UP));
		// Together with the case for floor 5, shows that both ends of a leg are excluded.
		Assert.assertEquals(false,SchedulerUtil.isElevatorPassingByFloor(e1, 2, Direction.UP));
		Assert.assertEquals(false,SchedulerUtil.isElevatorPassingByFloor(e1, 5, Direction.UP));		
		
		// With stops 5 and 8, floor 3 lies on the first leg and floor 1 on none
		e1.addDestinationFloor(8, Direction.UP);
		Assert.assertEquals(true,SchedulerUtil.isElevatorPassingByFloor(e1, 3, Direction.UP));
		Assert.assertEquals(false,SchedulerUtil.isElevatorPassingByFloor(e1, 1, Direction.UP));
		
	}
	
	@Test
	public void testGetElevatorDistanceToTravelToFloor(){
		// only up destinations
		e1.setMotorStatus(Motor.UP);
		e1.setCurrentFloor(1);
		e1.addDestinationFloor(2, Direction.UP);
		e1.addDestinationFloor(7, Direction.UP);
		
		// The car goes 1 floor to stop 2. The last up stop, 7, is not above 8, so it adds 6 from 2
		// to 8, for 7.
		Assert.assertEquals(7, SchedulerUtil.getElevatorDistanceToTravelToFloor(e1, 8, Direction.UP));
		
		e1.clearDestinations();
		
		// only up destinations
		e1.setCurrentFloor(2);
		e1.addDestinationFloor(7, Direction.UP);
		e1.addDestinationFloor(4, Direction.UP);

		// The car goes 2 floors to stop 4. The last stop, 7, is above floor 1, so it adds 3 to
		// reach 7 and 6 down to 1, for 11.
		Assert.assertEquals(11, SchedulerUtil.getElevatorDistanceToTravelToFloor(e1, 1, Direction.UP));
		
		e1.clearDestinations();
		
		// only two down destinations
		e1.setMotorStatus(Motor.DOWN);
		e1.setCurrentFloor(8);
		e1.addDestinationFloor(2, Direction.DOWN);
		e1.addDestinationFloor(7, Direction.DOWN);

		// Moving down with no up stops: 1 to stop 7. The last stop, 2, is below 6, so it adds 5
		// down to 2 and 4 back up, for 10.
		Assert.assertEquals(10, SchedulerUtil.getElevatorDistanceToTravelToFloor(e1, 6, Direction.UP));
		
		e1.clearDestinations();
		
		// up and down destinations and input direction up
		e1.setCurrentFloor(5);
		e1.addDestinationFloor(7, Direction.UP);
		e1.addDestinationFloor(4, Direction.DOWN);
		e1.addDestinationFloor(2, Direction.DOWN);
		e1.addDestinationFloor(10, Direction.UP);

		// The motor is still DOWN from the case before, so the trip is 1 to 4, 2 to 2, 5 up to 7,
		// 3 to 10 and 2 to 12, for 13.
		Assert.assertEquals(13, SchedulerUtil.getElevatorDistanceToTravelToFloor(e1, 12, Direction.UP));

		
		e1.clearDestinations();
		
		// up and down destinations and input direction down
		
		e1.setMotorStatus(Motor.UP);
		e1.setCurrentFloor(5);
		e1.addDestinationFloor(7, Direction.UP);
		e1.addDestinationFloor(4, Direction.DOWN);
		e1.addDestinationFloor(2, Direction.DOWN);
		e1.addDestinationFloor(10, Direction.UP);

		// Moving up with input DOWN, the trip is 2 to 7, 3 to 10, 6 down to 4, 2 to 2 and 10 up to
		// 12, for 23.
		Assert.assertEquals(23, SchedulerUtil.getElevatorDistanceToTravelToFloor(e1, 12, Direction.DOWN));

		
		e1.clearDestinations();
		
		
		e1.setMotorStatus(Motor.UP);
		e1.setCurrentFloor(1);
		e1.addDestinationFloor(2, Direction.UP);
		e1.addDestinationFloor(7, Direction.UP);
		e1.addDestinationFloor(6, Direction.DOWN);
		e1.addDestinationFloor(15, Direction.DOWN);
		e1.addDestinationFloor(5, Direction.UP);
		
		// Up stops come back ascending and down stops descending, whatever the order they were
		// added in.
		Assert.assertEquals(Arrays.asList(2,5,7),e1.getDestinations(Direction.UP));
		Assert.assertEquals(Arrays.asList(15,6),e1.getDestinations(Direction.DOWN));
		// Input UP ignores the down stops: 1 to stop 2, then, since 7 is not above 9, 7 from 2 to
		// 9, for 8.
		Assert.assertEquals(8, SchedulerUtil.getElevatorDistanceToTravelToFloor(e1, 9, Direction.UP));
		
	}
}
