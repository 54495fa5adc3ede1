/*
 * Orders File objects by parent directory, then by name with one fixed suffix stripped, then by
 * full path. Files whose names differ only by that suffix therefore fall together, ordered by full
 * path.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

class FileOrderComparator implements Comparator {
    
    public int compare(Object obj, Object obj1) {
        return compareFiles((File) obj, (File) obj1);
    }
    public int compareFiles(File file, File file1) {
        File file2 = file.getParentFile();
        File file3 = file1.getParentFile();
        // Files without a parent sort first; for example, a bare name against dir/name returns -1.
        if((file2 == null) != (file3 == null))
            return file2 != null ? 1 : -1;
        if(file2 != null) {
            int i = file2.compareTo(file3);
            if(i != 0)
                return i;
        }
        String s = file.getName();
        String s1 = file1.getName();
        // A name is trimmed only if it ends with the suffix, and each name is checked on its own.
        if(s.endsWith(suffix))
            s = s.substring(0, s.length() - suffix.length());
        if(s1.endsWith(suffix))
            s1 = s1.substring(0, s1.length() - suffix.length());
        // Equal stripped names fall back to File.compareTo on the full abstract paths.
        int j = s.compareTo(s1);
        if(j != 0)
            return j;
        else
            return file.compareTo(file1);
    }

    /**
     * Built once at class load by decode.
     */
    private static String suffix;
    /**
     * XORs each character in place with a key chosen by its index modulo 5, and returns the
     * interned string.
     */
    private static String decode(char[] chars) {
        int length = (chars).length;
        char[] source = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = (chars);
            int index = i;
            int current = target[index];
            char key;
            switch (i % 5) {

                case 0:

                    key = '\002';
                    break;
                case 1:

                    key = 'K';
                    break;
                case 2:

                    key = '\007';
                    break;
                case 3:

                    key = '\n';
                    break;
                default:
                    key = '8';
            }
            target[index] = (char) (current ^ key);
        }

        chars = source;
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x38;
        }
        return chars;
    }
    static {
        suffix = decode(toChars(""));
    }
}
