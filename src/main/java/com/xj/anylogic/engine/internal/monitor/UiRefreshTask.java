package com.xj.anylogic.engine.internal.monitor;

/**
 * A {@link Runnable} object which updates the event table with the content of the model passed in the
 * constructor when run in the UI thread.
 */
final class UiRefreshTask implements Runnable {
	private EventMonitor owner;
	
	private final EventMonitor.MonitorModel model;
	
	/**
	 * Create a new instance which updates the given monitor with the information in the given model.
	 */
	UiRefreshTask(EventMonitor owner, EventMonitor.MonitorModel model) {
		this.owner = owner;
		this.model = model;
	}
	
	/**
	 * Update the monitor with the model set in the constructor.
	 */
	public final void run() {
		// Runs on the event thread through invokeAndWait, which is the only caller setModel
		// expects.
		this.owner.setModel(this.model);
	}
}
