/*
 * Checks the event queue and the engine's step directly, without starting the experiment or
 * showing any window. Each test gets a fresh engine from a new experiment. The queue helper writes
 * the queue as bracketed groups, one per time, each in ring order, and checks every back link on
 * the way. The tests cover grouping by time, head takeover on removal, FIFO and LIFO selection
 * with the time they leave, and the monitor's refusal without a model window.
 */
package com.xj.anylogic.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.xj.anylogic.engine.internal.monitor.Messages;

import org.junit.Test;

/**
 * The event queue rules and the engine's step.
 */
public class EngineTest {
	/** The engine under test. */
	private final Engine engine = new ExperimentSimulation<Object>().getEngine();
	
	/**
	 * Schedules an event of a new originator with the given name and returns its node.
	 */
	private EventNode schedule(String name, double time) {
		// The cast is needed because scheduleEvent returns Object; each call gets a new
		// originator, so names identify nodes.
		return (EventNode) this.engine.scheduleEvent(new EventTimeout(name), time);
	}
	
	/**
	 * Returns the originator names group by group, each group in ring order, checking the ring
	 * backwards as well.
	 */
	private String queue() {
		StringBuilder text = new StringBuilder();
		for (EventNode head = this.engine.eventQueue.first(); head != null; head = EventList.nextGroup(head)) {
			text.append('[');
			EventNode node = head;
			do {
				// A ring whose prev links disagree with its next links fails here, even when the
				// text would match.
				assertSame(node, node.next.prev);
				text.append(node.originator.getFullName());
				node = node.next;
			} while (node != head);
			text.append(']');
		}
		return text.toString();
	}
	
	@Test
	public void eventsAreGroupedByTimeInSchedulingOrder() {
		this.schedule("b", 2);
		this.schedule("a", 1);
		this.schedule("c", 2);
		this.schedule("d", 0);
		this.schedule("e", 2);
		// Although d was scheduled fourth, its time 0 makes its group first; b, c and e share time
		// 2 in scheduling order.
		assertEquals("[d][a][bce]", this.queue());
		assertEquals(5, this.engine.eventQueue.size());
	}
	
	@Test
	public void removingKeepsGroupsAndOrder() {
		EventNode d = this.schedule("d", 0);
		EventNode a = this.schedule("a", 1);
		EventNode b = this.schedule("b", 2);
		this.schedule("c", 2);
		EventNode e = this.schedule("e", 2);
		this.schedule("f", 3);
		// Removing head b makes c the head of the time-2 group, and c takes over b's link to f's
		// group.
		this.engine.removeEvent(b);
		assertEquals("[d][a][ce][f]", this.queue());
		this.schedule("g", 2);
		this.engine.removeEvent(e);
		assertEquals("[d][a][cg][f]", this.queue());
		this.engine.removeEvent(a);
		assertEquals("[d][cg][f]", this.queue());
		this.engine.removeEvent(d);
		assertEquals("[cg][f]", this.queue());
		assertEquals(3, this.engine.eventQueue.size());
	}
	
	@Test
	public void stepExecutesBySelectionModeAndAdvancesTime() {
		this.schedule("a", 1);
		this.schedule("b", 1);
		this.schedule("c", 1);
		this.schedule("d", 3);
		assertEquals(0, this.engine.time(), 0);
		assertEquals("a", this.engine.step().originator.getFullName());
		assertEquals(1, this.engine.time(), 0);
		this.engine.setEventSelectionMode(Engine.EVENT_SELECTION_LIFO);
		// LIFO takes the head's prev, the group's latest, so c comes before b; d at time 3
		// follows.
		assertEquals("c", this.engine.step().originator.getFullName());
		assertEquals("b", this.engine.step().originator.getFullName());
		assertEquals("d", this.engine.step().originator.getFullName());
		assertNull(this.engine.step());
		assertEquals(3, this.engine.time(), 0);
	}
	
	@Test
	public void monitorIsRefusedWithoutModelWindow() {
		ExperimentSimulation<Object> experiment = new ExperimentSimulation<Object>();
		try {
			// The experiment is never started, so it has no model window; the constructor is
			// expected to throw.
			new ExperimentEventQueue(experiment);
			throw new AssertionError("monitor opened");
		} catch (RuntimeException ex) {
			assertEquals(Messages.monitorUnavailable, ex.getMessage());
		}
	}
}
