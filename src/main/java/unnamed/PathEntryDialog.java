/*
 * Dialog for adding or editing one name and path pair in a ListEditDialog's list model. showEntry
 * loads an existing StringPair and strips the digit prefix from its path, while showNew starts a
 * new entry. The strings[0] command checks the name, the path, the URL syntax or directory
 * existence, and name uniqueness, in that order, before it writes back. For the URL kind it stores
 * URL_MODE in front of the path. The strings[2] command asks the manager's chooser for a file and
 * turns it into an absolute path or a file URL.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

class PathEntryDialog extends SolsaVoDialog implements ActionListener {
    private JTextField nameField;
    private JTextField pathField;
    private StringPair entry;
    final ListEditDialog listDialog;

    PathEntryDialog(ListEditDialog listDialog1) {
        super(listDialog1, true);
        listDialog = listDialog1;
        GBLPanel panel = new GBLPanel();
        getContentPane().add(panel);
        
        // The manager's title text plus a suffix labels the name field and is also given to its
        // NamedTextField.
        String kindStr = listDialog.manager.titleText + strings[4];
        panel.addLabel(kindStr, 34305);
        
        nameField = new NamedTextField(30, kindStr);
        panel.add(nameField, 3);
        
        // URL lists label the path field with strings[1], and other kinds with strings[3];
        // actionPerformed uses the same choice in its empty-path error.
        kindStr = (listDialog.manager.owner == FileKind.URL) ?
            strings[1] :
            strings[3];
        
        panel.addLabel(kindStr, 34305);
        pathField = new NamedTextField(kindStr);
        panel.add(pathField, 290);
        
        // actionPerformed answers this command by opening the manager's chooser.
        panel.addButton(strings[2], 129, this);
        panel.addSpacer(97);
        String firstButtonText = strings[5];
        String secondButtonText = strings[0];
        // Both buttons send their commands to this dialog; strings[0] is the command that checks
        // and saves.
        panel.addButtonPanel(firstButtonText, secondButtonText,
            515, this);
        panel.finish();
    }

    public void showEntry(StringPair e) {
        String titleStr = strings[15];
        setTitle(titleStr + listDialog.manager.titleText);
        entry = e;
        // A null entry clears both fields.
        nameField.setText(e == null ? "" : e.getFirst());
        String path = "";
        int begin = 0;
        if (e != null) {
            path = e.second;
            // e.second must be non-null here. Example: "2abc" gives begin 1 and the field shows
            // "abc"; a path made only of digits ends up empty.
            int len = path.length();
            // Skip the leading digits that encode the entry's mode.
            for (; begin < len; ++begin) {
                char ch = path.charAt(begin);
                if (ch < '0' || ch > '9') {
                    break;
                }
            }
            if (begin > 0) {
                path = path.substring(begin);
            }
        }
        pathField.setText(path);
        pack();
    }

    public void showNew(String name, String path) {
        String titleStr = strings[16];
        setTitle(titleStr + listDialog.manager.titleText);
        // A null entry makes the next save append a new pair, and the duplicate check then
        // compares the name against every item.
        entry = null;
        nameField.setText(name);
        pathField.setText(path);
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // The first check that fails shows an error and returns, so the dialog stays open for
        // correction.
        if (cmd.equals(strings[0])) {
            String name = nameField.getText();
            if (name.length() == 0) {
                String prefixStr = listDialog.manager.titleText;
                String nameErrorSuffix = strings[13];
                Dialogs.showErrorMessage(this, prefixStr + nameErrorSuffix);
                return;
            }
            String path = pathField.getText();
            if (path.length() == 0) {
                String kindStr = (listDialog.manager.owner == FileKind.URL) ?
                    strings[1] :
                    strings[3];
                String pathErrorSuffix = strings[10];
                Dialogs.showErrorMessage(this, kindStr + pathErrorSuffix);
                return;
            }
            if (listDialog.manager.owner == FileKind.URL) {
                Exception ex = null;
                URL u = null;
                // The text must parse as a java.net.URL; a string with no protocol, such as "a/b",
                // throws and is reported with the strings[12] prefix.
                try { u = new URL(path); }
                catch (MalformedURLException mue) { ex = mue; }
                if (ex != null) {
                    String errorPrefix = strings[12];
                    Dialogs.showErrorMessage(this, errorPrefix + ex.getMessage());
                    return;
                }
                path = u.toString();
            }
            // A directory entry must pass FileCheck.isRealDirectory; the message tells a missing
            // path apart from an existing non-directory.
            if (listDialog.manager.owner == FileKind.DIRECTORY) {
                File f = new File(path);
                if (!FileCheck.isRealDirectory(f)) {
                    if (!f.exists()) {
                        String dirMissingSuffix = strings[7];
                        Dialogs.showErrorMessage(this, "" + path + dirMissingSuffix);
                    }
                    else {
                        String notDirSuffix = strings[11];
                        Dialogs.showErrorMessage(this, "" + path + notDirSuffix);
                    }
                    return;
                }
            }
            // Names must match exactly to count as duplicates; the entry being edited is skipped
            // by reference, so saving it under its own name passes.
            for (int i = 0, cnt = listDialog.listModel.getSize(); i < cnt; ++i) {
                StringPair p = (StringPair) listDialog.listModel.get(i);
                if (p != entry && p.getFirst().equals(name)) {
                    String dupPrefix = strings[8];
                    String dupSuffix = strings[14];
                    String dupMiddle = strings[9];
                    Dialogs.showErrorMessage(this, dupPrefix + name + dupSuffix + dupMiddle);
                    return;
                }
            }
            // The prefix is added only after the checks, so they see the bare text; example:
            // "file:/d" is stored as "2file:/d".
            if (listDialog.manager.owner == FileKind.URL) {
                path = String.valueOf(URL_MODE) + path;
            }
            // A new pair is appended; an edited pair is changed in place and set back at its own
            // index, so the list model can report the change.
            if (entry == null) {
                StringPair pair = new StringPair(name, path);
                listDialog.listModel.addElement(pair);
            }
            else {
                entry.first = name;
                entry.second = path;
                int index = listDialog.listModel.indexOf(entry);
                if (index >= 0) {
                    listDialog.listModel.set(index, entry);
                }
            }
            // Only when the list dialog is not showing is buildUi called on it, before this dialog
            // hides.
            if (!listDialog.isVisible()) {
                listDialog.buildUi();
            }
            setVisible(false);
        }
        else if (cmd.equals(strings[6])) {
            setVisible(false);
        }
        else if (cmd.equals(strings[2])) {
            // A null file from the chooser changes nothing.
            File f = listDialog.manager.parent.choose(
                this, listDialog.manager.detailText, listDialog.manager.owner);
            if (f != null) {
                setPathFromFile(f);
            }
        }
    }

    private void setPathFromFile(File f) {
        // URL lists get a file URL through toURI().toURL(); a conversion error is shown with the
        // strings[17] prefix and leaves the field as it was.
        if (listDialog.manager.owner == FileKind.URL) {
            Exception ex = null;
            URL u = null;
            try { u = f.toURI().toURL(); }
            catch (MalformedURLException mue) { ex = mue; }
            catch (IllegalArgumentException iae) { ex = iae; }
            if (ex != null) {
                String errorPrefix = strings[17];
                Dialogs.showErrorMessage(this, errorPrefix + ex.getMessage());
                return;
            }
            pathField.setText(u.toString());
        }
        else {
            pathField.setText(f.getAbsolutePath());
        }
    }

    /**
     * A key of exactly one char has that char XORed with 'i'; other keys are left unchanged.
     */
    private static char[] prepareKey(String key) {
        char[] bytes = key.toCharArray();
        if (bytes.length == 1) {
            bytes[0] ^= 'i';
        }
        return bytes;
    }

    // Decodes an obfuscated string constant.
    private static String unscramble(char[] bytes) {
        // Each char is XORed in place with a key picked by its position modulo 5, and the result
        // is interned.
        for (int i = 0, cnt = bytes.length; i < cnt; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 105;
                    break;
            }
            bytes[i] ^= key;
        }
        return new String(bytes).intern();
    }

    private static String[] strings = {
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
    };

    /**
     * Put in front of saved URL paths; showEntry strips it again along with any other leading
     * digits.
     */
    private static final String URL_MODE = "2";
}
