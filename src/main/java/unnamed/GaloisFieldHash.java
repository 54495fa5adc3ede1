/*
 * Computes a 48-bit hash of a char range. The state is treated as a polynomial over GF(2) and,
 * before each block of three 16-bit chars is XORed in, it is multiplied by x^48 modulo
 * x^48+x^4+x^3+x+1 using the six byte tables built at class load.
 */
package unnamed;

public final class GaloisFieldHash {
    private static long[][] tables;

    public static long hash(char[] data, int offset, int length) {
        long hash = 0L;
        // The leading length % 3 chars go straight into the state, so the rest splits into whole
        // blocks; length 7 takes one char here and then two blocks.
        for (int i = 0; i < length % 3; i++) {
            hash = (hash << 16) ^ (data[offset + i] & 0xFFFF);
        }
        int i = length % 3;
        while (i < length) {
            long value = hash;
            hash = 0L;
            // One table lookup per state byte, combined by XOR, gives the product with x^48
            // reduced to 48 bits.
            for (int r = 0; r < 6; r++) {
                long idx = (value >>> (r * 8)) & 0xFF;
                hash ^= tables[r][(int) idx];
            }
            // The block's three chars fill bits 47 to 0, first char highest.
            hash = (hash ^ ((data[offset + i] & 0xFFFFL) << 32)) ^ ((data[offset + i + 1] & 0xFFFFL) << 16) ^ (data[offset + i + 2] & 0xFFFF);
            i += 3;
        }
        return hash;
    }

    private static final long INITIAL_POLY = 0x1BL;

    // Builds one 256-entry lookup table per byte of the 48-bit state.
    static {
        tables = new long[6][];
        long mask = 1L << 47;
        long[] p = new long[48];
        // p[i] holds x^(48+i) reduced, and x^48 itself reduces to 0x1B.
        p[0] = INITIAL_POLY;
        for (int i = 1; i < 48; i++) {
            p[i] = (p[i - 1] << 1) & ((1L << 48) - 1L);
            if ((p[i - 1] & mask) != 0L) {
                p[i] ^= INITIAL_POLY;
            }
        }
        for (int r = 0; r < 6; r++) {
            tables[r] = new long[256];
        }
        // tables[r][b] is the reduced product of byte b shifted left by 8r bits.
        for (int i = 0; i < 256; i++) {
            int value = i;
            int shift = 0;
            while (shift < 8 && value > 0) {
                if ((value & 1) != 0) {
                    for (int r = 0; r < 6; r++) {
                        tables[r][i] ^= p[shift + r * 8];
                    }
                }
                value >>>= 1;
                shift++;
            }
        }
    }
}
