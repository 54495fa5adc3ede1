/*
 * A Runnable that writes a fixed prefix, the given result and a newline to the main output through
 * WindowManager.printMainAt. This lets the print be handed to anything that runs Runnables.
 */
package unnamed;

class ResultPrinter2 implements Runnable
{
	final String result;
	private static String prefix = decodeXor(toXorChars(""));

	ResultPrinter2(String s)
	{
		result = s;
	}

	public void run()
	{
		// The result is concatenated as given; a null result would print as the text "null".
		WindowManager.printMainAt(prefix + result + "\n", null, 0);
	}

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            // Only a one-char input is pre-XORed, here with 0x5d; longer inputs pass through
            // unchanged.
            c[0] ^= 0x5d;
        }
        return c;
    }

    // Reverses the string obfuscation with a repeating five-value XOR key.
    private static String decodeXor(char[] c) {
        // The key depends on i % 5, so index 3 uses 119 and index 7 uses 23; the array is changed
        // in place and the result interned.
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 93;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c).intern();
    }
}
