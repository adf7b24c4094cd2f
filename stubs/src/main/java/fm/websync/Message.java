// Stand-in for the messaging client library: the server's response to a subscribe or unsubscribe.
package fm.websync;

public class Message extends Extensible
{
	private String[] __channels;

	public Message(String[] channels)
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
