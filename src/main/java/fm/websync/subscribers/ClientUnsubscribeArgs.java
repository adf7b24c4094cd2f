package fm.websync.subscribers;

import fm.websync.BaseSuccessArgs;
import fm.websync.SubscribedClient;

/**
 * Arguments for the OnClientUnsubscribe delegate.
 */
public class ClientUnsubscribeArgs extends BaseSuccessArgs
{
	/**
	 * The channel is passed without the "/fm/subscribers" prefix. The client is the one that left,
	 * never the client receiving the notification.
	 */
	public ClientUnsubscribeArgs(String channel, SubscribedClient unsubscribedClient)
	{
		__channel = channel;
		__unsubscribedClient = unsubscribedClient;
	}

	/**
	 * Gets the channel that the client unsubscribed from.
	 */
	public String getChannel()
	{
		return __channel;
	}

	/**
	 * Gets the client that unsubscribed.
	 */
	public SubscribedClient getUnsubscribedClient()
	{
		return __unsubscribedClient;
	}

	String __channel;
	SubscribedClient __unsubscribedClient;
}
