/*
 * Holds connection settings: errorCode starts at -100, and the other fields are empty or zero
 * until assigned.
 */
package unnamed;

public final class ConnectionConfig {
    public int errorCode = -100;
    public String serverAddress = "";
    public String userId = "";
    public String deviceKey = "";
    public String deviceName = "";
    public int port = 0;
    public int connectType = 0;
}
