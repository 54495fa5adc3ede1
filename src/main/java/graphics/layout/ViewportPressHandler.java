package graphics.layout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//
// Zoom control viewport mouse events
//
class ViewportPressHandler extends MouseAdapter
    {
    final ViewportScroller scroller;	// Scroll control element

    // Constructor
    ViewportPressHandler( ViewportScroller scroller )
	{
	this.scroller = scroller;
	}

    //
    // Handle mouse press in viewport
    //
    public void mousePressed( MouseEvent e )
	{
	// Ignore if already pressed
	if (scroller.pressed)
	    return;

	// Enter pressed mode and find the position offset
	scroller.pressed = true;
	int mouseX = e.getX();
	int mouseY = e.getY();
	scroller.grabX =
	    mouseX - scroller.viewport.x + scroller.bounds.x;
	scroller.grabY =
	    mouseY - scroller.viewport.y + scroller.bounds.y;
	}

    //
    // Handle mouse release in viewport
    //
    public void mouseReleased( MouseEvent e )
	{

	// Insure viewport and end dragging control
	scroller.dragHandler.mouseDragged( e );
	scroller.pressed = false;

	// Reset the minimap and scrolled display
	scroller.repaint();
	if (scroller.target != null)
	    {
	    scroller.target.setAdjusting( false );
	    scroller.target.setPosition(
		scroller.positionX, scroller.positionY, scroller );
	    }
	}

    }
