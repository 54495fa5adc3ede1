package unnamed;

import java.util.List;

/** Supplies the entries selected in a view. */
public interface SelectionSource
{
   /** Returns the selected entries, in the order shown. */
   List getSelectedEntries();
}
