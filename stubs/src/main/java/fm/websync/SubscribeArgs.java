// Stand-in for the messaging client library: the arguments of Client.subscribe.
package fm.websync;

import fm.Dynamic;
import fm.SingleAction;

/**
 * Has no failure or completion callback, unlike the library's SubscribeArgs.
 */
public class SubscribeArgs extends Dynamic
{
	private String[] __channels;
	private SingleAction<SubscribeSuccessArgs> __onSuccess;
	private SingleAction<SubscribeReceiveArgs> __onReceive;

	public SubscribeArgs(String... channels)
	{
		__channels = channels;
	}

	public String[] getChannels()
	{
		return __channels;
	}

	public void setChannels(String[] value)
	{
		__channels = value;
	}

	public SingleAction<SubscribeSuccessArgs> getOnSuccess()
	{
		return __onSuccess;
	}

	public void setOnSuccess(SingleAction<SubscribeSuccessArgs> value)
	{
		__onSuccess = value;
	}

	public SingleAction<SubscribeReceiveArgs> getOnReceive()
	{
		return __onReceive;
	}

	public void setOnReceive(SingleAction<SubscribeReceiveArgs> value)
	{
		__onReceive = value;
	}
}
