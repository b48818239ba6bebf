package com.xj.anylogic.engine;

import javax.swing.UIManager;

/**
 * Helpers for starting an experiment.
 */
public class Utilities {
	/**
	 * Sets the platform look and feel before the first window is built; failures are ignored.
	 */
	public static void prepareBeforeExperimentStart_xjal(Class<?> experimentClass) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			// The default look and feel stays
		}
	}
}
