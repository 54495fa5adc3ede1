package unnamed;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.nio.charset.Charset;

import javax.swing.JComponent;

public class TextEditorPanel extends BaseEditor {
	private static final String[] stringTable = {
			decode(toChars("")), decode(toChars("")),
			decode(toChars(""))};

	public static final int MODE_FORWARD = 1;
	public static final int MODE_BACKWARD = 2;
	boolean flagged;


	/**
	 * Create a new TextEditorPanel object.
	 */
	public TextEditorPanel(ViewHost host) {
		super(host, false);
		setSoftWrap(false);
		EditorRegistry.install(this);
	}

	/**
	 * Cleanup resources this object holds.
	 */
	public void dispose() { 
		EditorRegistry.uninstall(this);
		super.dispose();
	}

	/**
	 * Highlight text in the model by row.
	 *
	 * @param index The zero-based index to select.
	 */
	public void highlightRow(int index) {
		moveLines(0, 0, index, getLineLength(index)-1, MODE_BACKWARD, 0);
		refreshView();
	}

	/**
	 * Add the builder's text as one line.
	 */
	public void appendText(StringBuilder value, int type, Charset charset) {
		insertText(value.toString(), type, charset);
	}

	protected int getGutterPadding() {
		return 4;
	}

	/**
	 * Add one line of text.
	 */
	public void insertText(String value, int type, Charset charset) {
		int rowCount = getLineCount();
		int colIndex = 0;
		int i = MODE_BACKWARD;
		boolean hasNonWs = (parseLinkSpec(value, defaultFilename, fileSource, null, MODE_FORWARD)!=null);
		int k;
		String line;
		if(getLineLength(rowCount-1) != 0) {
			line = stringTable[2] + value;
			i = 3;
			colIndex = getLineLength(rowCount-1);
		}
		else {
			line = stringTable[1] + value;
		}

		int len = line.length();
		char[] chars = line.toCharArray();
		char[] hint = new char[len];

		// mark the prefix characters (none while the prefix is a blank hidden string)
		if(len > value.length()) {
		for(k = i-2; k<=i+1; k++) {
			hint[k] = '\u0200';
			chars[k] = '\u00CF';
		}

		if(hasNonWs) {
			chars[i-1] = '\u00BC';
		}

		if((type & MODE_FORWARD)!=0) {
			if((type & MODE_BACKWARD)==0) {
				chars[i] = '\u00AB';//left angle quote character
				hint[i] |= 0x24;
				flagged = true;
			}
		}
		else if((type & MODE_BACKWARD)!=0 && flagged) {
			chars[i] = '\u00A9';//copyright symbol
			hint[i] |= 0x28;
			flagged = false;
		}
		else if(flagged) {
			chars[i] = '\u00A7';//section symbol
			hint[i] |= 0x20;
		}
		}

		insertChars(chars, hint, chars.length, rowCount-1, colIndex, MODE_BACKWARD, 0);
		((FileCharsetConfig)lines[getLineCount()-1]).outputFile = workingDirectory;
		((FileCharsetConfig)lines[getLineCount()-1]).handler = fileSource;
		((FileCharsetConfig)lines[getLineCount()-1]).encodingName = defaultFilename;
		((FileCharsetConfig)lines[getLineCount()-1]).tempFile = sourceFile;
		((FileCharsetConfig)lines[getLineCount()-1]).charset = charset;

		getActiveView().editor.getAccessibleContext().firePropertyChange(
				stringTable[0], null, value);
	}

	/** The settings changed: the cell size follows the font (as EditorListener does for the run window). */
	void updateStatus() {
		updateCellMetrics();
	}

	/** The settings changed: the views are laid out again. */
	void updateToolbar() {
		applyLayout();
	}

	void updateMenus() {
		revalidate();
	}

	void updateTitle() {
		repaint();
	}

	/** Shows at once what was added: the caret's (last) line is scrolled into view and, when shown, painted now. */
	public void flush() {
		scrollCaretIntoView();
		if (isShowing()) {
			paintImmediately(getVisibleRect());
		}
	}

	/** F3: finds the selected text again, forward or (backward) back; the second flag is not used. */
	public void showFind(boolean backward, boolean unused) {
		find(backward);
	}

	/** Prints the messages (the print dialog of the Java printing API). */
	public void printContents(boolean confirmOverwrite) {
		PrintExporter.saveFile(PrintFormat.PRINT_JAVA, null, this, confirmOverwrite, Preferences.getUserPrefs(), this, "");
	}

	public void selectAllText() {
		clearSelectionAll();
	}

	/** The text of a message line. */
	public String getLine(int index) {
		return findRelayoutEnd(index);
	}

	/** Whether a message line links to a file (an error line). */
	public boolean hasLink(int index) {
		return skipHiddenBackward(index);
	}

	/** Takes every message out. */
	public void clearAndRefresh() {
		resetAll();
		refreshView();
	}

	public void refreshContent() {
		refreshView();
	}

	public void pasteFromClipboard() {
		paste();
	}

	public void clearSelection2() {
		clearSelection();
	}

	/** Long lines wrap at the window's edge, or not. */
	public void setWrapping(boolean wrap) {
		setSoftWrap(wrap);
	}

	/**
	 * Reset the file model.
	 */
	public void reset() {
		resetAll();
	}

	/** F7: the host shows the next linked line, or with shift the last one. */
	public void onF7(boolean shift) {
		if (editorHost == null) {
			return;
		}
		if (shift) {
			editorHost.jumpToPrevious();
		} else {
			editorHost.jumpToNext();
		}
	}

	/** Ctrl+F7: the host clears its text. */
	public void onControlF7() {
		if (editorHost != null) {
			editorHost.clear();
		}
	}

	public int resizeLines(int index) {
		return (getLineLength(index)<5 || stringTable[1].length() == 0) ? 0 : 4;
	}

	public JComponent getEditorComponent() {
		return lineViews[0].editor;
	}

	protected CodeView createView() {
		return new DefaultEditorModel(this, false);
	}

	/**
	 * Rejects every drag; this editor accepts no drops.
	 */
	protected void onDragOver(DropTargetDragEvent evt) {
		evt.rejectDrag();
	}

	/**
	 * Does nothing; this editor accepts no drops.
	 */
	public void onDrop(DropTargetDropEvent evt) {
	}

	/**
	 * Always returns false to indicate this editor is not read-only.
	 */
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * @return 4
	 */
	public int getMaxDepth() {
		return 4;
	}

	// The string table entries are stored masked and unmasked on class load.
	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if(c.length== 1) {
			c[0] ^= 34;
		}
		return c;
	}
	private static String decode(char[] c) {
		int len = c.length;
		for(int i=0; i<len; i++) { 
			switch(i % 5) {
			case 0:
				c[i] ^= 27;
				break;
			case 1:
				c[i] ^= 94;
				break;
			case 2:
				c[i] ^= 36;
				break;
			case 3:
				c[i] ^= 122;
				break;
			default:
				c[i] ^= 34;
			}
		}
		return new String(c).intern();
	}
}
