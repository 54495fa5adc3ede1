/*
 * Checks that four ints packed into one string come back from their fixed-width fields, and that a
 * value written at a chosen width reads back at that width.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PackedIntCodecTest {

    @Test
    public void quadRoundTripsThroughFixedWidthFields() {
        String packed = PackedIntCodec.encodeQuad(0, 63, 4095, 1 << 23);
        assertEquals(16, packed.length());
        // Each field is four characters wide, so the fields start at offsets 0, 4, 8 and 12 of the
        // 16.
        assertEquals(0, PackedIntCodec.decode(packed, 0));
        assertEquals(63, PackedIntCodec.decode(packed, 4));
        assertEquals(4095, PackedIntCodec.decode(packed, 8));
        assertEquals(1 << 23, PackedIntCodec.decode(packed, 12));
        assertEquals(130, PackedIntCodec.decodeWidth(PackedIntCodec.encodeWidth(130, 2), 0, 2));
    }
}
