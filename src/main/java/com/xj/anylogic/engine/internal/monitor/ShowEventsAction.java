package com.xj.anylogic.engine.internal.monitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.table.TableModel;

/**
 * Action on the selected row of the event table; it only reads the selection.
 */
final class ShowEventsAction extends AbstractAction {
	private static final long serialVersionUID = 8872206237874473629L;
	
	private EventMonitor owner;
	
	/**
	 * Create a new instance with the given name.
	 */
	ShowEventsAction(EventMonitor owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		// The event table model is a RowTableModel, not a MonitorModel, so this test fails and the
		// action has no effect.
		TableModel model = this.owner.getEventTable().getModel();
		if (model instanceof EventMonitor.MonitorModel<?>) {
			// The result is discarded; nothing is changed by this action.
			this.owner.getEventTable().getSelectedRow();
		}
	}
}
