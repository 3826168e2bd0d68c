package unnamed;

public abstract interface NetworkTypeListener
{
  /**
   * ConnectivityReceiver sends 11, 3 or -1 here, never 0.
   */
  public abstract void setNetworkType(int networkType);
}
