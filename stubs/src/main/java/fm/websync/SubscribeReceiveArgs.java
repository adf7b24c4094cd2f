// Stand-in for the messaging client library: one publication received on a subscribed channel.
package fm.websync;

public class SubscribeReceiveArgs extends BaseSuccessArgs
{
	private String __channel;
	private String __dataJson;

	public SubscribeReceiveArgs(String channel, String dataJson)
	{
		__channel = channel;
		__dataJson = dataJson;
	}

	public String getChannel()
	{
		return __channel;
	}

	public String getDataJson()
	{
		return __dataJson;
	}
}
