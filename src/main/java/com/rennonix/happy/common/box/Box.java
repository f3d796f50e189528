/*
 * Static registry mapping a class key to one shared object, filled directly by add or lazily by a
 * creator that get runs on first lookup. release calls release on every Releaseable and empties
 * both maps. Every method that reads or writes the maps is synchronized on Box.
 */
package com.rennonix.happy.common.box;

import com.rennonix.happy.common.bus.Releaseable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Service locator: one object per class key, built at once or by a creator on its first get.
 */
public class Box {
    public interface Creator<T> {
        T create();
    }

    static final Map<Class<?>, Object> objects = new LinkedHashMap<>();
    static final Map<Class<?>, Creator<?>> creators = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> cls) {
        Object object = objects.get(cls);
        if (object == null) {
            // The creator is removed once used, so it runs at most once; if it returns null, the
            // key stays empty and later gets return null.
            Creator<?> creator = creators.remove(cls);
            if (creator != null) {
                object = creator.create();
                objects.put(cls, object);
            }
        }
        return (T) object;
    }

    public static synchronized void add(Object object) {
        // Keyed by the runtime class, so get with a superclass or interface will not find this
        // object.
        objects.put(object.getClass(), object);
    }

    public static synchronized <T> void add(Class<T> cls, T object) {
        objects.put(cls, object);
    }

    public static synchronized <T> void addCreator(Class<T> cls, Creator<T> creator) {
        creators.put(cls, creator);
    }

    public static <T> void addDelayCreate(final Class<T> cls) {
        addCreator(cls, new Creator<T>() {
            @Override
            public T create() {
                try {
                    // Needs an accessible no-argument constructor; a failure surfaces as a
                    // RuntimeException from the first get, not from addDelayCreate.
                    return cls.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public static synchronized void release() {
        // Iterates over a copy, so a release method that adds to Box on the same thread does not
        // disturb the loop.
        for (Object object : new ArrayList<>(objects.values())) {
            if (object instanceof Releaseable) {
                ((Releaseable) object).release();
            }
        }
        objects.clear();
        creators.clear();
    }
}
