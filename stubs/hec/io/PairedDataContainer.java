/* Stand-in for the host program's hec.io.PairedDataContainer: one paired data record as read or written. */
package hec.io;

public class PairedDataContainer {
	public String fullName;
	public double[] values;
	public boolean storedAsdoubles;
}
