/*
 * Integration tests that run the library's request and status managers against a DaemonPeer on the
 * loopback address. Each test connects, sends requests or broadcast lines, answers them with ack
 * or nack lines, and waits on a Recorder for the listener calls the library makes. The managers
 * come from getInstance and are shared by all tests. For that reason each test adds a numbered
 * suffix to its instance ids and registers its recorder in setUp. In tearDown it stops the
 * connection, closes the peer and cleans the status manager. Waits go through Recorder.await and
 * DaemonPeer.readLine, which fail after about 5 s.
 */
package prireria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import bribezo.DOqueue;
import bribezo.DOrequest;
import bribezo.DOuser;
import fenlerio.TALKrequestManager;
import fenlerio.TALKstatusManager;
import prireria.tcp.TCPconnection;

/** The library's jobs, joined as its caller joins them, against a daemon peer on 127.0.0.1. */
public class TALKjobsTest
{
	/**
	 * Counts the test instances, so each one's suffix, t1, t2 and so on, differs from the others,
	 * and ids from different tests do not meet in the shared managers.
	 */
	private static final AtomicInteger s_nTest = new AtomicInteger();

	/**
	 * A new peer for each test, on its own free port, so a test reads only the lines of its own
	 * connection.
	 */
	private DaemonPeer m_peer;
	private final Recorder m_rec = new Recorder();
	private final TALKstatusManager m_tsm = TALKstatusManager.getInstance();
	/** Instance ids of this test's own: S1 is a service, U1 a user. */
	private final String m_n = "t" + s_nTest.incrementAndGet();

	@Before
	public void setUp() throws Exception
	{
		// The COM manager instance is fetched before any connection, the same order the example
		// program keeps.
		COMmanager.getInstance();
		m_peer = new DaemonPeer();
		m_tsm.addListener(m_rec);
		m_tsm.addInformationListener(m_rec);
		m_tsm.addErrorListener(m_rec);
	}

	@After
	public void tearDown() throws Exception
	{
		// stopTalk also interrupts and joins the library's worker threads, up to 2 s each, before
		// the peer's sockets close and the status manager is cleaned.
		DaemonPeer.stopTalk();
		m_peer.close();
		m_tsm.cleanup();
	}

	/**
	 * Takes alternating key and value arguments, sends the request with the recorder as response
	 * listener, and returns it so the test can read its packet id or the fields the response
	 * writes into it. An odd count of arguments throws at the last key.
	 */
	private DOrequest request(String command, String... keyValues)
	{
		DOrequest dor = new DOrequest();
		dor.put(DOrequest.ARG_COMMAND, command);
		for (int i = 0; i < keyValues.length; i += 2)
			dor.put(keyValues[i], keyValues[i + 1]);
		dor.setResponseListener(m_rec);
		TALKrequestManager.getInstance().sendRequest(dor);
		return dor;
	}

	@Test
	public void connectGivesTrueAndARefusedConnectFalse() throws Exception
	{
		assertTrue(m_peer.connect());
		assertTrue(COMmanager.isActive());
		assertTrue(TCPconnection.getConnection().getTcpNoDelay());	// the socket's options are set
		assertTrue(TCPconnection.getConnection().getKeepAlive());
		DaemonPeer.stopTalk();

		// The port of a ServerSocket that was just closed is expected to refuse, so StartTALK
		// gives false, and a port that is not a number gives false rather than throwing.
		int nFreePort;
		try (ServerSocket s = new ServerSocket(0)) {
			nFreePort = s.getLocalPort();
		}
		assertFalse(TALKrequestManager.getInstance().StartTALK(true, "127.0.0.1", Integer.toString(nFreePort)));
		assertFalse(TALKrequestManager.getInstance().StartTALK(true, "127.0.0.1", "port"));
		assertFalse(COMmanager.isActive());
	}

