/*
 * Checks that JavaVersion reads legacy "1.x.0_u" strings, where the major is the second number (6
 * in "1.6.0_19"), and modern "N.x.y+b" strings with a build after '+', and that versions compare
 * and pass the 7u40 threshold correctly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JavaVersionTest {

    @Test
    public void readsOldAndNewVersionStrings() {
        JavaVersion old = new JavaVersion("1.6.0_19");
        assertEquals(6, old.getMajor());
        assertEquals(0, old.getNumber(1));
        assertEquals(19, old.getNumber(2));
        JavaVersion modern = new JavaVersion("17.0.2+8");
        assertEquals(17, modern.getMajor());
        assertEquals(8, modern.getBuild());
        assertTrue(old.compareTo(modern) < 0);
        assertTrue(new JavaVersion("17.0.2").isAtLeastJava7u40());
        assertTrue(!new JavaVersion("1.6.0_45").isAtLeastJava7u40());
    }

    @Test
    public void aJava7RuntimeFromUpdate40OnIsAtLeast7u40() {
        assertTrue(new JavaVersion("1.7.0_40").isAtLeastJava7u40());
        // A "-b15" suffix after the update does not prevent "80" from being read as an update at
        // or above 40.
        assertTrue(new JavaVersion("1.7.0_80-b15").isAtLeastJava7u40());
        assertTrue(!new JavaVersion("1.7.0_25").isAtLeastJava7u40());
    }
}
