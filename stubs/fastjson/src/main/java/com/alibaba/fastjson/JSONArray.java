package com.alibaba.fastjson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for fastjson's JSONArray: a JSON array as a list; an element that is an object is read
 * as a JSONObject.
 */
public class JSONArray extends ArrayList<Object> {

    public JSONArray() {
    }

    public JSONArray(List<Object> list) {
        super(list);
    }

    @SuppressWarnings("unchecked")
    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        if (value instanceof Map && !(value instanceof JSONObject)) {
            value = new JSONObject((Map<String, Object>) value);
            set(index, value);
        }
        return (JSONObject) value;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
