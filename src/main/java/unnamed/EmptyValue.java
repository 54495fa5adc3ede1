/*
 * JDI Value with no type and no virtual machine; its text form is a constant decoded once at class
 * load by a two-step XOR routine.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

/** Value without a type or virtual machine. */
public class EmptyValue implements Value {


  /** From Interface. */
  public Type type() {
    // Callers that ask this value for its type get null and must handle that case.
    return null;
  }

  /** From Interface. */
  public VirtualMachine virtualMachine() {
    return null;
  }

  public String toString() {
    return encodedString;
  }

  // Decoding of the string constant.

  private static char[] decodeChars(final String paramString) {

    char[] arrayOfChar = paramString.toCharArray();
    // Only a one-character input is XORed here, with the same key decodeString uses at positions 4
    // mod 5; longer input passes through unchanged.
    if (arrayOfChar.length == 1) {
        arrayOfChar[0] ^= 0x39;
    }

    return (arrayOfChar);
}


private static String decodeString(final char[] mChars) {

    final int mCharsSize = mChars.length;

    for (int i = 0; i < mCharsSize; ++i) {
        char mChar = mChars[i];
        final int mCharCode;
        // The key is chosen by index modulo 5, so index 6 gives case 1 and key 0x60.
        switch (i % 5) {

            case 0 : {
                mCharCode = 0x74;
                break;
            }
            case 1 : {
                mCharCode = 0x60;
                break;
            }
            case 2 : {
                mCharCode = 0x6C;
                break;
            }
            case 3 : {
                mCharCode = 0x33;
                break;
            }

            default : {
                mCharCode = 0x39;
                break;
            }
        }
        mChar ^= mCharCode;
        mChars[i] = mChar;
    }

    return (new String(mChars).intern());
}




/**
 * Computed once when the class loads, so every toString call returns this same interned instance.
 */
private static String encodedString = decodeString(decodeChars(""));
}
