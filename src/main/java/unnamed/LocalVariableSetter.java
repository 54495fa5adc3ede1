/*
 * Assigns a new value to a local variable in the evaluator's current stack frame through JDI. If
 * the variable's class is not loaded yet, it asks the evaluator to load that class and retries the
 * assignment once. Remaining JDI failures are mapped onto the messages table: problems with the
 * VM's state become ConfigParseException, and all others become InternalError.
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

class LocalVariableSetter extends ValueSetter {
    final ExpressionEvaluator evaluator;
    private LocalVariable variable;
    
    /**
     * Indexed by the catch clauses in setValue. Entries are decoded once at class load, so
     * reordering them changes which message each failure reports.
     */
    private static String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),

    };

    LocalVariableSetter(ExpressionEvaluator aEvaluatorX, LocalVariable localVariable)
    {
        // Passes null for the ValueSetter's second argument; the target here is the variable
        // field.
        super(aEvaluatorX, null);
        evaluator = aEvaluatorX;
        variable = localVariable;
    }
    
    @Override
    public void setValue(Value aValue) throws EvalException2,  ConfigParseException
    {
        // Fetched on every call rather than cached, since a JDI StackFrame becomes invalid once
        // its thread resumes.
        StackFrame arbitraryVariable = evaluator.frameContext.getFrame();
        
        // The outer try covers both the first attempt and the retry. ObjectCollected,
        // VMDisconnected and VMOutOfMemory exceptions map to messages 2, 4 and 3.
        try {
            try {
                arbitraryVariable.setValue(variable, aValue);
            }
            catch (ClassNotLoadedException cnl) {
                //load the variable's type, then try the assignment again
                evaluator.ensureClassLoaded(SafeJdi.localVariableTypeName(variable));
                // Only one retry is made. A second ClassNotLoadedException falls through to the
                // outer handler and becomes InternalError with messages[1].
                arbitraryVariable.setValue(variable, aValue);
            }
        } catch (IllegalArgumentException iae) {
            throw new InternalError(messages[7]);
        } catch (ObjectCollectedException oce){
            throw new ConfigParseException(messages[2]);
        } catch (VMDisconnectedException vmde) {
            throw new ConfigParseException(messages[4]);
        } catch (VMOutOfMemoryException oome) {
            throw new ConfigParseException(messages[3]);
        } catch (InvalidTypeException ite) {
            throw new InternalError(messages[0]);
        } catch (ClassNotLoadedException cnle) {
            throw new InternalError(messages[1]);
        } catch (InvalidStackFrameException isfe) {
            throw new InternalError(messages[6]);
        } catch (VMCannotBeModifiedException vmcbme) {
            throw new InternalError(messages[5]);
        }
        
        
    }
    
        private static char[] toXorChars(String str)
    {
        char [] chars = str.toCharArray();
        // A one-character input is XORed with 116 first.
        if(chars.length == 1)
            chars[0] ^= 116;
        return chars;
    }
    
    private static String decodeString(char[] chars)
    {
        // XORs each position with a key chosen by index mod 5, then interns the result.
        for(int i = 0, length; i < (length = chars.length); i++)
        {
            int key;
            switch(i%5)
            {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
