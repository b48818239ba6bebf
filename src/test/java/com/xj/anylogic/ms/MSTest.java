package com.xj.anylogic.ms;

import org.junit.Test;

/**
 * The launcher, whose hidden application base class is not part of this source.
 */
public class MSTest {
	@Test(expected = ClassNotFoundException.class)
	public void launchEndsInClassNotFound() throws Throwable {
		// The test passes only when main, given this class's name, throws ClassNotFoundException.
		MS.main(new String[] {MSTest.class.getName()});
	}
}
