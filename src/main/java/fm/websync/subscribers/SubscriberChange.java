/*
 * Holds one subscribe or unsubscribe event: which client changed and how. Setters mark the object
 * dirty through the Serializable base. JSON conversion goes through Serializer, which writes the
 * client only when it is set and requires a type.
 */
package fm.websync.subscribers;

import fm.Serializable;
import fm.websync.SubscribedClient;

public class SubscriberChange extends Serializable
{
	private SubscribedClient __client;
	private SubscriberChangeType __type;

	public SubscriberChange()
	{
	}

	public static SubscriberChange fromJson(String subscriberChangeJson) throws Exception
	{
		return Serializer.deserializeSubscriberChange(subscriberChangeJson);
	}

	public SubscribedClient getClient()
	{
		return __client;
	}

	public SubscriberChangeType getType()
	{
		return __type;
	}

	public void setClient(SubscribedClient value)
	{
		super.setIsDirty(true);
		__client = value;
	}

	public void setType(SubscriberChangeType value)
	{
		super.setIsDirty(true);
		__type = value;
	}

	/**
	 * Instance form of the static toJson below.
	 */
	public String toJson() throws Exception
	{
		return toJson(this);
	}

	public static String toJson(SubscriberChange subscriberChange) throws Exception
	{
		return Serializer.serializeSubscriberChange(subscriberChange);
	}
}
