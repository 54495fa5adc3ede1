/*
 * A ValueSetter that refuses every assignment: assign ignores the value and always throws a
 * ConfigParseException whose text puts the message given at construction between two fixed
 * fragments from strings.
 */
package unnamed;

import com.sun.jdi.Value;

class AssignmentBlocker extends ValueSetter
{
    private String message;
    final ExpressionEvaluator evaluator;

    AssignmentBlocker(ExpressionEvaluator expressionevaluator, String s)
    {
        super(expressionevaluator, null);
        evaluator = expressionevaluator;
        message = s;
    }

    @Override
    public void assign(Value value) throws EvalException2, ConfigParseException
    {
        throw new ConfigParseException(strings[1] + message + strings[0]);
    }

    /**
     * stringToChars and charsToString build those fixed fragments once, when the class loads.
     */
    private static char[] stringToChars(String s)
    {
		char chars[] = s.toCharArray();
		if (chars.length == 1) chars[0] ^= 31;
		return chars;
    }

    private static String charsToString(char chars[])
    {
		int length = chars.length;
		char result[] = chars;
		for (int j = 0; j < length; j++)
			result[j] ^= (j % 5) == 0 ? 111 : (j % 5) == 1 ? 4 : (j % 5) == 2 ? 81 : (j % 5) == 3 ? 76 : 31;
		return (new String(result)).intern();
    }
    private static String strings[] = {
        charsToString(stringToChars("")), 
        charsToString(stringToChars(""))
    };

}
