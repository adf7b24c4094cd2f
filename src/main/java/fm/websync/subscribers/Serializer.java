/*
 * Converts subscriber data to and from JSON: a map from channel to an array of subscribed clients,
 * and single SubscriberChange events carrying a client and a change type. Each deserialize method
 * passes fm.Serializer a factory that makes an empty target and a per-field callback that fills
 * it. Each serialize method passes a callback that fills a name-to-JSON map. The change type
 * travels as the JSON string "subscribe" or "unsubscribe", and both directions reject any other
 * value.
 */
package fm.websync.subscribers;

import fm.DeserializeCallback;
import fm.EmptyFunction;
import fm.Global;
import fm.HashMapExtensions;
import fm.SerializeCallback;
import fm.websync.SubscribedClient;

import java.util.HashMap;

class Serializer
{
	public Serializer()
	{
	}

	static HashMap<String, SubscribedClient[]> createSubscribedClients()
	{
		return new HashMap<String, SubscribedClient[]>();
	}

	static SubscriberChange createSubscriberChange()
	{
		return new SubscriberChange();
	}

	public static HashMap<String, SubscribedClient[]> deserializeSubscribedClients(String subscribedClientsJson) throws Exception
	{
		 // The factory supplies the empty map that deserializeSubscribedClientsCallback then fills
		 // one field at a time.
		 return (HashMap<String, SubscribedClient[]>) fm.Serializer.deserializeObject(subscribedClientsJson,
			new EmptyFunction<HashMap<String, SubscribedClient[]>>()
			{
				public HashMap<String, SubscribedClient[]> invoke()
				{
					try
					{
						return createSubscribedClients();
					}
					catch (Exception e) { return null; }
				}
			},
			new DeserializeCallback<HashMap<String, SubscribedClient[]>>()
			{
				public void invoke(HashMap<String, SubscribedClient[]> subscribedClients, String name, String fieldJson)
				{
					try
					{
						deserializeSubscribedClientsCallback(subscribedClients, name, fieldJson);
					}
					catch (Exception e) { }
				}
			});
	}

	static void deserializeSubscribedClientsCallback(HashMap<String, SubscribedClient[]> subscribedClients, String name, String fieldJson) throws Exception
	{
		// Each JSON field name becomes a channel key and its value is parsed as an array of
		// clients, so {"/chat":[...]} yields the key "/chat". A repeated name replaces the earlier
		// entry.
		HashMapExtensions.getItem(subscribedClients).put(name, SubscribedClient.fromJsonMultiple(fieldJson));
	}

	public static SubscriberChange deserializeSubscriberChange(String subscriberChangeJson) throws Exception
	{
		 return (SubscriberChange) fm.Serializer.deserializeObjectFast(subscriberChangeJson,
			new EmptyFunction<SubscriberChange>()
			{
				public SubscriberChange invoke()
				{
					try
					{
						return createSubscriberChange();
					}
					catch (Exception e) { return null; }
				}
			},
			new DeserializeCallback<SubscriberChange>()
			{
				public void invoke(SubscriberChange subscriberChange, String name, String fieldJson)
				{
					try
					{
						deserializeSubscriberChangeCallback(subscriberChange, name, fieldJson);
					}
					catch (Exception e) { }
				}
			});
	}

	static void deserializeSubscriberChangeCallback(SubscriberChange subscriberChange, String name, String fieldJson) throws Exception
	{
		// A null field name is skipped, and names other than "client" and "type" fall through both
		// branches, so extra fields in the JSON are ignored.
		if (name != null)
		{
			if (Global.equals(name, "client"))
		{
			subscriberChange.setClient(SubscribedClient.fromJson(fieldJson));
			}
			else if (Global.equals(name, "type"))
		{
			subscriberChange.setType(deserializeSubscriberChangeType(fieldJson));
			}
		}
	}

	public static SubscriberChangeType deserializeSubscriberChangeType(String subscriberChangeTypeJson) throws Exception
	{
		 String subscriberChangeTypeName = fm.Serializer.deserializeString(subscriberChangeTypeJson);
		// The match is exact and case-sensitive, so "Subscribe" or any other string reaches the
		// exception below.
		if (subscriberChangeTypeName.equals("subscribe"))
		{
			return SubscriberChangeType.Subscribe;
		}
		else if (subscriberChangeTypeName.equals("unsubscribe"))
		{
			return SubscriberChangeType.Unsubscribe;
		}
		throw new Exception("Unknown subscriber change type.");
	}

	public static String serializeSubscribedClients(HashMap<String, SubscribedClient[]> subscribedClients)
	{
		 return fm.Serializer.serializeObject(subscribedClients,
				new SerializeCallback<HashMap<String, SubscribedClient[]>>()
				{
					public void invoke(HashMap<String, SubscribedClient[]> subscribedClients, HashMap<String, String> jsonObject)
					{
						try
						{
							serializeSubscribedClientsCallback(subscribedClients, jsonObject);
						}
						catch (Exception e) { }
					}
				});
	}

	static void serializeSubscribedClientsCallback(HashMap<String, SubscribedClient[]> subscribedClients, HashMap<String, String> jsonObject)
	{
		// Mirrors deserializeSubscribedClientsCallback: each channel key is written with its
		// client array encoded by toJsonMultiple, so a map written here reads back with the same
		// keys.
		for (String key : HashMapExtensions.getKeys(subscribedClients))
		{
			HashMapExtensions.getItem(jsonObject).put(key, SubscribedClient.toJsonMultiple(HashMapExtensions.getItem(subscribedClients).get(key)));
		}
	}

	public static String serializeSubscriberChange(SubscriberChange subscriberChange) throws Exception
	{
		 return fm.Serializer.serializeObjectFast(subscriberChange, new SerializeCallback<SubscriberChange>()
			{
				public void invoke(SubscriberChange subscriberChange, HashMap<String, String> jsonObject)
				{
					try
					{
						serializeSubscriberChangeCallback(subscriberChange, jsonObject);
					}
					catch (Exception e) { }
				}
			});
	}

	static void serializeSubscriberChangeCallback(SubscriberChange subscriberChange, HashMap<String, String> jsonObject) throws Exception
	{
		// The client field is left out when unset, but the type is written in every case, so a
		// change with a null type fails in serializeSubscriberChangeType.
		if (subscriberChange.getClient() != null)
		{
			HashMapExtensions.getItem(jsonObject).put("client", SubscribedClient.toJson(subscriberChange.getClient()));
		}
		HashMapExtensions.getItem(jsonObject).put("type", serializeSubscriberChangeType(subscriberChange.getType()));
	}

	public static String serializeSubscriberChangeType(SubscriberChangeType subscriberChangeType) throws Exception
	{
		 // A null type matches neither branch and throws, as does any value that is not one of
		 // these two constants.
		 String s = null;
		if (subscriberChangeType == SubscriberChangeType.Subscribe)
		{
			s = "subscribe";
		}
		else if (subscriberChangeType == SubscriberChangeType.Unsubscribe)
		{
			s = "unsubscribe";
		}
		else
		{
			throw new Exception("Unknown subscriber change type.");
		}
		return fm.Serializer.serializeString(s);
	}
}
