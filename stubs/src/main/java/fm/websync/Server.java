// Stand-in for the messaging server with its server-side subscribers extension: in-process, no network.
package fm.websync;

import fm.SerializeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Keeps channel membership in memory and queues subscriber-change publications until deliver is
 * called, unlike a real messaging server, which pushes them to clients over the network.
 */
public class Server
{
	private HashMap<String, LinkedHashSet<Client>> __clients = new HashMap<String, LinkedHashSet<Client>>();
	private ArrayList<Runnable> __pending = new ArrayList<Runnable>();

	/**
	 * Adds the client to each channel and answers with the clients now on each plain channel, in
	 * the "fm.subscribers" extension value.
	 */
	Message subscribe(Client client, String[] channels) throws Exception
	{
		check(channels);
		ArrayList<String> joined = new ArrayList<String>();
		for (String channel : channels)
		{
			if (getClients(channel).add(client) && isPlain(channel))
			{
				joined.add(channel);
			}
		}
		publish(joined, client, "subscribe");
		Message response = new Message(channels);
		response.setExtensionValueJson("fm.subscribers", fm.Serializer.serializeObject(channels, new SerializeCallback<String[]>()
		{
			public void invoke(String[] channels, HashMap<String, String> jsonObject)
			{
				for (String channel : channels)
				{
					if (isPlain(channel))
					{
						jsonObject.put(channel, SubscribedClient.toJsonMultiple(getSubscribedClients(channel)));
					}
				}
			}
		}));
		return response;
	}

	Message unsubscribe(Client client, String[] channels) throws Exception
	{
		check(channels);
		ArrayList<String> left = new ArrayList<String>();
		for (String channel : channels)
		{
			if (getClients(channel).remove(client) && isPlain(channel))
			{
				left.add(channel);
			}
		}
		publish(left, client, "unsubscribe");
		return new Message(channels);
	}

	/**
	 * Hands the queued publications to their clients, as the network would after the call returns.
	 */
	void deliver()
	{
		while (!__pending.isEmpty())
		{
			__pending.remove(0).run();
		}
	}

	private static void check(String[] channels) throws Exception
	{
		for (String channel : channels)
		{
			if (channel == null || !channel.startsWith("/"))
			{
				throw new Exception("Invalid channel: " + channel);
			}
		}
	}

	private static boolean isPlain(String channel)
	{
		return !channel.startsWith("/fm/subscribers/");
	}

	private LinkedHashSet<Client> getClients(String channel)
	{
		LinkedHashSet<Client> clients = __clients.get(channel);
		if (clients == null)
		{
			clients = new LinkedHashSet<Client>();
			__clients.put(channel, clients);
		}
		return clients;
	}

	private SubscribedClient[] getSubscribedClients(String channel)
	{
		ArrayList<SubscribedClient> subscribedClients = new ArrayList<SubscribedClient>();
		for (Client client : getClients(channel))
		{
			subscribedClients.add(new SubscribedClient(client.getClientId()));
		}
		return subscribedClients.toArray(new SubscribedClient[0]);
	}

	/**
	 * Queues the change for every client on the subscribers channel of each given channel.
	 */
	private void publish(ArrayList<String> channels, Client client, String type)
	{
		final String changeJson = "{\"client\":" + SubscribedClient.toJson(new SubscribedClient(client.getClientId())) + ",\"type\":" + fm.Serializer.serializeString(type) + "}";
		for (String channel : channels)
		{
			final String subscribersChannel = "/fm/subscribers" + channel;
			for (final Client subscriber : getClients(subscribersChannel))
			{
				__pending.add(new Runnable()
				{
					public void run()
					{
						subscriber.receive(subscribersChannel, changeJson);
					}
				});
			}
		}
	}
}
