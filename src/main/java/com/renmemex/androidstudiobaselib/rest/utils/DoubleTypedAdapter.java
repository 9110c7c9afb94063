/*
 * Gson serializer that writes JSON null, not a number, for a null Double or the sentinel -1, so
 * -1.0 becomes null while 2.5 stays 2.5.
 */
package com.renmemex.androidstudiobaselib.rest.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DoubleTypedAdapter implements JsonSerializer<Double>{
    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        // The comparison is exact, so -1.0 matches and -0.999 does not.
        return src == null || src.doubleValue() == -1 ? null : new JsonPrimitive(src);
    }
}
