/*
 * Unit tests, with no network, that fix how the data objects keep their state: a user's event
 * history and flags, phone number stripping, request defaults and equality, response packet
 * splitting, queue positions, service fullness and team dial, organisation channels, room types
 * and queue element transfer flavours. Each test builds its own objects, drives them through
 * setters and checks the getters, so the tests share no state.
 */
package bribezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.DataFlavor;

import org.junit.Test;

/** The rules of the data objects that the response processing rests on. */
public class DOrulesTest
{
	@Test
	public void userEventsKeepHistoryFlagsPhoneAndAgent()
	{
		DOuser dou = new DOuser();
		dou.setEvent("3", "555");		// connect incoming
		dou.setEvent("3", "556");		// same event: no new history entry
		dou.setEvent("14", null);		// in conference
		// The history joins each new event code and its detail with ~. The repeated event 3 adds
		// nothing, and event 14's null detail is kept as a single space.
		assertEquals("3~555~14~ ", dou.getHistory());
		// The repeated event still takes its new detail as the phone number, 556.
		assertEquals("556", dou.getPhoneNo());
		assertTrue(dou.isConnected());
		assertTrue(dou.isInConference());

		dou.setEvent("15", "");			// left conference
		assertFalse(dou.isInConference());
		dou.setEvent("39", "");			// release
		assertFalse(dou.isConnected());

		dou.setEvent("255", "777,,");	// operator dial without its three fields
		// A comma-separated detail with empty fields, "777,,", leaves the phone at 556, while
		// "778,a,b" sets it to its first field.
		assertEquals("556", dou.getPhoneNo());
		dou.setEvent("255", "778,a,b");
		assertEquals("778", dou.getPhoneNo());

		dou.setEvent("270", "iOS-42-x");	// mapped to agent
		// The middle dash-separated part of event 270's detail, 42, becomes the agent id, and both
		// agent flags are set.
		assertEquals("42", dou.getAgentId());
		assertTrue(dou.getIsPushAgent());
		assertTrue(dou.isAgent());
	}

	@Test
	public void phoneNumberIsStrippedOfSchemeAndHost()
	{
		DOuser dou = new DOuser();
		dou.setPhoneNo("sip:1234@host");
		// The text up to the colon and from the at sign is dropped; "sip:" with nothing after the
		// colon is returned as it is.
		assertEquals("1234", dou.getPhoneNoStripped());
		dou.setPhoneNo("sip:");
		assertEquals("sip:", dou.getPhoneNoStripped());
		dou.setPhoneNo("5551234");
		assertEquals("5551234", dou.getPhoneNoStripped());
	}

	@Test
	public void requestGivesDefaultsWithoutStoringThem()
	{
		DOrequest dor = new DOrequest();
		// get gives defaults for missing keys: room id and room count 1, and one screen label per
		// room.
		assertEquals("1", dor.get(DOrequest.ARG_ROOM_ID));
		assertEquals("1", dor.get(DOrequest.ARG_ROOM_COUNT));
		assertNull(dor.get(DOrequest.ARG_OP_ROOM_ID));
		assertEquals("room label 0", dor.get(DOrequest.ARG_SCREEN_NAMES));

		dor.put(DOrequest.ARG_OP_SERV_INST_ID, "op");
		dor.put(DOrequest.ARG_ROOM_COUNT, "3");
		// The stored room count of 3 gives three labels joined by ^, and the defaults are still
		// not stored, as containsKey shows.
		assertEquals("1", dor.get(DOrequest.ARG_OP_ROOM_ID));
		assertEquals("room label 0^room label 1^room label 2", dor.get(DOrequest.ARG_SCREEN_NAMES));
		assertFalse(dor.containsKey(DOrequest.ARG_ROOM_ID));

		DOrequest same = new DOrequest();	// equal by contents, never to a string
		same.put(DOrequest.ARG_OP_SERV_INST_ID, "op");
		same.put(DOrequest.ARG_ROOM_COUNT, "3");
		// Equality compares the stored keys and values, so adding room id 2 to one request makes
		// the two differ.
		assertEquals(dor, same);
		assertFalse(dor.equals(DOrequest.ARG_COMMAND));
		same.put(DOrequest.ARG_ROOM_ID, "2");
		assertFalse(dor.equals(same));
	}

