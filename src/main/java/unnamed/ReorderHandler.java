package unnamed;

/**
 * Moves an entry when it is dropped at a new index.
 */
class ReorderHandler extends DropIndicatorList
{
final ScratchFilePanel panel;

ReorderHandler(ScratchFilePanel panel, String clipboardLabel)
{
	this.panel = panel;
	super(clipboardLabel);
}

@Override
public void onIndexChanged(int oldIndex, int newIndex)
{
	panel.owner.entries.add(newIndex, panel.owner.entries.remove(oldIndex));
	panel.itemSelected();
	panel.owner.listener.listChanged(panel.owner.currentList());
}
}
