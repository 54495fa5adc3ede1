/*
 * Writes a value into one field of an object in the debugged JVM through JDI and turns JDI
 * failures into the evaluator's exceptions. The object reference is fetched from the ObjectValue
 * holder at each use, and a null reference is reported as a null-dereference error. The three
 * message texts are built at class load by a per-character XOR routine.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

class FieldSetter3 extends ValueSetter2 {
    private ObjectValue holder;
    private Field field;
    final ExpressionEvaluator2 evaluator;

    /**
     * Index 0 is used for a collected object, 1 for a disconnected VM and 2 for a VM out of
     * memory.
     */
    private static String[] messages;

    FieldSetter3(ExpressionEvaluator2 evaluator, ObjectValue holder, Field field) {
        super(evaluator);
        this.evaluator = evaluator;
        this.holder = holder;
        this.field = field;
    }

    @Override
    public void setValue2(Value value) throws EvaluationException {
        // A null reference raises an EvaluationException carrying the evaluator's null value, not
        // a message, before any JDI call is made.
        if (ObjectValue.getObjectReference(this.holder) == null) {
            throw new EvaluationException(this.evaluator, this.evaluator.createNullValue());
        } else {
            // Failures of the target VM itself (object collected, disconnected, out of memory)
            // become EvaluationException with a message. Argument and type mismatches, and a VM
            // that cannot be modified, become InvalidValueException.
            try {
                // On a first ClassNotLoadedException, notifyThread receives the field's type name
                // and the write is retried once. A second ClassNotLoadedException escapes this
                // inner try and is reported by the outer handler as an invalid value.
                try {
                    ObjectValue.getObjectReference(this.holder).setValue(this.field, value);
                } catch (ClassNotLoadedException e) {
                    this.evaluator.notifyThread(SafeJdi.fieldTypeName(this.field));
                    ObjectValue.getObjectReference(this.holder).setValue(this.field, value);
                }

            } catch (ObjectCollectedException e) {
                throw new EvaluationException(this.evaluator, messages[0]);
            } catch (VMDisconnectedException e) {
                throw new EvaluationException(this.evaluator, messages[1]);
            } catch (VMOutOfMemoryException e) {
                throw new EvaluationException(this.evaluator, messages[2]);
            } catch (IllegalArgumentException e) {
                throw new InvalidValueException("");
            } catch (InvalidTypeException e) {
                throw new InvalidValueException("");
            } catch (ClassNotLoadedException e) {
                throw new InvalidValueException("");
            } catch (VMCannotBeModifiedException e) {
                throw new InvalidValueException("");
            }
        }
    }

    static {
        messages = new String[]{
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars(""))
        };
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 7;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then interns the
     * result. A one-char input was already XORed once in xorChars.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 85; break;
                case 1: key = 62; break;
                case 2: key = 114; break;
                case 3: key = 30; break;
                default: key = 7; break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}
