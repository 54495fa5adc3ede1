/*
 * Toggle button whose tooltip follows its selection state, choosing between two fixed strings.
 * Those strings are built by the same XOR helpers, and the window manager is kept as a field.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

class TooltipToggleButton extends ToggleButton {
    final WindowManager owner;
    private static String[] s =
   {fromScrambled(toScrambled("")),
            fromScrambled(toScrambled(""))
    };

    TooltipToggleButton(WindowManager windowmanager, ResizableIcon resizableicon, ResizableIcon resizableicon1, String s1, String s2, Component component) {
        super(resizableicon, resizableicon1, s1, s2, component);
        this.owner = windowmanager;
    }

    /**
     * Selected returns s[1] and unselected returns s[0], whatever the mouse position.
     */
    @Override
    public String getToolTipText(MouseEvent mouseevent) {
        if (isSelected()) {
            return s[1];
        } else {
            return s[0];
        }
    }

    /**
     * A one-character input is XORed with 'y'; any other input is unchanged.
     */
    private static char[] toScrambled(String s1) {
        char[] ac = s1.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 'y';
        }
        return ac;
    }

    /**
     * Keys by index mod 5 are 0x22, 0x4a, 0x57, 0xd and 0x79, applied in place before interning.
     */
    private static String fromScrambled(char[] ac) {
        int k = 0;
        for (int j = ac.length; j > k; k++) {
            switch (k %
                    5) {
            case 0: // '\0'
                ac[k] ^= 0x22;
                break;

            case 1: // '\001'
                ac[k] ^= 0x4a;
                break;

            case 2: // '\002'
                ac[k] ^= 0x57;
                break;

            case 3: // '\003'
                ac[k] ^= 0xd;
                break;

            default:
                ac[k] ^= 0x79;
                break;
            }
        }

        return (new String(ac)).intern();
    }
}
