/*
 * Keeps the combo box highlighted while its popup shows, turning the highlight on as the popup is
 * about to appear and off as it is about to disappear.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupVisibilityListener implements PopupMenuListener {
    final EditableComboBox comboBox;

    PopupVisibilityListener(EditableComboBox comboBox) {
        this.comboBox = comboBox;
    }

    /**
     * Cancel does nothing here; only the will-become-invisible callback clears the highlight.
     */
    public void popupMenuCanceled(PopupMenuEvent event) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        EditableComboBox.setHighlighted(this.comboBox, false);
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        EditableComboBox.setHighlighted(this.comboBox, true);
    }
}
