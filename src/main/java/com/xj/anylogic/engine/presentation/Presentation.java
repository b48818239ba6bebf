package com.xj.anylogic.engine.presentation;

import javax.swing.JFrame;

/**
 * The presentation of an experiment: its mode and the frame it is shown in.
 */
public class Presentation {
	/** Mode: the experiment runs as a desktop application. */
	public static final int MODE_APPLICATION = 1;
	
	/** The presentation mode. */
	private final int mode;
	
	/** The model window, or null before there is one. */
	private final JFrame frame;
	
	/**
	 * Create a new presentation with the given mode and frame.
	 */
	public Presentation(int mode, JFrame frame) {
		this.mode = mode;
		this.frame = frame;
	}
	
	/**
	 * Returns the presentation mode.
	 */
	public int getMode() {
		return this.mode;
	}
	
	/**
	 * Returns the model window, or null before there is one.
	 */
	public JFrame getFrame() {
		return this.frame;
	}
}
