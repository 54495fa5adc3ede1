/*
 * Supplies Latin1Encoder and Latin1Decoder instances bound to this charset and reports containment
 * only for charsets of its own class.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class DefaultCharset extends Charset {

	private static String charsetName = decryptString(decryptChars(""));

	public DefaultCharset() {
		// Charset rejects an empty name, so an empty decoded name falls back to the class name,
		// which uses only legal charset-name characters.
		super(charsetName.length() == 0 ? DefaultCharset.class.getName() : charsetName, null);
	}

	public CharsetEncoder newEncoder() {
		return new Latin1Encoder(this, this, 1f, 1f);
	}

	public CharsetDecoder newDecoder() {
		return new Latin1Decoder(this, this, 1f, 1f);
	}

	/**
	 * Any charset that is not an instance of this class is reported as not contained, even one
	 * with the same name.
	 */
	public boolean contains(Charset cs) {
		return getClass().isInstance(cs);
	}

private static char[] decryptChars(String s) { char[] c = s.toCharArray(); if (c.length == 1) c[0] ^= 0x64; return c; }
private static String decryptString(char[] c) { int n = c.length; for (int i=0; i<n; i++) { switch(i%5) { case 0: c[i]^=14; break; case 1: c[i]^=50; break; case 2: c[i]^=117; break; case 3: c[i]^=39; break; default: c[i]^=100; break; } } return new String(c).intern(); }
}
