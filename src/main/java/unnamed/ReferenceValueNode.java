/*
 * Evaluates to a TypedValue2 flag telling whether another entry's current value is non-null and
 * can be assigned to a given reference type. The result type is a primitive type looked up by a
 * fixed name computed at class load. The entry reports itself as not cacheable, and each
 * computation reads the source entry's value again.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Value;

public final class ReferenceValueNode extends TypedCachedEntry {
    private ReferenceType referenceType;
    private TypedCachedEntry sourceNode;
    final ExpressionEvaluator2 evaluator;
    /**
     * Filled by the static initializer; the constructor reads it, which works because class
     * initialization finishes before any instance is made.
     */
    private static String strings;

    private ReferenceValueNode(ExpressionEvaluator2 evaluator, ReferenceType referenceType, TypedCachedEntry sourceNode, TokenRange location) {
        super(evaluator, location);
        this.evaluator = evaluator;
        this.referenceType = referenceType;
        this.sourceNode = sourceNode;
        this.setType(evaluator.primitiveTypeOf(strings));
        this.setFlag(true);
    }

    @Override
    public boolean computeCacheable() {
        // Reports this entry as never cacheable.
        return false;
    }

    @Override
    public TypedValue computeValue() throws EvaluationException {
        TypedValue typedValue = this.sourceNode.getValue();
        // A source value that is an ObjectCreator2 gives false without any type check.
        if(typedValue instanceof ObjectCreator2) {
            return new TypedValue2(this.evaluator, false);
        } else {
            Value value = typedValue.getValue();
            // A null value gives false; otherwise the value's runtime type is tested for
            // assignability to referenceType, with false and null as the extra arguments.
            return new TypedValue2(this.evaluator, value != null && ExpressionEvaluator2.isAssignable(this.evaluator, this.referenceType, SafeJdi.valueType(value), false, null));
        }
    }

    /**
     * Non-private route to the private constructor; its last argument is never used.
     */
    ReferenceValueNode(ExpressionEvaluator2 evaluator, ReferenceType referenceType, TypedCachedEntry sourceNode, TokenRange location, FieldFinder unused) {
        this(evaluator, referenceType, sourceNode, location);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input is XORed here and then again in decodeString, so the two steps
        // only make sense together.
        if(chars.length == 1) {
            char[] buffer = chars;
            buffer[0] = (char)(buffer[0] ^ 89);
        }

        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-character key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        for(int i = 0; length > i; ++i) {
            char[] target = buffer;
            int index = i;
            char current = buffer[i];
            byte key;
            // The key is picked by position modulo 5, so the pattern repeats every five
            // characters; the array is changed in place.
            switch(i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 89;
            }

            target[index] = (char)(current ^ key);
        }

        // Interning makes equal results share one String instance.
        return (new String(buffer)).intern();
    }

    static {
        strings = decodeString(decodeChars(""));
    }
}
