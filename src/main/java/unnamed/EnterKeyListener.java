package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter in one of the find panel's text boxes presses its default button. */
class EnterKeyListener extends KeyAdapter {
    final ExportOptionsPanel panel;

    EnterKeyListener(ExportOptionsPanel panel) {
        this.panel = panel;
    }

    public void keyPressed(KeyEvent e) {
        // A missing or disabled default button leaves Enter to the text box. Consuming the event
        // keeps the box from also acting on it.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && panel.defaultButton != null && panel.defaultButton.isEnabled()) {
            e.consume();
            panel.defaultButton.doClick();
        }
    }
}
