/*
 * Swing action for the number dialog's Cancel button and Escape key; it disposes the dialog
 * leaving confirmed false, so showDialog returns NaN.
 */
package com.xj.anylogic.engine.internal.monitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Action for the "Cancel" button.
final class CancelAction extends AbstractAction {

	private static final long serialVersionUID = -3178192086591016724L;
	private NumberInputDialog dialog;

	CancelAction(NumberInputDialog dialog, String label) {
		super(label);
		this.dialog = dialog;
	}

	@Override public final void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
	}
}
