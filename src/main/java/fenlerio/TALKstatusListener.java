/*
 * Callback contract for adding, updating and removing objects, and for their information and error
 * notices.
 */
package fenlerio;

import bribezo.DObase;
import bribezo.DOerror;
import bribezo.DOinformation;

public interface TALKstatusListener
{
  public void addRTObject(DObase object);

  public void updateRTObject(DObase object);

  public void removeRTObject(DObase object);

  public void informationRTObject(DOinformation information);

  public void errorRTObject(DOerror error);
}
