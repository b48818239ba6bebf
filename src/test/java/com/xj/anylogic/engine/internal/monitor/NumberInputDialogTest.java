/*
 * Drives the modal number dialog through its visible components and checks the value it returns. A
 * helper opens the dialog on the event thread, waits for it to show, runs one test step on it, and
 * then collects the answer. The tests cover rejected input, a confirmed value and cancelling.
 */
package com.xj.anylogic.engine.internal.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.engine.MonitorFixture;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The number input dialog's checks and answers.
 */
public class NumberInputDialogTest {
	/**
	 * Shows the dialog with the given minimum, runs the step on it on the event thread, and
	 * returns the dialog's answer.
	 */
	private static double answer(double minimum, Consumer<NumberInputDialog> step) throws Exception {
		CompletableFuture<Double> result = new CompletableFuture<Double>();
		// showDialog runs on the event thread and returns only when the dialog closes, so the
		// future is completed later while the test thread waits in showing and get.
		SwingUtilities.invokeLater(() -> result.complete(NumberInputDialog.showDialog(null, 1, minimum)));
		NumberInputDialog dialog = (NumberInputDialog) MonitorFixture.showing(Messages.numberDialogTitle);
		// invokeAndWait can still run while the modal dialog is open, because a modal dialog keeps
		// dispatching events.
		SwingUtilities.invokeAndWait(() -> step.accept(dialog));
		// The timeout fails the test if the step leaves the dialog open.
		return result.get(5, TimeUnit.SECONDS);
	}
	
	/**
	 * Returns the button with the given text.
	 */
	private static JButton button(NumberInputDialog dialog, String text) {
		return MonitorFixture.find(dialog, JButton.class, b -> text.equals(b.getText()));
	}
	
	@Test
	public void invalidInputShowsErrorAndOkConfirmsValidValue() throws Exception {
		double value = answer(0, dialog -> {
			JTextField field = MonitorFixture.find(dialog, JTextField.class, f -> true);
			JLabel error = MonitorFixture.find(dialog, JLabel.class, l -> Messages.numberDialogError.equals(l.getText()));
			// With minimum 0, the empty text is not a number and -1 lies below the minimum, so
			// each must show the error and disable OK.
			for (String invalid : new String[] {"", "-1"}) {
				field.setText(invalid);
				assertFalse(dialog.checkInput());
				assertTrue(error.isVisible());
				assertFalse(button(dialog, Messages.okButtonText).isEnabled());
			}
			field.setText("2.5");
			assertTrue(dialog.checkInput());
			assertFalse(error.isVisible());
			button(dialog, Messages.okButtonText).doClick();
		});
		assertEquals(2.5, value, 0);
	}
	
	@Test
	public void cancelGivesNaN() throws Exception {
		// Cancel closes the dialog with NaN as its answer.
		assertTrue(Double.isNaN(answer(0, dialog -> button(dialog, Messages.cancelButtonText).doClick())));
	}
}
