package solsavo.tool;

import java.util.EnumSet;

import solsavo.AutosizedIcon;

/** Provide default implentation for the ToolAction interface. */
public abstract class AbstractToolAction  implements ToolAction {

    private String menuName;
    private String toolbarLabel;
    private String toolbarHint;
    private AutosizedIcon toolbarIcon;
    private EnumSet<Flag> flags;

    /**
     * Construct a ToolAction, setting only the name of the menu item.
     * @param menuName The text that identifies the menu item.
     */
    public AbstractToolAction(String menuName) {
        this(menuName, null, null, null);
    }

    /**
     * Construct a ToolAction.
     * @param menuName The text that identifies the menu item.
     * @param toolbarLabel The text that identifies the toolbar button or null, if there is no toolbar button.
     * @param toolbarHint The hint/textTip that is displayed when the mouse hovers over the toolbar button.
     * @param toolbarIcon The <code>AutosizedIcon</code> used for the toolbar button.
     */
    public AbstractToolAction(String menuName, String toolbarLabel, String toolbarHint, AutosizedIcon toolbarIcon) {
        this(menuName, toolbarLabel, toolbarHint, toolbarIcon, EnumSet.noneOf(Flag.class));
    }
    
    /**
     * Construct a ToolAction.
     * @param menuName The text that identifies the menu item.
     * @param toolbarLabel The text that identifies the toolbar button or null, if there is no toolbar button.
     * @param toolbarHint The hint/textTip that is displayed when the mouse hovers over the toolbar button.
     * @param toolbarIcon The <code>AutosizedIcon</code> used for the toolbar button.
     * @param flags Flags that can optionally be set to change the behavior of the action
     */
    public AbstractToolAction(String menuName, String toolbarLabel, String toolbarHint, AutosizedIcon toolbarIcon,
    							EnumSet<Flag> flags) {
        this.menuName = menuName;	
        this.toolbarLabel = toolbarLabel;
        this.toolbarHint = toolbarHint;
        this.toolbarIcon = toolbarIcon;
        this.flags = flags;
    }

	/**
	 * @return Returns the text that identifies the menu item.
	 */
    public String getMenuName() {
        return menuName;
    }

	/**
	 * @return Returns the <code>AutosizedIcon</code> used for the toolbar button.
	 */
    public AutosizedIcon getToolbarIcon() {
        return toolbarIcon;
    }

	/**
	 * @return Returns the text that identifies the toolbar button.
	 */
    public String getToolbarLabel() {
        return toolbarLabel;
    }

	/**
	 * @return Returns the hint/textTip that is displayed when the mouse hovers over the toolbar button.
	 */
    public String getToolbarHint() {
        return toolbarHint;
    }

	/**
	 * @return Returns true if a menu item exists for this action, false if not.
	 */
    public boolean showMenuItem() {
        return menuName != null;
    }

	/**
	 * @return Returns true if a toolbar button exists for this action, false if not.
	 */
    public boolean showToolbarItem() {
        return toolbarLabel != null;
    }
    
    public boolean hasFlag(Flag flag) {
    	return flags.contains(flag);
    }
}
