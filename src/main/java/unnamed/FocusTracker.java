package unnamed;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Shows a document window's status in the shared status labels when the
 * focus moves into that window.
 */
class FocusTracker implements EventSubscriber
{
    final DocumentWindow window;

    FocusTracker(DocumentWindow window)
    {
        this.window = window;
    }

    public void focusChanged(Component focusOwner)
    {
        Component host = window.getWindowComponent();
        // The labels update only when focus lands on the window's component or inside it. A null
        // component or focus owner leaves them as they are.
        if (host != null && focusOwner != null && (focusOwner == host
                || host instanceof java.awt.Container && SwingUtilities.isDescendingFrom(focusOwner, host)))
            window.updateStatusLabels();
    }
}
