/*
 * Static helpers that turn single values and arrays into lists, convert between int arrays and
 * Integer lists, search with a caller-supplied Filter, and index an array into a HashMap by a
 * KeyFunctor-derived key. The get method wraps a map lookup in a RetImpl. Its has and not methods
 * each return the same object, so both callbacks can be chained on one lookup and exactly one of
 * them runs.
 */
package com.rennonix.happy.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils
{
    public static interface KeyFunctor<K, V>
    {
        K key(V v);
    }

    /**
     * Returns a mutable one-element list. A null t gives a list holding one null, not an empty
     * list.
     */
    public static <T> List<T> toList(T t)
    {
        List<T> ret = new ArrayList<>(1);
        ret.add(t);
        return ret;
    }

    /**
     * Copies the elements in array order. A null array throws NullPointerException at t.length.
     */
    public static <T> List<T> toList(T[] t)
    {
        List<T> ret = new ArrayList<>(t.length);
        for (T tt : t)
        {
            ret.add(tt);
        }
        return ret;
    }

    public static <T> boolean hasObject(List<T> list, T obj)
    {
        return list.contains(obj);
    }

    /**
     * Each element is unboxed, so a null entry in the list throws NullPointerException.
     */
    public static int[] toArray(List<Integer> list)
    {
        int[] ret = new int[list.size()];
        for (int i = 0; i < list.size(); i++)
        {
            ret[i] = list.get(i);
        }
        return ret;
    }

    public static List<Integer> asList(int[] values)
    {
        List<Integer> ret = new ArrayList<>(values.length);
        for (int value : values)
        {
            ret.add(value);
        }
        return ret;
    }

    public static interface Filter<T>
    {
        boolean check(T t);
    }

    /**
     * Returns the first item the filter accepts, in iteration order. It returns null when nothing
     * matches, which looks the same as a matching null item.
     */
    public static <T> T find(List<T> list, Filter<T> filter)
    {
        for (T item : list)
        {
            if (filter.check(item))
            {
                return item;
            }
        }
        return null;
    }

    public static <T> T find(T[] list, Filter<T> filter)
    {
        for (T item : list)
        {
            if (filter.check(item))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * When two values give the same key, the later value replaces the earlier one. For example,
     * keys a, b, a give a map of size 2, with the third value stored under a.
     */
    public static <K, V> Map<K, V> toMap(V[] values, KeyFunctor<K, V> keyFunctor)
    {
        Map<K, V> ret = new HashMap<>();
        for (V value : values)
        {
            ret.put(keyFunctor.key(value), value);
        }
        return ret;
    }

    interface Ret<V>
    {
        Ret<V> has(ValueCallback<V> callback);

        Ret<V> not(ValueCallback<V> callback);
    }

    interface ValueCallback<V>
    {
        void exec(V v);
    }

    /**
     * A key that maps to null behaves the same as a missing key, because only the value's nullness
     * is checked.
     */
    static class RetImpl<V> implements Ret<V>
    {
        V value;

        public RetImpl(V value)
        {
            this.value = value;
        }

        @Override
        public Ret<V> has(ValueCallback<V> callback)
        {
            if (value != null)
            {
                callback.exec(value);
            }
            return this;
        }

        @Override
        public Ret<V> not(ValueCallback<V> callback)
        {
            if (value == null)
            {
                // Passes null because there is no value to hand over.
                callback.exec(null);
            }
            return this;
        }
    }

    /**
     * For example, get(map, k).has(v -> use(v)).not(v -> fallback()) calls use when the value is
     * non-null and fallback otherwise.
     */
    public static <K, V> Ret<V> get(Map<K, V> map, K key)
    {
        return new RetImpl<>(map.get(key));
    }
}
