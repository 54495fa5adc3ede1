package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import solsavo.FileData;
import solsavo.ResizableFlexWidthIcon;
import solsavo.Tool;
import solsavo.tool.ToolState;

/**
 * compareTo, equals and hashCode all read only the base name and the project file. Two Project
 * objects loaded from the same file therefore compare as equal and sort together, whatever the
 * rest of their state.
 */
public class Project implements Comparable, ProjectContext
{

    /**
     * Filled once by the static initializer, through the same scramble and unscramble pass as
     * every other constant in the class.
     */
    public static final String rootKey;

    public static final String altKey;

    /**
     * Set in the static initializer and returned unchanged by getBackupExtension.
     */
    private static String backupExtension;

    /**
     * Suffix that marks project files. isProjectFile and isProjectFileName test for it, and
     * setFile and getNameWithoutExtension strip it to form names. When it is empty, both tests
     * return false for every name.
     */
    private static String fileExtension;

    /**
     * Text table for dialog messages, titles, file names and suffixes, indexed by number
     * throughout the class. The static initializer fills all 164 slots, so every index from 0 to
     * 163 is set before any method can read it.
     */
    private static String[] strings = new String[164];

    static {
        // Each constant is made by passing scramble's char array to unscramble, which XORs every
        // character and interns the result. This runs during class initialization, so every static
        // and instance method sees a fully built table.
        rootKey = Project.unscramble(scramble(""));
        altKey = Project.unscramble(scramble(""));
        strings[0] = Project.unscramble(scramble(""));
        strings[1] = Project.unscramble(scramble(""));
        strings[2] = Project.unscramble(scramble(""));
        strings[3] = Project.unscramble(scramble(""));
        strings[4] = Project.unscramble(scramble(""));
        strings[5] = Project.unscramble(scramble(""));
        strings[6] = Project.unscramble(scramble(""));
        strings[7] = Project.unscramble(scramble(""));
        strings[8] = Project.unscramble(scramble(""));
        strings[9] = Project.unscramble(scramble(""));
        strings[10] = Project.unscramble(scramble(""));
        strings[11] = Project.unscramble(scramble(""));
        strings[12] = Project.unscramble(scramble(""));
        strings[13] = Project.unscramble(scramble(""));
        strings[14] = Project.unscramble(scramble(""));
        strings[15] = Project.unscramble(scramble(""));
        strings[16] = Project.unscramble(scramble(""));
        strings[17] = Project.unscramble(scramble(""));
        strings[18] = Project.unscramble(scramble(""));
        strings[19] = Project.unscramble(scramble(""));
        strings[20] = Project.unscramble(scramble(""));
        strings[21] = Project.unscramble(scramble(""));
        strings[22] = Project.unscramble(scramble(""));
        strings[23] = Project.unscramble(scramble(""));
        strings[24] = Project.unscramble(scramble(""));
        strings[25] = Project.unscramble(scramble(""));
        strings[26] = Project.unscramble(scramble(""));
        strings[27] = Project.unscramble(scramble(""));
        strings[28] = Project.unscramble(scramble(""));
        strings[29] = Project.unscramble(scramble(""));
        strings[30] = Project.unscramble(scramble(""));
        strings[31] = Project.unscramble(scramble(""));
        strings[32] = Project.unscramble(scramble(""));
        strings[33] = Project.unscramble(scramble(""));
        strings[34] = Project.unscramble(scramble(""));
        strings[35] = Project.unscramble(scramble(""));
        strings[36] = Project.unscramble(scramble(""));
        strings[37] = Project.unscramble(scramble(""));
        strings[38] = Project.unscramble(scramble(""));
        strings[39] = Project.unscramble(scramble(""));
        strings[40] = Project.unscramble(scramble(""));
        strings[41] = Project.unscramble(scramble(""));
        strings[42] = Project.unscramble(scramble(""));
        strings[43] = Project.unscramble(scramble(""));
        strings[44] = Project.unscramble(scramble(""));
        strings[45] = Project.unscramble(scramble(""));
        strings[46] = Project.unscramble(scramble(""));
        strings[47] = Project.unscramble(scramble(""));
        strings[48] = Project.unscramble(scramble(""));
        strings[49] = Project.unscramble(scramble(""));
        strings[50] = Project.unscramble(scramble(""));
        strings[51] = Project.unscramble(scramble(""));
        strings[52] = Project.unscramble(scramble(""));
        strings[53] = Project.unscramble(scramble(""));
        strings[54] = Project.unscramble(scramble(""));
        strings[55] = Project.unscramble(scramble(""));
        strings[56] = Project.unscramble(scramble(""));
        strings[57] = Project.unscramble(scramble(""));
        strings[58] = Project.unscramble(scramble(""));
        strings[59] = Project.unscramble(scramble(""));
        strings[60] = Project.unscramble(scramble(""));
        strings[61] = Project.unscramble(scramble(""));
        strings[62] = Project.unscramble(scramble(""));
        strings[63] = Project.unscramble(scramble(""));
        strings[64] = Project.unscramble(scramble(""));
        strings[65] = Project.unscramble(scramble(""));
        strings[66] = Project.unscramble(scramble(""));
        strings[67] = Project.unscramble(scramble(""));
        strings[68] = Project.unscramble(scramble(""));
        strings[69] = Project.unscramble(scramble(""));
        strings[70] = Project.unscramble(scramble(""));
        strings[71] = Project.unscramble(scramble(""));
        strings[72] = Project.unscramble(scramble(""));
        strings[73] = Project.unscramble(scramble(""));
        strings[74] = Project.unscramble(scramble(""));
        strings[75] = Project.unscramble(scramble(""));
        strings[76] = Project.unscramble(scramble(""));
        strings[77] = Project.unscramble(scramble(""));
        strings[78] = Project.unscramble(scramble(""));
        strings[79] = Project.unscramble(scramble(""));
        strings[80] = Project.unscramble(scramble(""));
        strings[81] = Project.unscramble(scramble(""));
        strings[82] = Project.unscramble(scramble(""));
        strings[83] = Project.unscramble(scramble(""));
        strings[84] = Project.unscramble(scramble(""));
        strings[85] = Project.unscramble(scramble(""));
        strings[86] = Project.unscramble(scramble(""));
        strings[87] = Project.unscramble(scramble(""));
        strings[88] = Project.unscramble(scramble(""));
        strings[89] = Project.unscramble(scramble(""));
        strings[90] = Project.unscramble(scramble(""));
        strings[91] = Project.unscramble(scramble(""));
        strings[92] = Project.unscramble(scramble(""));
        strings[93] = Project.unscramble(scramble(""));
        strings[94] = Project.unscramble(scramble(""));
        strings[95] = Project.unscramble(scramble(""));
        strings[96] = Project.unscramble(scramble(""));
        strings[97] = Project.unscramble(scramble(""));
        strings[98] = Project.unscramble(scramble(""));
        strings[99] = Project.unscramble(scramble(""));
        strings[100] = Project.unscramble(scramble(""));
        strings[101] = Project.unscramble(scramble(""));
        strings[102] = Project.unscramble(scramble(""));
        strings[103] = Project.unscramble(scramble(""));
        strings[104] = Project.unscramble(scramble(""));
        strings[105] = Project.unscramble(scramble(""));
        strings[106] = Project.unscramble(scramble(""));
        strings[107] = Project.unscramble(scramble(""));
        strings[108] = Project.unscramble(scramble(""));
        strings[109] = Project.unscramble(scramble(""));
        strings[110] = Project.unscramble(scramble(""));
        strings[111] = Project.unscramble(scramble(""));
        strings[112] = Project.unscramble(scramble(""));
        strings[113] = Project.unscramble(scramble(""));
        strings[114] = Project.unscramble(scramble(""));
        strings[115] = Project.unscramble(scramble(""));
        strings[116] = Project.unscramble(scramble(""));
        strings[117] = Project.unscramble(scramble(""));
        strings[118] = Project.unscramble(scramble(""));
        strings[119] = Project.unscramble(scramble(""));
        strings[120] = Project.unscramble(scramble(""));
        strings[121] = Project.unscramble(scramble(""));
        strings[122] = Project.unscramble(scramble(""));
        strings[123] = Project.unscramble(scramble(""));
        strings[124] = Project.unscramble(scramble(""));
        strings[125] = Project.unscramble(scramble(""));
        strings[126] = Project.unscramble(scramble(""));
        strings[127] = Project.unscramble(scramble(""));
        strings[128] = Project.unscramble(scramble(""));
        strings[129] = Project.unscramble(scramble(""));
        strings[130] = Project.unscramble(scramble(""));
        strings[131] = Project.unscramble(scramble(""));
        strings[132] = Project.unscramble(scramble(""));
        strings[133] = Project.unscramble(scramble(""));
        strings[134] = Project.unscramble(scramble(""));
        strings[135] = Project.unscramble(scramble(""));
        strings[136] = Project.unscramble(scramble(""));
        strings[137] = Project.unscramble(scramble(""));
        strings[138] = Project.unscramble(scramble(""));
        strings[139] = Project.unscramble(scramble(""));
        strings[140] = Project.unscramble(scramble(""));
        strings[141] = Project.unscramble(scramble(""));
        strings[142] = Project.unscramble(scramble(""));
        strings[143] = Project.unscramble(scramble(""));
        strings[144] = Project.unscramble(scramble(""));
        strings[145] = Project.unscramble(scramble(""));
        strings[146] = Project.unscramble(scramble(""));
        strings[147] = Project.unscramble(scramble(""));
        strings[148] = Project.unscramble(scramble(""));
        strings[149] = Project.unscramble(scramble(""));
        strings[150] = Project.unscramble(scramble(""));
        strings[151] = Project.unscramble(scramble(""));
        strings[152] = Project.unscramble(scramble(""));
        strings[153] = Project.unscramble(scramble(""));
        strings[154] = Project.unscramble(scramble(""));
        strings[155] = Project.unscramble(scramble(""));
        strings[156] = Project.unscramble(scramble(""));
        strings[157] = Project.unscramble(scramble(""));
        strings[158] = Project.unscramble(scramble(""));
        strings[159] = Project.unscramble(scramble(""));
        strings[160] = Project.unscramble(scramble(""));
        strings[161] = Project.unscramble(scramble(""));
        strings[162] = Project.unscramble(scramble(""));
        strings[163] = Project.unscramble(scramble(""));

        // The two extensions are filled after the table. Methods that test or strip extensions
        // call methods on fileExtension and need it non-null, which this ordering provides before
        // any of them can run.
        backupExtension = Project.unscramble(scramble(""));
        fileExtension = Project.unscramble(scramble(""));
    }

    /**
     * Null when the project has no file of its own; saveState and loadState then use the index
     * entry named by strings[8]. Only setFile assigns it, and setFile also keeps projectsByFile,
     * the names and the window titles in step with it.
     */
    File projectFile;
    /**
     * Created in the constructor and released in close. findBySettings matches on this exact
     * object, not on equal content.
     */
    Preferences settings;
    private String displayName = "";
    private String tabName = "";                // editor tab name
    private String baseName = "";                // name without extension
    /**
     * The live set handed out by getSourceFiles and listSources. Every entry must also be in
     * sourceFileMap under its key(); loadState, addIncluded and removeEntry keep this true by
     * always updating both.
     */
    private Set sourceFiles = new HashSet();  // stores ClassIndex2 instances
    private Map sourceFileMap = new HashMap();  // canonical file to ClassIndex2
    /**
     * Test counterpart of sourceFiles, paired with testFileMap in the same way. Membership in
     * testFileMap is what collectFilesInto and isInProject use to treat a file as a test.
     */
    private Set testFiles = new HashSet();    // stores ClassIndex2 instances
    private Map testFileMap = new HashMap();    // canonical file to ClassIndex2

    /**
     * Null until createEditor runs, and null again after saveEditorState or close. While it
     * exists, saveState writes its live state instead of pendingEditorState.
     */
    Comparators editorWindow;
    /**
     * Serialized editor state held while no editor exists: loadState stores it here, saveState
     * writes it back unchanged, and createEditor consumes and clears it. The outline, report and
     * results pending fields below follow the same pattern.
     */
    private String pendingEditorState;      // waiting to be applied to editorWindow
    /**
     * Created lazily by openOutline, which also applies and clears pendingOutlineState.
     */
    private OutlineWindow outlineWindow;
    private String pendingOutlineState;     // waiting to be applied to outlineWindow
    /**
     * Created by openReport. findOutputDirectory asks this window for the output directory and
     * falls back to parsing pendingReportState when it is null.
     */
    private ReportWindow reportWindow;
    private String pendingReportState;
    /**
     * Built once by showFileChooser and reused after that; close disposes its dialog. syncEditor
     * reads the chooser's selection, so it can only run after the chooser exists.
     */
    private SourceFileChooser fileChooser;
    /**
     * Created by runTests and disposed by close.
     */
    private RecordListDialog resultsWindow;
    private String pendingResultsState;

    // tool state data is stored in these maps
    private Map toolNotes = new HashMap(); // tool ID to a note string
    /**
     * Inner maps are keyed by canonical() files. setToolState only stores state for files in one
     * of the two lists, and serializeToolStates skips any key that is no longer listed.
     */
    private Map toolStates = new HashMap(); // tool ID to a map of File to ToolState
    /**
     * Derived from toolStates by refreshToolStates and never written to the project file. An entry
     * may map a file to a null icon.
     */
    private Map toolIcons = new HashMap(); // tool ID to a map of File to an icon for that ToolState

    /**
     * Registered on settings in the constructor before the defaults are copied in, so it is
     * already attached during that copy.
     */
    private FrameStateListener settingsListener = new ProjectSettingsListener(this);
    /**
     * Passed to the results window that runTests creates.
     */
    private EventHandler resultListener = new SaveCopyAction(this);

    /**
     * Only open adds to this list and only close removes from it. getAll, count, getProject and
     * the find methods walk it in this order.
     */
    private static List projects = new ArrayList(); // stores Projects, in the order they were opened
    /**
     * Keyed by the exact File given to setFile, not a canonical form, so findByFile only matches
     * that same path. setFile with suppressEvents set leaves this map untouched.
     */
    private static Map projectsByFile = new HashMap(); // maps project files to Project instances

    /**
     * Bit values combined into the mask for collectByFlags. GENERATE adds source files, COMPILE
     * test sources, RUN test outputs, DEBUG files with the strings[3] suffix, VIEW outputs in the
     * setting-95 directory, EXTRA regular outputs, and RUN_ONLY every other listed file.
     */
    public static final int FLAG_GENERATE = 1;

    public static final int FLAG_COMPILE = 2;

    public static final int FLAG_RUN = 4;

    public static final int FLAG_DEBUG = 8;

    public static final int FLAG_VIEW = 16;

    public static final int FLAG_EXTRA = 32;

    /**
     * 24 is FLAG_DEBUG (8) plus FLAG_VIEW (16), so a mask with this value turns both of them on.
     */
    public static final int FLAG_COMBINED = 24;

    public static final int FLAG_RUN_ONLY = 64;

    /** File chosen by the save-as dialog. */
    static File savedFile;

    /**
     * The constructor always loads from the index (the file argument is null), so a new Project
     * starts from the default project the index holds, or from the defaults when the index has no
     * entry. quiet set skips the file lists and window states.
     */
    public Project(boolean quiet) {
        settings = new Preferences(3);
        settings.addListener(settingsListener);
        // Defaults are copied before loadState, so a settings section read afterwards is applied
        // on top of them, and a missing index entry leaves the defaults in place.
        settings.copyFrom(Preferences.defaults());
        loadState(null, quiet, false);
    }

    /** Return a count of the open projects. */
    public static int count() {
        return projects.size();
    }

    /** Return the project specified by the index. */
    public static Project getProject(int index) {
        return (Project)projects.get(index);
    }

    /** Return true if the project is in the open projects list. */
    public static boolean contains(Project ourProject) {
        // contains uses equals, so a different Project object with the same base name and file
        // also counts as open.
        return projects.contains(ourProject);
    }

    /** Return all open Projects. */
    public static List getAll() {
        // A read-only view backed by the live list: it reflects later open and close calls, and
        // refreshAll walks it.
        return Collections.unmodifiableList(projects);
    }

    /** Return the paths of all open Projects. */
    public static String[] getAllPaths() {
        // One slot per open project, in list order. A project without a file gets an empty string
        // so indices still line up with getProject.
        String[] paths = new String[projects.size()];
        for (int i = 0; i < projects.size(); i++) {
            File projectFile = ((Project)projects.get(i)).projectFile;
            if (projectFile == null) {
                paths[i] = "";
            } else {
                paths[i] = projectFile.getAbsolutePath();
            }
        }
        return paths;
    }

    /** Save all open Projects. */
    public static void saveAll() {
        // save shows a warning on failure and returns nothing, so the loop carries on with the
        // next project.
        for (int i = 0; i < projects.size(); i++) {
            ((Project)projects.get(i)).save();
        }
    }

    public static String getBackupExtension() {
        return backupExtension;
    }

    /** Return the filename extension used by project files. */
    public static String getFileExtension() {
        return fileExtension;
    }

    /** Return all files listed as sources in any project. */
    public static Set collectSourceFiles() {
        // Builds a new set from every project's source set, so callers can change it without
        // touching any project. Test entries are not included.
        Set files = new HashSet();
        for (Iterator iProjects = projects.iterator(); iProjects.hasNext(); ) {
            files.addAll(((Project)iProjects.next()).sourceFiles);
        }
        return files;
    }

