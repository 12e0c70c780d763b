package prireria;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import bribezo.DObase;
import bribezo.DOerror;
import bribezo.DOinformation;
import bribezo.DOresponse;
import fenlerio.TALKresponseListener;
import fenlerio.TALKstatusListener;

/** Writes each listener call down as a line of text, for the tests to wait on. */
class Recorder implements TALKstatusListener, TALKresponseListener
{
	private final List<String> m_events = new ArrayList<String>();

	private synchronized void record(String event)
	{
		m_events.add(event);
	}

	private static String name(String kind, DObase o)
	{
		return kind + " " + o.getClass().getSimpleName() + " " + o.getInstanceID() + "/" + o.getID();
	}

	public void addRTObject(DObase o) { record(name("add", o)); }
	public void updateRTObject(DObase o) { record(name("update", o)); }
	public void removeRTObject(DObase o) { record(name("remove", o)); }
	public void informationRTObject(DOinformation i) { record("info " + i.getID() + " " + i.getDisplayName() + " " + i.getStatus()); }
	public void errorRTObject(DOerror e) { record("error " + e.getReason() + " " + e.getErrorCode()); }
	public void requestResponse(DOresponse r) { record("response " + r.getRequestType()); }
	public void requestError(DOerror e) { record("requestError " + e.getReason()); }

	synchronized List<String> events()
	{
		return new ArrayList<String>(m_events);
	}

	/** Waits up to 5 s for an event that starts with the text, and returns it. */
	String await(String start) throws InterruptedException
	{
		return await(start, 1);
	}

	/** Waits up to 5 s for the n-th event that starts with the text, and returns it. */
	String await(String start, int n) throws InterruptedException
	{
		for (int i = 0; i < 500; i++) {
			int nSeen = 0;
			for (String e : events())
				if (e.startsWith(start) && ++nSeen == n)
					return e;
			Thread.sleep(10);
		}
		fail("no event " + start + " (" + n + ") in " + events());
		return null;
	}
}
