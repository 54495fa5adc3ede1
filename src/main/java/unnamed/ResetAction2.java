package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The reset action.
 */
class ResetAction2 extends AbstractAction
{
    final ActionPanel panel;
    ResetAction2(ActionPanel panel)
    {
      this.panel = panel;
    }
    public void actionPerformed(ActionEvent e)
    {
        panel.move(Direction.ZERO);
    }
}
