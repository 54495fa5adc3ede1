/*
 * Assigns a value by storing it in the evaluator's results under the key given at construction,
 * not in a field of the target VM.
 */
package unnamed;

import com.sun.jdi.Value;

class MapFieldSetter extends ValueSetter2
	{
	final ExpressionEvaluator2 evaluator;
	private String key;

	MapFieldSetter(ExpressionEvaluator2 evaluator, String key)
	  {
		super(evaluator);
		this.evaluator = evaluator;
		this.key = key;
	  }

	public void setValue2(Value value) throws EvaluationException
		{
		this.evaluator.results.put(this.key, value);
		}
	}
