/*
 * Singleton that wraps requests into responses or errors and delivers each to every shared
 * listener in registration order, then to the listener carried by the response itself.
 * Registration and delivery synchronize on the same instance, so other threads cannot add or
 * remove listeners during a delivery.
 */
package fenlerio;

import java.util.Iterator;
import java.util.Vector;

import bribezo.DOerror;
import bribezo.DOrequest;
import bribezo.DOresponse;

public class TALKresponseManager
{
  private static TALKresponseManager m_trm = new TALKresponseManager();
  private Vector<TALKresponseListener> m_vctListeners = new Vector<TALKresponseListener>();

  public static TALKresponseManager getInstance()
  {
    return m_trm;
  }

  /**
   * A shared listener hears every response and error, before the request's own listener.
   */
  public synchronized void addListener(TALKresponseListener l)
  {
    m_vctListeners.add(l);
  }

  public synchronized boolean removeListener(TALKresponseListener l)
  {
    // Returns false when the listener was not registered; if the listener was added more than
    // once, only its first entry is removed.
    return m_vctListeners.remove(l);
  }

  public void sendResponse(DOrequest d)
  {
    DOresponse dor = new DOresponse(d);
    fireResponse(dor);
  }

  /**
   * Works like the one-argument form but tags the response with the packet id before delivery.
   */
  public void sendResponse(DOrequest d, String packetId) {
    DOresponse dor = new DOresponse(d);
    dor.setPacketId(packetId);

    fireResponse(dor);
  }

  public void sendResponse(DOresponse d)
  {
    fireResponse(d);
  }

  public void sendError(DOrequest request, String errorText)
  {
    DOerror doe = new DOerror(errorText, request);

    fireErrorResponse(doe);
  }

  private synchronized void fireResponse(DOresponse d)
  {
    Iterator<TALKresponseListener> it = m_vctListeners.iterator();

    while (it.hasNext()) {
      it.next().requestResponse(d);
    }
    // The per-response listener may be null, in which case only the shared listeners receive it.
    if (d.getResponseListener() != null)
      d.getResponseListener().requestResponse(d);
  }

  private synchronized void fireErrorResponse(DOerror e)
  {
    Iterator<TALKresponseListener> it = m_vctListeners.iterator();

    while (it.hasNext()) {
      it.next().requestError(e);
    }
    if (e.getResponseListener() != null)
      e.getResponseListener().requestError(e);
  }
}
