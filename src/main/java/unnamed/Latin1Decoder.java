/*
 * Decodes bytes to characters one for one, mapping each unsigned byte value 0 to 255 to the
 * character with the same code, as ISO-8859-1 does.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

class Latin1Decoder extends CharsetDecoder {
    final DefaultCharset owner;

    Latin1Decoder(DefaultCharset owner, Charset cs, float avg, float max) {
        super(cs, avg, max);
        this.owner = owner;
    }

    @Override
    protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
        while (in.hasRemaining()) {
            // Returns OVERFLOW when the output is full, leaving unread bytes for the next call;
            // UNDERFLOW means all input was consumed.
            if (!out.hasRemaining()) {
                return CoderResult.OVERFLOW;
            }
            // Masking makes byte -23 become 233 rather than a negative value.
            out.put((char) (in.get() & 255));
        }
        return CoderResult.UNDERFLOW;
    }
}
