package com.nordenex.quwensdk.ui.widgets.video.player;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps listeners in lists keyed by the interface they were registered under, and every public
 * method is synchronized on the registry. register() looks at the interfaces the listener's own
 * class implements directly and files the listener under each one that is an EventListener.
 * getListeners hands back the stored list for an interface, creating an empty one first.
 */
public class ListenerRegistry {
    final Hashtable<Class<? extends EventListener>, LinkedList<? extends EventListener>> listenersByType
            = new Hashtable<Class<? extends EventListener>, LinkedList<? extends EventListener>>();
    
    /**
     * Accepts only an interface that extends EventListener directly. A class, or an interface that
     * reaches EventListener through another interface, throws IllegalAccessError.
     */
    private Class checkDirectListenerInterface(Class listenerInterface) {
        if (listenerInterface.isInterface() && listenerInterface.getInterfaces().length > 0) {
            Class[] inters = listenerInterface.getInterfaces();
            for (Class inter : inters) {
                if (EventListener.class == inter) return listenerInterface;
            }
        }
        throw new IllegalAccessError("can not find direct sub class of EventListener ");
    }

    private List<Class> getListenerInterfaces(Class listener) {
        List<Class> ints = new ArrayList<Class>();
        // Interfaces inherited from superclasses are not returned, so only interfaces named on the
        // listener's own class count.
        Class[] inters = listener.getInterfaces();
        for (int i = 0, size = inters.length; i < size; i++) {
            Class c = inters[i];
            if (EventListener.class.isAssignableFrom(c)) ints.add(c);
        }
        return ints;
    }
    
    public synchronized <T extends EventListener> List<T> getListeners(Class<T> listenerInterface) {
        listenerInterface = checkDirectListenerInterface(listenerInterface);
        if (!listenersByType.containsKey(listenerInterface)) {
            LinkedList<T> newList = new LinkedList<T>();
            listenersByType.put(listenerInterface, newList);
        }
        // The stored list itself is returned, so later additions show up in it.
        return (List<T>) listenersByType.get(listenerInterface);
    }
    
    public synchronized <T extends EventListener> void addListener(Class<T> listenerInterface, T listener) {
        listenerInterface = checkDirectListenerInterface(listenerInterface);
        if (!listenersByType.containsKey(listenerInterface)) {
            LinkedList<T> newList = new LinkedList<T>();
            newList.add(listener);
            listenersByType.put(listenerInterface, newList);
        } else {
            ((LinkedList<T>) listenersByType.get(listenerInterface)).add(listener);
        }
    }

    public synchronized <T extends EventListener> void register(T listener) {
        List<Class> inters = getListenerInterfaces(listener.getClass());
        for (Class c : inters) {
            // Registering the same object twice adds it twice, and it is then notified twice.
            addListener(c, listener);
        }
    }
}
