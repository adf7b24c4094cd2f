// Stand-in for the messaging client library: base class of objects that carry named dynamic values.
package fm;

import java.util.HashMap;

public class Dynamic
{
	private HashMap<String, Object> __dynamicProperties = new HashMap<String, Object>();

	public HashMap<String, Object> getDynamicProperties()
	{
		return __dynamicProperties;
	}

	public void setDynamicProperties(HashMap<String, Object> value)
	{
		__dynamicProperties = value;
	}

	@SuppressWarnings("unchecked")
	public <T> T getDynamicValue(String name)
	{
		return (T) __dynamicProperties.get(name);
	}

	public void setDynamicValue(String name, Object value)
	{
		__dynamicProperties.put(name, value);
	}

	public void unsetDynamicValue(String name)
	{
		__dynamicProperties.remove(name);
	}
}
