/*
 * Shows a modal file chooser and returns the chosen file, or null when the dialog closes without
 * approval. The dialog is built on the first call and kept, with a CancelActionListener holding
 * this helper attached to it. approved is reset before each showing, so the result depends on that
 * flag being set while the dialog is open.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.EnumSet;

public class FileChooserHelper implements SettingsModel {
    FileChooserDialog chooser;
    boolean approved;
    private static String[] encodedStrings = {decode(toCharKeys("")), decode(toCharKeys(""))};

    @Override
    public File choose(Component parent, String title, FileKind kind) {
        // Setup runs only once, so later calls reuse the first call's title, filter and selection
        // mode even if they pass different arguments.
        if (this.chooser == null) {
            this.chooser = new FileChooserDialog(DialogMode.CHOOSE, parent, title, EnumSet.noneOf(ChooserOption.class), null);
            if (kind != FileKind.DIRECTORY) {
                ExtensionFileFilter2 filter = new ExtensionFileFilter2(encodedStrings[1]);
                this.chooser.addChoosableFileFilter(filter);
                this.chooser.setFileFilter(filter);
            }
            this.chooser.setDialogTitle(encodedStrings[0] + title);
            this.chooser.getDialog().setModal(true);
            this.chooser.getDialog().setAlwaysOnTop(true);
            this.chooser.setCurrentDirectory(DefaultDirectory.get());
            // The filter above is skipped for directory picks, so directories are not filtered by
            // extension.
            if (kind == FileKind.DIRECTORY) {
                this.chooser.setFileSelectionMode(1);
            }
            this.chooser.addActionListener(new CancelActionListener(this));
        }
        this.approved = false;
        // Because the dialog is modal, this call returns only after it closes, and approved is
        // read after that.
        this.chooser.setWindowVisible(true);
        if (!this.approved) {
            return null;
        }
        return this.chooser.getSelectedFile();
    }

    private static char[] toCharKeys(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 13);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int i2 = i % 5;
            chars[i] = (char) (chars[i] ^ (i2 == 0 ? 118 : i2 == 1 ? 66 : i2 == 2 ? 61 : i2 == 3 ? 22 : 13));
        }
        return new String(chars).intern();
    }
}
