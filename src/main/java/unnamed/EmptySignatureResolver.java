/*
 * ValueNode whose getSuffix always returns the empty string, ignoring its arguments.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.List;

class EmptySignatureResolver extends ValueNode {
    final DebugSession owner;

    private EmptySignatureResolver(DebugSession owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public String getSuffix(List first, List second, ReferenceType type) {
        return "";
    }

    /**
     * The comparator is not stored; only owner is kept.
     */
    EmptySignatureResolver(DebugSession owner, MethodComparator linkMethodComparator) {
        this(owner);
    }
}
