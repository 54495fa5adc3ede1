/*
 * Keeps an ordered list of string pairs and one lazily created list-edit dialog that shows them.
 * encode flattens the pairs into a single tab-delimited string and decode restores them. After
 * restoring, decode refills the dialog's list model if the dialog exists and then gives each
 * registered listener a fresh array of the pairs. Both show methods create the dialog on first
 * use, owned by the frame or dialog that contains the given component, or with no owner otherwise.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class HelpDialogManager {
	public static final int DEFAULT_ROWS = 2;
	List entries = new ArrayList();
	ListEditDialog dialog;
	String titleText;
	String messageText;
	String detailText;
	FileKind owner;
	SettingsModel parent;
	private List listeners;

	public HelpDialogManager(SettingsModel postparent, String titleText,
			String messageText, String detailText, FileKind ownerfile) {
		parent = postparent;
		this.titleText = titleText;
		this.messageText = messageText;
		this.detailText = detailText;
		owner = ownerfile;
	}

	public void show(Component parent, String title, String message) {
		Window window = AwtSwingUtils.getAncestorWindowOrDefault(parent);
		// reused is true only when the dialog existed before this call; in that case the dialog is
		// disposed after showEditor returns.
		boolean reused = false;
		if (dialog == null)
			if (window instanceof JFrame)
				dialog = new ListEditDialog(this, (JFrame) window);
			else if (window instanceof JDialog)
				dialog = new ListEditDialog(this, (JDialog) window);
			else
				dialog = new ListEditDialog(this, (JFrame) null);
		else
			reused = true;
		dialog.showEditor(parent, title, message);
		if (reused)
			dialog.dispose();
	}

	/**
	 * Unlike show, this never disposes the dialog; it positions the dialog relative to the
	 * component and makes it visible on every call.
	 */
	public void showRelativeTo(Component component) {
		Window window = AwtSwingUtils.getAncestorWindowOrDefault(component);
		if (dialog != null) {
			dialog.setLocationRelativeTo(component);
			dialog.setVisible(true);
		} else {
			ListEditDialog listeditdialog;
			if (window instanceof JFrame)
				listeditdialog = new ListEditDialog(this, (JFrame) window);
			else if (window instanceof JDialog)
				listeditdialog = new ListEditDialog(this, (JDialog) window);
			else
				listeditdialog = new ListEditDialog(this, (JFrame) null);
			listeditdialog.setLocationRelativeTo(component);
			listeditdialog.setVisible(true);
			dialog = listeditdialog;
		}
	}

	public void addListener(EventSink listener) {
		// The list is created on first add, so removeListener and notifyListeners both return
		// early while it is still null.
		if (listeners == null)
			listeners = new ArrayList();
		listeners.add(listener);
	}

	public void removeListener(EventSink listener) {
		if (listeners == null)
			return;
		listeners.remove(listener);
	}

	public StringPair[] getEntries() {
		// Each call builds a new array, so later additions to or removals from entries do not
		// change an array already returned.
		StringPair[] pairs = new StringPair[entries.size()];
		for (int i = 0; i < entries.size(); i++)
			pairs[i] = (StringPair) entries.get(i);
		return pairs;
	}

	final void notifyListeners() {
		if (listeners == null)
			return;
		StringPair[] pairs = getEntries();
		for (int i = 0; i < listeners.size(); i++)
			((EventSink) listeners.get(i)).itemsChanged(pairs);
	}

	public String encode() {
		// Pairs are flattened in order, first then second; two pairs give four strings at indexes
		// 0 to 3.
		String[] strings = new String[entries.size() * 2];
		for (int i = 0; i < entries.size(); i++) {
			StringPair pair = (StringPair) entries.get(i);
			strings[i * 2] = pair.getFirst();
			strings[i * 2 + 1] = pair.getSecond();
		}
		return TabDelimitedStrings.escapeAndJoin(strings);
	}

	public void decode(String string) {
		entries.clear();
		String[] strings = TabDelimitedStrings.splitUnescaped(string, 0, string.length());
		// Strings are taken two at a time; with five strings, i takes the values 0 and 2, so two
		// pairs are built and the fifth string is dropped.
		for (int i = 0; i < strings.length - 1; i += 2) {
			String first = strings[i];
			String second = strings[i + 1];
			StringPair pair = new StringPair(first, second);
			entries.add(pair);
		}
		syncDialog();
		notifyListeners();
	}

	private void syncDialog() {
		if (dialog != null) {
			// The model is cleared and then refilled from entries, so an existing dialog shows
			// exactly the decoded list.
			ListEditDialog.getListModel(dialog).clear();
			for (int i = 0; i < entries.size(); i++)
				ListEditDialog.getListModel(dialog).addElement(
						entries.get(i));
		}
	}
}
