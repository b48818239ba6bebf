package com.xj.anylogic.engine;

/**
 * An event which occurs after a timeout.
 */
public class EventTimeout extends EventOriginator {
	/**
	 * Create a new timeout event with the given name.
	 */
	public EventTimeout(String name) {
		super(name);
	}
}
