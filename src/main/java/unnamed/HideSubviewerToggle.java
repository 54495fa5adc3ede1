/*
 * Toggle button whose tooltip follows its selection: tooltips[0] when selected, tooltips[1]
 * otherwise, whatever the mouse position. Both strings are built once at class load by the two
 * char helpers.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

class HideSubviewerToggle extends ToggleButton {
    final DocumentWindow owner;
    private static String[] tooltips = {
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
    };

    HideSubviewerToggle(DocumentWindow owner, ResizableIcon icon, ResizableIcon selectedIcon, String tooltipSelected, String tooltipClearText, Component component) {
        super(icon, selectedIcon, tooltipSelected, tooltipClearText, component);
        this.owner = owner;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        if (isSelected())
            return tooltips[0];
        else
            return tooltips[1];
    }

    /**
     * Only a one-character input is changed, XORed with 80.
     */
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 80;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int index = 0, length = chars.length; length > index; index++) {
            // Key cycles by index mod 5 over 'R', 'C', ':', 28, 'P'; index 5 wraps back to 'R'.
            chars[index] ^= index % 5 == 0 ? 'R' : index % 5 == 1 ? 'C' : index % 5 == 2 ? ':' : index % 5 == 3 ? 28 : 'P';
        }
        return new String(chars).intern();
    }
}
