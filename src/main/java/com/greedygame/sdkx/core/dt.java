package com.greedygame.sdkx.core;

import com.greedygame.core.reporting.crash.a_2;
import com.greedygame.core.reporting.crash.d_2;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Map of the crash types in {@link d_2} to their {@link du} entries.
 * Its string form is the JSON produced for the map.
 */
public final class dt extends EnumMap<d_2, du> {

    public dt() {
        // EnumMap needs the key class up front. Entries iterate in d_2 declaration order, and null
        // keys are not allowed.
        super(d_2.class);
    }

    private JSONObject e() {
        return a_2.a.a(this);
    }

    /**
     * Get the set of {@link d_2}s and their associated
     * {@link du} as a set.
     */
    public Set<Map.Entry<d_2, du>> a() {
        // Calls super directly because entrySet() delegates here; routing through entrySet() would
        // recurse. b, c and d follow the same pattern.
        return super.entrySet();
    }

    /**
     * Get whether the map has an entry for the given crash key
     *
     * @param key key to be checked if exists
     * @return true if the map has an entry for the crash type, otherwise false
     */
    public boolean a(d_2 key) {
        return super.containsKey(key);
    }

    /**
     * Remove a crash entry from the map
     *
     * @param key       The crash type - {@link d_2}
     * @param crashMeta The value that is expected to be mapped to the key
     * @return {@code true} if the entry was removed, {@code false} otherwise
     */
    public boolean a(d_2 key, du crashMeta) {
        return super.remove(key, crashMeta);
    }

    /**
     * Determines whether the given value has been mapped to any of the types
     * in {@link d_2}
     *
     * @param crash The value to look for
     * @return {@code true} if the value has been mapped to any of the {@link d_2} else false
     */
    public boolean a(du crash) {
        return super.containsValue(crash);
    }

    /**
     * Get the keys that the map is having as a set of {@link d_2}
     */
    public Set<d_2> b() {
        return super.keySet();
    }

    /**
     * Get the number of crash types in the map
     */
    public int c() {
        return super.size();
    }

    @Override
    public final boolean containsKey(Object key) {
        // A null key or a non-d_2 key answers false instead of reaching the EnumMap lookup.
        return (key == null ? false : !(key instanceof d_2)) ? false : a((d_2) key);
    }

    @Override
    public final boolean containsValue(Object value) {
        // A null value, or one that is not a du, answers false.
        return (value == null ? false : !(value instanceof du)) ? false : a((du) value);
    }

    @Override
    public final Set<Map.Entry<d_2, du>> entrySet() {
        return a();
    }

    @Override
    public final Set<d_2> keySet() {
        return b();
    }

    public Collection<du> d() {
        return super.values();
    }

    @Override
    public final boolean remove(Object key, Object oldValue) {
        // The key must be a d_2, and oldValue must be null or a du; anything else answers false. A
        // null oldValue still reaches remove, which matches only an entry whose value is null.
        return (key == null ? false : !(key instanceof d_2)) ? false : (oldValue != null ? !(oldValue instanceof du) : false) ? false : a((d_2) key, (du) oldValue);
    }

    @Override
    public final int size() {
        return c();
    }

    @Override
    public String toString() {
        JSONObject json = e();
        String str = json != null ? json.toString() : null;
        // Never returns null: a missing JSON object or string becomes an empty string.
        return str != null ? str : "";
    }

    @Override
    public final Collection<du> values() {
        return d();
    }
}
