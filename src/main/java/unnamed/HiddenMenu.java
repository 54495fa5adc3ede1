package unnamed;

import javax.swing.JMenu;

/**
 * A JMenu that is hidden and disabled by default.
 */
public class HiddenMenu extends JMenu {

   public HiddenMenu(String s)
   {
      super(s);
      this.setVisible(false);
      this.setEnabled(false);
   }

   public HiddenMenu(String s, char c)
   {
      super(s);
      this.setMnemonic(c);
      this.setVisible(false);
      this.setEnabled(false);
   }

}
