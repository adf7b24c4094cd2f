/*
 * Unit tests of this package's JSON forms. Base writes a channel-to-clients map into an
 * Extensible's "fm.subscribers" extension value and reads it back. SubscriberChange carries a
 * client and an optional change type. SubscriberChangeType maps assigned numbers to its constants.
 * Each test round-trips a value, then feeds edge cases such as an empty object, an unknown type or
 * a null type.
 */
package fm.websync.subscribers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fm.websync.Extensible;
import fm.websync.SubscribedClient;

import java.util.HashMap;
import java.util.UUID;

import org.junit.Test;

public class SerializerTest
{
	private final UUID clientId = UUID.randomUUID();

	@Test
	public void subscribedClientsRoundTripThroughTheExtensionValue() throws Exception
	{
		HashMap<String, SubscribedClient[]> subscribedClients = new HashMap<String, SubscribedClient[]>();
		subscribedClients.put("/chat", new SubscribedClient[] { new SubscribedClient(clientId) });
		subscribedClients.put("/news", new SubscribedClient[0]);
		Extensible extensible = new Extensible();
		Base.setSubscribedClients(extensible, subscribedClients);

		HashMap<String, SubscribedClient[]> read = Base.getSubscribedClients(extensible);
		// Key sets are compared and fields are checked one by one, because arrays of
		// SubscribedClient have no value equality.
		assertEquals(subscribedClients.keySet(), read.keySet());
		assertEquals(clientId, read.get("/chat")[0].getClientId());
		assertEquals(0, read.get("/news").length);

		extensible.setExtensionValueJson("fm.subscribers", "{}");
		assertTrue(Base.getSubscribedClients(extensible).isEmpty());
	}

	@Test
	public void subscriberChangeRoundTripsAndSkipsWhatItCannotRead() throws Exception
	{
		SubscriberChange change = new SubscriberChange();
		change.setClient(new SubscribedClient(clientId));
		change.setType(SubscriberChangeType.Unsubscribe);
		SubscriberChange read = SubscriberChange.fromJson(change.toJson());
		assertEquals(clientId, read.getClient().getClientId());
		assertEquals(SubscriberChangeType.Unsubscribe, read.getType());

		// An unknown type such as "moved" must still yield the client, with the type left null.
		read = SubscriberChange.fromJson("{\"client\":{\"clientId\":\"" + clientId + "\"},\"type\":\"moved\"}");
		assertEquals(clientId, read.getClient().getClientId());
		assertNull(read.getType());

		change.setType(null);
		// A null type is left out of the written JSON entirely, so only the client remains.
		assertEquals("{\"client\":{\"clientId\":\"" + clientId + "\"}}", change.toJson());
	}

	@Test
	public void changeTypeByAssignedValue()
	{
		assertEquals(SubscriberChangeType.Subscribe, SubscriberChangeType.getByAssignedValue(1));
		assertEquals(SubscriberChangeType.Unsubscribe, SubscriberChangeType.getByAssignedValue(2));
		assertNull(SubscriberChangeType.getByAssignedValue(3));
	}
}
