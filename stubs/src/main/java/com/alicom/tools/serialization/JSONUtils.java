// Stand-in for Aliyun's JSON helpers: fills objects from org.json objects with fastjson's type
// conversion. A field takes the value of the JSON key of the same name; a JSONer field or type
// fills itself through its own fromJson. The last argument is the fastjson ParserConfig to convert
// with (null: fastjson's global one).
package com.alicom.tools.serialization;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public class JSONUtils {

    /** Sets each field of {@code target} (its class and superclasses) whose name is a key of {@code json}. */
    public static void fromJson(JSONObject json, Object target, ParserConfig config) {
        if (json == null || target == null) return;
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                if (!json.has(field.getName())) continue;
                Object value = convert(json.opt(field.getName()), field.getGenericType(), config);
                if (value == null && field.getType().isPrimitive()) continue;
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** A new object of {@code type} made from {@code json}; null for null. */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(JSONObject json, JSONType<T> type, ParserConfig config) {
        return (T) convert(json, type.getType(), config);
    }

    private static Object convert(Object value, Type type, ParserConfig config) {
        if (value == null || value == JSONObject.NULL) return null;
        Class<?> raw = TypeUtils.getClass(type);
        if (JSONer.class.isAssignableFrom(raw) && value instanceof JSONObject) {
            try {
                JSONer object = (JSONer) raw.getDeclaredConstructor().newInstance();
                object.fromJson((JSONObject) value);
                return object;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + raw, e);
            }
        }
        if (value instanceof JSONObject || value instanceof JSONArray) value = JSON.parse(value.toString());
        return TypeUtils.cast(value, type, config != null ? config : ParserConfig.getGlobalInstance());
    }
}
