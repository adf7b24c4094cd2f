// Stand-in for the messaging client library: JSON reading and writing, handed on to Gson.
package fm;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Serializer
{
	private static final Gson __gson = new Gson();

	/**
	 * Returns null for null or non-object JSON; otherwise creates the object and calls back once
	 * per property with the property's raw JSON text.
	 */
	public static <T> T deserializeObject(String json, EmptyFunction<T> creator, DeserializeCallback<T> callback)
	{
		JsonElement element = json == null ? null : JsonParser.parseString(json);
		if (element == null || !element.isJsonObject())
		{
			return null;
		}
		T o = creator.invoke();
		for (Map.Entry<String, JsonElement> property : element.getAsJsonObject().entrySet())
		{
			callback.invoke(o, property.getKey(), property.getValue().toString());
		}
		return o;
	}

	public static <T> T deserializeObjectFast(String json, EmptyFunction<T> creator, DeserializeCallback<T> callback)
	{
		return deserializeObject(json, creator, callback);
	}

	/**
	 * Returns "null" for null; otherwise writes the properties the callback puts, in order.
	 */
	public static <T> String serializeObject(T o, SerializeCallback<T> callback)
	{
		if (o == null)
		{
			return "null";
		}
		HashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		callback.invoke(o, jsonObject);
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> property : jsonObject.entrySet())
		{
			if (json.length() > 1)
			{
				json.append(',');
			}
			json.append(serializeString(property.getKey())).append(':').append(property.getValue());
		}
		return json.append('}').toString();
	}

	public static <T> String serializeObjectFast(T o, SerializeCallback<T> callback)
	{
		return serializeObject(o, callback);
	}

	public static String serializeString(String value)
	{
		return __gson.toJson(value);
	}

	public static String deserializeString(String valueJson)
	{
		return __gson.fromJson(valueJson, String.class);
	}
}