	@Test
	public void requestsGoOutInTheirLayout() throws Exception
	{
		assertTrue(m_peer.connect());

		DOrequest login = request("login", "username", "bob", "password", "pw");
		// A request line is command, packet id and the parameters joined by ~, separated by | and
		// ended by CR LF.
		assertEquals("login|" + login.getReqPacketID() + "|bob~pw\r\n", m_peer.readLine());

		request("mute_user", "service_instance_id", "S", "service_user_id", "u", "bool_data", "TRUE");
		// The 1 after S is the default room id; TRUE is sent as 1 while yes is sent as 0.
		assertTrue(m_peer.readLine().endsWith("|S~1~u~1\r\n"));
		request("mute_user", "service_instance_id", "S", "service_user_id", "u", "bool_data", "yes");
		assertTrue(m_peer.readLine().endsWith("|S~1~u~0\r\n"));

		DOrequest logout = request("logout");
		// A command with no parameters still keeps the second | before the line end.
		assertEquals("logout|" + logout.getReqPacketID() + "|\r\n", m_peer.readLine());
		request("dial", "service_instance_id", "S", "phone_number", "555");
		// dial writes four empty fields after the phone number.
		assertTrue(m_peer.readLine().endsWith("|S~1~555~~~~\r\n"));
	}

	@Test
	public void anAckReachesTheRequestAndTheLoginIsKept() throws Exception
	{
		assertTrue(m_peer.connect());

		DOrequest login = request("login", "username", "bob", "password", "pw");
		// The peer puts the request's packet id in place of <uuid>, and the ack's two fields are
		// the operator service instance id and the service user id.
		m_peer.reply("ack|<uuid>|OP" + m_n + "~U" + m_n);
		m_rec.await("response login");

		// The ack's ids are written back into the login request, and the operator service and its
		// user go into the status manager's operator lists.
		assertEquals("OP" + m_n, login.get(DOrequest.ARG_OP_SERV_INST_ID));
		assertEquals("U" + m_n, login.get(DOrequest.ARG_SERV_USER_ID));
		assertTrue(m_tsm.getOperatorServices().contains(m_tsm.getService("OP" + m_n)));
		boolean fOperator = false;
		for (DOuser dou : m_tsm.getOperators())
			fOperator |= dou.getInstanceID().equals("U" + m_n);
		assertTrue(fOperator);
	}

	@Test
	public void aNackReachesTheRequestAsAnError() throws Exception
	{
		assertTrue(m_peer.connect());

		request("login", "username", "", "password", "pw");
		// The nack's text reaches requestError as the reason.
		m_peer.reply("nack|<uuid>|no username");
		m_rec.await("requestError no username");

		request("get_channel_info", "service_instance_id", "S" + m_n);	// a channel info nack has three fields
		m_peer.reply("nack|<uuid>|service~S" + m_n + "~svc");
		// The whole three-field text, with its ~, is the reason.
		m_rec.await("requestError service~S" + m_n + "~svc");
	}

	@Test
	public void broadcastsChangeTheStateAndReachTheListeners() throws Exception
	{
		assertTrue(m_peer.connect());
		String s = "S" + m_n, u = "U" + m_n;

		// This service_state record yields an add for service svc and one for its room 1, whose
		// name is the last field.
		m_peer.send("service_state|0|svc~" + s + "~1~1~3~0~1~0~0~0~0~0~~~0~0~0~~Room one");
		m_rec.await("add DOservice " + s + "/svc");
		m_rec.await("add DOroom " + s + "/1");
		assertEquals("Room one", m_tsm.getRoom(s, "1").getName());

		// The eleventh field, filled in by format, is the mute flag: with 0 the user is added, and
		// with 1 it is updated and reads as muted.
		String user = "id~" + u + "~" + s + "~1~c1~Ann~0~1~0~1~%s~0~1~~0~~0~~14~x";
		m_peer.send("user_state|0|" + String.format(user, "0"));
		m_rec.await("add DOuser " + u + "/id");
		assertTrue(m_tsm.getRoom(s, "1").isUser(u));

		m_peer.send("user_state|0|" + String.format(user, "1"));
		m_rec.await("update DOuser " + u + "/id");
		assertTrue(m_tsm.getServiceUser(u).isMute());

		m_peer.send("command_state|0|c1~team~2~X" + m_n + "~t1|c2~team~0~Y" + m_n + "~t2");	// services not known
		// Each of the two records gives an information call, so the test waits for the second.
		m_rec.await("info command state change", 2);
	}

