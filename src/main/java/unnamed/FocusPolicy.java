/*
 * A focus traversal policy that makes the window's preferred component the default focus whenever
 * it lies inside the container being traversed. Otherwise it falls back to the layout-based
 * default.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;

class FocusPolicy extends LayoutFocusTraversalPolicy {

    final BaseWindow window;

    FocusPolicy(BaseWindow baseWindow) {
        window = baseWindow;
    }

    public Component getDefaultComponent(Container container) {
        Component com = window.getPreferredFocus();
        // A preferred component that is null or outside this container falls through to the
        // superclass choice.
        if(com != null && SwingUtilities.isDescendingFrom(com, container))
            return com;
        else
            return super.getDefaultComponent(container);
    }
}
