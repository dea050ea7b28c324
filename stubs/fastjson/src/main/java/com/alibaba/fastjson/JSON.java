package com.alibaba.fastjson;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for fastjson's JSON, written from what this project calls: JSON text to and from maps,
 * lists and beans, handing on to Jackson. Beans are written through their getters, with names as
 * java.beans gives them (getIDNumber is "IDNumber"); null values are left out.
 */
public abstract class JSON {
    /**
     * getIDNumber is written as "IDNumber" here; fastjson by default lowers only the first letter,
     * giving "iDNumber".
     */
    static final ObjectMapper MAPPER = JsonMapper.builder()
        .enable(MapperFeature.USE_STD_BEAN_NAMING)
        .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
        .defaultPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, JsonInclude.Include.NON_NULL))
        .build();

    /**
     * Null or empty text gives null; text that is not a JSON object throws JSONException.
     */
    @SuppressWarnings("unchecked")
    public static JSONObject parseObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(MAPPER.readValue(text, Map.class));
        } catch (IOException e) {
            throw new JSONException("not a JSON object: " + text, e);
        }
    }

    public static String toJSONString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new JSONException("cannot write " + object.getClass().getName() + " as JSON", e);
        }
    }
}
