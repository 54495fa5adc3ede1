package unnamed;

/** What a {@link PageStateIcon} shows on its page. */
public enum PageState
{
	LINE_NUMBERS, HIDDEN, EXTRACT
}
