/*
 * Represents a reference to a JDI field inside an evaluated expression. On resolution it evaluates
 * an optional fallback evaluator first, then builds an ObjectFieldSetter for the declaring type
 * and field. When asked, it also reads the current value through the owning ExpressionEvaluator
 * and converts it to the variable's type. A field counts as constant only when it is final and is
 * either primitive or of one specific type name.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

final class FieldVariable extends VariableBase {

    private FieldVariable(ExpressionEvaluator evaluator, Evaluator fallback, ReferenceType declaringType, Field field, String name, 
            Node3 node)
    throws CompileException, ConfigParseException
    {
        super(evaluator, name, node);
        owner = evaluator;
        this.fallback = fallback;
        this.declaringType = declaringType;
        this.field = field;
        // The variable's type is taken once, at construction, from the evaluator's view of the
        // field's type.
        setType(evaluator.getFieldType(this.field));
    }

    @Override
    public boolean isFinalField()
    {
        return field.isFinal();
    }

    @Override
    public ValueSetter resolveValue(boolean withValue)
    throws EvalException2, ConfigParseException
    {
        // The fallback is evaluated for its effects before the setter is built; whatever it
        // returns is not kept here.
        if(fallback != null)
            fallback.evaluate();
        ObjectFieldSetter setter = new ObjectFieldSetter(owner, declaringType, field);
        // The value is read and converted only when withValue is set, so a setter-only resolution
        // does no read.
        if(withValue)
        {
            Value value = ExpressionEvaluator.access$400(owner, declaringType, field, null);
            setter.setValue(ExpressionEvaluator.access$500(owner, value, getType()));
        }
        return setter;
    }

    @Override
    public boolean isConstant()
    throws ConfigParseException
    {
        if(!field.isFinal())
            return false;
        Type type = owner.getFieldType(field);
        if(type instanceof PrimitiveType)
            return true;
        // A non-primitive final field counts as constant only when the evaluator's name for its
        // type equals expectedTypeName exactly.
        return ExpressionEvaluator.access$600(owner, type).equals(expectedTypeName);
    }

    FieldVariable(ExpressionEvaluator evaluator, Evaluator fallback, ReferenceType declaringType, Field field, String name, Node3 node, Marker marker)
    throws CompileException, ConfigParseException
    {
        this(evaluator, fallback, declaringType, field, name, node);
    }

    

    final ExpressionEvaluator owner;
    private Evaluator fallback;
    private ReferenceType declaringType;
    private Field field;
    private static String expectedTypeName = fromXorChars(toXorChars(""));

    

    private static char[] toXorChars(String s)
    {
        char xor[] = s.toCharArray();
        if(xor.length == 1)
            xor[0] ^= 29;
        return xor;
    }

    private static String fromXorChars(char xor[])
    {
        byte key[] = {
            72, 10, 60, 125, 29
        };
        for(int i = 0; i < xor.length; i++)
            xor[i] ^= key[i % key.length];

        return (new String(xor)).intern();
    }
}
