package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

/**
 * A static field, named through its class or through an expression whose value is then only
 * evaluated for its side effects.
 */
public class FieldExpression extends ExpressionSource {
    private TypedCachedEntry receiver;
    private ReferenceType declaringType;
    private Field field;
    final ExpressionEvaluator2 evaluator;

    FieldExpression(ExpressionEvaluator2 evaluator, TypedCachedEntry receiver, ReferenceType declaringType,
            Field field, String name, TokenRange range, FieldFinder marker) {
        super(evaluator, name, range);
        this.evaluator = evaluator;
        this.receiver = receiver;
        this.declaringType = declaringType;
        this.field = field;
        // The type is fixed at construction; computeCacheable and resolveChild read it.
        setType(evaluator.fieldType(field));
    }

    public boolean isExpandable() {
        // Only final fields can be expanded.
        return field.isFinal();
    }

    public ValueSetter2 resolveChild(boolean withValue) throws EvaluationException {
        // The receiver is evaluated only for its side effects. Its value is discarded and the
        // field is read statically.
        if (receiver != null) {
            receiver.getValue();
        }
        FieldSetter setter = new FieldSetter(evaluator, declaringType, field);
        if (withValue) {
            // Read with no object, as a static field is; the value is wrapped to the field's
            // declared type.
            Value value = evaluator.getStaticValue(declaringType, field, null);
            setter.delegate = evaluator.wrapValue(value, getType());
        }
        return setter;
    }

    /** A final field of primitive or String type holds a constant. */
    public boolean computeCacheable() {
        // A field reached through a receiver is never cached, because the receiver must run on
        // every evaluation.
        if (receiver != null || !field.isFinal()) {
            return false;
        }
        Type type = getType();
        // A final int or final String qualifies; a final field of any other reference type does
        // not.
        return type instanceof PrimitiveType || evaluator.isStringType(type);
    }
}
