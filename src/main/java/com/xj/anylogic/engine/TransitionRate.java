package com.xj.anylogic.engine;

/**
 * A statechart transition taken at a rate.
 */
public class TransitionRate extends EventOriginator {
	/**
	 * Create a new rate transition with the given name.
	 */
	public TransitionRate(String name) {
		super(name);
	}
}
