/*
 * Entry holding a name and a group split from one full name, plus an enabled flag for table rows.
 * Equality, hashing and ordering use only the full name, so entries that differ in name, group or
 * flag but share a full name are equal. Column 0 displays the group and any other column displays
 * the name. The static accessors read or set the fields of a given entry.
 */
package unnamed;

public class QualifiedName2 implements Comparable, Toggleable {
    String fullName;
    private String name;
    private String group;
    private boolean enabled = true;
    private static String[] strings;

    /**
     * Splits the full name into the name (first part) and the group (second part). It throws with
     * the second constant as message unless normalizing the name part gives back the whole full
     * name.
     */
    public QualifiedName2(String fullName) throws AppException {
        this.fullName = fullName;
        String[] parts = EntryListDialog2.splitEntry(this.fullName);
        this.name = parts[0];
        this.group = parts[1];
        String normalized = EntryListDialog2.normalizeEntry(this.name);
        if (!this.fullName.equals(normalized)) {
            throw new AppException(strings[1]);
        }
    }

    /**
     * Copy constructor; the enabled flag is copied too.
     */
    public QualifiedName2(QualifiedName2 other) {
        this.fullName = other.fullName;
        this.name = other.name;
        this.group = other.group;
        this.enabled = other.enabled;
    }

    public String toString() {
        // The group and the name, joined by the first constant.
        return this.group + strings[0] + this.name;
    }

    public int compareFullName(QualifiedName2 other) {
        return this.fullName.compareTo(other.fullName);
    }

    public int hashCode() {
        return this.fullName.hashCode();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof QualifiedName2)) {
            return false;
        }
        QualifiedName2 other = (QualifiedName2) obj;
        return this.fullName.equals(other.fullName);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getDisplayName(int column) {
        // Pads the text with a space on each side; for example, group g gives " g ".
        return column == 0 ? " " + this.group + " " : " " + this.name + " ";
    }

    public int compareTo(Object obj) {
        return this.compareFullName((QualifiedName2) obj);
    }

    static String getName(QualifiedName2 entry) {
        return entry.name;
    }

    static boolean isEnabled(QualifiedName2 entry) {
        return entry.enabled;
    }

    /**
     * Sets the flag and returns the new value.
     */
    static boolean setEnabled(QualifiedName2 entry, boolean enabled) {
        entry.enabled = enabled;
        return enabled;
    }

    static String getFullName(QualifiedName2 entry) {
        return entry.fullName;
    }

    /**
     * A one-char input is XORed with 118 before decoding.
     */
    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 118;
        }
        return chars;
    }

    /**
     * XORs each char with a key that cycles every five positions (89, 58, 96, 16, 118), then
     * interns the result.
     */
    private static String xorDecode(char[] chars) {
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 89; break;
                case 1: key = 58; break;
                case 2: key = 96; break;
                case 3: key = 16; break;
                default: key = 118; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    static {
        // Both constants are in place before strings is set.
        String[] tmp = new String[2];
        tmp[0] = xorDecode(stringToXorChars(""));
        tmp[1] = xorDecode(stringToXorChars(""));
        strings = tmp;
    }
}
