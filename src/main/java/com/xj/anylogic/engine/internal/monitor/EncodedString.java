package com.xj.anylogic.engine.internal.monitor;

/**
 * STAND-IN: takes the place of the decoder of the project's hidden strings, which is not part of
 * this source. It decodes nothing: its text is always the empty string.
 */
public final class EncodedString {
	/**
	 * Create a new string from its encoded form, which is not read.
	 */
	public EncodedString(long[] encoded) {
	}
	
	/**
	 * Returns the empty string.
	 */
	@Override
	public String toString() {
		return "";
	}
}
