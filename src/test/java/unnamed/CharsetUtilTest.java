/*
 * Tests CharsetUtil's encode and decode helpers and the encoder of ReplacementCharset. Encoding
 * errors are expected as a CharsetException whose code is a char index into the whole array. The
 * last test drives a ReplacementCharset encoder straight into an output buffer that is too small.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.junit.Test;

public class CharsetUtilTest {

    @Test
    public void builtInCharsetsRoundTrip() throws Exception {
        // There must be a preferred charset and more than three options.
        assertNotNull(CharsetUtil.getPreferredCharset());
        assertTrue(CharsetUtil.getOptions().size() > 3);
        // The text is three chars: 'A', e-acute and one CJK char.
        char[] text = "A\u00e9\u4e2d".toCharArray();
        Charset[] sets = { new ReplacementCharset(false), new ReplacementCharset(true) };
        for (int i = 0; i < sets.length; i++) {
            // Both ReplacementCharset variants must turn these three chars into six bytes, and
            // decode them back to the same string.
            ByteBuffer bytes = CharsetUtil.encode(text, 0, text.length, sets[i]);
            // remaining() counts the bytes from the buffer's current position to its limit, and
            // get copies exactly those.
            byte[] b = new byte[bytes.remaining()];
            bytes.get(b);
            assertEquals(6, b.length);
            DecodeResult r = CharsetUtil.decode(b, 0, b.length, sets[i]);
            assertEquals("A\u00e9\u4e2d", r.getBuffer().toString());
        }
    }

    @Test
    public void unencodableTextIsReported() {
        char[] text = "a\u4e2d".toCharArray();
        try {
            CharsetUtil.encode(text, 0, text.length, Charset.forName("US-ASCII"));
            fail();
        } catch (CharsetException e) {
            // US-ASCII takes 'a' at index 0 but not the CJK char at index 1, so 1 is the code
            // expected.
            assertEquals(1, e.getCode());
        }
    }

    @Test
    public void unencodableTextInARangeIsReportedAtItsPlace() {
        char[] text = "xxa\u4e2d".toCharArray();
        try {
            CharsetUtil.encode(text, 2, 2, Charset.forName("US-ASCII"));
            fail();
        } catch (CharsetException e) {
            // The bad char is 1 into the range but 3 into the array, and 3 is expected: the code
            // counts from the array's start.
            assertEquals(3, e.getCode());
        }
    }

    /** Two chars into three bytes of room: the first is written, the second waits for more room. */
    @Test
    public void replacementCharsetOverflowsWithOneByteLeft() {
        CharsetEncoder encoder = new ReplacementCharset(false).newEncoder();
        CharBuffer in = CharBuffer.wrap("ab");
        ByteBuffer out = ByteBuffer.allocate(3);
        // Output position 2 shows that 'a' took two bytes. The one byte left is too small for 'b',
        // so the encoder stops with overflow and leaves 'b' unread.
        assertTrue(encoder.encode(in, out, true).isOverflow());
        assertEquals(2, out.position());
        assertEquals(1, in.remaining());
    }
}
