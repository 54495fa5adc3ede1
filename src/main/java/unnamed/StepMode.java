package unnamed;

/** The debugger's ways of stepping, each with its {@link ArrowModeIcon}. */
public enum StepMode
{
	/**
	 * SIZE comes last, so its ordinal equals the number of constants before it.
	 */
	IN, OUT, OVER, RUN_TO_CURSOR, AUTO, SIZE
}
