// Stand-in for the messaging client library: a callback with two arguments.
package fm;

public interface DoubleAction<T1, T2>
{
	void invoke(T1 p1, T2 p2);
}
