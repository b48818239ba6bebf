package com.xj.anylogic.engine;

/**
 * Runs and pauses the engine of an experiment.
 */
public class Controller {
	/** The experiment whose engine is controlled. */
	private final ExperimentSimulation<?> experiment;
	
	/** 0 until the experiment is started, then 1. */
	volatile int mode = 0;
	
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
}
