/*
 * Handles the scope dialog's buttons by action command. One command hides the dialog, and one
 * reloads the comment field and scope fields from the current model. Another builds a scope from
 * the fields and either inserts a new entry or updates the model. After applying, the dialog
 * closes unless the stay-up toggle is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JToggleButton;

import solsavo.viewer.jgrdi.Scope;

class ScopeDialogListener implements ActionListener {
  final JToggleButton stayUp;
  final ScopeDialog scopeDialog;
  private static String[] lookupKeys = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")) };

  ScopeDialogListener(ScopeDialog scopeDialog, JToggleButton stayUp) {
    this.scopeDialog = scopeDialog;
    this.stayUp = stayUp;
  }

  public void actionPerformed(ActionEvent event) {
    final String actionCommand = event.getActionCommand();
    if (actionCommand.equals(ScopeDialogListener.lookupKeys[1])) {
      ScopeDialog.getDialog(this.scopeDialog).setVisible(false);
    } else if (actionCommand.equals(ScopeDialogListener.lookupKeys[3])) {
      // Reads the model with no null check, so this command needs an existing model.
      ScopeDialog.getCommentField(this.scopeDialog).setText(ScopeDialog.getModel(this.scopeDialog).getExpression());
      ScopeDialog.fillFieldsOf(this.scopeDialog, ScopeDialog.getModel(this.scopeDialog).getScope());
    } else if (actionCommand.equals(ScopeDialogListener.lookupKeys[0])) {
      String name = ScopeDialog.getCommentField(this.scopeDialog).getText();
      // A null name aborts the command, while an empty name is still applied.
      if (name == null) {
        return;
      }
      List<String> mapValues = new ArrayList<String>();
      boolean exists = false;
      for (JTextField textField : ScopeDialog.getFields(this.scopeDialog)) {
        final String temp = textField.getText().trim();
        // Blank fields are still added as empty strings, so the list keeps one entry per field, in
        // field order.
        exists |= (temp.length() > 0);
        mapValues.add(temp);
      }
      Scope scope;
      // When every field is blank, there is no scope and the resolver is skipped.
      if (exists == false) {
        scope = null;
      } else {
        try {
          scope = this.scopeDialog.host.scopeResolver.resolveScope(mapValues);
        } catch (MessageException2 error) {
          // On a resolve error the message is shown with a prefix, and the dialog stays open with
          // its input intact.
          Dialogs.showError(this.scopeDialog.host, ScopeDialogListener.lookupKeys[2] + error.getMessage());
          return;
        }
      }
      // With no model, a new entry is inserted; otherwise the existing model is changed and the
      // host is refreshed.
      if (ScopeDialog.getModel(this.scopeDialog) == null) {
        this.scopeDialog.insertText(name, scope);
      } else {
        ScopeDialog.getModel(this.scopeDialog).setExpressionAndScope(name, scope);
        this.scopeDialog.host.refresh();
      }
      if (!this.stayUp.isSelected()) {
        ScopeDialog.getDialog(this.scopeDialog).setVisible(false);
      } else {
        // With stay-up selected, the fields are refilled from the resolved scope, which may be
        // null.
        ScopeDialog.fillFieldsOf(this.scopeDialog, scope);
      }
    }
  }

  private static char[] decodeChars(String s) {
    char[] c = s.toCharArray();
    if (c.length == 1) {
      c[0] ^= 0x4e;
    }
    return c;
  }
  private static String decodeString(char[] c) {
    for (int i = 0, j = c.length; i < j; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 84;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 10;
          break;
        case 3:
          key = 122;
          break;
        default:
          key = 78;
          break;
      }
      c[i] = (char)(c[i] ^ key);
    }
    return new String(c).intern();
  }
}
