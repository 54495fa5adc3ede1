package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solsavo.Tool;

/**
 * Projects, with the main window up: Project > New goes through the project picker to its new
 * project wizard, which writes the project file; files are added through a project's own chooser,
 * taken out again, and the project is saved to a file and closed. A project file's stored paths are
 * read whole (the blank marks of a relative path match nothing). The tool bar compiles the current project;
 * with no project selected, each run from it acts on the project of the active source window.
 */
public class ProjectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Waits for a window of the type (or a dialog holding a chooser of the type) to show. */
    private static Window showing(Class type) throws InterruptedException {
        for (int tries = 0; tries < 200; tries++) {
            Window[] all = Window.getWindows();
            for (int i = 0; i < all.length; i++)
                if (all[i].isShowing() && (type.isInstance(all[i]) || all[i] instanceof javax.swing.JDialog
                        && type.isInstance(((javax.swing.JDialog) all[i]).getContentPane().getComponent(0))))
                    return all[i];
            Thread.sleep(50);
        }
        throw new AssertionError(type.getName());
    }

    @Test(timeout = 60000)
    public void newProjectFromTheMenuThenAddRemoveSaveAndClose() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File dir = tmp.newFolder("work");
        final File source = new File(dir, "A.java");
        FileWriter out = new FileWriter(source);
        out.write("class A {}\n");
        out.close();
        final WindowManager[] window = new WindowManager[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0] = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                ActionPanel.openFile(source.getPath(), -1, 0, window[0], 0L, -1).activate();
            }
        });
        // Project > New shows the (modal) picker for the active window's file; its buttons share one
        // blank command, so its new-project command (browse) and the wizard's finish are called
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new WindowManager.ProjectAction(window[0], WindowManager.ProjectAction.NEW).actionPerformed(null);
            }
        });
        final ProjectPickerDialog picker = (ProjectPickerDialog) showing(ProjectPickerDialog.class);
        assertEquals(source, picker.currentFile);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                picker.browse();
            }
        });
        final ActionHandler2 wizard = (ActionHandler2) showing(ActionHandler2.class);
        final File created = new File(dir, "A" + Project.getFileExtension());
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    wizard.createProject();
                    assertEquals(created, wizard.getCreatedFile());
                    assertTrue(created.length() > 0);
                    picker.dispose();

                    Project project = new Project(true);
                    File saved = new File(dir, "saved" + Project.getFileExtension());
                    assertTrue(project.saveCopy(saved, window[0]));
                    long empty = saved.length();
                    project.showFileChooser(window[0]);
                    SourceFileChooser chooser = (SourceFileChooser) ((javax.swing.JDialog) showing(SourceFileChooser.class))
                            .getContentPane().getComponent(0);
                    chooser.setSelectedFiles(new File[] {source});
                    // the approve button: the project's listener acts on the approved chooser
                    chooser.approveSelection();
                    assertEquals(1, project.getSourceFiles().size());
                    assertTrue(project.containsFile(source));

                    project.removeFiles(Collections.singletonList(source));
                    assertEquals(0, project.getSourceFiles().size());
                    Project.close(project);
                    assertEquals(empty, saved.length());

                    writeProjectFile(saved, source);
                    Project opened = (Project) Project.open(saved, window[0], false);
                    assertTrue(opened.containsFile(source));
                    Project.close(opened);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) throw failure[0];

        // the project tool bar's compile button compiles the current project (ActionDispatchListener:
        // Project.runCommon, the button lit); A.java's language has no compile command here, as the
        // project tells over the main window
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Project project = new Project(true);
                project.addFile(source, false, true);
                window[0].currentProject = project;
                window[0].dispatchTarget.doClick();
            }
        });
        Window error = showing(Dialogs.class);
        assertEquals(window[0], error.getOwner());
        error.dispose();
        window[0].dispose();
    }

    /** A file taken from the project's test list is told to the tools as a test file. */
    @Test(timeout = 60000)
    public void removedTestFileIsToldToTheToolsAsATest() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File test = new File(tmp.newFolder("t"), "ATest.java");
        Files.write(test.toPath(), "class ATest {}\n".getBytes());
        final List told = new ArrayList();
        final Tool tool = (Tool) Proxy.newProxyInstance(Tool.class.getClassLoader(), new Class[] {Tool.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("fileRemoved"))
                            told.add(((File) args[1]).getName() + " " + args[2]);
                        return null;
                    }
                });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                WindowManager window = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                window.editorsView = new ToolLoader(null, null) {
                    public List getTools() {
                        return Collections.singletonList(tool);
                    }
                };
                Project project = new Project(true);
                project.addFile(test, true, true);
                assertEquals(1, project.getTestFiles().size());
                project.removeFiles(null, Collections.singletonList(test));
                assertEquals(0, project.getTestFiles().size());
                window.dispose();
            }
        });
        assertEquals(Collections.singletonList("ATest.java true"), told);
    }

    /** A project file holding tool data for two tools gives each tool its own states, and only those. */
    @Test(timeout = 60000)
    public void toolDataOfTwoToolsGoesEachToItsOwnTool() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File source = new File(tmp.newFolder("s"), "A.java");
        Files.write(source.toPath(), "class A {}\n".getBytes());
        final List read = new ArrayList();
        final java.util.Map tools = new java.util.HashMap();
        for (final String id : new String[] {"one", "two"})
            tools.put(id, Proxy.newProxyInstance(Tool.class.getClassLoader(), new Class[] {Tool.class},
                    new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (!method.getName().equals("createState"))
                                return null;
                            return new solsavo.tool.ToolState() {
                                public String toData(File file) {
                                    return id;
                                }

                                public boolean initFromData(String data, File file) {
                                    read.add(id + " " + data);
                                    return true;
                                }
                            };
                        }
                    }));
        final WindowManager[] window = new WindowManager[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0] = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                window[0].editorsView = new ToolLoader(null, null) {
                    public Tool getToolById(String id) {
                        return (Tool) tools.get(id);
                    }
                };
            }
        });
        String path = source.getAbsolutePath();
        String states = "one\t" + path + "\tfirst\t\ntwo\t" + path + "\tsecond\t\n";
        File saved = new File(source.getParentFile(), "p" + Project.getFileExtension());
        Files.write(saved.toPath(), ("!0;s\n!" + (path.length() + 1) + ";f\n" + path + "\n!" + states.length() + ";t\n"
                + states).getBytes());
        Project.close((Project) Project.open(saved, null, false));
        Collections.sort(read);
        assertEquals(java.util.Arrays.asList("one first", "two second"), read);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0].dispose();
            }
        });
    }

    /** A copy into a project whose last bytes cannot be written out at close (a full disk) is no success. */
    @Test(timeout = 20000)
    public void aCopyThatCannotBeWrittenOutAtCloseFails() throws Exception {
        File source = tmp.newFile("A.java");
        Files.write(source.toPath(), "class A {}\n".getBytes());
        assertTrue(FileCopier.copyFile(source, new File("/dev/full"), true) != null);
    }

    /** A project file in the loader's own sections, holding source: a stored path is read whole. */
    private static void writeProjectFile(File saved, File source) throws Exception {
        String paths = source.getAbsolutePath() + "\n";
        Files.write(saved.toPath(), ("!0;s\n!" + paths.length() + ";f\n" + paths).getBytes());
    }

    /** With no project selected in the tree, each tool bar run acts on the project of the active source window. */
    @Test(timeout = 60000)
    public void toolBarRunWithNoProjectSelectedActsOnTheActiveWindowsProjectEachTime() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File[] sources = {new File(tmp.newFolder("a"), "A.java"), new File(tmp.newFolder("b"), "B.java")};
        final Project[] projects = new Project[2];
        final WindowManager[] window = new WindowManager[1];
        for (int i = 0; i < 2; i++) {
            final int which = i;
            Files.write(sources[i].toPath(), "class A {}\n".getBytes());
            File saved = new File(sources[i].getParentFile(), "p" + Project.getFileExtension());
            writeProjectFile(saved, sources[i]);
            projects[i] = (Project) Project.open(saved, null, false); // found by Project.findContaining
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    if (window[0] == null)
                        window[0] = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                    window[0].projectChanged(projects[which], true, false);
                    assertTrue(window[0].openFile(sources[which], window[0], true, true, true, true, true));
                }
            });
            for (int tries = 0; BaseWindow.getActiveWindow() != ActionPanel.forFile(sources[i]); tries++) {
                assertTrue(tries < 200);
                Thread.sleep(50);
            }
            // no project selected: the run builds the active window's project first (the compile asked
            // for), whose language has no compile command here
            assertEquals(null, window[0].tree.getSelectionPath());
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    window[0].runSettings.doClick();
                }
            });
            showing(Dialogs.class).dispose();
            assertEquals(projects[i], ActionPanel.getPendingCompile().project);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertEquals(null, window[0].currentProject);
                Project.close(projects[0]);
                Project.close(projects[1]);
                window[0].dispose();
            }
        });
    }
}
