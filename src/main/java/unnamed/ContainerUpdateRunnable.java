/*
 * Shows a dialog with the event's label. Its parent is the focused document frame, or the
 * listener's owner when no frame has focus.
 */
package unnamed;

import java.awt.Container;

class ContainerUpdateRunnable implements Runnable {
   final LabeledOption event;
   final SwingDispatchListener listener;
   
   ContainerUpdateRunnable(final SwingDispatchListener listener, final LabeledOption event) {
      this.listener = listener;
      this.event = event;
   }
   
   @Override
   public void run() {
      Container container = DocumentWindow.getFocusedFrame();
      if (container == null) {
         container = this.listener.owner;
      }
      Dialogs.show(container, this.event.getLabel());
   }
}
