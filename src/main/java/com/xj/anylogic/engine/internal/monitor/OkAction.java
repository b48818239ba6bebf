/*
 * Swing action for the number dialog's OK button and Enter key; it closes the dialog only for a
 * valid entry.
 */
package com.xj.anylogic.engine.internal.monitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Action for the "Ok" button.
final class OkAction extends AbstractAction {

	private static final long serialVersionUID = 6565586174118303000L;
	private NumberInputDialog dialog;

	OkAction(NumberInputDialog dialog, String label) {
		super(label);
		this.dialog = dialog;
	}

	/**
	 * Setting confirmed makes showDialog return the parsed value rather than NaN.
	 */
	@Override public final void actionPerformed(ActionEvent e) {
		// checking input validity
		if (!this.dialog.checkInput()) 
			return;
		
		// confirming
		this.dialog.confirmed = true;
		this.dialog.dispose();
	}
}
