package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Makes the text of an {@link ActionPanel2} one step smaller.
 */
class ZoomOutAction extends AbstractAction
{
    final ActionPanel2 panel;

    ZoomOutAction(ActionPanel2 panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Zooming out is done as a DOWN step on the panel.
        panel.scroll(Direction.DOWN);
    }
}
