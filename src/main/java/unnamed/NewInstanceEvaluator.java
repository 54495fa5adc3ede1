/*
 * Builds a checked node for an operand that must be assignable to one class whose name is fixed
 * when the class loads. buildNode loads that class, resolves the wrapped child expression and
 * checks assignability. On failure it throws an incompatible-type error; otherwise the operand is
 * wrapped in a CheckedOperandNode.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

class NewInstanceEvaluator implements NodeBuilder {
    final ExpressionEvaluator evaluator;
    private static String className = xorDecode(toXorChars(""));

    NewInstanceEvaluator(ExpressionEvaluator evaluator) throws ExpressionException, EvaluationException {
        this.evaluator = evaluator;
    }

    public DelegatingNode buildNode(Node3 expr, ExpressionEvaluator evaluator) throws ExpressionException, EvaluationException {
        WrappedNode wrapped = (WrappedNode) expr;
        // Class loading, the type checks and the error all use the stored evaluator; the evaluator
        // passed as a parameter is only handed to resolveExpression.
        ReferenceType type = this.evaluator.loadClass(className, null, true);
        ExpressionValue opValue = this.evaluator.resolveExpression(wrapped.getChild(), evaluator);
        Type opType = opValue.getType();
        
        // The operand's type must be assignable to the loaded class; the error names the operand's
        // type and the fixed class name.
        if (!this.evaluator.isAssignable(type, opType, false, null)) {
            throw this.evaluator.incompatibleTypeError(this.evaluator.getTypeName(opType), className, opValue);
        }
        
        return new CheckedOperandNode(this.evaluator, wrapped.getExpression(), opValue, expr, null);
    }

    /**
     * A one-character input has that character XORed with 9; other inputs come back as an
     * unchanged copy.
     */
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 9);
        }
        return chars;
    }

    /**
     * Each char i is XORed in place with key[i % 5] and the result is interned, so a one-char
     * input is XORed with 9 and then 0x3c.
     */
    private static String xorDecode(char[] encoded) {
        int keyInts[] = {0x3c, 0x1f, 0x3b, 0x61, 0x09};
        char[] decoded = encoded;
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] ^= keyInts[i % 5];
        }
        return new String(decoded).intern();
    }
}
