package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.monitor.EventMonitor;
import com.xj.anylogic.engine.presentation.Presentation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JFrame;

import org.junit.Assert;

/**
 * Gives the monitor tests the package-private parts of the engine that they set up, and finds
 * the components they drive.
 */
public final class MonitorFixture {
	/**
	 * Gives the experiment a model window and the started modes, then opens its event monitor.
	 */
	public static EventMonitor open(ExperimentSimulation<?> experiment) {
		// The monitor is created only after these fields are set, so it starts with a model window
		// and both modes already at 1.
		experiment.getEngine().presentation = new Presentation(Presentation.MODE_APPLICATION, new JFrame());
		experiment.mode = 1;
		experiment.getEngine().controller.mode = 1;
		return new ExperimentEventQueue(experiment);
	}
	
	/**
	 * Sets the state of the experiment's engine.
	 */
	public static void setState(ExperimentSimulation<?> experiment, int state) {
		experiment.getEngine().state = state;
	}
	
	/**
	 * Returns the first component of the given type inside the container which passes the test,
	 * or null.
	 */
	public static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			// The search is depth-first, so a match nested in an earlier child wins over a later
			// sibling.
			T found = child instanceof Container ? find((Container) child, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
	
	/**
	 * Waits up to five seconds for the condition, and fails when it does not hold.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A hundred tries of 50 ms make the five-second limit. The condition is checked once more
		// after the loop, so success on the last try still passes.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		Assert.assertTrue(condition.getAsBoolean());
	}
	
	/**
	 * Waits for a shown dialog with the given title and returns it.
	 */
	public static Dialog showing(String title) throws InterruptedException {
		// This is a one-element array because the lambda cannot assign a captured local.
		Dialog[] shown = new Dialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// If several showing dialogs share the title, the last one in Window.getWindows()
				// order is kept.
				if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
					shown[0] = (Dialog) window;
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}
}
