package com.xj.anylogic.engine.internal.monitor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * When the dialog is first shown, sets the divider location of the split pane and selects
 * the first tab, then removes itself.
 */
final class InitialLayoutListener extends ComponentAdapter {
	private EventMonitor owner;
	
	/**
	 * Create a new listener for showing the given event monitor.
	 */
	InitialLayoutListener(EventMonitor owner) {
		super();
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ComponentAdapter#componentShown(java.awt.event.ComponentEvent)
	 */
	@Override
	public final void componentShown(ComponentEvent e) {
		// Removed on the first show, so later shows keep the divider position the user set.
		this.owner.dialog.removeComponentListener(this);
		// A proportional divider location takes effect only once the pane has a size, which is why
		// this waits until the dialog is shown.
		this.owner.createSplitPane().setDividerLocation(0.8);
		this.owner.createTabs().setSelectedIndex(0);
	}
}
