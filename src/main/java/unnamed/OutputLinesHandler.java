package unnamed;

import javax.swing.SwingUtilities;

/**
 * Takes lines of output from any thread and prints them to the main window's message pane on
 * the event thread.
 */
class OutputLinesHandler implements ArrayConsumer {
    final WindowManager windowManager;

    OutputLinesHandler(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void accept(String[] lines) {
        // Swing components may only be touched on the event thread, so printing is queued there.
        // accept returns at once.
        SwingUtilities.invokeLater(new PrintLinesTask(this, lines));
    }
}
