// Stand-in for the messaging client library: raises an exception where no caller can catch it.
package fm;

public class AsyncException
{
	/**
	 * Throws the exception on a new thread, so it surfaces as an uncaught exception.
	 */
	public static void asyncThrow(final Exception exception, final String source)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				throw new RuntimeException(source, exception);
			}
		}).start();
	}
}
