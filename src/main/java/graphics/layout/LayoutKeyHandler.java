package graphics.layout;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Handle key presses
class LayoutKeyHandler extends KeyAdapter
    {

    final Layout layout;


    /**
     * Constructor.
     */
    LayoutKeyHandler( Layout layout )
	{
	this.layout = layout;
	}

    /**
     * Handle key pressed.
     * @param event	The event parameters
     */
    public void keyPressed( KeyEvent event )
	{
	int keyCode = event.getKeyCode();

	// Get the specified character
	char keyChar = event.getKeyChar();

	// Intercept key typing if editing a node label
	if ((layout.activeNode != null) &&
	    layout.activeNode.areAllowed( 16 ))
	    {
	    String lbl = layout.activeNode.getLabel();
	    boolean update = false;
	    layout.labelLength = lbl.length();

	    // Manipulate the label
	    String newLabel = "";
	    if (((keyCode == KeyEvent.VK_BACK_SPACE) ||
		(keyCode == KeyEvent.VK_DELETE)) &&
		(layout.labelLength > 0))
		{
		newLabel = lbl.substring( 0, --layout.labelLength );
		update = true;
		}

	    // Add the new character if printable
	    else if ((keyChar != KeyEvent.CHAR_UNDEFINED) &&
		(keyChar >= 0x20))
		{
		newLabel = lbl + keyChar;
		layout.labelLength++;
		update = true;
		}

	    // If updated, accept it
	    if (update)
		{
		layout.activeNode.setLabel( newLabel );
		layout.labelUpdated( false );
		}
	    }

	// Otherwise delete the selection
	else if ((keyCode == KeyEvent.VK_BACK_SPACE) ||
	    (keyCode == KeyEvent.VK_DELETE))
	    layout.deleteSelected();

	}

    }
