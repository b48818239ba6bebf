package com.xj.anylogic.engine.internal.monitor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Handles clicks on the table which can lead to editing or opening the popup menu.
 */
final class TableMouseAdapter extends MouseAdapter {
	private EventMonitor owner;
	
	TableMouseAdapter(EventMonitor owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * On a left double click, select the row under the mouse pointer and edit its value;
	 * on a right click, select the row and then display the context menu.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
			// The row is selected before editing, since editSelectedValue acts on the selection.
			TableMouseAdapter.selectRowAt(e);
			this.owner.editSelectedValue();
		} else if (SwingUtilities.isRightMouseButton(e)) {
			TableMouseAdapter.selectRowAt(e);
			this.owner.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	private static void selectRowAt(MouseEvent e) {
		JTable table = (JTable)e.getComponent();
		// rowAtPoint returns -1 below the last row, where the selection is cleared.
		int row = table.rowAtPoint(e.getPoint());
		if (row < 0) {
			table.clearSelection();
		} else {
			table.getSelectionModel().setSelectionInterval(row, row);
		}
	}
}
