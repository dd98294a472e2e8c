/* Stand-in for the host program's rma.awt.RmaJRadioButton: the plain Swing radio button with that text. */
package rma.awt;

import javax.swing.JRadioButton;

public class RmaJRadioButton extends JRadioButton {
	public RmaJRadioButton(String text){
		super(text);
	}
}
