package dlv.dlvme;

/**
 * 
 * Abstract class for processing a stream of data
 *
 */
public abstract  class DataStreamProcessor {
	SensorReader sensorReader;
	ASPData partialResults;
	/**
	 * getPartialResults returns the field, not the argument passed here.
	 */
	public abstract void processSensorsData(ASPData partialResults, int time);
	
	public ASPData getPartialResults() { 
		return partialResults;
	}
}
