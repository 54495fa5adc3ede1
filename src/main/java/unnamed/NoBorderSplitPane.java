/*
 * Split pane that keeps a drop target host reference and never shows a border.
 */
package unnamed;

import javax.swing.JSplitPane;
import javax.swing.border.Border;

class NoBorderSplitPane extends JSplitPane {
   final DropTargetHost dropTargetHost;

   NoBorderSplitPane(DropTargetHost dropTargetHost, int orientation) {
      super(orientation);
      this.dropTargetHost = dropTargetHost;
   }

   /**
    * Any border passed in, whether from the look and feel or from a caller, is replaced with null.
    */
   @Override
   public void setBorder(Border border) {
      super.setBorder(null);
   }
}
