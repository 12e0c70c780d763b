/*
 * Callback contract for receiving a request's response or its error.
 */
package fenlerio;

import bribezo.DOerror;
import bribezo.DOresponse;

public interface TALKresponseListener
{
  public void requestResponse(DOresponse response);
  public void requestError(DOerror error);
}
