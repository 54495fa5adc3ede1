/*
 * Two-state toggle button whose tooltip follows its selection state: when selected it shows the
 * first entry of a static table, and when not selected the second. The tip strings passed to the
 * constructor go to the superclass, but getToolTipText returns the table entries regardless of
 * them.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.Icon;

class TooltipIconItem extends DualIconToggleButton {
    final ControlPanel controlPanel;
    /**
     * Both entries are built once at class load by toXorChars followed by xorDecode.
     */
    private static String[] toolTips = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    TooltipIconItem(ControlPanel controlPanel, String selectedTip, Icon selectedIcon, boolean selected, String unselectedTip) {
        super(selectedTip, selectedIcon, selected, unselectedTip);
        this.controlPanel = controlPanel;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        return this.isSelected() ? toolTips[0] : toolTips[1];
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character input gets this extra XOR; longer input passes through unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'B');
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        // Each char is XORed with a key picked by its index mod 5, and the result is interned.
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = '*';
                    break;
                case 1:
                    key = 'F';
                    break;
                case 2:
                    key = 'G';
                    break;
                case 3:
                    key = 'v';
                    break;
                default:
                    key = 'B';
            }
            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars).intern();
    }
}
