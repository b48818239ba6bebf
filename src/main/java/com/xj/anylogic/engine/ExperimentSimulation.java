package com.xj.anylogic.engine;

import com.xj.anylogic.engine.presentation.Presentation;

/**
 * A simulation experiment: the engine, its presentation and its controller.
 */
public class ExperimentSimulation<ROOT> {
	/** 0 until {@link #start()}, then 1. */
	int mode = 0;
	
	/** The engine of the experiment. */
	private final Engine engine = new Engine();
	
	/** Held while the engine's data is changed. */
	private final Object mutexWrite = new Object();
	
	/** Held while the engine's data is read. */
	private final Object mutexRead = new Object();
	
	/**
	 * Create a new experiment whose presentation is in application mode without a frame.
	 */
	public ExperimentSimulation() {
		this.engine.presentation = new Presentation(Presentation.MODE_APPLICATION, null);
		this.engine.controller = new Controller(this);
	}
	
	/**
	 * Returns the engine of the experiment.
	 */
	public Engine getEngine() {
		return this.engine;
	}
	
	/**
	 * Returns the presentation of the experiment.
	 */
	public Presentation getPresentation() {
		return this.engine.getPresentation();
	}
	
	/**
	 * Returns the object held while the engine's data is changed.
	 */
	public Object getMutexWrite_xjal() {
		return this.mutexWrite;
	}
	
	/**
	 * Returns the object held while the engine's data is read.
	 */
	public Object getMutexRead_xjal() {
		return this.mutexRead;
	}
}
