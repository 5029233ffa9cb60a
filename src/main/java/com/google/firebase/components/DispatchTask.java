package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;
import java.util.concurrent.Executor;

// The task EventBus.publish hands to a subscriber's executor.
final class DispatchTask {
    static Runnable of(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event) {
        return () -> EventBus.dispatch(entry, event);
    }
}
