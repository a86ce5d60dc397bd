// Stand-in for Aliyun's JSON helpers: a type token. Made as an anonymous subclass
// (new JSONType<Foo>() {}) it keeps Foo, generic arguments included, at run time.
package com.alicom.tools.serialization;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JSONType<T> {
    private final Type type;

    protected JSONType() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) throw new IllegalStateException("JSONType needs a type argument");
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
