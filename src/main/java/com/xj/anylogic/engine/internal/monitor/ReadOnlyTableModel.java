package com.xj.anylogic.engine.internal.monitor;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A table model with fixed data; the first column holds classes, the second numbers.
 */
final class ReadOnlyTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 6530239258133744552L;
	/**
	 * The owner argument is never stored in this field.
	 */
	private EventMonitor.MonitorModel owner;
	
	ReadOnlyTableModel(EventMonitor.MonitorModel owner, Vector data, Vector columnNames) {
		super(data, columnNames);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
	 */
	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
	 */
	@Override
	public final Class<?> getColumnClass(int columnIndex) {
		// Column 0 gets the class renderer; reporting Number lets JTable right-align the counts.
		return columnIndex == 0 ? Class.class : Number.class;
	}
}
