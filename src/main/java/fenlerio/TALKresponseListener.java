package fenlerio;

import bribezo.DOerror;
import bribezo.DOresponse;

public abstract interface TALKresponseListener
{
  /**
   * Shared listeners are called before any listener carried by the response.
   */
  public abstract void requestResponse(DOresponse response);
  public abstract void requestError(DOerror error);
}
