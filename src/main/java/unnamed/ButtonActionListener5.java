/*
 * Routes button action commands to a BaseWindow: the command string is compared with two interned
 * strings built when the class loads, the first calling convertToWindow and the second
 * convertToInternal, and any other command does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener5 implements ActionListener
{
  final BaseWindow window;

  /**
   * Each entry goes through xorChars and then xorString once, at class load.
   */
  private static String[] commands = {
    xorString(xorChars("")),
    xorString(xorChars(""))};

  ButtonActionListener5(BaseWindow window)
  {
    this.window = window;
  }

  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    if (command.equals(commands[0]))
      window.convertToWindow();
    else if (command.equals(commands[1]))
      window.convertToInternal();
  }

  /**
   * Only a one-character input gets an extra XOR with 'v'; longer inputs pass through unchanged.
   */
  private static char[] xorChars(String command)
  {
    char[] commandChars = command.toCharArray();
    if (commandChars.length == 1)
      commandChars[0] ^= 'v';
    return commandChars;
  }

  /**
   * XORs each char in place with a key chosen by position mod 5, so positions 0, 5 and 10 all use
   * '7', then interns the result.
   */
  private static String xorString(char[] commandChars)
  {
    for (int i = 0, length = commandChars.length; i < length; i++)
      commandChars[i] ^= switch (i % 5)
      {
        case 0 -> '7';
        case 1 -> 'j';
        case 2 -> '>';
        case 3 -> '8';
        default -> 'v';
      };
    return new String(commandChars).intern();
  }
}
