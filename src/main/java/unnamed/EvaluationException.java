/*
 * Exception for expression evaluation against a debuggee over JDI, holding either a plain message
 * or a remote object wrapped in an ObjectValue. With a holder, getMessage finds a method on the
 * object's class in the target VM, invokes it through the evaluator and turns the returned remote
 * string into a local one; describe adds the runtime type name in front. The string table is
 * filled once at class load by passing each literal through toXorChars and then xorDecode.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StringReference;

public class EvaluationException extends Exception
{
    /**
     * Null when the exception was built from a plain message; getMessage and describe both branch
     * on it.
     */
    private ObjectValue holder;
    private String emessage;
    
    /**
     * Used only by getMessage to look up and invoke the message method inside the target VM.
     */
    final ExpressionEvaluator2 evaluator;
    
    private static String[] strings = { xorDecode(
    		toXorChars("")),
    		xorDecode(
    		    		toXorChars("")),
    		xorDecode(
    		    		toXorChars("")),
    		xorDecode(
    		    		toXorChars("")),
    		xorDecode(
    		    		toXorChars("")),
    		xorDecode(
    		    		toXorChars("")) };

    public EvaluationException(ExpressionEvaluator2 evaluator, ObjectValue holder)
    {
        // The superclass message is a fixed prefix plus the holder's type name; emessage stays
        // null, so getMessage has to go through the remote call.
        super(strings[2]
        	+ ExpressionEvaluator2
        			.displayTypeName(holder.getType()));

		this.evaluator = evaluator;
		this.holder = holder;
    }
    
    public EvaluationException(ExpressionEvaluator2 evaluator, String message)
    {
        super(message);
		this.evaluator = evaluator;
        emessage = message;
    }
    
    @Override
    public String getMessage()
    {
        if (holder == null) {
            return emessage;
        }
        
        try
        {
            // The holder's type is cast to ClassType, so a holder of any other type raises
            // ClassCastException, which the catch below does not take.
            Method method = evaluator.findConcreteMethod(
            		(ClassType)holder.getType(),
                    strings[4],
                    strings[3]);

            // Runs the found method inside the target VM on the held object, passing
            // ExpressionEvaluator2.classTypeNames; an EvaluationException from the lookup or from
            // this call yields the fixed fallback string instead.
            StringReference err = (StringReference)ExpressionEvaluator2
            		.invokeMethod(evaluator,
            				method,
                    		ExpressionEvaluator2.classTypeNames,
                    		ObjectValue.getObjectReference(holder),
                    		false);

            // A null remote string gives a null message, which describe then leaves off.
            if (err == null) {
                return null;
            }
            return ExpressionEvaluator2.stringValueOf(evaluator, err);
        } catch(EvaluationException ignored)
        {
        }
        return strings[5];
    }
    
    public String describe()
    {
        // Without a holder this is the message alone; with one it is a prefix, the held value's
        // runtime type and, only if the message is not null, a separator and the message.
        String msg = getMessage();
        if (holder == null) {
            return msg;
        }

        return strings[0]
        		+ ExpressionEvaluator2
				.displayTypeName(SafeJdi
				.valueType(holder.getValue()))
        		+ (msg == null ? "" : strings[1] + msg);
    }
    
    public ObjectValue getObjectValue()
    {
        return holder;
    }

    public ObjectReference getObjectReference()
    {
        if (holder == null) return null;
		return ObjectValue.getObjectReference(holder);
    }
    
    private static char[] toXorChars(String data)
    {
    	char[] mess = data.toCharArray();

    	// A one-character input has its only char XORed with 8 before xorDecode runs; longer
    	// inputs pass through unchanged.
    	if (mess.length == 1)
    	{
    		mess[0] ^= 8;
    	}

    	return mess;
    }
    
    private static String xorDecode(char[] data)
    {
    	int len = data.length;

    	// Each char is XORed in place with a key chosen by its index mod 5, so indexes 0, 5 and 10
    	// share one key and index 7 uses the case-2 key; the result is interned, so equal strings
    	// share one instance.
    	for (int i = 0; i < len; i++)
    	{
    		int key;

    		switch (i % 5)
    		{
    			case 0:
    				key = 36;
    				break;
    			case 1:
    				key = 113;
    				break;
    			case 2:
    				key = 116;
    				break;
    			case 3:
    				key = 2;
    				break;
    			default:
    				key = 8;
    				break;
    		}

    		data[i] ^= key;
    	}

    	return new String(data).intern();
    }
}
