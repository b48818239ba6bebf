package com.xj.anylogic.engine;

/**
 * An event scheduled by the model at a time of its own choosing.
 */
public class DynamicEvent extends EventOriginator {
	/**
	 * Create a new dynamic event with the given name.
	 */
	public DynamicEvent(String name) {
		super(name);
	}
}
