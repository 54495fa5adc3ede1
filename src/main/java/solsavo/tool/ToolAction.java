package solsavo.tool;

import solsavo.AutosizedIcon;

/** An action of a plug-in tool: a menu item and optionally a toolbar button. */
public interface ToolAction {

	/** Flags that change the behavior of an action. */
	public enum Flag {
		/** The action replaces the program's compile command. */
		COMPILE,
		/** The action replaces the program's run command. */
		RUN,
		/** The action replaces the program's debug command. */
		DEBUG,
		/** The action's toolbar button goes on the project toolbar. */
		PROJECT
	}

	/** @return The text of the menu item, or null for a separator. */
	public String getMenuName();

	/** @return The icon of the toolbar button, or null if there is no button. */
	public AutosizedIcon getToolbarIcon();

	/** @return The text of the toolbar button. */
	public String getToolbarLabel();

	/** @return The tooltip of the toolbar button. */
	public String getToolbarHint();

	/** @return Whether the menu item is shown in the current context. */
	public boolean showMenuItem();

	/** @return Whether the toolbar button is shown in the current context. */
	public boolean showToolbarItem();

	/** @return Whether the flag is set for this action. */
	public boolean hasFlag(Flag flag);

	/**
	 * Executes the action.
	 * @param context The current context.
	 * @param source The toolbar button of the action, or null.
	 */
	public void execute(ActionContext context, Highlightable source);
}
