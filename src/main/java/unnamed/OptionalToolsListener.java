package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the commands of the optional tool buttons of a document window to the window.
 */
class OptionalToolsListener implements ActionListener
{
    final DocumentWindow window;

    OptionalToolsListener(DocumentWindow window)
    {
        this.window = window;
    }

    public void actionPerformed(ActionEvent e)
    {
        DocumentWindow.access$000(window, e);
    }
}
