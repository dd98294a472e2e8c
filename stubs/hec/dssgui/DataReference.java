/* Stand-in for the host program's hec.dssgui.DataReference: one record of one file. */
package hec.dssgui;

public class DataReference {
	protected String pathname;
	protected String filename;

	public DataReference(String pathname, String filename){
		this.pathname = pathname;
		this.filename = filename;
	}
}
