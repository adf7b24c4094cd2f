/*
 * Tests the join and leave notices set on SubscribeArgs through SubscribeArgsExtensions, with two
 * clients on one in-process Server. watch builds args whose handlers append "subscribe" or
 * "unsubscribe", the channel and the client id to told, so each test asserts the exact sequence of
 * notices. The Server queues its publications and Client hands them out at the end of each
 * subscribe or unsubscribe, so the notices are already in told when the call returns.
 */
package fm.websync.subscribers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fm.DoubleAction;
import fm.SingleAction;
import fm.websync.Client;
import fm.websync.ClientMethodArgs;
import fm.websync.ClientSubscribeEndArgs;
import fm.websync.ClientUnsubscribeResponseArgs;
import fm.websync.Server;
import fm.websync.SubscribeArgs;
import fm.websync.SubscribeSuccessArgs;
import fm.websync.SubscribedClient;
import fm.websync.UnsubscribeArgs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class SubscribeArgsExtensionsTest
{
	/**
	 * JUnit makes a new instance for each test, so each test has its own Server, clients and told
	 * list.
	 */
	private final Server server = new Server();
	private final Client first = new Client(server);
	private final Client second = new Client(server);
	private final ArrayList<String> told = new ArrayList<String>();
	private ClientSubscribeArgs lastSubscribe;

	private SubscribeArgs watch(String... channels)
	{
		SubscribeArgs args = new SubscribeArgs(channels);
		SubscribeArgsExtensions.setOnClientSubscribe(args, new SingleAction<ClientSubscribeArgs>()
		{
			public void invoke(ClientSubscribeArgs e)
			{
				lastSubscribe = e;
				told.add("subscribe " + e.getChannel() + " " + e.getSubscribedClient().getClientId());
			}
		});
		// The args returned here are the ones that get subscribed, so they must carry both
		// handlers and the given channels.
		return SubscribeArgsExtensions.setOnClientUnsubscribe(args, new SingleAction<ClientUnsubscribeArgs>()
		{
			public void invoke(ClientUnsubscribeArgs e)
			{
				told.add("unsubscribe " + e.getChannel() + " " + e.getUnsubscribedClient().getClientId());
			}
		});
	}

	@Test
	public void toldWhenAnotherClientSubscribesButNotOfItself() throws Exception
	{
		SubscribeArgs args = watch("/chat");
		args.setDynamicValue("room", "lobby");
		first.subscribe(args);
		second.subscribe(new SubscribeArgs("/chat"));
		// first's own subscribe produces no notice; only the second client's join is reported.
		assertEquals(Arrays.asList("subscribe /chat " + second.getClientId()), told);
		// The notice names the watching client, first, and carries the dynamic values set on its
		// SubscribeArgs before subscribing.
		assertSame(first, lastSubscribe.getClient());
		assertEquals("lobby", lastSubscribe.getDynamicValue("room"));
	}

	@Test
	public void toldWhenAnotherClientUnsubscribes() throws Exception
	{
		first.subscribe(watch("/chat"));
		second.subscribe(new SubscribeArgs("/chat"));
		second.unsubscribe(new UnsubscribeArgs("/chat"));
		assertEquals(Arrays.asList("subscribe /chat " + second.getClientId(), "unsubscribe /chat " + second.getClientId()), told);
	}

	/**
	 * Static Client hooks are never removed and outlive this test, so the check against this
	 * instance's first keeps other clients' calls out. The response is non-null here because none
	 * of these calls is refused.
	 */
	private <A extends ClientMethodArgs> DoubleAction<Client, A> recordResponseChannels(final ArrayList<String> channels)
	{
		return new DoubleAction<Client, A>()
		{
			public void invoke(Client client, A e)
			{
				if (client == first)
				{
					channels.addAll(Arrays.asList(e.getResponse().getChannels()));
				}
			}
		};
	}

	@Test
	public void unsubscribeEndsNotificationsAndOnlyOwnChannelsShow() throws Exception
	{
		SubscribeArgs args = watch("/chat");
		ArrayList<String> subscribed = new ArrayList<String>();
		ArrayList<String> unsubscribed = new ArrayList<String>();
		Client.addOnSubscribeEnd(this.<ClientSubscribeEndArgs>recordResponseChannels(subscribed));
		Client.addOnUnsubscribeResponse(this.<ClientUnsubscribeResponseArgs>recordResponseChannels(unsubscribed));

		first.subscribe(args);
		UnsubscribeArgs unsubscribeArgs = new UnsubscribeArgs("/chat");
		first.unsubscribe(unsubscribeArgs);
		second.subscribe(new SubscribeArgs("/chat"));

		// After subscribe and unsubscribe, the caller's args and the channels in both responses
		// show only "/chat".
		assertArrayEquals(new String[] { "/chat" }, args.getChannels());
		assertArrayEquals(new String[] { "/chat" }, unsubscribeArgs.getChannels());
		assertEquals(Arrays.asList("/chat"), subscribed);
		assertEquals(Arrays.asList("/chat"), unsubscribed);
		// Once first has left, second's join tells it nothing, and no dynamic property stays on
		// the client.
		assertTrue(told.isEmpty());
		assertTrue(first.getDynamicProperties().isEmpty());
	}

	@Test
	public void successListsTheClientsOnEachChannel() throws Exception
	{
		final ArrayList<HashMap<String, SubscribedClient[]>> lists = new ArrayList<HashMap<String, SubscribedClient[]>>();
		SubscribeArgs args = new SubscribeArgs("/chat", "/news");
		args.setOnSuccess(new SingleAction<SubscribeSuccessArgs>()
		{
			public void invoke(SubscribeSuccessArgs e)
			{
				try
				{
					lists.add(SubscribeSuccessArgsExtensions.getSubscribedClients(e));
				}
				catch (Exception exception)
				{
					throw new RuntimeException(exception);
				}
			}
		});
		first.subscribe(watch("/chat"));
		second.subscribe(args);

		HashMap<String, SubscribedClient[]> list = lists.get(0);
		// There are two keys for two channels. On "/chat", first comes before second in join
		// order, and the subscriber lists itself, so "/news" holds only second.
		assertEquals(2, list.size());
		assertEquals(first.getClientId(), list.get("/chat")[0].getClientId());
		assertEquals(second.getClientId(), list.get("/chat")[1].getClientId());
		assertEquals(1, list.get("/news").length);
		try
		{
			// Without an "fm.subscribers" extension value, the read throws instead of returning an
			// empty map.
			SubscribeSuccessArgsExtensions.getSubscribedClients(new SubscribeSuccessArgs());
			fail("no fm.subscribers value");
		}
		catch (Exception expected)
		{
		}
	}

	@Test
	public void delegateExceptionGoesToUnhandledExceptionHandler() throws Exception
	{
		final RuntimeException thrown = new RuntimeException("delegate failed");
		final ArrayList<Exception> unhandled = new ArrayList<Exception>();
		first.setOnUnhandledException(new SingleAction<Exception>()
		{
			public void invoke(Exception e)
			{
				unhandled.add(e);
			}
		});
		first.subscribe(SubscribeArgsExtensions.setOnClientSubscribe(new SubscribeArgs("/chat"), new SingleAction<ClientSubscribeArgs>()
		{
			public void invoke(ClientSubscribeArgs e)
			{
				throw thrown;
			}
		}));
		// second.subscribe is not wrapped in try, so the handler's exception must not escape it;
		// it must reach first's handler as the same instance.
		second.subscribe(new SubscribeArgs("/chat"));
		assertEquals(Arrays.asList(thrown), unhandled);
	}

	@Test
	public void refusedSubscribeThrowsAndKeepsNoState() throws Exception
	{
		try
		{
			// The Server checks every channel before adding any, so "chat" without a slash refuses
			// the whole call, and "/chat" is not joined either.
			first.subscribe(watch("/chat", "chat"));
			fail("the server accepted a channel without a leading slash");
		}
		catch (Exception expected)
		{
		}
		// A refused subscribe leaves no dynamic property on the client.
		assertTrue(first.getDynamicProperties().isEmpty());
	}
}
