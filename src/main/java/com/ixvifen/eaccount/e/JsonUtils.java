/*
 * Wraps Gson for the networking code. A shared Gson that writes nulls handles serialising, and a
 * JsonParser reads raw objects. fromJson passes text through StringCodec.decode before parsing.
 * fromJsonObject converts an already parsed JsonObject with a Gson whose String adapter reads JSON
 * null as "".
 */
package com.ixvifen.eaccount.e;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class JsonUtils {

    private static final Gson gson;
    private static final JsonParser parser = new JsonParser();

    /**
     * A JSON null gives null; a non-object value such as an array or a number makes
     * getAsJsonObject throw IllegalStateException.
     */
    public static JsonObject parseObject(String json) {
        JsonElement obj = parser.parse(json);
        if (obj != null && !obj.isJsonNull()) {
            return obj.getAsJsonObject();
        }
        return null;
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Uses the shared Gson without the String adapter, so null strings stay null here.
     */
    public static Object fromJson(String json, Class<?> cls) {
        String finalJSON = d.a.a.a.StringCodec.decode(json);
        return gson.fromJson(finalJSON, cls);
    }

    /**
     * Builds a new Gson on every call. For a payload {"name":null}, a String field name becomes ""
     * rather than null, while fields of other types keep Gson's usual null handling.
     */
    public static Object fromJsonObject(JsonObject json, Class<?> cls) {
    	Gson g = new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory<String>()).create();
        return g.fromJson(json, cls);
    }
    
    public static class StringAdapterFactory<T> implements TypeAdapterFactory {
    	@SuppressWarnings("unchecked")
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			Class<T> rawType = (Class<T>) type.getRawType();
			// Returning null for non-String types makes Gson fall back to its default adapters.
			if (rawType != String.class) {
				return null;
			}
			return (TypeAdapter<T>) new StringAdapter();
		}
    }

	public static class StringAdapter extends TypeAdapter<String> {
		@Override
		public String read(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return "";
			}
			return reader.nextString();
		}

		@Override
		public void write(JsonWriter writer, String value) throws IOException {
			if (value == null) {
				writer.nullValue();
				return;
			}
			writer.value(value);
		}
	}
    
    static {
        // serializeNulls makes toJson write null fields as null instead of dropping them, so
        // encodeRequest output lists every field.
        gson = new GsonBuilder().serializeNulls().create();
    }

}
