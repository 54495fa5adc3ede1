package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the commands of the tool buttons of a document window to the window.
 */
class ToolComponentsListener implements ActionListener
{
    final DocumentWindow window;

    ToolComponentsListener(DocumentWindow window)
    {
        this.window = window;
    }

    public void actionPerformed(ActionEvent e)
    {
        DocumentWindow.access$000(window, e);
    }
}
