/*
 * When built, adds or removes one name-to-type mapping in the local-type cache of the evaluator's
 * context, and yields no component.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

public class ClassCacheUpdate extends Expression2 {
    private String name;
    private ReferenceType type;
    private boolean removing;
    final ExpressionEvaluator2 evaluator;

    public ClassCacheUpdate(ExpressionEvaluator2 evaluator, String name, ReferenceType type, boolean removing) {
        super(evaluator);
        this.evaluator = evaluator;
        this.name = name;
        this.type = type;
        this.removing = removing;
    }

    @Override
    public ScopedRobComponent build() throws EvaluationException {
        // A null name makes build do nothing at all; removing ignores the stored type, while
        // adding maps the name to it.
        if(this.name != null) {
            if(this.removing) {
                FrameCache.getLocalTypes(this.evaluator.context).remove(this.name);
            } else {
                FrameCache.getLocalTypes(this.evaluator.context).put(this.name, this.type);
            }
        }

        // Always returns null, so callers get no component from this update.
        return null;
    }
}