	@Test
	public void stopTalkEndsTheConnection() throws Exception
	{
		assertTrue(m_peer.connect());

		TALKrequestManager.getInstance().StopTALK();
		// StopTALK reports the end to the error listeners with code 1, and the peer's reader sees
		// the socket close.
		m_rec.await("error network connection ended 1");
		assertEquals(DaemonPeer.CLOSED, m_peer.readLine());
		assertFalse(COMmanager.isActive());
	}

	@Test
	public void theDaemonClosingEndsTheConnection() throws Exception
	{
		assertTrue(m_peer.connect());
		m_peer.send("service_state|0|");
		m_peer.dropClient();

		// The peer closing its socket is noticed by the library, which reports the same error as
		// StopTALK and leaves COMmanager inactive.
		m_rec.await("error network connection ended 1");
		assertFalse(COMmanager.isActive());
	}

	@Test
	public void startTalkWhileConnectedConnectsAgain() throws Exception
	{
		assertTrue(m_peer.connect());
		// StartTALK while connected closes the first socket, which the peer sees as CLOSED, and
		// the next request goes out on the new one.
		assertTrue(m_peer.restart());
		assertEquals(DaemonPeer.CLOSED, m_peer.readLine());

		request("login", "username", "bob", "password", "pw");
		assertTrue(m_peer.readLine().startsWith("login|"));
	}

	@Test
	public void queueStateAndElementsFillTheQueues() throws Exception
	{
		assertTrue(m_peer.connect());
		String s = "S" + m_n;

		// The ack holds one record per queue, split by |, as service~queue~name~elements, with
		// elements joined by ^ and their fields by &. The layout differs per queue: queue 2 has
		// six fields, 0 nine, 1 seven, and 10 five, with no service.
		request("get_queue_state", "service_instance_id", s, "bool_data", "true");
		m_peer.reply("ack|<uuid>|" + s + "~2~Helpdesk~e1&t1&" + s + "&1&u5&Ann^e2&t2&" + s + "&2&u6&Ben"
			+ "|" + s + "~0~Pin~p1&t&" + s + "&1&u7&Pam&3&555&cid"
			+ "|" + s + "~1~Oper~o1&t&" + s + "&1&u8&Oli&cid"
			+ "|" + s + "~10~QA~q1&t&u9&Quin&1");
		m_rec.await("response get_queue_state");

		DOqueue q = m_tsm.getQueue(s, "2");
		// Queue 2 is expected to have type 4, and its two elements keep the order they arrived in.
		assertEquals(4, q.getType());
		assertEquals(2, q.getQueueElementCount());
		assertEquals("Ann", q.getQueueElement(0).getName());
		assertEquals("e2", q.getQueueElement(1).getID());
		assertEquals("Ben", q.getQueueElement(1).getName());
		assertEquals("Pam", m_tsm.getQueue(s, "0").getQueueElement(0).getName());
		assertEquals("Oli", m_tsm.getQueue(s, "1").getQueueElement(0).getName());
		assertEquals("Quin", m_tsm.getQueue(s, "10").getQueueElement(0).getName());

		// Position 5 is past the two elements, so e3 lands at index 2 and the queue is reported as
		// updated.
		m_peer.send("queue_element|0|" + s + "~2~e3~5~t3&" + s + "&1&u10&Cat");
		m_rec.await("update DOqueue " + s + "/2");
		assertEquals("Cat", q.getQueueElement(2).getName());
	}

	@Test
	public void removingEveryQueueElementRepublishesTheQueue() throws Exception
	{
		assertTrue(m_peer.connect());
		String s = "S" + m_n;

		// Position -1 still creates queue 10 and marks the service as having queues.
		m_peer.send("queue_add|0|" + s + "~10~q1~-1~t&u9&Quin&1");
		m_rec.await("add DOqueue " + s + "/10");
		assertTrue(m_tsm.getService(s).areQueuesAvailable());
		m_peer.send("queue_remove|0|" + s + "~10~*");
		// The * id removes every element, and the queue is then reported as updated and empty
		// rather than removed.
		m_rec.await("update DOqueue " + s + "/10");
		assertTrue(m_tsm.getQueue(s, "10").isEmpty());
	}

