package com.xj.anylogic.engine.internal.monitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JTable;

/**
 * Toggles how the times in the event table are shown.
 */
final class RelativeAction extends AbstractAction {
	private static final long serialVersionUID = 5113947882791704283L;
	
	private EventMonitor owner;
	
	/**
	 * Create a new instance with the given name.
	 */
	RelativeAction(EventMonitor owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		// The state of the check box item is read, so this must be triggered from a JMenuItem, or
		// the cast fails.
		boolean value = ((JMenuItem)e.getSource()).isSelected();
		this.applyRelative(value);
	}
	
	/**
	 * Stores the toggle state and redraws the event table, keeping its column widths.
	 */
	private void applyRelative(boolean value) {
		// Set before the table is redrawn, so the new column header and values already reflect it.
		this.owner.relative = value;
		
		JTable table = this.owner.getEventTable();
		int iconWidth = table.getColumnModel().getColumn(table.convertColumnIndexToView(EventMonitor.ICON_COLUMN)).getWidth();
		int originatorWidth = table.getColumnModel().getColumn(table.convertColumnIndexToView(EventMonitor.ORIGINATOR_COLUMN)).getWidth();
		int timeWidth = table.getColumnModel().getColumn(table.convertColumnIndexToView(EventMonitor.TIME_COLUMN)).getWidth();
		this.owner.model.rowModel.fireTableDataChanged();
		// A structure change rebuilds the columns, so the time column header is renamed; it also
		// resets the widths, which is why they are saved above and restored below.
		this.owner.model.rowModel.fireTableStructureChanged();
		table.getColumnModel().getColumn(table.convertColumnIndexToView(EventMonitor.ICON_COLUMN)).setPreferredWidth(iconWidth);
		table.getColumnModel().getColumn(table.convertColumnIndexToView(EventMonitor.ORIGINATOR_COLUMN)).setPreferredWidth(originatorWidth);
		table.getColumnModel().getColumn(table.convertColumnIndexToView(EventMonitor.TIME_COLUMN)).setPreferredWidth(timeWidth);
	}
}
