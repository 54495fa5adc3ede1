/*
 * Toolbar button whose tooltip depends on whether the controller has a debug session. The two
 * possible texts are built once, when the class loads.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.Icon;

/**
 * Toolbar button with a toggling tooltip.
 */
class ConditionalToolTipAction extends ToolbarButton {
    final ActionController controller;
    private static String[] lookupKeys = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    ConditionalToolTipAction(ActionController controller,
            String text, String desc, Icon icon, int radioGroupID) {
        super(text, desc, icon, radioGroupID);
        this.controller = controller;
    }

    /**
     * Swing asks for the text on each hover, so the tooltip follows debugSession as it changes:
     * null picks the first entry, anything else picks the second.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        if (controller.debugSession == null) {
            return lookupKeys[0];
        }
        return lookupKeys[1];
    }
    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x59;
        }
        return result;
    }
    /**
     * XORs each char in place with keyArr, cycling every five chars, and interns the result.
     * decodeChars XORs one-char input separately before this runs.
     */
    private static String decodeString(char[] data) {
        final int[] keyArr = {65, 73, 63, 7, 89};
        for (int i = 0, len = data.length; i < len; i++) {
            int key = keyArr[i % keyArr.length];
            data[i] = (char)(data[i] ^ key);
        }
        return new String(data).intern();
    }
}
