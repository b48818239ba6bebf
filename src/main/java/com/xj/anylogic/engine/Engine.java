package com.xj.anylogic.engine;

import com.xj.anylogic.engine.presentation.Presentation;

import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

/**
 * The discrete-event engine: the event queue, the model time and the run state.
 */
public class Engine {
	/** State: the engine is not executing events. */
	public static final int IDLE = 0;
	
	/** State: the controller is executing events. */
	public static final int RUNNING = 1;
	
	/** Simultaneous events are executed in the order they were scheduled. */
	public static final int EVENT_SELECTION_FIFO = 0;
	
	/** Simultaneous events are executed latest scheduled first. */
	public static final int EVENT_SELECTION_LIFO = 1;
	
	/** Simultaneous events are executed in random order. */
	public static final int EVENT_SELECTION_RANDOM = 2;
	
	/** The pending events. */
	final EventList eventQueue = new EventList();
	
	/** Every originator ever scheduled, in the order of its first event. */
	final Set<EventOriginator> eventOriginators = new LinkedHashSet<EventOriginator>();
	
	/** The presentation of the experiment. */
	Presentation presentation;
	
	/** The controller which runs and pauses the engine. */
	Controller controller;
	
	/** The current state, {@link #IDLE} or {@link #RUNNING}. */
	volatile int state = IDLE;
	
	/** The time of the last executed event. */
	private double time = 0;
	
	/** Chooses among simultaneous events for {@link #EVENT_SELECTION_RANDOM}. */
	private final Random random = new Random();
	
	/**
	 * Returns the current model time: 0 at start, then the time of the last executed event.
	 */
	public double time() {
		return this.time;
	}
	
	/**
	 * Returns the current state, {@link #IDLE} or {@link #RUNNING}.
	 */
	public int getState() {
		return this.state;
	}
	
	/**
	 * Returns the pending events.
	 */
	EventList getEventQueue() {
		return this.eventQueue;
	}
	
	/**
	 * Returns the presentation of the experiment.
	 */
	public Presentation getPresentation() {
		return this.presentation;
	}
	
	/**
	 * Returns the controller which runs and pauses the engine.
	 */
	public Controller getController() {
		return this.controller;
	}
	
	/**
	 * Schedules an event of the given originator at the given time and returns its node.
	 */
	public Object scheduleEvent(EventOriginator originator, double time) {
		EventNode node = new EventNode(originator, time);
		this.eventQueue.add(node);
		this.eventOriginators.add(originator);
		return node;
	}
	
	/**
	 * Removes the given event from the queue.
	 */
	void removeEvent(EventNode node) {
		this.eventQueue.remove(node);
	}
	
	/**
	 * Sets the selection among simultaneous events, one of the EVENT_SELECTION constants.
	 */
	public void setEventSelectionMode(int mode) {
		this.eventQueue.mode = mode;
	}
	
	/**
	 * Executes the next event: removes it from the queue, and its time becomes the model time.
	 * Returns the executed event, or null when the queue is empty.
	 */
	EventNode step() {
		EventNode node = this.eventQueue.first();
		if (node == null) {
			return null;
		}
		if (this.eventQueue.mode == EVENT_SELECTION_LIFO) {
			node = node.prev;
		} else if (this.eventQueue.mode == EVENT_SELECTION_RANDOM) {
			int members = 1;
			for (EventNode n = node.next; n != node; n = n.next) {
				members++;
			}
			for (int i = this.random.nextInt(members); i > 0; i--) {
				node = node.next;
			}
		}
		this.eventQueue.remove(node);
		this.time = node.time;
		return node;
	}
}
