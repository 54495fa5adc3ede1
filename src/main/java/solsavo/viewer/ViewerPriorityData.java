/*
 * Exposes a value with its debug context, plus canvas and subviewer flags.
 */
package solsavo.viewer;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public interface ViewerPriorityData {
    boolean isCanvas();

    boolean isSubViewer();

    Value getValue();

    DebugContext getDebugContext();
}
