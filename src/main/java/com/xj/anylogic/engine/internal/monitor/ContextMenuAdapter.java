package com.xj.anylogic.engine.internal.monitor;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Handles clicks on the table which can lead to opening the popup menu.
 */
final class ContextMenuAdapter extends EventMonitor.ClearSelectionAdapter {
	private EventMonitor owner;
	
	ContextMenuAdapter(EventMonitor owner, JTable table) {
		super(table);
		this.owner = owner;
	}
	
	/**
	 * If the user clicks the right mouse button, display the context menu.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
		// Unlike TableMouseAdapter, the selection is not changed, because the click is outside any
		// row.
		if (SwingUtilities.isRightMouseButton(e)) {
			this.owner.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