	@Test
	public void operatorAssistReachesTheInformationListeners() throws Exception
	{
		assertTrue(m_peer.connect());

		// The second field of operator_assist is the id that the information listener gets.
		m_peer.send("operator_assist|0|S" + m_n + "~assist" + m_n + "~1~x~y");
		m_rec.await("info assist" + m_n);
	}

	@Test
	public void memberConnectAndReleaseReachTheStateMemory() throws Exception
	{
		assertTrue(m_peer.connect());
		String op = "OP" + m_n, u = "U" + m_n, m = "M" + m_n;
		request("login", "username", "bob", "password", "pw");
		m_peer.reply("ack|<uuid>|" + op + "~" + u);
		m_rec.await("response login");

		m_peer.send("member_connected|0|" + op + "~" + m + "~ch1~Ann");
		// The information names the operator and the member, and the member is stored as the
		// logged-in user's connected member.
		m_rec.await("info " + m + " operator: Ann is connected to user ID " + m);
		assertEquals(m, m_tsm.getServiceUser(u).getOpConMemUserID());

		m_peer.send("member_released|0|" + op + "~" + m + "~Ann");
		// member_released gives an information call with the member id and the operator name.
		m_rec.await("info " + m + " Ann");
	}

	@Test
	public void removalsReachEachOfTheirListenersOnce() throws Exception
	{
		// Separate recorders on the operator and service lists check that one removal reaches each
		// list's listeners.
		Recorder opers = new Recorder(), services = new Recorder(), own = new Recorder();
		m_tsm.addOperatorListener(opers);
		m_tsm.addServiceListener(services);
		assertTrue(m_peer.connect());
		String op = "OP" + m_n, u = "U" + m_n;
		request("login", "username", "bob", "password", "pw");
		m_peer.reply("ack|<uuid>|" + op + "~" + u);
		m_rec.await("response login");

		m_tsm.remove(m_tsm.getService(op));	// removes its operator user too
		services.await("remove DOservice " + op);
		// Counted rather than awaited, so a second remove for the same user would show as 2.
		assertEquals(1, opers.events().stream().filter(e -> e.startsWith("remove DOuser " + u)).count());

		DOuser dou = new DOuser();	// logged in to no service
		dou.setInstanceID("N" + m_n);
		dou.setServInstID(null);
		// A listener on the object itself hears its add and remove although the user belongs to no
		// service.
		dou.addListener(own);
		m_tsm.add(dou);
		m_tsm.remove(dou);
		own.await("add DOuser N" + m_n);
		own.await("remove DOuser N" + m_n);
	}

	@Test
	public void aServiceKeepsTheListOfItsUsers() throws Exception
	{
		assertTrue(m_peer.connect());
		String s = "S" + m_n, u = "U" + m_n, v = "V" + m_n;
		// The seventh field is filled in by format: 1 keeps room 1, and 0 ends it.
		String room = "svc~" + s + "~1~1~3~0~%s~0~0~0~0~0~~~0~0~0~~Room one";
		String user = "id~%s~%s~1~c1~Ann~0~1~0~1~0~0~1~~0~~0~~14~x";

		m_peer.send("service_state|0|" + String.format(room, "1"));
		m_peer.send("user_state|0|" + String.format(user, u, s) + "|" + String.format(user, v, s));
		m_rec.await("add DOuser " + v);
		assertEquals(2, m_tsm.getServiceUsers(s).size());
		assertEquals(2, m_tsm.getUASServiceUsers(s).size());

		m_peer.send("user_state|0|" + String.format(user, v, "T" + m_n));	// v moves to another service
		m_rec.await("add DOuser " + v, 2);
		// After v's move only u is listed for the service, and v's move is reported as a second
		// add, not an update.
		assertEquals(u, m_tsm.getServiceUsers(s).get(0).getInstanceID());
		assertEquals(1, m_tsm.getServiceUsers(s).size());

		m_peer.send("service_state|0|" + String.format(room, "0"));	// its last room ends
		// Ending the service's last room removes its users, but v, now in another service, is
		// kept.
		m_rec.await("remove DOuser " + u);
		assertNull(m_tsm.getServiceUser(u));
		assertNotNull(m_tsm.getServiceUser(v));
	}

