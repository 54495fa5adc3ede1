package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/**
 * Work a viewer hands the debug session (DataSource.schedule/submit): done on the session's
 * thread with the context of the current frame (null when the target is not stopped).
 */
public interface DebugListener {
    void process(DebugContext context);
}
