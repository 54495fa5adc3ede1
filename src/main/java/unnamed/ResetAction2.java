/*
 * Swing action that, when fired, calls scroll with Direction.ZERO on the ActionPanel2 given at
 * construction, ignoring the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The reset action.
 */
class ResetAction2 extends AbstractAction
{
    final ActionPanel2 panel;
    ResetAction2(ActionPanel2 panel)
    {
      this.panel = panel;
    }
    public void actionPerformed(ActionEvent e)
    {
        panel.scroll(Direction.ZERO);
    }
}
