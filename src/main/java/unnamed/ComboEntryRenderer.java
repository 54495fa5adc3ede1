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
        // Values that are not NamedItems go to the default renderer unchanged.
        Object shown = value;
        if (value instanceof NamedItem)
        {
            NamedItem e = (NamedItem) value;
            String label = e.getValue();
            String path = e.toString();
            // A blank part is left out with its separator: label "A" and path "b" show as "A b",
            // an empty label as just "b".
            if (label == null || label.length() == 0)
                shown = path;
            else if (path == null || path.length() == 0)
                shown = label;
            else
                shown = label + " " + path;
        }
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
