/*
 * Extends ErrorReporter with a write call and with encoding a TokenRange into a long, and holds
 * long bit-pattern constants.
 */
package unnamed;

public interface FlagsLookup  extends ErrorReporter
{
	/**
	 * As signed longs these are -2^62, 2^62 and Long.MIN_VALUE; the ALT constant has the same bits
	 * as NEGATIVE_QUARTER.
	 */
	static final long NEGATIVE_QUARTER  = 0xC000000000000000L;
	static final long POSITIVE_QUARTER  = 0x4000000000000000L;
	static final long MIN_LONG 			= 0x8000000000000000L;
	static final long NEGATIVE_QUARTER_ALT= 0xC000000000000000L;
	
	void write(Preferences block, char chars[], int flags, String reason, LexMode type);
	long encode(TokenRange location);
}
