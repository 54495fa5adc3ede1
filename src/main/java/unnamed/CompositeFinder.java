/*
 * Evaluates child expressions in list order and yields the first non-null component one of them
 * builds, or null when the list is null or empty or every child yields null. When guarded, a scope
 * is pushed before the search and popped in a finally block. The pop therefore happens on every
 * return and on any exception. Before each child the evaluator's abort flag is checked, and a set
 * flag raises an EvaluationException.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class CompositeFinder
	extends Expression2
{
	private List children;
	private boolean guarded;

	public CompositeFinder(ExpressionEvaluator2 evaluator, List children, boolean guarded)
	{
		super(evaluator);
		this.evaluator = evaluator;
		this.children = children;
		this.guarded = guarded;
	}

	@Override
	public ScopedRobComponent build() throws EvaluationException
	{
		if (guarded) {
			evaluator.pushScope();
		}
		try {
			// A null list still passes through the finally block, so a pushed scope is popped.
			if (children == null) {
				return null;
			}
			// Returns the first non-null result of the children.
			for (Iterator it = children.iterator(); it.hasNext(); ) {
				Expression2 child = (Expression2)it.next();
				if (evaluator.abortCheck.isAborted()) {
					throw new EvaluationException(evaluator, errorMessage);
				}
				ScopedRobComponent result = child.build();
				if (result != null) {
					return result;
				}
			}
			return null;
		}
		finally {
			if (guarded) {
				evaluator.popScope();
			}
		}
	}

final ExpressionEvaluator2 evaluator;

private static String errorMessage = decode(toChars(new String("")));
// String constant decoding.
private static char[] toChars(String s) {char[] chars = s.toCharArray(); if (chars.length != 1) { return chars; } chars[0] ^= 0x5B; return chars;} private static String decode(char[] chars) {for (int scrambleIndex = 0, i = chars.length; i > scrambleIndex; ++scrambleIndex) {switch(scrambleIndex % 5) {case 0: chars[scrambleIndex] ^= 0x53; break;case 1: chars[scrambleIndex] ^= 0x3F; break;case 2: chars[scrambleIndex] ^= 0x62; break;case 3: chars[scrambleIndex] ^= 0x5C; break;default: chars[scrambleIndex] ^= 0x5B;}}return (new String(chars)).intern();}
}
