/*
 * On each action, deactivates the debug runner and shows the stored text in the command panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;

class MessageActionListener
    implements ActionListener
{
  final String text;
  final EnumSet flags;
  final WindowManager manager;

  MessageActionListener(WindowManager initMsg,
      String initX, EnumSet initColor)
  {
    this.manager = initMsg;
    this.text = initX;
    this.flags = initColor;
  }

  public void actionPerformed(ActionEvent event) {
    ConfirmDialogs.getDebugRunner().setActive(false);

    // The style value is 3 ORed with 8 for error messages or with 4 otherwise, giving 11 or 7.
    this.manager.commandPanel.showMessage(this.text,
        3 | (
        (this.flags.contains(MessageFlag.IS_ERROR)) ? 8 : 4));
  }
}
