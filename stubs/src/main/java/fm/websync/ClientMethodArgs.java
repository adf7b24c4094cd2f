// Stand-in for the messaging client library: what the client's static subscribe and unsubscribe hooks are told.
package fm.websync;

public class ClientMethodArgs
{
	Client __client;
	Object __methodArgs;
	Message __response;
	Exception __exception;

	public Client getClient()
	{
		return __client;
	}

	/**
	 * The SubscribeArgs or UnsubscribeArgs of the call.
	 */
	public Object getMethodArgs()
	{
		return __methodArgs;
	}

	/**
	 * Null in request hooks and when the server refused the call.
	 */
	public Message getResponse()
	{
		return __response;
	}

	/**
	 * Null unless the server refused the call.
	 */
	public Exception getException()
	{
		return __exception;
	}
}
