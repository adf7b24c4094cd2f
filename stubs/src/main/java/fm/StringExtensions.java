// Stand-in for the messaging client library: string helpers.
package fm;

public class StringExtensions
{
	public static String concat(String s1, String s2)
	{
		return s1.concat(s2);
	}

	public static int getLength(String s)
	{
		return s.length();
	}
}
