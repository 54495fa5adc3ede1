/*
 * Passes every action event unchanged to WindowManager.handleAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventForwarder3 implements ActionListener {
    final WindowManager windowManager;
    
    EventForwarder3(final WindowManager windowManager) {
        super();
        this.windowManager = windowManager;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        this.windowManager.handleAction(event);
    }
}
