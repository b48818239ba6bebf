package com.xj.anylogic.engine;

/**
 * An event which occurs when a condition becomes true.
 */
public class EventCondition extends EventOriginator {
	/**
	 * Create a new condition event with the given name.
	 */
	public EventCondition(String name) {
		super(name);
	}
}
