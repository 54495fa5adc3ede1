/*
 * Updates the member detail view from the list selection.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener2 implements ListSelectionListener {
    SelectionListener2(Settings settings1) {
        super();
        outer = settings1;
    }

    public void valueChanged(ListSelectionEvent listselectionevent) {
        // Intermediate events during an adjustment are skipped, so details refresh once per
        // change.
        if (listselectionevent.getValueIsAdjusting())
            return;
        Object obj = outer.memberList.getSelectedValue();
        // An empty selection clears the details with null. A non-MethodData value leaves them
        // unchanged.
        if (obj == null) {
            outer.showDetails(null);
            return;
        }
        if (!(obj instanceof MethodData))
            return;
        else {
            outer.showDetails((MethodData) obj);
            return;
        }
    }

    final Settings outer;
}
