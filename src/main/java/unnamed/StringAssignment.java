/*
 * When built, sets the source-file name in the evaluator's frame info to the text given at
 * construction, and returns null as its block result.
 */
package unnamed;

class StringAssignment
	extends AbstractFilter
{
	StringAssignment(ExpressionEvaluator evaluator, String name)
	{
		super(evaluator);
		this.evaluator = evaluator;
		text = name;
	}

	@Override
	public BlockResult build()
		throws InvalidValueException,
			EvaluationException
	{
		FrameInfo.setSourceFile(evaluator.frameInfo, text);
		return null;
	}

final ExpressionEvaluator evaluator;

private String text;
}
