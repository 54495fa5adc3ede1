package unnamed;

/**
 * How large the autosized icons are drawn, against the font size.
 */
public enum IconSizeMode
{
	/** A quarter larger than the font. */
	MEDIUM(5, 4);

	private final int numerator;
	private final int denominator;

	private IconSizeMode(int numerator, int denominator)
	{
		this.numerator = numerator;
		this.denominator = denominator;
	}

	/** The icon size for text of the given size. */
	public int getSize(int fontSize)
	{
		// Rounds to the nearest pixel. Font 12 gives (60 + 2) / 4 = 15, and font 13 gives (65 + 2)
		// / 4 = 16.
		return (fontSize * numerator + denominator / 2) / denominator;
	}
}
