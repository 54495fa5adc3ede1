package graphics.layout;

import flgl.graph.Node;
import flgl.gui_util.GBLPanel;
import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint3;
import flgl.util.ExpFmt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AdjustmentListener;

import javax.swing.JLabel;
import javax.swing.JScrollBar;

/**
 * Implements a scrolled layout display and control.
 *
 *
 * @see     Layout
 */
public class ScrolledLayoutCanvas extends GBLPanel
    implements LayoutPositionListener, ScrollControl, LayoutView
    {
    //
    // Variables
    //
    private JLabel		infoLabel;		// Info display
    JScrollBar			horizontalBar;		// Horizontal scrollbar
    JScrollBar			verticalBar;		// Vertical scrollbar
    private double		pageFraction = 0.25;	// Page scrolling control
    private boolean		hasSize;		// Valid size
    double			offsetX; 		// Current scroll position
    double			offsetY;
    private DDimension		contentSize;		// Actual data size
    private DDimension		viewSize;		// Display data size
    Layout			layout;			// Layout data
    LayoutCanvas		canvas;			// The layout display
    private AdjustmentListener	adjustmentListener =	// Scrollbar handler
	new ScrollAdjustmentListener( this );
    boolean			adjusting;		// In progress
    ScrollElement		scrollTarget;		// Connected scroll element
    public static final int	MOD_MASK =		// Platform modifier
	Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();


    //
    // Constructors
    //

    /**
     * Create a new display capability.
     * @param hDPI	Horizontal image resolution
     * @param vDPI	Vertical image resolution
     * @param labeled	If true, add an information label
     */
    public ScrolledLayoutCanvas( int hDPI, int vDPI, boolean labeled )
	{
	// Create components
	canvas = new LayoutCanvas( hDPI, vDPI );
	viewSize = new DDimension( 0.0, 0.0 );
	contentSize = new DDimension( 0.0, 0.0 );

	// Add components
	if (labeled)
	    infoLabel = addLabel( " ", 1419 );
	add( canvas, 1438 );
	verticalBar = new JScrollBar( JScrollBar.VERTICAL );
	verticalBar.addAdjustmentListener( adjustmentListener );
	add( verticalBar, 1429 );
	horizontalBar = new JScrollBar( JScrollBar.HORIZONTAL );
	horizontalBar.addAdjustmentListener( adjustmentListener );
	add( horizontalBar, 1418 );

	// Tell the display to notify us of scrolling events
	canvas.addMouseWheelListener( new ScrollWheelListener( this ) );

	// Final status
	finish();
	}


    //
    // Class utilities 
    //

    /**
     * Set the component background.
     *
     * @param color	The background color
     */
    public void setBackground( Color color )
	{
	super.setBackground( color );

	if (verticalBar != null)
	    verticalBar.setBackground( color );

	if (horizontalBar != null)
	    horizontalBar.setBackground( color );

	if (infoLabel != null)
	    infoLabel.setBackground( color );

	if (canvas != null)
	    canvas.setBackground( color );
	}

    // Recompute the scrollbars from the content and view sizes
    private void updateScrollBars( boolean updateOrigin )
	{
	double hSize = 0.0;
	double vSize = 0.0;
	double hUnit = 0.0;
	double vUnit = 0.0;

	// Don't do anything if not yet set up
	if (!hasSize)
	    return;

	// Compute the new parameter values
	hSize = Math.max( contentSize.width - viewSize.width, 0 );
	vSize = Math.max( contentSize.height - viewSize.height, 0 );
	if (offsetX > hSize)
	    offsetX = hSize;
	if (offsetY > vSize)
	    offsetY = vSize;

	// And update
	adjusting = true;
	horizontalBar.setValues( (int)(offsetX + 0.5),
	    1, 0, (int)hSize + 1 );
	verticalBar.setValues( (int)(offsetY + 0.5),
	    1, 0, (int)vSize + 1 );
	adjusting = false;

	// Update the rest of the parameters
	hUnit = Math.max( viewSize.width * pageFraction, 1 );
	vUnit = Math.max( viewSize.height * pageFraction, 1 );
	horizontalBar.setBlockIncrement( (int)hUnit );
	verticalBar.setBlockIncrement( (int)vUnit );

	// If the data size is smaller than the view size, reset
	// the origin
	if ((viewSize.width > contentSize.width) ||
	    (viewSize.height > contentSize.height))
	    {
	    if (viewSize.width > contentSize.width)
		offsetX = -(viewSize.width - contentSize.width + 1.0) / 2.0;
	    if (viewSize.height > contentSize.height)
		offsetY = -(viewSize.height - contentSize.height + 1.0) / 2.0;
	    }
	}

    /**
     * Set the page fraction parameter.
     * @param pageFraction	The page scrolling fraction
     */
    public void setPageFraction( double pageFraction )
	{
	this.pageFraction = pageFraction;
	}

    /**
     * Center the display.
     */
    public void center()
	{
	horizontalBar.setValue( horizontalBar.getMaximum() / 2 );
	verticalBar.setValue( verticalBar.getMaximum() / 2 );
	updateScrollBars( true );
	}

    /**
     * Report the positional information upon a change.
     * @param event 	The position event
     */
    public void positionChanged( LayoutPositionEvent event )
	{
	String info = " ";		// The displayed info

	// Node information, if some is selected
	Node selectedNode = event.getSelectedNode();
	if (selectedNode != null)
	    {
	    DPoint3 pos = selectedNode.getPosition3();
            DDimension3 dim = selectedNode.getBoundingBox3();
	    info = info.concat(
		strings[8] + selectedNode.getIndex() +
		strings[4] + ExpFmt.format( pos.x, 4 ) + 
		strings[3] + ExpFmt.format( pos.y, 4 ) +
		strings[1] + ExpFmt.format( pos.z, 4 ) +
		strings[2] + ExpFmt.format( dim.width, 4 ) + 
		strings[7] + ExpFmt.format( dim.height, 4 ) +
		strings[5] + ExpFmt.format( dim.depth, 4 ) +
		strings[0] );
	    }

	// Cursor position
	if (event.isMouseInWindow())
	    {
	    DPoint3 pos = event.getMousePosition();
	    info = info.concat( strings[6] + ExpFmt.format( pos.x, 4 ) + 
		strings[3] + ExpFmt.format( pos.y, 4 ) +
		strings[1] + ExpFmt.format( pos.z, 4 ) );
	    }

	// Display what collected
	if (infoLabel != null)
	    infoLabel.setText( info );
	}

    /**
     * Set the dominant position of the
     * drag control.
     * @param	offsetX Horizontal offset
     * @param	offsetY Vertical offset
     */
    public void setPosition( double offsetX, double offsetY )
	{
	// Update the scrollbars
	this.offsetX = offsetX;
	this.offsetY = offsetY;
	updateScrollBars( true );
	}

    /**
     * Set the data size of the drag control.
     * @param	width Data width
     * @param	height Data height
     * @param	viewWidth View width
     * @param	viewHeight View height
     */
    public void setSize( double width, double height,
	double viewWidth, double viewHeight )
	{

	// Handle size-known for scrollbars
	if ((width > 0) && (height > 0)
	    && (viewWidth > 0) && (viewHeight > 0))
	    hasSize = true;

	// Record and update the scrollbars
	contentSize = new DDimension( width, height );
	viewSize = new DDimension( viewWidth, viewHeight );
	updateScrollBars( true );
	}

    /**
     * Set up ScrollElement communication.
     *
     * @param	remote Port of remote ScrollElement
     */
    public void connect( ScrollElement remote )
	{
	scrollTarget = remote;
	}

    /**
     * Update the layout.
     */
    public void setLayout( Layout layout )
    	{
	this.layout = layout;

	// Set up communication
	this.layout.setGlobalScale();
	this.layout.addScrollControl( this, canvas );
	if (infoLabel != null)
	    this.layout.addPositionListener( this );
	canvas.setLayout( layout );
	}

    /**
     * Return the drawing component.
     *
     * @return The drawing component
     */
    public Component getDrawingComponent()
	{
	return canvas;
	}

    public void updateUI()
	{
	super.updateUI();

	// Re-set any point-sensitive information
	if (layout != null)
	    layout.setGlobalScale();
	}

    // Encoded strings
    private static String[] strings = {

    xorDecode( toXorChars( "" ) ),

    xorDecode( toXorChars( "" ) ),

    xorDecode( toXorChars( "" ) ),

    xorDecode( toXorChars( "" ) ),

    xorDecode( toXorChars( "" ) ),

    xorDecode( toXorChars( "" ) ),

    xorDecode( toXorChars( "" ) ),

    xorDecode( toXorChars( "" ) ),

    xorDecode( toXorChars( "" ) )

	};

    
    private static char[] toXorChars( String s ) {
        char[] c = s.toCharArray();
        if ( c.length == 1 ) {
            c[0] ^= 113;
        }
        return c;
    }
    private static String xorDecode( char[] c ) {
        for ( int i = 0, len = c.length; i < len; i++ ) {
            switch ( i % 5 ) {
                case 0: c[i] ^= 38;
                    break;
                case 1: c[i] ^= 90;
                    break;
                case 2: c[i] ^= 95;
                    break;
                case 3: c[i] ^= 101;
                    break;
                default:  c[i] ^= 113;
            }
        }
        return (new String( c )).intern();
    }
    }
