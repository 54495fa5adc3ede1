/*
 * Keeps the shared ActionPanel.allProcessorOptions set in step with toggle buttons. The action
 * command is looked up as a ToolGroup label, added when the source button is selected and removed
 * otherwise.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class ToggleSelectionListener implements ActionListener
{
  final ActionPanel panel;

  ToggleSelectionListener(ActionPanel initDelegate)
  {
    this.panel = initDelegate;
  }

  public void actionPerformed(ActionEvent e) {
    boolean combine = false;
    // A source that is not a button counts as deselected.
    if ((e.getSource() instanceof AbstractButton))
      combine = ((AbstractButton) e.getSource()).isSelected();
    ToolGroup option = (ToolGroup) EnumUtil.findByLabel(ToolGroup.class,
        e.getActionCommand(), null);

    // refreshAll runs only when membership actually changes, so repeated events in the same state
    // do nothing.
    if (ActionPanel.allProcessorOptions.contains(option) != combine) {
      if (combine) {
        ActionPanel.allProcessorOptions.add(option);
      } else {
        ActionPanel.allProcessorOptions.remove(option);
      }
      ActionPanel.refreshAll();
    }
  }
}
