// Stand-in for the messaging client library: a client on a channel, as the server lists it.
package fm.websync;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * Carries only the client id and reads and writes JSON through Gson.
 */
public class SubscribedClient
{
	private static final Gson __gson = new Gson();

	@SerializedName("clientId")
	private UUID __clientId;

	public SubscribedClient(UUID clientId)
	{
		__clientId = clientId;
	}

	public UUID getClientId()
	{
		return __clientId;
	}

	public static SubscribedClient fromJson(String subscribedClientJson)
	{
		return __gson.fromJson(subscribedClientJson, SubscribedClient.class);
	}

	public static SubscribedClient[] fromJsonMultiple(String subscribedClientsJson)
	{
		return __gson.fromJson(subscribedClientsJson, SubscribedClient[].class);
	}

	public static String toJson(SubscribedClient subscribedClient)
	{
		return __gson.toJson(subscribedClient);
	}

	public static String toJsonMultiple(SubscribedClient[] subscribedClients)
	{
		return __gson.toJson(subscribedClients);
	}
}
