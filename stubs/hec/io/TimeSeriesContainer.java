/* Stand-in for the host program's hec.io.TimeSeriesContainer: one time series record as read or written. */
package hec.io;

public class TimeSeriesContainer {
	public String fullName;
	public double[] values;
	public boolean irregular;
	public boolean storedAsdoubles;
}
