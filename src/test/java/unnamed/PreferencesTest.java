/*
 * Tests the settings levels. A project Preferences copied from the defaults takes the user
 * preferences as its parent, falls back to them for options it has not set, and round-trips its
 * own values through serialize and deserialize. The project settings dialog and the SDK dialog
 * write and show these values, and text that is not settings is refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The settings levels: a project's settings follow the user's, are written out and read back. */
public class PreferencesTest {

    /**
     * Runs once for the class, so all tests share one settings folder and one user-preferences
     * object.
     */
    @BeforeClass
    public static void settingsInATempFolder() throws Exception {
        File dir = Files.createTempDirectory("preferences").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
    }

    @Test(timeout = 30000)
    public void aProjectsSettingsAreWrittenAndReadBack() {
        Preferences project = new Preferences(3);
        project.copyFrom(Preferences.defaults());
        // copyFrom on defaults leaves a project whose parent is the shared user preferences, which
        // is why unset options fall back to them.
        assertSame(Preferences.getUserPrefs(), project.getParent());
        project.setValue(93, "src");
        project.setIntOption(40, 7);
        project.setLangOption(3, 46, "run it");
        // The serialized text is the only channel to the second object, so each value read below
        // has made the full round trip.
        String text = project.serialize().toString();

        Preferences next = new Preferences(3);
        next.copyFrom(Preferences.defaults());
        // A fresh object is not up to date until deserialize succeeds; any later setValue marks it
        // out of date again.
        assertFalse(next.isUpToDate());
        assertTrue(next.deserialize(text));
        assertTrue(next.isUpToDate());
        assertEquals("src", next.getPath(93));
        assertEquals(7, next.getIntValue(40));
        assertEquals("run it", next.getLanguageSetting(46, 3));
        next.setValue(94, "classes");
        assertFalse(next.isUpToDate());
    }

    @Test(timeout = 30000)
    public void anUnsetOptionFollowsTheUserSettings() {
        Preferences project = new Preferences(3);
        project.copyFrom(Preferences.defaults());
        // The user value is seen through the project until the project sets its own; resetting
        // afterwards keeps the shared user preferences unchanged for other tests.
        Preferences.getUserPrefs().setStringOption(95, "main.txt");
        assertEquals("main.txt", project.getString(95));
        project.setValue(95, "own.txt");
        assertEquals("own.txt", project.getString(95));
        Preferences.getUserPrefs().resetOption(95);
    }

    /** A project's settings dialog (it has no general page) takes its values on OK, the project writes them, and it closes. */
    @Test(timeout = 30000)
    public void aProjectsSettingsDialogTakesItsValues() throws Exception {
        final Preferences project = new Preferences(3);
        project.copyFrom(Preferences.defaults());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The dialog is looked for among the showing windows, since openDialog does not
                // return it.
                project.openDialog(null, -1, DialogPage.LANG);
                ConfigEditor dialog = null;
                java.awt.Window[] windows = java.awt.Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i] instanceof ConfigEditor && windows[i].isShowing())
                        dialog = (ConfigEditor) windows[i];
                // Deselecting the control comes before giving its editor 14; saveValues then
                // copies the value into the project before the window is closed and disposed.
                dialog.controls[37].setSelected(false);
                ((ValueField) dialog.controls[37].getEditorComponent()).setValue3(Integer.valueOf(14));
                dialog.saveValues();
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                dialog.dispose();
            }
        });
        // A separate object reads the project's serialized text, proving the dialog's value
        // reached what the project writes.
        Preferences written = new Preferences(3);
        written.copyFrom(Preferences.defaults());
        assertTrue(written.deserialize(project.serialize().toString()));
        assertEquals(14, written.getIntValue(37));
    }

    /** The SDK dialog, refreshed from the settings, shows the shared archive they hold. */
    @Test(timeout = 30000)
    public void theSdkDialogShowsTheStoredSharedArchive() throws Exception {
        File sdk = Files.createTempDirectory("sdk").toFile();
        final File archive = new File(sdk, "archive12.jar");
        assertTrue(archive.createNewFile());
        // The locator's static fields are set directly; refreshFromSettings is expected to read
        // them, and the shared archive's box is taken to be the last EditableComboBox found.
        SdkLocator.storedPath = sdk.getPath();
        SdkLocator.sharedOverride = new ComboItem(archive.getPath());
        final Object[] shown = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SettingsDialog dialog = new SettingsDialog();
                dialog.refreshFromSettings();
                java.util.List combos = new java.util.ArrayList();
                collect(dialog.getContentPane(), combos);
                shown[0] = ((javax.swing.JComboBox) combos.get(combos.size() - 1)).getSelectedItem();
                dialog.dispose();
            }
        });
        // The expected item is built from the File while the override was built from its path, so
        // the two forms must compare equal.
        assertEquals(new ComboItem(archive), shown[0]);
    }

    /**
     * Collects EditableComboBoxes depth-first in component order and never descends into one it
     * has collected.
     */
    private static void collect(java.awt.Container c, java.util.List combos) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            java.awt.Component child = c.getComponent(i);
            if (child instanceof EditableComboBox)
                combos.add(child);
            else if (child instanceof java.awt.Container)
                collect((java.awt.Container) child, combos);
        }
    }

    /** The search folders list keeps no row of a value it showed before when it shows another. */
    @Test(timeout = 30000)
    public void theSearchFoldersListShowsANewValueWithoutTheOldRows() throws Exception {
        final Object[] shown = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                FileSettingsEditor folders = new FileSettingsEditor(false, true, false); // as for option 92
                folders.setValue3("..1"); // the chosen settings folder, unset here: the row is kept as it is
                folders.setValue3("");
                // After the second setValue3, an empty result shows that no row from the first
                // value was kept.
                shown[0] = folders.getValue2();
            }
        });
        assertEquals("", shown[0]);
    }

    @Test(timeout = 30000)
    public void textThatIsNoSettingsIsRefused() {
        // Text that is not in the settings format makes deserialize return false.
        assertFalse(new Preferences(3).deserialize("no settings here"));
    }
}
