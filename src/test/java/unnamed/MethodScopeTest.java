package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import solsavo.viewer.jgrdi.Scope;

public class MethodScopeTest {

    /** A scope with no type name, like one with no member or signature, matches any type. */
    @Test
    public void aScopeWithNoTypeNameIncludesTheMethodInAnyType() {
        MethodScope anyType = new MethodScope(null, "work", "()V", -1);
        assertTrue(anyType.includes(new MethodScope("Tiny", "work", "()V", 14), Scope.Test.METHOD));
    }
}
