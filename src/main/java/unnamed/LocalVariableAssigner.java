/*
 * Assigns a JDI Value to a variable found by name in the evaluator's mapC table. An unknown name
 * raises a ConfigParseException. A state that isStale reports, and whose value is not a
 * VoidValue2, is refused with an EvalException2 whose message depends on the element kind. Any
 * other state receives the new value.
 */
package unnamed;

import com.sun.jdi.Value;

class LocalVariableAssigner extends ValueSetter
{

    final ExpressionEvaluator owner;
    private String name;
	private static String[] strings = {
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
		decodeString(decodeChars(""))
	};

    LocalVariableAssigner(ExpressionEvaluator evaluator, String name)
    {
        // null goes to the superclass; the variable is located by name in assignValue instead.
        super(evaluator, null);
        owner = evaluator;
        this.name = name;
    }

    @Override
    public void assignValue(Value value)
        throws EvalException2, ConfigParseException
    {
        EvaluationState state = (EvaluationState)owner.mapC.get(name);
        if(state == null)
            throw new ConfigParseException(strings[5] + name + strings[6]);
        // Both tests must hold to refuse the assignment; a stale state whose value is a VoidValue2
        // is still overwritten.
        if(EvaluationState.isStale(state) && !(EvaluationState.getValue(state) instanceof VoidValue2))
        {
            // MULTI_CATCH and TRY_RES each get their own message prefix, and every other kind
            // shares a third; the name is always placed between two entries of the strings table.
            if(EvaluationState.getKind(state) == ElementKind.MULTI_CATCH)
                throw new EvalException2(owner, ExpressionEvaluator.describeError(owner, strings[4], strings[3] + name + strings[1]));
            if(EvaluationState.getKind(state) == ElementKind.TRY_RES)
                throw new EvalException2(owner, ExpressionEvaluator.describeError(owner, strings[4], strings[7] + name + strings[1]));
            else
                throw new EvalException2(owner, ExpressionEvaluator.describeError(owner, strings[4], strings[0] + name + strings[2]));
        } else
        {
            EvaluationState.setValue(state, value);
            return;
        }
    }
    private static char[] decodeChars(String s) {
       char[] ac = s.toCharArray();
       if(ac.length == 1)
           ac[0] = (char)(ac[0] ^ 0x54);
       return ac;
   }

   /**
    * Each character is XORed with a key character picked by its index % 5, and the result is
    * interned.
    */
   private static String decodeString(char[] ac) {
       char c = '\0';
       int i;
       for(i = ac.length; i > 0; i--) {
           char c1 = ac[c];
           char c2;
           switch(c % 5) {
           case 0:
               c2 = 'z';
               break;
           case 1:
               c2 = '\037';
               break;
           case 2:
               c2 = 'x';
               break;
           case 3:
               c2 = '@';
               break;
           default:
               c2 = 'T';
               break;
           }
           ac[c] = (char)(c1 ^ c2);
           c++;
       }
       return (new String(ac)).intern();
   }

}
