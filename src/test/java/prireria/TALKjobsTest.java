package prireria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import bribezo.DOrequest;
import bribezo.DOuser;
import fenlerio.TALKrequestManager;
import fenlerio.TALKstatusManager;

/** The library's jobs, joined as its caller joins them, against a daemon peer on 127.0.0.1. */
public class TALKjobsTest
{
	private static final AtomicInteger s_nTest = new AtomicInteger();

	private DaemonPeer m_peer;
	private final Recorder m_rec = new Recorder();
	private final TALKstatusManager m_tsm = TALKstatusManager.getInstance();
	/** Instance ids of this test's own: S1 is a service, U1 a user. */
	private final String m_n = "t" + s_nTest.incrementAndGet();

	@Before
	public void setUp() throws Exception
	{
		COMmanager.getInstance();
		m_peer = new DaemonPeer();
		m_tsm.addListener(m_rec);
		m_tsm.addInformationListener(m_rec);
		m_tsm.addErrorListener(m_rec);
	}

	@After
	public void tearDown() throws Exception
	{
		DaemonPeer.stopTalk();
		m_peer.close();
		m_tsm.cleanup();
	}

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
		DaemonPeer.stopTalk();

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
		assertEquals("login|" + login.getReqPacketID() + "|bob~pw\r\n", m_peer.readLine());

		request("mute_user", "service_instance_id", "S", "service_user_id", "u", "bool_data", "TRUE");
		assertTrue(m_peer.readLine().endsWith("|S~1~u~1\r\n"));
		request("mute_user", "service_instance_id", "S", "service_user_id", "u", "bool_data", "yes");
		assertTrue(m_peer.readLine().endsWith("|S~1~u~0\r\n"));

		DOrequest logout = request("logout");
		assertEquals("logout|" + logout.getReqPacketID() + "|\r\n", m_peer.readLine());
		request("dial", "service_instance_id", "S", "phone_number", "555");
		assertTrue(m_peer.readLine().endsWith("|S~1~555~~~~\r\n"));
	}

	@Test
	public void anAckReachesTheRequestAndTheLoginIsKept() throws Exception
	{
		assertTrue(m_peer.connect());

		DOrequest login = request("login", "username", "bob", "password", "pw");
		m_peer.reply("ack|<uuid>|OP" + m_n + "~U" + m_n);
		m_rec.await("response login");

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
		m_peer.reply("nack|<uuid>|no username");
		m_rec.await("requestError no username");
	}

	@Test
	public void broadcastsChangeTheStateAndReachTheListeners() throws Exception
	{
		assertTrue(m_peer.connect());
		String s = "S" + m_n, u = "U" + m_n;

		m_peer.send("service_state|0|svc~" + s + "~1~1~3~0~1~0~0~0~0~0~~~0~0~0~~Room one");
		m_rec.await("add DOservice " + s + "/svc");
		m_rec.await("add DOroom " + s + "/1");
		assertEquals("Room one", m_tsm.getRoom(s, "1").getName());

		String user = "id~" + u + "~" + s + "~1~c1~Ann~0~1~0~1~%s~0~1~~0~~0~~14~x";
		m_peer.send("user_state|0|" + String.format(user, "0"));
		m_rec.await("add DOuser " + u + "/id");
		assertTrue(m_tsm.getRoom(s, "1").isUser(u));

		m_peer.send("user_state|0|" + String.format(user, "1"));
		m_rec.await("update DOuser " + u + "/id");
		assertTrue(m_tsm.getServiceUser(u).isMute());
	}

	@Test
	public void stopTalkEndsTheConnection() throws Exception
	{
		assertTrue(m_peer.connect());

		TALKrequestManager.getInstance().StopTALK();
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

		m_rec.await("error network connection ended 1");
		assertFalse(COMmanager.isActive());
	}

	@Test
	public void startTalkWhileConnectedConnectsAgain() throws Exception
	{
		assertTrue(m_peer.connect());
		assertTrue(m_peer.restart());
		assertEquals(DaemonPeer.CLOSED, m_peer.readLine());

		request("login", "username", "bob", "password", "pw");
		assertTrue(m_peer.readLine().startsWith("login|"));
	}
}
