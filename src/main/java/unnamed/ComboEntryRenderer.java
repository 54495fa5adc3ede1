package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Lists the entries of a path combo box under their labels, followed by the
 * path text they stand for.
 */
class ComboEntryRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
    {
        Object shown = value;
        if (value instanceof ComboEntry)
        {
            ComboEntry e = (ComboEntry) value;
            if (e.label == null || e.label.length() == 0)
                shown = e.value;
            else if (e.value == null || e.value.length() == 0)
                shown = e.label;
            else
                shown = e.label + " " + e.value;
        }
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
