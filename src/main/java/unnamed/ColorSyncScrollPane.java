/*
 * Keeps the viewport background equal to the view's background. It syncs at construction and again
 * after every look-and-feel update, and does nothing while the viewport has no view.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

class ColorSyncScrollPane extends JScrollPane {
   final ArchiveViewer owner;

   ColorSyncScrollPane(ArchiveViewer owner, Component view) {
      super(view);
      this.owner = owner;
      this.syncViewportBackground();
   }

   @Override
   public void updateUI() {
      super.updateUI();
      this.syncViewportBackground();
   }

   public void syncViewportBackground() {
      Component view = this.getViewport().getView();
      if(view != null) {
         this.getViewport().setBackground(view.getBackground());
      }

   }
}
