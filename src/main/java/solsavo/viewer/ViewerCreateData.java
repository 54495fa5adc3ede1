/*
 * Exposes a value with its debug context, native type name and a subviewer flag.
 */
package solsavo.viewer;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public interface ViewerCreateData {
    String getNativeValueTypeName();

    boolean isSubViewer();

    Value getValue();

    DebugContext getDebugContext();
}
