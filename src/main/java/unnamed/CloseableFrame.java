/*
 * Frame created on a graphics configuration that BaseWindow looks up from a path and an id. It is
 * set up with the given focus policy, the shared default window listener and the key actions
 * WindowManager installs. It also binds the menu shortcut key plus W to a CloseFrameAction for
 * this frame.
 */
package unnamed;

import java.awt.FocusTraversalPolicy;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class CloseableFrame extends ScreenAwareFrame {
    /**
     * Computed once when the class loads. The same interned string is the InputMap key and the
     * ActionMap key, and that shared key is what links the keystroke to the close action.
     */
    private static String decodedStrings = xorDecode(toXorChars(""));

    public CloseableFrame(String graphicsPath, String configId, FocusTraversalPolicy policy, WindowFlag alwaysOnTop) {
        super(BaseWindow.getGraphicsConfigFromBounds(graphicsPath, configId), alwaysOnTop, null);

        setFocusTraversalPolicy(policy);
        addWindowListener(BaseWindow.defaultWindowListener);
        WindowManager.bindKeyActions(getRootPane());

        // add menu shortcut + W as a shortcut to close the window
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_W, getToolkit().getMenuShortcutKeyMask()), decodedStrings);
        // Must use the same key as the InputMap entry above, or the shortcut finds no action.
        getRootPane().getActionMap().put(decodedStrings, new CloseFrameAction(this));
    }

    /**
     * A one-character input is XORed with 39 here, before xorDecode applies its own per-position
     * key.
     */
    private static char[] toXorChars(String raw) {
        char[] chars = raw.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 39);
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5 (7, 97, 105, 100, 39
     * in turn), then returns the interned string.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char)(chars[i] ^ 7);
                break;
            case 1:
                chars[i] = (char)(chars[i] ^ 97);
                break;
            case 2:
                chars[i] = (char)(chars[i] ^ 105);
                break;
            case 3:
                chars[i] = (char)(chars[i] ^ 100);
                break;
            default:
                chars[i] = (char)(chars[i] ^ 39);
            }
        }
        return new String(chars).intern();
    }
}
