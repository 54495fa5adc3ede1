/*
 * Toggle button built in one of two ways. The first takes text and an icon, and requires an
 * accessible name when there is no text. The second takes separate selected and unselected icons
 * and tool tips. AutosizedIcon icons get setup() both when set and after each look-and-feel
 * change. The tool tip follows the selection state, the insets grow on every side, and any
 * non-null text becomes the accessible name.
 */
package unnamed;

import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JToggleButton;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * Specialized toggle button with an icon that toggles with another icon
 */
public class DualIconToggleButton extends JToggleButton {
   /**
    * Text of the exception thrown when the first constructor gets neither text nor an accessible
    * name.
    */
   private static String errorMessage = unmask(prepare(""));
   private String selectedToolTip;
   private String unselectedToolTip;

   public DualIconToggleButton(String text, Icon icon, boolean selected, String accessibleName) {
      super(text, icon, selected);
      // Only a button without text needs an explicit accessible name, because setText below makes
      // any non-null text the accessible name.
      if(text == null) {
         if(accessibleName == null) {
            throw new IllegalArgumentException(errorMessage);
         }

         this.getAccessibleContext().setAccessibleName(accessibleName);
      }

   }

   public DualIconToggleButton(String tooltipSelected, String tooltipUnselected, Icon selectedIcon, Icon unselectedIcon, String accessibleName) {
      this.selectedToolTip = tooltipSelected;
      this.unselectedToolTip = tooltipUnselected;
      this.setIcon(unselectedIcon);
      this.setSelectedIcon(selectedIcon);
      if(tooltipSelected != null || tooltipUnselected != null) {
         // Any non-null tool tip text registers the button with Swing's tool tip manager, so the
         // getToolTipText(MouseEvent) override gets called; the text set here is never returned,
         // because the stored texts replace it.
         this.setToolTipText("");
      }

      AccessibleContext context = this.getAccessibleContext();
      context.setAccessibleName(accessibleName);
   }

   @Override
   public void setIcon(Icon icon) {
      if(icon instanceof AutosizedIcon) {
         ((AutosizedIcon)icon).setup();
      }

      super.setIcon(icon);
   }

   @Override
   public void updateUI() {
      super.updateUI();
      Icon icon = this.getIcon();
      if(icon instanceof AutosizedIcon) {
         ((AutosizedIcon)icon).setup();
      }

   }

   @Override
   public String getToolTipText(MouseEvent event) {
      // With neither tip stored, Swing's normal tool tip applies. With only one stored, the other
      // state returns null and shows no tip.
      if(this.selectedToolTip == null && this.unselectedToolTip == null) {
         return super.getToolTipText(event);
      } else {
         String tip = this.selectedToolTip;
         if(!this.isSelected()) {
            tip = this.unselectedToolTip;
         }

         return tip;
      }
   }

   @Override
   public Insets getInsets() {
      Insets insets = super.getInsets();
      // The icon line width for the current unit size plus one is added to all four sides; it is
      // recomputed on each call, so it follows changes to the unit size.
      int extra = Drawing.getLineWidth(AutosizedIcon.getUnitSize()) + 1;
      return new Insets(insets.top + extra, insets.left + extra, insets.bottom + extra, insets.right + extra);
   }

   @Override
   public void setText(String text) {
      super.setText(text);
      if(text != null) {
         this.getAccessibleContext().setAccessibleName(text);
      }

   }

   /**
    * A one-character input has that character XORed with a fixed constant; input of any other
    * length passes through unchanged to unmask.
    */
   private static char[] prepare(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x75;
      }
      return chars;
   }

   // Reverses the rolling five-value XOR applied to the stored text.
   private static String unmask(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 38;
            break;
         case 1:
            key = 113;
            break;
         case 2:
            key = 6;
            break;
         case 3:
            key = 114;
            break;
         default:
            key = 117;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
