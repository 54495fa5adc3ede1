package solsavo.viewer;

import java.awt.Dimension;

/**
 * A viewer component that knows the size it should initially get.
 */
public interface ViewerDefaultSize {
    public Dimension getViewerSize();
}
