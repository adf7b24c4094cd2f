/*
 * Adds optional join and leave callbacks to channel subscriptions by hooking the Client's
 * subscribe and unsubscribe events. When a callback is set, the request handler pairs every
 * requested channel with a matching "/fm/subscribers" channel, and the response handler strips
 * those channels back out. The end handler then stores the callbacks and the dynamic properties on
 * the client, keyed by the subscribers channel, and registers a receive handler. Incoming messages
 * on that channel are decoded into SubscriberChange events and dispatched to the stored callback.
 * Unsubscribing adds the same paired channels and, on success, clears the per-channel state stored
 * on the client.
 */
package fm.websync.subscribers;

import fm.AsyncException;
import fm.DoubleAction;
import fm.Global;
import fm.SingleAction;
import fm.StringExtensions;
import fm.websync.Client;
import fm.websync.ClientSubscribeEndArgs;
import fm.websync.ClientSubscribeRequestArgs;
import fm.websync.ClientSubscribeResponseArgs;
import fm.websync.ClientUnsubscribeRequestArgs;
import fm.websync.ClientUnsubscribeResponseArgs;
import fm.websync.SubscribeArgs;
import fm.websync.SubscribeReceiveArgs;
import fm.websync.UnsubscribeArgs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends SubscribeArgs to include an OnClientSubscribe and OnClientUnsubscribe delegate.
 *
 * <remarks>
 * <para>
 * When either delegate is set, the matching "/fm/subscribers" channels are subscribed alongside
 * the requested channels, and the delegates are invoked whenever another client subscribes or
 * unsubscribes on them.
 * </para>
 * </remarks>
 */
public abstract class SubscribeArgsExtensions {
    /**
     * Key under which the subscribe callback is kept among a SubscribeArgs' dynamic values. The
     * same string prefixes the per-channel client key built by getOnClientSubscribeKey.
     */
    private static String _onClientSubscribePropertyName = "fm.subscribers.onClientSubscribe";

    /**
     * Key for the unsubscribe callback on SubscribeArgs; it also prefixes the per-channel client
     * key built by getOnClientUnsubscribeKey.
     */
    private static String _onClientUnsubscribePropertyName = "fm.subscribers.onClientUnsubscribe";

    /**
     * Get the OnClientSubscribe delegate.
     *
     * @see #setOnClientSubscribe
     */
    public static SingleAction<ClientSubscribeArgs> getOnClientSubscribe(SubscribeArgs args) {
        // Reads back what setOnClientSubscribe stored on the same args object, cast without
        // checking.
        return (SingleAction<ClientSubscribeArgs>) args.<Object>getDynamicValue(_onClientSubscribePropertyName);
    }

    /**
     * Get the OnClientUnsubscribe delegate.
     *
     * @see #setOnClientUnsubscribe
     */
    public static SingleAction<ClientUnsubscribeArgs> getOnClientUnsubscribe(SubscribeArgs args) {
        return (SingleAction<ClientUnsubscribeArgs>) args.<Object>getDynamicValue(_onClientUnsubscribePropertyName);
    }

    /**
     * Set the OnClientSubscribe delegate, which is invoked when a client subscribes.
     */
    public static SubscribeArgs setOnClientSubscribe(SubscribeArgs args, final SingleAction<ClientSubscribeArgs> onClientSubscribe) {
        // The callback lives on this args object until the subscribe completes.
        // client_OnSubscribeEnd then copies it onto the client for each channel. The args object
        // is returned so calls can be chained.
        args.setDynamicValue(_onClientSubscribePropertyName, onClientSubscribe);
        return args;
    }

    /**
     * Set the OnClientUnsubscribe delegate, which is invoked when a client unsubscribes.
     */
    public static SubscribeArgs setOnClientUnsubscribe(SubscribeArgs args, final SingleAction<ClientUnsubscribeArgs> onClientUnsubscribe) {
        args.setDynamicValue(_onClientUnsubscribePropertyName, onClientUnsubscribe);
        return args;
    }

