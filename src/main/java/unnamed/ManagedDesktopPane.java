/*
 * Desktop pane that hides and disables each component added through add(Component) when that
 * component's runtime class name equals a string computed once when the class is loaded. The
 * string comes from running a character array through toXorChars and then decodeXor. All other
 * components are added and shown as usual.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JDesktopPane;

/**
 * Desktop pane that hides and disables added components of one specific class.
 */
class ManagedDesktopPane extends JDesktopPane {
    final WindowManager owner;

    ManagedDesktopPane(WindowManager manager) {
        super();
        this.owner = manager;
    }

    @Override
    public Component add(Component component) {
        // The component is added before it is checked, so a matching component still joins the
        // pane and only its visibility and enabled state change; getClass().getName() gives the
        // binary name, so a nested class is named with '$'.
        Component toReturn = super.add(component);
        if (component.getClass().getName().equals(hiddenClassName)) {
            component.setVisible(false);
            component.setEnabled(false);
        }
        return toReturn;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 88;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask;
            // Each character is XORed with one of five masks picked by its position modulo 5, so
            // positions 0, 5 and 10 all use 54; the result is interned before it is returned.
            switch (i % 5) {
            case 0:
                mask = 54;
                break;
            case 1:
                mask = 22;
                break;
            case 2:
                mask = 77;
                break;
            case 3:
                mask = 115;
                break;
            default:
                mask = 88;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

    /**
     * Set once during class initialisation and compared by equals in add.
     */
    private static String hiddenClassName = decodeXor(toXorChars(""));
}
