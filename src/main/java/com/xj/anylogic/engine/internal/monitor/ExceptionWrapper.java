package com.xj.anylogic.engine.internal.monitor;

/**
 * Helpers for passing errors on.
 */
public final class ExceptionWrapper {
	/**
	 * Returns an unchecked throwable as it is, and a checked one wrapped in a RuntimeException.
	 */
	public static Throwable wrap(Throwable throwable) {
		if (throwable instanceof RuntimeException || throwable instanceof Error) {
			return throwable;
		}
		return new RuntimeException(throwable);
	}
	
	/**
	 * Warns that the application class is not of the expected type; the launch goes on.
	 */
	public static void handleInvalidApplicationClass() {
		System.err.println("Warning: the application class is not of the expected type");
	}
}
