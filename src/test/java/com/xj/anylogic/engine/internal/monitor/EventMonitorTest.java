/*
 * Checks the snapshots that the event monitor builds from the engine's queue. Each test schedules
 * events straight on the engine and calls createModel for a fresh snapshot. It then reads counts,
 * time-ordered items, the current event or whether edits are allowed.
 */
package com.xj.anylogic.engine.internal.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventOriginator;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.ExperimentSimulation;
import com.xj.anylogic.engine.MonitorFixture;
import com.xj.anylogic.engine.TransitionCondition;

import java.util.Map;

import org.junit.Test;

/**
 * The snapshots which the event monitor builds over the engine's queue.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class EventMonitorTest {
	/** The experiment whose engine is monitored. */
	private final ExperimentSimulation<Object> experiment = new ExperimentSimulation<Object>();
	
	/** The engine of the experiment. */
	private final Engine engine = this.experiment.getEngine();
	
	/** The monitor under test. */
	private final EventMonitor monitor = MonitorFixture.open(this.experiment);
	
	/**
	 * Returns the count under the given key.
	 */
	private static int count(Map<?, ?> counts, Class<?> key) {
		// The null key holds the total over all types, as these tests read it.
		return ((Number) counts.get(key)).intValue();
	}
	
	@Test
	public void snapshotCountsPerTypeWithTotals() {
		EventTimeout a = new EventTimeout("a");
		this.engine.scheduleEvent(a, 5);
		this.engine.scheduleEvent(new EventTimeout("b"), 2);
		this.engine.scheduleEvent(new TransitionCondition("c"), 1);
		// Scheduling a again at time 1 keeps both entries, so EventTimeout counts 3 (a twice plus
		// b) and the total is 5.
		this.engine.scheduleEvent(a, 1);
		this.engine.scheduleEvent(new EventOriginator("plain") {}, 3);
		EventMonitor.MonitorModel model = this.monitor.createModel();
		assertFalse(model.isActive);
		assertEquals(3, count(model.getCounts(), EventTimeout.class));
		assertEquals(1, count(model.getCounts(), TransitionCondition.class));
		// The anonymous originator subclass is expected under DynamicEvent, not its own class.
		assertEquals(1, count(model.getCounts(), DynamicEvent.class));
		assertEquals(5, count(model.getCounts(), null));
		// State counts go by originator: a and b give 2, and all four originators give a total of
		// 4.
		assertEquals(2, count(model.getStateCounts(), EventTimeout.class));
		assertEquals(4, count(model.getStateCounts(), null));
		assertEquals(4, model.getOriginators().size());
		double[] times = {1, 1, 2, 3, 5};
		for (int i = 0; i < times.length; i++) {
			assertEquals(times[i], model.valueAt(i), 0);
		}
		// c and a's second entry tie at time 1, and c, scheduled first, is expected first.
		assertEquals("c", model.originatorOf(model.getItems().get(0)).getFullName());
	}
	
	/**
	 * Returns the originator of the event which the snapshot marks as current, or null.
	 */
	private EventOriginator current(int selectionMode) {
		this.engine.setEventSelectionMode(selectionMode);
		EventMonitor.MonitorModel model = this.monitor.createModel();
		return model.currentValue == null ? null : model.originatorOf(model.currentValue);
	}
	
	@Test
	public void currentEventFollowsSelectionMode() {
		EventTimeout x = new EventTimeout("x");
		EventTimeout y = new EventTimeout("y");
		// x and y tie at time 0, so the mode decides: FIFO gives x, scheduled first, LIFO gives y,
		// and random marks none.
		this.engine.scheduleEvent(x, 0);
		this.engine.scheduleEvent(new EventTimeout("z"), 4);
		this.engine.scheduleEvent(y, 0);
		assertSame(x, this.current(Engine.EVENT_SELECTION_FIFO));
		assertSame(y, this.current(Engine.EVENT_SELECTION_LIFO));
		assertNull(this.current(Engine.EVENT_SELECTION_RANDOM));
	}
	
	@Test
	public void runningSnapshotListsAtMostHundredAndRefusesEdits() {
		for (int i = 0; i < 150; i++) {
			this.engine.scheduleEvent(new EventTimeout("e" + i), 10 + i);
		}
		MonitorFixture.setState(this.experiment, Engine.RUNNING);
		EventMonitor.MonitorModel model = this.monitor.createModel();
		assertTrue(model.isActive);
		// The list stops at 100 items while the total counts all 150; with the engine running the
		// edit is refused and the first time stays 10.
		assertEquals(100, model.getItems().size());
		assertEquals(150, count(model.getCounts(), null));
		assertFalse(model.trySetValue(0, 500));
		assertEquals(10, this.monitor.createModel().valueAt(0), 0);
	}
	
	@Test
	public void editMovesEventInEngineQueue() {
		EventTimeout a = new EventTimeout("a");
		this.engine.scheduleEvent(a, 1);
		this.engine.scheduleEvent(new EventTimeout("b"), 2);
		// Moving a from 1 to 7 puts it after b at 2, and the total stays 2, so the event is moved
		// rather than added.
		assertTrue(this.monitor.createModel().trySetValue(0, 7));
		EventMonitor.MonitorModel model = this.monitor.createModel();
		assertEquals(2, count(model.getCounts(), null));
		assertEquals(7, model.valueAt(1), 0);
		assertSame(a, model.originatorOf(model.getItems().get(1)));
	}
}
