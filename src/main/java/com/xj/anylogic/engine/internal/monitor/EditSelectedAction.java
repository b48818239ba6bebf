package com.xj.anylogic.engine.internal.monitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Lets the user edit the time of the element in the selected row.
 */
final class EditSelectedAction extends AbstractAction {
	private static final long serialVersionUID = -6607594800808151467L;
	
	/**
	 * Holds the monitor whose selected row is edited.
	 */
	private EventMonitor owner;
	
	/**
	 * Create a new instance with the given name.
	 */
	EditSelectedAction(EventMonitor owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		// All checks, including the relative flag and the selection, are done in
		// editSelectedValue.
		this.owner.editSelectedValue();
	}
}
