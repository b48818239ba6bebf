package com.xj.anylogic.engine.internal.monitor;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * The top-level window in which the event monitor is displayed.
 */
final class MonitorDialog extends JDialog {
	private static final long serialVersionUID = 0;
	private EventMonitor owner;
	
	/**
	 * Create a new non-modal dialog attached to the given owner frame.
	 */
	MonitorDialog(EventMonitor owner, Frame frame, String title, boolean modal) {
		// The modal argument is ignored; the dialog is always non-modal.
		super(frame, title, false);
		this.owner = owner;
	}
	
	/**
	 * Hides the monitor when the window is being closed.
	 */
	@Override
	protected final void processWindowEvent(WindowEvent e) {
		// The default handling runs first; since the close operation is DO_NOTHING, hideMonitor is
		// what disposes of the window.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			this.owner.hideMonitor();
		}
	}
}
