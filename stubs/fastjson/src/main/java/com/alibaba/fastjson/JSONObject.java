package com.alibaba.fastjson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for fastjson's JSONObject: a JSON object as an ordered map. A nested object or array is
 * turned into a JSONObject or JSONArray when first read, and kept so, so changes to it stay here.
 */
public class JSONObject extends JSON implements Map<String, Object> {
    private final Map<String, Object> map;

    public JSONObject() {
        this(new LinkedHashMap<String, Object>());
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map;
    }

    /**
     * A value held as JSON text throws ClassCastException in this stub, unlike fastjson, which
     * parses the text into a JSONObject; getJSONArray below does the same with text.
     */
    @SuppressWarnings("unchecked")
    public JSONObject getJSONObject(String key) {
        Object value = map.get(key);
        if (value instanceof Map && !(value instanceof JSONObject)) {
            value = new JSONObject((Map<String, Object>) value);
            map.put(key, value);
        }
        return (JSONObject) value;
    }

    @SuppressWarnings("unchecked")
    public JSONArray getJSONArray(String key) {
        Object value = map.get(key);
        if (value instanceof List && !(value instanceof JSONArray)) {
            value = new JSONArray((List<Object>) value);
            map.put(key, value);
        }
        return (JSONArray) value;
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A missing key gives 0.
     */
    public int getIntValue(String key) {
        Object value = map.get(key);
        if (value == null) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
    }

    /**
     * Only text reading true gives true here, so the number 1 gives false in this stub, unlike
     * fastjson, which reads 1 as true.
     */
    public boolean getBooleanValue(String key) {
        Object value = map.get(key);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    @Override
    public String toString() {
        return toJSONString(this);
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    public Object remove(Object key) {
        return map.remove(key);
    }

    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    public void clear() {
        map.clear();
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public Collection<Object> values() {
        return map.values();
    }

    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return map.equals(o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
