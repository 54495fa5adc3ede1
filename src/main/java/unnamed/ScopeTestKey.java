/*
 * Map key pairing a scope with a test. Two keys are equal when both parts are equal.
 */
package unnamed;

import solsavo.viewer.jgrdi.Scope;

class ScopeTestKey {
    private Scope scope;
    private Scope.Test test;

    ScopeTestKey(Scope scope, Scope.Test test) {
        this.scope = scope;
        this.test = test;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ScopeTestKey)) {
            return false;
        }
        ScopeTestKey scopetestkey = (ScopeTestKey)obj;
        return scopetestkey.scope.equals(scope) && scopetestkey.test.equals(test);
    }

    @Override
    public int hashCode() {
        // Combines the hashes as scope + 17 * test, so equal keys give equal hashes, as the equals
        // method requires.
        int i = scope.hashCode();
        int j = test.hashCode();
        return i + 17 * j;
    }
}
