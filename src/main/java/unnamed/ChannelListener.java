/*
 * Toggles a graph channel from its checkbox menu item. The item's action command names the
 * channel, and the item's state becomes that channel's flag in the window's enabled array. The
 * handler then clears the hover index and both labels, recomputes the maximum value and repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class ChannelListener implements ActionListener {
    final GraphWindow window;

    ChannelListener(GraphWindow window) { this.window = window; }

    public void actionPerformed(ActionEvent e) {
        String name = e.getActionCommand();
        boolean selected = ((JCheckBoxMenuItem) e.getSource()).getState();
        for (int i = 0; i < window.channels.size(); ++i) {
            ChannelInfo ch = (ChannelInfo) window.channels.get(i);
            if (ch.getName().equals(name)) {
                window.channelEnabled[i] = selected;
                // Channels are searched in list order, and only the first one with a matching name
                // is changed.
                break;
            }
        }
        window.hoverIndex = -1;
        window.infoLabel.setText(" ");
        window.statusLabel.setText(" ");
        window.computeMaxValue();
        window.canvas.repaint();
    }
}
