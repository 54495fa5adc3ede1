package unnamed;

/** The ways the debugger can connect to the program it debugs. */
public enum DebugTransport implements EnumDefault
{
   /** The platform's default connector. */
   DEFAULT("", -1),
   /** A socket connection. */
   SOCKET("", 0),
   /** A shared memory connection (Windows). */
   SHARED_MEMORY("", 1);

   /** Name shown in the settings. */
   private final String label;

   /** Index of the JDI transport's name in TransportFinder's table, or -1 for the default. */
   private final int transportIndex;

   /**
    * transportIndex must be -1 or a valid index into TransportFinder.strings, because
    * getTransportName reads that table without a bounds check.
    */
   private DebugTransport(String label, int transportIndex)
   {  this.label = label;
      this.transportIndex = transportIndex;
   }

   /**
    * DEFAULT, SOCKET and SHARED_MEMORY all carry an empty label here.
    */
   public String getLabel()
   {  return label;
   }

   /** Returns the name of the JDI transport (as TransportFinder's table gives it), or null for the default. */
   public String getTransportName()
   {  return transportIndex < 0 ? null : TransportFinder.strings[transportIndex];
   }
}
