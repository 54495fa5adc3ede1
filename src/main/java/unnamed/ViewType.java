package unnamed;

/** What the main window shows below the editor: nothing, the workbench or the interactions pane. */
public enum ViewType
{
	/**
	 * WindowManager.getViewMode gives only NONE or WORKBENCH.
	 */
	NONE, WORKBENCH, INTERACTIONS
}
