import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.EventOriginator;
import com.xj.anylogic.engine.EventRate;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.ExperimentSimulation;
import com.xj.anylogic.engine.TransitionCondition;
import com.xj.anylogic.engine.TransitionMessage;
import com.xj.anylogic.engine.TransitionRate;
import com.xj.anylogic.engine.TransitionTimeout;

import java.util.List;
import java.util.function.Function;

/**
 * An example model: forty events of all eight originator types over times 0 to 30, then the
 * model window.
 */
public class ExampleModel {
	/**
	 * Starts the example; the optional first argument is the selection mode: FIFO, LIFO or RANDOM.
	 */
	public static void main(String[] args) {
		ExperimentSimulation<Object> experiment = new ExperimentSimulation<Object>();
		Engine engine = experiment.getEngine();
		String mode = args.length > 0 ? args[0] : "FIFO";
		engine.setEventSelectionMode(mode.equals("LIFO") ? Engine.EVENT_SELECTION_LIFO
				: mode.equals("RANDOM") ? Engine.EVENT_SELECTION_RANDOM : Engine.EVENT_SELECTION_FIFO);
		List<Function<String, EventOriginator>> types = List.of(EventTimeout::new, EventRate::new,
				EventCondition::new, DynamicEvent::new, TransitionTimeout::new, TransitionRate::new,
				TransitionCondition::new, TransitionMessage::new);
		String[] names = {"arrival", "breakdown", "queue full", "delivery", "idle -> busy",
				"busy -> failed", "failed -> repaired", "repaired -> idle"};
		// Times 0, 2, ..., 30: two or three events of different types at each, three at time 0
		for (int i = 0; i < 40; i++) {
			int type = (i + i / 16) % 8;
			engine.scheduleEvent(types.get(type).apply(names[type] + " " + (i + 1)), i % 16 * 2);
		}
		experiment.start();
	}
}
