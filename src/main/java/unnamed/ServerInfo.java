package unnamed;

/**
 * Where the product's server is, as read from its "host:path:version" reply.
 */
public class ServerInfo
{
    private final String host;
    private final String path;
    private final String version;
    private final String build;

    /**
     * Stored as given; the reply is not parsed here.
     */
    public ServerInfo(String host, String path, String version, String build)
    {
        this.host = host;
        this.path = path;
        this.version = version;
        this.build = build;
    }

    /** The server's name: its host. */
    public String getName()
    {
        // Same value as getHost.
        return host;
    }

    public String getHost()
    {
        return host;
    }

    public String getPath()
    {
        return path;
    }

    public String getVersion()
    {
        return version;
    }

    /** The build, or null when the reply gave none. */
    public String getBuild()
    {
        return build;
    }
}
