/*
 * Condition whose check opens a value editor for one named value through DebugSession.editValue,
 * anchored to a given component. Its toString gives a fixed description built at class
 * initialization.
 */
package unnamed;

import java.awt.Component;

import solsavo.viewer.jgrdi.ValueAndType;

class ValueEditAction implements Condition2 {
    private static String description;

    final Component locationRef;
    final ValueAndType value;
    final String name;
    final DebugSession session;

    /**
     * The description is static, so every instance prints the same text regardless of the value it
     * edits.
     */
    public String toString() {
        return description;
    }

    public boolean check() {
        // The editor is always opened with false as the last argument, and check reports true
        // whatever the edit does.
        DebugSession.editValue(session, locationRef, value, name, false);
        return true;
    }
    static {
        // Runs once at class initialization, before any instance exists, so toString never sees
        // the field unset.
        description = ValueEditAction.charsToString(ValueEditAction.stringToChars(""));
    }
    ValueEditAction(DebugSession session, Component locationRef, ValueAndType value, String name) {
        super();
        this.session = session;
        this.locationRef = locationRef;
        this.value = value;
        this.name = name;
    }
    /**
     * Changes only a one-character input, XORing it with ']'; any other input is returned as its
     * plain char array.
     */
    private static char[] stringToChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= ']';
        }
        return chars;
    }
    /**
     * XORs each char with a key picked by position modulo 5; for example, position 3 takes 'R' and
     * position 5 wraps back to ','. Interning lets equal results share one instance.
     */
    private static String charsToString(final char[] chars) {
        int len;
        for (int length = chars.length, i = 0; length > (len = i); ++i) {
            final char ch = chars[i];
            int key = 0;
            keySelection:
            {
                switch (len % 5) {
                    case 0: {
                        key = ',';
                        break keySelection;
                    }
                    case 1: {
                        key = '\u001f';
                        break keySelection;
                    }
                    case 2: {
                        key = 'G';
                        break keySelection;
                    }
                    case 3: {
                        key = 'R';
                        break keySelection;
                    }
                    default: {
                        key = ']';
                        break keySelection;
                    }
                }
            }
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
