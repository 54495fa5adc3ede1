package unnamed;

import java.awt.Insets;

import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.plaf.ToolBarUI;

/** Room that a tool bar's look and feel takes before the first button for
  * its grip: the leading inset of the tool bar's border.
  */
final class ToolBarInsets
{
   private ToolBarInsets()
   {
   }

   /** Returns the room at the left of a horizontal tool bar, or null. */
   static Integer getLeftOffset(ToolBarUI ui, JToolBar bar)
   {  Insets insets = borderInsets(bar);
      return insets == null ? null : Integer.valueOf(insets.left);
   }

   /** Returns the room at the top of a vertical tool bar, or null. */
   static Integer getTopOffset(ToolBarUI ui, JToolBar bar)
   {  Insets insets = borderInsets(bar);
      return insets == null ? null : Integer.valueOf(insets.top);
   }

   private static Insets borderInsets(JToolBar bar)
   {  Border border = bar.getBorder();
      return border == null ? null : border.getBorderInsets(bar);
   }
}
