// Stand-in for the messaging client library: a callback with one argument.
package fm;

public interface SingleAction<T>
{
	void invoke(T p);
}
