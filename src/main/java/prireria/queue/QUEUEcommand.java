package prireria.queue;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import bribezo.DOrequest;

/**
 * inteneded as a repository for all outgoing commands, dependent on object
 * references there are no changes needed for accounting as the request is updated
 * by the response manager
 */
public class QUEUEcommand {
        // queue object. insertion managed by queue. removal managed by queue
	private ConcurrentHashMap<String,DOrequest> m_chmCommandWaitQueue =
			new ConcurrentHashMap <String,DOrequest>();
	

	/**
	 *  Gets a request from the wait queue based on the request ID. Each request
	 * sent for processing requires this constant at a minimum
	 *
	 * @param  strReqPacketID identifier associated to the request
	 * @return                class for original request
	 */
	public DOrequest getRequest(String strReqPacketID) {
		// remove() both finds and drops the entry, so each packet ID is matched at most once. A
		// second lookup with the same ID returns null, and a null ID throws NullPointerException.
		return m_chmCommandWaitQueue.remove(strReqPacketID);
	}


	/**
	 *  Adds request to the internal queue
	 *
	 * @param  dor request to be added to queue
	 */
	public void putRequest(DOrequest dor) {
		// we are only going to add those that are good
		if (dor.isProcessed()) {
			// Only processed requests are stored, keyed by packet ID. A later request with the
			// same ID replaces the earlier one.
			m_chmCommandWaitQueue.put(dor.getReqPacketID(), dor);
			print();
		}
	}


        /**
         * debug string build
         */
	private void print() {
		System.out.println("[QUEUEcommand::print]\tcurrent queue: ");
		Iterator<DOrequest> it = m_chmCommandWaitQueue.values().iterator();
		while (it.hasNext()) {
			// Prints only the text before the first "|" of each waiting packet.
			System.out.println(it.next().getReqPacket().split("\\|")[0]);
		}
	}
}