	@Test
	public void responseSplitsTypeAndDetails()
	{
		DOresponse dor = new DOresponse(null);
		dor.setResponsePacket("service_state|a~b");
		// The type is the text before the first |.
		assertEquals("service_state", dor.getResponseType());
		assertEquals("a~b", dor.getResponseDetails());

		dor.setResponsePacket("ack|id|op~user");
		assertEquals("ack", dor.getResponseType());
		// For ack, the packet id field between the type and the details is skipped.
		assertEquals("op~user", dor.getResponseDetails());

		dor.setResponsePacket("user_state|0|r1|r2");
		// user_state keeps every field after its second |, with the | between them, r1|r2.
		assertEquals("r1|r2", dor.getResponseDetails());
	}

	@Test
	public void queueKeepsPositions()
	{
		DOqueue doq = new DOqueue("10", "s1");
		for (String id : new String[] { "A", "B", "C" })
			doq.newQueueElement(id, "x", null);		// no position: at the back
		// Position 7 is past the three elements, so D goes to index 3, and that index is returned.
		assertEquals(3, doq.newQueueElement("D", 7, null));	// past the end: at the back

		// Moving A with "0" and "2" puts it at index 2, behind B and C, with D still last.
		doq.moveQueueUser("A", "0", "2");
		assertEquals("B C A D", ids(doq));

		// removeElement reports whether the id was there, and the others keep their order.
		assertTrue(doq.removeElement("C"));
		assertFalse(doq.removeElement("Z"));
		assertEquals("B A D", ids(doq));
	}

	/**
	 * Joins the element ids in queue order with single spaces, so that one string check covers the
	 * whole order.
	 */
	private static String ids(DOqueue doq)
	{
		StringBuilder sb = new StringBuilder();
		for (DOqueue.QueueElement qe : doq.getQueue())
			sb.append(sb.length() == 0 ? "" : " ").append(qe.getID());
		return sb.toString();
	}

	@Test
	public void serviceIsFullAtItsMaxAndTeamDialEndsAtZeroOperators()
	{
		DOservice dos = new DOservice();
		assertFalse(dos.isServFull());		// max 0 never fills
		dos.setMaxChannel(10);
		dos.setUserCount(10);
		assertTrue(dos.isServFull());
		dos.setUserCount(11);
		// Ten users of ten is full, but eleven is not, so the count is compared with the maximum
		// exactly; setServFull(true) then forces full.
		assertFalse(dos.isServFull());
		dos.setServFull(true);
		assertTrue(dos.isServFull());

		DOservice copy = (DOservice) dos.clone();	// the copy keeps its own users
		copy.addUserID("u1");
		assertTrue(dos.getUsers().isEmpty());

		dos.setTeamDialCommandID("c1");
		dos.setTeamDialTeamID("t1");
		dos.setTeamDialOperCount("2");
		assertTrue(dos.isTeamDialActive());
		dos.setTeamDialOperCount("0");
		// An operator count of "0" ends the team dial and also clears its team id.
		assertFalse(dos.isTeamDialActive());
		assertNull(dos.getTeamDialTeamID());
	}

	@Test
	public void orgHasAChannelBelowItsMax()
	{
		DOorg doo = new DOorg();
		doo.setMaxChannel("10");
		doo.setCurrentChannelCount("9");
		// With a maximum of 10, a count of 9 leaves a channel and 10 does not; the count can be
		// set as text or as a number.
		assertTrue(doo.isChanAvailable());
		doo.setCurrentChannelCount(10);
		assertFalse(doo.isChanAvailable());
	}

	@Test
	public void roomTypeIsParsedOrUnknown()
	{
		DOroom dor = new DOroom("s1", "1");
		dor.setRoomType("1");
		assertTrue(dor.isNormalRoom());
		dor.setRoomType("0");
		assertTrue(dor.isInvalidRoom());
		dor.setRoomType("2");
		assertTrue(dor.isDialExtraRoom());
		dor.setRoomType("x");
		// Types "1", "0" and "2" map to normal, invalid and dial extra, and text that is not a
		// number gives UNK.
		assertEquals(DOroom.UNK, dor.getRoomType());
	}

	@Test
	public void queueElementServesTheFlavoursItListsAndEmptySlotsAreNull() throws Exception
	{
		DOqueue doq = new DOqueue("2", "s1");
		// An empty slot gives null, and setting an operator on it returns false.
		assertNull(doq.getQueueElement(0));
		assertFalse(doq.setElementWithOper(0, "op"));

		doq.newQueueElement("A", 0, "t");
		DOqueue.QueueElement qe = doq.getQueueElement(0);
		// Every flavour the element lists must be supported and must give non-null data.
		for (DataFlavor flavor : qe.getTransferDataFlavors()) {
			assertTrue(qe.isDataFlavorSupported(flavor));
			assertNotNull(qe.getTransferData(flavor));
		}
	}
}
