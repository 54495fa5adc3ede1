package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TreeActionListener implements ActionListener {

    final ConfigEditor owner;

    TreeActionListener(ConfigEditor owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (!(source instanceof EventSource)) {
            return;
        }
        Object userObject = ((EventSource)source).getUserObject();
        if (userObject == null) {
            owner.updating = true;
            for (int i = 41; i < 65; i++) {
                owner.checkBoxes[i].setSelected(true);
            }
            owner.updating = false;
        }
        else {
            if (!(userObject instanceof CacheEntry2)) {
                return;
            }
            CacheEntry2 node = (CacheEntry2)userObject;
            ConfigEditor._access$4000(owner, CacheEntry2._access$3900(node), owner);
        }
        ConfigEditor._access$4100(owner);
    }
}
