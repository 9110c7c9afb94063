/*
 * Gson serializer that writes JSON null for a null Long or the sentinel -1, and a number
 * otherwise.
 */
package com.renmemex.androidstudiobaselib.rest.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LongTypedAdapter implements JsonSerializer<Long>{
	@Override public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
		// The null check comes first because src == -1 unboxes src and would throw on null.
		return src == null || src == -1 ? null : new JsonPrimitive(src);
	}
}
