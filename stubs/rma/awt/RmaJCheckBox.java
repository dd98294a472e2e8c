/* Stand-in for the host program's rma.awt.RmaJCheckBox: the plain Swing check box with that text. */
package rma.awt;

import javax.swing.JCheckBox;

public class RmaJCheckBox extends JCheckBox {
	public RmaJCheckBox(String text){
		super(text);
	}
}
