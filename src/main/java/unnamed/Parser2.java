package unnamed;

import java.util.EnumSet;

/**
 * The Java generators of the source window (TokenizerFormat): the structure diagram, the code
 * profile, the declaration scan, and the per-token-kind weights the code profile counts with.
 */
final class Parser2 {
	/**
	 * The weight of each token kind in the code profile, the least weight, and whether a kind
	 * counts as fixed. The product's table of weights is not in this program: every kind weighs
	 * one and none is fixed.
	 */
	static double[] widths = new double[ScriptParser.TOKEN_89 + 1];
	/**
	 * This class leaves every least weight at 0.0 and every kind not fixed.
	 */
	static double[] minWidths = new double[ScriptParser.TOKEN_89 + 1];
	static boolean[] fixedFlags = new boolean[ScriptParser.TOKEN_89 + 1];

	static {
		// Only the weights are filled in. Each array has TOKEN_89 + 1 slots, so every token kind
		// up to TOKEN_89 has one.
		java.util.Arrays.fill(widths, 1.0);
	}

	/**
	 * No instances; all members are static.
	 */
	private Parser2() {
	}

	/** Marks the structure diagram of a Java text; null when it parsed, else the error message. */
	static String formatWithCharset(Preferences prefs, char[] text, int length, String fileName) {
		return ExpressionValidator.checkSyntax(prefs, text, length, fileName);
	}

	/** Records the code profile of a Java text; null when it parsed, else the error message. */
	static String formatText(Preferences prefs, char[] text, int length, String fileName) {
		return ExpressionChecker.validate(prefs, text, length, fileName);
	}

	/**
	 * Returns a new lookup on each call, never a shared one.
	 */
	static ColumnMetrics columnMetrics() {
		return new ShortTableLookup();
	}

	/** The package and the types a Java text declares. */
	static ItemGroup parse(Preferences prefs, char[] text, int length, String fileName, EnumSet generators) {
		// Only ParseFlag.ENTRIES is looked at. A null set counts as empty.
		return ActionPanel.scanDeclarations(text, length, generators != null && generators.contains(ParseFlag.ENTRIES));
	}
}
