/*
 * Sets up project paths and a settings folder in a temporary folder, then on the event dispatch
 * thread builds the main window, reopens the scratch-file history dialog and drives a new-file
 * dialog through its first text field and first check box before firing its action. It then checks
 * that the history holds exactly one entry named "notes", that the file behind it is not empty,
 * and that the menu's last item carries that name and opens a source window when clicked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Scratch files: a new one made in its dialog is listed, written and shown in the main window's menu, whose item opens it. */
public class ScratchFileMenuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Depth-first search that tests each child, then searches that child's own children before
     * moving to the next sibling; returns null when nothing in the tree is an instance of type.
     */
    private static Component first(Container c, Class type) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) return children[i];
            if (children[i] instanceof Container) {
                Component f = first((Container) children[i], type);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void newScratchFileIsListedWrittenAndInTheMenu() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        // Anything thrown on the event thread is caught into this array and rethrown after
        // invokeAndWait returns, so the test fails with the original exception.
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    WindowManager window = new WindowManager(null, Preferences.getUserPrefs(),
                            Preferences.getSystemPrefs(), null, null);
                    ScratchFileMenu menu = window.scratchMenu;
                    FileHistory history = menu.history;
                    // Called first so that history.dialog exists to be passed to the new-file
                    // dialog.
                    history.reshowDialog(window);
                    NewScratchFileDialog dialog = new NewScratchFileDialog(history.dialog);
                    ((JTextField) first(dialog.getContentPane(), JTextField.class)).setText("notes");
                    // not opened here: the new file is only listed
                    ((JCheckBox) first(dialog.getContentPane(), JCheckBox.class)).setSelected(false);
                    dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, ""));

                    Selection[] entries = history.getEntries();
                    assertEquals(1, entries.length);
                    assertEquals("notes", entries[0].getName());
                    File file = Selection.getFile(entries[0]);
                    assertTrue(file.length() > 0);
                    // The new entry is expected as the menu's last item, at index getItemCount() -
                    // 1.
                    assertEquals("notes", menu.getItem(menu.getItemCount() - 1).getText());
                    // its item opens it in a source window
                    menu.getItem(menu.getItemCount() - 1).doClick();
                    ActionPanel opened = ActionPanel.forFile(file);
                    assertTrue(opened != null);
                    opened.close(false);
                    // Cleanup runs only if every assertion passed: the source window, the history
                    // dialog, the file and then the main window.
                    history.dialog.dispose();
                    file.delete();
                    window.dispose();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) throw failure[0];
    }
}
