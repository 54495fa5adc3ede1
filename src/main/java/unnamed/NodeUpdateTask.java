/*
 * Refreshes one Node2 in place from a newer copy, using a TreeModelBridge over the menu helper's
 * tree model. It then re-reads the helper's current node from its model, and raises the busy flag
 * for the whole update.
 */
package unnamed;

class NodeUpdateTask implements Runnable
{
	final Node2 updateNode;
	final Node2 newNode;
	final EventRelay parent;

	NodeUpdateTask(EventRelay parent, Node2 updateNode, Node2 newNode)
	{
		this.parent = parent;
		this.updateNode = updateNode;
		this.newNode = newNode;
	}

	public void run()
	{
		parent.menuHelper.busy = true;
		TreeModelBridge model = new TreeModelBridge(parent.menuHelper.treeModel, parent.menuHelper, null, null);
		updateNode.refreshFrom(newNode, model);
		parent.menuHelper.currentNode = parent.menuHelper.model.getNode();
		parent.menuHelper.busy = false;
	}
}
