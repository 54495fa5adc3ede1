/*
 * Scrolls the string list so that the index typed in the goto field becomes visible.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class StringListGotoListener implements ActionListener
{
  final JTextField gotoField;
  final StringListView view;
  
  StringListGotoListener(StringListView view, JTextField gotoField)
  {
    this.view = view;
    this.gotoField = gotoField;
  }
  
  public void actionPerformed(ActionEvent ae)
  {
    String tmp = gotoField.getText();

    // Text that is not a valid int, including empty text, leaves the index at 0, so the list
    // scrolls to its first row.
    int gotoIndex = 0;
    try {
      gotoIndex = Integer.parseInt(tmp);
    } catch (NumberFormatException nfe) {
      // ignore
    }
    view.list.ensureIndexIsVisible(gotoIndex);
  }

}
