/*
 * A text field whose foreground is the colour ColorUtils.pickContrast picks from the normal
 * foreground, the background and two given colours. The colour is computed on first request and
 * cached until updateUI clears it.
 */
package unnamed;

import java.awt.Color;

public class ThemeBlendedLabel extends NamedTextField {

   private Color fromColor;
   private Color toColor;
   private Color blendedColor;

   public ThemeBlendedLabel(String errorMsg, Color uiColor, Color color, String coordinates) {
      super(errorMsg, coordinates);
      this.fromColor = uiColor;
      this.toColor = color;
   }

   @Override
   public void updateUI() {
      super.updateUI();
      this.blendedColor = null;
   }

   @Override
   public Color getForeground() {
      if (this.blendedColor == null) {
         Color fgColor = super.getForeground();

         Color bgColor = this.getBackground();
         // If any of the four colours is null, the plain foreground is returned and nothing is
         // cached, so the next call tries the pick again.
         if (fgColor != null && bgColor != null && this.fromColor != null && this.toColor != null) {

            this.blendedColor = ColorUtils.pickContrast(fgColor, bgColor, this.fromColor, this.toColor);
         } else {
            return fgColor;
         }
      }

      return this.blendedColor;
   }
}
