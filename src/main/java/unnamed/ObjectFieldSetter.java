/*
 * Assigns a value to a static field through JDI's ClassType.setValue. If the field's type is not
 * loaded in the target VM, the evaluator loads it and the assignment is retried once. A collected
 * object, a disconnected VM or an out-of-memory VM becomes a ConfigParseException with one of
 * three stored messages. The other JDI failures end in InternalError.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

class ObjectFieldSetter extends ValueSetter {
    private ReferenceType referenceType;
    private Field field;
    final ExpressionEvaluator evaluator;

    ObjectFieldSetter(ExpressionEvaluator evaluator, ReferenceType referenceType, Field field) {
        // Null goes to ValueSetter; the field and its declaring type are kept in this class's own
        // fields instead.
        super(evaluator, null);
        this.evaluator = evaluator;
        this.referenceType = referenceType;
        this.field = field;
    }

    @Override
    public void setValue(Value value) throws EvalException2, ConfigParseException {
        // The reference type must be a ClassType, because no catch below handles a
        // ClassCastException.
        try {
            // A ClassNotLoadedException thrown by the retry escapes the inner catch and ends in
            // the InternalError branch.
            try {
                ((ClassType) referenceType).setValue(field, value);
            } catch (ClassNotLoadedException e) {
                // Load the field's type in the target VM, then retry once.
                evaluator.ensureClassLoaded(SafeJdi.getTypeName(field));
                ((ClassType) referenceType).setValue(field, value);
            }
        } catch (ObjectCollectedException e) {
            // The messages are indexed out of order: 0 for a collected object, 2 for a
            // disconnected VM and 1 for out of memory.
            throw new ConfigParseException(errorMessages[0]);
        } catch (VMDisconnectedException e) {
            throw new ConfigParseException(errorMessages[2]);
        } catch (VMOutOfMemoryException e) {
            throw new ConfigParseException(errorMessages[1]);
        } catch (IllegalArgumentException | InvalidTypeException | ClassNotLoadedException | VMCannotBeModifiedException e) {
            throw new InternalError("");
        }
    }

    /**
     * Only a one-character string is changed here, by XOR with 15.
     */
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 15;
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask picked by index mod 5 and interns the result.
     */
    private static String xorToString(char[] buffer) {
        int length = buffer.length;
        for (int i = 0; length > i; i++) {
            char ch = buffer[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 18;
                    break;
                default:
                    mask = 15;
                    break;
            }
            buffer[i] = (char) (ch ^ mask);
        }
        return new String(buffer).intern();
    }

    /**
     * Three messages built at class load and picked by index in setValue.
     */
    private static String[] errorMessages = new String[]{xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars(""))};
}
