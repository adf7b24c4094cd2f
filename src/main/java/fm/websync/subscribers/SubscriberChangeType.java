/*
 * Kinds of subscriber change, each tied to a fixed number that can be looked up in either
 * direction.
 */
package fm.websync.subscribers;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SubscriberChangeType
{
	Subscribe(1),
	Unsubscribe(2);

	private final int value;
	/**
	 * Reverse index filled once in the static block. getByAssignedValue returns null for an
	 * unknown number such as 3.
	 */
	private static final Map<Integer, SubscriberChangeType> lookup = new HashMap<Integer, SubscriberChangeType>();

    static
    {
        for(SubscriberChangeType s : EnumSet.allOf(SubscriberChangeType.class))
             lookup.put(s.getAssignedValue(), s);
    }

	private SubscriberChangeType(int value)
	{
		this.value = value;
	}

	public int getAssignedValue()
	{
		return value;
	}

	public static SubscriberChangeType getByAssignedValue(int value)
	{
		return lookup.get(value);
	}
}
