package unnamed;

import java.nio.charset.Charset;

/**
 * The report a batch job (the check of files of {@link FileBatchChecker})
 * writes into the main window's message pane, as
 * {@link ConfirmDialogs#openReport} opens it. The job stops when it finds
 * the report cancelled: stopping the runs cancels it.
 */
class ReportSink
{
	/**
	 * volatile, so a cancel set on another thread is seen by the job without locking.
	 */
	volatile boolean cancelled;

	/** Writes text in the plain style. */
	void write(String text, Charset charset)
	{
		// Style index 0 is the plain style.
		WindowManager.write(text, charset, 0);
	}

	/** Writes text in the style with that index; show brings the pane to the front. */
	void writeStyled(String text, Charset charset, int style, boolean show)
	{
		WindowManager.printStage(text, charset, style, show);
	}
}
