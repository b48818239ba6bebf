package com.xj.anylogic.engine;

/**
 * A model element which schedules events in the engine's event queue.
 */
public abstract class EventOriginator {
	/** The name under which the element is shown. */
	private final String name;
	
	/**
	 * Create a new originator with the given name.
	 */
	protected EventOriginator(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the name given to the constructor.
	 */
	public String getFullName() {
		return this.name;
	}
}
