package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** Grip of a {@link DockableToolBar}'s handle: a row of dots across a
  * vertical tool bar, or a column of dots down a horizontal one.
  */
class OrientedPanel implements Icon
{
   /** True for the grip of a vertical tool bar. */
   private final boolean horizontal;

   OrientedPanel(boolean horizontal)
   {  this.horizontal = horizontal;
   }

   public int getIconWidth()
   {  return horizontal ? 16 : 6;
   }

   public int getIconHeight()
   {  return horizontal ? 6 : 16;
   }

   public void paintIcon(Component c, Graphics g, int x, int y)
   {  Color dark = c.getBackground().darker();
      Color light = c.getBackground().brighter();
      // Five dots at offsets 1, 4, 7, 10 and 13, all within the icon's 16-pixel length.
      for (int i = 1; i < 15; i += 3)
      {  int px = horizontal ? x + i : x + 2;
         int py = horizontal ? y + 2 : y + i;
         // Each dot is a light pixel with a dark pixel one step down and to the right of it.
         g.setColor(light);
         g.fillRect(px, py, 1, 1);
         g.setColor(dark);
         g.fillRect(px + 1, py + 1, 1, 1);
      }
   }
}
