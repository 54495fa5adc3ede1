/*
 * Toggle button that keeps the DocumentWindow it was built for and swaps its tooltip with its
 * state: strings[0] while selected, strings[1] otherwise. Both texts are computed once, when the
 * class loads, by passing the output of toXorChars to decodeString.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

class ShowSubviewerToggle extends ToggleButton {
    final DocumentWindow window;
    private static String[] strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars(""))};

    ShowSubviewerToggle(DocumentWindow window, ResizableIcon icon, ResizableIcon pressedIcon, String string1, String string2, Component component) {
        super(icon, pressedIcon, string1, string2, component);
        this.window = window;
    }

    @Override
    public String getToolTipText(MouseEvent mouseEvent) {
        if (this.isSelected()) {
            return strings[0];
        } else {
            return strings[1];
        }
    }

    /**
     * Only a one-character input gets an extra XOR with 55; other inputs come back unchanged as a
     * new char array.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 55);
        }

        return chars;
    }

    /**
     * XORs each char in place with 81, 87, 15, 80 or 55, picked by index modulo 5, and interns the
     * result so that equal strings share one instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
