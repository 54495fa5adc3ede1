package unnamed;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**Radio button menu item with optional mnemonic, tool tip, accelerator and action command.*/
public class AcceleratedRadioMenuItem extends JRadioButtonMenuItem
{



  /**Constructs a radio menu item with the specified properties.*/
  public AcceleratedRadioMenuItem(String text, boolean selected)
  {
    this(text, '\0', null, selected,
         0, 0, null);
  }



  /**Constructs a radio menu item with the specified properties.*/
  public AcceleratedRadioMenuItem(String text, char mnemonic,
      String toolTipText, boolean selected,
      int acceleratorKey, int modifiers, String action)
  {

    super(text, selected);


    if (mnemonic != '\0') {
      setMnemonic(mnemonic);
    }

    if (toolTipText != null) {
      setToolTipText(toolTipText);
    }

    if (acceleratorKey > 0) {
      setAccelerator(KeyStroke.getKeyStroke(acceleratorKey, modifiers));
    }

    if (action != null) {
      setActionCommand(action);
    }

  }



}
