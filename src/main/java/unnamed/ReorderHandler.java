package unnamed;

/**
 * Moves an entry when it is dropped at a new index.
 */
class ReorderHandler extends DropIndicatorList
{
final ListManagerDialog panel;

ReorderHandler(ListManagerDialog panel, String clipboardLabel)
{
	super(clipboardLabel);
	this.panel = panel;
}

@Override
public void onIndexChanged(int oldIndex, int newIndex)
{
	panel.owner.entries.add(newIndex, panel.owner.entries.remove(oldIndex));
	ListManagerDialog.refreshListOf(panel);
	panel.owner.owner.updateEntries(panel.owner.getEntries());
}
}
