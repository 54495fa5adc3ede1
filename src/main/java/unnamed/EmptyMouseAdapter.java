/*
 * A MouseAdapter that overrides nothing, so every mouse callback does nothing.
 */
package unnamed;

import java.awt.event.MouseAdapter;

class EmptyMouseAdapter extends MouseAdapter {
}
