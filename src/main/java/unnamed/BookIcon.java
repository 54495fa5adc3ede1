/*
 * Paints an open book by passing the full area, the smaller of its width and height, white, two
 * olive-gray shades and gray to Drawing.drawOpenBook.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * Icon showing an open book.
 */
public class BookIcon extends AutosizedIcon {

   /**
    * Construct the icon.
    */
   public BookIcon () {}
   
   
   @Override
   public void paintImage(Toolkit toolkit, Graphics2D g, int w, int h) {
      int size = Math.min(w, h);
      Drawing.drawOpenBook(
         g, 0, 0, w, h, size, Color.WHITE, new Color(180, 180, 150),
         new Color(170, 170, 140), Color.GRAY);
   }
}
