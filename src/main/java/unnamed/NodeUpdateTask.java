package unnamed;

class NodeUpdateTask implements Runnable
{
	final Node2 updateNode;
	final Node2 newNode;
	final NodeChangeListener parent;

	NodeUpdateTask(NodeChangeListener parent, Node2 updateNode, Node2 newNode)
	{
		this.parent = parent;
		this.updateNode = updateNode;
		this.newNode = newNode;
	}

	public void run()
	{
		parent.this$0.updating = true;
		TreeModelBridge model = new TreeModelBridge(parent.this$0.treeModel, parent.this$0, null, null);
		updateNode.update(newNode, model);
		parent.this$0.rootState = parent.this$0.rootNode.getState();
		parent.this$0.updating = false;
	}
}
