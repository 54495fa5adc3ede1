/*
 * Runs a fixed command on the window manager's active project whenever an action arrives, ignoring
 * the event's own command. The command string is built once at class load by xorToChars and
 * xorToString.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunActionListener2 implements ActionListener {
    final WindowManager windowManager;
    private static String runCommand = xorToString(xorToChars(""));

    RunActionListener2(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void actionPerformed(ActionEvent event) {
        // The active project and run context are read at event time rather than at construction,
        // so later changes to either are picked up. The single project goes in a one-element
        // array.
        windowManager.runAction(runCommand, new Project[]{windowManager.activeProject}, windowManager.runContext);
    }

    /**
     * Only a one-character string is changed here, by XOR with 117.
     */
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 117;
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask picked by index mod 5 and interns the result.
     */
    private static String xorToString(char[] buffer) {
        int length = buffer.length;
        for (int i = 0; length > i; i++) {
            char ch = buffer[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 104;
                    break;
                default:
                    mask = 117;
                    break;
            }
            buffer[i] = (char) (ch ^ mask);
        }
        return new String(buffer).intern();
    }
}
