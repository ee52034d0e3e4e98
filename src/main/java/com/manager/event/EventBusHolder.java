package com.manager.event;

import com.squareup.otto.Bus;

/**
 * The one Otto bus of the app; AdManager posts the ad events on it.
 */
public class EventBusHolder {

    private static final Bus BUS = new Bus();

    public static Bus get() {
        return BUS;
    }
}
