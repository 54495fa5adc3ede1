/*
 * Builds a transparent panel with a label, a slider from 0 to 40 and an info label, registered as
 * a menu element that adjusts its controller's delay. The constructor attaches a change listener
 * and registers a MenuBinding in both the controller's updater list and its component map, keyed
 * by this panel. The mouse, key and selection callbacks do nothing. getMenuElement lazily builds a
 * second panel flagged as a sub-panel, and the static accessors let other classes read and set the
 * armed and active flags.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

class SliderMenuPanel extends GBLPanel implements MenuElement, MenuElementProvider {

   /**
    * Built on the first getMenuElement call and reused afterwards.
    */
   private SliderMenuPanel subPanel;

   private boolean isSubPanel;
   private boolean armed;

   private boolean active;
   /**
    * Controller whose delay seeds the slider and which holds this panel's binding.
    */
   final ActionController owner;

   SliderMenuPanel(final ActionController owner) {
      super();
      this.owner = owner;

      setOpaque(false);

      addLabel(lookupStrings[1], 1280);

      // The start value is the controller's delay passed through toSliderValue, which places it on
      // the 0 to 40 scale.
      JSlider slider = new DialogSlider(this, 0, 40, ActionController.toSliderValue(owner.delayMillis), owner);
      slider.getAccessibleContext().setAccessibleName(lookupStrings[0]);
      slider.setOpaque(false);
      add(slider, 1418);

      JLabel infoLabel = new JLabel();

      add(infoLabel, 1152);
      finish();

      // Sets the info label's initial state through the controller before the listener below is
      // attached.
      ActionController.refreshSpeedLabel(owner, infoLabel);

      slider.addChangeListener(new SliderChangeListener2(this, slider));

      // The binding goes into the updater list and is keyed by this panel in the component map;
      // every construction, including a sub-panel's, adds one more entry.
      MenuBinding menuBinding = new MenuBinding(this, owner, slider, infoLabel);
      owner.updaters.add(menuBinding);
      owner.componentUpdaters.put(this, menuBinding);
   }

   /**
    * No-op: mouse, key and selection callbacks from the menu manager change nothing on this panel.
    */
   public void processMouseEvent(MouseEvent evt, MenuElement[] path,
         MenuSelectionManager manager) {}

   public void processKeyEvent(KeyEvent evt, MenuElement[] path,
         MenuSelectionManager manager) {}

   public void menuSelectionChanged(boolean isIncluded) {}

   /**
    * An empty array, so menu navigation treats this panel as a leaf.
    */
   public MenuElement[] getSubElements() {
      return new MenuElement[0];
   }

   public Component getComponent() {
      return this;
   }

   /**
    * The first call constructs and flags the sub-panel, which registers its own slider and binding
    * with the same owner; later calls return that same instance.
    */
   public MenuElement getMenuElement() {
      if (subPanel == null) {
         subPanel = new SliderMenuPanel(owner);
         subPanel.isSubPanel = true;
      }

      return subPanel;
   }

   static boolean isArmed(SliderMenuPanel panel) {
      return panel.armed;
   }

   /**
    * Stores the flag on the given panel and returns the value just stored.
    */
   static boolean setArmed(SliderMenuPanel panel, boolean armed) {
      panel.armed = armed;
      return armed;
   }

   static boolean isActive(SliderMenuPanel panel) {
      return panel.active;
   }

   static boolean setActive(SliderMenuPanel panel, boolean active) {
      panel.active = active;
      return active;
   }

   static boolean isSubPanel(SliderMenuPanel panel) {
      return panel.isSubPanel;
   }

   static SliderMenuPanel getSubPanel(SliderMenuPanel panel) {
      return panel.subPanel;
   }

   private static String[] lookupStrings = { fromXorChars(toXorChars("")), 
   fromXorChars(toXorChars("")) };
   /**
    * Changes only a one-character array, xoring that character with 67; arrays of any other length
    * pass through unchanged.
    */
   private static char[] toXorChars(String s) {
      char[] n = s.toCharArray();
      if (n.length == 1) {
         n[0] = (char)(n[0] ^ 67);
      }
      return n;
   }
   // decodes an entry of the string table with a five-key rotating xor
   private static String fromXorChars(char[] n) {
      // The key for index i is picked by i mod 5, so index 5 reuses the key for index 0. The array
      // is changed in place, and the result is interned.
      int i = 0;
      while (i < n.length) {
         int key;
         switch (i % 5) {
            case 0:
               key = 48;
               break;
            case 1:
               key = 80;
               break;
            case 2:
               key = 42;
               break;
            case 3:
               key = 124;
               break;
            default:
               key = 67;
               break;
         }
         n[i] = (char)(n[i] ^ key);
         i++;
      }
      return new String(n).intern();
   }
}
