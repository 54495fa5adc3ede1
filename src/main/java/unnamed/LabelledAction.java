/*
 * Condition whose check calls DebugSession.showRowValue with the stored session, component, model
 * and name, then returns true. Its toString text is a class-wide label decoded once at class
 * initialisation.
 */
package unnamed;

import java.awt.Component;

class LabelledAction implements Condition2 {
    final Component locationRef;
    final SliderModel value;
    final String name;
    final DebugSession session;

    LabelledAction(DebugSession session, Component locationRef, SliderModel value, String name) {
        this.session = session;
        this.locationRef = locationRef;
        this.value = value;
        this.name = name;
    }

    public boolean check() {
        // The final argument here is always false.
        DebugSession.showRowValue(this.session, this.locationRef, this.value, this.name, false);
        // The result is true whatever showRowValue does, so this condition never fails.
        return true;
    }

    /**
     * Every instance returns the same shared label, whatever its name field holds.
     */
    public String toString() {
        return label;
    }

    // Single-character constants get an extra XOR before decoding
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x38;
        }

        return chars;
    }

    // Undoes the rotating five-key XOR applied to string constants
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
            case 0:
                key = 85;
                break;
            case 1:
                key = 76;
                break;
            case 2:
                key = 60;
                break;
            case 3:
                key = 38;
                break;
            default:
                key = 56;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    private static String label = xorDecode(xorChars(""));
}
