/*
 * Wraps one process-wide Otto Bus behind an eagerly built singleton. register and unregister
 * swallow any exception the bus throws, such as for an object that was never registered, while
 * post lets exceptions through.
 */
package com.nordenex.quwensdk.utils.event;

import com.squareup.otto.Bus;

public class BusHolder {


    private static BusHolder INSTANCE = new BusHolder();

    private Bus bus = new Bus();

    private BusHolder() {

    }

    public static BusHolder getInstance() {
        return INSTANCE;
    }

    public void register(Object obj) {
        try {
            bus.register(obj);
        } catch (Exception e) {
        }
    }


    public void unregister(Object obj) {
        try {
            bus.unregister(obj);
        } catch (Exception e) {
        }

    }

    public void post(Object obj) {
        bus.post(obj);
    }
}
