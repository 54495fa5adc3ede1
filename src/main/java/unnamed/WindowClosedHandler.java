/*
 * Once the window has closed, removes the given process from the action controller's pending
 * tasks. The settings it holds play no part in this.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosedHandler extends WindowAdapter {
final Settings s;
final ActionController jf;
final Lifecycle process;
    WindowClosedHandler(final Settings s,
    final ActionController jf,
    final Lifecycle process) {
      this.s = s;
      this.jf = jf;
      this.process = process;
   }

    @Override
    public void windowClosed(final WindowEvent we) {
        // Runs only on windowClosed, after the window is disposed, not when closing starts.
        jf.removePendingTask(process);
   }
}
