/*
 * Renders tree nodes that wrap a ResultProvider. The text is the provider's toString and the icon
 * depends on the kind: a thread icon, green when running and red when stopped, or a blue
 * thread-group icon.
 */
package unnamed;

import java.awt.Color;

import solsavo.JgrTreeCellRenderer;

class ThreadTreeRenderer extends JgrTreeCellRenderer {

   @Override
   public void setupComponent(Object value, boolean selected, boolean expanded,
            boolean hasFocus) {

      ResultProvider o = null;
      Object threadElement = null;
      if (value != null) {
         Node2 node = (Node2)value;
         o = (ResultProvider)node.getValue();
      }

      // A null tree value or null node payload gives empty text, and the icon is left as it was.
      if (o == null) {
         setText("");
      } else {
         setText(o.toString());
         if (o instanceof ThreadStateInfo) {
            // The icon size is two less than the preferred cell height.
            setIcon(IconFactory.forKindColored(IconKind.THREAD,
               getPreferredCellHeight() - 2,
               !((ThreadStateInfo)o).isStopped()
                  ? Color.GREEN
                  : Color.RED));

         } else {
            setIcon(IconFactory.forKindColored(IconKind.THREAD_GROUP,
               getPreferredCellHeight() - 2, Color.BLUE));
         }
      }
   }

}
