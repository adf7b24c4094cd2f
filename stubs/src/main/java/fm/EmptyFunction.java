// Stand-in for the messaging client library: a callback with no argument that returns a value.
package fm;

public interface EmptyFunction<R>
{
	R invoke();
}
