package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Compiler environment settings in the options dialog: choosing a language's
 * environment from its list, and copying and editing one in the environment
 * editor (its values written as environment text and read back).
 */
public class EnvironmentEditorTest {

    private static ConfigEditor options;

    /**
     * One options dialog for all tests, over a new temporary folder and its settings subfolder.
     */
    @BeforeClass
    public static void optionsDialog() throws Exception {
        File dir = Files.createTempDirectory("environments").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
        options = new ConfigEditor(Preferences.getUserPrefs(), null);
    }

    @Test(timeout = 60000)
    public void choosingAnEntrySetsTheLanguagesEnvironment() {
        // Index 3 is the same language throughout: list, grid controls, user bundles and the
        // editor dialog.
        ListEditPanel list = options.slotControllers[3];
        list.listModel.addElement(new ListEntry("jdk", AccessLevel2.SYSTEM));
        list.list.setSelectedIndex(0);
        // the list's buttons all carry the same (blank) command: the one button chooses
        list.actionPerformed(new ActionEvent(list, 0, ""));
        // The chosen entry's name lands in control 52, and that control is left unselected.
        assertEquals("jdk", ((ValueField) options.gridControls[3][52].getEditorComponent()).getValue2());
        assertFalse(options.gridControls[3][52].isSelected());
    }

    @Test(timeout = 60000)
    public void aCopysEditedValuesComeBackFromItsEnvironmentText() {
        EnvironmentEditDialog copy = new EnvironmentEditDialog(options, null, 3,
                new ListEntry("jdk", AccessLevel2.SYSTEM), true);
        TriStateCheckBox[] values = EnvironmentEditDialog.getControls(copy);
        // A value with a line break, to show it survives being written as text and read back.
        values[53].setUnselectedValue("javac -g\njava");
        String text = copy.collectValues().toString();

        // A dialog with no entry, filled only from the text.
        EnvironmentEditDialog edit = new EnvironmentEditDialog(options, null, 3, null, true);
        Preferences.applyToControls(Preferences.getUserPrefs(), text, EnvironmentEditDialog.getControls(edit));
        assertEquals("javac -g\njava", EnvironmentEditDialog.getControls(edit)[53].getValue());
        copy.dispose();
        edit.dispose();
    }

    @Test(timeout = 60000)
    public void savingACopyWritesNoFolderAndGivesNoError() throws Exception {
        final EnvironmentEditDialog copy = new EnvironmentEditDialog(options, null, 3,
                new ListEntry("jdk", AccessLevel2.SYSTEM), true);
        // the editor's buttons carry the blank command: OK saves the copy as a user environment,
        // whose file (blank name) would be the settings folder: nothing is written, no error shows
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                copy.actionPerformed(new ActionEvent(copy, 0, ""));
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        // The copy is saved under its name in the user bundle of index 3.
        assertNotNull(ResourceBundleFile.getCache(Preferences.userBundles[3]).get("jdk"));
    }
}
