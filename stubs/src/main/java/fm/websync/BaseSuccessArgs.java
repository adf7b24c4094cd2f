// Stand-in for the messaging client library: what every success or receive callback is told.
package fm.websync;

import java.util.Date;

public class BaseSuccessArgs extends Extensible
{
	private Client __client;
	private Date __timestamp;

	public Client getClient()
	{
		return __client;
	}

	public void setClient(Client value)
	{
		__client = value;
	}

	public Date getTimestamp()
	{
		return __timestamp;
	}

	public void setTimestamp(Date value)
	{
		__timestamp = value;
	}
}
