package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Turns on and off a graph window's following of the text its host shows. */
class CheckListener implements ActionListener {
    final GraphWindow window;

    CheckListener(GraphWindow window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent e) {
        window.followMode = window.followCheckBox.isSelected();
        // When follow turns on, the scroll jumps to the centered row; a negative firstVisible
        // leaves the scroll as it is.
        if (window.followMode && window.firstVisible >= 0) {
            window.scrollOffset = window.centerIndex;
        }
        window.canvas.repaint();
    }
}
