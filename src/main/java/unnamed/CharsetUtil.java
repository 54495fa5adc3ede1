/*
 * Holds the charset table and codec helpers. The static initializer resolves a fixed set of
 * charsets, a byte-order-mark table and an immutable list of selectable charset options. encode
 * and decode convert between char arrays and bytes, turning coding errors into CharsetException.
 * decode first looks for a byte-order mark, either from the table or by checking the leading bytes
 * for two charset names, and records what it found in a DecodeResult alongside the text. lookup
 * checks the three built-in charsets before the JVM registry, and lookupOrNull and
 * forNameOrDefault wrap lookups with null or JVM-default fallbacks.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.MalformedInputException;
import java.nio.charset.UnmappableCharacterException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nativ.NativeSystem;

public class CharsetUtil {
    /**
     * One shared instance serves as the first built-in charset and is what getDefaultCharset
     * returns.
     */
    private static DefaultCharset defaultCharset;
    private static Charset[] builtinCharsets;
    private static Charset preferredCharset;
    private static Charset secondaryCharset;
    private static Charset utf16Le;
    private static Charset utf16Be;
    private static Charset utf32Le;
    private static Charset utf32Be;
    private static Charset fallback;
    private static Map bomBytes;
    private static List options;

    /**
     * Declared before the static block, so these names are set by the time lookup reads entry 0
     * while the block runs.
     */
    private static String[] encodedStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    static {
        defaultCharset = new DefaultCharset();
        builtinCharsets = new Charset[]{
            defaultCharset, new ReplacementCharset(false), new ReplacementCharset(true)
        };
        // forNameOrDefault never yields null: a rejected or unsupported name falls back to the JVM
        // default charset.
        preferredCharset = forNameOrDefault(xorDecode(toXorChars("")));
        secondaryCharset = forNameOrDefault(xorDecode(toXorChars("")));
        utf16Le = forNameOrDefault(xorDecode(toXorChars("")));
        utf16Be = forNameOrDefault(xorDecode(toXorChars("")));
        // These two use lookupOrNull, so getUtf32Le and getUtf32Be can return null when the name
        // is not supported; lookup already needs builtinCharsets, which is assigned above.
        utf32Le = lookupOrNull(xorDecode(toXorChars("")));
        utf32Be = lookupOrNull(xorDecode(toXorChars("")));
        fallback = forNameOrDefault(xorDecode(toXorChars("")));

        // Keys are charset names as returned by Charset.name(); getBomBytes returns null for any
        // charset without an entry.
        bomBytes = new HashMap();
        bomBytes.put(xorDecode(toXorChars("")), new byte[]{});
        bomBytes.put(xorDecode(toXorChars("")), new byte[]{});
        bomBytes.put(xorDecode(toXorChars("")), new byte[]{});
        bomBytes.put(xorDecode(toXorChars("")), new byte[]{});
        bomBytes.put(xorDecode(toXorChars("")), new byte[]{});
        bomBytes.put(xorDecode(toXorChars("")), new byte[]{});
        bomBytes.put(xorDecode(toXorChars("")), new byte[]{});
        bomBytes.put(xorDecode(toXorChars("")), new byte[]{});
        bomBytes.put(xorDecode(toXorChars("")), new byte[]{});
        bomBytes.put(xorDecode(toXorChars("")), new byte[]{});

        // The list starts with a null-charset entry followed by five fixed charsets; the registry
        // loop can add the same charset again, so entries may repeat.
        List optionsList = new ArrayList();
        optionsList.add(new CharsetOption(null));
        optionsList.add(new CharsetOption(getPreferredCharset()));
        optionsList.add(new CharsetOption(getFallback()));
        optionsList.add(new CharsetOption(getSecondaryCharset()));
        optionsList.add(new CharsetOption(getUtf16Le()));
        optionsList.add(new CharsetOption(getUtf16Be()));

        // Charset.availableCharsets is sorted by canonical name, so these entries follow that
        // order; decode-only charsets, whose canEncode is false, are left out.
        for (Iterator charsetIter = Charset.availableCharsets().values().iterator();
             charsetIter.hasNext(); ) {
            Charset cs = (Charset) charsetIter.next();
            if (cs.canEncode()) {
                optionsList.add(new CharsetOption(cs));
            }
        }

        // The three built-in charsets always come last.
        for (int j = 0; j < builtinCharsets.length; j++) {
            optionsList.add(new CharsetOption(builtinCharsets[j]));
        }

        // The wrapper rejects changes, so every caller of getOptions sees the same fixed list.
        options = Collections.unmodifiableList(optionsList);
    }

    /**
     * CharBuffer.wrap applies the usual range checks, so an offset or length outside the array
     * throws IndexOutOfBoundsException before any encoding.
     */
    public static ByteBuffer encode(char[] chars, int offset, int length, Charset charset)
            throws CharsetException {
        CharsetEncoder encoder = charset.newEncoder();
        CharBuffer charBuffer = CharBuffer.wrap(chars, offset, length);
        try {
            // A new encoder reports malformed and unmappable input rather than replacing it, so
            // any such input lands on the error path below.
            return encoder.encode(charBuffer);
        } catch (MalformedInputException mie) {
        } catch (UnmappableCharacterException uce) {
        } catch (CharacterCodingException cce) {
        }

        // The message is the fifth stored string followed by the charset's name.
        String errorMsg = encodedStrings[4] + charset.name() + "";
        int errorPosition = -1;
        // canEncode throws IllegalStateException while an encoding operation is in progress, so
        // the encoder is reset first.
        encoder.reset();
        // Finds the first char that cannot be encoded, as an index into the whole array: with
        // offset 10 and the third char failing, errorPosition is 12. It stays -1 if no single char
        // fails.
        for (int j = offset; j < offset + length; j++) {
            if (!encoder.canEncode(chars[j])) {
                errorPosition = j;
                break;
            }
        }

        throw new CharsetException(errorMsg, errorPosition);
    }

    /**
     * Returns a DecodeResult holding the text and whether a byte-order mark was found; for two
     * charset names it also holds the detected byte order.
     */
    public static DecodeResult decode(byte[] bytes, int offset, int length, Charset charset)
            throws CharsetException {
        DecodeResult decodeResult = new DecodeResult();
        String charsetName = charset.name();
        int bomOffset = offset;
        byte[] bom = getBomBytes(charset);
        // A table entry is compared byte by byte with the input start; on a full match bomFound is
        // set and decoding starts after the marker.
        if (bom != null && (length - bomOffset) >= bom.length) {
            boolean mismatch = false;
            for (int k = 0; k < bom.length; k++) {
                if (bytes[offset + k] != bom[k]) {
                    mismatch = true;
                    break;
                }
            }
            if (!mismatch) {
                DecodeResult.setBomFound(decodeResult, true);
                bomOffset += bom.length;
            }
        } else if (charsetName.equals(encodedStrings[1])) {
            if ((length - bomOffset) >= 2) {
                // Bytes -2,-1 are FE FF, the big-endian mark, and -1,-2 are FF FE, the
                // little-endian mark. With neither, big-endian is recorded without bomFound, and
                // with under two bytes nothing is recorded.
                if (bytes[offset] == -2 && bytes[offset + 1] == -1) {
                    DecodeResult.setBomFound(decodeResult, true);
                    DecodeResult.setCharset(decodeResult, getUtf16Be());
                } else if (bytes[offset] == -1 && bytes[offset + 1] == -2) {
                    DecodeResult.setBomFound(decodeResult, true);
                    DecodeResult.setCharset(decodeResult, getUtf16Le());
                } else {
                    DecodeResult.setCharset(decodeResult, getUtf16Be());
                }
            }
        } else if (charsetName.equals(encodedStrings[3])) {
            if ((length - bomOffset) >= 4) {
                // The same test with four bytes: 00 00 FE FF selects big-endian, FF FE 00 00
                // selects little-endian, and anything else records big-endian with no mark.
                if (bytes[offset] == 0 && bytes[offset + 1] == 0 && bytes[offset + 2] == -2 && bytes[offset + 3] == -1) {
                    DecodeResult.setBomFound(decodeResult, true);
                    DecodeResult.setCharset(decodeResult, getUtf32Be());
                } else if (bytes[offset] == -1 && bytes[offset + 1] == -2 && bytes[offset + 2] == 0 && bytes[offset + 3] == 0) {
                    DecodeResult.setBomFound(decodeResult, true);
                    DecodeResult.setCharset(decodeResult, getUtf32Le());
                } else {
                    DecodeResult.setCharset(decodeResult, getUtf32Be());
                }
            }
        }

        // Decoding always uses the charset that was passed in, starting at bomOffset; only the
        // table branch moves bomOffset forward.
        CharsetDecoder decoder = charset.newDecoder();
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, bomOffset, length - bomOffset);
        try {
            DecodeResult.setText(decodeResult, decoder.decode(byteBuffer));
            return decodeResult;
        } catch (MalformedInputException mie) {
        } catch (UnmappableCharacterException uce) {
        } catch (CharacterCodingException cce) {
        }

        // The message is the third stored string plus the charset name; the position is -1 because
        // no failing index is computed on this path.
        String errorMsg = encodedStrings[2] + charset.name() + "";
        throw new CharsetException(errorMsg, -1);
    }

    public static List getOptions() {
        return options;
    }

    public static Charset getPreferredCharset() {
        return preferredCharset;
    }

    public static Charset getSecondaryCharset() {
        return secondaryCharset;
    }

    public static Charset getUtf16Le() {
        return utf16Le;
    }

    public static Charset getUtf16Be() {
        return utf16Be;
    }

    public static Charset getUtf32Le() {
        return utf32Le;
    }

    public static Charset getUtf32Be() {
        return utf32Be;
    }

    public static Charset getFallback() {
        return fallback;
    }

    public static Charset lookup(String name) {
        // Only names starting with the first stored string are checked against the built-ins by
        // exact name; a miss still falls through to the registry.
        if (name.startsWith(encodedStrings[0])) {
            for (int k = 0; k < builtinCharsets.length; k++) {
                if (builtinCharsets[k].name().equals(name)) {
                    return builtinCharsets[k];
                }
            }
        }
        // Charset.forName throws IllegalCharsetNameException or UnsupportedCharsetException for a
        // bad or unknown name; lookupOrNull turns both into null.
        return Charset.forName(name);
    }

    private static Charset forNameOrDefault(String name) {
        try {
            return Charset.forName(name);
        } catch (IllegalArgumentException e) {
            return Charset.defaultCharset();
        }
    }

    public static Charset lookupOrNull(String name) {
        try {
            return lookup(name);
        } catch (IllegalCharsetNameException icne) {
        } catch (UnsupportedCharsetException uce) {
        }
        return null;
    }

    public static DefaultCharset getDefaultCharset() {
        return defaultCharset;
    }

    /**
     * Looks the marker up by charset.name(), so two Charset objects that share a name share an
     * entry.
     */
    public static byte[] getBomBytes(Charset charset) {
        return (byte[]) bomBytes.get(charset.name());
    }

    public static Charset getPlatformCharset() {
        // Outside Windows this is the JVM default; on Windows the native charset name is tried,
        // and a null, malformed or unsupported name also ends at the JVM default.
        if (!OsDetector.isWindows()) {
            return Charset.defaultCharset();
        }
        String name = NativeSystem.getCharsetName();
        if (name != null) {
            try {
                return Charset.forName(name);
            } catch (IllegalCharsetNameException icne) {
            } catch (UnsupportedCharsetException uce) {
            }
        }
        return Charset.defaultCharset();
    }

    /**
     * A one-character input has that character XORed with 0x3c; longer or empty inputs come back
     * as an unchanged copy.
     */
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x3c);
        }
        return chars;
    }

    /**
     * XORs the array in place, char i with key[i % 5], and interns the result; a one-char input
     * ends up XORed with 0x3c and then 0x04.
     */
    private static String xorDecode(char[] encoded) {
        int keyInts[] = {0x04, 0x37, 0x73, 0x2a, 0x3c};
        char[] decoded = encoded;
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] ^= keyInts[i % 5];
        }
        return new String(decoded).intern();
    }
}
