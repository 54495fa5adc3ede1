/*
 * Listens for item state changes and asks the file chooser to refresh its selection, but only when
 * an item becomes selected; deselection events are ignored.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckStateListener2 implements ItemListener {
    final FileChooser chooser;

    CheckStateListener2(FileChooser chooser) {
        this.chooser = chooser;
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        FileChooser.refreshSelection(this.chooser);
    }
}
