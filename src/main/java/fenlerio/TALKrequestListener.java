/*
 * Callback contract for sending UI requests and for connecting or disconnecting talk.
 */
package fenlerio;

import bribezo.DOrequest;

public interface TALKrequestListener
{
  public void uiRequest(DOrequest request);
  public boolean talk(boolean connect, String DaemonIP, String DaemonPort);
}
