/*
 * Adds a "Precision" toolbar button to a HEC-DSS list selection window; each click opens a modal
 * dialog that rewrites records so their values switch between single and double precision storage.
 * main wires the button to process, which checks the open file, builds the dialog and blocks until
 * it is hidden. The OK handler gathers pathnames and keeps those whose record type is in the
 * source set. For each kept path it reads a time-series or paired-data container, flips
 * storedAsdoubles, deletes the record and writes the container back. The dia field is shared by
 * process and both button handlers.
 */
package plugins;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.DataReference;
import hec.dssgui.ListSelection;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import rma.awt.ButtonCmdPanel;
import rma.awt.ButtonCmdPanelListener;
import rma.awt.FlatPanelButton;
import rma.awt.RmaJCheckBox;
import rma.awt.RmaJRadioButton;

public class PrecisionConverter {
	/* Converter dialog and the selection list it was started from */
	protected JDialog dia;
	protected ListSelection listSelection;
	
	/**
	 * Printed to standard output each time process starts.
	 */
	protected String _versionID = "1.02, April 2006";
	

/**
 * Called with the list selection window as args[0], not from a command line; the listener captures
 * one PrecisionConverter, so every click reuses it and overwrites its dia field.
 */
public static void main(Object[] args){
	PrecisionConverter plugin = new PrecisionConverter();
   ListSelection listSelection=(ListSelection) args[0];
   FlatPanelButton button = new FlatPanelButton("Precision");
   button.addActionListener(new ActionListener(){
   public void actionPerformed(ActionEvent e){
       plugin.process(listSelection);
   }});
   listSelection.getToolBar().add(button);
}	

protected void process(ListSelection ls){
	this.listSelection = ls;
	String title="Single - Double Precision Converter";
	System.out.println(title + " Plug-in, version "+_versionID);

	/*
	Can we use this plugin with this file?
	*/

	CombinedDataManager dataManager=listSelection.getDataManager();
	// Both checks warn and return before a dialog is built, leaving dia as it was (null on the
	// first call).
	if (!dataManager.fileOpened()){
		JOptionPane.showMessageDialog(listSelection,"HEC-DSS file not open.","Unable to Write",JOptionPane.WARNING_MESSAGE);
		return;
	}

	if (!dataManager.writeAccess()){
		JOptionPane.showMessageDialog(listSelection,"No write access to file.","Unable to Write",JOptionPane.WARNING_MESSAGE);
		return;
	}	

	// The dialog is modal, so setVisible(true) below blocks until a handler hides it; with the
	// null layout every panel and control is placed by absolute bounds inside the fixed 300 by 250
	// window.
	dia = new JDialog(listSelection,title,true);
	dia.getContentPane().setLayout(null);
	dia.setSize(300,250);
	dia.setResizable(false);
	dia.setLocationRelativeTo(listSelection);
	
	JPanel jPanelDirection = new JPanel();
	jPanelDirection.setLayout(null);
	jPanelDirection.setBorder(new EtchedBorder());
	jPanelDirection.setBounds(0, 0, 300, 60);
	jPanelDirection.setFont(new Font("Dialog", Font.PLAIN, 12));
	dia.getContentPane().add(jPanelDirection);
	// Radio buttons for conversion direction
	RmaJRadioButton toSingle = new RmaJRadioButton("To Single Precision");
	jPanelDirection.add(toSingle);
	toSingle.setFont(new Font("Dialog", Font.PLAIN, 12));
	toSingle.setBounds(10, 8, 160, 20);
	
	RmaJRadioButton toDouble = new RmaJRadioButton("To Double Precision");
	jPanelDirection.add(toDouble);
	toDouble.setFont(new Font("Dialog", Font.PLAIN, 12));
	toDouble.setBounds(10, 30, 160, 20);
	
	// The group makes the two choices exclusive; To Single starts selected, so an untouched dialog
	// converts toward single precision.
	ButtonGroup dirGroup = new ButtonGroup();
	dirGroup.add(toSingle);
	dirGroup.add(toDouble);
	
	toSingle.setSelected(true);
	toDouble.setSelected(false);
	
	JPanel jPanelSelection = new JPanel();
	jPanelSelection.setLayout(null);
	jPanelSelection.setBorder(new EtchedBorder());
	jPanelSelection.setBounds(0, 58, 300, 60);
	jPanelSelection.setFont(new Font("Dialog", Font.PLAIN, 12));
	dia.getContentPane().add(jPanelSelection);
	// Radio buttons for path selection
	RmaJRadioButton selectedPaths = new RmaJRadioButton("Selected Pathnames");
	jPanelSelection.add(selectedPaths);
	selectedPaths.setFont(new Font("Dialog", Font.PLAIN, 12));
	selectedPaths.setBounds(10, 8, 160, 20);
	
	RmaJRadioButton allPaths = new RmaJRadioButton("All Pathnames in File");
	jPanelSelection.add(allPaths);
	allPaths.setFont(new Font("Dialog", Font.PLAIN, 12));
	allPaths.setBounds(10, 30, 160, 20);
	
	ButtonGroup selGroup = new ButtonGroup();
	selGroup.add(selectedPaths);
	selGroup.add(allPaths);
	
	selectedPaths.setSelected(true);
	allPaths.setSelected(false);	
	
	JPanel jPanelSqueeze = new JPanel();
	jPanelSqueeze.setLayout(null);
	jPanelSqueeze.setBounds(0, 120, 300, 60);
	jPanelSqueeze.setFont(new Font("Dialog", Font.PLAIN, 12));
	dia.getContentPane().add(jPanelSqueeze);
	
	RmaJCheckBox squeezeCheck = new RmaJCheckBox("Squeeze file on completion");
	jPanelSqueeze.add(squeezeCheck);
	squeezeCheck.setFont(new Font("Dialog", Font.PLAIN, 12));
	squeezeCheck.setBounds(10, 10, 250, 20);
	squeezeCheck.setSelected(true);
	
	// Event IDs other than the two handled in the switch below are ignored.
	ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
	cmdPanel.setApplyAlwaysOn(true);
	cmdPanel.setBounds(0, 180, 280, 30);
	dia.getContentPane().add(cmdPanel);
	cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener(){
	public void buttonCmdActionPerformed(ActionEvent event){
		// 8 = OK, 4 = Cancel
		switch (event.getID()){
		case 8:
		    // The option states are read when OK is pressed, not when the dialog was built.
		    jButtonOk_actionPerformed(listSelection,toSingle.isSelected(),selectedPaths.isSelected(),squeezeCheck.isSelected());
			break;
		case 4:
		   jButtonCancel_actionPerformed();
		   break;
		}
	}});

