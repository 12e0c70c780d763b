/*
 * Singleton that forwards each request and each talk connect or disconnect call to a single
 * listener, so setListener has to run before sendRequest or StartTALK.
 */
package fenlerio;

import prireria.COMmanager;

import bribezo.DOrequest;

public class TALKrequestManager
{
  /**
   * Holds the single receiver; a later setListener call replaces the previous one.
   */
  private TALKrequestListener m_trlListener;
  private static TALKrequestManager m_trm = new TALKrequestManager();

  private TALKrequestManager()
  {
  }

  public static TALKrequestManager getInstance() {
    return m_trm;
  }

  public void sendRequest(DOrequest dor) {
    fireSendRequest(dor);
  }

  public void setListener(TALKrequestListener l) {
    m_trlListener = l;
  }

  public boolean StartTALK(boolean connect) { return m_trlListener.talk(connect, null, null); }

  public boolean StartTALK(boolean connect, String DaemonIP, String DaemonPort) {
    return m_trlListener.talk(connect, DaemonIP, DaemonPort);
  }

  public void StopTALK() {
    // Sends a disconnect only when a listener is set and COMmanager reports active; otherwise it
    // does nothing.
    if ((m_trlListener != null) && (COMmanager.isActive()))
      m_trlListener.talk(false, null, null);
  }

  private void fireSendRequest(DOrequest dor)
  {
    m_trlListener.uiRequest(dor);
  }
}
