package com.xj.anylogic.engine;

/**
 * An event in the engine's event queue: the originator with the time it is due.
 */
final class EventNode {
	/** The element which scheduled the event. */
	EventOriginator originator;
	
	/** The time the event is due. */
	double time;
	
	/** The previous event of the same time; a group head's prev is the group's latest. */
	EventNode prev;
	
	/** The next event of the same time, in the order they were scheduled. */
	EventNode next;
	
	/** The head of the free list which owns this node when it is a pooled copy. */
	EventNode pool;
	
	/** For a group head, the head of the group with the next later time. */
	EventNode nextHead;
	
	/**
	 * Create a new node with every link null.
	 */
	EventNode(EventOriginator originator, double time) {
		this.originator = originator;
		this.time = time;
	}
}
