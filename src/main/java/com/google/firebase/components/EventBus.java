package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Publisher and subscriber registry keyed by Class. Events published before
 * enablePublishingAndFlushPending() are held back. After that they go to each handler on that
 * handler's own executor.
 */
class EventBus implements Publisher, Subscriber {
    /**
     * Guarded by this. The per-type maps are ConcurrentHashMaps, so publish can iterate an entry
     * set outside the lock while subscribe or unsubscribe change it.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers = new HashMap<>();
    // Events published before enablePublishingAndFlushPending() are queued here; null once drained.
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
    private final Executor executor;

    EventBus(Executor executor) {
        this.executor = executor;
    }

    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        // The check and the enqueue share the lock with enablePublishingAndFlushPending. An event
        // is therefore either queued before the swap or dispatched directly, and is never dropped
        // between the two.
        synchronized(this) {
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }

        // Each handler runs on its own executor. publish returns without waiting for the handlers.
        Iterator<Entry<EventHandler<Object>, Executor>> iterator = this.getSubscribers(event).iterator();

        while(iterator.hasNext()) {
            Entry<EventHandler<Object>, Executor> entry = iterator.next();
            entry.getValue().execute(DispatchTask.of(entry, event));
        }

    }

    // Delivers one event to one subscribed handler.
    static void dispatch(Entry<EventHandler<Object>, Executor> entry, Event<?> event) {
        entry.getKey().handle((Event<Object>) event);
    }

    private synchronized Set<Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        // Matching is by exact Class key. A type with no subscribers yields an empty set, so the
        // event is simply not delivered.
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.subscribers.get(event.getType());
        return handlers == null ? Collections.emptySet() : handlers.entrySet();
    }

    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        // Per-type maps are created on first use. Subscribing the same handler again replaces its
        // executor and does not add a second delivery.
        if (!this.subscribers.containsKey(type)) {
            this.subscribers.put(type, new ConcurrentHashMap<>());
        }

        this.subscribers.get(type).put((EventHandler<Object>) handler, executor);
    }

    /**
     * Falls back to the executor given to the constructor.
     */
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        this.subscribe(type, this.executor, handler);
    }

    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        if (this.subscribers.containsKey(type)) {
            ConcurrentHashMap<EventHandler<Object>, Executor> classSubscribers = this.subscribers.get(type);
            classSubscribers.remove(handler);
            // Empty per-type maps are removed, so the registry keeps no keys for types that nobody
            // listens to.
            if (classSubscribers.isEmpty()) {
                this.subscribers.remove(type);
            }

        }
    }

    /**
     * Works only once. The first call switches the bus to direct delivery and replays the buffered
     * events in publish order. Later calls do nothing. The library's ComponentRuntime calls it by
     * this name once it has initialized the eager components.
     */
    final void enablePublishingAndFlushPending() {
        Queue<Event<?>> events = null;
        synchronized(this) {
            if (this.pendingEvents != null) {
                events = this.pendingEvents;
                // Nulling the queue under the lock before the replay makes the nested publish
                // calls dispatch instead of queueing again.
                this.pendingEvents = null;
            }
        }

        if (events != null) {
            Iterator<Event<?>> iterator = events.iterator();

            while(iterator.hasNext()) {
                Event<?> event = iterator.next();
                this.publish(event);
            }
        }

    }
}
