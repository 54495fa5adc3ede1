/*
 * Writes a value into a static field of a class in the debugged VM through JDI, and turns JDI
 * failures into the evaluator's exceptions. On a first ClassNotLoadedException it calls
 * notifyThread on the evaluator with the field's type name and retries once. A second failure of
 * that kind reaches the outer handler and becomes an InvalidValueException. Lost objects,
 * disconnection and VM memory exhaustion become EvaluationExceptions that carry a label.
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

class FieldSetter extends ValueSetter2 {

    final ExpressionEvaluator2 evaluator;

    /**
     * The type must be a ClassType, because setValue2 casts it there. Any other ReferenceType
     * throws ClassCastException, which none of the handlers catch.
     */
    FieldSetter(ExpressionEvaluator2 eval, ReferenceType referencetype, Field field) {
        super(eval);
        evaluator = eval;
        type = referencetype;
        this.field = field;
    }

    public void setValue2(Value val) throws EvaluationException {
        try {
            try {
                ((ClassType)type).setValue(field, val);
            }
            catch(ClassNotLoadedException e) {
                // The retry below sits inside this catch block, so it is not caught again here. It
                // propagates to the outer catch of ClassNotLoadedException.
                evaluator.notifyThread(SafeJdi.fieldTypeName(field));
                ((ClassType)type).setValue(field, val);
            }
        }
        catch(ObjectCollectedException e) {
            // The label index differs per failure: collected object uses 2, disconnection uses 0
            // and out of memory uses 1.
            throw new EvaluationException(evaluator, labels[2]);
        }
        catch(VMDisconnectedException e) {
            throw new EvaluationException(evaluator, labels[0]);
        }
        catch(VMOutOfMemoryException e) {
            throw new EvaluationException(evaluator, labels[1]);
        }
        catch(IllegalArgumentException e) {
            // The argument, type, class-loading and read-only VM failures all map to the same
            // InvalidValueException message.
            throw new InvalidValueException("");
        }
        catch(InvalidTypeException e) {
            throw new InvalidValueException("");
        }
        catch(ClassNotLoadedException e) {
            throw new InvalidValueException("");
        }
        catch(VMCannotBeModifiedException e) {
            throw new InvalidValueException("");
        }
    }

    /**
     * Only a one-character string has its character XORed with a fixed value. Any other length
     * passes through unchanged.
     */
    private static char[] toChars(String text) {
        char[] arr = text.toCharArray();
        if (arr.length == 1) {
            char first = arr[0];
            first = (char)(first ^ 0x2c);
            arr[0] = first;
        }
        return arr;
    }

    /**
     * Each position is XORed with one of five keys picked by index mod 5, so the key at index 5
     * repeats the one at index 0.
     */
    private static String decode(char[] chars) {
        int i;
        char key;
        int len = chars.length;
        char[] arr = chars;
        for(i=0; len > i; ++i) {
            char[] buf = arr;
            int index = i;
            char ch = buf[index];
            switch(i % 5) {
                case 0: {
                    key = ')';
                    break;
                }
                case 1: {
                    key = 'A';
                    break;
                }
                case 2: {
                    key = '\b';
                    break;
                }
                case 3: {
                    key = 'T';
                    break;
                }
                default: {
                    key = ',';
                }
            }
            buf[index] = (char)(ch ^ key);
        }
        return new String(arr).intern();
    }

    private ReferenceType type;
    private Field field;
    /**
     * All three labels are built once at class initialisation and are read only by index in
     * setValue2.
     */
    private static String labels[] = {
            decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };


}
