package unnamed;

/** What changed in the debugger's trees, as a {@link ResultEvent} tells. */
public enum ChangeType
{
   /** The threads of the session changed. */
   THREADS,
   /** The state of the session (running, suspended) changed. */
   STATE,
   /** The selected thread or frame changed. */
   SELECTION
}
