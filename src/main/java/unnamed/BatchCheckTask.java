/*
 * Packages the arguments of one batch check so the check can be run as a Runnable. run passes them
 * unchanged to FileBatchChecker.runCheck, which writes its findings to the report sink.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/** The check of a batch of files ({@link FileBatchChecker#checkFiles}) into its report. */
class BatchCheckTask implements Runnable
{
	final List files;
	final Charset charset;
	final boolean recurse;
	final FileFilter filter;
	final Preferences preferences;
	final ReportSink report;

	BatchCheckTask(List files, Charset charset, boolean recurse, FileFilter filter,
			Preferences preferences, ReportSink report)
	{
		this.files = files;
		this.charset = charset;
		this.recurse = recurse;
		this.filter = filter;
		this.preferences = preferences;
		this.report = report;
	}

	public void run()
	{
		// All fields are final and set only in the constructor, so every call to run checks the
		// same files with the same settings.
		FileBatchChecker.runCheck(files, charset, recurse, filter, preferences, report);
	}
}
