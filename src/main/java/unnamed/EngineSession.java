/*
 * Lazily created process-wide holder of the server and client endpoint details, plus the current
 * ChannelClient connection. close only drops the static reference, so the next getInstance returns
 * a fresh object with every field reset to its default. The stored connection is not closed by
 * this class.
 */
package unnamed;

public final class EngineSession {
    public String serverHost = "";
    public String serverUser = "";
    public String serverKey = "";
    public String serverName = "";
    public int serverPortA = 0;
    public int serverPortB = 0;
    public String clientHost = "";

    public String clientUser = "";
    public String clientKey = "";
    public String clientName = "";
    public int clientPortA = 0;
    public int clientPortB = 0;
    protected String sessionTag = "";
    public ChannelClient connection = null;

    public static EngineSession instance = null;

    private EngineSession() {
    }

    public static EngineSession getInstance() {
        if (instance == null) {
            instance = new EngineSession();
        }
        return instance;
    }

    public static void close() {
        instance = null;
    }

    public final void setConnection(ChannelClient connection) {
        this.connection = connection;
    }

    public final ChannelClient getConnection() {
        return this.connection;
    }

    /**
     * Argument order differs from field order: the first port comes third, right after user, and
     * the second port comes last.
     */
    public final void setServerInfo(
            String host, String user, int portA, String key, String name, int portB) {
        this.serverHost = host;
        this.serverUser = user;
        this.serverPortA = portA;
        this.serverKey = key;
        this.serverName = name;
        this.serverPortB = portB;
    }

    /**
     * tag goes into sessionTag, which is protected and has no getter here.
     */
    public final void setClientInfo(String tag, String host, String user, int portA, String key, String name, int portB) {
        this.sessionTag = tag;
        this.clientHost = host;
        this.clientUser = user;
        this.clientPortA = portA;
        this.clientKey = key;
        this.clientName = name;
        this.clientPortB = portB;
    }
}
