package com.xj.anylogic.engine;

/**
 * Runs and pauses the engine of an experiment.
 */
public class Controller {
	/** The experiment whose engine is controlled. */
	private final ExperimentSimulation<?> experiment;
	
	/** 0 until the experiment is started, then 1. */
	volatile int mode = 0;
	
	/** The thread which executes the events, or null while the engine is idle. */
	private volatile Thread runner;
	
	/**
	 * Create a new controller for the given experiment.
	 */
	Controller(ExperimentSimulation<?> experiment) {
		this.experiment = experiment;
	}
	
	/**
	 * Returns 0 until the experiment hands the engine to the window's buttons, then 1.
	 */
	public int getMode() {
		return this.mode;
	}
	
	/**
	 * Sets the engine running and executes its events on a thread of its own; does nothing while
	 * running.
	 */
	public synchronized void run() {
		if (this.runner == null) {
			this.runner = new Thread(this::execute, "Controller");
			this.setState(Engine.RUNNING);
			this.runner.start();
		}
	}
	
	/**
	 * Stops executing events and sets the engine idle; does nothing while idle.
	 */
	public synchronized void pause() {
		if (this.runner != null) {
			this.runner = null;
			this.setState(Engine.IDLE);
			this.notifyAll();
		}
	}
	
	/**
	 * Sets the engine state and wakes the open monitor.
	 */
	private void setState(int state) {
		this.experiment.getEngine().state = state;
		if (this.experiment.monitor != null) {
			this.experiment.monitor.pauseUpdates();
		}
	}
	
	/**
	 * Executes the events in real time, one model time unit per second, until the queue is empty
	 * or the engine is paused.
	 */
	private void execute() {
		Engine engine = this.experiment.getEngine();
		long start = System.currentTimeMillis();
		double from = engine.time();
		while (this.runner == Thread.currentThread()) {
			long delay;
			synchronized (this.experiment.getMutexWrite_xjal()) {
				synchronized (this.experiment.getMutexRead_xjal()) {
					EventNode next = engine.eventQueue.first();
					if (next == null) {
						this.pause();
						return;
					}
					delay = (long) ((next.time - from) * 1000 - (System.currentTimeMillis() - start));
					if (delay <= 0 && this.runner == Thread.currentThread()) {
						engine.step();
					}
				}
			}
			synchronized (this) {
				if (delay > 0 && this.runner == Thread.currentThread()) {
					try {
						this.wait(delay);
					} catch (InterruptedException ex) {
						// The loop checks whether to go on
					}
				}
			}
		}
	}
}
