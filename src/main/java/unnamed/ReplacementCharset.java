/*
 * Charset available in two variants chosen by a boolean. Both variants encode through
 * ReplacingEncoder with the two-byte replacement ?? and decode through ReplacingDecoder. Each
 * variant reports any instance of this class as contained.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * Charset whose name depends on a flag; encoding and decoding are done by
 * {@link ReplacingEncoder} and {@link ReplacingDecoder}.
 */
public class ReplacementCharset extends Charset {
    final boolean variant;
    private static String[] lookupKeys = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };
    public ReplacementCharset(boolean variant) {
        // If the third decoded key is empty, the name is the class name, with + appended for the
        // variant; otherwise it is that key plus the second or first key as suffix. No aliases are
        // given.
        super(lookupKeys[2].length() == 0 ? ReplacementCharset.class.getName() + (variant ? "+" : "") : lookupKeys[2]+(variant?lookupKeys[1]:lookupKeys[0]), null);
        this.variant = variant;
    }

    @Override
    public CharsetEncoder newEncoder() {
        // Every call returns a fresh encoder bound to this charset.
        return new ReplacingEncoder(this, this, 2, 2, new byte[] {'?', '?'});
    }

    @Override
    public CharsetDecoder newDecoder() {
        return new ReplacingDecoder(this, this, 1, 1);
    }

    @Override
    public boolean contains(Charset cs) {
        // True for any instance of this charset's runtime class, so the two variants contain each
        // other.
        return getClass().isInstance(cs);
    }
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x30;
        }
        return result;
    }
    private static String xorDecode(char[] data) {
        final int[] keyArr = {74, 110, 104, 86, '0'};
        for (int i = 0, len = data.length; i < len; i++) {
            int key = keyArr[i % keyArr.length];
            data[i] = (char)(data[i] ^ key);
        }
        return new String(data).intern();
    }
}
