/*
 * A Swing dialog that writes a project's files into a JAR or ZIP archive, using two CardLayout
 * pages. The first page chooses the archive type, the inclusion flags (one checkbox per bit),
 * extra library entries and the output path. The list of files to pack is derived from those
 * choices. The second page picks a main class and edits a key/value attribute table that build
 * passes to ArchiveUtil.writeJar. Every setting lives in the SettingsStore held in model. Showing
 * the dialog runs loadSets, refreshFileList, refreshClassNames, fillMainClassBox and syncMainRow
 * in that order; nextPage and build both go through collectEntries, which pairs each file with its
 * path inside the archive.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import solsavo.tool.SolsaVoDialog;

public class ArchiveDialog extends SolsaVoDialog
{
    /**
     * Bit values for the inclusion options, each paired with one checkbox in options and tested in
     * refreshFileList. FLAG_1 adds the project file. FLAG_4, FLAG_2 and FLAG_64 admit source files
     * by suffix. FLAG_16 and FLAG_8 admit extra files, and FLAG_32 admits resources. When FLAG_128
     * is set, every other checkbox is disabled.
     */
    private static final int FLAG_1 = 0x01;
    private static final int FLAG_2 = 0x02;
    private static final int FLAG_4 = 0x04;
    private static final int FLAG_8 = 0x08;
    private static final int FLAG_16 = 0x10;
    private static final int FLAG_32 = 0x20;
    private static final int FLAG_64 = 0x40;
    private static final int FLAG_128 = 0x80;

    /**
     * Created in the static block once strings exists; handed to jarChooser so the picker filters
     * by extension.
     */
    private static ExtensionFileFilter jarFilter;

    private static ExtensionFileFilter zipFilter;

    /**
     * Holds the archive type, flag bits, JAR and ZIP paths, library entries, main-class signature
     * and attribute map; nearly every method reads or writes it.
     */
    SettingsStore model;

    File baseDir;
    Project project;

    /**
     * One entry per flag bit with its label; the constructor stores the created JCheckBox back
     * into each entry so setArchiveType and refreshFileList can reach it.
     */
    OptionEntry2[] options =
    {
        new OptionEntry2(FLAG_1, strings[59]),
        new OptionEntry2(FLAG_2, strings[70]),
        new OptionEntry2(FLAG_4, strings[55]),
        new OptionEntry2(FLAG_8, strings[47]),
        new OptionEntry2(FLAG_16, strings[63]),
        new OptionEntry2(FLAG_32, strings[50]),
        new OptionEntry2(FLAG_64, strings[51]),
        new OptionEntry2(FLAG_128, strings[60])
    };

    ButtonGroup typeGroup;
    private JLabel typeLabel;
    private JList sourceList;
    private JList classpathList;
    /**
     * Backs classpathList; notifyChanged must be called after the library list in model changes so
     * the list repaints.
     */
    private ListContentsModel pathModel = new ListContentsModel(this, null);
    FileSelectionPanel jarChooser;
    private FileSelectionPanel zipChooser;
    JComboBox mainClassBox;
    private JTable table;
    private DefaultTableModel tableModel;
    CardLayout cards;
    /**
     * Filled by loadSets on every show; still null before the first show, and refreshFileList
     * returns early in that case.
     */
    private Set sourceFiles;
    private Set extraFiles;
    private Set resourceFiles;
    private File projectFile;

    JButton okButton;
    private JButton doneButton;
    FileChooser fileChooser;

    /**
     * Rebuilt by each collectEntries call in JAR mode (null for ZIP); build reads whatever the
     * last call left.
     */
    private ZipMerger jarHelper;
    /**
     * Raised while the dialog itself changes the radio buttons, combo box or table, and lowered
     * right after.
     */
    boolean typeUpdating;
    boolean comboUpdating;
    boolean tableUpdating;
    private ActionListener buttonListener = new SettingsSection(this);

    /**
     * All UI text and file suffixes, decoded once when the class loads. The static block below
     * reads this array, so it must stay below it: static initializers run in textual order.
     */
    private static String[] strings =
    {
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    static
    {
        // Both filters pair a label from strings with a suffix decoded in place.
        jarFilter = new ExtensionFileFilter(strings[30], decodeString(decodeChars("")));
        zipFilter = new ExtensionFileFilter(strings[32], decodeString(decodeChars("")));
    }

    /**
     * Assembles both cards and sets their default state. The order matters: setArchiveType at the
     * end touches okButton, typeLabel, both choosers and every option checkbox, so all of them
     * must exist first.
     */
    public ArchiveDialog(JFrame frame, File file, Project project)
    {
        super(frame);

        this.project = project;

        // Output and entry paths are resolved against the parent directory of the given file.
        baseDir = FileUtil.parentDir(file);

        // Created before any widget because resetTable and setArchiveType read it during
        // construction.
        model = new SettingsStore(this, null);

        cards =
                new CardLayout();

        getContentPane().setLayout(cards);

        GBLPanel panel =
                new GBLPanel();

        panel.addLabel(strings[62], 1563);

        JRadioButton radioButton =
                new JRadioButton(strings[67], false);

        // The action command carries the type text. The name is what setArchiveType later uses to
        // select this button through AwtSwingUtils.selectButtonByName.
        radioButton.setActionCommand(strings[29]);

        radioButton.setName(strings[30]);

        panel.add(radioButton, 33793);

        JRadioButton radioButton2 =
                new JRadioButton(strings[61], true);

        radioButton2.setActionCommand(strings[24]);

        radioButton2.setName(strings[32]);

        panel.add(radioButton2, 32769);

        typeGroup =
                new ButtonGroup();

        typeGroup.add(radioButton);

        typeGroup.add(radioButton2);

        TypeSelectionListener typeListener =
                new TypeSelectionListener(this);

        radioButton.addActionListener(typeListener);

        radioButton2.addActionListener(typeListener);

        panel.addLabel(strings[49], 1563);

        FlagCheckBoxListener flagListener =
                new FlagCheckBoxListener(this);

        Box box =
                new Box(0);

        // One checkbox per flag, all sharing flagListener; the checkbox is stored back into its
        // OptionEntry2.
        for (OptionEntry2 entry : options)
        {
            JCheckBox checkBox = new JCheckBox(OptionEntry2.getLabel(entry));

            box.add(checkBox);

            checkBox.addActionListener(flagListener);

            OptionEntry2.setCheckBox(entry, checkBox);
        }

        panel.add(box, 35865);

        sourceList =
                new BaseList(new DefaultListModel(), strings[49]);

        JScrollPane scrollPane =
                new JScrollPane(sourceList);

        // A zero preferred size stops the list contents from dictating the panel size, leaving the
        // layout weights to size the scroll pane.
        scrollPane.setPreferredSize(new Dimension(0, 0));

        panel.add(scrollPane, 79);

        panel.addLabel(strings[52], 1051);

        classpathList =
                new BaseList(pathModel, strings[52]);

        JScrollPane scrollPane2 =
                new JScrollPane(classpathList);

        panel.setFlags(1102);

        // Scales the vertical weight of the classpath list so that it takes a smaller share of the
        // height than the source list.
        panel.mulWeightY(2d / 7d);

        panel.addConstrained(scrollPane2);

        scrollPane2.setPreferredSize(new Dimension(0, 0));

        panel.addButtonBox(strings[56], 1, buttonListener, 16401);

        // Left empty here; setArchiveType sets its text to match the archive type.
        typeLabel = panel.addLabel("", 1563);

        jarChooser =
                new FileSelectionPanel(strings[35], 0, true, jarFilter);

        panel.add(jarChooser, 2103);

        jarChooser.setBaseDirectory(baseDir);

        zipChooser =
                new FileSelectionPanel(strings[31], 0, true, zipFilter);

        panel.add(zipChooser, 2103);

        zipChooser.setBaseDirectory(baseDir);

        panel.addSpacer(1);

        getContentPane().add(panel, strings[54]);

        GBLPanel.ButtonPanel buttonPanel =
                panel.addButtonPanel(strings[64], null, 515, buttonListener);

        // This button starts disabled. okButton is kept so setArchiveType can relabel it and
        // setVisible can make it the default button.
        buttonPanel.getButton(strings[48]).setEnabled(false);

        okButton = buttonPanel.getButton(strings[34]);

        panel.finish();

        panel =
                new GBLPanel();

        panel.addLabel(strings[65], 1563);

        mainClassBox =
                new EditableComboBox(strings[65]);

        mainClassBox.addActionListener(new SelectionListener4(this));

        panel.add(mainClassBox, 2103);

        panel.addLabel(strings[68], 1562);

        panel.addButton(strings[69], 16913, new ResetActionListener2(this));

        // One row, two columns at first; resetTable rebuilds the rows from the attribute map.
        tableModel =
                new DefaultTableModel(1, 2);

        tableModel.addTableModelListener(new EmptyRowCleaner(this));

        table =
                new AutoHeightTable(tableModel);

        table.getColumnModel().getColumn(0).setHeaderValue(strings[58]);

        table.getColumnModel().getColumn(1).setHeaderValue(strings[66]);

        // Must run after the header setup and after model exists; it also seeds the default
        // attribute when none is stored.
        resetTable();

        panel.add(new JScrollPane(table), 103);

        // The dialog starts in ZIP mode. This also syncs checkboxes, labels and chooser visibility
        // with model. refreshFileList returns early here because sourceFiles is still null.
        setArchiveType(ArchiveType.ZIP);

        getContentPane().add(panel, strings[57]);

        // doneButton becomes the default button when nextPage moves to this card.
        doneButton = panel.addButtonPanel(strings[53], null, 515, buttonListener).getButton(strings[21]);

        panel.finish();

        pack();
    }

    /**
     * Finds the directory that the class file's package tree hangs from. The class name read from
     * the file, in '/'-separated form, is converted to the platform separator and given the
     * strings[8] suffix. If the absolute path ends with that tail, the remaining prefix is
     * returned. Example: class a/b/C at /x/y/a/b/C plus suffix gives /x/y. Returns null when the
     * name can't be read or the path does not match.
     */
    private static String sourceRootOf(File file, String absolutePath)
    {
        String className = ClassFileScanner.readClassFile(file, null, null, null, true);

        if (className == null)
            return null;

        if (File.separatorChar != '/')
            className = className.replace('/', File.separatorChar);

        String ext =
                File.separatorChar + className + strings[8];

        if (!absolutePath.endsWith(ext))
            return null;

        return absolutePath.substring(0, absolutePath.length() - ext.length());
    }

    /**
     * Keeps only files with the strings[8] suffix whose scan sets isMain[0], and converts internal
     * names to dotted form (a/b/C becomes a.b.C). Unreadable files are skipped.
     */
    private static List classNamesOf(List files)
    {
        List classNames =
                new ArrayList();

        Iterator it =
                files.iterator();

        File file;
        boolean[] isMain;
        String className;

        while (it.hasNext())
        {
            file =
                    (File) it.next();

            if (!StringUtils.endsWithIgnoreCase(file.getName(), strings[8]))
                continue;

            isMain =
                    new boolean[1];

            className = ClassFileScanner.readClassFile(file, isMain, null, null, true);

            if (className == null || !isMain[0])
                continue;

            className = className.replace('/', '.');

            classNames.add(className);
        }

        return classNames;
    }

    /**
     * Collects files next to the project file that end with the backup suffix and belong to the
     * project. It also adds every backup-suffixed file in the settings directory. An empty set
     * comes back when the project has no file, no parent directory, or an unlistable directory.
     */
    private static Set relatedFiles(Project project)
    {
        Set files =
                new HashSet();

        File projectFile = project.getFile();

        if (projectFile == null)
            return files;

        File dir =
                projectFile.getParentFile();

        if (dir == null)
            return files;

        File[] fileList =
                dir.listFiles();

        if (fileList == null)
            return files;

        String filename;
        String baseName;
        int index;
        String uniqueName;

        filename = projectFile.getName();

        // The base name keeps its trailing dot so it can match prefixes exactly: demo.prj gives
        // "demo.", and a name without a dot gets one appended.
        index = filename.lastIndexOf('.');

        if (index >= 0)
            baseName =
                    filename.substring(0, index + 1);
        else
            baseName =
                    filename + '.';

        Set uniqueFiles =
                project.collectByFlags(3);

        Set validNames =
                new HashSet();

        validNames.add(baseName);

        for (File uniqueFile : (Set<File>) uniqueFiles)
            validNames.add(FileListUtil.uniqueNameFor(uniqueFile) + '.');

        // A candidate matches when the text up to and including its first dot is one of
        // validNames, so demo.anything ending with the backup suffix matches "demo.".
        for (File file2 : fileList)
        {
            uniqueName = file2.getName();

            if (uniqueName.endsWith(FileListUtil.getBackupSuffix())
                    && validNames.contains(uniqueName.substring(0, uniqueName.indexOf('.') + 1)))
                files.add(file2);
        }

        File backupDir =
                project.getSettingDir(101);

        if (backupDir != null)
        {
            File[] dirList =
                    backupDir.listFiles();

            if (dirList != null)
                for (File nestedFile : dirList)
                    if (nestedFile.getName().endsWith(FileListUtil.getBackupSuffix()))
                        files.add(nestedFile);
        }

        return files;
    }

    /**
     * Returns the serialized form of the whole settings store, not only a class name.
     */
    public String getMainClass()
    {
        return model.serialize();
    }

    /**
     * Restores all settings, then pushes the stored type and flags into the widgets and rebuilds
     * the attribute table. Deserializing must come first because both later calls read model.
     */
    public void setMainClass(String serial)
    {
        model.deserialize(serial);
        setArchiveType(SettingsStore.getType(model));
        resetTable();
    }

    /**
     * Rebuilds the source list from the loaded file sets and the current flags. The order is:
     * project file (FLAG_1), sorted project files filtered by suffix, extra files, then sorted
     * resources. Entries are ClassIndex2 objects tied to baseDir.
     */
    final void refreshFileList()
    {
        boolean enable;

        // The FLAG_128 checkbox itself stays enabled so the user can clear it again.
        enable =
                !((SettingsStore.hasFlag(model, FLAG_128)));

        for (OptionEntry2 entry : options)
        {
            if (OptionEntry2.getFlag(entry) != FLAG_128)
                OptionEntry2.getCheckBox(entry).setEnabled(enable);
        }

        if (sourceFiles == null)
            return;

        List files =
                new ArrayList(sourceFiles);

        DefaultListModel model =
                (DefaultListModel) sourceList.getModel();

        model.clear();

        // With no flag set, the list stays empty and the main-class box is not refreshed, since
        // refreshClassNames below is skipped.
        if (SettingsStore.getFlags(this.model) == 0)
            return;

        List sources =
                new ArrayList();

        if (SettingsStore.hasFlag(this.model, FLAG_1) && projectFile != null)
            sources.add(new ClassIndex2(projectFile, baseDir));

        Collections.sort(files);

        Iterator it =
                files.iterator();

        File file;
        String name;

        while (it.hasNext())
        {
            file = (File) it.next();
            name = file.getName();

            // The suffix decides which flag admits a file: strings[8] needs FLAG_4, strings[43]
            // needs FLAG_2, and any other name needs FLAG_64.
            if (StringUtils.endsWithIgnoreCase(name, strings[8]))
            {
                if (!SettingsStore.hasFlag(this.model, FLAG_4))
                    continue;
            } else if (StringUtils.endsWithIgnoreCase(name, strings[43]))
            {
                if (!SettingsStore.hasFlag(this.model, FLAG_2))
                    continue;
            } else
            {
                if (!SettingsStore.hasFlag(this.model, FLAG_64))
                    continue;
            }

            sources.add(new ClassIndex2(file, baseDir));
        }

        // Extra files are taken in set order, unsorted. Only the two suffixed kinds can enter,
        // each behind its own flag; any other name is skipped.
        if (SettingsStore.hasFlag(this.model, FLAG_8) || SettingsStore.hasFlag(this.model, FLAG_16))
        {
            List extraCode =
                    new ArrayList(extraFiles);

            Iterator it3 =
                    extraCode.iterator();

            while (it3.hasNext())
            {
                file = (File) it3.next();
                name = file.getName();

                if (StringUtils.endsWithIgnoreCase(name, strings[8]))
                {
                    if (!SettingsStore.hasFlag(this.model, FLAG_16))
                        continue;
                } else if (StringUtils.endsWithIgnoreCase(name, strings[43]))
                {
                    if (!SettingsStore.hasFlag(this.model, FLAG_8))
                        continue;
                } else
                {
                    continue;
                }

                sources.add(new ClassIndex2(file, baseDir));
            }
        }

        if (SettingsStore.hasFlag(this.model, FLAG_32))
        {
            List resources =
                    new ArrayList(resourceFiles);

            Collections.sort(resources);

            it =
                    resources.iterator();

            while (it.hasNext())
                sources.add(new ClassIndex2((File) it.next(), baseDir));
        }

        // Sizing once and then setting by index fills the model in place, without one add event
        // per entry.
        model.setSize(sources.size());

        for (int i = 0; i < sources.size(); i++)
            model.set(i, sources.get(i));

        refreshClassNames();
    }

    /**
     * Rescans the list entries and library files for main classes, refills the combo box, then
     * mirrors the selection into the attribute table through syncMainRow.
     */
    private void refreshClassNames()
    {
        List files;
        boolean containsBinary;
        List classNames;

        containsBinary = false;

        files = gatherFiles();

        for (File file : (List<File>) files)
        {
            if (StringUtils.endsWithIgnoreCase(file.getName(), strings[36]))
            {
                containsBinary =
                        true;

                break;
            }
        }

        classNames = classNamesOf(files);

        fillMainClassBox(classNames);

        syncMainRow();
    }

    /**
     * Writes the archive. It first saves the project and, for a JAR, commits the attribute table.
     * It then runs its checks in order: a pre-run confirmation, a settings check, at least one
     * input, every input existing, an output path set, a file check and an overwrite confirmation.
     * Any failed check shows a message or simply returns, and nothing is written.
     */
    final void build()
    {
        List paths;
        List relativePaths;

        project.save();

        if (SettingsStore.getType(model) == ArchiveType.JAR)
        {
            // A cell still being edited has not reached tableModel yet; stopping the edit first
            // makes readTable see the typed value.
            TableCellEditor cellEditor =
                    table.getCellEditor();

            if (cellEditor != null)
                cellEditor.stopCellEditing();

            // Pulls a main class typed into the table back into model and the combo box before the
            // attributes are read.
            syncMainClass();

            Map map =
                    readTable(true);

            // Null means readTable reported row problems and the user's answer asked to go back.
            if (map == null)
                return;

            SettingsStore.setAttributes(model, map);
        }

        if (!ConfirmDialogs.checkBeforeRun(0, this, strings[23], strings[21], false))
            return;

        Preferences prefs =
                project.getSettings();

        if (!prefs.checkValue(3, this))
        {
            Dialogs.showErrorMessage(this, strings[26] + project.getBaseName() + strings[17] + prefs.getLangString(52) + strings[28] + strings[27] + strings[25]);

            return;
        }

        paths =
                gatherFiles();

        // jarHelper here is left over from an earlier collectEntries call, such as the one in
        // nextPage; the call further down replaces it.
        if (paths.size() == 0 && (jarHelper == null || jarHelper.getFiles().size() == 0))
        {
            Dialogs.showErrorMessage(this, strings[15]);

            return;
        }

        for (File path : (List<File>) paths)
        {
            if (!path.exists())
            {
                Dialogs.showErrorMessage(this, strings[22] + path + strings[20]);

                return;
            }
        }

        if (!validateOutput())
        {
            Dialogs.showErrorMessage(this, strings[0]);

            return;
        }

        ClassIndex2 resources =
                SettingsStore.getOutputFile(model);

        if (!FileValidator.checkFile(this, resources))
            return;

        // Captured before writing, because writing creates the file and would make every archive
        // look pre-existing.
        boolean isNew =
                !(resources.exists());

        if (!isNew && !Dialogs.confirmFileAction(this, resources))
            return;

        // These receive collectEntries' output: relativePaths gets the files and resourcePaths
        // their entry names, kept index-aligned.
        relativePaths =
                new ArrayList();

        List resourcePaths =
                new ArrayList();

        if (!collectEntries(relativePaths, resourcePaths))
            return;

        if (jarHelper != null)
        {
            // The merger writes its merged content and then appends its own files and names to the
            // same two lists, so they are packed with the rest.
            jarHelper.writeMergedJar();
            jarHelper.collectEntries(relativePaths, resourcePaths);
        }

        String writeResult;

        // A null result means success; otherwise it is error text shown to the user.
        if (SettingsStore.getType(model) == ArchiveType.JAR)
            writeResult = ArchiveUtil.writeJar(resources, relativePaths, resourcePaths,
                    SettingsStore.getAttributes(model));
        else
            writeResult = ArchiveUtil.writeZip(resources, relativePaths, resourcePaths);

        // Cleanup runs whether or not the write succeeded.
        if (jarHelper != null)
            jarHelper.cleanup();

        if (writeResult != null)
            Dialogs.showErrorMessage(this, writeResult);
        else
        {
            WindowManager.printMainAt(strings[16] + (SettingsStore.getType(model) == ArchiveType.JAR ? strings[29] : strings[24]) + strings[19] + resources.getAbsolutePath() + strings[18], null,
                    0);

            setVisible(false);

            // A new archive is announced as added; an overwritten one goes through fireFileClosed
            // instead.
            if (isNew)
                FileRemover.fireFileAdded(resources);
            else
                FileRemover.fireFileClosed(resources);
        }
    }

    /**
     * Moves to the second card. Running collectEntries with throwaway lists first surfaces missing
     * inputs, bad roots and outside-path confirmations before the page changes. It also replaces
     * jarHelper as a side effect.
     */
    final void nextPage()
    {
        if (!collectEntries(new ArrayList(), new ArrayList()))
            return;

        // validateOutput also stores the chosen output file in model, so it must pass before
        // leaving the first page.
        if (!validateOutput())
        {
            Dialogs.showErrorMessage(this, strings[0]);

            return;
        }

        cards.next(getContentPane());

        getRootPane().setDefaultButton(doneButton);

        doneButton.requestFocusInWindow();
    }

    /**
     * Fills sourcePaths with files and binaryPaths, at the same index, with each file's
     * '/'-separated path inside the archive. For a JAR, files with the strings[36] suffix go to a
     * fresh jarHelper instead. It returns false when there are no files, when no common parent
     * exists, or when the user refuses entries that fall outside their root.
     */
    private boolean collectEntries(List sourcePaths, List binaryPaths)
    {
        boolean isJar;
        boolean validJar = true;
        boolean keepAll = true;
        List filesToRemove;
        List paths;
        List sourceRoots;
        List absolutePaths;
        List relativePaths;

        paths = gatherFiles();

        if (paths.size() == 0)
        {
            Dialogs.showErrorMessage(this, strings[15]);

            return false;
        }

        isJar = (SettingsStore.getType(model) == ArchiveType.JAR);

        filesToRemove =
                new ArrayList();

        for (File folder : (List<File>) paths)
        {
            if (!StringUtils.endsWithIgnoreCase(folder.getName(), strings[36]) || keepAll)
                continue;

            filesToRemove.add(folder);
        }

        paths.removeAll(filesToRemove);

        sourceRoots =
                new ArrayList();
        absolutePaths =
                new ArrayList();
        relativePaths =
                new ArrayList();
        jarHelper = ((isJar) ? new ZipMerger(null) : null);

        if (jarHelper != null)
            jarHelper.initFiles();

        for (File folder : (List<File>) paths)
        {
            String path =
                    folder.getAbsolutePath();

            String absolutePath = null;

            // ZIP entries are always relative to baseDir. For a JAR, strings[43] files use the
            // package root found by SourceFileUtil in the file's detected charset, strings[8]
            // files use sourceRootOf, and other files get no root here.
            if (!isJar)
                absolutePath =
                        baseDir.getAbsolutePath();
            else if (StringUtils.endsWithIgnoreCase(path, strings[43]))
                absolutePath =
                        SourceFileUtil.packageRootOf(folder, ActionPanel.detectCharset(folder));
            else if (StringUtils.endsWithIgnoreCase(path, strings[8]))
                absolutePath =
                        sourceRootOf(folder, path);

            if (StringUtils.endsWithIgnoreCase(path, strings[36]) &&
                    SettingsStore.getType(model) == ArchiveType.JAR)
            {
                jarHelper.addFile(folder);
                continue;
            }

            File absoluteFile = null;

            // Without a root, a file under baseDir falls back to baseDir. Anything else is
            // resolved later against commonParent.
            if (absolutePath != null)
                absoluteFile = new File(absolutePath);
            else if (baseDir != null && FileUtil.isInside(baseDir, folder))
                absoluteFile =
                        baseDir;

            String relativePath;

            if (absoluteFile != null)
            {
                relativePath =
                        new ClassIndex2(folder, absoluteFile).getRelativePath();

                // A relative path that is still absolute (for example, on another root) is
                // collected for the warning. So is one starting with strings[44], which points
                // above its root. Both are still added to the lists.
                if ((new File(relativePath)).isAbsolute())
                    absolutePaths.add(folder);
                else if (relativePath.startsWith(strings[44]))
                    relativePaths.add(folder);

                if (File.separatorChar != '/')
                    relativePath = relativePath.replace(File.separatorChar, '/');
            } else
            {
                sourceRoots.add(folder);

                relativePath = null;
            }

            sourcePaths.add(folder);
            binaryPaths.add(relativePath);
        }

        // Null placeholders are filled with paths relative to the nearest shared ancestor.
        // Example: /p/lib/a.txt and /p/res/b.txt give base /p, so the names become lib/a.txt and
        // res/b.txt.
        if (sourceRoots.size() > 0)
        {
            File base =
                    commonParent(sourceRoots);

            if (base == null)
                return false;

            for (int i = 0; i < sourcePaths.size(); i++)
                if (binaryPaths.get(i) == null)
                {
                    String relativePath =
                            new ClassIndex2((File) sourcePaths.get(i), base).getRelativePath();

                    if (File.separatorChar != '/')
                        relativePath = relativePath.replace(File.separatorChar, '/');

                    binaryPaths.set(i, relativePath);
                }
        }

        if (relativePaths.size() <= 0 && absolutePaths.size() <= 0 || confirmOutsidePaths(
                relativePaths, absolutePaths))
            return true;

        return false;
    }

    /**
     * Builds one message naming the first file of each problem group, with singular or plural
     * wording chosen by group size. collectEntries proceeds exactly when this returns true, that
     * is, when Dialogs.askConfirmation returns false.
     */
    private boolean confirmOutsidePaths(List relativePaths, List absolutePaths)
    {
        StringBuilder message =
                new StringBuilder();

        if (relativePaths.size() > 0)
        {
            if (relativePaths.size() ==
                    1)
                message.append(strings[74]);
            else
                message.append(strings[75]);

			message.append("");
			message.append(((File) relativePaths.get(0)).getAbsolutePath());
			message.append(strings[76]);

			if (relativePaths.size() ==
					1)
				message.append(strings[77]);
			else
				message.append(strings[73]);

			message.append(strings[72]);

			if (absolutePaths.size() > 0)
				message.append(strings[78]);
		}

		if (absolutePaths.size() > 0) {
			if (absolutePaths.size() ==
					1)
				message.append(strings[74]);
			else
				message.append(strings[75]);

			message.append("");
			message.append(((File) absolutePaths.get(0)).getAbsolutePath());
			message.append(strings[76]);

			if (absolutePaths.size() ==
					1)
				message.append(strings[77]);
			else
				message.append(strings[73]);

			message.append(strings[71]);
		}

		message.append(strings[79]);

		return (!(Dialogs.askConfirmation(this, message.toString(),
				strings[6])));
	}

	/**
	 * Refills the box: the empty item, the strings[9] item, then the names. A stored signature
	 * that is not among the detected classes is kept as item 2 and selected. With nothing detected
	 * and no stored signature, the selection stays on the empty item, which JComboBox selects when
	 * the first item is added.
	 */
	private void fillMainClassBox(List classNames)
	{
		boolean currentMainSpecified;

		comboUpdating =
				true;

		mainClassBox.removeAllItems();
		mainClassBox.addItem("");
		mainClassBox.addItem(strings[9]);

		currentMainSpecified =
				((SettingsStore.getSignature(model)) != null && !SettingsStore.getSignature(model).equals(
						"") && !SettingsStore.getSignature(model).equals(strings[9]) &&
						!classNames.contains(SettingsStore.getSignature(model)));

		if (currentMainSpecified)
        {
            mainClassBox.addItem(SettingsStore.getSignature(model));
            mainClassBox.setSelectedIndex(2);
        }

        // With one detected class it becomes item 2, or item 3 behind a kept signature, and is
        // selected only if no signature was kept.
        if (classNames.size() ==
                1)
        {
            mainClassBox.addItem(classNames.get(0));

            if (!currentMainSpecified)
            {
                mainClassBox.setSelectedIndex(2);
            }
        }

        else if (classNames.size() > 1)
        {
            // Sorts the caller's list in place. Item 2 is picked first, then the stored signature
            // is selected by value if it exists. Example: stored b.B with a.A and b.B detected
            // gives "", strings[9], a.A, b.B, with b.B selected.
            Collections.sort(classNames);

            for (int i = 0; i < classNames.size(); i++)
                mainClassBox.addItem(classNames.get(i));

            if (!currentMainSpecified)
            {
                mainClassBox.setSelectedIndex(2);

                if ((SettingsStore.getSignature(model)) != null && !SettingsStore.getSignature(model).equals(""))
                    mainClassBox.setSelectedItem(SettingsStore.getSignature(model));
            }
        }

		comboUpdating = false;
	}

	/**
	 * Returns the deepest directory shared by the parents of all files; a single file gives its
	 * own parent. It shows an error and returns null if a file has no parent or
	 * FileUtil.commonAncestor finds none, naming the first file and the offending one.
	 */
	private File commonParent(List files)
	{
		String firstPath;
		File dir2;
		File common;

		common =
				null;
		firstPath = null;

		for (File file : (List<File>) files) {
			dir2 =
					file.getParentFile();

			if (dir2 == null)
            {
                Dialogs.showErrorMessage(this, strings[22] + file.getAbsolutePath() + strings[37]);

                return null;
            }

            if (common == null)
            {
                common =
                        dir2;

                firstPath =
                        file.getAbsolutePath();

                continue;
            }

            common =
                    FileUtil.commonAncestor(common, dir2);

            if (common == null)
            {
                Dialogs.showErrorMessage(this, strings[40] + firstPath + strings[39] + file.getAbsolutePath() + strings[42] + strings[38] + strings[41]);

                return null;
            }
        }

        return common;
    }

    /**
     * Returns the source list entries first and then the library entries, each converted to a
     * plain File from its absolute path.
     */
    private List gatherFiles() {
        List paths;
        DefaultListModel model;

        paths = new ArrayList();

        model = (DefaultListModel) sourceList.getModel();

        for (int i = 0; i < model.getSize(); i++)
            paths.add((File) model.getElementAt(i));

        for (ClassIndex2 path : (List<ClassIndex2>) SettingsStore.getCurrentLibs(this.model)) {
            paths.add(new File(path.getAbsolutePath()));
        }

        return paths;
    }

    /**
     * The chooser is built once and reused. Its two option choices decide in addFiles whether
     * picked files are stored relative to baseDir or absolute.
     */
    final void showFileChooser() {
        if (fileChooser == null) {
            fileChooser = new FileChooser(DialogMode.ADD, this, new String[]
                    {
                        strings[14], strings[12]
                    }, strings[14], strings[11], EnumSet.noneOf(DialogOption.class),
                    EnumSet.of(ChooserOption.ALIGN_RIGHT));

            fileChooser.initialize();
            fileChooser.setDescription(strings[13]);
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setCurrentDirectory(DefaultDirectory.getFile());

            fileChooser.addActionListener(new SelectFilesListener(this));
        }

        fileChooser.setWindowVisible(true);
    }

    /**
     * Merges the picked files into the library list. Existing entries whose file no longer exists
     * (isFile is false) are dropped. The merged list is sorted, so ClassIndex2 must be Comparable
     * or Collections.sort throws.
     */
    void addFiles(File[] files) {
        Set existing =
                new HashSet();

        boolean preferJar;

        // strings[14] stores picked files relative to baseDir; any other option stores them as
        // absolute paths.
        preferJar =
                (fileChooser.getSelectedOption().equals(strings[14]));

        for (int i = 0; i < files.length; i++)
            if (preferJar)
                existing.add(new ClassIndex2(files[i], baseDir));
            else
                existing.add(new ClassIndex2(files[i].getAbsolutePath()));

        for (ClassIndex2 file : (List<ClassIndex2>) SettingsStore.getCurrentLibs(model)) {
            if (file.isFile())
                existing.add(file);
        }

        List items =
                new ArrayList(existing);

        Collections.sort(items);

        SettingsStore.setCurrentLibs(model, items);

        pathModel.notifyChanged();
        refreshClassNames();
    }

    /**
     * JList returns selected indices in ascending order. Removing from the last one down keeps
     * earlier indices valid: selecting 1 and 3 removes 3 first, then 1.
     */
    final void removeSelected() {
        int indices[];
        List set;

        indices =
                classpathList.getSelectedIndices();

        set = SettingsStore.getCurrentLibs(model);

        for (int i = indices.length - 1; i >= 0; i--) {
            set.remove(indices[i]);
        }

        classpathList.clearSelection();
        pathModel.notifyChanged();
        refreshClassNames();
    }

    /**
     * On a hidden-to-visible transition, this returns to the first card, makes OK the default
     * button and sizes the window to at least half the screen in each dimension. Example: a
     * 700x600 pack on a 1920x1080 screen gives 960x600. Every show, even when already visible,
     * reloads the file sets and rebuilds the list.
     */
    @Override
    public void setVisible(boolean visible) {
        Dimension size;

        if (visible) {
            if (!isVisible()) {
                cards.first(getContentPane());

                getRootPane().setDefaultButton(okButton);
                okButton.requestFocusInWindow();

                pack();

                size =
                        getToolkit().getScreenSize();

                if (size.width / 2 > getWidth() ||
                        size.height / 2 > getHeight())
                    setSize(Math.max(getWidth(), size.width / 2), Math.max(getHeight(), size
                            .height / 2));
            }

            loadSets();
            refreshFileList();
            setLocationRelativeTo(getOwner());
        }

        super.setVisible(visible);
    }

    /**
     * Rebuilds the table from the attribute map: one row per entry in map order plus a trailing
     * blank row for new input. Example: two attributes give three rows, the last blank. If
     * strings[46] is missing, it is added with the default value strings[45].
     */
    final void resetTable() {
        int i;

        tableUpdating = true;

        tableModel.setRowCount(0);
        tableModel.setRowCount(1);

        if (SettingsStore.getAttributes(model) == null) {
            SettingsStore.setAttributes(model, new HashMap());
        }

        if (!SettingsStore.getAttributes(model).containsKey(strings[46]))
            SettingsStore.getAttributes(model).put(strings[46], strings[45]);

        i = 1;

        for (Map.Entry entry : (Set<Map.Entry>) SettingsStore.getAttributes(model).entrySet()) {
            i++;

            tableModel.setRowCount(i);
            tableModel.setValueAt(entry.getKey(), i - 2, 0);
            tableModel.setValueAt(entry.getValue(), i - 2, 1);
        }

        tableUpdating = false;
    }

    /**
     * Mirrors the combo selection into the table row keyed strings[10]. An empty or strings[9]
     * selection counts as no main class, which removes that row.
     */
    final void syncMainRow()
    {
        String currentMain;
        int row;

        tableUpdating =
                true;

        currentMain = (String)mainClassBox.getSelectedItem();

        if ("".equals(currentMain) || strings[9].equals(
                currentMain))
            currentMain = null;

        row = -1;

        for (int key = 0; key < tableModel.getRowCount(); key++)
            if (strings[10].equals((String)tableModel.getValueAt(
                    key, 0)))
            {
                row =
                        key;
                break;
            }

        if (row < 0)
        {
            if (currentMain == null)
            {
                tableUpdating =
                        false;

                return;
            }

            // The row is taken from the trailing blank row, and one more row is added after it.
            // Example: three rows, the last blank, give row 2 and a count of four.
            row =
                    tableModel.getRowCount() - 1;

            tableModel.setRowCount(row + 2);

            tableModel.setValueAt(strings[10], row, 0);
        }

        if (currentMain == null)
            tableModel.removeRow(row);
        else
            tableModel.setValueAt(currentMain, row, 1);

        tableUpdating =
                false;
    }

    /**
     * Does the reverse of syncMainRow: the table's strings[10] value becomes the stored signature
     * and is selected in the box, and is added to the box if absent. When the table has no value
     * but the box does, only the signature is cleared; the box selection stays as it is.
     */
    final void syncMainClass()
    {
        String source;
        String currentMain;

        // readTable(false) never prompts, so row problems are ignored here and the result is never
        // null.
        source = (String)
                (readTable(false).get(strings[10]));

        if ("".equals(source))
            source = null;

        currentMain = (String)mainClassBox.getSelectedItem();

        if ("".equals(currentMain) || strings[9].equals(currentMain))
            currentMain = null;

        if (source == null && currentMain == null || source != null &&
                source.equals(currentMain))
            return;

        SettingsStore.setSignature(model, source);

        if (source != null)
        {
            if (
                    ((DefaultComboBoxModel)(mainClassBox.getModel()))
                            .getIndexOf(source) < 0)
                mainClassBox.addItem(source);

            mainClassBox.setSelectedItem(source);
        }
    }

    /**
     * Pulls fresh sets from the project on every show; related backup files are added to the
     * source set.
     */
    private void loadSets()
    {
        sourceFiles = project.collectByFlags(121);

        sourceFiles.addAll(relatedFiles(project));

        extraFiles = project.collectByFlags(6);

        resourceFiles = project.getAllFiles();

        projectFile = project.getFile();
    }

    /**
     * Uses the parent of the given file as the new base, updates both choosers and rebases the
     * stored JAR and ZIP paths. Library entries are changed in place, and no model event fires for
     * that, so the list is repainted by hand.
     */
    public void setBaseDirectory(File dir)
    {
        baseDir = FileUtil.parentDir(dir);

        jarChooser.setBaseDirectory(baseDir);
        zipChooser.setBaseDirectory(baseDir);

        SettingsStore.getJarPath(model).rebase(baseDir);
        SettingsStore.getZipPath(model).rebase(baseDir);

        ListModel listModel =
                classpathList.getModel();

        for (int i = 0; i < listModel.getSize(); i++)
            ((ClassIndex2) listModel.getElementAt(i)).relativizeTo(baseDir);

        classpathList.repaint();
    }

	/**
	 * Converts the table rows into a map after trimming, treating blank cells as missing. Rows
	 * with both cells missing, such as the trailing blank row, are skipped. A key without a value,
	 * a value without a key, or a repeated key each add a note; for a repeat, the first value
	 * wins. Only when userCorrectable is set are the notes shown, and a true answer returns null.
	 */
	private Map readTable(boolean userCorrectable) {
		Map attributes;
		StringBuilder statements;
		String key;
		String value;

		attributes =
				new HashMap();

		statements =
				new StringBuilder();

		for (int i = 0; i < tableModel.getRowCount(); i++) {
			key = (String)
					(tableModel.getValueAt(i, 0));

			value = (String)
					(tableModel.getValueAt(i, 1));

			key = ((key != null) ? key.trim() : null);

			value = ((value != null) ? value.trim() : null);

			if (key != null && key.length() == 0)
				key = null;

			if (value != null && value.length() == 0)
				value = null;

			if (key != null || value != null) {
				if (key == null) {
					statements.append(strings[3] + value + strings[2]);
				} else if (value == null) {
					statements.append(strings[1] + key + strings[4]);
				} else if (attributes.containsKey(key)) {
					statements.append(strings[1] + key + strings[5] + strings[3] + value + strings[7]);
				} else {
					attributes.put(key, value);
				}
			}
		}

		if (userCorrectable && statements.length() > 0)
			if (Dialogs.askConfirmation(this, statements.toString(),
					strings[6]))
				return null;

		return attributes;
	}

	/**
	 * Takes the chooser for the current type. An empty path fails; otherwise the chosen file is
	 * stored in model, and build calls this before reading SettingsStore.getOutputFile.
	 */
	final boolean validateOutput() {
		FileSelectionPanel chooser;

		chooser =
				((SettingsStore.getType(model) == ArchiveType.JAR) ? jarChooser : zipChooser);

		if (chooser.getPath().length() == 0)
			return false;

		SettingsStore.setCurrentFile(model, chooser.getFileReference());

		return true;
	}

	/**
	 * Stores the type and brings every type-dependent widget in line with model: radio selection,
	 * OK label, checkboxes from the flag bits, type label, visible chooser and its path. It ends
	 * by rebuilding the file list and refreshing the library list.
	 */
	void setArchiveType(ArchiveType type) {
		SettingsStore.setType(model, type);

		typeUpdating =
				true;

		AwtSwingUtils.selectButtonByName(typeGroup,
				((SettingsStore.getType(model) == ArchiveType.JAR) ? strings[30] : strings[32])
		);

		typeUpdating =
				false;

		okButton.setText(
				SettingsStore.getType(model) == ArchiveType.JAR ? strings[34] : strings[33]);

		int flags = SettingsStore.getFlags(model);

		for (OptionEntry2 entry : options) {
			OptionEntry2.getCheckBox(entry).setSelected((flags & OptionEntry2.getFlag(entry)) != 0);
		}

		typeLabel.setText(
				SettingsStore.getType(model) == ArchiveType.JAR ? strings[35] : strings[31]);

		jarChooser.setVisible(
				SettingsStore.getType(model) == ArchiveType.JAR);

		zipChooser.setVisible(
				SettingsStore.getType(model) == ArchiveType.ZIP);

		if (SettingsStore.getType(model) == ArchiveType.JAR) {
			jarChooser.setPath(SettingsStore.getJarPath(model).toString());
		}

		if (SettingsStore.getType(model) == ArchiveType.ZIP) {
			zipChooser.setPath(SettingsStore.getZipPath(model).toString());
		}

		refreshFileList();

		classpathList.clearSelection();
		pathModel.notifyChanged();
	}

	/**
	 * Copies the string's characters; a one-character input also has its lowest bit flipped.
	 */
	private static char[] decodeChars(String str) {
		char[] ca;

		ca =
				str.toCharArray();

		if (ca.length == 1) {
			ca[0] ^=
					1;
		}

		return ca;
	}

	/**
	 * XORs each character with one of five fixed masks, chosen by its position modulo 5. The
	 * result is interned so equal texts share one instance.
	 */
	private static String decodeString(char ca[]) {
		int i;
		int len;
		int mask;

		len =
				ca.length;

		for (i = 0; i < len; i++) {
			switch (i % 5) {
				case 0:
					mask =
							94;
					break;

				case 1:
					mask =
							89;
					break;

				case 2:
					mask =
							37;
					break;

				case 3:
					mask =
							22;
					break;

				default:
					mask =
							1;
					break;
			}

			ca[i] =
					((char) (ca[i] ^ mask));
		}

		return (new String(ca)).intern();
	}
}
