/*
 * Maps up to four labels to fixed substitutes. The keys and replacements are built when the class
 * loads by XOR-transforming string literals, and translate compares a label against the keys
 * ignoring case.
 */
package unnamed;

/**
 * Provides minor string substitution for certain labels.
 */
public class StringTable {
    private static String replacement3;
    private static String replacement2;
    private static String replacement1;
    private static String replacement0;

    /**
     * Each entry comes from xorDecode, which XORs each char with keyArr cycled every five chars,
     * after toXorChars XORs one-char input with 12.
     */
    private static String[] lookupKeys = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};
    static {
        replacement3 = xorDecode(toXorChars(""));
        replacement2 = xorDecode(toXorChars(""));
        replacement1 = xorDecode(toXorChars(""));
        replacement0 = xorDecode(toXorChars(""));
    }

    /**
     * If the argument identifies a label to be replaced, returns the
     * replacement; otherwise returns the original string.
     */
    public static String translate(String label) {

        // Keys are tested from index 3 down to 0, and the first match returns its paired
        // replacement. If two keys are equal ignoring case, the higher index wins. A null label
        // throws NullPointerException.
        if (label.equalsIgnoreCase(lookupKeys[3])) {
            return replacement3;
        }
        if (label.equalsIgnoreCase(lookupKeys[2])) {
            return replacement2;
        }
        if (label.equalsIgnoreCase(lookupKeys[1])) {
            return replacement1;
        }
        if (label.equalsIgnoreCase(lookupKeys[0])) {
            return replacement0;
        }
        return label;
    }
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 12;
        }
        return result;
    }
    private static String xorDecode(char[] data) {
        final int[] keyArr = {46, 82, 62, 105, 12};
        for (int i = 0, len = data.length; i < len; i++) {
            int key = keyArr[i % keyArr.length];
            data[i] = (char)(data[i] ^ key);
        }
        return new String(data).intern();
    }
}
