// Stand-in for the messaging client library: an object with dynamic values and named extension values held as JSON.
package fm.websync;

import fm.Dynamic;

import java.util.HashMap;

public class Extensible extends Dynamic
{
	private HashMap<String, String> __extensions = new HashMap<String, String>();

	public String getExtensionValueJson(String name)
	{
		return __extensions.get(name);
	}

	public void setExtensionValueJson(String name, String valueJson)
	{
		__extensions.put(name, valueJson);
	}

	public void copyExtensions(Extensible extensible)
	{
		__extensions.putAll(extensible.__extensions);
	}
}
