/*
 * Responds to one fixed action command by passing the window manager's current path selection to
 * WindowManager.removeNodes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class TreeActionListener implements ActionListener {
    public void actionPerformed(ActionEvent actionevent) {
        // Any other command is ignored, so this listener can share a source with unrelated
        // actions.
        if (!actionevent.getActionCommand().equals(command)) {
            return;
        } else {
            // getSelection must return a TreePath[] here, or the cast throws ClassCastException.
            WindowManager.removeNodes(outer, (TreePath[]) outer.pathSelection
                .getSelection());
            return;
        }
    }

    TreeActionListener(WindowManager windowmanager) {
        super();
        outer = windowmanager;
    }

    final WindowManager outer;
    /**
     * Compared against each event's command; built once at class load.
     */
    private static String command;
    /**
     * XORs each character in place with a key chosen by its index modulo 5, and returns the
     * interned string.
     */
    private static String decode(char[] f) {
        int l = (f).length;
        char[] g = f;
        for (int i = 0; (l = l) > i; i++) {
            char[] repeated = (f);
            int x = i;
            int prev = repeated[x];
            char key;
            switch (i % 5) {

                case 0:

                    key = 'v';
                    break;
                case 1:

                    key = '.';
                    break;
                case 2:

                    key = '~';
                    break;
                case 3:

                    key = '\035';
                    break;
                default:
                    key = ';';
            }
            repeated[x] = (char) (prev ^ key);
        }

        f = g;
        return new String(f).intern();
    }

    private static char[] toChars(String p) {
        char[] chars = p.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    static {
        command = decode(toChars(""));
    }
}
