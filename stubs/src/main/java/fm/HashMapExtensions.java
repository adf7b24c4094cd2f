// Stand-in for the messaging client library: map helpers.
package fm;

import java.util.ArrayList;
import java.util.HashMap;

public class HashMapExtensions
{
	public static <K, V> HashMap<K, V> getItem(HashMap<K, V> hashMap)
	{
		return hashMap;
	}

	public static <K, V> ArrayList<K> getKeys(HashMap<K, V> hashMap)
	{
		return new ArrayList<K>(hashMap.keySet());
	}
}
