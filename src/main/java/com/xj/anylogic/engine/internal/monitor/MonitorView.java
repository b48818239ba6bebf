package com.xj.anylogic.engine.internal.monitor;

/**
 * A monitor window which the experiment shows and the controller wakes.
 */
public interface MonitorView {
	/**
	 * Displays the monitor and starts updating it.
	 */
	void showMonitor();
	
	/**
	 * Stops the updates and closes the monitor.
	 */
	void hideMonitor();
	
	/**
	 * Wakes the monitor so that it is refreshed at once.
	 */
	void pauseUpdates();
	
	/**
	 * Returns true while the monitor is shown.
	 */
	boolean isMonitorVisible();
}
