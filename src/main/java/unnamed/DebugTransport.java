package unnamed;

/** The ways the debugger can connect to the program it debugs. */
public enum DebugTransport implements EnumDefault
{
   /** The platform's default connector. */
   DEFAULT("Default", null),
   /** A socket connection. */
   SOCKET("Socket", "dt_socket"),
   /** A shared memory connection (Windows). */
   SHARED_MEMORY("Shared Memory", "dt_shmem");

   /** Name shown in the settings. */
   private final String label;

   /** Name of the JDI transport, or null for the default. */
   private final String transportName;

   private DebugTransport(String label, String transportName)
   {  this.label = label;
      this.transportName = transportName;
   }

   public String getLabel()
   {  return label;
   }

   /** Returns the name of the JDI transport, or null for the default. */
   public String getTransportName()
   {  return transportName;
   }
}
