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
      ScopeDialog.getWindow(this.scopeDialog).setVisible(false);
    } else if (actionCommand.equals(ScopeDialogListener.lookupKeys[3])) {
      ScopeDialog.getNameField(this.scopeDialog).setText(ScopeDialog.getCurrentScope(this.scopeDialog).getName());
      ScopeDialog.fillFields(this.scopeDialog, ScopeDialog.getCurrentScope(this.scopeDialog).getValues());
    } else if (actionCommand.equals(ScopeDialogListener.lookupKeys[0])) {
      String name = ScopeDialog.getNameField(this.scopeDialog).getText();
      if (name == null) {
        return;
      }
      List<String> mapValues = new ArrayList<String>();
      boolean exists = false;
      for (JTextField textField : ScopeDialog.getFieldArray(this.scopeDialog)) {
        final String temp = textField.getText().trim();
        exists |= (temp.length() > 0);
        mapValues.add(temp);
      }
      Scope scope;
      if (exists == false) {
        scope = null;
      } else {
        try {
          scope = this.scopeDialog.host.scopeParser.parse(mapValues);
        } catch (MessageException2 error) {
          Dialogs.showError(this.scopeDialog.host, ScopeDialogListener.lookupKeys[2] + error.getMessage());
          return;
        }
      }
      if (ScopeDialog.getCurrentScope(this.scopeDialog) == null) {
        this.scopeDialog.saveScope(name, scope);
      } else {
        ScopeDialog.getCurrentScope(this.scopeDialog).save(name, scope);
        this.scopeDialog.host.refresh();
      }
      if (!this.stayUp.isSelected()) {
        ScopeDialog.getWindow(this.scopeDialog).setVisible(false);
      } else {
        ScopeDialog.fillFields(this.scopeDialog, scope);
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
