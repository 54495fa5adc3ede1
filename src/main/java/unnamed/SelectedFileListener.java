/*
 * Opens the archive chosen in the window manager's open chooser when the action matches a decoded
 * command or the chooser reports approval. The chooser is hidden only if the open succeeds, and no
 * selected file ends the handler without action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SelectedFileListener implements ActionListener {
    final WindowManager windowManager;

    private static String decodedString;

    static {
        decodedString = decode(toChars(""));
    }

    SelectedFileListener(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void actionPerformed(ActionEvent ae) {
        // Either test alone triggers opening, so an approved chooser opens the file whatever the
        // command text is.
        boolean isOpenAction = ae.getActionCommand().equals(decodedString) || windowManager.openChooser.isApproved();
        if (isOpenAction) {
            // Now open the file.
            File f = windowManager.openChooser.getSelectedFile();
            if (f == null) {
                return;
            }
            boolean opened = WindowManager.openArchive(windowManager, f, windowManager.openChooser);
            // When openArchive returns false, the chooser is left showing.
            if (opened) {
                windowManager.openChooser.setShowing(false);
            }
        }
    }

    /**
     * A one-char literal is XOR-ed with 22 here and then with 26 at index 0 in decode.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 22;
        }
        return chars;
    }

    /**
     * Every index modulo 5 has an explicit case: 0 uses 26, 1 uses 20, 2 uses 94, 3 uses 112 and 4
     * uses 22. Chars change in place and the result is interned.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int i = 0;
        loop:
        do {
            chars = buffer;
            if (length <= i) break;
            char c = chars[i];
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (c ^ 26);
                    break;
                }
                case 3: {
                    chars[i] = (char) (112 ^ c);
                    break;
                }
                case 1: {
                    chars[i] = (char) (c ^ 20);
                    break;
                }
                case 4: {
                    chars[i] = (char) (c ^ 22);
                    break;
                }
                case 2: {
                    chars[i] = (char) (c ^ 94);
                    break;
                }
            }
            i = i + 1;
            continue loop;
        } while (true);
        return new String(chars).intern();
    }
}
