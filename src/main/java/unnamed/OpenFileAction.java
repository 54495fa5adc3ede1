/*
 * After an external run ends, opens its result if the checked file was modified after the given
 * timestamp. The checked file is info.target when info is set, and file otherwise. On success the
 * dialog is hidden and either info.output is opened, when it is up to date and exists, or file is
 * opened; openFileWithEntry is used whenever a label is set. Otherwise an error message is shown,
 * unless the run was aborted.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JDialog;

import solsavo.tool.PostExecData;

public class OpenFileAction implements ExecListener
{
  private File file;
  private String label;
  /**
   * Holds the executable argument, which openFileWithEntry receives when no up-to-date output is
   * available.
   */
  private File fallbackFile;
  /**
   * Compared with File.lastModified, so it is in milliseconds since the epoch.
   */
  private long timestamp;
  private JDialog dialog;
  private Component parent;
  private ExecInfo info;

  /**
   * Opens the resulting file after an execution if it was modified after the given timestamp.
   * @param file File
   * @param label String, or null
   * @param executable File
   * @param timestamp long
   * @param parentWindow JDialog
   * @param parent Component
   * @param info ExecInfo
   */
  public OpenFileAction(File file, String label, File executable, long timestamp, JDialog parentWindow, Component parent, ExecInfo info)
  {
    this.file = file;
    this.label = label;
    this.fallbackFile = executable;
    this.dialog = parentWindow;
    this.parent = parent;
    this.timestamp = timestamp;
    this.info = info;
  }

  public void handlePostExec(PostExecData data)
  {
    File actualExecutable = file;
    if (info != null)
      actualExecutable = info.target;
    // The comparison is strict: a file stamped exactly at timestamp counts as unchanged.
    if (actualExecutable.exists() && actualExecutable.lastModified() > timestamp)
    {
      if (dialog != null)
        dialog.setVisible(false);
      // Needs info, a positive up-to-date check on target, source and options, and an existing
      // output; failing any of these falls back to the branches below.
      if (info != null && UtilitiesPageContainer.isUpToDate(info.target, info.source, info.options) && info.output.exists())
      {
        if (label == null)
          FileOpener.openFile(info.output, true, parent);
        else
          FileOpener.openFileWithEntry(file, label, info.output, true, parent);
      }
      else if (label == null)
        FileOpener.openFile(file, true, parent);
      else
        FileOpener.openFileWithEntry(file, label, fallbackFile, true, parent);
    }
    else if (!data.wasAborted())
      Dialogs.showErrorMessage(parent, errorText);
  }

  /**
   * Built once at class load, using the XOR scheme below with 'd' as the one-character key.
   */
  private static String errorText = xorString(xorChars(""));

  private static char[] xorChars(String errorText)
  {
    char[] textChars = errorText.toCharArray();
    if (textChars.length == 1)
      textChars[0] ^= 'd';
    return textChars;
  }

  private static String xorString(char[] textChars)
  {
    for (int i = 0, length = textChars.length; i < length; i++)
      textChars[i] ^= switch (i % 5)
      {
        case 0 -> 'i';
        case 1 -> '5';
        case 2 -> 'G';
        case 3 -> '-';
        default -> 'd';
      };
    return new String(textChars).intern();
  }
}
