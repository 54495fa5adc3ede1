package unnamed;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * The kinds of message a {@link Dialogs} dialog shows, each with the icon
 * of the look and feel.
 */
public enum MessageType
{
	/**
	 * Each key names an icon of the current look and feel; if it has none, icon() returns null.
	 */
	QUESTION("OptionPane.questionIcon"),
	ERROR("OptionPane.errorIcon"),
	WARNING("OptionPane.warningIcon"),
	INFORMATION("OptionPane.informationIcon");

	private final String iconKey;

	private MessageType(String iconKey)
	{
		this.iconKey = iconKey;
	}

	/** The icon shown beside the message, or null. */
	public Icon icon()
	{
		return UIManager.getIcon(iconKey);
	}
}
