/*
 * Handles a record-dialog event. It saves the project, asks for confirmation, writes the dialog's
 * plain export to a file beside the project file, and launches an external command through the
 * shared runner. Along the way it fills an ExportJob with the target directory, temp directory and
 * output file, and removes any leftover output file. It then builds the argument list, which has
 * one entry fewer when the dialog's option is selected, and picks the listener: CopyAndZipTask for
 * that option, ExecResultHandler otherwise. A missing parent directory, a failed write or an
 * undeletable output file shows an error and returns before any command starts.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Writes the text exported from a record dialog next to the project file
 * and runs a command on it.
 */
class SaveCopyAction implements EventHandler {
	final Project project;

	SaveCopyAction(Project project) {
		this.project = project;
	}

	public void handle(final RecordListDialog recordDialog) {
		// Saving happens before the confirmation, so the project is saved even when the user
		// declines.
		project.save();
		if (!ConfirmDialogs.confirm(0, recordDialog, null, strings[2], true)) {
			return;
		}
		ExportJob job = null;
		File projectDir = project.projectFile.getParentFile();
		// getParentFile is null when the project file path has no parent component.
		if (projectDir == null) {
			Dialogs.showError(recordDialog, strings[13]);
			return;
		}
		String text = recordDialog.exportPlain();
		// A null export aborts without any message.
		if (text == null) {
			return;
		}

		String baseName = project.getNameWithoutExtension();
		File recordFile = new File(projectDir, baseName + strings[9]);
		String errMsg = FileUtil.writeFile(recordFile, CharsetUtil.getPreferredCharset(), false, text);
		if (errMsg != null) {
			Dialogs.showError(recordDialog, strings[1] + errMsg);
			return;
		}

		boolean justZip = recordDialog.isOptionSelected();
	
		int savedTempIndex = 99;
	
		job = new ExportJob(null);
		job.targetFile = projectDir;
		job.label = baseName;
		job.kind = recordDialog;
		File tempDir = project.getSettingDir(savedTempIndex);
		job.sourceFile = tempDir;
		job.parentFile = new File(tempDir, baseName + strings[11]);
		int tryCount = 0;
		// Removes a leftover output file, with up to 16 delete attempts and a 250 ms pause after
		// each failure (about 4 seconds) before the check below reports an error.
		while (job.parentFile.exists() && (tryCount < 16)) {
			if (job.parentFile.delete()) {
				break;
			}
			ThreadUtil.sleep(250);
			tryCount++;
		}
		if (job.parentFile.exists()) {
			Dialogs.showError(recordDialog, strings[7] +
				job.parentFile.getAbsolutePath() + strings[3] +
				strings[6]);
			return;
		}
		// Four fixed entries, the optional package prefix, then three more: 7 slots when justZip
		// is set, 8 otherwise. k tracks the next free slot.
		String[] processArgs = new String[justZip ? 7 : 8];
		int k = 0;
		processArgs[k++] = strings[8];
		processArgs[k++] = strings[12];
		processArgs[k++] = job.parentFile.getAbsolutePath();
		processArgs[k++] = recordFile.getAbsolutePath();
		if (!justZip) {
			String packagePrefix = project.settings.getText(97);
			processArgs[k++] = packagePrefix;
		}
		processArgs[k++] = strings[10];
		String hierFile = project.settings.getText(95);
		processArgs[k++] = hierFile;
		processArgs[k++] = "";
		StringBuilder displayCmdBuf = new StringBuilder();
		for (int i = 0; i < processArgs.length; i++) {
			displayCmdBuf.append(((i > 0) ? strings[5] : "") + processArgs[i] + "");
		}
		String exportCmd = displayCmdBuf.toString();
		String executable = "";
		ExecListener listener;

		job.title = project.settings.getOption(54, 3);
		job.description = project.settings.getValue(90);
		job.key= project.settings.getValue(91);
		// The output file was just confirmed absent, so File.lastModified returns 0L here.
		job.lastModified = job.parentFile.lastModified();
		if (justZip) {
			listener = new CopyAndZipTask(project, job);
		}
		else {
			listener = new ExecResultHandler(job);
		}
		// Only the joined string exportCmd is passed, not the processArgs array.
		ConfirmDialogs.getRunner().run(
			exportCmd,
			strings[0],
			strings[4],
			null,
			job.description,
			job.key,
			"",
			"",
			"",
			"",
			recordDialog,
			projectDir.getAbsolutePath(),
			"",
			"",
			"",
			"",
			executable,
			"",
			"",
			job.title,
			1024,
			listener,
			null,
			10,
			null,
			null,
			Charset.defaultCharset(),
			project,
			null,
			false
		);
	}

	private static String[] strings = {
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
	};

	private static char[] toXorChars(String word) {
		char[] key = word.toCharArray();
		if (key.length == 1) {
			key[0] ^= 100;
		}
		return key;
	}

	/**
	 * XORs each character with a key that repeats every five positions, then interns the result.
	 * toXorChars has already XORed any single-character input with one extra value.
	 */
	private static String decode(char[] key) {
		for (int i = 0, len = key.length; i < len; i++) {
			int keyPart = 0;
			switch (i % 5) {
				case 0: keyPart = 10; break;
				case 1: keyPart = 'o'; break;
				case 2: keyPart = '}'; break;
				case 3: keyPart = 'B'; break;
				case 4: keyPart = 100; break;
			}
			key[i] ^= keyPart;
		}
		return (new String(key)).intern();
	}
}
