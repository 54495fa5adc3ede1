package unnamed;

import java.awt.Color;

import solsavo.JgrTreeCellRenderer;

class ThreadTreeRenderer extends JgrTreeCellRenderer {

   @Override
   public void setupComponent(Object value, boolean selected, boolean expanded,
            boolean hasFocus) {

      ThreadTreeItem o = null;
      Object threadElement = null;
      if (value != null) {
         Node2 node = (Node2)value;
         o = (ThreadTreeItem)node.getValue();
      }

      if (o == null) {
         setText("");
      } else {
         setText(o.toString());
         if (o instanceof ThreadItem) {
            setIcon(IconFactory.forKindColored(IconKind.THREAD,
               getPreferredCellHeight() - 2,
               ((ThreadItem)o).isRunning()
                  ? Color.GREEN
                  : Color.RED));

         } else {
            setIcon(IconFactory.forKindColored(IconKind.THREAD_GROUP,
               getPreferredCellHeight() - 2, Color.BLUE));
         }
      }
   }

}
