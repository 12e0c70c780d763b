package fenlerio;

import bribezo.DObase;
import bribezo.DOerror;
import bribezo.DOinformation;

public abstract interface TALKstatusListener
{
  /**
   * Add, update and remove all take a DObase; which method is called tells the change.
   */
  public abstract void addRTObject(DObase object);

  public abstract void updateRTObject(DObase object);

  public abstract void removeRTObject(DObase object);

  public abstract void informationRTObject(DOinformation information);

  public abstract void errorRTObject(DOerror error);
}
