package solsavo.viewer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {
    /** A string of only a character outside printable ascii is encoded as its unicode hex value, as in a longer one. */
    @Test
    public void encodesALoneNonAsciiCharacter() {
        assertTrue(Util.encodeString("\u00e9", false).endsWith("00E9"));
    }
}
