package unnamed;

import javax.swing.SwingUtilities;

class ThreadSafeNotifier implements EventSink {
    final WindowManager windowManager;

    ThreadSafeNotifier(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void dispatch(AppEvent event) {
        SwingUtilities.invokeLater(new EventDispatchTask(this, event));
    }
}
