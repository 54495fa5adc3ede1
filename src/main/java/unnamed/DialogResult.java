package unnamed;

/**
 * What a {@link Dialogs} dialog was closed with: the index and name of the
 * button pressed ({@link Dialogs#NO_OPTION} and the default name when it
 * was closed otherwise), whether "don't show again" was checked and the
 * text entered, if any.
 */
public class DialogResult
{
	private final int option;
	private final String name;
	private final boolean dontShowAgain;
	private final String text;

	/**
	 * All fields are final, so a result cannot change once built.
	 */
	public DialogResult(int option, String name, boolean dontShowAgain, String text)
	{
		this.option = option;
		this.name = name;
		this.dontShowAgain = dontShowAgain;
		this.text = text;
	}

	/** The index of the button pressed. */
	public int getOption()
	{
		return option;
	}

	/**
	 * getChoice, getResult, getSelection, getSelectedIndex, getIndex and getValue all return the
	 * same option as getOption.
	 */
	public int getChoice()
	{
		return option;
	}

	public int getResult()
	{
		return option;
	}

	public int getSelection()
	{
		return option;
	}

	public int getSelectedIndex()
	{
		return option;
	}

	public int getIndex()
	{
		return option;
	}

	public int getValue()
	{
		return option;
	}

	/** The name of the button pressed. */
	public String getSelectedLabel()
	{
		return name;
	}

	/** The text entered, or null when the dialog was closed without a button. */
	public String getEnteredText()
	{
		return text;
	}

	/**
	 * Same value as getEnteredText.
	 */
	public String getText()
	{
		return text;
	}
}
