/*
 * Turns each pair of bytes into one char for the owning charset: low byte first when the owner's
 * variant is set, high byte first otherwise.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/** A decoder used by <code>ReplacementCharset</code>: two bytes make a char, low byte first in the variant. */
class ReplacingDecoder extends CharsetDecoder {
	final ReplacementCharset owner;

	ReplacingDecoder(ReplacementCharset owner, Charset cs, float averageCharsPerByte, float maxCharsPerByte) {
		super(cs, averageCharsPerByte, maxCharsPerByte);
		this.owner = owner;
	}

	@Override
	protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
		// An odd last byte stays unread, and UNDERFLOW then asks for more input.
		while (in.remaining() >= 2) {
			if (!out.hasRemaining()) return CoderResult.OVERFLOW;
			int first = in.get() & 255;
			int second = in.get() & 255;
			// For example, bytes 0x41 0x00 give 'A' in the variant and 0x4100 otherwise.
			if (owner.variant)
				out.put((char)(first | (second << 8)));
			else
				out.put((char)((first << 8) | second));
		}
		return CoderResult.UNDERFLOW;
	}
}
