// Stand-in for the messaging client library: writes an object's properties as raw JSON values.
package fm;

import java.util.HashMap;

public interface SerializeCallback<T>
{
	void invoke(T o, HashMap<String, String> jsonObject);
}
