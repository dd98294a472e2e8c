/* Stand-in for the host program's rma.awt.FlatPanelButton: the plain Swing button with that text. */
package rma.awt;

import javax.swing.JButton;

public class FlatPanelButton extends JButton {
	public FlatPanelButton(String text){
		super(text);
	}
}
