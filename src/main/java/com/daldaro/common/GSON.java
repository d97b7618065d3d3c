/*
 * Singleton holding one GsonBuilder and the Gson built from it. The constructor registers the
 * HashMap deserializer, callers add adapters, then initialize builds the Gson. fromJson and toJson
 * before initialize fail on a null mGson. Adapters added after initialize take effect only when it
 * runs again.
 */
package com.daldaro.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The shared Gson. Adapters added through addSerializer take effect when initialize builds it.
 */
public class GSON
{
	private static GSON mInstance = null;
	private final GsonBuilder mBuilder = new GsonBuilder();
	private Gson mGson = null;

	private GSON()
	{
		mBuilder.registerTypeAdapter(HashMap.class, new HashMapDeserializer());
	}

	/**
	 * Synchronized, so concurrent first calls create a single instance.
	 */
	public static synchronized GSON getInstance()
	{
		if (mInstance == null)
			mInstance = new GSON();

		return mInstance;
	}

	public void addSerializer(Type type, Object typeAdapter)
	{
		mBuilder.registerTypeAdapter(type, typeAdapter);
	}

	public void initialize()
	{
		mGson = mBuilder.create();
	}

	public <T> T fromJson(String json, Class<T> classOfT)
	{
		return mGson.fromJson(json, classOfT);
	}

	public <T> T fromJson(String json, Type typeOfT)
	{
		return mGson.fromJson(json, typeOfT);
	}

	public String toJson(Object src)
	{
		return mGson.toJson(src);
	}

	public String toJson(Object src, Type typeOfSrc)
	{
		return mGson.toJson(src, typeOfSrc);
	}

	/**
	 * A deep copy by round trip: only what Gson serializes survives, and the result is a new
	 * object of classOfT.
	 */
	public Object cloneObject(Object src, Class<?> classOfT)
	{
		return mGson.fromJson(mGson.toJson(src), classOfT);
	}

	/**
	 * Reads a JSON object into a HashMap of strings: keys in lower case, non-string values as their JSON text.
	 */
	public static class HashMapDeserializer implements JsonDeserializer<HashMap<String, String>>
	{
		@Override
		public HashMap<String, String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
		{
			HashMap<String, String> map = new HashMap<String, String>();

			// getAsJsonObject throws IllegalStateException when the element is not a JSON object.
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet())
			{
				JsonElement value = entry.getValue();
				// Example: {"Name":"A","Age":3,"Tags":[1]} gives name to "A", age to "3" and tags
				// to "[1]"; a JSON null stays a null entry. Keys that differ only in case
				// collapse, and the later one wins.
				map.put(entry.getKey().toLowerCase(), value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}

			return map;
		}
	}
}
