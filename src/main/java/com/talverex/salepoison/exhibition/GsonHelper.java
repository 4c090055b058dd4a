/*
 * Keeps one shared Gson, built lazily, with custom deserializers for raw Map and List targets, and
 * offers parse and serialize helpers on top of it. getsInstance creates the helper on its first
 * call, and every public method calls initialize the first time it finds mGson null. The two
 * deserializers call back into mGson for nested objects and arrays, so they recurse into each
 * other. The result is a tree of LinkedHashMap and ArrayList holding booleans, strings, and
 * numbers narrowed to Integer, Long or Double.
 */
package com.talverex.salepoison.exhibition;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class GsonHelper {

    private static GsonHelper sInstance;
    private Gson mGson;

    public static GsonHelper getsInstance() {
        if (sInstance == null)
            sInstance = new GsonHelper();

        return sInstance;
    }

    /**
     * Adapters are registered for the raw Map.class and List.class. The recursive fromJson calls
     * with those classes therefore route back into the deserializers below. Calling this again
     * replaces mGson.
     */
    public void initialize() {

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Map.class, new MapDeserializer());
        builder.registerTypeAdapter(List.class, new ListDeserializer());
        mGson = builder.create();
    }

    public <T> T parseJsonMessage(String message, Class<T> classOfT) {

        if (mGson == null) {
            initialize();
        }

        return mGson.fromJson(message, classOfT);
    }

    /**
     * This overload takes a Type, for generic targets that a Class cannot express.
     */
    public <T> T parseJsonMessage(String message, Type typeOfT) {

        if (mGson == null) {
            initialize();
        }

        return mGson.fromJson(message, typeOfT);
    }

    public String createJsonMessage(Object object) {

        if (mGson == null) {
            initialize();
        }

        return mGson.toJson(object);
    }

    /**
     * It is an inner class rather than static so that it can reach mGson for nested values.
     */
    private class MapDeserializer implements JsonDeserializer<Map<String, Object>> {

        @Override
        public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            // LinkedHashMap keeps the keys in the order they appear in the JSON object.
            Map<String, Object> map = new LinkedHashMap<>();

            // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
            JsonObject jsonObject = json.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> jsonEntrySet = jsonObject.entrySet();

            for (Map.Entry<String, JsonElement> entry : jsonEntrySet) {
                String key = entry.getKey();
                JsonElement elem = entry.getValue();

                // A JSON null value matches none of the array, primitive or object branches, so
                // its key is left out of the map.
                if (elem.isJsonArray()) {
                    List<Object> list = mGson.fromJson(elem, List.class);

                    map.put(key, list);
                } else if (elem.isJsonPrimitive()) {
                    JsonPrimitive value = elem.getAsJsonPrimitive();

                    if (value.isBoolean()) {
                        map.put(key, value.getAsBoolean());
                    } else if (value.isString()) {
                        map.put(key, value.getAsString());
                    } else if (value.isNumber()) {
                        // The number's text picks the narrowest type. For example, "42" becomes an
                        // Integer, "3000000000" is too large for int and becomes a Long, and "1.5"
                        // becomes a Double. A number that passes none of the three tests puts no
                        // entry at all.
                        Scanner scanner = new Scanner(value.getAsString());

                        if (scanner.hasNextInt()) {
                            int valueInt = value.getAsInt();
                            map.put(key, valueInt);
                        } else if (scanner.hasNextLong()) {
                            long valueLong = value.getAsLong();
                            map.put(key, valueLong);
                        } else if (scanner.hasNextDouble()) {
                            double valueDouble = value.getAsDouble();
                            map.put(key, valueDouble);
                        }
                    } else {
                        map.put(key, null);
                    }
                } else if (elem.isJsonObject()) {
                    // Nested objects go back through mGson, which routes them to this same
                    // deserializer.
                    Map<String, Object> valueMap = mGson.fromJson(elem, Map.class);
                    map.put(key, valueMap);
                }
            }

            return map;
        }
    }

    private class ListDeserializer implements JsonDeserializer<List<Object>> {

        @Override
        public List<Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            // Each array element is handled the same way as a map value, except that nested arrays
            // and objects are added in array order.
            List<Object> list = new ArrayList<>();
            JsonArray jsonArray = json.getAsJsonArray();

            for (JsonElement elem : jsonArray) {

                if (elem.isJsonObject()) {
                    Map<String, Object> map = mGson.fromJson(elem, Map.class);
                    list.add(map);
                } else if (elem.isJsonArray()) {
                    List<Object> valueList = mGson.fromJson(elem, List.class);
                    list.add(valueList);
                } else if (elem.isJsonPrimitive()) {
                    JsonPrimitive value = elem.getAsJsonPrimitive();

                    if (value.isBoolean()) {
                        list.add(value.getAsBoolean());
                    } else if (value.isString()) {
                        list.add(value.getAsString());
                    } else if (value.isNumber()) {
                        // The same Integer, Long, Double narrowing applies here. An element that
                        // passes none of the three tests is skipped, so the list comes out shorter
                        // than the JSON array.
                        Scanner scanner = new Scanner(value.getAsString());

                        if (scanner.hasNextInt()) {
                            int valueInt = value.getAsInt();
                            list.add(valueInt);
                        } else if (scanner.hasNextLong()) {
                            long valueLong = value.getAsLong();
                            list.add(valueLong);
                        } else if (scanner.hasNextDouble()) {
                            double valueDouble = value.getAsDouble();
                            list.add(valueDouble);
                        }
                    } else {
                        list.add(null);
                    }
                }
            }

            return list;
        }
    }
}
