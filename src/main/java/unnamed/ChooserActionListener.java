/*
 * Listener that reacts to just one action command. For that command it hands the file selected in
 * the loader's chooser to XmlProjectLoader.loadProjectFile, and it ignores every other command and
 * an empty selection.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ChooserActionListener implements ActionListener {
    final XmlProjectLoader loader;

    ChooserActionListener(XmlProjectLoader loader) {
        this.loader = loader;
    }

    public void actionPerformed(ActionEvent e) {
        // equals is called on the event's command, so that command must be non-null; any text
        // other than the strings constant ends the call here.
        if (!e.getActionCommand().equals(strings)) {
            return;
        }
        File f = loader.chooser.getSelectedFile();
        // With no file selected, nothing is loaded.
        if (f == null) {
            return;
        }
        loader.loadProjectFile(f);
    }

    /**
     * A key of exactly one char has that char XORed with 'a'; empty or longer keys pass through
     * unchanged.
     */
    private static char[] prepareKey(String key) {
        char[] bytes = key.toCharArray();
        if (bytes.length == 1) {
            bytes[0] ^= 'a';
        }
        return bytes;
    }

    // Decodes an obfuscated string constant.
    private static String unscramble(char[] bytes) {
        // Each char is XORed in place with one of five keys picked by its position modulo 5, and
        // the result is interned.
        for (int i = 0, cnt = bytes.length; i < cnt; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 97;
                    break;
            }
            bytes[i] ^= key;
        }
        return new String(bytes).intern();
    }

    private static String strings = unscramble(prepareKey(""));
}
