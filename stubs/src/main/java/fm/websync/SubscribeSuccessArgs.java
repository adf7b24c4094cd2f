// Stand-in for the messaging client library: what a subscribe's onSuccess is told.
package fm.websync;

public class SubscribeSuccessArgs extends BaseSuccessArgs
{
}
