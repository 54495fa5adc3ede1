/*
 * Handles the string list toolbar. A ScrollOffsetButton source scrolls by its offset relative to
 * the visible window. Any other source is treated as the goto toggle, and its selected state shows
 * or hides the goto toolbar.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

class StringListToolbarListener implements ActionListener
{
  final JComponent gotoToolBar;
  final StringListView view;
  
  StringListToolbarListener(StringListView view, JComponent gotoToolBar)
  {
    this.view = view;
    this.gotoToolBar = gotoToolBar;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if (source instanceof ScrollOffsetButton) {
      ScrollOffsetButton b = (ScrollOffsetButton) source;
      // Example: firstVisibleIndex 10 and offset -5 scroll to index 5; the max keeps the result at
      // 0 or above.
      if (b.offset < 0) {
        view.list.ensureIndexIsVisible(Math.max(0, (view.firstVisibleIndex + b.offset)));
      } else {
        // Counts from near the bottom of the visible window. With first 10, count 20 and offset 5,
        // index is 28 and the target is 33, capped at size - 1.
        int index = Math.max(0, view.firstVisibleIndex + view.visibleCount - 2);
        view.list.ensureIndexIsVisible(Math.min(view.size - 1, index + b.offset));
      }
    } else {
      // Every other registered source must be a JToggleButton for this cast to succeed.
      JToggleButton button = (JToggleButton) source;
      gotoToolBar.setVisible(button.isSelected());
    }
  }
}
