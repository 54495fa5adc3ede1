/*
 * Stands for an array element in a debugger expression, read through JDI. Its type is the
 * component type of the array operand, set once at construction. resolveChild builds an
 * ArrayElementSetter for the evaluated array and index. It reads the element's current value only
 * when asked, and only then checks the operands. computeCacheable returns false and isExpandable
 * returns false.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Value;

/**
 * An array element, array[index]: read it or assign to it.
 */
public class AssignExpr extends ExpressionSource {
    private TypedCachedEntry array;
    private TypedCachedEntry index;
    final ExpressionEvaluator2 evaluator;

    AssignExpr(ExpressionEvaluator2 evaluator, TypedCachedEntry array, TypedCachedEntry index, TokenRange range,
            FieldFinder marker) {
        super(evaluator, null, range);
        this.evaluator = evaluator;
        this.array = array;
        this.index = index;
        // The cast assumes the array operand's type is a JDI ArrayType.
        setType(evaluator.getComponentType((ArrayType)array.getType(), range));
    }

    public boolean isExpandable() {
        return false;
    }

    public ValueSetter2 resolveChild(boolean withValue) throws EvaluationException {
        ObjectReference arrayRef = ObjectValue.getObjectReference((ObjectValue)array.getValue());
        // The index value is unboxed first, so a boxed index becomes a plain int.
        int i = IntConstant.intValue(evaluator.getUnboxedValue(index.getValue()).createIntConstant());
        ArrayElementSetter setter = new ArrayElementSetter(evaluator, (ArrayReference)arrayRef, i);
        // With withValue false the setter is returned without any null or bounds check.
        if (withValue) {
            if (arrayRef == null) {
                // A null array fails with the evaluator's null value as the exception's value.
                throw new EvaluationException(evaluator, evaluator.createNullValue());
            }
            // On an array of length 3, index -1 or 3 fails, and the index is carried as an integer
            // value.
            if (i < 0 || i >= SafeJdi.arrayLength((ArrayReference)arrayRef)) {
                throw new EvaluationException(evaluator, evaluator.newIntegerValue(i));
            }
            Value value = SafeJdi.arrayValue((ArrayReference)arrayRef, i);
            // The element just read is wrapped with this expression's element type and kept as the
            // setter's delegate.
            setter.delegate = evaluator.wrapValue(value, getType());
        }
        return setter;
    }

    public boolean computeCacheable() {
        return false;
    }
}
