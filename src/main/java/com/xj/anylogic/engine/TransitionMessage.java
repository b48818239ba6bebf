package com.xj.anylogic.engine;

/**
 * A statechart transition taken when a message arrives.
 */
public class TransitionMessage extends EventOriginator {
	/**
	 * Create a new message transition with the given name.
	 */
	public TransitionMessage(String name) {
		super(name);
	}
}
