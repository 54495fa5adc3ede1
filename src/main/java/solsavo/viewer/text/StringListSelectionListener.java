/*
 * Passes a list selection change to the viewer only when the selected index differs from the one
 * last recorded on the view.
 */
package solsavo.viewer.text;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class StringListSelectionListener implements ListSelectionListener
{
  final StringListView view;
  
  StringListSelectionListener(StringListView view)
  {
    this.view = view;
  }
  
  public void valueChanged(ListSelectionEvent lse)
  {
    int curSelection = view.list.getSelectedIndex();
    // Repeated events for the same index are dropped, so update() runs once per real change; -1
    // (no selection) is recorded like any other index.
    if (curSelection == view.lastSelectedIndex) return;
    view.lastSelectedIndex = curSelection;
    view.getVIData().update();
  }
}
