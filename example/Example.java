/*
 * Two clients share one in-process Server. The first subscribes with join and leave handlers from
 * SubscribeArgsExtensions. The second then subscribes to and unsubscribes from the same channels,
 * so the first is told of both. The first must subscribe before the second, or those notices never
 * reach it. printSubscribedClients builds the success callback that prints the per-channel client
 * list each subscribe returns.
 */
import fm.SingleAction;
import fm.websync.Client;
import fm.websync.Server;
import fm.websync.SubscribeArgs;
import fm.websync.SubscribeSuccessArgs;
import fm.websync.SubscribedClient;
import fm.websync.UnsubscribeArgs;
import fm.websync.subscribers.ClientSubscribeArgs;
import fm.websync.subscribers.ClientUnsubscribeArgs;
import fm.websync.subscribers.SubscribeArgsExtensions;
import fm.websync.subscribers.SubscribeSuccessArgsExtensions;

import java.util.Map;

/**
 * Two clients on the in-process server stand-in: the first is told when the second subscribes to
 * and unsubscribes from the channels given as arguments (default "/chat").
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// Every channel must start with "/", or the Server refuses the subscribe and main throws.
		String[] channels = args.length > 0 ? args : new String[] { "/chat" };
		Server server = new Server();
		Client first = new Client(server);
		Client second = new Client(server);
		System.out.println("first client:  " + first.getClientId());
		System.out.println("second client: " + second.getClientId());

		SubscribeArgs firstArgs = new SubscribeArgs(channels);
		SubscribeArgsExtensions.setOnClientSubscribe(firstArgs, new SingleAction<ClientSubscribeArgs>()
		{
			public void invoke(ClientSubscribeArgs e)
			{
				System.out.println("first: " + e.getSubscribedClient().getClientId() + " subscribed to " + e.getChannel());
			}
		});
		SubscribeArgsExtensions.setOnClientUnsubscribe(firstArgs, new SingleAction<ClientUnsubscribeArgs>()
		{
			public void invoke(ClientUnsubscribeArgs e)
			{
				System.out.println("first: " + e.getUnsubscribedClient().getClientId() + " unsubscribed from " + e.getChannel());
			}
		});
		firstArgs.setOnSuccess(printSubscribedClients("first"));
		first.subscribe(firstArgs);

		// For "/chat" with clients A then B, this prints "second: A is on /chat" and "second: B is
		// on /chat", then "first: B subscribed to /chat", because queued notices are delivered
		// after onSuccess has run.
		SubscribeArgs secondArgs = new SubscribeArgs(channels);
		secondArgs.setOnSuccess(printSubscribedClients("second"));
		second.subscribe(secondArgs);
		second.unsubscribe(new UnsubscribeArgs(channels));
	}

	private static SingleAction<SubscribeSuccessArgs> printSubscribedClients(final String name)
	{
		return new SingleAction<SubscribeSuccessArgs>()
		{
			public void invoke(SubscribeSuccessArgs e)
			{
				// invoke cannot throw checked exceptions, so a failed read is rethrown unchecked
				// and leaves subscribe, and so main.
				try
				{
					for (Map.Entry<String, SubscribedClient[]> channel : SubscribeSuccessArgsExtensions.getSubscribedClients(e).entrySet())
					{
						for (SubscribedClient subscribedClient : channel.getValue())
						{
							System.out.println(name + ": " + subscribedClient.getClientId() + " is on " + channel.getKey());
						}
					}
				}
				catch (Exception exception)
				{
					throw new RuntimeException(exception);
				}
			}
		};
	}
}
