package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.monitor.EventMonitor;
import com.xj.anylogic.engine.internal.monitor.ExceptionWrapper;
import com.xj.anylogic.engine.internal.monitor.Messages;
import com.xj.anylogic.engine.presentation.Presentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Monitor over the engine's event queue and event originators; builds snapshots for display and
 * lets the user reschedule an event when the engine is not running.
 */
@SuppressWarnings("unchecked") 
class ExperimentEventQueue extends EventMonitor {
	
	private final Engine engine;
	/** The experiment associated with this monitor. */
	private final ExperimentSimulation<?> experiment;
	
	/** List holding the event nodes of the last built snapshot until the next rebuild. */
	private final ArrayList<EventNode> pendingNodes;
	/** Head of the list of free {@link EventNode} objects kept for later reuse. */
	private EventNode freeHead = new EventNode(null, Double.NaN);

	/**
	 * The monitor is refused unless the presentation runs in application mode, the experiment mode
	 * is 1, the controller mode is non-zero and a frame exists; any other case throws the wrapped
	 * monitorUnavailable error.
	 */
	ExperimentEventQueue(ExperimentSimulation<?> experiment)  {
		super(experiment.getPresentation().getFrame());
		this.experiment = experiment; 
		engine = experiment.getEngine();
		Presentation pres;
		if ((pres = engine.getPresentation()).getMode()!=Presentation.MODE_APPLICATION ||
				(experiment!=null ? experiment.mode : engine.getEventQueue().mode)!=1 || engine.getController().getMode() == 0 ||
				pres.getFrame()==null)
			throw (RuntimeException) ExceptionWrapper.wrap(new RuntimeException(Messages.monitorUnavailable));
		pendingNodes = new ArrayList<EventNode>(); 
	}

	/** Takes a node from the free list, creating a new one if the list is empty. */
	private EventNode takeFreeNode() {
		EventNode h, r;
		if ((h = freeHead).prev!=null) {
			r = h.prev;
			h.prev = r.prev;
		} else (r = new EventNode(null, Double.NaN)).pool = h;
		return r;
	}
	
	/**
	 * Pushes the node onto the free list and drops its originator so a pooled node does not keep
	 * an event source reachable.
	 */
	private void returnFreeNode(EventNode node) {
		node.originator = null;
		EventNode h;
		node.prev = (h = freeHead).prev;
		h.prev = node;
	}

	/**
	 * Holds the write mutex, then the read mutex, then pendingNodes; trySetValue takes the
	 * experiment mutexes in the same order.
	 */
	private Snapshot buildSnapshot() {
		synchronized (experiment.getMutexWrite_xjal()) {
			synchronized (experiment.getMutexRead_xjal())
			{
				synchronized (pendingNodes) {
					final boolean running = isEngineRunning();
					final int cnt = Math.min(100, pendingNodes.size());
					EventNode n, head = freeHead;
					// Recycles at most the first 100 pooled copies and stops at the first node not
					// owned by the pool, since after an idle snapshot the list holds live queue
					// nodes that must not be recycled.
					for (int i = 0; i < cnt; i++) 
						if ((n = pendingNodes.get(i)).pool==head) returnFreeNode(n);
					else break;
					pendingNodes.clear();
					final ArrayList<EventNode> eventList;
					// Create a enumeration list limited to the first 100 events
					if (running) {
						eventList = new ArrayList<EventNode>(Math.min(100, (int)engine.eventQueue.size())); 
					} else {//put all events
						// Idle snapshots reuse pendingNodes, so the next rebuild clears
						// the list the previous snapshot is showing.
						eventList = pendingNodes;//simply use input list instead of creating new one
						eventList.ensureCapacity((int) engine.eventQueue.size());
					}
						
					// The event count.
					int count = 0;
					EventNode start, n1;
					head = engine.eventQueue.first();
					// Reused to store events in main loop
					EventNode node = null;
					
					// Used to store the class counts
					final Map<Class<?>,AtomicInteger> countMap = new HashMap<Class<?>,AtomicInteger>();
					if (!running) 
						for ( final Class<?> cls : monitoredClasses)
							countMap.put(cls,new AtomicInteger(0));
					
					// forward is true for any selection other than LIFO: each time group is then
					// walked forward from its first node, while LIFO walks backward from the
					// group's last node (n.prev).
					final boolean forward = (engine.eventQueue.mode!=Engine.EVENT_SELECTION_LIFO);
					OUT: for (n = head; n!=null; n = EventList.nextGroup(n)) {
						start = forward ? n : n.prev; n1 = start;
						do {
							// Create the node if necessary
							if (running) {
								node = takeFreeNode();
								node.originator = n1.originator;
								node.time = n1.time;
								// The 101st copy is taken but not added, so a running snapshot
								// shows at most 100 events; the extra copy still carries pool ==
								// freeHead.
								if (++count>100) break OUT;
							} else {
								node = n1;
								// Counting by class assumes classOf returns one of
								// monitoredClasses, since only those keys were preloaded.
								countMap.get(classOf(n1.originator)).incrementAndGet();
							}
							eventList.add(node);
							n1 = forward ? n1.next : n1.prev;
						} while (n1!=start);
					}
					// The null key carries the total queue size, even when the listed events are
					// cut to 100.
					countMap.put(null, new AtomicInteger((int)engine.eventQueue.size()));
					//build scheduled events list:
					Collection<EventOriginator> eventOriginatorList;
					if (running) {//include only 100 elements
						int len = Math.min(100, engine.eventOriginators.size());
						eventOriginatorList = new ArrayList<EventOriginator>(len);
						int i = 0; 
						for (EventOriginator o: engine.eventOriginators)
							if (i++<len) eventOriginatorList.add(o); else break;
					} else 
						eventOriginatorList = engine.eventOriginators;
					final Map<Class<?>, AtomicInteger> eventOriginatorCountMap = new HashMap<Class<?>, AtomicInteger>();
					if (!running) {
						for ( Class<?> cls : monitoredClasses)
							eventOriginatorCountMap.put(cls,new AtomicInteger(0));
						//evaluate event ops counts for the whole queue, including those entries that won't be shown:
						for (EventOriginator o : engine.eventOriginators)
							eventOriginatorCountMap.get(classOf(o)).incrementAndGet();
					}
					// As above, the null key holds the total number of event originators.
					eventOriginatorCountMap.put(null, new AtomicInteger(engine.eventOriginators.size()));
					EventNode currentEventHead;
					// The bound event is only kept when the queue head is due at the current
					// engine time.
					if ((currentEventHead = engine.eventQueue.first())!=null && currentEventHead.time!=engine.time())
						currentEventHead = null;//the queue head is not at the current time
					// With several events at the current time, LIFO marks the group's last node,
					// FIFO keeps the head, and any other selection mode marks none.
					if (currentEventHead!=null && currentEventHead.prev!=currentEventHead && engine.eventQueue.mode!=Engine.EVENT_SELECTION_FIFO)
						currentEventHead = engine.eventQueue.mode == Engine.EVENT_SELECTION_LIFO ? currentEventHead.prev : null;
					return new Snapshot(currentEventHead, eventList, countMap, eventOriginatorList, eventOriginatorCountMap, running);
				}//sync pending
			}//sync read
		}//sync write
	}
	
