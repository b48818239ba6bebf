package com.xj.anylogic.engine;

import static com.xj.anylogic.engine.MonitorFixture.find;
import static com.xj.anylogic.engine.MonitorFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.engine.internal.monitor.Messages;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The experiment as a user starts it: the model window's buttons and the event monitor.
 */
public class ExperimentSimulationTest {
	/** Fails a test whose closing hangs the event thread, instead of the whole run. */
	@Rule
	public final Timeout timeout = Timeout.seconds(30);
	
	/** The experiment under test. */
	private final ExperimentSimulation<Object> experiment = new ExperimentSimulation<Object>();
	
	/** The engine of the experiment. */
	private final Engine engine = this.experiment.getEngine();
	
	/** The model window. */
	private JFrame frame;
	
	/** The event monitor's dialog. */
	private JDialog dialog;
	
	/** The event monitor's event table. */
	private JTable table;
	
	/**
	 * Schedules an event of a new originator with the given name.
	 */
	private void schedule(String name, double time) {
		this.engine.scheduleEvent(new EventTimeout(name), time);
	}
	
	/**
	 * Presses the model window's button with the given text.
	 */
	private void press(String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(this.frame, JButton.class, b -> text.equals(b.getText())).doClick());
	}
	
	/**
	 * Starts the experiment, presses Events and waits until the monitor lists the queue.
	 */
	private void openMonitor() throws Exception {
		this.experiment.start();
		SwingUtilities.invokeAndWait(() -> {});
		this.frame = this.experiment.getPresentation().getFrame();
		this.press(Messages.eventsButtonText);
		this.dialog = (JDialog) this.frame.getOwnedWindows()[0];
		this.table = find(this.dialog, JTable.class, t -> t.getColumnCount() == 3);
		waitFor(() -> this.table.getRowCount() == this.engine.eventQueue.size());
		// Lets the update thread reach its wait, so that the next change of state wakes it
		Thread.sleep(100);
	}
	
	/**
	 * Returns true when the monitor's title and glass pane show the given activity.
	 */
	private boolean showsActive(boolean active) {
		String title = active ? Messages.monitorTitle + Messages.activeTitleSuffix : Messages.monitorTitle;
		return title.equals(this.dialog.getTitle()) && this.dialog.getRootPane().getGlassPane().isVisible() == active;
	}
	
	/**
	 * Returns true when the monitor sits against the right side of the model window, level with it.
	 */
	private boolean dockedRight() {
		return this.dialog.getX() == this.frame.getX() + this.frame.getWidth() && this.dialog.getY() == this.frame.getY();
	}
	
	@After
	public void close() throws Exception {
		this.engine.getController().pause();
		SwingUtilities.invokeAndWait(() -> {
			this.experiment.monitor.hideMonitor();
			this.frame.dispose();
		});
	}
	
	@Test
	public void eventsButtonOpensMonitorWithScheduledEvents() throws Exception {
		this.schedule("a", 1);
		this.schedule("b", 2);
		this.openMonitor();
		assertTrue(this.dialog.isVisible());
		assertEquals("a", ((EventOriginator) this.table.getValueAt(0, 1)).getFullName());
		assertNotNull(find(this.dialog, JLabel.class, l -> String.format(Messages.eventCountFormat, 2).equals(l.getText())));
	}
	
	@Test
	public void runExecutesInTimeOrderAndPauseStopsIt() throws Exception {
		this.schedule("a", 0.2);
		this.schedule("b", 0.4);
		this.schedule("c", 1.5);
		this.openMonitor();
		this.press(Messages.runButtonText);
		waitFor(() -> this.engine.eventQueue.size() == 1);
		assertEquals(0.4, this.engine.time(), 0);
		assertEquals(Engine.RUNNING, this.engine.getState());
		waitFor(() -> this.showsActive(true));
		this.press(Messages.pauseButtonText);
		assertEquals(Engine.IDLE, this.engine.getState());
		waitFor(() -> this.showsActive(false));
		assertEquals(1, this.engine.eventQueue.size());
		this.press(Messages.runButtonText);
		waitFor(() -> this.engine.getState() == Engine.IDLE);
		assertEquals(0, this.engine.eventQueue.size());
		assertEquals(1.5, this.engine.time(), 0);
	}
	
	@Test
	public void doubleClickWhilePausedGivesEventNewTime() throws Exception {
		this.schedule("a", 5);
		this.schedule("b", 10);
		this.openMonitor();
		SwingUtilities.invokeLater(() -> this.table.dispatchEvent(
				new MouseEvent(this.table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
		Dialog input = MonitorFixture.showing(Messages.numberDialogTitle);
		SwingUtilities.invokeAndWait(() -> {
			find(input, JTextField.class, f -> true).setText("15");
			find(input, JButton.class, b -> Messages.okButtonText.equals(b.getText())).doClick();
		});
		waitFor(() -> this.engine.eventQueue.first().originator.getFullName().equals("b"));
		EventNode moved = EventList.nextGroup(this.engine.eventQueue.first());
		assertEquals("a", moved.originator.getFullName());
		assertEquals(15, moved.time, 0);
		assertEquals(2, this.engine.eventQueue.size());
	}
	
	@Test
	public void checkItemSwitchesTimeColumnToModelTime() throws Exception {
		this.schedule("a", 1);
		this.schedule("b", 5);
		this.engine.step();
		this.openMonitor();
		assertEquals(Messages.remainingTimeColumnTitle, this.table.getColumnName(2));
		assertEquals(4.0, this.table.getValueAt(0, 2));
		SwingUtilities.invokeAndWait(() -> {
			this.table.dispatchEvent(new MouseEvent(this.table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			find(menu, JCheckBoxMenuItem.class, i -> true).doClick();
		});
		assertEquals(Messages.timeColumnTitle, this.table.getColumnName(2));
		assertEquals(5.0, this.table.getValueAt(0, 2));
	}
	
	@Test
	public void monitorDocksFollowsSnapsAndDetaches() throws Exception {
		this.schedule("a", 1);
		this.openMonitor();
		waitFor(this::dockedRight);
		assertEquals(this.frame.getHeight(), this.dialog.getHeight());
		SwingUtilities.invokeAndWait(() -> this.frame.setLocation(this.frame.getX() + 30, this.frame.getY() + 20));
		waitFor(this::dockedRight);
		// Moves of the dialog are ignored for 500 ms after the owner moved
		Thread.sleep(600);
		SwingUtilities.invokeAndWait(() -> this.dialog.setLocation(this.dialog.getX() + 15, this.dialog.getY() + 5));
		waitFor(this::dockedRight);
		// Lets the window system report the moves so far before the next drag
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> this.dialog.setLocation(this.dialog.getX() + 100, this.dialog.getY()));
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> this.frame.setLocation(this.frame.getX() - 30, this.frame.getY()));
		Thread.sleep(300);
		assertEquals(this.frame.getX() + this.frame.getWidth() + 130, this.dialog.getX());
	}
	
	@Test
	public void closingWhileRunningStopsUpdatesAndEventsReopens() throws Exception {
		this.schedule("a", 1);
		this.schedule("b", 60);
		this.openMonitor();
		this.press(Messages.runButtonText);
		waitFor(() -> this.showsActive(true));
		CompletableFuture<Void> closed = new CompletableFuture<Void>();
		SwingUtilities.invokeLater(() -> {
			try {
				// The update thread's next refresh waits for the event thread meanwhile
				Thread.sleep(700);
			} catch (InterruptedException ex) {
				// Closes at once
			}
			this.dialog.dispatchEvent(new WindowEvent(this.dialog, WindowEvent.WINDOW_CLOSING));
			closed.complete(null);
		});
		closed.get(5, TimeUnit.SECONDS);
		assertFalse(this.dialog.isDisplayable());
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().endsWith("$UpdateThread")));
		this.press(Messages.eventsButtonText);
		assertSame(this.dialog, this.frame.getOwnedWindows()[0]);
		assertTrue(this.dialog.isVisible());
	}
}
