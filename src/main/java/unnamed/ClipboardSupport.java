/*
 * Keeps one TransferSource as the owner of the toolkit's system selection. claim installs a source
 * and clears the one it replaces, and release forgets a source only while it is still current.
 * Reads go through getSystemContents, which falls back to the current source's own transferable
 * where the platform offers no selection clipboard.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public final class ClipboardSupport {
	static TransferSource current;
	private static ClipboardOwner ownerListener = new ClipboardLostListener();

	private ClipboardSupport() {
	}

	public static Transferable getSystemContents(Toolkit tk) {
		// Toolkit.getSystemSelection returns null on platforms without a selection clipboard, so
		// the current source is the only holder there.
		Clipboard clipboard = tk.getSystemSelection();
		Transferable contents = null;
		if (clipboard == null) {
			if (current == null) {
				return null;
			}
			contents = current.getTransferable();
		} else {
			contents = TransferUtil.getContents(clipboard, null, false, null);
		}
		return contents;
	}

	public static String getSystemText(Toolkit tk) {
		Transferable contents = getSystemContents(tk);
		if (contents == null) {
			return null;
		}
		Object data = TransferUtil.getData(contents,
				DataFlavor.stringFlavor);
		if (!(data instanceof String)) {
			return null;
		}
		final String text = (String) data;
		return text;
	}

	public static void claim(TransferSource source, Toolkit tk) {
		Clipboard clipboard = tk.getSystemSelection();
		if (clipboard != null) {
			TransferUtil.setContents(clipboard, source.getTransferable(),
					ownerListener, false, null);
		}
		// Clearing the replaced owner keeps at most one source holding the selection; claiming
		// again with the same source skips the clear.
		if (current != null && current != source) {
			current.clear();
		}
		current = source;
	}

	public static void release(TransferSource source) {
		// A late release from a source that has since been replaced leaves the newer owner in
		// place.
		if (current != source) {
			return;
		}
		current = null;
	}

	public static TransferSource getCurrent() {
		return current;
	}
}
