/*
 * JDI Value with no type and no virtual machine whose string form is a fixed text computed once at
 * class load. Instances are created only through the constructor taking a Marker.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

class NullValue implements Value
{
    private static final int decodex[] =
    {  0x64, 0x5b, 0xd, 0x6, 0x68};

    private static String text = decodeString(
        decodeChars(""));


/* -- constructors -- */

    private NullValue()
    {
    }

/* -- methods -- */

  public Type type()                { return null;     }
  /**
   * Both accessors return null, so this value cannot be used to reach a type or a VM.
   */
  public VirtualMachine virtualMachine(){ return null; }

  @Override
  public String toString() {
    return text;
  }

    NullValue(Marker m) {
        this();
    }

    private static char[]
    decodeChars(String s)
    {
        char[] ca = s.toCharArray();
        // Only a single-character input gets this extra XOR with 0x68.
        if (ca.length == 1) ca[0] ^= (char)0x68;
        return ca;
    }

    private static String
    decodeString(char[] ca)
    {
        String result;
        int    i;

        // Each char is XORed with the table entry at its index modulo 5, and the result is
        // interned.
        for (i = 0, result = new String(ca); i < result.length() ; i++)
            ca[i] = (char)((int)ca[i] ^ decodex[i % decodex.length]);
        result = new String(ca).intern();
        return result;
    }

}
