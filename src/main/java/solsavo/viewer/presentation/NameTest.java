package solsavo.viewer.presentation;

/**
 * A test of a field or method name, used to guess the role of a member.
 */
public interface NameTest {
    /**
     * Returns true if the name passes this test.
     */
    public boolean matches(String name);
}
