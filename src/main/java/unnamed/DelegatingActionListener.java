/*
 * Forwards every action event to the static Controller.handleEvent, together with the controller
 * fixed at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener
{
    final Controller controller;
    DelegatingActionListener(Controller controller)
    {
        this.controller = controller;
    }
    public void actionPerformed(ActionEvent e)
    {
       Controller.handleEvent(controller, e);
    }
}
