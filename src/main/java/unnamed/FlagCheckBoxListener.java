/*
 * Handles a checkbox click by setting or clearing one bit in the flags stored for the dialog's
 * model, then refreshes the dialog's file list. The bit is found by matching the checkbox text
 * against the option labels.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class FlagCheckBoxListener implements ActionListener {

  FlagCheckBoxListener(ArchiveDialog theOptionGroup) {
    optionGroup = theOptionGroup;
  }

  public void actionPerformed(ActionEvent e) {
    JCheckBox cb = (JCheckBox)e.getSource();
    String label = cb.getText();

    OptionEntry2[] items = optionGroup.options;
    // If no label matches, the first option's flag is used.
    OptionEntry2 item = items[0];
    for (OptionEntry2 anItem : items) {
      if (OptionEntry2.getLabel(anItem).equals(label)) {
        item = anItem;
        break;
      }
    }

    int flags = SettingsStore.getFlags(optionGroup.model);
    if (cb.isSelected()) {
      flags |= OptionEntry2.getFlag(item);
    }
    else {
      // Clearing masks with 0xFFFF minus the bit, which also drops everything above bit 15: flags
      // 0x10005 with bit 4 cleared gives 0x0001.
      flags &= 0xFFFF - OptionEntry2.getFlag(item);
    }
    SettingsStore.setFlags(optionGroup.model, flags);

    optionGroup.refreshFileList();
  }

  final ArchiveDialog optionGroup;
}