    /** Return true if the file name has the project file extension. */
    public static boolean isProjectFile(File file) {
        return fileExtension.length() > 0 && file.getName().endsWith(fileExtension);
    }

    /** Return true if the name has the project file extension. */
    public static boolean isProjectFileName(String name) {
        return fileExtension.length() > 0 && name.endsWith(fileExtension);
    }

    /** Create a project with no initial settings. */
    public static boolean create(File file, Component parent, boolean preload) {
        // Delegates with no initial files, so only the project file and, when needed, its parent
        // directory are created.
        return createWithFiles(file, parent, preload, null);
    }

    /** Create a project file, creating the directories named by the initial settings, and save it. */
    public static boolean createWithFiles(File projectFile, Component parent, boolean preload, List initialFiles) {
        // Records whether the file existed before this call. At the end, only a file created by
        // this call is passed to FileRemover.remove.
        boolean projectFound = projectFile.exists();
        File projectPath;
        if (!projectFound) {
            // A missing parent directory is created first. If that fails, the user sees an error
            // and nothing is written.
            projectPath = projectFile.getParentFile();
            if (!projectPath.exists() && !FileCopier.createDirectories(projectPath)) {
                Dialogs.showError(parent,
                            FileUtil.describeMissingFile(projectPath));

                return false;
            } else {
                try {
                    // createNewFile returns false when the file appeared after the exists check,
                    // and the user is then asked before it is overwritten.
                    if (!projectFile.createNewFile()) {
                        if (!Dialogs.confirmOverwrite(parent, projectFile)) return false;
                    }
                } catch (IOException ex) {
                    Dialogs.showError(parent, FileUtil.describeFileFailure(ex, projectFile));
                    return false;
                }
            }
        } else {
            // An existing project file is only replaced after the user confirms.
            if (!Dialogs.confirmOverwrite(parent, projectFile)) return false;
            projectPath = projectFile.getParentFile();
        }
        // Each OptionValue's value names a directory relative to the project directory; for
        // example, the value src under /p gives /p/src. All of these must exist or be creatable;
        // the first failure stops the call before any settings are saved.
        if (initialFiles != null) {
            for (Iterator iLines = initialFiles.iterator(); iLines.hasNext(); ) {
                OptionValue pair = (OptionValue)iLines.next();
                File file = new File(projectPath, pair.getValue());
                if (!file.exists() && !FileCopier.createDirectories(file)) {
                    Dialogs.showError(parent, FileUtil.describeMissingFile(file));
                    return false;
                }
            }
        }
        // quiet is the inverse of preload, so without preload the file lists and window states
        // from the index are not carried into the new project.
        Project proj = new Project(!preload);
        // suppressEvents set keeps this short-lived object out of projectsByFile. The object is
        // not added to the open projects list either.
        proj.setFile(projectFile, true);
        if (initialFiles != null) {
            for (Iterator iLines = initialFiles.iterator(); iLines.hasNext(); ) {
                OptionValue pair = (OptionValue)iLines.next();
                // Each pair's key and value are then stored as a setting, so the directory paths
                // checked above end up in the saved file.
                proj.settings.setValue(pair.getKey(), pair.getValue());
            }
        }
        // Any write warning is shown over parent. The result of saveState is not passed back to
        // the caller.
        proj.saveState(projectFile, parent);
        if (!projectFound) FileRemover.remove(projectFile);
        return true;
    }

    /** Load a project from the file and add it to the open projects. Returns the error message on failure. */
    public static Object open(File file, Component parent, boolean showError) {
        // The constructor loads the index state quietly, and loadState then replaces it with the
        // file's content. A failing load returns before setFile runs, so nothing is registered.
        Project proj = new Project(true);
        String errorMsg = proj.loadState(file, false, showError);
        // Callers tell the outcome by type: a String is the error message and a Project is the
        // opened project.
        if (errorMsg != null) return errorMsg;
        projects.add(proj);
        // Icons are built only after the project is in the list, from the tool states that
        // loadState restored.
        proj.refreshToolStates();
        return proj;
    }

    /** Close the specified project. */
    public static void close(Project project) {
        // Saving first captures the live editor state. If the editor were closed and nulled before
        // this call, saveState would write only the pending editor state.
        project.save();
        if (project.editorWindow != null) {
            project.editorWindow.close(false);
            project.editorWindow = null;
        }
        if (project.fileChooser != null) {
            project.fileChooser.getDialog().dispose();
        }
        if (project.resultsWindow != null) {
            project.resultsWindow.dispose();
        }
        // Removing the project from both static structures means findByFile, findContaining and
        // the list methods stop seeing it. settings are disposed last because save above still
        // needed them.
        projects.remove(project);
        if (project.projectFile != null) {
            projectsByFile.remove(project.projectFile);
        }
        project.settings.dispose();
    }

    /** Move the output files generated from the source file out of the root directory to rootOut (or just delete them if
        rootOut is null), then remove emptied package directories. */
    private static boolean relocateFiles(File src, File root, File rootOut) {

        // Parsing gives the type entries declared in src and, as the title, its package name. An
        // unparsable file makes the method return false without touching anything.
        ItemGroup files = ActionPanel.parseFile(src, EnumSet.noneOf(ParseFlag.class));
        if (files == null) return false;
        List classNames = files.getAllItems();
        String includeTest = files.getTitle();

        File fsrc = root;
        File dir = (src.getParentFile() == null) ? root
                                                   : root;
        File fdest = rootOut;

        // Package dots become directory separators under both roots; for example, package a.b
        // under root /out gives /out/a/b.
        if ((includeTest != null) && (includeTest.length() > 0)) {
            // package name to directory path
            includeTest = includeTest.replace('.', File.separatorChar);
            fsrc = new File(fsrc, includeTest);
            if (fdest != null) {
                fdest = new File(fdest, includeTest);
            }
        }

        // listFiles returns null when the directory is missing or unreadable, and then there is
        // nothing to move.
        File[] children = fsrc.listFiles();
        if (children == null)
            return false;

        // The class names are copied into an array so each directory entry can be matched against
        // all of them by prefix.
        String[] classCandidates = new String[classNames.size()];
        int classCount = 0;
        for (Iterator iNames = classNames.iterator(); iNames.hasNext(); ) {
            TypeEntry term = (TypeEntry)iNames.next();
            classCandidates[classCount++] = term.getName() + "";
        }

        List destFiles = new ArrayList();

        for (int i = 0; i < children.length; i++) {
            String classFileName = children[i].getName();

            // An entry with the strings[125] suffix is taken when it starts with any class name.
            // For class Foo this matches both Foo and Foo$1 entries, and also any longer name such
            // as FooBar. An entry that matches two names is marked twice.
            if (StringUtils.endsWithIgnoreCase(classFileName, strings[125])) {
                for (int j = 0; j < classCandidates.length; j++) {
                    if (classFileName.startsWith(classCandidates[j])) {
                        File destFile = children[i];
                        // When there is a destination, a file already there is deleted first so
                        // renameTo can succeed, and only a successful move marks the original.
                        // Without a destination, the entry is simply marked.
                        if (fdest != null) {
                            File destDest = new File(fdest, classFileName);
                            FileUtil.deleteOrWarn(destDest, strings[132]);
                            // if the move works, mark for deletion
                            if (destFile.renameTo(destDest)) {
                                destFiles.add(destFile);
                            }
                        } else {
                            destFiles.add(destFile);
                        }
                    }
                }
            } else if (classFileName.equals(strings[77])) {
                // The strings[77] entry is moved into fdest the same way, whatever the class names
                // are.
                File destFile = children[i];
                File destDest = new File(fdest, classFileName);
                FileUtil.deleteOrWarn(destDest, strings[132]);
                if (destFile.renameTo(destDest)) {
                    destFiles.add(destFile);
                }
            } else if (classFileName.equals(strings[131])
                        && FileCheck.isDirectory(children[i])) {
                // A directory named strings[131] has each of its entries moved into a directory of
                // the same name under fdest, which is created if missing. If that directory cannot
                // be created, nothing inside moves.
                File toL = children[i];
                File fromL = new File(fdest, strings[131]);

                boolean good = true;

                if (!fromL.exists()
                     && !fromL.mkdir()) {
                    good = false;
                }

                if (good) {
                    File[] subChildren = toL.listFiles();
                    if (subChildren != null) {
                        for (int j = 0; j < subChildren.length; j++) {
                            File to = subChildren[j];
                            File fromLFile = new File(fromL, to.getName());

                            FileUtil.deleteOrWarn(fromLFile, strings[132]);

                            if (to.renameTo(fromLFile)) {
                                destFiles.add(to);
                            }
                        }
                    }
                }
            }
        }

        // delete the moved originals
        for (Iterator iFiles = destFiles.iterator(); iFiles.hasNext(); ) {
            // After a successful rename the old path no longer exists. When rootOut is null, this
            // loop is where the matched outputs are actually removed.
            FileUtil.deleteOrWarn((File)iFiles.next(), strings[134]);
        }

        // walk up the chain, removing directories that hold only matching files
        while (fsrc != null
                && !fsrc.equals(dir)) {

            // The loop walks from the package directory up toward dir. A directory is removed only
            // when every entry in it starts with strings[128] and ends with strings[125], and the
            // walk stops at the first directory that holds anything else.
            File[] bindl = fsrc.listFiles();

            if (bindl == null) break;

            boolean isPureClassDir = true;
            // The loop does all its work in its condition: it assigns isPureClassDir and ends at
            // the first entry that fails. An empty directory leaves the flag true, so empty
            // package directories are removed as well.
            for (int s = 0; s < bindl.length &&
                        (isPureClassDir = (StringUtils.startsWithIgnoreCase(bindl[s].getName(), strings[128])
                        && StringUtils.endsWithIgnoreCase(bindl[s].getName(), strings[125])));
                        s++) {
            }

            if (!isPureClassDir) break;

            for (int s = 0; s < bindl.length; s++) {
                FileUtil.deleteOrWarn(bindl[s], strings[126]);
            }

            FileUtil.deleteOrWarn(fsrc, strings[130]);

            fsrc = fsrc.getParentFile();
        }

        // move the build tag date back to before the source file date
        File tag = new File( (rootOut == null) ? root : rootOut
                             , strings[80]);

        // lastModified returns 0 for a missing tag file. oldStamp is never below 0 here, so the
        // comparison below fails and the tag is left alone.
        long tagStamp = tag.lastModified();
        long oldStamp = src.lastModified();
        // Ten seconds are taken off the source time so the tag ends up strictly older than that
        // source. For example, a source at 1,000,000 ms and a tag at 1,500,000 ms set the tag to
        // 990,000 ms, and openOutlineIfStale will then find that source newer than the tag. Times
        // of 10,000 ms or less are used as they are.
        if (oldStamp > 10000) {
            oldStamp -= 10000;
        }

        // The tag is only ever moved back, never forward. A failed setLastModified only prints a
        // message, and the method still returns true.
        if (oldStamp < tagStamp && !tag.setLastModified(oldStamp)) {
            System.err.println(strings[129] + tag.getAbsolutePath()
                                + strings[133] + strings[127]);
        }
        return true;
    }

    /** Return the Project whose project file is the specified file. */
    public static Project findByFile(File file) {
        // Lookup is by the exact File registered through setFile; a different path form of the
        // same file does not match.
        if (file == null) return null;
        return (Project)projectsByFile.get(file);
    }

    /** Return the last Project found to contain the specified file. Returns null if no project was found. */
    public static Project findContaining(File file) {
        if (file == null) return null;
        Project curProject = null;
        // Every project is checked and each match overwrites the previous one. With two projects
        // holding the same file, the one opened later is returned.
        for (int i = 0; i < projects.size(); i++) {
            Project proj = (Project)projects.get(i);
            if (proj.containsFile(file)) {
                curProject = proj;
            }
        }
        return curProject;
    }

    /** Return true if any open project contains the file. */
    public static boolean isOpen(File testFile) {
        return (findContaining(testFile) != null);
    }

    /** Return a list of the Projects found to contain the specified file. Returns an empty list if no project was found. */
    public static List findAllContaining(File file) {
        // The list follows open order and is new on each call. A null argument gives an empty list
        // rather than null.
        List all = new ArrayList();
        if (file == null) return all;

        for (int i = 0; i < projects.size(); i++) {
            Project proj = (Project)projects.get(i);
            if (proj.containsFile(file)) {
                all.add(proj);
            }
        }
        return all;
    }

    /** Return a copy of the open projects list. */
    public static List copyAll() {
        // A snapshot that later opens and closes do not change, unlike the view that getAll
        // returns.
        return new ArrayList(projects);
    }

    /** Find the Project that owns the settings. */
    public static Project findBySettings(Preferences settings) {
        for (int i = 0; i < projects.size(); i++) {
            Project proj = (Project)projects.get(i);
            // Identity comparison: only the exact Preferences object created in a project's
            // constructor matches.
            if (proj.settings == settings) {
                return proj;
            }
        }
        return null;
    }

    /** Offer to save the default project stored in the index to a project file chosen by the user. */
    public static File saveAs(final Frame parent) {

        // The index entry strings[8] is where a project without a file keeps its state; this
        // method writes that content to a real file.
        File tmp = IndexedFileStore.resolveFile(strings[8]);

        if (tmp == null || !tmp.exists()) {
            return null;
        }

        // Loading registers tmp in projectsByFile through setFile. The entry is removed straight
        // away so the clone is never found as an open project.
        final Project cloneProject = new Project(true);
        String errState = cloneProject.loadState(tmp, false, false);
        projectsByFile.remove(tmp);
        // An unreadable entry, or one with no source files, is deleted and no chooser is offered.
        if (errState != null) {
            FileUtil.deleteOrWarn(tmp, strings[156]);
            return null;
        } else if (cloneProject.getSourceFiles().size() == 0) {
            FileUtil.deleteOrWarn(tmp, strings[156]);
            return null;
        }

        Dialogs.showInfo(parent, strings[158]);
        // The chooser is modal and kept above other windows. ApproveFileListener receives the
        // clone, and savedFile is read once setWindowVisible returns.
        final ProjectFileChooser dialog = new ProjectFileChooser(DialogMode.SAVE, parent);
        dialog.setDialogTitle(strings[153]);
        dialog.getDialog().setModal(true);
        dialog.getDialog().setAlwaysOnTop(true);
        dialog.initialize();

        dialog.setCurrentDirectory(DefaultDirectory.get());

        ApproveFileListener ah =
            new ApproveFileListener(dialog, cloneProject, parent);
        dialog.addActionListener(ah);

        dialog.setWindowVisible(true);

        // The index file is removed only when savedFile is set. A failed delete is reported with
        // its path.
        if (savedFile != null) {
            if (!tmp.delete()) {
                Dialogs.showError(parent, strings[154]
                                    + tmp.getAbsolutePath() +
                                    strings[157] + strings[155]);
            }
        }

        return savedFile;
    }

    /** Show the encoding dialog for the file and return the selected project. */
    public static Project showEncodingDialog(Component parent
                                            , File sourceFile
                                            , Charset defaultCharset
                                            , boolean[] renderBusyMode) {
        // The owner window is the component itself when it is a Window, otherwise its nearest
        // window ancestor, which may be null.
        Window parentFrame = (parent instanceof Window) ? (Window)parent
                                                        : SwingUtilities.getWindowAncestor(parent);
        // A null owner goes to the Frame constructor as a null Frame; any other owner that is not
        // a Frame is cast to Dialog.
        ProjectPickerDialog dialog = (parentFrame == null || (parentFrame instanceof Frame))
                                            ? new ProjectPickerDialog((Frame)parentFrame, sourceFile, defaultCharset)
                                            : new ProjectPickerDialog((Dialog)parentFrame, sourceFile, defaultCharset);

        dialog.pack();
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);

        // The caller passes a one-element array to receive the include-all choice, because the
        // return value is already the selected project.
        renderBusyMode[0] = dialog.isIncludeAll();

