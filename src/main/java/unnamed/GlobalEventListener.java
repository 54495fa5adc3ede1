/*
 * Reacts only to container events that report a JViewport child being added. On each such event,
 * it unregisters every property change listener that the AwtSwingUtils toolkit holds for one
 * property name. That name is computed once at class load by xorChars followed by xorDecode.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JViewport;

// Removes the toolkit's listeners for the property whenever a viewport is added.
class GlobalEventListener implements AWTEventListener {
    private static String propertyName = xorDecode(xorChars(""));

    public void eventDispatched(AWTEvent event) {
        // The type and ID checks run before the cast, so any other event passes through untouched.
        if (event instanceof ContainerEvent && event.getID() == ContainerEvent.COMPONENT_ADDED && ((ContainerEvent) event).getChild() instanceof JViewport) {
            String name = propertyName;
            Toolkit tk = AwtSwingUtils.getToolkit();
            // getPropertyChangeListeners returns an array, so removing entries inside the loop
            // does not disturb the iteration.
            for (PropertyChangeListener cl : tk.getPropertyChangeListeners(name)) {
                tk.removePropertyChangeListener(name, cl);
            }
        }
        }

        private static char[] xorChars(String s) {
            char[] chars = s.toCharArray();
            // Only single-character input is changed here, XORed with 0x2b.
            if (chars.length == 1) {
                chars[0] ^= 0x2b;
            }
            return chars;
        }

        private static String xorDecode(char[] chars) {
            for (int i = 0, l = chars.length; i < l; i++) {
                char ch = chars[i];
                // The key repeats every five positions, so index 5 uses 0x7b again and index 8
                // uses 0x5f. Characters are overwritten in place before the interned string is
                // returned.
                switch (i % 5) {
                    case 0:
                        ch ^= 0x7b;
                        break;
                    case 1:
                        ch ^= 0x56;
                        break;
                    case 2:
                        ch ^= 0x5f;
                        break;
                    case 3:
                        ch ^= 0x5f;
                        break;
                    case 4:
                    default:
                        ch ^= 0x2b;
                        break;
                }
                chars[i] = ch;
            }
            return new String(chars).intern();
        }
}
