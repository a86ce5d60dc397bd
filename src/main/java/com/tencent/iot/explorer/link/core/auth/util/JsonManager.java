/*
 * Wraps fastjson so callers never see a parse exception: null input and any RuntimeException from
 * the parser both come back as null.
 */
package com.tencent.iot.explorer.link.core.auth.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** JSON text to objects; text that does not parse gives null. */
public class JsonManager {
    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            return json == null ? null : JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static List<String> parseArray(String json) {
        try {
            // Each element of the JSON array is turned into a String.
            return json == null ? null : JSON.parseArray(json, String.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
