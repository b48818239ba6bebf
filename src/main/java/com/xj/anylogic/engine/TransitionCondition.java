package com.xj.anylogic.engine;

/**
 * A statechart transition taken when a condition becomes true.
 */
public class TransitionCondition extends EventOriginator {
	/**
	 * Create a new condition transition with the given name.
	 */
	public TransitionCondition(String name) {
		super(name);
	}
}
