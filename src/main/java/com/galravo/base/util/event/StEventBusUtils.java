/*
 * Wraps the default EventBus, checking registration first so that repeated register or unregister
 * calls do nothing.
 */
package com.galravo.base.util.event;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus封装
 */
public class StEventBusUtils {

    private StEventBusUtils() {
    }

    public static void register(Object subscriber) {
        // EventBus throws when the same subscriber registers twice, which this check avoids.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
