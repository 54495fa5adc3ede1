package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws an entry of the invoke dialog's member list: a member as its description, the
 * message that says why the list is empty greyed out; members the compiler made are greyed
 * too.
 */
class MemberCellRenderer extends DefaultListCellRenderer {
    final Settings settings;

    MemberCellRenderer(Settings settings, Object unused) {
        this.settings = settings;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
            boolean focused) {
        // The superclass sets the text and colors; only the enabled state is changed afterwards.
        super.getListCellRendererComponent(list, value, index, selected, focused);
        // Greyed: anything that is not a MethodData (such as the empty-list message), and flagged
        // members.
        setEnabled(list.isEnabled() && value instanceof MethodData && !((MethodData) value).isFlagged());
        return this;
    }
}
