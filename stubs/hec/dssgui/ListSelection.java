/*
 * Stand-in for the host program's main window: a toolbar over the list of the open file's
 * pathnames. Its main is the host's start: it opens the file named by args[0] and loads the
 * plug-in as the host does.
 */
package hec.dssgui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class ListSelection extends JFrame {
	protected CombinedDataManager dataManager;
	protected JToolBar toolBar = new JToolBar();
	protected JList list;

	public ListSelection(CombinedDataManager dataManager){
		super("DSS file");
		this.dataManager = dataManager;
		Vector pathnames = new Vector();
		dataManager.searchDSSPaths("", pathnames);
		list = new JList(pathnames);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		setSize(500, 400);
	}

	public JToolBar getToolBar(){
		return toolBar;
	}

	public CombinedDataManager getDataManager(){
		return dataManager;
	}

	public Object getSelectedPathnames(){
		return new DataReferenceSet(new Vector(list.getSelectedValuesList()));
	}

	public static void main(String[] args){
		ListSelection window = new ListSelection(new CombinedDataManager(args.length > 0 ? args[0] : null));
		window.setDefaultCloseOperation(EXIT_ON_CLOSE);
		plugins.PrecisionConverter.main(new Object[]{window});
		window.setVisible(true);
	}
}

/* The selected records; not public, as in the host, so the plug-in reads it by reflection. */
class DataReferenceSet {
	protected Vector pathnames;

	DataReferenceSet(Vector pathnames){
		this.pathnames = pathnames;
	}

	public Vector getPathnameSet(){
		return pathnames;
	}
}
