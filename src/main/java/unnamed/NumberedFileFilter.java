/*
 * Accepts file names that start with a fixed prefix and contain only digits from index 3 onward.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class NumberedFileFilter implements FilenameFilter {

    private static String prefix = fromXorChars(toXorChars(""));

    public boolean accept(File dir, String name) {
        // A length of at least 4 guarantees the digit loop checks at least one character.
        if (!name.startsWith(prefix) || name.length() < 4)
            return false;

        // Index 3 is fixed and does not depend on the prefix length; for a six-character name,
        // indices 3 to 5 must be digits.
        for (int i = 3; i < name.length(); i++) {
            if (name.charAt(i) < '0' || name.charAt(i) > '9')
                return false;
        }

        return true;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ (char) 0x4d);
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        int len = chars.length;
        char[] xor = chars;
        for (int i = 0; len > i; i++) xor[i] = (char) (xor[i] ^ (char) new int[] {0x2c, 0x41, 0x63, 0x72,
        0x4d}[i % 5]);
        return new String(xor).intern();
    }

}
