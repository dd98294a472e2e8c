/* Stand-in for the host program's rma.awt.ButtonCmdPanelListener: told of each click in a ButtonCmdPanel. */
package rma.awt;

import java.awt.event.ActionEvent;

public interface ButtonCmdPanelListener {
	void buttonCmdActionPerformed(ActionEvent event);
}
