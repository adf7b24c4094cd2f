// Stand-in for the messaging client library: a client of the in-process Server stand-in.
package fm.websync;

import fm.DoubleAction;
import fm.Dynamic;
import fm.SingleAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Works synchronously against an in-process Server, with no network, and throws a refused
 * subscribe or unsubscribe from the call itself, unlike the library's client, which talks to a
 * remote server and reports the results through callbacks later.
 */
public class Client extends Dynamic
{
	private static ArrayList<DoubleAction<Client, ClientSubscribeRequestArgs>> __onSubscribeRequest = new ArrayList<DoubleAction<Client, ClientSubscribeRequestArgs>>();
	private static ArrayList<DoubleAction<Client, ClientSubscribeResponseArgs>> __onSubscribeResponse = new ArrayList<DoubleAction<Client, ClientSubscribeResponseArgs>>();
	private static ArrayList<DoubleAction<Client, ClientSubscribeEndArgs>> __onSubscribeEnd = new ArrayList<DoubleAction<Client, ClientSubscribeEndArgs>>();
	private static ArrayList<DoubleAction<Client, ClientUnsubscribeRequestArgs>> __onUnsubscribeRequest = new ArrayList<DoubleAction<Client, ClientUnsubscribeRequestArgs>>();
	private static ArrayList<DoubleAction<Client, ClientUnsubscribeResponseArgs>> __onUnsubscribeResponse = new ArrayList<DoubleAction<Client, ClientUnsubscribeResponseArgs>>();

	private Server __server;
	private UUID __clientId = UUID.randomUUID();
	private HashMap<String, SingleAction<SubscribeReceiveArgs>> __onReceive = new HashMap<String, SingleAction<SubscribeReceiveArgs>>();
	private HashMap<String, SingleAction<SubscribeReceiveArgs>> __customOnReceive = new HashMap<String, SingleAction<SubscribeReceiveArgs>>();
	private SingleAction<Exception> __onUnhandledException;

	public Client(Server server)
	{
		__server = server;
	}

	public static void addOnSubscribeRequest(DoubleAction<Client, ClientSubscribeRequestArgs> value)
	{
		__onSubscribeRequest.add(value);
	}

	public static void addOnSubscribeResponse(DoubleAction<Client, ClientSubscribeResponseArgs> value)
	{
		__onSubscribeResponse.add(value);
	}

	public static void addOnSubscribeEnd(DoubleAction<Client, ClientSubscribeEndArgs> value)
	{
		__onSubscribeEnd.add(value);
	}

	public static void addOnUnsubscribeRequest(DoubleAction<Client, ClientUnsubscribeRequestArgs> value)
	{
		__onUnsubscribeRequest.add(value);
	}

	public static void addOnUnsubscribeResponse(DoubleAction<Client, ClientUnsubscribeResponseArgs> value)
	{
		__onUnsubscribeResponse.add(value);
	}

	public UUID getClientId()
	{
		return __clientId;
	}

	public void subscribe(SubscribeArgs args) throws Exception
	{
		raise(__onSubscribeRequest, new ClientSubscribeRequestArgs(), args, null, null);
		Message response = null;
		Exception exception = null;
		try
		{
			response = __server.subscribe(this, args.getChannels());
		}
		catch (Exception e)
		{
			exception = e;
		}
		raise(__onSubscribeResponse, new ClientSubscribeResponseArgs(), args, response, exception);
		if (exception == null)
		{
			for (String channel : response.getChannels())
			{
				__onReceive.put(channel, args.getOnReceive());
			}
			if (args.getOnSuccess() != null)
			{
				SubscribeSuccessArgs success = new SubscribeSuccessArgs();
				success.setClient(this);
				success.setTimestamp(new Date());
				success.copyExtensions(response);
				args.getOnSuccess().invoke(success);
			}
		}
		raise(__onSubscribeEnd, new ClientSubscribeEndArgs(), args, response, exception);
		__server.deliver();
		if (exception != null)
		{
			throw exception;
		}
	}

	public void unsubscribe(UnsubscribeArgs args) throws Exception
	{
		raise(__onUnsubscribeRequest, new ClientUnsubscribeRequestArgs(), args, null, null);
		Message response = null;
		Exception exception = null;
		try
		{
			response = __server.unsubscribe(this, args.getChannels());
		}
		catch (Exception e)
		{
			exception = e;
		}
		raise(__onUnsubscribeResponse, new ClientUnsubscribeResponseArgs(), args, response, exception);
		if (exception != null)
		{
			throw exception;
		}
		for (String channel : response.getChannels())
		{
			__onReceive.remove(channel);
		}
		__server.deliver();
	}

	public void setCustomOnReceive(String channel, SingleAction<SubscribeReceiveArgs> onReceive)
	{
		__customOnReceive.put(channel, onReceive);
	}

	public void unsetCustomOnReceive(String channel)
	{
		__customOnReceive.remove(channel);
	}

	public void setOnUnhandledException(SingleAction<Exception> value)
	{
		__onUnhandledException = value;
	}

	/**
	 * Returns false when no unhandled-exception handler is set.
	 */
	public boolean raiseUnhandledException(Exception exception)
	{
		if (__onUnhandledException == null)
		{
			return false;
		}
		__onUnhandledException.invoke(exception);
		return true;
	}

	/**
	 * A publication from the server: the channel's custom handler takes it, else the handler of
	 * the subscribe that joined the channel.
	 */
	void receive(String channel, String dataJson)
	{
		SingleAction<SubscribeReceiveArgs> onReceive = __customOnReceive.get(channel);
		if (onReceive == null)
		{
			onReceive = __onReceive.get(channel);
		}
		if (onReceive != null)
		{
			SubscribeReceiveArgs args = new SubscribeReceiveArgs(channel, dataJson);
			args.setClient(this);
			args.setTimestamp(new Date());
			onReceive.invoke(args);
		}
	}

	private <A extends ClientMethodArgs> void raise(ArrayList<DoubleAction<Client, A>> hooks, A args, Object methodArgs, Message response, Exception exception)
	{
		args.__client = this;
		args.__methodArgs = methodArgs;
		args.__response = response;
		args.__exception = exception;
		for (DoubleAction<Client, A> hook : hooks)
		{
			hook.invoke(this, args);
		}
	}
}
