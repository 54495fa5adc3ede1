/*
 * Wraps a target-VM object reference as a typed value and renders it as text. describe() asks the
 * evaluator for the text of string references and other objects, and uses a fixed table entry when
 * the reference or its description is null. toString() calls describe() and turns an
 * EvaluationException into a message instead of throwing.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

public class ObjectValue extends TypedValue
{
    private ObjectReference objectRef;

    private final ExpressionEvaluator2 evaluator;
    private static String[] strings = new String[2];
    
    static
    {
        String[] string = {
                decodeString(encodeChars("")),
                decodeString(encodeChars(""))
            };
        strings = string;
    }

    public ObjectValue(ExpressionEvaluator2 evaluator, ObjectReference reference, Type jdiType)
    {
        super(evaluator, jdiType);
        this.evaluator = evaluator;
        objectRef = reference;
    }

    @Override
    public Value getValue()
    {
        return objectRef;
    }

    @Override
    public String toString()
    {
        try
        {
            return describe();
        }
        catch (EvaluationException ex)
        {
            return strings[1] + ex.getMessage() + "";
        }
    }

    @Override
    public String describe() throws EvaluationException
    {
        // This check comes before the null test; a null reference fails instanceof, so it still
        // reaches the null branch.
        if (objectRef instanceof StringReference)
        {
            return evaluator.stringValueOf((StringReference)objectRef);
        }

        // Null check.
        if (objectRef == null)
        {
            return strings[0];
        }

        // Ask the evaluator for the description of the object.
        String ret = evaluator.objectToString(objectRef);
        // The evaluator may return null; in that case the same text as for a null reference is
        // used.
        if (ret == null)
        {
            ret = strings[0];
        }
        return ret;
    }
    /**
     * Gives package code the raw reference; the argument must not be null.
     */
    static ObjectReference getObjectReference(ObjectValue value)
    {
        return value.objectRef;
    }

    private static char[] encodeChars(String str) {
      char[] result = str.toCharArray();
      if (result.length == 1) result[0] ^= 0x1C;
      return result;
    }

    private static String decodeString(char[] str) {
      for (int i=0,len=str.length; i<len; ++i) {
        // Each char is XORed with a key picked by its position modulo 5.
        str[i] ^= (i % 5 == 0 ? 0x36 : i % 5 == 1 ? 0x7E : i % 5 == 2 ? 0x40 : i % 5 == 3 ? 0x51 : 0x1C);
      }
      return new String(str).intern();
    }}