    static {
        // These handlers are registered in the static initializer, so they take effect only once
        // this class has been initialized, for example by a first call to one of its setters.
        Client.addOnSubscribeRequest(new DoubleAction<Client, ClientSubscribeRequestArgs>() {
            public void invoke(Client client, ClientSubscribeRequestArgs args) {
                try {
                    client_OnSubscribeRequest(client, args);
                } catch (Exception e) {
                }
            }
        });
        Client.addOnSubscribeResponse(new DoubleAction<Client, ClientSubscribeResponseArgs>() {
            public void invoke(Client client, ClientSubscribeResponseArgs args) {
                try {
                    client_OnSubscribeResponse(client, args);
                } catch (Exception e) {
                }
            }
        });
        Client.addOnSubscribeEnd(new DoubleAction<Client, ClientSubscribeEndArgs>() {
            public void invoke(Client client, ClientSubscribeEndArgs args) {
                try {
                    client_OnSubscribeEnd(client, args);
                } catch (Exception e) {
                }
            }
        });
        Client.addOnUnsubscribeRequest(new DoubleAction<Client, ClientUnsubscribeRequestArgs>() {
            public void invoke(Client client, ClientUnsubscribeRequestArgs e) {
                try {
                    client_OnUnsubscribeRequest(client, e);
                } catch (Exception ex) {
                }
            }
        });
        Client.addOnUnsubscribeResponse(new DoubleAction<Client, ClientUnsubscribeResponseArgs>() {
            public void invoke(Client client, ClientUnsubscribeResponseArgs e) {
                try {
                    client_OnUnsubscribeResponse(client, e);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Builds subscribers channels from the response's channels. It therefore depends on
     * client_OnSubscribeResponse having already removed the "/fm/subscribers/" entries, or each
     * name would get the prefix twice.
     */
    private static void client_OnSubscribeEnd(Client client, ClientSubscribeEndArgs args) throws Exception {
        // Runs only on success and only when a callback is set. For the response channel "/chat"
        // it stores both callbacks and the dynamic properties under keys ending in
        // "/fm/subscribers/chat", then routes that channel's messages to client_OnReceive. A
        // callback is stored even when it is null.
        if (args.getException() == null) {
            SingleAction<ClientSubscribeArgs> onClientSubscribe = getOnClientSubscribe((SubscribeArgs) args.getMethodArgs());
            SingleAction<ClientUnsubscribeArgs> onClientUnsubscribe = getOnClientUnsubscribe((SubscribeArgs) args.getMethodArgs());
            if (onClientSubscribe != null || onClientUnsubscribe != null) {
                for (String channel : args.getResponse().getChannels()) {
                    final String subscribersChannel = StringExtensions.concat("/fm/subscribers", channel);
                    client.setDynamicValue(getOnClientSubscribeKey(subscribersChannel), onClientSubscribe);
                    client.setDynamicValue(getOnClientUnsubscribeKey(subscribersChannel), onClientUnsubscribe);
                    client.setDynamicValue(getDynamicPropertiesKey(subscribersChannel), ((SubscribeArgs) args.getMethodArgs()).getDynamicProperties());
                    args.getClient().setCustomOnReceive(subscribersChannel, new SingleAction<SubscribeReceiveArgs>() {
                        public void invoke(SubscribeReceiveArgs e) {
                            try {
                                client_OnReceive(e);
                            } catch (Exception exception) {
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Leaves the request untouched unless a callback is set.
     */
    private static void client_OnSubscribeRequest(Client client, ClientSubscribeRequestArgs args) throws Exception {
        SingleAction<ClientSubscribeArgs> onClientSubscribe = getOnClientSubscribe((SubscribeArgs) args.getMethodArgs());
        SingleAction<ClientUnsubscribeArgs> onClientUnsubscribe = getOnClientUnsubscribe((SubscribeArgs) args.getMethodArgs());
        // Each channel is followed by its subscribers channel, so ["/a","/b"] becomes
        // ["/a","/fm/subscribers/a","/b","/fm/subscribers/b"].
        if (onClientSubscribe != null || onClientUnsubscribe != null) {
            ArrayList<String> channels = new ArrayList<String>();
            for (String channel : ((SubscribeArgs) args.getMethodArgs()).getChannels()) {
                channels.add(channel);
                channels.add(StringExtensions.concat("/fm/subscribers", channel));
            }
            ((SubscribeArgs) args.getMethodArgs()).setChannels(channels.toArray(new String[0]));
        }
    }

    /**
     * Filters on every successful response, whether or not a callback was set. Both the method
     * args and the response are overwritten, so the caller sees only its own channels:
     * ["/a","/fm/subscribers/a"] becomes ["/a"].
     */
    private static void client_OnSubscribeResponse(Client client, ClientSubscribeResponseArgs args) throws Exception {
        if (args.getException() == null) {
            ArrayList<String> channels = new ArrayList<String>();
            for (String channel : args.getResponse().getChannels()) {
                if (!channel.startsWith("/fm/subscribers/")) {
                    channels.add(channel);
                }
            }
            ((SubscribeArgs) args.getMethodArgs()).setChannels(channels.toArray(new String[0]));
            args.getResponse().setChannels(channels.toArray(new String[0]));
        }
    }

    /**
     * Unlike the subscribe request, this adds the paired subscribers channel without checking for
     * callbacks; ["/a"] becomes ["/a","/fm/subscribers/a"].
     */
    private static void client_OnUnsubscribeRequest(Client client, ClientUnsubscribeRequestArgs e) throws Exception {
        ArrayList<String> channels = new ArrayList<String>();
        for (String channel : ((UnsubscribeArgs) e.getMethodArgs()).getChannels()) {
            channels.add(channel);
            channels.add(StringExtensions.concat("/fm/subscribers", channel));
        }
        ((UnsubscribeArgs) e.getMethodArgs()).setChannels(channels.toArray(new String[0]));
    }

    /**
     * The cleanup loop must run before the channel list is overwritten below, because both read
     * the response's original channels. Each subscribers channel loses its receive handler and the
     * three values that client_OnSubscribeEnd stored under the same keys.
     */
    private static void client_OnUnsubscribeResponse(Client client, ClientUnsubscribeResponseArgs e) throws Exception {
        if (e.getException() == null) {
            for (String channel : e.getResponse().getChannels()) {
                if (channel.startsWith("/fm/subscribers")) {
                    e.getClient().unsetCustomOnReceive(channel);
                    e.getClient().unsetDynamicValue(getOnClientSubscribeKey(channel));
                    e.getClient().unsetDynamicValue(getOnClientUnsubscribeKey(channel));
                    e.getClient().unsetDynamicValue(getDynamicPropertiesKey(channel));
                }
            }
            // Same filtering as the subscribe response, so the caller's args and the response list
            // only the channels it asked to leave.
            ArrayList<String> channels = new ArrayList<String>();
            for (String channel : e.getResponse().getChannels()) {
                if (!channel.startsWith("/fm/subscribers/")) {
                    channels.add(channel);
                }
            }
            ((UnsubscribeArgs) e.getMethodArgs()).setChannels(channels.toArray(new String[0]));
            e.getResponse().setChannels(channels.toArray(new String[0]));
        }
    }

    /**
     * Decodes the pushed change and ignores changes whose client id equals this client's own, so a
     * client is not told about itself. The channel name is passed to the callback with the
     * 15-character "/fm/subscribers" prefix removed, so "/fm/subscribers/chat" becomes "/chat".
     */
    static private void client_OnReceive(SubscribeReceiveArgs e) throws Exception {
        SubscriberChange change = Serializer.deserializeSubscriberChange(e.getDataJson());
        if (!Global.equals(change.getClient().getClientId(), e.getClient().getClientId())) {
            HashMap<String, Object> dynamicProperties = (HashMap<String, Object>) Global.tryCast(e.getClient().getDynamicValue(getDynamicPropertiesKey(e.getChannel())), HashMap.class);
            // Any type other than Subscribe goes to the unsubscribe branch.
            if (Global.equals(change.getType(), SubscriberChangeType.Subscribe)) {
                SingleAction<ClientSubscribeArgs> action = (SingleAction<ClientSubscribeArgs>) Global.tryCast(e.getClient().getDynamicValue(getOnClientSubscribeKey(e.getChannel())), SingleAction.class);
                // A null action means no subscribe callback is stored for this channel, and the
                // change is dropped.
                if (action != null) {
                    ClientSubscribeArgs args = new ClientSubscribeArgs(e.getChannel().substring(StringExtensions.getLength("/fm/subscribers")), change.getClient());
                    args.setTimestamp(e.getTimestamp());
                    args.setClient(e.getClient());
                    args.setDynamicProperties(dynamicProperties);
                    args.copyExtensions(e);
                    try {
                        // An exception from the callback first goes to the client's
                        // unhandled-exception handler. If that handler does not take it, the
                        // exception is rethrown asynchronously, labelled with the callback's path.
                        action.invoke(args);
                    } catch (Exception ex) {
                        if (!e.getClient().raiseUnhandledException(ex)) {
                            AsyncException.asyncThrow(ex, "Client -> Subscribe -> OnClientSubscribe");
                        }
                    }
                }
            } else {
                // Same flow as the subscribe branch, but it looks up the unsubscribe callback and
                // builds ClientUnsubscribeArgs.
                SingleAction<ClientUnsubscribeArgs> action = (SingleAction<ClientUnsubscribeArgs>) Global.tryCast(e.getClient().getDynamicValue(getOnClientUnsubscribeKey(e.getChannel())), SingleAction.class);
                if (action != null) {
                    ClientUnsubscribeArgs args = new ClientUnsubscribeArgs(e.getChannel().substring(StringExtensions.getLength("/fm/subscribers")), change.getClient());
                    args.setTimestamp(e.getTimestamp());
                    args.setClient(e.getClient());
                    args.setDynamicProperties(dynamicProperties);
                    args.copyExtensions(e);
                    try {
                        action.invoke(args);
                    } catch (Exception ex) {
                        if (!e.getClient().raiseUnhandledException(ex)) {
                            AsyncException.asyncThrow(ex, "Client -> Subscribe -> OnClientUnsubscribe");
                        }
                    }
                }
            }
        }
    }

    /**
     * All three key builders append the full subscribers channel. The keys used to set values in
     * client_OnSubscribeEnd must match those used to unset them in client_OnUnsubscribeResponse.
     */
    static private String getDynamicPropertiesKey(String subscribersChannel) {
        return StringExtensions.concat("fm.subscribers.dynamicProperties", subscribersChannel);
    }

    static private String getOnClientSubscribeKey(String subscribersChannel) {
        return StringExtensions.concat("fm.subscribers.onClientSubscribe", subscribersChannel);
    }

    static private String getOnClientUnsubscribeKey(String subscribersChannel) {
        return StringExtensions.concat("fm.subscribers.onClientUnsubscribe", subscribersChannel);
    }
}
