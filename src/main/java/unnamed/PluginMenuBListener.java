package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the commands of the extension menu of a document window to the window.
 */
class PluginMenuBListener implements ActionListener
{
    final DocumentWindow window;

    PluginMenuBListener(DocumentWindow window)
    {
        this.window = window;
    }

    public void actionPerformed(ActionEvent e)
    {
        DocumentWindow.access$000(window, e);
    }
}
