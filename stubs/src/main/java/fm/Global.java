// Stand-in for the messaging client library: general helpers.
package fm;

public class Global
{
	public static boolean equals(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public static <T> T tryCast(Object o, Class<T> type)
	{
		return type.isInstance(o) ? type.cast(o) : null;
	}
}
