/*
 * Encodes each char as two bytes, low byte first when the owner's variant is set and high byte
 * first otherwise. Surrogate halves are written as separate chars, and no char is ever reported as
 * unmappable.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/** An encoder used by <code>ReplacementCharset</code>. */
class ReplacingEncoder extends CharsetEncoder {
	final ReplacementCharset owner;

	ReplacingEncoder(ReplacementCharset owner, Charset cs, float averageBytesPerChar, float maxBytesPerChar, byte[] replacement) {
		super(cs, averageBytesPerChar, maxBytesPerChar, replacement);
		this.owner = owner;
	}

	@Override
	protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
		while (in.hasRemaining()) {
			// Checks for room for both bytes before consuming a char, so a char is never split:
			// 'A' (0x0041) becomes 41 00 with the variant set and 00 41 without.
			if (out.remaining() < 2) return CoderResult.OVERFLOW;
			char ch = in.get();
			if (owner.variant) {
				out.put((byte)(ch & 255));
				out.put((byte)(ch >> 8));
			} else {
				out.put((byte)(ch >> 8));
				out.put((byte)(ch & 255));
			}
		}
		return CoderResult.UNDERFLOW;
	}
}
