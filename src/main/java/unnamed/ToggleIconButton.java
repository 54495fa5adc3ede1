/*
 * Toggle button that keeps a window manager and reports one of two fixed tool-tip strings, picked
 * by its selected state. Both strings are built once, when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

class ToggleIconButton extends ToggleButton
{



  final WindowManager windowManager;

  /**
   * Each entry comes from passing a literal through toXorChars and then xorToString. Index 0
   * serves the selected state and index 1 the unselected one.
   */
  private static String[] s = {
      xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  };

  ToggleIconButton(WindowManager windowManager,
      ResizableIcon unselectedIcon, ResizableIcon selectedIcon,
      String unselectedToolTip, String selectedToolTip, Component parentComponent)
  {
    super(unselectedIcon, selectedIcon, unselectedToolTip, selectedToolTip, parentComponent);
    this.windowManager = windowManager;
  }



  //The tool tip depends on the selected state.
  public String getToolTipText(MouseEvent parentEvent)
  {

    // The mouse event is not used, so the tool tip depends only on the selected state.
    if (isSelected()) {
      return s[0];
    }
    else {
      return s[1];
    }

  }


  private static char[] toXorChars(String s)
  {

    char[] xorChars = s.toCharArray();
    // Only a one-character input is changed here; other lengths pass through unchanged.
    if (xorChars.length == 1) {xorChars[0] ^= '=';}
    return xorChars;

  }


  private static String xorToString(char[] xorChars)
  {

    //Decodes the characters with a repeating five-character key.
    for (int i = 0, iterations = xorChars.length; i < iterations; i++)
    {
      // For example, index 7 gives 7 % 5 = 2, so that character is XORed with '|'.
      switch (i % 5)
      {
        case 0  : xorChars[i] ^= 'i'; break;
        case 1  : xorChars[i] ^= '\21'; break;
        case 2  : xorChars[i] ^= '|'; break;
        case 3  : xorChars[i] ^= 'A'; break;
        default : xorChars[i] ^= '='; break;
      }
    }

    // Interning returns the canonical shared instance for these contents.
    return (new String(xorChars)).intern();

  }


}
