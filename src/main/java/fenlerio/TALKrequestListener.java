package fenlerio;

import bribezo.DOrequest;

public abstract interface TALKrequestListener
{
  public abstract void uiRequest(DOrequest request);
  /**
   * Called with null address and port by StartTALK(boolean) and StopTALK.
   */
  public abstract boolean talk(boolean connect, String DaemonIP, String DaemonPort);
}