	@Test
	public void aDialledPartyIsKept() throws Exception
	{
		assertTrue(m_peer.connect());
		String d = "D" + m_n;

		DOrequest dial = request("dial", "service_instance_id", "S" + m_n, "phone_number", "555");
		// The dial ack gives the channel id and then the dialled party's user id. That id is
		// written into the request, and a user is made with the dialled number and the channel.
		m_peer.reply("ack|<uuid>|ch1~" + d);
		m_rec.await("response dial");
		assertEquals(d, dial.get(DOrequest.ARG_SERV_USER_ID));
		assertEquals("555", m_tsm.getServiceUser(d).getPhoneNo());
		assertEquals("ch1", m_tsm.getServiceUser(d).getChannelID());

		String e = "E" + m_n;	// dial_team has no phone number; the party's next user_state gives one
		request("dial_team", "service_instance_id", "S" + m_n, "team_id", "7");
		m_peer.reply("ack|<uuid>|ch2~" + e);
		m_rec.await("response dial_team");
		m_peer.send("user_state|0|mem~" + e + "~S" + m_n + "~1~cmd~Ann~0~1~0~0~0~0~0~0~0~0~0~0~3~5551234");
		// The party's user_state is reported as a second add, and its last field gives the phone
		// number.
		m_rec.await("add DOuser " + e, 2);
		assertEquals("5551234", m_tsm.getServiceUser(e).getPhoneNo());
	}

	@Test
	public void aCreatedServiceKeepsItsRoomsAndRoomListenersHearEachChange() throws Exception
	{
		Recorder rooms = new Recorder();
		m_tsm.addRoomListener(rooms);
		try {
			assertTrue(m_peer.connect());
			String s = "S" + m_n;
			// The seventh field ends room 1 when it is 0, and with the eighth at 1 the room is
			// muted.
			String room = "42~" + s + "~1~1~3~0~%s~%s~0~0~0~0~~~0~0~0~~Room one";

			request("create_service", "service_id", "42", "room_count", "2");
			// The ack names the new instance and its rooms joined by ^, here 1 and 2, and each
			// room is announced to the room listeners.
			m_peer.reply("ack|<uuid>|" + s + "~1^2");
			m_rec.await("response create_service");
			rooms.await("add DOroom " + s + "/2");

			m_peer.send("service_state|0|" + String.format(room, "1", "1"));	// room 1 muted
			m_rec.await("update DOservice " + s);
			rooms.await("update DOroom " + s + "/1");

			m_peer.send("service_state|0|" + String.format(room, "0", "1"));	// room 1 ends
			// Ending one of the two rooms updates the service and does not remove it.
			m_rec.await("update DOservice " + s, 2);
			rooms.await("remove DOroom " + s + "/1");
			assertNotNull(m_tsm.getService(s));
			assertFalse(m_rec.events().contains("remove DOservice " + s + "/42"));
		}
		finally {
			// The room listener is removed even when the test fails, because the shared status
			// manager outlives this test.
			m_tsm.removeRoomListeners(rooms);
		}
	}

	@Test
	public void anOrganisationIsRemoved() throws Exception
	{
		assertTrue(m_peer.connect());
		String org = "ORG" + m_n;

		// The third field is the organisation id that getOrg2 finds, and it finds nothing once the
		// organisation is removed.
		m_peer.send("channel_info|0|organisation~x~" + org + "~10~3");
		m_rec.await("add DOorg ");
		m_tsm.remove(m_tsm.getOrg2(org));
		assertNull(m_tsm.getOrg2(org));
	}
}
