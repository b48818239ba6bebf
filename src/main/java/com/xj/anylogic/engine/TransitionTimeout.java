package com.xj.anylogic.engine;

/**
 * A statechart transition taken after a timeout.
 */
public class TransitionTimeout extends EventOriginator {
	/**
	 * Create a new timeout transition with the given name.
	 */
	public TransitionTimeout(String name) {
		super(name);
	}
}
