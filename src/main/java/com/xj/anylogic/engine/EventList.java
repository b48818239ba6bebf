package com.xj.anylogic.engine;

/**
 * The pending events. Events of equal time form a group, a ring through prev and next in the
 * order they were scheduled; the group heads are linked in ascending time.
 */
final class EventList {
	/** The selection among simultaneous events, one of the engine's EVENT_SELECTION constants. */
	int mode = Engine.EVENT_SELECTION_FIFO;
	
	/** The head of the earliest group, or null when the list is empty. */
	private EventNode first;
	
	/** The number of events. */
	private long size;
	
	/**
	 * Returns the head of the earliest group, or null when the list is empty.
	 */
	EventNode first() {
		return this.first;
	}
	
	/**
	 * Returns the head of the group after the given group head, or null.
	 */
	static EventNode nextGroup(EventNode head) {
		return head.nextHead;
	}
	
	/**
	 * Returns the number of events.
	 */
	long size() {
		return this.size;
	}
	
	/**
	 * Puts the node at the end of its time's group, or starts a new group in time order.
	 */
	void add(EventNode node) {
		EventNode before = null, head = this.first;
		while (head != null && head.time < node.time) {
			before = head;
			head = head.nextHead;
		}
		if (head != null && head.time == node.time) {
			node.prev = head.prev;
			node.next = head;
			head.prev.next = node;
			head.prev = node;
		} else {
			node.prev = node.next = node;
			node.nextHead = head;
			this.link(before, node);
		}
		this.size++;
	}
	
	/**
	 * Unlinks the node; the next member of a group takes the place of its removed head, and an
	 * emptied group goes.
	 */
	void remove(EventNode node) {
		EventNode before = null, head = this.first;
		while (head.time != node.time) {
			before = head;
			head = head.nextHead;
		}
		if (node.next == node) {
			this.link(before, head.nextHead);
		} else {
			node.prev.next = node.next;
			node.next.prev = node.prev;
			if (node == head) {
				node.next.nextHead = head.nextHead;
				this.link(before, node.next);
			}
		}
		node.prev = node.next = node.nextHead = null;
		this.size--;
	}
	
	/**
	 * Makes the given head follow the group head before it, or the first head when there is none.
	 */
	private void link(EventNode before, EventNode head) {
		if (before == null) {
			this.first = head;
		} else {
			before.nextHead = head;
		}
	}
}
