/*
 * Carries the setup values as one serializable message: floor count, elevator count, the floor
 * move time and the door operation delay.
 */
package communication.messages;

public class InitializeMessage implements Message {

    private static final long serialVersionUID = -2386545360200541825L;
    private int numFloors;
    private int numElevators;
    /**
     * Both timing values are plain ints, and no unit is fixed here; the test passes 3000 for each
     * of them.
     */
    private int floorMoveTime;
    private int doorOperationDelay;

    public InitializeMessage(int numFloors, int numElevators, int floorMoveTime, int doorOperationDelay) {
        this.numFloors = numFloors;
        this.numElevators = numElevators;
        this.floorMoveTime=floorMoveTime;
        this.doorOperationDelay=doorOperationDelay;
    }

    public int getNumFloors() {
        return numFloors;
    }

    public int getNumElevators() {
        return numElevators;
    }

    public int getFloorMoveTime(){ return floorMoveTime; }

    public int getDoorOperationDelay(){return doorOperationDelay; }
}
