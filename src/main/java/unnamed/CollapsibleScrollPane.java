/*
 * Scroll pane that always reports 0 as its preferred width. While the shared Settings.updating
 * flag is set, it reports 0 by 0 for both its preferred and its minimum size, so the layout can
 * shrink it away.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class CollapsibleScrollPane extends JScrollPane {
    final Settings settings;

    CollapsibleScrollPane(Settings settings, Component view) {
        super(view);
        this.settings = settings;
    }

    @Override
    public Dimension getPreferredSize() {
        if (settings.updating) {
            return new Dimension(0, 0);
        }

        Dimension preferredSize = super.getPreferredSize();
        preferredSize.width = 0;
        return preferredSize;
    }

    @Override
    public Dimension getMinimumSize() {
        if (settings.updating) {
            return new Dimension(0, 0);
        }

        return super.getMinimumSize();
    }
}
