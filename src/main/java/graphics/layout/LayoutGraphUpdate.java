package graphics.layout;

import flgl.algorithm.GraphUpdate;
import flgl.graph.Node;

// Callback for layout graph updating
class LayoutGraphUpdate implements GraphUpdate
    {
    final Layout layout;		// Enclosing layout

    // Constructor
    LayoutGraphUpdate( Layout layout )
	{
	this.layout = layout;
	}

    /**
     * Perform updates when the graph is changed.
     * @param select	If true, also report the origin position
     */
    public void update( boolean select )
	{
	// Index the nodes, then configure
	layout.indexNodes();
	layout.configureGraph();

	// Back to the idle mode
	layout.mode = 0;

	// Report the origin
	if (select)
	    layout.reportPosition( 0, 0, 0, false );

	// Recompute layout, update GUI
	layout.recompute( false );
	layout.refresh( true );
	}

    /**
     * Return the graph spacial information.
     *
     * @return The spacing value
     */
    public double getHSpacing()
	{
	return layout.hSpacing;
	}

    /**
     * Return the graph spacial information.
     *
     * @return The spacing value
     */
    public double getVSpacing()
	{
	return layout.vSpacing;
	}

    /**
     * Return the selected node, or null
     *  if no node selected.
     *
     * @return The selected node
     */
    public Node getSelectedNode()
	{
	return layout.getSelectedNode();
	}

    /**
     * Return whether the specified node is selected.
     *
     * @return True if the node is selected
     */
    public boolean isSelected( Node N )
	{
	return layout.isSelected( N );
	}
    }
