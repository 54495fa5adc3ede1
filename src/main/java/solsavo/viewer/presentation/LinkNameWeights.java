/*
 * Holds static tables of name tests and weights that are built once when the class loads. Each
 * test string is passed through toXorChars and xorDecode before it is stored. The test entries are
 * split into nine groups, and each entry carries an integer index. The two weight arrays give a
 * number for each index; primaryWeights sets indexes 0 to 5 and secondaryWeights sets 0 to 28.
 */
package solsavo.viewer.presentation;

class LinkNameWeights {
    public static String getterPrefix;
    public static TestAndIndex[] group1;
    public static TestAndIndex[] group2;
    public static TestAndIndex[] group3;
    public static TestAndIndex[] group4;
    public static TestAndIndex[] group5;
    public static TestAndIndex[] group6;
    public static TestAndIndex[] group7;
    public static TestAndIndex[] group8;
    public static TestAndIndex[] group9;
    public static double[] primaryWeights;
    public static double[] secondaryWeights;

    /**
     * Works on a new array of the string's chars. A one-char string has its char XORed with 91
     * here and is then XORed again in xorDecode, which applies 67 at index 0. Longer strings pass
     * through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) ((int) chars[0] ^ 91);
        }

        return chars;
    }

    /**
     * XORs each char in place with a five-step key chosen by index % 5: 67, 1, 24, 125, 91. For
     * example, index 7 gives 7 % 5 = 2, so that char is XORed with 24.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            chars[index] = (char) ((int) chars[index] ^ (index % 5 == 0 ? 67 : (index % 5 == 1 ? 1 : (index % 5 == 2 ? 24 : (index % 5 == 3 ? 125 : 91)))));
        }

        // Interning makes equal results share one String instance.
        return (new String(chars)).intern();
    }

    static {
        // Every decode call gets its own array from toXorChars, so XORing in place never changes
        // another entry's input.
        getterPrefix = xorDecode(toXorChars(""));
        // The first entry of group1 has a null test string and index 0. It is built directly
        // rather than decoded.
        group1 = new TestAndIndex[]{new TestAndIndex((String) null, 0), new TestAndIndex(xorDecode(toXorChars("")), 1), new TestAndIndex(xorDecode(toXorChars("")), 2), new TestAndIndex(xorDecode(toXorChars("")), 3), new TestAndIndex(xorDecode(toXorChars("")), 4)};
        group2 = new TestAndIndex[]{new TestAndIndex(xorDecode(toXorChars("")), 5), new TestAndIndex(xorDecode(toXorChars("")), 6), new TestAndIndex(xorDecode(toXorChars("")), 7), new TestAndIndex(xorDecode(toXorChars("")), 8), new TestAndIndex(xorDecode(toXorChars("")), 9), new TestAndIndex(xorDecode(toXorChars("")), 10), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28)};
        group3 = new TestAndIndex[]{new TestAndIndex(xorDecode(toXorChars("")), 11), new TestAndIndex(xorDecode(toXorChars("")), 12), new TestAndIndex(xorDecode(toXorChars("")), 13)};
        group4 = new TestAndIndex[]{new TestAndIndex(xorDecode(toXorChars("")), 14)};
        group5 = new TestAndIndex[]{new TestAndIndex(xorDecode(toXorChars("")), 15), new TestAndIndex("", TestType.EQ, 16), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28)};
        group6 = new TestAndIndex[]{new TestAndIndex(xorDecode(toXorChars("")), 17), new TestAndIndex("", TestType.EQ, 18), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28)};
        // group7's single index, Integer.MAX_VALUE, falls outside both 100-entry weight arrays.
        group7 = new TestAndIndex[]{new TestAndIndex(xorDecode(toXorChars("")), Integer.MAX_VALUE)};
        group8 = new TestAndIndex[]{new TestAndIndex(xorDecode(toXorChars("")), 19), new TestAndIndex(xorDecode(toXorChars("")), 20), new TestAndIndex(xorDecode(toXorChars("")), 21), new TestAndIndex(xorDecode(toXorChars("")), 22), new TestAndIndex(xorDecode(toXorChars("")), 23), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28)};
        group9 = new TestAndIndex[]{new TestAndIndex(xorDecode(toXorChars("")), 24), new TestAndIndex(xorDecode(toXorChars("")), 25), new TestAndIndex(xorDecode(toXorChars("")), 26), new TestAndIndex(xorDecode(toXorChars("")), 27), new TestAndIndex(xorDecode(toXorChars("")), 28), new TestAndIndex(xorDecode(toXorChars("")), 28)};
        // Only indexes 0 to 5 are set, with 0.1 at index 0 and 0.5 for the rest. Indexes 6 to 99
        // stay at Java's default of 0.0.
        primaryWeights = new double[100];
        primaryWeights[0] = 0.1D;
        primaryWeights[1] = 0.5D;
        primaryWeights[2] = 0.5D;
        primaryWeights[3] = 0.5D;
        primaryWeights[4] = 0.5D;
        primaryWeights[5] = 0.5D;
        secondaryWeights = new double[100];
        secondaryWeights[0] = 0.25D;
        secondaryWeights[1] = 0.25D;
        secondaryWeights[2] = 0.25D;
        secondaryWeights[3] = 0.2D;
        secondaryWeights[4] = 0.2D;
        secondaryWeights[5] = 0.5D;
        secondaryWeights[6] = 0.5D;
        secondaryWeights[7] = 0.5D;
        secondaryWeights[8] = 0.5D;
        secondaryWeights[9] = 0.5D;
        secondaryWeights[10] = 0.5D;
        secondaryWeights[11] = 0.5D;
        secondaryWeights[12] = 0.5D;
        secondaryWeights[13] = 0.5D;
        secondaryWeights[14] = 0.5D;
        secondaryWeights[15] = 0.5D;
        secondaryWeights[16] = 0.5D;
        secondaryWeights[17] = 0.5D;
        secondaryWeights[18] = 0.5D;
        secondaryWeights[19] = 0.5D;
        secondaryWeights[20] = 0.5D;
        secondaryWeights[21] = 0.5D;
        secondaryWeights[22] = 0.5D;
        secondaryWeights[23] = 0.5D;
        secondaryWeights[24] = 0.5D;
        secondaryWeights[25] = 0.5D;
        secondaryWeights[26] = 0.5D;
        secondaryWeights[27] = 0.5D;
        // Index 28, which many group entries carry, is the only negative weight. Indexes 29 to 99
        // keep the default of 0.0.
        secondaryWeights[28] = -1000.0D;
    }
}
