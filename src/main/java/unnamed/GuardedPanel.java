/*
 * Panel that is visible, enabled and hit-testable only while DragHost's static dropPanel is set,
 * so the rest of the time contains is false and it takes no mouse input.
 */
package unnamed;

import javax.swing.JPanel;

class GuardedPanel extends JPanel {

    final DragHost owner;

    GuardedPanel(DragHost owner, boolean doubleBuffered) {
        super(doubleBuffered);
        this.owner = owner;
    }

    @Override
    public boolean isVisible() {
        return DragHost.dropPanel != null;
    }

    @Override
    public boolean isEnabled() {
        return DragHost.dropPanel != null;
    }

    @Override
    public boolean contains(int x, int y) {
        return DragHost.dropPanel != null && super.contains(x, y);
    }
}
