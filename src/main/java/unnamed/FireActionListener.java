/*
 * Answers any action event by calling updateOptionVisibility on the ActionHandler2 given at
 * construction, ignoring the event's contents.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FireActionListener implements ActionListener
{
    final ActionHandler2 handler;
    FireActionListener(ActionHandler2 handler)
    {
       this.handler = handler;
    }

    public void actionPerformed(ActionEvent e)
    {
       handler.updateOptionVisibility();
    }
}
