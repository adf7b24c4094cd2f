package fm.websync.subscribers;

import fm.websync.BaseSuccessArgs;
import fm.websync.SubscribedClient;

/**
 * Arguments for the OnClientSubscribe delegate.
 */
public class ClientSubscribeArgs extends BaseSuccessArgs
{
	/**
	 * The channel is passed without the "/fm/subscribers" prefix. The client is the other
	 * subscriber, never the one receiving the notification.
	 */
	public ClientSubscribeArgs(String channel, SubscribedClient subscribedClient)
	{
		__channel = channel;
		__subscribedClient = subscribedClient;
	}

	/**
	 * Gets the channel that the client subscribed on.
	 */
	public String getChannel()
	{
		return __channel;
	}

	/**
	 * Gets the client that subscribed.
	 */
	public SubscribedClient getSubscribedClient()
	{
		return __subscribedClient;
	}

	String __channel;
	SubscribedClient __subscribedClient;
}
