/*
 * Debug view that fetches the session's current debug context once, at construction, and returns
 * that same context from every later getDebugContext call.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class CachedContextAccess extends DebugView {
    private boolean initialized;
    private DebugContext context;
    final DebugSession session;

    CachedContextAccess(DebugSession debugSession, DataSource dataSource) {
        super(dataSource);
        // The session must be set before getDebugContext runs, because that method reads it.
        session = debugSession;
        getDebugContext();
    }

    @Override
    public DebugContext getDebugContext() {
        // The flag marks the cache, not a null check, so a null context from the session is also
        // kept and never fetched again.
        if (initialized) {
            return context;
        }
        context = session.getCurrentContext();
        initialized = true;
        return context;
    }
}
