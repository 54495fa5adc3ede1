/*
 * Takes editor events on any thread and defers each one to the Swing event thread, wrapped
 * together with this notifier in an EditorEventTask.
 */
package unnamed;

import javax.swing.SwingUtilities;

class ThreadSafeNotifier implements EventHandler2 {
    final WindowManager windowManager;

    ThreadSafeNotifier(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void handle(EditorEvent event) {
        SwingUtilities.invokeLater(new EditorEventTask(this, event));
    }
}
