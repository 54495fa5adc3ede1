/*
 * Reacts to the search file chooser's buttons. On the approve command it gathers the selected
 * files, optionally adds the project's source files, and hands them with every search option to
 * the window manager's search routine. On the cancel command it hides the chooser dialog. The busy
 * cursor is shown around the search, and chooser settings are stored after the search call
 * returns.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles selected file choosing.
 */
class FileChooserActionListener implements ActionListener {
    final WindowManager windowManager;
    /**
     * Strings built at class load: index 2 is matched as the approve command, index 1 as cancel,
     * and index 0 names the dialog to hide.
     */
    private static String[] decodedStrings;

    static {
        decodedStrings = new String[]{
                decode(toChars("")), decode(toChars("")), decode(toChars(""))
        };
    }

    FileChooserActionListener(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void actionPerformed(ActionEvent ae) {
        boolean isApprove;
        boolean isCancel;
        String command = ae.getActionCommand();
        // Commands matching neither string are ignored.
        isApprove = command.equals(decodedStrings[2]);
        isCancel = command.equals(decodedStrings[1]);
        if (isApprove) {
            BusyCursor.begin();
            File[] f = windowManager.searchChooser.getSelectedFiles();
            // Copied into an ArrayList because Arrays.asList returns a fixed-size list that would
            // reject the addAll and add below.
            List f0 = new ArrayList(Arrays.asList(f));
            if (windowManager.searchChooser.isSearchProjectFiles()) {
                f0.addAll(Project.collectSourceFiles());
            }
            // If the user didn't select a file, we pretend they selected the current directory.
            if (f0.size() == 0) {
                f0.add(windowManager.searchChooser.getCurrentDirectory());
            }
            // Search text and all options are read from the chooser at this call, alongside the
            // collected file list.
            WindowManager.access$9600(windowManager, f0,
                    windowManager.searchChooser.getSearchText(),
                    windowManager.searchChooser.getCaseOption(),
                    windowManager.searchChooser.getRegexOption(),
                    windowManager.searchChooser.getWordOption(),
                    windowManager.searchChooser.getRecursiveOption(),
                    windowManager.searchChooser.getFilterOption(),
                    windowManager.searchChooser.getEncodingOption());
            // Settings are saved only on approve, after the search call.
            windowManager.searchChooser.storeSettings();
            BusyCursor.end();
        } else if (isCancel) {
            WindowManager.hideDialog(decodedStrings[0], windowManager.searchChooser);
        }
    }

    /**
     * A one-char literal has its char XOR-ed with 4 before decode.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 4;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key by index modulo 5 (0 uses 22, 1 uses 75, 2 uses 110, 3
     * uses 9, 4 falls to the default 4), then interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int i = 0;
        loop:
        do {
            chars = buffer;
            if (length <= i) {
                break;
            }
            char c = chars[i];
            switch (i % 5) {
                default: {
                    chars[i] = (char) (4 ^ c);
                    break;
                }
                case 2: {
                    chars[i] = (char) (c ^ 110);
                    break;
                }
                case 1: {
                    chars[i] = (char) (c ^ 75);
                    break;
                }
                case 0: {
                    chars[i] = (char) (c ^ 22);
                    break;
                }
                case 3: {
                    chars[i] = (char) (9 ^ c);
                    break;
                }
            }
            i = i + 1;
            continue loop;
        } while (true);
        return new String(chars).intern();
    }
}
