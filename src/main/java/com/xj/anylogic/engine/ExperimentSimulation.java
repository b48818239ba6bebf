package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.monitor.Messages;
import com.xj.anylogic.engine.internal.monitor.MonitorView;
import com.xj.anylogic.engine.presentation.Presentation;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A simulation experiment: the engine, its presentation and its controller.
 */
public class ExperimentSimulation<ROOT> {
	/** 0 until {@link #start()}, then 1. */
	int mode = 0;
	
	/** The engine of the experiment. */
	private final Engine engine = new Engine();
	
	/** The event monitor, created when the user first asks for it. */
	MonitorView monitor;
	
	/** Held while the engine's data is changed. */
	private final Object mutexWrite = new Object();
	
	/** Held while the engine's data is read. */
	private final Object mutexRead = new Object();
	
	/**
	 * Create a new experiment whose presentation is in application mode without a frame.
	 */
	public ExperimentSimulation() {
		this.engine.presentation = new Presentation(Presentation.MODE_APPLICATION, null);
		this.engine.controller = new Controller(this);
	}
	
	/**
	 * Returns the engine of the experiment.
	 */
	public Engine getEngine() {
		return this.engine;
	}
	
	/**
	 * Returns the presentation of the experiment.
	 */
	public Presentation getPresentation() {
		return this.engine.getPresentation();
	}
	
	/**
	 * Returns the object held while the engine's data is changed.
	 */
	public Object getMutexWrite_xjal() {
		return this.mutexWrite;
	}
	
	/**
	 * Returns the object held while the engine's data is read.
	 */
	public Object getMutexRead_xjal() {
		return this.mutexRead;
	}
	
	/**
	 * Starts the experiment: on the event thread, builds the model window with its Run, Pause and
	 * Events buttons, hands the engine to them and shows the window.
	 */
	public void start() {
		SwingUtilities.invokeLater(() -> {
			Utilities.prepareBeforeExperimentStart_xjal(this.getClass());
			JFrame frame = new JFrame(this.getClass().getSimpleName());
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setLayout(new FlowLayout());
			JButton run = new JButton(Messages.runButtonText);
			run.addActionListener(e -> this.engine.controller.run());
			frame.add(run);
			JButton pause = new JButton(Messages.pauseButtonText);
			pause.addActionListener(e -> this.engine.controller.pause());
			frame.add(pause);
			JButton events = new JButton(Messages.eventsButtonText);
			events.addActionListener(e -> this.showMonitor());
			frame.add(events);
			frame.setSize(400, 400);
			frame.setLocationRelativeTo(null);
			this.engine.presentation = new Presentation(Presentation.MODE_APPLICATION, frame);
			this.mode = 1;
			this.engine.controller.mode = 1;
			frame.setVisible(true);
		});
	}
	
	/**
	 * Creates the event monitor once, and shows it when it is not visible.
	 */
	private void showMonitor() {
		if (this.monitor == null) {
			this.monitor = new ExperimentEventQueue(this);
		}
		if (!this.monitor.isMonitorVisible()) {
			this.monitor.showMonitor();
		}
	}
}
