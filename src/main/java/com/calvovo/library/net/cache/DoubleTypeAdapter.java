/*
 * Gson adapter for Double that reads empty or null-like strings as 0 and parses anything else
 * normally; GsonConverterFactory.buildGson registers it for both Double and double.
 */
package com.calvovo.library.net.cache;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class DoubleTypeAdapter implements JsonDeserializer, JsonSerializer<Double> {
    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        return parseDouble(element, type, context);
    }

    /**
     * "", "null" and "NULL" give 0.0. If getAsString throws, e.g. for an object or array, the
     * exception is dropped and getAsDouble decides. "1.5" gives 1.5, while "abc" raises
     * NumberFormatException, rethrown as JsonSyntaxException so Gson reports malformed JSON.
     */
    public Double parseDouble(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        try {
            if (element.getAsString().equals("") || element.getAsString().equals("null") || element.getAsString().equals("NULL")) {
                return 0d;
            }
        } catch (Exception ignore) {
        }
        try {
            return element.getAsDouble();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }


    @Override
    public JsonElement serialize(Double src, Type typeOfSrc,
                                       JsonSerializationContext context) {
        // Writes the value unchanged, so a field read from "" goes back out as 0.0.
        return new JsonPrimitive(src);
    }

}
