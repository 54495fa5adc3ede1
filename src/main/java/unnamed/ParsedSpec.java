/*
 * Parses a multi-line spec in which the first character of each line selects a field. c, e and h
 * read a level into width, height or anchor; a, f and g read position lists into xValues, yValues
 * or zValues. Parsing stops at the first failing entry with invalid set, keeping the fields read
 * so far.
 */
package unnamed;

class ParsedSpec {
	public int width;
	public int height;
	public Target anchor;
	public int[] xValues;
	public int[] yValues;
	public int[] zValues;
	public boolean invalid;
	
	/**
	 * A null spec leaves anchor NONE, the sizes 0, the arrays null and invalid false.
	 */
	ParsedSpec(String spec) {
		anchor = Target.NONE;
		if (spec == null)
			return;
		int length = spec.length();
		for (int i = 0; i < length; ++i) {
			char c = spec.charAt(i);
			if (c == 'c' || c == 'e' || c == 'h') {
				ExpressionState state = ExpressionParser.parse(spec, i + 1);
				if (state.isEnabled()) {
					invalid = true;
					return;
				}
				// Scanning resumes from the index the parser returns, then skips ahead to the next
				// newline below.
				i = state.getFlags();
				if (c == 'c')
					width = state.getLevel();
				else if (c == 'e')
					height = state.getLevel();
				else
					anchor = (Target) EnumUtil.findByIndex(Target.class, state.getLevel(), Target.NONE);
			}
			else if (c == 'a' || c == 'f' || c == 'g') {
				ScanResult result = SpecScanner.scanPositions(spec, i + 1);
				if (result.isFound()) {
					invalid = true;
					return;
				}
				i = result.getCount();
				if (c == 'a')
					xValues = result.getPositions();
				else if (c == 'f')
					yValues = result.getPositions();
				else
					zValues = result.getPositions();
			}
			// After a field, or for any other leading character, the rest of the line is skipped;
			// the loop's ++i then steps past the newline onto the next key character.
			if (i >= length)
				break;
			i = spec.indexOf('\n', i);
			if (i == -1)
				break;
		}
	}
}
