/*
 * Opens a recent file from the list on a double click.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JToggleButton;

class ListDoubleClickHandler extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent mouseevent) {
        // Requires exactly two clicks. The popup hides only when the open succeeds and the stay-up
        // toggle is not selected.
        if (mouseevent.getClickCount() == 2) {
            if (WindowManager.openRecentFile(outer,
                                                list.getSelectedIndex())
                && !stayUp.isSelected())
                outer.popupWindow.setVisible(false);
        }
    }

    ListDoubleClickHandler(WindowManager windowmanager, JList jlist,
                           JToggleButton jtogglebutton) {
        super();
        outer = windowmanager;
        list = jlist;
        stayUp = jtogglebutton;
    }

    final WindowManager outer;
    final JList list;
    final JToggleButton stayUp;
}
