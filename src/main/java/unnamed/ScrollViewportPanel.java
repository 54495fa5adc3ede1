/*
 * A scroll pane that, on each look-and-feel update, sets its viewport background to match its
 * view's background.
 */
package unnamed;

import java.awt.Component;

class ScrollViewportPanel extends SizeBoundedScrollPane {
   ScrollViewportPanel(EntryListDialog2 owner, Component view, int vsbPolicy, int hsbPolicy) {
      super(view, vsbPolicy, hsbPolicy);
      this.defLogFrame2 = owner;
   }

   @Override
   public void updateUI() {
      super.updateUI();
      // This needs a view set by then, because getView's result is used directly.
      this.getViewport().setBackground(this.getViewport().getView().getBackground());
   }

   final EntryListDialog2 defLogFrame2;
}
