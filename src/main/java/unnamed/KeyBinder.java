/*
 * Binds a keystroke to an ActionListener through a component's InputMap and ActionMap. bindKey
 * files the keystroke under a key made of a prefix decoded at class load plus the action command,
 * and stores a KeyBinder action under the same key. When the key fires, that action forwards a new
 * ActionEvent carrying the bound command to the listener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

public class KeyBinder extends AbstractAction {

  private String command;
  private ActionListener listener;

  /**
   * Delegates straight to bindKey with the same arguments.
   */
  public static void bind(InputMap inputMap, int keyCode, int modifiers, ActionMap actionMap, String actionCommand, ActionListener listener) {
    bindKey(inputMap, keyCode, modifiers, actionMap, actionCommand, listener);
  }

  public static void bindKey(InputMap inputMap, int keyCode, int modifiers, ActionMap actionMap, String actionCommand, ActionListener listener) {
    String key = KeyBinder.prefix + actionCommand;
    // put replaces any existing entry, so binding the same keystroke, or the same command, again
    // overrides the earlier binding.
    inputMap.put(KeyStroke.getKeyStroke(keyCode, modifiers), key);
    actionMap.put(key, new KeyBinder(actionCommand, listener));
  }

  public KeyBinder(String command, ActionListener listener) {
    this.command = command;
    this.listener = listener;
  }

  public void actionPerformed(ActionEvent event) {
    // 1001 is ActionEvent.ACTION_PERFORMED. The source is kept, but the command is always the
    // bound one, so the listener cannot tell a key press from a click with the same command.
    listener.actionPerformed(new ActionEvent(event.getSource(), 1001, command));
  }

  /**
   * Only a one-character string gets an extra XOR with 48.
   */
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1 ) {
      chars[0] ^= 48;
    }
    return chars;
  }

  /**
   * XORs the array in place with a cycle of five masks and returns the interned string.
   */
  private static String xorDecode(char[] chars) {
    char[] newChars = chars;
    for (int i = 0, l = newChars.length; l > i; i++) {
      char xorMask;
      switch (i % 5) {
        case 0:
          xorMask = '`';
          break;
        case 1:
          xorMask = '~';
          break;
        case 2:
          xorMask = 'U';
          break;
        case 3:
          xorMask = 'g';
          break;
        default:
          xorMask = '0';
      }
      newChars[i] ^= xorMask;
    }
    return new String(newChars).intern();
  }

  private static String prefix;

  static {
    // Runs once at class load, before any call to bindKey can build a key from the prefix.
    KeyBinder.prefix = xorDecode(
      toXorChars("")
    );
  }
}
