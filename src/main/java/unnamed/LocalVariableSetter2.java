/*
 * Assigns a value to one local variable in the evaluator's current stack frame through JDI. If the
 * variable's type isn't loaded yet, it notifies the evaluator's thread with the type name and
 * tries once more. Each JDI failure is turned into an EvaluationException or an
 * InvalidValueException whose text comes from the message table.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.StackFrame;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

class LocalVariableSetter2 extends ValueSetter2 {
    final ExpressionEvaluator2 evaluator;

    private LocalVariable variable;

    LocalVariableSetter2(ExpressionEvaluator2 evaluator, LocalVariable variable) {
        super(evaluator);
        this.evaluator = evaluator;
        this.variable = variable;
    }

    public void setValue2(Value value)
            throws EvaluationException {
        // The frame is fetched once before the try block, so both attempts write to the same frame
        // and a failure here is not mapped.
        StackFrame frame = this.evaluator.evalContext.getFrame();
        try {
            try {
                frame.setValue(this.variable, value);
            } catch (ClassNotLoadedException ex) {
                this.evaluator.notifyThread(SafeJdi.localVariableTypeName(variable));
                frame.setValue(this.variable, value);
            }
        } catch (ObjectCollectedException e) {
            throw new EvaluationException(this.evaluator, messages[6]);
        } catch (VMDisconnectedException e) {
            throw new EvaluationException(this.evaluator, messages[4]);
        } catch (VMOutOfMemoryException e) {
            throw new EvaluationException(this.evaluator, messages[3]);
        } catch (IllegalArgumentException e) {
            throw new InvalidValueException(messages[0]);
        } catch (InvalidTypeException e) {
            throw new InvalidValueException(messages[2]);
        } catch (ClassNotLoadedException e) {
            throw new InvalidValueException(messages[5]);
        } catch (InvalidStackFrameException e) {
            throw new InvalidValueException(messages[1]);
        } catch (VMCannotBeModifiedException e) {
            throw new InvalidValueException(messages[7]);
        }

    }

    /**
     * Message table indexed by the catch blocks above; each entry is built once, at class load,
     * through the two helpers below.
     */
    private static String[] messages = new String[]{
        decodeString(decodeChars("")), // 0
        decodeString(decodeChars("")), // 1
        decodeString(decodeChars("")), // 2
        decodeString(decodeChars("")), // 3
        decodeString(decodeChars("")), // 4
        decodeString(decodeChars("")), // 5
        decodeString(decodeChars("")), // 6
        decodeString(decodeChars("")) // 7
    };

    /**
     * Returns the chars of s; only a one-char input is XORed here with a fixed constant, and
     * longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 0x5d;
        }
        return c;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5, so the keys repeat every
     * five chars, and returns the interned string.
     */
    private static String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            char k;
            switch (i % 5) {
                case 0:
                    k = 93;
                    break;
                case 1:
                    k = 57;
                    break;
                case 2:
                    k = 110;
                    break;
                case 3:
                    k = 49;
                    break;
                default:
                    k = 93;
            }
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c).intern();
    }
}
