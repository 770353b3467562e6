/*
 * A Gson deserialiser that turns a JSON value into a Long: an empty string becomes null and any
 * other text goes through Long.parseLong, so "42" gives 42 and "abc" throws NumberFormatException.
 */
package uk.co.mivotor.seospider.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class EmptyStringToNullIntegerDeserialiser implements JsonDeserializer {

    public Long parseLong(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return json.getAsString().isEmpty() ? null : Long.parseLong(json.getAsString());
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseLong(json, typeOfT, context);
    }

}
