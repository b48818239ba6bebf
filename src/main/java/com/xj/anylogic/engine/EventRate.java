package com.xj.anylogic.engine;

/**
 * An event which occurs at a rate.
 */
public class EventRate extends EventOriginator {
	/**
	 * Create a new rate event with the given name.
	 */
	public EventRate(String name) {
		super(name);
	}
}
