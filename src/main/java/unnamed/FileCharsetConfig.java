package unnamed;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Tracks a file and its specified character set.
 */
public class FileCharsetConfig extends TokenState {
	protected File outputFile;
	protected Charset charset;
	protected String encodingName;
	protected Project handler;
	protected File tempFile;
	protected int nextId = BaseEditor.idCounter;

	final BaseEditor baseEditor;

	public FileCharsetConfig(BaseEditor baseEditor) {
		super(baseEditor);
		this.baseEditor = baseEditor;
		BaseEditor.idCounter += 2;
	}

	/** Whether the line's links are off: a line that only continues the diagram (flag 1) has none of its own. */
	boolean isLinkDisabled() {
		return (TokenState.getRowFlags(this) & 1) != 0;
	}
}
