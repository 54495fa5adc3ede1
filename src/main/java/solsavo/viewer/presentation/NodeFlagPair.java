package solsavo.viewer.presentation;

/**
Class that simulates a struct of a NodeData object and a boolean.
*/
class NodeFlagPair
{
    public NodeData data;
    public boolean selected;

    NodeFlagPair(NodeData nodeData, boolean selected)
    {
        this.data = nodeData;
        this.selected = selected;
    }
}
