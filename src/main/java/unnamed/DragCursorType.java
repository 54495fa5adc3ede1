package unnamed;

/**
 * The kinds of drag cursor DragSourceHandler draws: a value moved by its
 * name, a value copied, and an expression's text.
 */
enum DragCursorType
{
	BY_NAME, BY_VALUE, TEXT;

	/** The name the platform cursor is made under. */
	String getCursorName()
	{
		// The constant's own name, so renaming a constant renames its cursor.
		return name();
	}
}