	// Returns once a handler hides the dialog or the window is closed, then releases it.
	dia.setVisible(true);
	dia.dispose();
}

/**
 * Returns taken after the wait cursor is set restore the old cursor but leave the dialog open, so
 * the user can change options and press OK again; only a run that reaches the end hides it.
 */
protected void jButtonOk_actionPerformed(ListSelection listSelection,boolean single,boolean selected,boolean squeeze){

	CombinedDataManager dataManager=listSelection.getDataManager();
	if (!dataManager.writeAccess()){
		JOptionPane.showMessageDialog(listSelection,"No write access to file.","Unable to Write",JOptionPane.WARNING_MESSAGE);
		return;
	}	
	Cursor oldCursor = dia.getCursor();
	dia.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	Vector pathnames;
	if (selected){
		/*
		The data reference set class isn't public,
		so reflection is used to get its pathnames.
		*/
		Object obj = listSelection.getSelectedPathnames();
		// Any class whose name contains DataReferenceSet is accepted; getMethod with null
		// parameter types finds the no-argument getPathnameSet, and any reflective failure is
		// printed, the cursor restored and the run abandoned.
		if (obj.getClass().getName().indexOf("DataReferenceSet")>-1){
			try {
			Method mthd=obj.getClass().getMethod("getPathnameSet",null);
			mthd.setAccessible(true);
			pathnames=(Vector) mthd.invoke(obj,null);
			}
			catch (Exception e){System.out.println(e);dia.setCursor(oldCursor);return;
			}
		}
		else if (obj instanceof Vector){
			pathnames=(Vector) obj;
		}
		else{
			System.out.println("Unrecoginizable ListSelection class");
			dia.setCursor(oldCursor);
			return;
		}
	}
	else{
		// Pathnames come from searchDSSPaths filling a fresh Vector, not from the selection.
		pathnames=new Vector();
		dataManager.searchDSSPaths("",pathnames);
	}
	
	Vector pathsToConvert=new Vector();
	Vector dataTypes = new Vector();
	// pathsToConvert and dataTypes grow in step, so index i in one matches index i in the other
	// below. The type tested is what zinqir("TYPE") returns right after recordType is called for
	// the same path.
	for (int i=0;i<pathnames.size();i++){
		String path=pathnames.elementAt(i).toString();
		int rtype=dataManager.recordType(path);
		rtype=dataManager.zinqir("TYPE");
		if (single){
		  // To single
			if (rtype==105 ||
				rtype==115 ||
				rtype==205){
				pathsToConvert.add(path);
				dataTypes.add(new Integer(rtype));
			}
		}
		else{
		  // To double
			if (rtype==100 ||
					rtype==110 ||
					rtype==200){
					pathsToConvert.add(path);
				dataTypes.add(new Integer(rtype));
			}
		}
	}
	// With no match the warning is shown and the dialog stays open.
	if (pathsToConvert.size()==0){
		JOptionPane.showMessageDialog(listSelection,"No records match data type to convert from.","No records of type selected",JOptionPane.WARNING_MESSAGE);
		dia.setCursor(oldCursor);
		return;		
	}
	
	String filename=dataManager.DSSFileName();
	int count=0;
	// For example, with three matching paths where the second fails its write, count ends at 2 and
	// the message reads "2 records converted."
	for (int i=0;i<pathsToConvert.size();i++){
		String path=(String) pathsToConvert.elementAt(i);
		int type=((Integer)dataTypes.elementAt(i)).intValue();
		DataReference dataReference=new DataReference(path,filename);
		int stat;
		// Types 100-199 are time series, the rest paired data
		if (type>=100 && type < 200){
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			stat=dataManager.readData(dataReference,tsc);
			if (stat<0){
				continue;
			}
			// Only the storage flag changes; the values read stay in the container and are written
			// back under the new flag.
			if (single)
				tsc.storedAsdoubles=false;
			else
				tsc.storedAsdoubles=true;
			
			// delete takes a Vector of pathnames, here holding just this record.
			Vector del=new Vector(1);
			del.add(path);
			
			// The record is deleted before the container is written back. A failed read, delete or
			// write skips the record without counting it; after a failed write the original, in its
			// own precision, is written back.
			stat=dataManager.delete(del);
			if (stat<0){
				continue;
			}
			stat=dataManager.writeData(tsc);
			if (stat<0){
				tsc.storedAsdoubles=single;
				dataManager.writeData(tsc);
				continue;
			}
		}
		else{
			PairedDataContainer pdc = new PairedDataContainer();
			stat=dataManager.readData(dataReference,pdc);
			if (stat<0){
				continue;
			}
			
			if (single)
				pdc.storedAsdoubles=false;
			else
				pdc.storedAsdoubles=true;

			Vector del=new Vector(1);
			del.add(path);
			
			stat=dataManager.delete(del);
			if (stat<0){
				continue;
			}
			stat=dataManager.writeData(pdc);
			if (stat<0){
				pdc.storedAsdoubles=single;
				dataManager.writeData(pdc);
				continue;
			}
		}
		// Reached only when read, delete and write all returned a non-negative status.
		count++;
	}
	
	StringBuffer mess=new StringBuffer();
	mess.append(count + " records converted.");
	// A squeeze status of 0 is reported as completed, any other value as failed, on a line after
	// the count.
	if (squeeze){
		int stat=dataManager.squeeze();
		mess.append("\n");
		if (stat==0){
			mess.append("Squeeze completed.");			
		}
		else{
			mess.append("Squeeze failed.");			
		}
	}

	dia.setCursor(oldCursor);
	JOptionPane.showMessageDialog(listSelection,mess.toString(),"Precision changed",JOptionPane.INFORMATION_MESSAGE);
	// Hiding the dialog lets the blocked setVisible in process return, which then disposes it.
	dia.setVisible(false);

}


/**
 * process resumes and disposes the dialog without converting anything.
 */
protected void jButtonCancel_actionPerformed(){
	dia.setVisible(false);
}

}
