/*
 * Condition2 that, when checked, asks the DebugSession to evaluate its stored expression with its
 * StatementVisitor and then reports true. All three fields are fixed at construction. toString
 * returns a constant decoded once at class load.
 */
package unnamed;

/**
 * A Condition2 that evaluates an expression through the session when checked.
 */
class EvaluateAction implements Condition2 {
  final DebugSession session;
  final String expression;
  final StatementVisitor notifier;

  EvaluateAction(DebugSession session, String expression, StatementVisitor notifier) {
    this.session = session;
    this.expression = expression;
    this.notifier = notifier;
  }

  public boolean check() {
    // Evaluation happens as a side effect of check, and the returned true does not depend on its
    // outcome.
    session.evaluate(expression, notifier);
    return true;
  }

  public String toString() {
    return encodedString;
  }

  // Decoding of the string constant.

  private static char[] decodeChars(final String paramString) {

    char[] arrayOfChar = paramString.toCharArray();
    // Only a one-character input is XORed here, with the same key decodeString uses at positions 4
    // mod 5.
    if (arrayOfChar.length == 1) {
        arrayOfChar[0] ^= 0x14;
    }

    return (arrayOfChar);
}


private static String decodeString(final char[] mChars) {

    final int mCharsSize = mChars.length;

    for (int i = 0; i < mCharsSize; ++i) {
        char mChar = mChars[i];
        final int mCharCode;
        // Keys cycle every five characters by index modulo 5; index 3 gives key 0x10.
        switch (i % 5) {

            case 0 : {
                mCharCode = 0x64;
                break;
            }
            case 1 : {
                mCharCode = 0x0E;
                break;
            }
            case 2 : {
                mCharCode = 0x41;
                break;
            }
            case 3 : {
                mCharCode = 0x10;
                break;
            }

            default : {
                mCharCode = 0x14;
                break;
            }
        }
        mChar ^= mCharCode;
        mChars[i] = mChar;
    }

    return (new String(mChars).intern());
}




/**
 * Computed once at class load and shared by every instance's toString.
 */
private static String encodedString = decodeString(decodeChars(""));
}
