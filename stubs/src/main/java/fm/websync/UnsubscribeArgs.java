// Stand-in for the messaging client library: the arguments of Client.unsubscribe.
package fm.websync;

public class UnsubscribeArgs
{
	private String[] __channels;

	public UnsubscribeArgs(String... channels)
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
}
