/*
 * When clipboard ownership is lost, clears the shared ClipboardSupport.current instance if one is
 * set; otherwise does nothing.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class ClipboardLostListener implements ClipboardOwner
{
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
		if (ClipboardSupport.current != null)
			ClipboardSupport.current.clear();
	}
}
