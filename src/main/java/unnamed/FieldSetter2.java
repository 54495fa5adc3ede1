/*
 * Writes a value into one field of a target-VM object through JDI and turns JDI failures into the
 * evaluator's exceptions. A null object reference raises EvalException2, and a field type that is
 * not yet loaded is loaded before the write is retried once. Lost-object, disconnect and
 * out-of-memory failures become ConfigParseException carrying one of three messages built in the
 * static block.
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

class FieldSetter2 extends ValueSetter
{
    private static String[] messages;
    final ExpressionEvaluator evaluator;
    private ObjectValue2 objectRef;
    private Field field;
    
    FieldSetter2(final ExpressionEvaluator evaluator, final ObjectValue2 objectRef, final Field field) {
        super(evaluator, null);
        this.evaluator = evaluator;
        this.objectRef = objectRef;
        this.field = field;
    }
    
    @Override
    public void set(final Value value) throws EvalException2, ConfigParseException {
        // Checked first, so a null receiver reports the evaluator's null mirror instead of
        // reaching setValue.
        if (ObjectValue2.referenceOf(this.objectRef) == null) {
            throw new EvalException2(this.evaluator, this.evaluator.newNullMirror());
        }
        try {
            try {
                ObjectValue2.referenceOf(this.objectRef).setValue(this.field, value);
            }
            catch (ClassNotLoadedException e) {
                // load the field's type in the target VM, then retry once
                this.evaluator.ensureClassLoaded(SafeJdi.fieldTypeName(this.field));
                // If this second attempt also throws ClassNotLoadedException, it falls to the
                // outer catch below and becomes an InternalError.
                ObjectValue2.referenceOf(this.objectRef).setValue(this.field, value);
            }
        }
        catch (ObjectCollectedException e) {
            // Message indexes: a collected object uses 2, a disconnect 0 and out of memory 1.
            throw new ConfigParseException(FieldSetter2.messages[2]);
        }
        catch (VMDisconnectedException e) {
            throw new ConfigParseException(FieldSetter2.messages[0]);
        }
        catch (VMOutOfMemoryException e) {
            throw new ConfigParseException(FieldSetter2.messages[1]);
        }
        catch (IllegalArgumentException e) {
            // Argument, type, unloaded-class and unmodifiable-VM failures are all rethrown as
            // InternalError instead of a checked exception.
            throw new InternalError("");
        }
        catch (InvalidTypeException e) {
            throw new InternalError("");
        }
        catch (ClassNotLoadedException e) {
            throw new InternalError("");
        }
        catch (VMCannotBeModifiedException e) {
            throw new InternalError("");
        }
    }
    static {
        // Each message goes through stringToChars and then charsToString, so the table is filled
        // once at class initialization, before any set call can read it.
        FieldSetter2.messages = new String[] { charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")) };
    }
    /**
     * Only a one-character input is changed, with its character XORed with 'Z'; longer or empty
     * inputs come back as the plain char array.
     */
    private static char[] stringToChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'Z';
        }
        return chars;
    }
    /**
     * XORs each char with a key chosen by its position modulo 5. For example, position 7 gives 7 %
     * 5 = 2 and key 'Z', and positions 4, 9 and 14 fall to the default case. The result is
     * interned, so equal outputs share one String instance.
     */
    private static String charsToString(final char[] chars) {
        int len;
        for (int length = chars.length, i = 0; length > (len = i); ++i) {
            final char ch = chars[i];
            int key = 0;
            keySelection:
            {
                switch (len % 5) {
                    case 0: {
                        key = '6';
                        break keySelection;
                    }
                    case 1: {
                        key = 'W';
                        break keySelection;
                    }
                    case 2: {
                        key = 'Z';
                        break keySelection;
                    }
                    case 3: {
                        key = 'C';
                        break keySelection;
                    }
                    default: {
                        key = 'Z';
                        break keySelection;
                    }
                }
            }
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
