package fm.websync.subscribers;

import fm.websync.SubscribeSuccessArgs;
import fm.websync.SubscribedClient;

import java.util.HashMap;

/**
 * Extends SubscribeSuccessArgs to include a method to get a list of all current client subscribers.
 */
public abstract class SubscribeSuccessArgsExtensions {
    /**
     * Get an object containing a list of all current client subscribers.
     */
    static public HashMap<String, SubscribedClient[]> getSubscribedClients(SubscribeSuccessArgs args) throws Exception {
        // Throws when the args carry no parsable "fm.subscribers" value; it never returns null.
        return Base.getSubscribedClients(args);
    }
}
