package dlv.dlvme;

/**
 * Interface for reading from sensors 
 */
public interface SensorReader {
	
	/*
	 * Method to be implemented by every Sensors
	 */
	public ASPData readGps();

}