        return dialog.getSelected();
    }

    /** Create a new OpenFileAction instance. */
    public static OpenFileAction createTaskRunner(File outFile, String tmpFile, File dir
                                                , long buildStamp, JDialog diag, Component owner, ExecInfo callback) {

        return new OpenFileAction(outFile, tmpFile, dir, buildStamp, diag, owner, callback);
    }

    /** Collect the output files for the classes declared in the source file. */
    public static void collectFiles(File root, boolean includeSrc, boolean includeTests, Collection files, Object[] cache, Project proj) {

        // Passing null for both names turns off the class renaming in collectFilesInto.
        collectFilesInto(root, includeSrc, includeTests, files, cache, proj, null, null);
    }

    /** Collect the output files for the classes declared in the source file, treating a class named srcFrom as tgtTo.
        @param includeSrc if true, look in the directory of setting 95 of the project
        @param includeTests if true, add the expected primary output file even if it does not exist
        @param cache holds the last scanned directory and its sorted listing */
    public static void collectFilesInto(File fileIn, boolean includeSrc, boolean includeTests, Collection files, Object[] cache
                                                , Project proj, String tgtTo, String srcFrom) {

        // isPureSrc is true when the file is in this project's test map. With includeSrc set, such
        // a file adds nothing.
        boolean isPureSrc = proj != null && proj.testFileMap.containsKey(canonical(fileIn));

        if (isPureSrc && includeSrc) return;

        // The parse gives the declared type entries and, as the title, the package name. No parse
        // result or no types means no outputs are added.
        ItemGroup tgtClasses = ActionPanel.parseFile(fileIn, EnumSet.noneOf(ParseFlag.class));
        if (tgtClasses == null) return;

        List clazzes = tgtClasses.getAllItems();

        if (clazzes == null
                || clazzes.size() == 0) return;

        String rawClass = tgtClasses.getTitle();

        File tgtPath;

        // With includeSrc, the search uses the setting-95 directory, which getSettingFile returns
        // only when the project has a file and the setting is not empty. Otherwise ActionPanel
        // picks the directory from the file's charset: outputPathFor for test entries and
        // sourcePathFor for the rest.
        if (includeSrc) {
            if (proj == null) return;

            tgtPath = proj.getSettingFile(95);
            if (tgtPath == null) return;
        } else {
            Charset c = ActionPanel.charsetFor(fileIn);
            if (isPureSrc) {
                tgtPath = new File(ActionPanel.outputPathFor(fileIn, proj, c));
            } else {
                tgtPath = new File(ActionPanel.sourcePathFor(fileIn, proj, c));
            }
        }

        if ((rawClass != null) && (rawClass.length() > 0)) {
            tgtPath = new File(tgtPath, rawClass.replace('.', File.separatorChar));
        }

        // only list the directory if it differs from the cached one
        if (!tgtPath.equals(cache[0])) {
            // The cache is keyed by directory. Callers that pass the same two-element array and
            // sort their files first list each package directory only once. cache[1] stays null
            // for a missing directory.
            cache[0] = tgtPath;
            cache[1] = tgtPath.listFiles();
            // sort the list for binary searching
            if (cache[1] != null) {
                // Sorting is required because the search below uses Arrays.binarySearch, which
                // needs the array in File's natural order.
                Arrays.sort((File[])cache[1]);
            }
        }

        File[] children = (File[])cache[1];

        if (children == null) return;

        for (Iterator iClasses = clazzes.iterator(); iClasses.hasNext(); ) {

            TypeEntry uClass = (TypeEntry)iClasses.next();
            String className = uClass.getName();

            // A class whose simple name equals srcFrom is looked up under tgtTo instead.
            if (className.equals(srcFrom) && (tgtTo != null)) {
                className = tgtTo;
            }

            int classLen = className.length();
            // A key made of the bare class name sorts before every name that extends it, so a miss
            // gives the position of the first candidate. For example, with entries Bar, Foo$1 plus
            // suffix, Foo plus suffix, and Zed, searching for Foo returns -2 and pos becomes 1.
            int pos = Arrays.binarySearch(children, new File(tgtPath, className));
            if (pos < 0) {
                pos = -pos - 1;
            }

            // tFile is the expected primary output, the class name followed by strings[3].
            // tFileFound records whether the scan saw it.
            File tFile = new File(tgtPath, className + strings[3]);
            boolean tFileFound = false;

            for (int x = pos;
                    x < children.length; x++) {
                // Directories are skipped without ending the scan, because they can sit between
                // matching files in the sorted order.
                if (FileCheck.isDirectory(children[x])) {
                    continue;
                }
                String childName = children[x].getName();
                int childNameLen = childName.length();

                // stop once past the files starting with the class name
                if (childNameLen < classLen
                        || !childName.substring(0, classLen).equalsIgnoreCase(className)) {
                    break;
                }

                // the class itself or one of its nested classes
                if (childNameLen >= classLen + 6
                        && StringUtils.endsWithIgnoreCase(childName, strings[3])
                        && (childNameLen == classLen + 6 || childName.charAt(classLen) == '$')) {
                    // An accepted name is either exactly six characters longer than the class
                    // name, or has '$' right after it, and it must end in strings[3]. So Foo takes
                    // Foo$Inner entries but not Foobar ones, and because the prefix test ignores
                    // case, FOO entries are accepted too.
                    files.add(children[x]);
                    if (!tFileFound && children[x].equals(tFile)) {
                        tFileFound = true;
                    }
                }
            }

            if (includeTests && !tFileFound) {
                files.add(tFile);
            }
        }
    }

    /** Return true if the file is a test file of the project, or a root file if there is no project. */
    public static boolean isInProject(File curTarget, Project proj) {
        // Without a project, a file counts only when ActionPanel.isRoot says so.
        if (proj == null) {
            return ActionPanel.isRoot(curTarget);
        }

        return (proj.testFileMap.containsKey(canonical(curTarget)));
    }

    /** Rebuild the tool state data for all projects. */
    public static void refreshAll() {
        // The local name hides the static list, but it refers to the read-only view of that same
        // list.
        List projects = Project.getAll();
        for (int i = 0; i < projects.size(); i++)
        {
            Project project = (Project)projects.get(i);
            project.refreshToolStatesInternal();
        }
    }

    /** Return true if the file appears to be a test file, based on its directory location and contents. */
    private static boolean isOwnedBy(File file, File root, File rootTests, String includeSrc) {
        // Files that ActionPanel treats as roots are always treated as tests.
        if (ActionPanel.isRoot(file)) { return true; }
        File proto = file.getParentFile();
        if (proto == null) return false;

        // Location only decides the answer when the source and test roots differ. With one shared
        // root, every file falls through to the content check.
        boolean hasSeparateOutput = !root.equals(rootTests);

        // For a strings[1] file with a known package, SourceFileUtil.stripPackageSuffix derives a
        // path from the parent directory and the package. If that path is the test root the answer
        // is true, if it is the source root the answer is false, and anything else falls through.
        if (StringUtils.endsWithIgnoreCase(file.getName(), strings[1])
                && includeSrc != null && includeSrc.length() > 0 && hasSeparateOutput) {
            String newParent = SourceFileUtil.stripPackageSuffix(proto.getAbsolutePath(), includeSrc);
            File altParent = new File(newParent);
            if (altParent.equals(rootTests)) return true;

            if (altParent.equals(root)) return false;
        } else if (hasSeparateOutput && proto.equals(rootTests)) {
            // Without package information, the immediate parent directory is compared with the two
            // roots instead.
            return true;
        } else
        if (hasSeparateOutput && proto.equals(root)) {
            return false;
        }

        // Last resort: a strings[1] file that parses with entries reporting read-only counts as a
        // test.
        if (StringUtils.endsWithIgnoreCase(file.getName(), strings[1])) {
            ItemGroup entries = ActionPanel.parseFile(file, EnumSet.of(ParseFlag.ENTRIES));
            if ((entries != null) && (entries.isReadOnly())) return true;
        }

        return false;
    }

    /** Return the key used for the file in the project maps. */
    private static File canonical(File file) {
        // A ClassIndex2 supplies its own key(), so a stored entry is found again under exactly the
        // key it was filed with. Any other File is canonicalized by FileUtil, which lets different
        // path forms of one file reach the same entry.
        if (file instanceof ClassIndex2) {
            return ((ClassIndex2)file).key();
        } else {
            return FileUtil.canonicalFileOf(file);
        }
    }

    /** Save this project file. */
    public void save() {
        // WindowManager.current() owns any warning dialog. A project with no file writes to the
        // index entry instead.
        saveState(projectFile, WindowManager.current());
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Return the project name. */
    public String getBaseName() { return baseName; }

    /** Compare this project to another Project by comparing the project name and the file path. */
    public int compareProjects(Project toMatch) {
        // Base names decide first. Equal names fall back to the project file, and a project
        // without one sorts before a project that has one.
        int ret = getBaseName().compareTo(toMatch.getBaseName());
        if (ret != 0) return ret;
        if (projectFile == null && toMatch.projectFile == null) {
            return 0;
        } else if (projectFile == null || toMatch.projectFile == null) {
            // For example, equal names where this file is null and the other is set give -1.
            return (projectFile == null) ? -1 : 1;
        } else {
            return projectFile.compareTo(toMatch.projectFile);
        }
    }

    /** Projects are equal if their names and project files are equal. */
    @Override
    public boolean equals(Object toMatch) {
        // The checks mirror compareProjects, so equality and ordering agree.
        if (! (toMatch instanceof Project)) return false;
        Project other = (Project)toMatch;
        if (!getBaseName().equals(other.getBaseName())) return false;
        if (projectFile == null) {
            return other.projectFile == null;
        } else {
            return projectFile.equals(other.projectFile);
        }
    }

    @Override
    public int hashCode() {
        // Multiplying the name's hash by 789331 before adding the file's hash keeps equal
        // projects, which have equal names and files, at equal codes.
        return (getBaseName().hashCode() * 789331)
                    + ((projectFile == null) ? 0 : projectFile.hashCode());
    }

    /** Return true if the file is a source or test file of this project. */
    public boolean containsFile(File incoming) {
        // Both maps use canonical keys, so any path form of a listed file is found.
        File proto = canonical(incoming);
        return (sourceFileMap.containsKey(proto) || testFileMap.containsKey(proto));
    }

    /** Return the files in the project sources set.  Note that the returned Set is not a copy, so don't modify it. */
    public Set getSourceFiles() {
        return sourceFiles;
    }

    /** Return the files in the project test set. <b>Note that the returned Set is not a copy, so don't modify it.</b> */
    public Set getTestFiles() {
        return testFiles;
    }

    /** Return the files in the project sources set. <b>Note that the returned Set is not a copy, so don't modify it.</b> */
    public Set listSources() {
        return sourceFiles;
    }

    /** Write the project state to the file (or to the index if this project has no file). Shows an error and returns false
        on failure. */
    private boolean saveState(File theFile, Component parent) {
        // each section is written as "<length>;<tag><data>"
        StringBuilder properties = settings.serialize();
        // The length counts the characters of the serialized settings and is written before the
        // tag. The loader can then take the data verbatim, newlines included.
        StringBuilder buffer = new StringBuilder("" + properties.length() + ';' + strings[20] + properties);

        // A live editor's state takes precedence over a pending one. The displayed marker
        // strings[12] is appended after the editor data only while the window is showing.
        if (editorWindow != null) {
            String editorState = TabDelimitedStrings.encode(editorWindow.getState());
            buffer.append("" + editorState.length() + ';' + strings[13]);
            buffer.append(editorState);
            if (editorWindow.isDisplayed()) {
                buffer.append(strings[12]);
            }
        } else if (pendingEditorState != null) {
            buffer.append("" + pendingEditorState.length() + ';' + strings[13]);
            buffer.append(pendingEditorState);
        }

        // Each window section follows the same rule: the live content if the window exists,
        // otherwise the pending string from loadState, otherwise no section at all.
        if (outlineWindow != null) {
            String outline = outlineWindow.getText();
            buffer.append("" + outline.length() + ';' + strings[18]);
            buffer.append(outline);
        } else if (pendingOutlineState != null) {
            buffer.append("" + pendingOutlineState.length() + ';' + strings[18]);
            buffer.append(pendingOutlineState);
        }
        if (resultsWindow != null) {
            String resultsState = resultsWindow.serializeState();
            buffer.append("" + resultsState.length() + ';' + strings[17]);
            buffer.append(resultsState);
        } else
        if (pendingResultsState != null) {
            buffer.append("" + pendingResultsState.length() + ';' + strings[17]);
            buffer.append(pendingResultsState);
        }
        if (reportWindow != null) {
            String report = reportWindow.getText();
            buffer.append("" + report.length() + ';' + strings[15]);
            buffer.append(report);
        } else if (pendingReportState != null) {
            buffer.append("" + pendingReportState.length() + ';' + strings[15]);
            buffer.append(pendingReportState);
        }
        // Each stored path is escaped and ends with '\n'. The loader only takes text up to a
        // newline, so the last line needs its terminator too.
        if (sourceFiles.size() > 0) {
            StringBuilder temp = new StringBuilder();
            for (Iterator iFiles = sourceFiles.iterator(); iFiles.hasNext(); ) {
                temp.append(TabDelimitedStrings.escape( ( (ClassIndex2)iFiles.next()).getStoredPath(), true) + '\n');
            }
            buffer.append("" + temp.length() + ';' + strings[14]);
            buffer.append(temp);
        }
        if (sourceFiles.size() > 0) {
            StringBuilder temp = new StringBuilder();
            for (Iterator iFiles = sourceFiles.iterator(); iFiles.hasNext(); ) {
                temp.append(TabDelimitedStrings.escape( ( (ClassIndex2)iFiles.next()).getStoredPath(), true) + '\n');
            }
            buffer.append("" + temp.length() + ';' + strings[19]);
            buffer.append(temp);
        }

        // Test entries go into their own section, under tag strings[9].
        if (testFiles.size() > 0) {
            StringBuilder temp = new StringBuilder();
            for (Iterator iFiles = testFiles.iterator(); iFiles.hasNext(); ) {
                temp.append(TabDelimitedStrings.escape( ( (ClassIndex2)iFiles.next()).getStoredPath(), true) + '\n');
            }
            buffer.append("" + temp.length() + ';' + strings[9]);
            buffer.append(temp);
        }

        // Tool states and notes are written only when non-empty, so a project without them has no
        // such sections.
        String toolStates = serializeToolStates();
        if (toolStates.length() > 0) {
            buffer.append("" + toolStates.length() + ';' + strings[10]);
            buffer.append(toolStates);
        }

        String notes = serializeNotes();
        if (notes.length() > 0) {
            buffer.append("" + notes.length() + ';' + strings[16]);
            buffer.append(notes);
        }

        String err = null;
        // The choice between file and index depends on projectFile, while the data goes to
        // theFile. saveCopy sets projectFile to newLoc before calling, so the two agree there.
        if (projectFile == null) {
            err = IndexedFileStore.writeIndex(strings[8]
                                                        , buffer.toString());
        } else {
            err = FileUtil.writeFile(theFile, CharsetUtil.getPreferredCharset(), false, buffer.toString());
        }

        if (err != null) {
            // On failure the user gets a warning that includes the writer's message, and the
            // caller gets false; nothing is retried.
            Dialogs.showWarning(parent, strings[11] + err);
            return false;
        }

        return true;
    }

    /** Read the project state from the file (or from the index if the file is null). Returns an error message, or null on
        success.
        @param quiet if true, the file lists and window states are not loaded
        @param restoreEditor if true, open the editor when the saved state says it was open */
    private String loadState(File file, boolean quiet, boolean restoreEditor) {

        FileReadResult result;
        // A null file reads the same index entry that saveState writes for projects without a
        // file.
        if (file == null) {
             result = IndexedFileStore.openReader(strings[8]);
        } else {
            result = FileUtil.readFile(file, CharsetUtil.getPreferredCharset());
        }

        // Empty data is handled by cause: a missing file is an error; a missing index entry is
        // success with nothing to load; an empty index entry is deleted and reported; any other
        // empty read reports its error text, or strings[65] when there is none.
        if (result.length() == 0) {
            if (!result.exists() && file != null) {
                return strings[64];
             } else if (file == null) {
                 if (!result.exists()) {
                    return null;
                 } else {
                     IndexedFileStore.deleteFile(strings[8]);
                     String newErr = result.errorText();
                     if (newErr == null) {
                         newErr = strings[68];
                     }
                     return newErr + strings[67];
                 }
            }

            if (result.errorText() == null) return strings[65];
            return result.errorText();
        }

        final char[] mergefileData = result.chars();
        final int fileLen = result.length();

        if (fileLen == 0) return strings[65];

        // One slot per section tag. The loop only fills these, so the project's state is not
        // changed until the whole input has parsed.
        String hashStr = null, wsStr = null, srcStr = null, sourcesStr = null, skipDiffsStr = null;
        String outlineStr = null;
        String edState = null, resultsStr = null, reportStr = null;
        String toolStatesStr = null, notesStr = null;
        int fileI = 0;
        // each section is "!<length>;<tag>\n<data>"
        for (; (fileI < fileLen && mergefileData[fileI] == '!'); ) {
            // The search for ';' starts two characters after '!', so the length has at least one
            // digit. The tag then runs from just after ';' to the next '\n'.
            int numStart = fileI + 2;
            for (; (numStart < fileLen && mergefileData[numStart] != ';'); numStart++) {
            }
            if (numStart >= fileLen) {
                break;
            }
            int posEnd = numStart + 2;
            for (; (posEnd < fileLen && mergefileData[posEnd] != '\n');
                    posEnd++) {
            }
            if (posEnd >= fileLen) {
                break;
            }
            // Trace for "!5;s\nhello": ';' is at 2 and '\n' at 4, the digit at index 1 gives 5,
            // the one-character tag is 's', the data is the five characters from index 5, and
            // fileI moves to 10.
            int handshakeLen = parseNumber(mergefileData, fileI + 1, numStart);
            // A bad or too-large length ends parsing, and the unread data then makes the method
            // fail below.
            if ( (handshakeLen < 0)
                    || (posEnd + handshakeLen) > fileLen) {
                break;
            }
            // Only one-character tags are recognized; sections with any other tag are skipped by
            // their length.
            if ( (posEnd - numStart) == 2
                    && mergefileData[numStart + 1] == 's') {
                // 's' holds the settings, the one section that must be present.
                srcStr = new String(mergefileData, posEnd + 1, handshakeLen);
            } else if ( (posEnd - numStart) == 2
                    && mergefileData[numStart + 1] == 'f'
                    && skipDiffsStr == null) {
                // 'f' is only taken while no 'g' has been read, and 'g' wins when the lists are
                // used because it is checked first below.
                hashStr = new String(mergefileData, posEnd + 1, handshakeLen);
            } else if ( (posEnd - numStart) == 2
                    && mergefileData[numStart + 1] == 'g') {
                skipDiffsStr = new String(mergefileData, posEnd + 1, handshakeLen);
            } else if ( (posEnd - numStart) == 2
                    && mergefileData[numStart + 1] == 'd') {
                edState = new String(mergefileData, posEnd + 1, handshakeLen);
            } else if ( (posEnd - numStart) == 2
                    && mergefileData[numStart + 1] == 'u') {
                outlineStr = new String(mergefileData, posEnd + 1, handshakeLen);
            } else if ( (posEnd - numStart) == 2
                    && mergefileData[numStart + 1] == 'b') {
                resultsStr = new String(mergefileData, posEnd + 1, handshakeLen);
            } else if ( (posEnd - numStart) == 2
                    && mergefileData[numStart + 1] == 'a') {
                reportStr = new String(mergefileData, posEnd + 1, handshakeLen);
            } else if ( (posEnd - numStart) == 2
                    && mergefileData[numStart + 1] == 'k') {
                // 'k' carries the editor-open marker, which is compared with '1' when
                // restoreEditor is set.
                wsStr = new String(mergefileData, posEnd + 1, handshakeLen);
            } else if ( (posEnd - numStart) == 2
                    && mergefileData[numStart + 1] == 'l') {
                // 'l' holds the test list, despite the local name.
                sourcesStr = new String(mergefileData, posEnd + 1, handshakeLen);
            } else if ( (posEnd - numStart) == 2
                    && mergefileData[numStart + 1] == 't') {
                toolStatesStr = new String(mergefileData, posEnd + 1, handshakeLen);
            } else if ( (posEnd - numStart) == 2
                    && mergefileData[numStart + 1] == 'm') {
                notesStr = new String(mergefileData, posEnd + 1, handshakeLen);
            }

            // Data starts one character past '\n', so the next section begins at posEnd + length +
            // 1.
            fileI = posEnd + handshakeLen + 1;
            if (fileI >= fileLen) {
                break;
            }
        }

        // the settings section is required and all data must have been consumed
        if (srcStr == null || fileI < fileLen) return strings[66];

        // Settings are applied only after the whole input has been checked, so a malformed file
        // leaves this project unchanged.
        settings.deserialize(srcStr);

        // The source set and map are emptied before refilling, so reloading does not pile up
        // entries.
        if (sourceFiles != null)
            sourceFiles.clear();
        if (sourceFileMap != null)
            sourceFileMap.clear();

        int lineStart = 0;
        int newLine;
        // The 'g' list holds escaped paths and is unescaped line by line. The 'f' list is used
        // only when 'g' is absent, and its lines are taken verbatim.
        if ( (skipDiffsStr != null) && !quiet) {
            // The loop stops at the first indexOf result that is not positive. Text after the last
            // newline is therefore ignored, and a list that begins with '\n' yields nothing.
            for (; (newLine = skipDiffsStr.indexOf('\n', lineStart)) > 0; lineStart = newLine + 1) {
                String nextFile = TabDelimitedStrings.unescape(skipDiffsStr,
                        lineStart, newLine);
                ClassIndex2 nxt;
                // Entries loaded from a file are resolved against the project file through
                // forFile; entries from the index use the stored string as it is.
                if (file != null) {
                    nxt = ClassIndex2.forFile(nextFile
                                                            , file);
                } else {
                    nxt = new ClassIndex2(nextFile);
                }
                sourceFiles.add(nxt);
                sourceFileMap.put(nxt.key(), nxt);
                // Loaded source entries are also passed to ActionPanel.track; the test entries
                // below are not.
                ActionPanel.track(nxt);
            }
        } else if (hashStr != null && !quiet) {
            for (; (newLine = hashStr.indexOf('\n', lineStart)) > 0; lineStart = newLine + 1) {
                String nextFile = hashStr.substring(lineStart, newLine);
                ClassIndex2 nxt;
                if (file != null) {
                    nxt = ClassIndex2.forFile(nextFile
                                                            , file);
                } else {
                    nxt = new ClassIndex2(nextFile);
                }
                sourceFiles.add(nxt);
                sourceFileMap.put(nxt.key(), nxt);
                ActionPanel.track(nxt);
            }
        }

        if (sourcesStr != null && !quiet) {
            for (int testStart = 0; (newLine = sourcesStr.indexOf('\n', testStart)) > 0; testStart = newLine + 1) {
                String nextFile = TabDelimitedStrings.unescape(sourcesStr,
                        testStart, newLine);
                ClassIndex2 nxt;
                if (file != null) {
                    nxt = ClassIndex2.forFile(nextFile
                                                            , file);
                } else {
                    nxt = new ClassIndex2(nextFile);
                }
                testFiles.add(nxt);
                testFileMap.put(nxt.key(), nxt);
            }
        }

        // setFile with false registers this project under the file in projectsByFile and retitles
        // any open windows. In the index case the file is null, which clears the names.
        setFile(file, false);
        // quiet skips only the window section; tool states and notes below are restored either
        // way.
        if (!quiet) {
            // Pending values from an earlier load are cleared first, so a section missing from
            // this input leaves no stale state behind.
            pendingEditorState = null;
            if (edState == null) {
                if (editorWindow != null) editorWindow.setState(null);
            } else {
                if (editorWindow == null) {
                    pendingEditorState = edState;
                } else {
                    applyEditorState(edState);
                }
                // The editor is reopened only when there was editor state, restoreEditor is set,
                // and the 'k' section starts with '1'.
                if (restoreEditor && wsStr != null && wsStr.length() > 0
                        && wsStr.charAt(0) == '1') {
                    openEditor();
                }
            }

            pendingOutlineState = null;
            if (outlineStr == null) {
                if (outlineWindow != null)
                    outlineWindow.setText( (String)null);
            } else {
                if (outlineWindow == null) {
                    pendingOutlineState = outlineStr;
                } else {
                    outlineWindow.setText(outlineStr);
                }
            }

            pendingResultsState = null;
            if (resultsStr == null) {
                if (resultsWindow != null)
                    resultsWindow.loadState( (String)null);
            } else {
                if (resultsWindow == null) {
                    pendingResultsState = resultsStr;
                } else {
                    resultsWindow.loadState(resultsStr);
                }
            }

            pendingReportState = null;
            if (reportStr == null) {
                if (reportWindow != null)
                    reportWindow.setText( (String)null);
            } else {
                if (reportWindow == null) {
                    pendingReportState = reportStr;
                } else {
                    reportWindow.setText(reportStr);
                }
            }
        }

        // The file is passed so that stored tool-state paths resolve against the project file, as
        // the lists do.
        if (toolStatesStr != null) {
            restoreToolStates(toolStatesStr, file);
        }

        if (notesStr != null) {
            restoreNotes(notesStr);
        }
        return null;
    }

    /** Return true if the file is null or is a source file of this project. */
    public boolean isSourceFile(File testIncluded) {

        // A null argument counts as a source file, so it never fails this test.
        if (testIncluded == null) {
            return true;
        }

        // Canonicalized so it matches the keys used by sourceFileMap.
        testIncluded = canonical(testIncluded);

        return sourceFileMap.containsKey(testIncluded);
    }

    /** Parse a decimal number from the characters; returns -1 if a non-digit is found. */
    private int parseNumber(char[] data, int start, int end) {
        // For example, "12" gives 10 * 1 + 2 = 12, and an empty range gives 0. There is no
        // overflow check; a value that wraps negative is rejected by the caller's negative-length
        // test.
        int val = 0;
        for (int i = start; i < end; i++) {
            if (data[i] < '0' || data[i] > '9') return -1;
            val = 10 * val + data[i] - '0';
        }
        return val;
    }

    /** Save this project to the specified location. */
    public boolean saveCopy(File newLoc, Component parent) {
        try {
            // createNewFile returns false when the file already exists, and the user must then
            // agree before it is overwritten.
            if (!newLoc.createNewFile()) {
                if (!Dialogs.confirmOverwrite(parent, newLoc)) return false;
            }
        } catch (IOException ex) {
            Dialogs.showError(parent, FileUtil.describeFileFailure(ex, newLoc));
            return false;
        }
        // relocate the source entries if the directory changes
        if ( (projectFile != null)
                && projectFile.getParent() != null
                && !projectFile.getParent().equals(newLoc.getParent())) {
            // Source entries are relocated only when the project already had a file and is moving
            // to another directory.
            for (Iterator iFiles = sourceFiles.iterator(); iFiles.hasNext(); ) {
                ( (ClassIndex2)iFiles.next()).relocate(newLoc);
            }
        }
        // setFile runs before saveState so that projectFile equals newLoc: the project is then
        // found under its new path, and saveState writes to that file.
        setFile(newLoc, false);
        if (!saveState(newLoc, parent)) return false;
        // Only after a successful save is the new file passed to FileRemover.remove and the window
        // manager told of the save; a failed save returns false before either.
        FileRemover.remove(newLoc);
        WindowManager.current().projectSaved();
        return true;
    }

    /** Update the entry for the file if it is already listed, otherwise add it. */
    public boolean addOrUpdate(File file, FileKind kind, boolean initMergeEnabled) {
        // The lookup uses the argument as given; addIncluded and updateIncluded then canonicalize
        // it themselves.
        if ((kind == FileKind.TEST ? testFileMap : sourceFileMap).containsKey(file)) {
            return updateIncluded(file, kind, initMergeEnabled);
        }
        return addIncluded(file, kind, initMergeEnabled);
    }

    public boolean addFiles(List files, boolean copy, FileKind kind, Component parent) {
        // No message array is passed, so the summary from applyMoves is dropped. The return value
        // is compileFiles' result, which is false only when the user cancelled.
        return compileFiles((File[])files.toArray(new File[0]), copy, kind, parent, null);
    }

    /** Add the files to the project, offering to move them into the source or test subdirectory first. Returns false if
        the user cancelled. */
    public boolean compileFiles(File[] files, boolean copy, FileKind kind, Component parent, String[] message) {
        // getSettingDir returns null only when the project has no file, so both checks stop such
        // projects. They return true because nothing was cancelled.
        File root = getSettingDir(93);
        if (root == null) {
            Dialogs.showError(parent, strings[103]);
            return true;
        }
        File testRoot = getSettingDir(98);
        if (testRoot == null) {
            Dialogs.showError(parent, strings[106]);
            return true;
        }
        // These arrays run parallel to files: toTest[i] selects the test root, and packages[i]
        // holds the package read from a strings[1] file, or null for other files.
        boolean[] toTest = new boolean[files.length];
        String[] packages = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            if (StringUtils.endsWithIgnoreCase(files[i].getName(), strings[1])) {
                Charset charset = ActionPanel.charsetFor(files[i]);
                packages[i] = SourceFileUtil.readFileCached(files[i], charset);
            }
            // An explicit TEST kind puts every file in the test list, SOURCE puts every file in
            // the source list, and null lets isOwnedBy decide for each file.
            if (kind == FileKind.TEST) {
                toTest[i] = true;
            } else if (kind == null && isOwnedBy(files[i], root, testRoot, packages[i])) {
                toTest[i] = true;
            }
        }
        int moveCount = 0;
        int markedCount = 0;
        int sourceMoves = 0;
        int testMoves = 0;
        String lastPath = null;
        File sourceDest = null;
        File testDest = null;
        for (int i = 0; i < files.length; i++) {
            // The destination is the chosen root plus the package path plus the file name. A file
            // already there needs no move.
            File destDir = toTest[i] ? testRoot : root;
            if (packages[i] != null && packages[i].length() > 0) {
                destDir = new File(destDir, packages[i].replace('.', File.separatorChar));
            }
            File dest = new File(destDir, files[i].getName());
            if (!files[i].equals(dest)) {
                moveCount++;
                List entries = IndexedFileStore.listEntries(files[i]);
                // A file whose IndexedFileStore entries include the value 3 counts as marked. Any
                // marked file switches the dialog to the wording and options that use
                // strings[112].
                if (entries != null && entries.contains(3)) {
                    markedCount++;
                }
                // When exactly one file moves, the message names it through lastPath.
                lastPath = files[i].getAbsolutePath();
                // remember the common destination directory, if there is one
                if (toTest[i]) {
                    // Each kind keeps a common destination, set by its first move and reset to
                    // null once a move targets another directory. For example, moves to src/a and
                    // then src/b leave sourceDest null, and the message then names no directory.
                    if (testMoves == 0) {
                        testDest = destDir;
                    } else if (testDest != null && !testDest.equals(destDir)) {
                        testDest = null;
                    }
                    testMoves++;
                } else {
                    if (sourceMoves == 0) {
                        sourceDest = destDir;
                    } else if (sourceDest != null && !sourceDest.equals(destDir)) {
                        sourceDest = null;
                    }
                    sourceMoves++;
                }
            }
        }
        String choice;
        if (moveCount > 0) {
            String targetDesc;
            // targetDesc says where the files go: tests only, sources only, or both. It falls back
            // to strings[111] when the matching directory settings are empty.
            if (sourceMoves == 0) {
                targetDesc = getSettingFile(98) != null ? strings[117] : strings[111];
            } else if (testMoves == 0) {
                targetDesc = getSettingFile(93) != null ? strings[93] : strings[111];
            } else {
                File testDir = getSettingFile(98);
                File sourceDir = getSettingFile(93);
                if (testDir == null && sourceDir == null) {
                    targetDesc = strings[111];
                } else if (testDir == null) {
                    targetDesc = strings[92];
                } else if (sourceDir == null) {
                    targetDesc = strings[98];
                } else {
                    targetDesc = strings[118];
                }
            }
            String msg;
            String firstOption;
            String secondOption;
            // A single move uses the one-file wording and names whichever common destination
            // exists. Several moves use the counted wording, with separate text when every file
            // moves.
            if (moveCount == 1) {
                if (markedCount > 0) {
                    msg = strings[94] + lastPath + strings[110] + targetDesc + "";
                } else {
                    msg = strings[96] + lastPath + strings[119] + targetDesc + "";
                }
                File destDir = sourceDest == null ? testDest : sourceDest;
                if (destDir != null) {
                    msg = msg + strings[101] + destDir.getAbsolutePath() + strings[51];
                }
                firstOption = strings[115];
                secondOption = strings[104];
            } else {
                if (moveCount == files.length) {
                    msg = strings[120] + targetDesc + "";
                    firstOption = strings[99];
                    secondOption = strings[108];
                } else {
                    msg = String.valueOf(moveCount) + strings[121] + targetDesc + "";
                    firstOption = strings[99];
                    secondOption = strings[108];
                }
                File destDir = sourceMoves == 0 ? testDest : sourceDest;
                if (destDir != null) {
                    msg = msg + strings[114] + destDir.getAbsolutePath() + strings[51];
                }
            }
            String fullMsg;
            String options;
            if (markedCount > 0) {
                fullMsg = msg + strings[102] + firstOption + strings[116] + secondOption + strings[97] + targetDesc + strings[113];
                options = strings[112];
            } else {
                fullMsg = msg + strings[102] + firstOption + strings[109] + targetDesc + strings[95];
                options = strings[100];
            }
            // The chosen button label drives what follows: strings[91] is treated as strings[105],
            // and strings[57] cancels with false.
            choice = Dialogs.choose(parent, fullMsg, strings[107], options, strings[22]).getSelectedLabel();
            if (choice.equals(strings[91])) {
                choice = strings[105];
            }
            if (choice.equals(strings[57])) {
                return false;
            }
            if (choice.startsWith("")) {
                choice = strings[22];
            }
        } else {
            // With nothing to move, the scheme is strings[105] and the files go straight to
            // applyMoves.
            choice = strings[105];
        }
        // applyMoves returns a summary, which is passed back through message[0] when the caller
        // supplied an array.
        String result = applyMoves(files, toTest, packages, root, testRoot, copy, choice, kind, parent);
        if (message != null) {
            message[0] = result;
        }
        return true;
    }

    public void addFile(File file, boolean test, boolean update) {
        // Only an actual addition notifies the window manager; a file that is already listed
        // changes nothing.
        if (addIncluded(file, test ? FileKind.TEST : FileKind.SOURCE, true)) {
            WindowManager.current().projectChanged(this);
        }
    }

    /** Add a file to the source or test list. Returns false if it is already listed. */
    private boolean addIncluded(File theNewFile, FileKind kind, boolean initMergeEnabled) {

        // kind selects the test pair or the source pair; anything other than TEST goes to the
        // sources.
        Set targetSet = (kind == FileKind.TEST) ? testFiles : sourceFiles;
        Map targetMap = (kind == FileKind.TEST) ? testFileMap : sourceFileMap;

        // Duplicates are refused by canonical key, so a second path form of a listed file returns
        // false.
        if (targetMap.containsKey(canonical(theNewFile))) return false;

        ActionPanel.track(theNewFile);

        ClassIndex2 thePair;
        // With initMergeEnabled set and a project file present, the entry is stored relative to
        // the project file; otherwise it keeps the absolute path.
        if (initMergeEnabled && projectFile != null) {
            thePair = new ClassIndex2(theNewFile, projectFile);
        } else {
            thePair = new ClassIndex2(theNewFile.getAbsolutePath());
        }

        // Set and map are updated together under the entry's own key(), the same key canonical()
        // returns for it later.
        targetSet.add(thePair);
        targetMap.put(thePair.key(), thePair);

        return true;
    }

    /** Change whether an existing entry is stored relative to the project file. */
    public boolean updateIncluded(File existing, FileKind kind, boolean initMergeEnabled) {

        Map targetMap = (kind == FileKind.TEST) ? testFileMap : sourceFileMap;

        File canonicalFile = canonical(existing);
        // Returns false for a file that is not listed, and when the entry already has the
        // requested relative mode. So true means the stored form actually changed.
        if (!targetMap.containsKey(canonicalFile)) return false;

        ClassIndex2 thePair = (ClassIndex2)targetMap.get(canonicalFile);
        if (thePair == null) return false;
        if (thePair.isRelative() == initMergeEnabled) return false;
        // Turning relative storage on binds the entry to projectFile; turning it off passes null.
        boolean res = thePair.setRelativeTo( (initMergeEnabled) ? projectFile : null);

        return res;
    }

    /** Remove the file from the test or source list, returning the removed entry or null. Removing a source file also
        clears its outputs from the output directory. */
    private ClassIndex2 removeEntry(File incoming, boolean errTest) {

        // Tool state is cleared for the file even when it turns out not to be listed.
        clearToolStates(incoming);

        ActionPanel.track(incoming);

        File canonicalFile = canonical(incoming);

        Map targetMap = null;
        Set choiceSet = null;

        // errTest set means the test list; otherwise the source list.
        if (errTest) {
            targetMap = testFileMap;
            choiceSet = testFiles;
        } else {
            targetMap = sourceFileMap;
            choiceSet = sourceFiles;

            // Removing a strings[1] source also deletes its generated outputs from the output
            // directory, through relocateFiles with no destination. That call also sets the build
            // tag back to ten seconds before this source's time.
            File rootOut = findOutputDirectory();
            if (rootOut != null && StringUtils.endsWithIgnoreCase(incoming.getName(), strings[1])) {
                relocateFiles(incoming, rootOut, null);
            }
        }

        // The key is removed from the map first, and the entry it returns is then removed from the
        // set, so both stay in step.
        ClassIndex2 old = (ClassIndex2)targetMap.remove(canonicalFile);

        if (old == null) {
            return null;
        } else {
            choiceSet.remove(old);

            return old;
        }
    }

    /** Set this project's file and update the names and window titles.
        @param suppressEvents if true, the file to project map is not updated */
    private void setFile(File file, boolean suppressEvents) {

        // suppressEvents only affects projectsByFile; names and window titles are updated either
        // way.
        if (projectFile != null && !suppressEvents) {
            projectsByFile.remove(projectFile);
        }
        projectFile = file;
        if (projectFile != null && !suppressEvents) {
            projectsByFile.put(projectFile, this);
        }

        if (projectFile == null) {
            displayName = "";
            tabName = "";
            baseName = "";
        } else {
            String name = projectFile.getName();
            // For example, demo followed by fileExtension gives baseName demo; a name without the
            // extension is used whole.
            if (name.endsWith(fileExtension)) {
                name = name.substring(0, name.length() - fileExtension.length());
            }
            tabName = strings[124] + name + "";
            baseName = "" + name + "";
            displayName = FileUtil.buildFileName(null, file, "", fileExtension);
        }
        // The settings get the display name, and every window that exists is retitled. Windows
        // created later get their titles when they are created.
        settings.setProjectName(displayName);

        if (editorWindow != null) {
            updateEditorTitle();
            editorWindow.setTabNames(tabName, baseName);
            editorWindow.setProjectFile(projectFile);
        }
        if (outlineWindow != null) {
            outlineWindow.setTitle(strings[0] + displayName);
            outlineWindow.setFile(projectFile);
        }

        if (resultsWindow != null) {
            resultsWindow.setTitle(strings[74] + displayName);
        }

        if (reportWindow != null) {
            reportWindow.setTitle(strings[123] + displayName);
            reportWindow.setFile(projectFile);
        }
    }

    private void updateEditorTitle() {
        if (editorWindow == null)
            return;
        editorWindow.setWindowTitle(strings[69] + displayName);
    }

    /** Return the project file. */
    public File getFile() {
        return projectFile;
    }

    /** Create the editor window if it does not exist yet. */
    private void createEditor(int initProcessorTag
                                    , String root, String incl2err, int initErrTextStart, int initErrTextEnd, int initErrEditLine
                                    , boolean forceError) {
        // Only the first call builds the editor; later calls, including the one inside showEditor,
        // return at once.
        if (editorWindow != null) return;

        // initProcessorTag is a bit set: 1 turns on edit mode, 2 jumps to errors, 4 hides tabs, 8
        // shows the window, and 16 marks it open. showEditor passes 20, which is 16 + 4, so the
        // tabs start hidden and the editor is marked open, but it is shown only when forceError
        // and isAutoShow both hold.
        boolean initTabsHidden = (initProcessorTag & 4) != 0;

        String projStateData = null;
        if (pendingEditorState != null) {
            // Pending state was stored escaped, so it is unescaped before the constructor takes
            // it. It is cleared below so it is not applied a second time.
            projStateData = TabDelimitedStrings.unescape(pendingEditorState, 0, pendingEditorState.length());
        }
        editorWindow = new Comparators(projectFile
                                            , this
                                            , initTabsHidden
                                            , initProcessorTag
                                            , root
                                            , incl2err, initErrTextStart, initErrTextEnd, initErrEditLine
                                            , false
                                            , projStateData);
        FileLoader.load(strings[122], 3);

        editorWindow.addCloseListener(new EditorCloseListener(this));

        pendingEditorState = null;

        updateEditorTitle();
        editorWindow.setTabNames(tabName, baseName);
        if ((initProcessorTag & 8) != 0
                || (forceError && Comparators.isAutoShow())) {
            editorWindow.showWindow(true);
        }

        if ((initProcessorTag & 1) != 0) {
            editorWindow.setEditMode(true);
        }
        if ((initProcessorTag & 2) != 0) {
            editorWindow.jumpToErrors();
        }
        if ((initProcessorTag & 0x10) != 0) {
            editorWindow.setOpen(true);
        }
    }

    /** Show the editor, creating it if necessary. */
    public void openEditor() {
        // An existing editor is simply reopened and activated; otherwise showEditor builds it and
        // loads the source list.
        if (editorWindow != null) {
            editorWindow.setOpen(true);
            editorWindow.activate(true);
        } else {
            showEditor(true, true, true, false);
        }
    }

    public void refreshEditor() {
        // Both refresh methods do nothing unless an editor exists and is displayed.
        if ((editorWindow != null) && editorWindow.isDisplayed()) {
            editorWindow.activate(true);
        }
    }

    public void refreshOutline() {
        if ( (editorWindow != null) && editorWindow.isDisplayed()) {
            editorWindow.refresh();
        }
    }

    /** Fill the editor with the source files and show it. Does nothing if show is false and the editor is not displayed. */
    public void showEditor(boolean showEditFirst, boolean show, boolean activate, boolean mostRecentWarnFirst) {
        // With show false, an editor that is missing or hidden is left alone. cleanOutputs relies
        // on this to refresh only a visible editor.
        if (!show && (editorWindow == null || !editorWindow.isDisplayed())) return;

        createEditor(20
                             , null, null, 0, 0, -1
                             , true);

        // The editor receives the live source set, not a copy.
        editorWindow.setFiles(listSources(), false, mostRecentWarnFirst);

        if (showEditFirst || !editorWindow.isDisplayed()) {
            editorWindow.setOpen(true);
            editorWindow.activate(true);
        }
    }

    public void openEditorFor(final File src, boolean ctrlScan) {
        // ctrlScan is passed on as showEditor's mostRecentWarnFirst flag.
        showEditor(true, true, true, ctrlScan);
    }

    /** Apply saved state data to the existing editor window. */
    private void applyEditorState(String stateData) {

        // Saved editor state is escaped when written, so it is unescaped before setState. Any
        // problem text from setState is shown as a warning with no parent.
        String tempItem = TabDelimitedStrings.unescape(stateData, 0, stateData.length());

        String problems = editorWindow.setState(tempItem);
        if (problems != null) {
            Dialogs.showWarning(null, problems);
        }
    }

    /** Save the project, then show the outline window, creating it if necessary. */
    public void openOutline() {
        save();

        if (outlineWindow == null) {
            outlineWindow = new OutlineWindow(WindowManager.current()
                                                        , projectFile, this);
            // Pending outline text from loadState is applied once and then cleared.
            if (pendingOutlineState != null) {
                outlineWindow.setText(pendingOutlineState);
                pendingOutlineState = null;
            }
            outlineWindow.setTitle(strings[0] + displayName);

        }
        outlineWindow.setVisible(true);
    }

    /** Show the report window, creating it if necessary. */
    public void openReport(Levelled filter) {
        if (reportWindow == null) {
            reportWindow = new ReportWindow(WindowManager.current()
                                                        , projectFile, this, filter);
            // setText receives the pending state even when that state is null.
            reportWindow.setText(pendingReportState);
            pendingReportState = null;
            reportWindow.setTitle(strings[123] + displayName);
        }
        reportWindow.setVisible(true);
    }

    /** Return the output directory from the report window, or from its pending state. */
    public File findOutputDirectory()
    {
        // With a live report window, its file is the answer; otherwise the pending report state is
        // searched.
        if (reportWindow != null) {
            return reportWindow.getFile();
        }

        if (pendingReportState == null)
            return null;

        // The state splits into raw entries whose first character is a command and whose rest is
        // escaped. The first 'a' entry is resolved against the project directory, and entries
        // shorter than two characters are skipped.
        String[] entries = TabDelimitedStrings.splitRaw(pendingReportState, 0, pendingReportState.length());
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            if (entry.length() < 2)
                continue;

            char command = entry.charAt(0);
            String data = entry.substring(1);
            String arg = TabDelimitedStrings.unescape(data, 0, data.length());
            if (command == 'a') {
                return ClassIndex2.forFile(arg, FileUtil.parentDir(projectFile));
            }
        }
        return null;
    }

    /** Select and return a collection of files matching the mask */
    public Set collectByFlags(int flags)
    {
        // Each flag turns on one category. For example, FLAG_GENERATE | FLAG_COMPILE, which is 3,
        // selects source and test source files but no outputs.
        boolean includeOther = (flags & FLAG_RUN_ONLY) != 0;
        boolean includeSources = (flags & FLAG_GENERATE) != 0;
        boolean includeTests = (flags & FLAG_COMPILE) != 0;
        boolean includeTestOutputs = (flags & FLAG_RUN) != 0;
        boolean includeMatching = (flags & FLAG_DEBUG) != 0;
        boolean includeAltOutputs = (flags & FLAG_VIEW) != 0;
        boolean includeOutputs = (flags & FLAG_EXTRA) != 0;
        Set destFiles = new HashSet();

        // One cache serves every collectFiles call here. The lists are sorted so files from the
        // same directory sit together and share one directory listing.
        Object[] cache = new Object[2];

        List fileSet = new ArrayList(sourceFiles);
        Collections.sort(fileSet);

        for (int i = 0; i < fileSet.size(); i++) {
            File file = (File)fileSet.get(i);
            String fileName = file.getName();
            boolean isDir = FileCheck.isDirectory(file);
            // A listed directory contributes its regular files but not its subdirectories:
            // strings[3] files follow FLAG_DEBUG, and all other files follow FLAG_RUN_ONLY.
            if (isDir) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (int j = 0; j < children.length; j++) {
                        if (FileCheck.isDirectory(children[j]))
                            continue;
                        String childName = children[j].getName();
                        if (StringUtils.endsWithIgnoreCase(childName, strings[3]) ? includeMatching
                                : StringUtils.endsWithIgnoreCase(childName, strings[3]) ? includeSources
                                : includeOther) {
                            destFiles.add(children[j]);
                        }
                    }
                }
            } else if (StringUtils.endsWithIgnoreCase(fileName, strings[1])) {
                // A strings[1] source adds itself under FLAG_GENERATE, its setting-95 outputs
                // under FLAG_VIEW, and its regular outputs under FLAG_EXTRA.
                if (includeSources) {
                    destFiles.add(file);
                }
                if (includeAltOutputs) {
                    collectFiles(file, true, false, destFiles, cache, this);
                }
                if (includeOutputs) {
                    collectFiles(file, false, false, destFiles, cache, this);
                }
            } else if (StringUtils.endsWithIgnoreCase(fileName, strings[3])) {
                if (includeMatching) {
                    destFiles.add(file);
                }
            } else {
                if (includeOther) {
                    destFiles.add(file);
                }
            }
        }

        // Test entries are considered only when they end in strings[1]. FLAG_COMPILE adds the
        // tests themselves and FLAG_RUN adds their outputs.
        if (includeTests || includeTestOutputs) {
            List testFileSet = new ArrayList(testFiles);
            Collections.sort(testFileSet);
            for (int i = 0; i < testFileSet.size(); i++) {
                File file = (File)testFileSet.get(i);
                String fileName = file.getName();
                if (StringUtils.endsWithIgnoreCase(fileName, strings[1])) {
                    if (includeTests) {
                        destFiles.add(file);
                    }
                    if (includeTestOutputs) {
                        collectFiles(file, false, false, destFiles, cache, this);
                    }
                }
            }
        }

        return destFiles;
    }

    /** Open the last build file, or the report if there is no build or source files are newer than the last build and the
        user chooses so. */
    public void openOutlineIfStale(Component parent, Levelled filter) {
        // No output directory, or no tag file in it, means there is no build to open, so the
        // report is shown instead.
        File outPut = findOutputDirectory();

        if (outPut == null) {
            openReport(filter);
            return;
        }
        File fileTag = new File(outPut, strings[80]);

        if (!fileTag.exists()) {
            openReport(filter);
            return;
        }

        long tagStamp = fileTag.lastModified();

        // Only the first source newer than the tag triggers the question. Choosing index 1 opens
        // the report; any other answer falls through to opening the tag file.
        Set fileSet = collectByFlags(FLAG_GENERATE);
        for (Iterator iFiles = fileSet.iterator(); iFiles.hasNext(); ) {
            File file = (File)iFiles.next();
            long stamp = file.lastModified();
            if (stamp > tagStamp) {
                if (Dialogs.choose(parent, strings[163] , strings[160]
                                            , strings[162], strings[161]).getIndex() == 1) {
                    openReport(filter);
                    return;
                }
                break;
            }
        }
        FileOpener.openFile(fileTag, true, parent);
    }

    /** Build the project into the specified directory. */
    public void execute(File sourceDir, String cmd, JDialog diag, Levelled filter, boolean excludeInclude2errs) {

        // The confirmation with id 0 can stop the build before anything on disk is touched.
        if (!ConfirmDialogs.confirm(0
                                        , diag, null, strings[88]
                                        , false)) {
            return;
        }

        // The build command is language setting 43 of language 3; an empty value means there is
        // nothing to run.
        String runCmd = settings.getLanguageSetting(43
                                                      , 3);

        if (runCmd.length() == 0) {
            Dialogs.showError(diag, strings[90]);
            return;
        }

        if (AppDirectories.getBaseDir() == null) {
            Dialogs.showError(diag, strings[84]);
            return;
        }

        String rootDirPath = sourceDir.getAbsolutePath();
        File rootDir;
        rootDir = sourceDir;

        // it must be an existing or creatable directory
        if (! (rootDir.exists())) {
            // A failed creation shows the path and stops; an existing path that is not a directory
            // is rejected below.
            if (!FileCopier.createDirectories(rootDir)) {
                Dialogs.showError(diag, strings[81] + rootDirPath + strings[51]);
                return;
            }
        } else
        if (!FileCheck.isDirectory(rootDir)) {
            Dialogs.showError(diag, strings[82] + rootDirPath + strings[76]);
            return;
        }

        // The old strings[77] file is deleted before each build. A warning appears only when the
        // file still exists after the attempt.
        File oldTag = new File(rootDir, strings[77]);
        boolean oldTagDeleted = oldTag.delete();

        if (!oldTagDeleted && oldTag.exists()) {
            Dialogs.showWarning
            (diag, strings[78] + oldTag
             + strings[87] + strings[79]
             + strings[86] + strings[89]);
        }

        File cpi = new File(rootDir, strings[80]);

        // -1 tells OpenFileAction there was no earlier tag; otherwise it gets the tag's current
        // time.
        long buildTag = -1;
        if (cpi.exists()) {
            buildTag = cpi.lastModified();
        }

        OpenFileAction buildProgress = new OpenFileAction(
            cpi
            , null
            , null
            , buildTag
            , diag
            , diag
            , null);

        // excludeInclude2errs adds the test sources to the input set through FLAG_COMPILE.
        Set errProj = collectByFlags(FLAG_GENERATE
            | ((excludeInclude2errs) ? FLAG_COMPILE : 0));

        // runTask gets command id 43 and language 3, so its 43 branch reads settings 46, 47, 45
        // and 44.
        runTask(diag, strings[85], strings[83], 43, errProj, rootDirPath
                    , buildProgress, cmd, filter
                    , 3
        );
    }

    /** Run the project using the language most common among its source files. */
    public void runCommon(Component parent, Levelled filter, ExecListener callback) {
        // The confirmation is told whether the settings are out of date.
        boolean shouldCompile = !settings.isUpToDate();
        if (!ConfirmDialogs.confirm(0
                                        , parent, null, strings[58]
                                        , shouldCompile)
             ) {
            return;
        }

        // One counter per language id from KeyCodes; every id listed for a source must be below
        // KeyCodes.count().
        int[] usage = new int[KeyCodes.count()];

        List fileSet = new ArrayList(sourceFiles);
        Collections.sort(fileSet);

        for (Iterator iFiles = fileSet.iterator(); iFiles.hasNext(); ) {
            File file = (File)iFiles.next();
            List subSet = IndexedFileStore.listEntries(file);
            if (subSet != null) {
                for (Iterator iGenerators = subSet.iterator(); iGenerators.hasNext(); ) {
                    int uid = ((Integer)iGenerators.next()).intValue();
                    usage[uid]++;
                }
            }
        }

        int highVal = -1;
        int selected = 0;
        // The strict greater-than keeps the lower id on a tie and ignores ids used zero times. For
        // example, counts {0, 2, 0, 5} give highVal 3 with count 5.
        for (int i = 0; i < usage.length; i++) {
            if (usage[i] > selected) {
                highVal = i;
                selected = usage[i];
            }
        }

        // highVal stays -1 only when no source lists any language id.
        if (highVal == -1) {
            Dialogs.showError(parent, strings[63]);
            return;
        }

        int cmdUID;
        String cmdUIDStr;
        // Language 3 runs through command id 10, with its callback wrapped in ProjectExecListener;
        // every other language uses id 5 and the caller's callback.
        if (highVal == 3) {
            cmdUID = 10;
        } else {
            cmdUID = 5;
        }

        cmdUIDStr = KeyCodes.getName(highVal);
        String installCmd = settings.getLanguageSetting(cmdUID
                                        , highVal);

        if (installCmd.length() == 0) {
            Dialogs.showError(parent
                                , cmdUIDStr + strings[60] + strings[59]);
            return;
        }

        ExecListener runCallback;
        if (highVal == 3) {
            runCallback = new ProjectExecListener(this, callback);
        } else {
            runCallback = callback;
        }

        Set proj = new HashSet();

        // collect the files of the selected language
        for (Iterator iFiles = fileSet.iterator(); iFiles.hasNext(); ) {
            // A file joins the set once if any of its ids equals the winning language.
            File file = (File)iFiles.next();
            List subSet = IndexedFileStore.listEntries(file);
            if (subSet != null) {
                for (Iterator iGenerators = subSet.iterator(); iGenerators.hasNext(); ) {
                    int uid = ((Integer)iGenerators.next()).intValue();
                    if (uid == highVal) {
                        proj.add(file);
                        break;
                    }
                }
            }
        }

        // The user can still decline the file set before anything runs.
        if (!ActionPanel.confirmFiles(proj, parent)) return;

        runTask(parent, strings[58]
                , strings[61] + cmdUIDStr + strings[62]
                , cmdUID, proj, null
                , runCallback, null, filter
                , highVal);
    }

    /** Write the file list to a temporary file and launch the command for the language. */
    private void runTask(Component owner, String title, String warn1, int cmdUID, final Set proj
                                    , String rootDir, final ExecListener callback, String appendToCmd, Levelled errProj
                                    , int highVal) {
        // A failed language check shows an error that names the project and setting 52, then
        // stops.
        if (!settings.checkLanguage(highVal, owner)) {
            Dialogs.showError(WindowManager.current()
                                , strings[148]
                                + getBaseName() + strings[138]
                                + settings.getLanguageSetting(52, highVal)
                                + strings[152]
                                + strings[136] + strings[142]);

            return;
        }

        final String uid = KeyCodes.getName(highVal);

        String moduleMain = null;
        String modules = null;
        String mainFile = null;
        String view = null;
        String command = settings.getLanguageSetting(cmdUID, highVal);
        // Each command id reads its own group of four settings; any id other than 43, 10 or 5
        // leaves all four null.
        if (cmdUID == 43) {
            moduleMain = settings.getLanguageSetting(46, highVal);
            modules = settings.getLanguageSetting(47, highVal);
            mainFile = settings.getLanguageSetting(45, highVal);
            view = settings.getLanguageSetting(44, highVal);
        } else if (cmdUID == 10) {
            moduleMain = settings.getLanguageSetting(13, highVal);
            modules = settings.getLanguageSetting(14, highVal);
            mainFile = settings.getLanguageSetting(12, highVal);
            view = settings.getLanguageSetting(11, highVal);
        } else if (cmdUID == 5) {
            moduleMain = settings.getLanguageSetting(8, highVal);
            modules = settings.getLanguageSetting(9, highVal);
            mainFile = settings.getLanguageSetting(7, highVal);
            view = settings.getLanguageSetting(6, highVal);
        }

        String compDest = settings.getLanguageSetting(50, highVal);
        String cp = settings.getLanguageSetting(51, highVal);
        String docDestOption = settings.getLanguageSetting(54, highVal);

        StringBuilder buffer = new StringBuilder();
        Charset defaultCharset = null;
        boolean mixedCharsetFlag = false;
        // Action panels are refreshed before the charsets of the files are read below.
        flushBuffers();

        File classDestDir = null;
        Set classpathDirs = null;
        // For language 3 the classpath starts with the setting-94 directory. If that setting gives
        // no file, each file's package root is collected instead.
        if (highVal == 3) {
            classDestDir = getSettingFile(94);
            classpathDirs = new HashSet();
            if (classDestDir != null) {
                classpathDirs.add(classDestDir.getAbsolutePath());
            }
        }
        for (Iterator errIter = proj.iterator(); errIter.hasNext(); ) {
            File file = (File)errIter.next();
            // Each path is quote-escaped and written one per line.
            String stuffArgPre = "" + StringUtils.escapeQuotes(file.getAbsolutePath()) + "";
            char[] testStr = stuffArgPre.toCharArray();

            // the file list is written in the default charset
            try {
                // The list is written in the platform default charset, so a path that charset
                // cannot encode aborts the run with an error naming the charset.
                CharsetUtil.encode(testStr, 0, testStr.length, Charset.defaultCharset());
            } catch (CharsetException ex) {
                Dialogs.showError(WindowManager.current()
                                    , strings[139] + file.getAbsolutePath() + strings[141]
                                    + strings[140] + Charset.defaultCharset().displayName() + strings[145]);
                return;
            }

            buffer.append(stuffArgPre);
            buffer.append("\n");

            // The block runs for every file while the charsets still agree. Once they differ, it
            // is entered only for the package-root case of language 3 with no setting-94
            // directory.
            if (classDestDir == null
                    && highVal == 3
                    || (!mixedCharsetFlag)
                    ) {
                Charset append = ActionPanel.charsetFor(file);
                if (!mixedCharsetFlag) {
                    // The first file's charset becomes the candidate, and any different charset
                    // marks the set as mixed.
                    if (defaultCharset == null) {
                        defaultCharset = append;
                    } else if (!defaultCharset.equals(append)) {
                        mixedCharsetFlag = true;
                    }
                }

                if (classDestDir == null
                        && highVal == 3) {
                    String data = SourceFileUtil.packageRootOf(file, append);

                    if (data != null)
                        classpathDirs.add(data);
                }
            }
        }

        // Mixed or unknown charsets fall back to Preferences.getInputEncoding.
        if (mixedCharsetFlag || defaultCharset == null) {
            defaultCharset = Preferences.getInputEncoding();
        }

        // An empty set leaves nothing to pass; the error names the language.
        if (buffer.length() == 0) {
            Dialogs.showError(owner, strings[137] + uid + strings[147]);
            return;
        }

        if ( (classpathDirs != null) && (classpathDirs.size() > 0)) {
            // Classpath directories are appended after strings[144], each followed by
            // File.pathSeparator, the last one included.
            StringBuilder alt = new StringBuilder(strings[144]);
            for (Iterator iClasspath = classpathDirs.iterator(); iClasspath.hasNext(); ) {
                alt.append( (String)iClasspath.next());
                alt.append(File.pathSeparator);
            }
            docDestOption += alt;
        }

        File tempFile = null;
        try {

            // The temporary list is named after the project and deleted when the JVM exits. A
            // failed write deletes it at once.
            tempFile = File.createTempFile(getNameWithoutExtension() + strings[143]
                                                                           , strings[149]);

            tempFile.deleteOnExit();
        } catch (IOException ex) {
            Dialogs.showError(owner, strings[146] + ex.getMessage());
            return;
        }

        String err = FileUtil.writeFile(tempFile, Charset.defaultCharset(), false, buffer.toString());

        if (err != null) {
            Dialogs.showWarning(owner, strings[135] + err);
            FileUtil.deleteOrWarn(tempFile, strings[150]);
            return;
        }

        if (appendToCmd != null && appendToCmd.length() > 0) {
            // Extra command text goes after moduleMain, separated by a single space.
            moduleMain = moduleMain + " " + appendToCmd;
        }

        // ChainedPostExec is handed the temporary file and the caller's listener.
        ChainedPostExec host = new ChainedPostExec(tempFile, uid + strings[151], callback);

        String cpiP = tempFile.getAbsolutePath();

        String letter = settings.getString(90);
        String value = settings.getString(91);
        // Bit 256 is set for special modes and 2 is always added, so the flag passed is 258 or 2.
        int osid = (KeyCodes.isSpecial(settings.getMode())) ? 256 : 0;
        ConfirmDialogs.instance().launch(command, title, warn1, null, letter, value, moduleMain
                                                , modules, cpiP, cpiP, WindowManager.current()
                                                , view, "", "", "", rootDir, mainFile, compDest
                                                , cp, docDestOption, osid | 2
                                                , host, null, cmdUID, errProj
                                                , null, defaultCharset, this, null, false);
    }

    /** Return the files in the output directory. */
    public Set getAllFiles() {

        HashSet result = new HashSet();

        // Without an output directory the result is empty; otherwise FileUtil.collectFiles fills
        // it.
        File rootOut = findOutputDirectory();
        if (rootOut == null)
            return result;

        FileUtil.collectFiles(rootOut, result);

        return result;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    /** Return the settings of this project. */
    public Preferences getSettings() {
        return settings;
    }

    /** Show the chooser for adding files to the project, creating it if necessary. */
    public void showFileChooser(final Component parent) {

        // The chooser is built once. Later calls only update its title with the current display
        // name and show it again.
        if (fileChooser == null) {
            fileChooser = new SourceFileChooser(parent);
            fileChooser.setFileSelectionMode(2);
            fileChooser.setFileFilter(Option.ofType(-2));
            fileChooser.initialize();
            fileChooser.setApproveButtonText(strings[72]);
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setCurrentDirectory(DefaultDirectory.get());
            fileChooser.addActionListener(new InvokeActionListener(this));
        }

        fileChooser.getDialog().setTitle( (strings[73] + displayName));
        fileChooser.setWindowVisible(true);
    }

    /** Add the files selected in the file chooser. */
    final void syncEditor() {
        String[] message = new String[1];
        // Requires the chooser to exist. A null kind lets compileFiles decide test or source for
        // each file, and the summary is shown in the chooser.
        File[] files = (fileChooser.getSelectedFiles());
        boolean copy = fileChooser.isCopyRequested();
        compileFiles(files, copy, null, fileChooser, message);
        if (message[0] != null) {
            fileChooser.setMessage(message[0]);
        }
        WindowManager.current().refresh();
    }

    /** Move or copy the files into their destination directories as chosen by scheme, then add them to the project.
        Returns a summary message. */
    private String applyMoves(File[] files, boolean[] toTest, String[] packages, File root, File outDir, boolean copy
                                    , String scheme, FileKind type, Component parent) {
        // Moves are recorded in the clone, while files keeps the original paths, which the second
        // phase needs to find entries in the other list.
        File[] targets = (File[])files.clone(); // leave the original intact
        boolean changed = false;
        String retMsg = strings[52];

        // files created by this method
        Set newFiles = new HashSet();
        // files created by a forced operation
        Set forceFiles = new HashSet();

        // Copying or moving happens only for the schemes strings[22] and strings[21]. For any
        // other scheme this block is skipped and the targets keep their original paths.
        if (scheme.equals(strings[22])
                || scheme.equals(strings[21])
           )
           {

            ActionPanel[] actionPanels = null;
            // In the strings[21] mode, each file's ActionPanel is fetched, and if any reports
            // tests the user must confirm. Declining returns the default message with nothing
            // changed.
            if (scheme.equals(strings[21])) {
                int ovCount = 0;
                int lastConflict = 0;
                actionPanels = new ActionPanel[targets.length];
                for (int i = 0; i < targets.length; i++) {
                    actionPanels[i] = ActionPanel.forFile(targets[i]);
                    if (actionPanels[i] != null && actionPanels[i].hasTests()) {
                        ovCount++;
                        lastConflict = i;
                    }
                }
                if (ovCount > 0) {
                    String msg = (ovCount == 1) ? (strings[43] + targets[lastConflict]
                                                        .getAbsolutePath() + strings[35])
                                                          : strings[48];
                    if (!Dialogs.confirm(parent, msg)) return retMsg;
                }
            }

            // packages whose directories could not be created and are to be skipped
            Set errIgnorePackages = new HashSet();

            for (int i = 0; i < targets.length; i++) {
                String nameNTF = targets[i].getName();

                // The destination root is chosen per file by toTest.
                File dtarget = toTest[i] ? outDir : root;

                if (StringUtils.endsWithIgnoreCase(nameNTF, strings[1])) {

                    String classLet = packages[i];
                    // A package the user chose to skip drops every later file in it.
                    if (errIgnorePackages.contains(classLet)) {
                        targets[i] = null;
                        continue;
                    }
                    if ( (classLet != null) && classLet.length() > 0) {
                        dtarget = new File(dtarget, classLet.replace('.', File.separatorChar));

                        // If a package directory cannot be created: with one file this is an error
                        // and the files created so far are rolled back. With several files the
                        // user chooses to cancel, to skip this file, or, with strings[40], to skip
                        // the whole package.
                        if (!dtarget.exists() && !FileCopier.createDirectories(dtarget)) {
                            String retFork = strings[36] + dtarget.getAbsolutePath() + strings[51];
                            if (targets.length == 1) {
                                Dialogs.showError(parent, retFork);
                                // FileRemover.remove receives the files made so far, split into
                                // ordinary and forced ones.
                                FileRemover.remove(newFiles, forceFiles);
                                return retMsg;
                            }
                            String choice;
                            if (i == targets.length - 1) {
                                choice = Dialogs.choose(parent
                                                    , retFork
                                                    , strings[50]
                                                    , strings[25]
                                                    , strings[55]).getSelectedLabel();
                            } else {
                                choice = Dialogs.choose(parent
                                                    , strings[36] + dtarget.getAbsolutePath() + strings[51]
                                                    , strings[50]
                                                    , strings[39]
                                                    , strings[55]).getSelectedLabel();
                            }
                            if (choice.equals(strings[57])) {
                                FileRemover.remove(newFiles, forceFiles);
                                return retMsg;
                            }
                            targets[i] = null;
                            if (choice.equals(strings[40])) {
                                errIgnorePackages.add(classLet);
                            }
                            continue;
                        }
                    }
                }

                File dest = new File(dtarget, nameNTF);
                // A file already at its destination needs no work and keeps its place in targets.
                if (!targets[i].equals(dest)) {

                    // An existing file at the destination needs the user's answer: strings[57]
                    // stops, strings[55] skips this file, and anything else goes on to syncFiles.
                    if (dest.exists()) {

                        String baseMsg = strings[43] + dest.getAbsolutePath() + strings[31];
                        String choice;
                        if (targets.length == 1) {
                            choice = Dialogs.choose(parent
                                                  , baseMsg
                                                  , strings[44], strings[46], strings[47]).getSelectedLabel();
                        } else {
                            choice = Dialogs.choose(parent
                                                  , baseMsg
                                                  , strings[44], strings[53], strings[47]).getSelectedLabel();
                        }

                        if (choice.equals(strings[57])) {
                            return retMsg;
                        }
                        if (choice.equals(strings[55])) {
                            targets[i] = null;
                            continue;
                        }
                    }

                    // The third argument is true in the strings[21] mode. The destination is
                    // recorded in newFiles, and also in forceFiles in that mode, whether or not
                    // the call reported an error.
                    String err = FileCopier.syncFiles(targets[i], dest, scheme.equals(strings[21]));

                    if (scheme.equals(strings[21])) {
                        forceFiles.add(dest);
                    }
                    newFiles.add(dest);

                    // An error with one file and no cx marker stops and rolls back. Otherwise the
                    // user chooses to cancel, skip or keep going, and cx selects the other title,
                    // label prefix and default button.
                    if (err != null) {
                        boolean cx = err.startsWith("");
                        if (cx)
                        {
                            err = err.substring(1);
                        }

                        String mode = (scheme.equals(strings[21])) ? strings[29] : strings[54];

                        String msg = strings[34] + mode + strings[42]
                                         + targets[i].getAbsolutePath() + strings[49] +
                                         dest.getAbsolutePath() + strings[28] +
                                         err;

                        if (targets.length == 1 && !cx) {
                            Dialogs.showError(parent, msg);
                            FileRemover.remove(newFiles, forceFiles);
                            return retMsg;
                        }

                        String title = cx ? strings[32] : strings[50];
                        String append = cx ? strings[23] : "";
                        String ok = append + ( (targets.length == 1) ? ""
                                                     : strings[27])
                                         + strings[57];

                        String def = cx ? strings[30] : strings[55];

                        String choice = Dialogs.choose(parent
                                              , msg
                                              , title
                                              , ok
                                              , def).getSelectedLabel();

                        if (choice.equals(strings[57])) {
                            FileRemover.remove(newFiles, forceFiles);
                            return retMsg;
                        }
                        if (choice.equals(strings[55])) {
                            targets[i] = null;
                            continue;
                        }
                    }
                    // Only a file that reached its destination has its target replaced with the
                    // new path.
                    targets[i] = dest;
                }
            }
            // Each panel is given its file's current target; skipped files are null and left
            // alone.
            if (actionPanels != null) {
                for (int i = 0; i < targets.length; i++) {
                    if ( (targets[i] == null) || (actionPanels[i] == null)) continue;
                    actionPanels[i].setOutput(targets[i]);
                }
            }
        }

        int numAdded = 0;
        int numPresent = 0;
        int numSwitched = 0;

        File firstAdded = null;
        File firstPresent = null;
        List removedSources = new ArrayList();
        List removedTests = new ArrayList();

        for (int i = 0; i < targets.length; i++) {
            if (targets[i] == null) {
                continue;
            }

            // The target map is the list the file should end up in; the other map is where the
            // file may already be listed.
            Map cpiTargMap = toTest[i] ? testFileMap : sourceFileMap;
            Map cpiSrcMap = toTest[i] ? sourceFileMap : testFileMap;

            // Presence is checked before addOrUpdate, so a file already listed counts as present
            // even when addOrUpdate only changes its relative mode.
            boolean present = cpiTargMap.containsKey(canonical(targets[i]));

            // copy becomes initMergeEnabled, so it decides whether the entry is stored relative to
            // the project file.
            boolean added = addOrUpdate(targets[i], toTest[i] ? FileKind.TEST : FileKind.SOURCE, copy);

            if (present) {
                if (firstPresent == null) { firstPresent = targets[i]; }
                numPresent++;
            } else if (added) {
                if (firstAdded == null) { firstAdded = targets[i]; }

                // a file moved between the source and test lists leaves the other list
                File old = (File)cpiSrcMap.get(canonical(files[i]));
                // The other list is searched by the original path in files[i]. A hit is removed
                // and counted as switched rather than added; for example, a test moved into the
                // source root leaves the test list.
                if (old != null) {
                    // removeEntry's second argument is true for the test list, so !toTest[i] picks
                    // the list the file is leaving.
                    removeEntry(old, !toTest[i]);
                    numSwitched++;
                    if (toTest[i]) {
                        removedSources.add(old);
                    } else {
                        removedTests.add(old);
                    }
                } else {
                    numAdded++;
                }
            }
            changed |= added;
        }

        // Removal notices, saving and the change event happen only when something was added.
        if (changed) {

            notifyRemoved(removedSources, removedTests);

            save();

            WindowManager.current().projectChanged(this);
        }

        String editedFilesMsg = "";

        // For example, one present file gives a message naming it, and three give " 3" followed by
        // strings[45].
        if (numPresent == 1) {
            editedFilesMsg = strings[33] + firstPresent.getName() + strings[37];
        } else
        if (numPresent > 0) {
            editedFilesMsg = " " + numPresent + strings[45];
        }

        String errFilesMsg = "";
        if (numSwitched > 0) {
            errFilesMsg = " " + numSwitched + ( (numSwitched == 1) ? strings[41]
                                                 : strings[24]) + strings[26];
        }

        // Created files go to FileRemover.remove on the normal path as well as on cancellations.
        FileRemover.remove(newFiles, forceFiles);

        // A single added file is named; any other count, zero included, is given as a number.
        if (numAdded == 1) {
            return strings[56] + firstAdded.getName() + strings[51] + editedFilesMsg + errFilesMsg;
        } else {
            return String.valueOf(numAdded) + strings[38] + editedFilesMsg + errFilesMsg;
        }
    }

    public void openController(Component parent) {
        Controller.show(parent, this);
    }

    /** Create the editor; it is shown automatically only if root and incl2errPath are both null. */
    public void initEditor(int processorTag, String root, String incl2errPath
                    , int errtextstart, int errtextend, int errEditLine) {
        // forceError is true only when both root and incl2errPath are null.
        createEditor(processorTag
                               , root, incl2errPath, errtextstart, errtextend, errEditLine
                               , (root == null
                                  && incl2errPath == null));
    }

    /** Save the editor window state to the pending state, and close the editor. */
    public void saveEditorState() {
        // Requires an open editor. Its state is kept as pending, so the next saveState writes it
        // and the next createEditor restores it.
        pendingEditorState = TabDelimitedStrings.encode(editorWindow.getState());
        editorWindow.setOpen(false);
        editorWindow.destroy();
        editorWindow = null;
    }

    public boolean hasAlternateOutput() {
        // Language setting 52 of language 3 containing strings[70] turns on the alternate outputs
        // that cleanOutputs, isMobile and isJ2me check.
        String value = settings.getLanguageSetting(52
                                , 3);
        return (value.indexOf(strings[70]) >= 0);
    }

    public boolean hasMarkedFiles() {
        // The boxed value 3 is matched with equals against each source's IndexedFileStore entries,
        // and the first hit returns true.
        Integer tag = 3;

        for (Iterator iFiles = sourceFiles.iterator(); iFiles.hasNext(); ) {
            File file = (File)iFiles.next();
            List list = IndexedFileStore.listEntries(file);
            if (list != null) {
                if (list.contains(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasTagged() {
        for (Iterator iFiles = sourceFiles.iterator(); iFiles.hasNext(); ) {
            File file = (File)iFiles.next();
            List list = IndexedFileStore.listEntries(file);
            if (list != null) {
                for (Iterator iGenerators = list.iterator(); iGenerators.hasNext(); ) {
                    Integer UID = (Integer)iGenerators.next();
                    // Returns true as soon as any source lists an id that KeyCodes.isTracked
                    // accepts.
                    if (KeyCodes.isTracked(UID))
                        return true;
                }
            }
        }
        return false;
    }

    /** Show the test results window with the project's tests. */
    public void runTests() {

        List errTests = listTestNames();
        // With no test names, an error is shown and no window is opened.
        if (errTests.size() == 0) {
            Dialogs.showError(WindowManager.current(), strings[75]);
            return;
        }

        // The window is created once with the pending results state, which is then cleared. Each
        // run merges the current test names into it.
        if (resultsWindow == null) {
            String name = getNameWithoutExtension();
            resultsWindow = new RecordListDialog(WindowManager.current(), name, resultListener);
            resultsWindow.loadState(pendingResultsState);
            pendingResultsState = null;
            resultsWindow.setTitle(strings[74] + displayName);
        }

        resultsWindow.mergeEntries(errTests);

        resultsWindow.setVisible(true);
    }

    /** Delete the generated files of this project. Return the number of files deleted. */
    public int cleanOutputs()
    {

        int deleted = 0;

        // Sources and tests are merged into one set so each file is checked once.
        Set fileSet = new HashSet(sourceFiles);
        fileSet.addAll(testFiles);

        boolean outputsPossible = false;
        for (Iterator iFiles = fileSet.iterator(); iFiles.hasNext(); ) {
            File file = (File)iFiles.next();

            FileData data = new FileLanguageData(file);
            // Only files reporting one of the three languages are handled. outputsPossible records
            // that at least one was seen, and it gates the project-level delete below.
            if (!data.hasLanguage("")
                && !data.hasLanguage(strings[6])
                && !data.hasLanguage(strings[5])) {
                continue;
            }

            outputsPossible = true;

            String filename = file.getName();
            int dotpos = filename.lastIndexOf('.');

            if (dotpos >= 0) {
                File parent = file.getParentFile();
                if (parent != null) {
                    // The sibling's name keeps everything up to and including the last dot of the
                    // source name; a name without a dot is skipped.
                    String classOut = filename.substring(0, dotpos + 1) + "";
                    File classFile = new File(parent, classOut);
                    if (classFile.delete()) {
                        deleted++;
                        FileRemover.removeNow(classFile);
                    }
                }
            }
        }

        // projectFile must be set here, since its parent is read unconditionally.
        File projectDir = projectFile.getParentFile();

        if (outputsPossible && projectDir != null) {
            String filename = projectFile.getName();
            int dotpos = filename.lastIndexOf('.');
            if (dotpos >= 0) {
                // On Windows, strings[7] is appended to the project's stem; elsewhere the stem is
                // used as it is. Only a regular file is deleted.
                File classFile = new File(projectDir, filename.substring(0, dotpos)
                                                      + (OsDetector.isWindows() ? strings[7] : ""));
                if (classFile.isFile()) {
                    if (classFile.delete()) {
                        deleted++;
                        FileRemover.removeNow(classFile);
                    }
                }
            }
        }

        // One shared cache and a sorted list let collectFiles list each output directory once, as
        // in collectByFlags.
        Object[] cache = new Object[2];

        // Sources and test sources are gathered, and every output found for them is deleted,
        // including outputs in the setting-95 directory when alternate output is on.
        Set describe = collectByFlags(FLAG_GENERATE);
        describe.addAll(collectByFlags(FLAG_COMPILE));
        List build = new ArrayList(describe);
        Collections.sort(build);
        List clazzes = new ArrayList(describe.size());

        for (int i = 0; i < build.size(); i++) {
            collectFiles((File)build.get(i), false, false
                                        , clazzes, cache, this);
        }

        if (hasAlternateOutput()) {
            for (int i = 0; i < build.size(); i++) {
                collectFiles((File)build.get(i), true, false
                                            , clazzes, cache, this);
            }
        }

        for (int i = 0; i < clazzes.size(); i++) {
            File classFile = (File)clazzes.get(i);
            if (classFile.delete()) {
                deleted++;
                FileRemover.removeNow(classFile);
            }
        }

        // Without alternate output, the method refreshes a visible editor and stops here.
        if (!hasAlternateOutput()) {
            showEditor(false, false, false, false);
            return deleted;
        }

        if (projectDir == null) {
            return deleted;
        }

        String baseName = getNameWithoutExtension();

        // With alternate output, two files named after the project, with suffixes strings[2] and
        // strings[4], are removed from the setting-99 directory.
        File referenceFigure = getSettingDir(99);
        if (referenceFigure != null) {
            File docClass = new File(referenceFigure, baseName + strings[2]);

            if (docClass.delete()) {
                deleted++;
                FileRemover.removeNow(docClass);
            }

            File docSrcClippingsClass = new File(referenceFigure, baseName + strings[4]);
            if (docSrcClippingsClass.delete()) {
                deleted++;
                FileRemover.removeNow(docSrcClippingsClass);
            }
        }

        // Because show is false, this refreshes the editor only if it is displayed.
        showEditor(false, false, false, false);
        return deleted;
    }

    /** Return the name of the project without the file extension. */
    public String getNameWithoutExtension()
    {
        // Requires a project file; a name without the extension is returned whole.
        String baseName = projectFile.getName();
        if (baseName.endsWith(fileExtension)) {
            baseName = baseName.substring(0, baseName.length() - fileExtension.length());
        }
        return baseName;
    }

    private List listTestNames() {
        // The single strings[159] entry and the output files go to ClassFileScanner, whose result
        // is the ordered list that runTests shows.
        List codeId = new ArrayList();
        codeId.add(strings[159]);

        List fileList = listBuildFiles();

        return ClassFileScanner.resolveDependencyOrder(fileList, codeId);
    }

    /** Get a list of the output files of the project's sources. */
    public List listBuildFiles()
    {
        // The same walk as collectByFlags, aimed at outputs: directories give their strings[3]
        // files, sources give their collected outputs, and listed strings[3] or strings[2] files
        // are taken as they are.
        List fileList = new ArrayList();

        Object[] cache = new Object[2];

        // Sorting keeps files from one directory together, so the shared cache lists each output
        // directory once.
        List classFiles = new ArrayList(getSourceFiles());
        Collections.sort(classFiles);

        for (int i = 0; i < classFiles.size(); i++) {
            File nextFile = (File)classFiles.get(i);
            String fileName = nextFile.getName();

            boolean isDir = FileCheck.isDirectory(nextFile);
            if (isDir) {
                File[] children = nextFile.listFiles();
                if (children != null) {
                    for (int j = 0; j < children.length; j++) {
                        if (FileCheck.isDirectory(children[j]))
                            continue;
                        String childName = children[j].getName();
                        if (StringUtils.endsWithIgnoreCase(childName, strings[3])) {
                            fileList.add(children[j]);
                        }
                    }
                }
            } else
            if (StringUtils.endsWithIgnoreCase(fileName, strings[1])) {
                collectFiles(nextFile, false, false, fileList, cache, this);
            } else
            if (StringUtils.endsWithIgnoreCase(fileName, strings[3])
                || StringUtils.endsWithIgnoreCase(fileName, strings[2])) {
                fileList.add(nextFile);
            }
        }
        return fileList;
    }

    /** Return the files matching the mask, as collectByFlags does. */
    public Set getFilesByKind(int flags) {
        return collectByFlags(flags);
    }

    /** Return the files matching the mask, as collectByFlags does. */
    public Set getFilesOfType(int flags) {
        return collectByFlags(flags);
    }

    /** Return the directory named by the setting, as getSettingDir does. */
    public File getPathFor(int settingId) {
        return getSettingDir(settingId);
    }

    /** Return the directory named by the setting relative to the project directory, or the project directory itself if the
        setting is empty. Returns null if the project has no file. */
    public File getSettingDir(int settingId)
    {
        // For example, a project file /p/x with setting build gives /p/build, and an empty setting
        // gives /p.
        if (projectFile == null)
            return null;

        File baseDir = projectFile.getParentFile();

        String dirPath = settings.getPath(settingId);

        if (dirPath.length() == 0)
            return baseDir;

        return new File(baseDir, dirPath);
    }

    /** Return the file named by the setting relative to the project directory, or null if the setting is empty or the
        project has no file. */
    public File getSettingFile(int settingId)
    {
        // Unlike getSettingDir, an empty setting gives null here, so callers can tell a setting
        // that is not configured from one that names the project directory.
        String mainFile = settings.getPath(settingId);
        if (mainFile.length() == 0)
            return null;

        if (projectFile == null)
            return null;

        File baseDir = projectFile.getParentFile();
        return new File(baseDir, mainFile);
    }

    /** Set tool state data for the specified file.  If the tool state is null, any existing state for the tool and file is
        deleted. */
    public void setToolState(String toolId, File file, ToolState state)
    {
        // only files in the project can have state
        file = canonical(file);
        // The check uses the canonical key, so any path form of a listed file qualifies; for other
        // files the call returns without storing anything.
        if (!sourceFileMap.containsKey(file) && !testFileMap.containsKey(file)) {
            return;
        }

        // Each tool's file map is created on first use. Icons are not updated here;
        // refreshToolStates does that.
        Map fileMap = (Map)toolStates.get(toolId);
        if (fileMap == null) {
            fileMap = new HashMap();
            toolStates.put(toolId, fileMap);
        }
        if (state == null) {
            fileMap.remove(file);
        } else {
            fileMap.put(file, state);
        }
    }

    /** Remove state and icon data for the specified file. */
    private void clearToolStates(File file) {
        // Canonicalized the same way as the keys, then removed from every tool's state map and
        // icon map.
        file = canonical(file);

        Iterator iStates = toolStates.values().iterator();
        while (iStates.hasNext()) {
            Map fileMap = (Map)iStates.next();
            fileMap.remove(file);
        }
        Iterator iIcons = toolIcons.values().iterator();
        while (iIcons.hasNext()) {
            Map fileMap = (Map)iIcons.next();
            fileMap.remove(file);
        }
    }

    /** Refresh icon data for all tools having state data.  Icon data for tools without state data is removed. */
    public void refreshToolStates()
    {
        // Icon maps of tools that no longer have state are collected first and removed afterwards,
        // so the key set is not changed while it is being iterated.
        Set toClear = new HashSet();
        Iterator iIcons = toolIcons.keySet().iterator();
        while (iIcons.hasNext()) {
            String toolId = (String)iIcons.next();
            if (!toolStates.containsKey(toolId)) {
                toClear.add(toolId);
            }
        }
        iIcons = toClear.iterator();
        while (iIcons.hasNext()) {
            String toolId = (String)iIcons.next();
            toolIcons.remove(toolId);
        }

        Iterator iStates = toolStates.entrySet().iterator();
        while (iStates.hasNext()) {
            Map.Entry entry = (Map.Entry)iStates.next();
            String toolId = (String)entry.getKey();
            Tool tool = WindowManager.current().tools().getToolById(toolId);
            // A tool the window manager does not know keeps whatever icons it already had.
            if (tool == null) {
                continue;
            }
            Map fileMap = (Map)entry.getValue();
            if (fileMap == null) {
                toolIcons.remove(toolId);
                continue;
            }

            // The tool's icon map is emptied and rebuilt, so icons for files that lost their state
            // disappear.
            Map iconMap = (Map)toolIcons.get(toolId);
            if (iconMap == null) {
                iconMap = new HashMap();
                toolIcons.put(toolId, iconMap);
            } else {
                iconMap.clear();
            }

            boolean iconsPresent = false;
            boolean testsPresent = false;
            Iterator iFiles = fileMap.keySet().iterator();
            while (iFiles.hasNext()) {
                File file = (File)iFiles.next();
                // Files with state get their icon from getStateIcon with false. The two flags
                // record whether any test, or any other file, got a non-null icon.
                ResizableFlexWidthIcon icon = tool.getStateIcon(this, file, false);
                iconMap.put(file, icon);
                if (icon != null) {
                    if (testFiles.contains(file)) {
                        testsPresent = true;
                    } else {
                        iconsPresent = true;
                    }
                }
            }

            // add icons for files not having state data
            if (iconsPresent) {
                // Once a source has an icon, every source without one gets getStateIcon with true;
                // the test loop below does the same for tests.
                iFiles = sourceFiles.iterator();
                while (iFiles.hasNext()) {
                    ClassIndex2 classFile = (ClassIndex2)iFiles.next();
                    File file = classFile.key();
                    if (iconMap.get(file) == null) {
                        iconMap.put(file, tool.getStateIcon(this, file, true));
                    }
                }
            }
            if (testsPresent) {
                iFiles = testFiles.iterator();
                while (iFiles.hasNext()) {
                    ClassIndex2 testFile = (ClassIndex2)iFiles.next();
                    File file = canonical(testFile);
                    if (iconMap.get(file) == null) {
                        iconMap.put(file, tool.getStateIcon(this, file, true));
                    }
                }
            }
        }
    }

    /** Return tool state data associated with the specified file. */
    public ToolState getToolState(String toolId, File file) {
        // A tool without any state returns null before canonicalization.
        Map fileMap = (Map)toolStates.get(toolId);
        if (fileMap == null) {
            return null;
        }
        file = canonical(file);
        ToolState state = (ToolState)fileMap.get(file);
        return state;
    }

    /** Return state icon associated with the specified file and tool. */
    public ResizableFlexWidthIcon getToolIcon(String toolId, File file) {
        Map fileMap = (Map)toolIcons.get(toolId);
        if (fileMap == null) {
            return null;
        }
        file = canonical(file);
        ResizableFlexWidthIcon icon = (ResizableFlexWidthIcon)fileMap.get(file);
        return icon;
    }

    public Project getProject() {
        return this;
    }

    static boolean saveState(Project project, File file, Frame parent) {
        // Static entry point to the private saveState for other classes in this package.
        return project.saveState(file, parent);
    }

    /** Compile the project, as runCommon does (the class diagram's build command). */
    public void build(Component parent, Levelled button, ExecListener callback) {
        runCommon(parent, button, callback);
    }

    /** Delete the project's output files; returns how many were deleted. */
    public int getCount() {
        // Calling this deletes output files through cleanOutputs and returns how many were
        // deleted.
        return cleanOutputs();
    }

    /** True if the project's Java environment is a mobile (J2ME) one. */
    public boolean isMobile() {
        return hasAlternateOutput();
    }

    public boolean isJ2me() {
        return hasAlternateOutput();
    }

    /** Refresh the class diagram, as showEditor does. */
    public void refresh(boolean showEditFirst, boolean show, boolean activate, boolean mostRecentWarnFirst) {
        showEditor(showEditFirst, show, activate, mostRecentWarnFirst);
    }

    /** Run the source file of the named class. */
    public void performAction(String className, Levelled button, Object arguments) {
        // Nothing runs when no listed file declares the class.
        File file = findFileByClass(className);
        if (file != null) {
            applyAlignment(file, button, arguments);
        }
    }

    /** Run the given source file of the project. */
    public void applyAlignment(File source, Levelled button, Object arguments) {
        // arguments must be a String or null because it is cast here. Alternate output selects the
        // J2ME run option.
        RunLauncher.runFile(this, null, source, WindowManager.current(), button
                            , isMobile() ? EnumSet.of(RunOption.J2ME) : EnumSet.noneOf(RunOption.class)
                            , (String)arguments, 0);
    }

    /** Serialize tool state data into a string.  Each tool is written on one line: <code>
        tool\tfile1\tstate1data\tfile2\tstate2data\t...<newline></code>
        The fields are escaped. */
    private String serializeToolStates()
    {
        // Every tool gets a line with its id, even when none of its files are still listed.
        StringBuilder buffer = new StringBuilder();
        Iterator iStates = toolStates.entrySet().iterator();
        while (iStates.hasNext()) {
            Map.Entry entry = (Map.Entry)iStates.next();
            String toolId = (String)entry.getKey();
            buffer.append(TabDelimitedStrings.escape(toolId, true));
            buffer.append('\t');
            Map fileMap = (Map)entry.getValue();
            Iterator iFiles = fileMap.entrySet().iterator();
            while (iFiles.hasNext()) {
                Map.Entry stateEntry = (Map.Entry)iFiles.next();
                File file = (File)stateEntry.getKey();
                // Each file is looked up in the source map, then the test map; a file in neither
                // is skipped. This is how state for removed files is dropped on the next save.
                ClassIndex2 classFile = (ClassIndex2)sourceFileMap.get(file);
                if (classFile == null) {
                    classFile = (ClassIndex2)testFileMap.get(file);
                }
                if (classFile == null) {
                    continue;
                }
                // The stored path keeps a relative entry relative, so restoreToolStates can
                // resolve it against the project file again.
                buffer.append(TabDelimitedStrings.escape(classFile.getStoredPath(), true));
                buffer.append('\t');
                ToolState state = (ToolState)stateEntry.getValue();
                buffer.append(TabDelimitedStrings.escape(state.toData(file), true));
                // Every field ends with a tab, the last one included, because the reader only
                // takes text that is followed by a tab. For example, tool T, file src/A and data d
                // give "T\tsrc/A\td\t\n".
                buffer.append('\t');
            }
            buffer.append('\n');
        }
        return buffer.toString();
    }

    /** Parse tool state data from a string written by serializeToolStates. */
    private void restoreToolStates(String data, File projectFile)
    {
        // All state is replaced. A tool id whose entries cannot be read still gets an empty map.
        toolStates.clear();
        int newLine;
        for (int lineStart = 0; (newLine = data.indexOf('\n', lineStart)) > 0; lineStart = newLine + 1) {
            int tabField = 0;
            Map fileMap = new HashMap();
            File file = null;
            Tool tool = null;
            int tabPos;
            // Fields are read between tabs and only up to this line's newline; any text after the
            // last tab is ignored.
            for (int fieldStart = lineStart; (tabPos = data.indexOf('\t', fieldStart)) > 0 && tabPos < newLine; fieldStart = tabPos + 1) {
                String field = TabDelimitedStrings.unescape(data, fieldStart, tabPos);
                if (tabField == 0) {
                    // The map is registered before the tool is looked up, so an unknown tool keeps
                    // an empty map and the rest of its line is skipped.
                    toolStates.put(field, fileMap);
                    tool = WindowManager.current().tools().getToolById(field);
                    if (tool == null) {
                        break;
                    }
                } else if (tabField == 1) {
                    // A file path is resolved like the list entries, relative to the project file
                    // when there is one.
                    if (projectFile != null) {
                        file = ClassIndex2.forFile(field, projectFile);
                    } else {
                        file = new ClassIndex2(field);
                    }
                } else {
                    // The state is kept only when the tool creates one and it accepts the data; it
                    // is filed under the file's canonical key.
                    ToolState state = tool.createState();
                    if (state != null && state.initFromData(field, file)) {
                        fileMap.put(canonical(file), state);
                    }
                }
                // fields alternate between file and state after the tool id
                if (++tabField > 2) {
                    // For "T\tsrc/A\td\t", field 0 is the tool, field 1 the file and field 2 the
                    // state. The counter then returns to 1 for the next file.
                    tabField = 1;
                }
            }
        }
    }

    /** Clear the state for the specified tool. */
    public void clearToolState(Tool tool)
    {
        // State is dropped under the tool's data id; its icons stay until refreshToolStates runs.
        toolStates.remove(tool.getDataId());
    }

    /** Reinitialize tool state data */
    private void refreshToolStatesInternal()
    {
        // write it, then read it back to normalize the data
        String data = serializeToolStates();
        // The round trip drops state for files no longer listed and for tools no longer
        // registered, and refreshToolStates then rebuilds the icons.
        restoreToolStates(data, projectFile);
        refreshToolStates();
    }

    /** Return false if the source and class directories differ and the test directory differs from the source directory. */
    public boolean isSeparateOutput()
    {
        // Without a project file every directory is null, so the result is true.
        File root = getSettingDir(93);
        File classes = getSettingDir(94);
        if (root != null && classes != null && !root.equals(classes)) {
            File tests = getSettingDir(98);
            if (tests != null && !root.equals(tests)) {
                return false;
            }
            return true;
        }

        return true;
    }

    /** Remove the files from both the source and the test lists. */
    public void removeFiles(Collection sourceFiles) {
        // The same collection goes to both lists, so each file is removed from whichever list
        // holds it. Inside these methods the parameter names hide the fields with the same names.
        removeFiles(sourceFiles, sourceFiles);
    }

    /** Remove the first collection from the source list and the second from the test list, then save. */
    public void removeFiles(Collection sourceFiles, Collection testFiles)
    {
        Set changedSources = new HashSet();
        Set changedTests = new HashSet();

        if (sourceFiles != null) {
            for (Iterator iFiles = sourceFiles.iterator(); iFiles.hasNext(); ) {
                File file = (File)iFiles.next();
                // Only entries that were actually removed are collected for the notices.
                ClassIndex2 classFile = removeEntry(file, false);
                if (classFile != null) {
                    changedSources.add(classFile);
                }
            }
        }

        if (testFiles != null) {
            for (Iterator iFiles = testFiles.iterator(); iFiles.hasNext(); ) {
                File file = (File)iFiles.next();
                ClassIndex2 classFile = removeEntry(file, true);
                if (classFile != null) {
                    changedTests.add(classFile);
                }
            }
        }

        // Tools are notified and the project is saved even when nothing was removed.
        notifyRemoved(changedSources, changedTests);

        save();
    }

    /** Notify tools that the specified files were removed from the project. */
    private void notifyRemoved(Collection sourceFiles, Collection testFiles)
    {

        // Tool state is cleared again for the removed entries, this time under each entry's own
        // key.
        if (sourceFiles != null) {
            for (Iterator iFiles = sourceFiles.iterator(); iFiles.hasNext(); ) {
                File file = (File)iFiles.next();
                clearToolStates(file);
            }
        }
        if (testFiles != null) {
            for (Iterator iFiles = testFiles.iterator(); iFiles.hasNext(); ) {
                File file = (File)iFiles.next();
                clearToolStates(file);
            }
        }

        WindowManager windowManager = WindowManager.current();
        List tools = windowManager.tools().getTools();
        // With no tools registered the method returns here, before projectRemoved is called.
        if (tools.size() == 0)
            return;
        // One context serves every tool; the boolean argument tells a tool whether the file was a
        // test.
        ProjectActionContext context = windowManager.createContext(null, this, windowManager);
        for (Iterator iTools = tools.iterator(); iTools.hasNext(); ) {
            Tool tool = (Tool)iTools.next();
            if (sourceFiles != null) {
                for (Iterator iFiles = sourceFiles.iterator(); iFiles.hasNext(); ) {
                    File file = (File)iFiles.next();
                    tool.fileRemoved(context, file, false);
                }
            }
            if (testFiles != null) {
                for (Iterator iFiles = testFiles.iterator(); iFiles.hasNext(); ) {
                    File file = (File)iFiles.next();
                    tool.fileRemoved(context, file, true);
                }
            }
        }

        WindowManager.current().projectRemoved(this);
    }

    /** Serialize notes to a string, one escaped <code>key\tnote</code> pair per line. */
    private String serializeNotes()
    {
        StringBuilder buffer = new StringBuilder();
        Iterator iNotes = toolNotes.entrySet().iterator();
        while (iNotes.hasNext()) {
            Map.Entry entry = (Map.Entry)iNotes.next();
            String toolId = (String)entry.getKey();
            buffer.append(TabDelimitedStrings.escape(toolId, true));
            buffer.append('\t');
            String note = (String)entry.getValue();
            buffer.append(TabDelimitedStrings.escape(note, true));
            buffer.append('\n');
        }
        return buffer.toString();
    }

    /** Parse notes from a string written by serializeNotes. */
    private void restoreNotes(String data)
    {
        toolNotes.clear();
        int newLine;
        // A line is read only when a tab follows its start. As in the other readers, data that
        // begins with '\n' yields nothing.
        for (int lineStart = 0; (newLine = data.indexOf('\n', lineStart)) > 0; lineStart = newLine + 1) {
            int tabPos = data.indexOf('\t', lineStart);
            if (tabPos > 0) {
                String toolId = TabDelimitedStrings.unescape(data, lineStart, tabPos);
                String note = TabDelimitedStrings.unescape(data, tabPos + 1, newLine);
                toolNotes.put(toolId, note);
            }
        }
    }

    /** Set a tool note */
    public void setNote(String toolId, String note)
    {
        toolNotes.put(toolId, note);
    }

    /** Get a tool note */
    public String getNote(String toolId)
    {
        return (String)toolNotes.get(toolId);
    }

    /** Resolve the main file setting. Returns null if it is empty or cannot be resolved. */
    public File findMainFile() {

        // Setting 55 is expanded through a FileNode built with the input encoding. A non-null
        // description from the expansion means failure and gives null.
        String value = settings.getValue(55);
        if (value == null || value.length() == 0)
            return null;

        Charset charset = Preferences.getInputEncoding();
        EntryInfo2 info = (new FileNode(null, null, "", "", "", ""
                                        , "", charset, this, ""))
            .expand(value);
        if (info.getDescription() != null) {
            return null;
        }
        return new File(info.getName());
    }

    /** Refresh the action panels of the project's files. */
    public void flushBuffers() {
        // Both lists are walked, and files without a panel are skipped.
        Iterator iFiles = sourceFiles.iterator();
        while (iFiles.hasNext()) {
            File file = (File)iFiles.next();
            ActionPanel panel = ActionPanel.forFile(file);
            if (panel != null)
                panel.refresh();
        }
        iFiles = testFiles.iterator();
        while (iFiles.hasNext()) {
            File file = (File)iFiles.next();
            ActionPanel panel = ActionPanel.forFile(file);
            if (panel != null)
                panel.refresh();
        }
    }

    /** Find the source file declaring the class with the specified qualified name. Return null if no such file could be
        found. */
    public File findFileByClass(String clazz) {
        // Union of both lists. HashSet order is unspecified, so if two files declare the same
        // class, which one is returned is not fixed.
        Set files = new HashSet(sourceFiles);
        files.addAll(testFiles);

        Iterator iFiles = files.iterator();
        while (iFiles.hasNext()) {

            File file = (File)iFiles.next();

            if (!StringUtils.endsWithIgnoreCase(file.getName(), strings[1]))
                continue;

            ItemGroup deps = ActionPanel.parseFile(file, EnumSet.noneOf(ParseFlag.class));
            if (deps == null)
                continue;
            String sources = deps.getTitle();
            List members = deps.getAllItems();
            if (members == null || members.size() == 0)
                continue;

            for (Iterator iClasses = members.iterator(); iClasses.hasNext(); ) {
                TypeEntry dep = (TypeEntry)iClasses.next();
                String name = dep.getName();
                // A file without a package compares the simple name; otherwise the package, a dot
                // and the name, so package a.b with Foo gives a.b.Foo.
                String fullName = (sources == null) ? name
                                                    : (sources + '.' + name);
                if (fullName.equals(clazz)) {
                    return file;
                }
            }
        }
        return null;
    }

    /** Replace the project entry for existingLoc with one for errtextStart, keeping its list and relative state. */
    public void relocate(File existingLoc, File errtextStart) {
        // The source list is tried first, and the test list only if that finds nothing. Removing a
        // source this way also deletes its outputs.
        ClassIndex2 classFile = removeEntry(existingLoc, false);
        List sourceUpdate = null;
        List testUpdate = null;
        List removeFile = Collections.singletonList(existingLoc);
        FileKind fileType = FileKind.SOURCE;
        if (classFile == null) {
            fileType = FileKind.TEST;
            classFile = removeEntry(existingLoc, true);
            testUpdate = removeFile;
        } else {
            sourceUpdate = removeFile;
        }
        if (classFile == null) {
            System.out.println(strings[71] + existingLoc);
            return;
        }

        // The new path goes into the same list, with the old entry's relative mode.
        addIncluded(errtextStart, fileType, classFile.isRelative());

        // Only the old path is reported as removed.
        notifyRemoved(sourceUpdate, testUpdate);

        save();

        WindowManager.current().projectChanged(this, true, false);

        WindowManager.current().refresh();

        List removeNew = Collections.singletonList(errtextStart);
        // FileRemover.remove receives the new path and the old one.
        FileRemover.remove(removeNew, removeFile);
    }

    public int compareTo(Object o) {
        // A non-Project argument throws ClassCastException from the cast.
        return compareProjects((Project)o);
    }

    /**
     * Only input of exactly one character is XORed with 0x34; input of any other length is
     * returned as its char array unchanged.
     */
    private static char[] scramble(String stringIn) {
        char[] stringNew = stringIn.toCharArray();
        if (stringNew.length == 1)
            stringNew[0] ^= 0x34;
        return stringNew;
    }

    /**
     * Each character is XORed with a key chosen by its index modulo 5: 70, 0x4F, 0x4E, 21 and 52
     * for remainders 0 to 4. For example, index 7 uses 0x4E. The array is changed in place, and
     * the resulting string is interned.
     */
    private static String unscramble(char[] stringNew) {
        for (int i = 0, n = stringNew.length; i < n; i++) {
            stringNew[i] ^= ((i%5) == 3)?21: ((i%5)==1)?0x4F: ((i%5) == 2)?0x4E: ((i%5) == 0)?70:52;
        } return (new String(stringNew)).intern();
    }

}
