/*
 * Toolbar button whose text, icon and font follow the DockableToolBar that contains it. The bar's
 * display mode can hide the text or the icon, and the font is a small variant of a shared plain
 * JButton's font. The button can be made borderless for good and can draw an inner highlight frame
 * in black or white to suit the background. It also stores a group index, a sub index, a level and
 * a forced-disabled flag, which DockableToolBar uses for masking.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ToolbarButton extends BaseButton implements BorderAware, Selectable, Levelled {
   
   public ToolbarButton(String text, String toolTipText, Icon icon) {
      // The short forms use the text as the action command, group 0 and sub index -1.
      this(text, text, toolTipText, icon, 0, -1);
   }
   
   
   public ToolbarButton(String text, String toolTipText, Icon icon, int groupIndex) {
      this(text, text, toolTipText, icon, groupIndex, -1);
   }
   
   
   public ToolbarButton(String text, String actionCommand, String toolTipText,
      Icon icon, int groupIndex, int subIndex) {
      
      super(text, icon, null);
      // Clicking the button does not take keyboard focus away from the current owner.
      setRequestFocusEnabled(false);
      this.groupIndex = groupIndex;
      this.subIndex = subIndex;
      setActionCommand(actionCommand);
      if (toolTipText != null)
         setToolTipText(toolTipText);
      // Places the text centred below the icon.
      setHorizontalTextPosition(SwingConstants.CENTER);
      setVerticalTextPosition(SwingConstants.BOTTOM);
      setMargin(new Insets(0, 0, 0, 0));
   }
   
   
   private int groupIndex;
   private int subIndex;
   private boolean highlighted;
   private boolean borderless;
   private Color borderColor;
   private int level;
   private boolean selected;
   
   
   @Override
   public void setBorder(Border b) {
      // Once borderless is set, any later setBorder call installs null instead of the given
      // border.
      if (borderless)
         super.setBorder(null);
      else
         super.setBorder(b);
   }
   
   
   public void removeBorder() {
      borderless = true;
      setBorder(null);
   }
   
      
   /**
    * The visibility and disable masks are simply groupIndex and subIndex.
    */
   public int getVisibilityMask() {
      return groupIndex;
   }
   
   
   public int getDisableMask() {
      return subIndex;
   }
   
   
   @Override
   public Font getFont() {
      // One JButton labelled with the static text is created lazily and shared through
      // DockableToolBar; its font is the base for the small font.
      if (DockableToolBar.sharedButton == null)
         DockableToolBar.sharedButton = new JButton(text);
      Font f = DockableToolBar.sharedButton.getFont();
      // When the shared button has no font, this button reports none either.
      if (f == null)
         return null;
      return DockableToolBar.getSmallFont(f);
   }
   
   
   @Override
   public String getText() {
      DockableToolBar bar = this.getParent() instanceof DockableToolBar
         ? (DockableToolBar)this.getParent() : null;
      // Text is hidden only when the bar's mode omits text and a raw icon exists, so a button
      // without an icon keeps its label. super.getIcon is used to bypass the mode check in
      // getIcon.
      if (bar != null && !DisplayMode.showsText(bar.displayMode)
            && super.getIcon() != null)
         return null;
      return super.getText();
   }
   
   
   @Override
   public Icon getIcon() {
      DockableToolBar bar = this.getParent() instanceof DockableToolBar
         ? (DockableToolBar)this.getParent() : null;
      // The icon is hidden whenever the mode omits icons. Outside a DockableToolBar, both text and
      // icon are shown.
      if (bar != null && !DisplayMode.showsIcon(bar.displayMode))
         return null;
      return super.getIcon();
   }
   
   
   /**
    * Sets whether a highlight frame is drawn inside the border.
    */
   public void setHighlighted(boolean highlighted) {
      // Skips the repaint when the state does not change.
      if (this.highlighted == highlighted)
         return;
         
      this.highlighted = highlighted;
      repaint();
   }
   
   
   @Override
   public void updateUI() {
      super.updateUI();
      // Clearing the cached frame colour makes paint pick it again for the new look's background.
      borderColor = null;
   }
   
   
   @Override
   public void paint(Graphics g) {
      super.paint(g);
      
      if (!highlighted)
         return;
      if (borderColor == null) {
         // Tests the top bit of each RGB channel, so any channel at 128 or above counts as light.
         // For example, 0x404040 gets a white frame and 0x808080 a black one.
         if ((getBackground().getRGB() & 0x0808080) != 0)  // light background
            borderColor = Color.BLACK;
         else
            borderColor = Color.WHITE;
      }
      Insets ai = getBaseInsets();
      Insets ei = getInsets();
      // The frame thickness is half the smallest gap between the full insets and the base insets
      // over the four sides, rounded up and at least 1. For example, gaps of 3, 4, 3 and 5 give
      // (3+1)/2 = 2.
      int dist = ei.top - ai.top;
      dist = Math.min(dist, ei.left - ai.left);
      dist = Math.min(dist, ei.bottom - ai.bottom);
      dist = Math.min(dist, ei.right - ai.right);
      dist = Math.max((dist + 1) / 2, 1);
      g.setColor(borderColor);
      // Draws the left, right, top and bottom strips just inside the base insets.
      g.fillRect(ai.left, ai.top, dist, getHeight() - ai.top - ai.bottom);
      g.fillRect(getWidth() - ai.right - dist, ai.top, dist,
         getHeight() - ai.top - ai.bottom);
      g.fillRect(ai.left, ai.top, getWidth() - ai.left - ai.right, dist);
      g.fillRect(ai.left, getHeight() - ai.bottom - dist,
         getWidth() - ai.left - ai.right, dist);
   }
   
   
   /**
    * The stored level serves as the mask when setForcedDisabled refreshes the enabled state.
    */
   public void setState(int levels) {
      level = levels;
   }
   
   
   public int getState() {
      return level;
   }
   
   
   // Selectable:
   public void setForcedDisabled(boolean b) {
      // Stores the flag first, then has DockableToolBar re-evaluate the enabled state with the
      // stored level.
      selected = b;
      DockableToolBar.setEnabledForMask(this, level);
   }
   
   
   public boolean isForcedDisabled() {
      return selected;
   }
   
   
   /**
    * Label for the shared font-source button, decoded once at class load.
    */
   private static String text = decodeString(decodeChars(""));

   
   private static char[] decodeChars(String string) {
      char chars[] = string.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x6c;
      return chars;
   }
   
   /**
    * XORs each character with a key chosen by its index modulo 5 and interns the result; index 4
    * uses key 108.
    */
   private static String decodeString(char chars[]) {
      char c;
      int i = 0;
      int n = chars.length;
      for (n = chars.length; i < n; i++) {
         switch (i % 5) {
         case 0:  c = 49; break;
         case 1:  c = 62; break;
         case 2:  c = 35; break;
         case 3:  c = 54; break;
         default:  c = 108; break;
         };
         chars[i] ^= c;
      }
      return new String(chars).intern();
   }

}
