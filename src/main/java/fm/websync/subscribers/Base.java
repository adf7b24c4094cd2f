package fm.websync.subscribers;

import fm.websync.Extensible;
import fm.websync.SubscribedClient;

import java.util.HashMap;

/**
 * Base class for the built-in Subscribers extension.
 *
 * <remarks>
 * <para>
 * Reads and writes the subscribed clients stored in the "fm.subscribers" extension value.
 * </para>
 * </remarks>
 */
public abstract class Base
{
	/**
	 * Get an object containing a list of all current client subscribers.
	 */
	public static HashMap<String, SubscribedClient[]> getSubscribedClients(Extensible extensible) throws Exception
	{
		// A null result from the "fm.subscribers" value becomes an exception, so callers never get
		// null back. An empty but parsable value still returns an empty map.
		HashMap<String, SubscribedClient[]> dictionary = Serializer.deserializeSubscribedClients(extensible.getExtensionValueJson("fm.subscribers"));
		if (dictionary == null)
		{
			throw new Exception("Subscribed clients could not be parsed. Is the server missing a reference to the Subscribers extension?");
		}
		return dictionary;
	}

	/**
	 * Set an object containing a list of all current client subscribers.
	 */
	public static void setSubscribedClients(Extensible extensible, HashMap<String, SubscribedClient[]> subscribedClients) throws Exception
	{
		// This writes under the same "fm.subscribers" key that getSubscribedClients reads, using
		// the matching serializer.
		extensible.setExtensionValueJson("fm.subscribers", Serializer.serializeSubscribedClients(subscribedClients));
	}

	/**
	 * SubscribeArgsExtensions uses the literal "/fm/subscribers" rather than this field, so
	 * changing this field does not move those channels.
	 */
	public static String _subscribersChannelPrefix = "/fm/subscribers";

	public static String _subscribersExtensionName = "fm.subscribers";
}
