package solsavo.viewer.presentation;

/**
 * Default implementation of the MainRoot class.
 */
class PrivateMainRoot
extends PresentationView.MainRoot
{
	/**
	 * The outer instance.
	 */
	final PresentationView view;

	/**
	 * Initialize for the given view.
	 * @param view the outer instance
	 */
	private PrivateMainRoot(PresentationView view)
	{
		view.super();
		this.view = view;
	}

	PrivateMainRoot(PresentationView view, AccessorTagA tag)
	{
		this(view);
	}
}
