/*
 * A Condition2 whose check refreshes the owning DebugSession and then always reports true;
 * toString returns a fixed label built once by the two char helpers.
 */
package unnamed;

class ConstantCondition implements Condition2 {
    final DebugSession owner;
    private static String label = xorToString(xorToChars(""));

    ConstantCondition(DebugSession owner) {
        this.owner = owner;
    }

    public boolean check() {
        owner.refresh();
        return true;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Only a one-character input is changed, XORed with 1; other lengths pass through unchanged.
     */
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 1;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int index = 0, length = chars.length; length > index; index++) {
            chars[index] ^= index % 5 == 0 ? 41 : index % 5 == 1 ? 74 : index % 5 == 2 ? 89 : index % 5 == 3 ? 58 : 1;
        }
        return new String(chars).intern();
    }
}
