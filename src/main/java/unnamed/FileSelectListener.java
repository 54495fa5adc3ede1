/*
 * Handles the save-as chooser's approve command for a document window. In order, it refuses a file
 * open in another window, validates the file, asks before overwriting, builds the settings XML and
 * writes it. Each failed step returns early and leaves the chooser open. The strings table is
 * built once per class by the two private decoders below.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileSelectListener implements ActionListener {

    final DocumentWindow owner;

    private static String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))
    };

    FileSelectListener(DocumentWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // Any other action command from the chooser is ignored.
        if (!evt.getActionCommand().equals(strings[4])) {
            return;
        }
        File file = owner.saveAsChooser.getSelectedFile();
        if (file == null) {
            return;
        }

        //If we are overwriting an open file, it must be this viewer's window.

        File canonical1 = FileUtil.canonicalFileOf(file);
        // The lookup is by canonical file, so two spellings of one path find the same open window.
        DocumentWindow target =
                (DocumentWindow) DocumentWindow.openDocuments.get(canonical1);
        if (target != null && target != owner) {
            Dialogs.showError(
                    owner.saveAsChooser,
                    strings[3]
                            +
                            file.getAbsolutePath()
                            +
                            strings[2]
                            +
                            strings[0]
            );
            return;
        }

        //If we are overwriting an existing file, confirm overwrite.

        if (!FileValidator.checkFile(owner.saveAsChooser, file)) {
            return;
        }
        if (file.exists() && !Dialogs.confirmOverwrite(owner.saveAsChooser, file)) {
            return;
        }
        String data = owner.buildSettingsXml(owner.saveAsChooser);
        // A null result means no data was built, so nothing is written.
        if (data == null) {
            return;
        }

        String warning = FileUtil.writeFile(
                file, CharsetUtil.getPreferredCharset(), false, data);

        // A null warning means the write succeeded; only then is the chooser hidden and the file
        // passed to FileRemover.
        if (warning == null) {
            owner.saveAsChooser.setWindowVisible(false);
            FileRemover.remove(file);
        } else {
            Dialogs.showError(
                    owner.saveAsChooser,
                    strings[1] + warning
            );
        }

    }

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        // A one-char array has that char XORed with 109 before xorDecode runs.
        if (buffer.length == 1) {
            buffer[0] ^= 109;
        }
        return buffer;
    }

    private static String xorDecode(char[] buffer) {
        // Each char is XORed with a mask chosen by its position modulo 5, and the resulting string
        // is interned.
        for (int mask, i = 0, n = buffer.length; i < n; ++i) {
            switch (i % 5) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 'f';
                    break;
                case 2:
                    mask = 't';
                    break;
                case 3:
                    mask = '=';
                    break;
                default:
                    mask = 'm';
                    break;
            }
            buffer[i] ^= mask;
        }
        return (new String(buffer)).intern();
    }
}
