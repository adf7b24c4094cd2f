// Stand-in for the messaging client library: reads one property of a JSON object into an object.
package fm;

public interface DeserializeCallback<T>
{
	void invoke(T o, String name, String valueJson);
}
