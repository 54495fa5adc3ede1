package unnamed;

import flgl.gui_util.PopupTest;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Marks a range in the ActionPanel at the mouse position when PopupTest reports a popup trigger. A
 * trigger on press marks and sets popupPressed. A trigger on release marks only while popupPressed
 * is false, so a press that already marked is not repeated on release.
 */
class PopupMouseAdapter extends MouseAdapter
{
	final ActionPanel actionPanel;

	PopupMouseAdapter( ActionPanel actionPanel )
	{
		this.actionPanel = actionPanel;
	}

	@Override
	public void mousePressed( MouseEvent e )
	{
		if ( PopupTest.isPopupTrigger( e ) )
		{
			this.actionPanel.popupPressed = true;
			this.actionPanel.markRange( e.getX(), e.getY() );
		}
	}

	@Override
	public void mouseReleased( MouseEvent e )
	{
		if ( !PopupTest.isPopupTrigger( e ) )
		{
			return;
		}
		if ( !this.actionPanel.popupPressed )
		{
			this.actionPanel.markRange( e.getX(), e.getY() );
		}
	}
}
