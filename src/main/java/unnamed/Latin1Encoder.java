/*
 * Encodes characters as single bytes, writing each char up to 0xFF as its low byte.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

class Latin1Encoder extends CharsetEncoder {

    final DefaultCharset owner;

    Latin1Encoder(DefaultCharset owner, Charset charset, float averageBytesPerChar, float maxBytesPerChar) {
        super(charset, averageBytesPerChar, maxBytesPerChar);
        this.owner = owner;
    }

    protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
        char c;
        while (in.hasRemaining()) {
            // Output full before the input is used up returns OVERFLOW, so the caller can drain
            // the buffer and call again.
            if (!out.hasRemaining()) {
                return CoderResult.OVERFLOW;
            }
            c = in.get();
            // A char above 0xFF is pushed back one position and reported as unmappable, so
            // CharsetEncoder can apply its configured error action to it.
            if (c > 0xff) {
                in.position(in.position() - 1);
                return CoderResult.unmappableForLength(1);
            }
            out.put((byte) c);
        }
        return CoderResult.UNDERFLOW;
    }

}
