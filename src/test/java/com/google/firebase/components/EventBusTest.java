/*
 * Checks that the library's EventBus, taken from a ComponentRuntime, holds events published before
 * eager initialisation. Afterwards it delivers each event to its subscribers on their executors
 * until they unsubscribe.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class EventBusTest {
	@Test
	public void eventsWaitForTheRuntimesEagerInitThenRunOnEachHandlersExecutorUntilUnsubscribed() {
		List<String> got = new ArrayList<>();
		List<Runnable> queued = new ArrayList<>();
		// Runnable::run is passed as the runtime's executor, and the handler without its own
		// executor runs inline during initialisation, as the assertion after it shows.
		ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList());
		EventBus bus = (EventBus) runtime.get(Subscriber.class); // the library's runtime makes and holds the bus
		EventHandler<String> onString = event -> got.add(event.getPayload());
		// String events go into queued instead of running, so the test decides when each delivery
		// happens.
		bus.subscribe(String.class, queued::add, onString);
		bus.subscribe(Integer.class, event -> got.add("int " + event.getPayload())); // the bus's own executor

		bus.publish(new Event<>(String.class, "a"));
		bus.publish(new Event<>(Integer.class, 1));
		bus.publish(new Event<>(String.class, "b"));
		assertTrue(queued.isEmpty() && got.isEmpty());

		runtime.initializeEagerComponents(true); // ends by releasing what was published before
		assertEquals(Arrays.asList("int 1"), got);
		queued.forEach(Runnable::run);
		assertEquals(Arrays.asList("int 1", "a", "b"), got);

		bus.publish(new Event<>(String.class, "c"));
		// Earlier deliveries stay in the list, so c's delivery is the third entry, index 2.
		queued.get(2).run();
		assertEquals("c", got.get(3));

		bus.unsubscribe(String.class, onString);
		bus.publish(new Event<>(String.class, "d"));
		// After unsubscribing, d queues nothing new, so the list stays at three.
		assertEquals(3, queued.size());
	}
}
