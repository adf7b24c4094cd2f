// Stand-in for the messaging client library: told to the matching static Client hook.
package fm.websync;

public class ClientSubscribeRequestArgs extends ClientMethodArgs
{
}
