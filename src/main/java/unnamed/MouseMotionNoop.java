/*
 * Mouse motion listener that overrides nothing, so drag and move events are received and ignored.
 */
package unnamed;

import java.awt.event.MouseMotionAdapter;

class MouseMotionNoop extends MouseMotionAdapter {
    MouseMotionNoop() {
    }
}
