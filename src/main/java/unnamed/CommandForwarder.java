/*
 * Forwards each action event's command string, together with the panel's editor, to
 * WindowManager.openUrl.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandForwarder implements ActionListener
{
    final ActionPanel outer;
    
    CommandForwarder(ActionPanel outer)
    {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent e)
    {
        WindowManager.openUrl(e.getActionCommand(), this.outer.editor);
    }
}
