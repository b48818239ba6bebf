package com.xj.anylogic.engine.internal.monitor;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Changes which menu options can be selected before the menu is shown.
 */
final class PopupMenuHandler implements PopupMenuListener {
	private EventMonitor owner;
	private final JCheckBoxMenuItem item;
	
	PopupMenuHandler(EventMonitor owner, JCheckBoxMenuItem item) {
		this.owner = owner;
		this.item = item;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
	 */
	public final void popupMenuCanceled(PopupMenuEvent e) {
		// Nothing happens if user cancels the menu
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
	 */
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Nothing happens when the menu becomes invisible
	}
	
	/**
	 * Prepare the menu to show actions which are available based on the current table selection state.
	 */
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		JTable table = this.owner.getEventTable();
		// The table model is a RowTableModel, never a MonitorModel, so this always disables the
		// action; it is also not added to the menu.
		this.owner.showEventsAction.setEnabled(table.getSelectedRow() >= 0 && table.getModel() instanceof EventMonitor.MonitorModel<?> && ((EventMonitor.MonitorModel<?>)table.getModel()).isAtBase(table.getSelectedRow()) && !((EventMonitor.MonitorModel<?>)table.getModel()).isCurrent(table.getSelectedRow()));
		// Editing is offered whenever a row is selected; editSelectedValue repeats its own checks.
		this.owner.editAction.setEnabled(table.getSelectedRow() >= 0);
		// The check box is synced from the flag because the flag can change outside the menu.
		this.item.setSelected(this.owner.relative);
	}
}
