package graphics.layout;

import flgl.gui_util.PopupTest;
import flgl.util.DPoint3;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Handle mouse actions
class LayoutMouseHandler extends MouseAdapter
    {

    final Layout layout;
    private boolean popupActive;


    /**
     * Constructor.
     */
    LayoutMouseHandler( Layout layout )
	{
	this.layout = layout;
	}

    /**
     * Handle mouse pressed.  First, we find where we are within viewing 
     * model and decide which object is beneath the cursor.  We then enter
     * an interaction mode on it, depending on the selection flags.
     *
     * @param event	The event parameters
     */
    public void mousePressed( MouseEvent event )
	{
	// Compute actual mouse position and focus the canvas
	Component canvas = event.getComponent();
	canvas.requestFocus();
	LayoutViewController vc = layout.getViewController( canvas );

	// Record the selection flags of this press
	layout.selectionFlags = layout.computeSelectionFlags( event.getModifiers(), vc );

	// Ignore if no data
	if (layout.graph == null)
	    return;

	// Get the Layout-relative coordinates
	int canvasX = event.getX();
	int canvasY = event.getY();

	// Check for continuing a pending placement
	if ((layout.mode == 2) &&
	    (layout.pendingElement != null))
	    {
	    if (((layout.selectionFlags & 4) != 0) &&
		layout.pendingElement.areAllowed( 2 ))
		layout.cancelPlacement( canvasX, canvasY, vc );

	    else if (layout.completePlacement( canvasX, canvasY, vc ))
		// Back to the idle mode
		layout.mode = 0;

	    return;
	    }

	// Ignore if another operation is in progress
	else if (layout.mode != 0)
	    return;

	// For a non-popup, go handle the press
	if (!PopupTest.releaseIsPopupTrigger( event ))
	    {

	    // Check for popup menu
	    if (PopupTest.isPopupTrigger( event ))
		{
                popupActive = true;
		layout.showPopup( canvasX, canvasY, vc );
		}

	    else

	    // Begin an edge
	    if ((layout.selectionFlags & 1) != 0)
		{
		layout.mode = 1;
		if (!layout.beginEdge( canvasX, canvasY, vc ))
		    layout.mode = 0;
		}

	    // Begin a placement
	    else if ((layout.selectionFlags & 2) != 0)
		{
		layout.mode = 2;
		if (!layout.beginPlacement( canvasX, canvasY, vc ))
		    layout.mode = 0;
		}

	    // Grab and enter drag mode
	    else if ((layout.selectionFlags &
		4) != 0)
		{
		if (layout.grabAt( canvasX, canvasY, vc ))
		    {
		    layout.beginDrag();
		    layout.mode = 3;
		    }
		}

	    // ...or a selection
	    else if ((layout.selectionFlags &
		0x7f8) != 0)
		{
		layout.mode = 3;

		// Handle second click
		if (event.getClickCount() == 2)
		    {

		    // On a edge, go edit it
		    if (layout.activeEdge != null)
			{
			layout.editEdge( layout.activeEdge );
			layout.mode = 0;
			return;
			}

		    // If a node, go edit it
		    else if (layout.activeNode != null)
			{
			layout.editNode( layout.activeNode );
			layout.mode = 0;
			return;
			}
		    }

		// Not edit, just do a selection
		else
		    layout.selectAt(
			canvasX, canvasY, layout.selectionFlags, vc );
		}

	    }

        // Report what we are up to
	DPoint3 pt = new DPoint3( canvasX, canvasY, 0 );
	pt.transform( vc.inverseMatrix );
	layout.reportPosition( pt.x, pt.y, pt.z, true );
	}

    /**
     * Handle mouse released.
     * @param event	The mouse event parameters
     */
    public void mouseReleased( MouseEvent event )
	{
	// Compute actual mouse position
	Component canvas = event.getComponent();
	LayoutViewController vc = layout.getViewController( canvas );
	if (layout.graph == null)
	    {
	    vc.resetView();
	    }
	int canvasX = event.getX();
	int canvasY = event.getY();

	// Report what we are up to
	DPoint3 pt =
	    new DPoint3( canvasX, canvasY, layout.zPlane );
	pt.transform( vc.inverseMatrix );

	// Clear any scrolling action
	if (layout.cursorComponent != null)
	    {
	    layout.cursorComponent.setCursor( layout.savedCursor );
	    layout.savedCursor = null;
	    layout.cursorComponent = null;
	    }
	if (layout.autoScrolling)
	    {
	    // Reset scrolling
	    layout.autoScrolling = false;
	    vc.setAdjusting( false );
	    vc.getCanvas().repaint();
	    }

	// End an edge operation
	if (layout.mode == 1)
	    {
	    layout.edgeTarget = null;
            layout.refresh( true );
	    }

	// A pending placement continues past the release
	else if (layout.mode == 2)
	    return;

	// If dragging one or more nodes, mark as done
	else if (layout.mode == 3)
	    {
	    layout.dragIndex = -1;
	    if (layout.dragMoved)
	        layout.refresh( true );
	    }

	// Finish an option drag
	else if (layout.mode == 4)
	    {
	    layout.finishOptionDrag( vc );
	    }

	// Check for popup menu
	else if (layout.mode == 0)
	    {
	    if (PopupTest.isPopupTrigger( event ) &&
                !popupActive)
		layout.showPopup( canvasX, canvasY, vc );
	    }

	// Back to the idle mode
	layout.mode = 0;
	layout.dragMoved = false;

	// Report the new status
	layout.reportPosition( pt.x, pt.y, pt.z, true );
	}

    }
