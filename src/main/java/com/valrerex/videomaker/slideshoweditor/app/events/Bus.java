package com.valrerex.videomaker.slideshoweditor.app.events;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: a facade over EventBus's default bus. Registered objects must have
 * at least one @Subscribe method.
 */
public final class Bus {

    private static EventBus bus = EventBus.getDefault();

    private Bus() {
    }

    public static void initialize() {
        bus = EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public static void post(Object event) {
        bus.post(event);
    }
}
