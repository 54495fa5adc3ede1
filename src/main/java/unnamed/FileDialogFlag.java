package unnamed;

/**
 * Extras of a {@link Dialogs} dialog: a text field for input, and a
 * "don't show again" check box.
 */
public enum FileDialogFlag
{
	WANTS_INPUT,
	ADD_DONT_SHOW_AGAIN_CHECK
}
