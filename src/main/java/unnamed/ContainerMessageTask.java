/*
 * Shows the event's label in a message dialog, parented to the focused document frame or, when no
 * frame has focus, to the listener's owner.
 */
package unnamed;

import java.awt.Container;

class ContainerMessageTask implements Runnable {
    final LabeledOption event;
    final SwingDispatchListener listener;

    ContainerMessageTask(SwingDispatchListener listener, LabeledOption event) {
        this.listener = listener;
        this.event = event;
    }

    public void run() {
        Container container = DocumentWindow.getFocusedFrame();
        if (container == null) {
            container = listener.owner;
        }
        Dialogs.showMessage(container, event.getLabel());
    }
}
