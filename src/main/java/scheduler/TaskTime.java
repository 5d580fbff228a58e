/*
 * Records a start time and a later stop time, and returns their difference as a double.
 */
package scheduler;

public class TaskTime {
	private long startTime;
	private long stopTime;
	
	public TaskTime(long startTime){
		this.startTime = startTime;
	}
	
	public void setStopTime(long stopTime){
		this.stopTime = stopTime;
	}
	
	public double getElapsedTime(){
		return stopTime - startTime;
	}
}
