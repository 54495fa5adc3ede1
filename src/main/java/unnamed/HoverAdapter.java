/*
 * Mouse listener that starts the host's show timer when the pointer enters and its hide timer when
 * the pointer leaves.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class HoverAdapter extends MouseInputAdapter {
    final DragHost panel;

    HoverAdapter(DragHost container) {
        super();

        this.panel = container;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        panel.startShowTimer();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        panel.startHideTimer();
    }
}