	/**
	 * While the engine is running, snapshots are limited copies and rescheduling is refused.
	 */
	@Override protected final boolean isEngineRunning() {
		if (engine.getState() == Engine.RUNNING) return true;
		return false;
	}
	
	/**
	 * Same recycling step as at the start of buildSnapshot, without building a snapshot.
	 */
	private void recyclePendingNodes() {
		int cnt = Math.min(100, pendingNodes.size());
		EventNode n, head = freeHead;
		for (int i = 0; i < cnt; i++) 
			if ((n = pendingNodes.get(i)).pool==head) returnFreeNode(n);
		else break;
		pendingNodes.clear();
	}

	@Override protected final MonitorModel createModel() {
		return buildSnapshot();
	}

	private final class Snapshot extends EventMonitor.MonitorModel {
		private ExperimentEventQueue owner;

		public Snapshot (
				EventNode bound, 
				List<EventNode> events,
				Map<Class<?>, ? extends Number> eventCountMap,
				Collection<EventOriginator> eventOriginators,
				Map<Class<?>, ? extends Number> eventOriginatorCountMap,
				boolean running) {
			super(engine.time(), events, eventCountMap, eventOriginators, eventOriginatorCountMap, bound, running);
			this.owner = ExperimentEventQueue.this;
		}

		private static double timeOf(EventNode info) {
			return info.time;
		}

		/**
		 * Any failure, such as an index beyond the list, is shown as NaN rather than thrown.
		 */
		@Override protected final double valueAt(int index) {
			try {
				return timeOf((EventNode) items.get(index));
			} catch (Exception e) {
				return Double.NaN;
			}
		}

		static EventOriginator originatorOf(EventNode info) {
			return info.originator;
		}

		/**
		 * The running check is repeated after taking the mutexes because the engine state may
		 * change while waiting for them.
		 */
		@Override protected final boolean trySetValue(int index, double value) {
			if (owner.isEngineRunning()) return false;
			synchronized (experiment.getMutexWrite_xjal())
			{
				synchronized (experiment.getMutexRead_xjal())
				{
					if (owner.isEngineRunning()) return false;
					synchronized (items) {//to operate with list and object's state together
						EventNode info = (EventNode) items.get(index);
						EventOriginator originator = originatorOf(info);
						// Rescheduling removes the old event and schedules a new one for the same
						// originator at the new time, then puts the new node into the same row.
						owner.engine.removeEvent(info);
						EventNode newInfo = (EventNode)owner.engine.scheduleEvent(originator, value);
						items.set(index, newInfo);
					}
					return true;
				}
			}
		}
		
		@Override protected final void reset() {
		}

		@Override protected final EventOriginator originatorOf(Object item) {
			return Snapshot.originatorOf((EventNode)item);
		}

		@Override protected final double rowValue(Object item) {
			return Snapshot.timeOf((EventNode)item);
		}
	}
}
