/*
 * A JButton that runs setup on any AutosizedIcon when the icon is set or the look and feel is
 * refreshed. It pads every side of the insets by a line width derived from the icon unit size. It
 * keeps the accessible name equal to the text.
 */
package unnamed;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class BaseButton extends JButton {
   public BaseButton(final String text, final Icon icon, final String accessibleName) {
      super(text, icon);
      // The explicit name is used only for icon-only buttons, because a non-null text sets the
      // accessible name through the overridden setText.
      if (text == null) {
         this.getAccessibleContext().setAccessibleName(accessibleName);
      }

   }

   public void setIcon(final Icon icon) {
      if (icon instanceof AutosizedIcon) {
         ((AutosizedIcon)icon).setup();
      }

      super.setIcon(icon);
   }

   public void updateUI() {
      // Reruns setup after a UI change so the icon matches the new look and feel.
      super.updateUI();
      Icon icon = this.getIcon();
      if (icon instanceof AutosizedIcon) {
         ((AutosizedIcon)icon).setup();
      }

   }

   public Insets getInsets() {
      Insets insets = super.getInsets();
      // Example: if getLineWidth returns 2, each side grows by 3 pixels.
      int extra = Drawing.getLineWidth(AutosizedIcon.getUnitSize()) + 1;
      return new Insets(insets.top + extra, insets.left + extra, insets.bottom + extra, insets.right + extra);
   }

   /**
    * Returns the insets without the extra padding.
    */
   public Insets getBaseInsets() {
      return super.getInsets();
   }

   public void setText(final String text) {
      super.setText(text);
      if (text != null) {
         this.getAccessibleContext().setAccessibleName(text);
      }

   }
}
