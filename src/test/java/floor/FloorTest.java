package floor;

import java.lang.reflect.Method;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Checks that Floor sorts car buttons around its own floor, 2, into the down and up sets through
 * its private helper.
 */
public class FloorTest {
  private Floor floor;
  private final int floorNumber = 2;

  @Before
  public void setUp() throws Exception {
    floor = new Floor(floorNumber);
  }

  @Test
  public void testAddToRequestedFloors() throws Exception {
    Method addToRequestedFloors = Floor.class.getDeclaredMethod("addToRequestedFloors", int.class);
    addToRequestedFloors.setAccessible(true);

    int floorDown = 1;
    // Floor 1 is below floor 2, so it must land in the down set.
    addToRequestedFloors.invoke(floor, floorDown);
    Assert.assertTrue(floor.getRequestedFloorsDown().contains(floorDown));

    int floorUp = 3;
    // Floor 3 is above floor 2, so it must land in the up set.
    addToRequestedFloors.invoke(floor, floorUp);
    Assert.assertTrue(floor.getRequestedFloorsUp().contains(floorUp));
  }


}
