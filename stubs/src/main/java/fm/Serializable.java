// Stand-in for the messaging client library: base class of objects that track unsaved changes.
package fm;

public class Serializable
{
	private boolean __isDirty;

	public void setIsDirty(boolean value)
	{
		__isDirty = value;
	}
}
