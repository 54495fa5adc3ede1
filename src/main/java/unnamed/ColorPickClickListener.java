/*
 * Opens a colour picker when the bound swatch is clicked, seeded with the swatch's current colour,
 * and stores the chosen colour's RGB value back into the swatch. Clicks on a disabled swatch are
 * ignored.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColorPickClickListener extends MouseAdapter {

   final ColorSwatch swatch;
   /**
    * Passed as the dialog's second argument; built once at class load by the two helpers below.
    */
   private static String colorKey = xorDecode(toCharArrayXor(""));


//==============================================================================

   ColorPickClickListener(ColorSwatch swatch) {
      this.swatch = swatch;
   }


//==============================================================================

   @Override
   public void mouseClicked(MouseEvent e) {
      if (!swatch.isEnabled()) {
         return;
      }
   
      Color newColor = ColorPicker.showDialog(
         swatch, colorKey, swatch.color);
   
      // A null result from the dialog leaves the swatch's value unchanged.
      if (newColor != null) {
         swatch.setValue3(newColor.getRGB());
      } 
   }


   /**
    * A one-character input has its char XORed with a fixed mask before decoding; input of any
    * other length passes through unchanged.
    */
   private static char[] toCharArrayXor(String s)
   {
      char[] chars = s.toCharArray();
      if(chars.length == 1) chars[0] ^= 0x3d;
      return chars;
   }

   /**
    * XORs each char in place with a key picked by its index modulo 5, then returns the interned
    * result.
    */
   private static String xorDecode(char[] chars)
   {
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
         case 0:  key = 101; break;
         case 1:  key = 66; break;
         case 2:  key = 44; break;
         case 3:  key = 94; break;
         default: key = 61;
         }
         chars[i] ^= key;
      }
      return new String(chars).intern();
   }

}
