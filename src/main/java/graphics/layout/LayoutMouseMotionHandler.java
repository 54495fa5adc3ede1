package graphics.layout;

import flgl.util.DPoint3;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

// Handle mouse motions
class LayoutMouseMotionHandler implements MouseMotionListener
{
    final Layout layout;

    LayoutMouseMotionHandler( Layout layout )
	{
	this.layout = layout;
	};

    public void mouseDragged( MouseEvent event )
	{
	// Compute actual mouse position
	Component canvas = event.getComponent();
	LayoutViewController vc = layout.getViewController( canvas );
	if (layout.graph == null)
	    return;
	int canvasX = event.getX();
	int canvasY = event.getY();

	// If in an edging operation, update
	if ( layout.mode == 1 )
	    layout.dragEdge( canvasX, canvasY, vc );

	// If in a placement or dragging operation, update
	else if ( layout.mode == 2 )
	    layout.trackPlacement( canvasX, canvasY, vc, true );
	else if ( (layout.mode == 3) &&
	    ((layout.activeNode != null) || (layout.activeEdge != null)) )
	    layout.dragSelection( canvasX, canvasY, vc );
        else if (layout.mode == 4)
            layout.dragOption( canvasX, canvasY, vc );

	// Report what we are up to
	DPoint3 pt =
	    new DPoint3( canvasX, canvasY, layout.zPlane );
	pt.transform( vc.inverseMatrix );
	layout.reportPosition( pt.x, pt.y, pt.z, true );

	// If out of canvas bounds, scroll
	Dimension dim = canvas.getSize();
	if ((canvasX >= 0) && (canvasX <= dim.width) &&
	    (canvasY >= 0) && (canvasY <= dim.height))
	    {
	    // Back inside: stop scrolling
	    if (layout.autoScrolling)
		{
		layout.autoScrolling = false;
		vc.setAdjusting( false );
		vc.getCanvas().repaint();
		}
	    }
	else
	    {
	    // Current offset and proposed new scroll
	    double offsetX = vc.scrollElement.getXOffset();
	    double offsetY = vc.scrollElement.getYOffset();
	    double newOffsetX = 0;
	    double newOffsetY = 0;
	    int wide = dim.width;
	    int tall = dim.height;

	    // Compute relative position as fraction of screen;
	    // scroll if offscreen
	    if (canvasX < 0)
		newOffsetX = (canvasX - 2) / 3.0;
	    else if (canvasX > wide)
		newOffsetX = (canvasX - wide + 2) / 3.0;
	    if (canvasY < 0)
		newOffsetY = (canvasY - 2) / 3.0;
	    else if (canvasY > tall)
		newOffsetY = (canvasY - tall + 2) / 3.0;

	    // Do not scroll too far
            double diff = 5.0;
	    if (newOffsetX * diff > wide)
		newOffsetX = wide / diff;
	    else if (newOffsetX * diff < -wide)
		newOffsetX = -wide / diff;
	    if (newOffsetY * diff > tall)
		newOffsetY = tall / diff;
	    else if (newOffsetY * diff < -tall)
		newOffsetY = -tall / diff;

	    // Do not scroll beyond content limits
	    if (offsetX + newOffsetX < 0)
		newOffsetX = -offsetX;
	    if ((offsetX + newOffsetX) >
		((layout.graphWidth * vc.scale) + vc.innerWidth))
		newOffsetX =
		    ((layout.graphWidth * vc.scale) + vc.innerWidth) - offsetX;
	    if (offsetY + newOffsetY < 0)
		newOffsetY = -offsetY;
	    if ((offsetY + newOffsetY) >
		((layout.graphHeight * vc.scale) + vc.innerHeight))
		newOffsetY =
		    ((layout.graphHeight * vc.scale) + vc.innerHeight) - offsetY;

	    // Scroll, if anything at all
	    if ((newOffsetX != 0) || (newOffsetY != 0))
		{
		// Update the offset and turn on scrolling
		if (!layout.autoScrolling)
		    {
		    vc.setAdjusting( true );
		    layout.autoScrolling = true;
		    }
		vc.scrollElement.setPosition( offsetX + newOffsetX,
		    offsetY + newOffsetY, null );
		}
	    }
	}

    /**
     * Treat motion like dragging.
     * @param event	The event parameters
     */
    public void mouseMoved( MouseEvent event )
	{
	mouseDragged( event );
	}

    }
