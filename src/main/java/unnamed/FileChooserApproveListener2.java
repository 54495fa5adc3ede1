/*
 * Handles actions from an ArchiveViewer's directory chooser. When the command matches a decoded
 * string or the chooser reports approval, it extracts the viewer's entries into the chosen
 * directory. The selected option, compared with another decoded string, becomes the boolean passed
 * to extractEntries. A non-null result hides the chooser window, is shown as the viewer's status
 * and is passed to FileRemover.fireFileAdded.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserApproveListener2 implements ActionListener {

  /**
   * Both entries are built at class load by toXorChars and then xorDecode; index 1 is matched
   * against the command and index 0 against the chooser's selected option.
   */
  private static String strings[] = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
  };
  final ArchiveViewer outer;

  FileChooserApproveListener2(ArchiveViewer dialog) {
    outer = dialog;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    File file;
    String error;

    if (actionEvent.getActionCommand().equals(FileChooserApproveListener2.strings[1]) || outer.directoryChooser.isApproved()) {
      file = outer.directoryChooser.getSelectedFile();
      // With no selected file nothing is extracted, and the chooser window is left as it is.
      if (file == null) {
        return;
      }
      // The flag is true only when the selected option equals strings[0]; equals is called on the
      // selected option, so that option must not be null.
      error = ArchiveViewer.extractEntries(outer, file, outer.directoryChooser.getSelectedOption().equals(strings[0]));
      if (error != null) {
        outer.directoryChooser.setWindowVisible(false);
        ArchiveViewer.setStatus(outer, error);
        FileRemover.fireFileAdded(file);
      }
    }
  }

  /**
   * Only a one-character string gets an extra XOR with 24; others pass through unchanged.
   */
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1 ) {
      chars[0] ^= 24;
    }
    return chars;
  }

  /**
   * Uses its own cycle of five masks, changes the passed array in place and returns an interned
   * string.
   */
  private static String xorDecode(char[] chars) {
    char[] newChars = chars;
    for (int i = 0, l = newChars.length; l > i; i++) {
      char xorMask;
      switch (i % 5) {
        case 0:
          xorMask = 'I';
          break;
        case 1:
          xorMask = 'y';
          break;
        case 2:
          xorMask = '\033';
          break;
        case 3:
          xorMask = 'a';
          break;
        default:
          xorMask = '\030';
      }
      newChars[i] ^= xorMask;
    }
    return new String(newChars).intern();
  }
}
