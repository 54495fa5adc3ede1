/*
 * Moves a ViewportScroller's viewport rectangle while the mouse is pressed, using the press state
 * and grab offsets that ViewportPressHandler sets. Each drag clamps the rectangle inside the
 * scroller bounds, erases and redraws it, and sends its offset, scaled to data units, to the
 * connected target. The release handler calls this once more to settle the final position.
 */
package graphics.layout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

//
// Zoom control dragging action in viewport
//
class ViewportDragHandler extends MouseMotionAdapter
    {
    final ViewportScroller scroller;	// Scroll control element

    // Constructor
    ViewportDragHandler( ViewportScroller scroller )
	{
	this.scroller = scroller;
	}

    //
    // Handle dragging in scroller
    //
    public void mouseDragged( MouseEvent e )
	{
	// Ignore if not pressed
	if (!scroller.pressed)
	    return;

	// Insure viewport is valid
	int mouseX = e.getX();
	int mouseY = e.getY();
	if (mouseX < scroller.grabX)
	    mouseX = scroller.grabX;
	// Keeps the right edge inside the bounds: with bounds width 100, viewport width 30 and grabX
	// 5, mouseX is capped at 75, an offset of 70.
	if (((mouseX-scroller.grabX) + scroller.viewport.width) > scroller.bounds.width) 
	    mouseX = scroller.bounds.width + scroller.grabX - scroller.viewport.width;
	if (mouseY < scroller.grabY)
	    mouseY = scroller.grabY;
	if (((mouseY-scroller.grabY) + scroller.viewport.height) > scroller.bounds.height) 
	    mouseY = scroller.bounds.height + scroller.grabY - scroller.viewport.height;
	
	// Get current drawing context
	Graphics g = scroller.getGraphics();
	g.setPaintMode();

	// Erase old viewport
	g.setColor( scroller.backgroundColor );
	// Draws the old outline in the background color to erase it before the viewport moves.
	g.drawRect( scroller.viewport.x, scroller.viewport.y,
	    scroller.viewport.width, scroller.viewport.height );

	// Update position of new viewport
	scroller.viewport.x = (mouseX-scroller.grabX) + scroller.bounds.x;
	scroller.viewport.y = (mouseY-scroller.grabY) + scroller.bounds.y;
	// Black is used unless the high nibble of every RGB channel is zero, so near-black backgrounds
	// get a white outline.
	if ((scroller.backgroundColor.getRGB() & 0x00F0F0F0) != 0)
	    g.setColor( Color.black );
	else
	    g.setColor( Color.white );

	// Draw new viewport
	if (scroller.showBounds)
	    g.drawRect( scroller.bounds.x, scroller.bounds.y,
		scroller.bounds.width, scroller.bounds.height );
	g.drawRect( scroller.viewport.x, scroller.viewport.y,
	    scroller.viewport.width, scroller.viewport.height );

	// Update the associated scroller
	double ratioW = scroller.dataWidth / scroller.bounds.width;
	// Converts minimap pixels to data units, e.g. dataWidth 1000 over bounds width 100 gives 10
	// per pixel.
	double ratioH = scroller.dataHeight / scroller.bounds.height;
	scroller.positionX =
	    ((scroller.viewport.x - scroller.bounds.x) * ratioW) + 0.5;
        // Adding 0.5 rounds the scaled offset, so an offset of 7 pixels becomes 70.5.
        scroller.positionY = 
	    ((scroller.viewport.y - scroller.bounds.y) * ratioH) + 0.5;
	if (scroller.target != null)
	    {
	    // Marks the target as mid-adjustment; the release handler clears this flag.
	    scroller.target.setAdjusting( true );
	    scroller.target.setPosition(
		scroller.positionX, scroller.positionY, scroller );
	    }
	}

    }
