package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class FlagCheckBoxListener implements ActionListener {

  FlagCheckBoxListener(OptionGroup theOptionGroup) {
    optionGroup = theOptionGroup;
  }

  public void actionPerformed(ActionEvent e) {
    JCheckBox cb = (JCheckBox)e.getSource();
    String label = cb.getText();

    OptionItem[] items = optionGroup.items;
    OptionItem item = items[0];
    for (OptionItem anItem : items) {
      if (anItem.getLabel().equals(label)) {
        item = anItem;
        break;
      }
    }

    int flags = optionGroup.settings.getFlags();
    if (cb.isSelected()) {
      flags |= item.getBit();
    }
    else {
      flags &= 0xFFFF - item.getBit();
    }
    optionGroup.settings.setFlags(flags);

    optionGroup.refresh();
  }

  final OptionGroup optionGroup;
}
