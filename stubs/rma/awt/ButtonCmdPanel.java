/*
 * Stand-in for the host program's rma.awt.ButtonCmdPanel: a panel of command buttons picked by flag
 * bits (8 = OK, 4 = Cancel). A click tells each listener, with the button's flag as the event's id.
 */
package rma.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonCmdPanel extends JPanel {
	protected Vector listeners = new Vector();

	public ButtonCmdPanel(int buttons){
		if ((buttons & 8) != 0){
			addButton("OK", 8);
		}
		if ((buttons & 4) != 0){
			addButton("Cancel", 4);
		}
	}

	protected void addButton(String text, int id){
		JButton button = new JButton(text);
		button.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			ActionEvent event = new ActionEvent(ButtonCmdPanel.this, id, text);
			for (int i=0;i<listeners.size();i++){
				((ButtonCmdPanelListener) listeners.elementAt(i)).buttonCmdActionPerformed(event);
			}
		}});
		add(button);
	}

	public void addCmdPanelListener(ButtonCmdPanelListener listener){
		listeners.add(listener);
	}

	public void setApplyAlwaysOn(boolean on){
	}
}
