/*
 * Responds to menu actions whose source is an EventSource. An item with no user object selects
 * controls 41 through 64 of the owning ConfigEditor, and a CacheEntry2 item loads that entry's
 * file. In both cases the editor's fields are then saved back to its config.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionMenuListener implements ActionListener {

    final ConfigEditor owner;

    ActionMenuListener(ConfigEditor owner) {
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
            // updating is held true across all 24 setSelected calls and cleared afterwards.
            owner.updating = true;
            for (int i = 41; i < 65; i++) {
                owner.controls[i].setSelected(true);
            }
            owner.updating = false;
        }
        else {
            // Any other user object type returns before the save, as does a source that is not an
            // EventSource.
            if (!(userObject instanceof CacheEntry2)) {
                return;
            }
            CacheEntry2 node = (CacheEntry2)userObject;
            ConfigEditor.accessLoadFromFile(owner, CacheEntry2.getFile(node), owner);
        }
        ConfigEditor.accessSaveFieldsToConfig(owner);
    }
}
