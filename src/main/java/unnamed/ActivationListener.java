/*
 * Brings a window forward when an action fires: the EventSource behind the event yields a user
 * object, which is activated if it is a BaseWindow and otherwise restored and raised as a JFrame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class ActivationListener implements ActionListener {

    ActivationListener(WindowManager manager)
    {
        owner = manager;
    }

    public void actionPerformed(ActionEvent event)
    {
        Object source = ((EventSource)event.getSource()).getUserObject();
        // Any user object that isn't a BaseWindow is cast to JFrame, so another type throws
        // ClassCastException; state 0 is Frame.NORMAL, which undoes iconification before toFront.
        if(source instanceof BaseWindow)
            ((BaseWindow)source).activate();
        else
        {
            ((JFrame)source).setState(0);
            ((JFrame)source).toFront();
        }
    }

    final WindowManager owner;


}
