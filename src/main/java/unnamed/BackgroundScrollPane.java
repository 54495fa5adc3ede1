package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

class BackgroundScrollPane extends JScrollPane {

   final RecordListDialog dialog;

   BackgroundScrollPane(RecordListDialog dialog, Component view) {
      super(view);
      this.dialog = dialog;
   }

   @Override
   public void updateUI() {
      super.updateUI();

      // make sure that the viewport has the same background color as its view
      JViewport viewport = getViewport();
      viewport.setBackground(viewport.getView().getBackground());
   }
}
