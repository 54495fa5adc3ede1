package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solsavo.tool.DateTestType;
import solsavo.tool.ExecType;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * The window of one source file: its text component ({@link ActionPanel2}),
 * status line and key commands (save, save as, close, find).
 * <p>
 * Its statics are the hub the rest of the program uses for source files: the
 * registry of open windows and opening a file at a line ({@link #openFile},
 * {@link #openDocument}), the charset and output paths of a file, the
 * unsaved-changes checks before a compile or run ({@link #confirmFileOps},
 * {@link #canCloseAll}), the compile and run commands ({@link #compile},
 * {@link #startRun}, {@link #startDebug}) and the scan of a Java file for its
 * package and classes ({@link #parseFile}).
 */
public class ActionPanel extends BaseWindow {

    /** Command indices in the compiler environment of a language: compile, make, run, debug. */
    static final int COMPILE_COMMAND = 0;
    /**
     * The command indices are five apart because runCommand also reads the setting at command + 2
     * as the error format. For example, run (10) uses 12 and debug (15) uses 17.
     */
    static final int MAKE_COMMAND = 5;
    static final int RUN_COMMAND = 10;
    static final int DEBUG_COMMAND = 15;
    /** The index of Java in the language table (KeyCodes). */
    static final int JAVA_LANGUAGE = KeyCodes.NUMBER;

    /** The open windows by the key of their file ({@link #keyFor}). */
    private static final Map openPanels = new LinkedHashMap();
    /** The parent of the messages that are about the last window used. */
    static Component dialogOwner;
    /** The dialog a window last popped up, hidden by {@link HideDialogListener}. */
    static JDialog popupDialog;
    /** The processor groups whose output the windows show. */
    static final Set allProcessorOptions = new HashSet();
    /** Arguments last given to a program run from a folder, by folder. */
    private static final Map runArguments = new HashMap();
    /** Files that a local run wrote over: each entry is {file, backup}. */
    private static final List renamedFiles = new ArrayList();
    /** Files whose window must be brought up to date with their project. */
    private static final Set trackedFiles = new HashSet();
    /**
     * Only DEBUG makes expandSetting pass true to the macro expansion.
     */
    private static DebugLevel debugLevel = DebugLevel.NORMAL;
    private static boolean verbose;
    /** Save all changed windows before a compile or run without asking. */
    private static boolean autoSave;
    /**
     * compile sets this before its file check, so it holds the last request even when that check
     * is cancelled.
     */
    private static OptionSet pendingCompile;
    /** The date each source had when a compile for a run last compiled it without errors. */
    private static final Map compiledDates = new HashMap();

    /** The text component. */
    ActionPanel2 editor;
    /** The file shown. */
    File sourceFile;
    /** Its name, as the title shows it. */
    String fileName;
    /** The settings of the file (its language and options), below the user settings. */
    Preferences document;
    /** The status line. */
    StatusBar documentModel;
    /** The charset the file is read and written in. */
    Charset charset;
    /** The main window while this window belongs to it, else null. */
    WindowManager manager;
    /** The chooser the window's "open" command shows. */
    FileChooser fileChooser;
    /** Null: the text's focus keys (UiCallbackAdapter) move no component's focus of their own. */
    Component focusTarget;
    /** The frame the window is in, which takes the text's focus keys on to the next window. */
    java.awt.Container cycleTarget;
    /** The selection mode bits the text component last reported. */
    int selectedIndex;
    JLabel statusLabel2;
    JLabel statusLabelRight;
    JCheckBoxMenuItem lineNumberBox;
    /**
     * Holds the popup's three view-split radio items, so only one of them is selected at a time.
     */
    ButtonGroup buttonGroup = new ButtonGroup();
    JButton primaryButton;
    JButton secondaryButton;
    JMenuItem primaryMenuItem;
    JMenuItem secondaryMenuItem;
    /**
     * Built on first request by getToolBar, from the tool buttons that buildPopup collected.
     */
    private JToolBar toolBar;
    /** The tool bar buttons of the plug-in tools, for this window's file. */
    private List toolButtons = new ArrayList();
    /** True while a popup was triggered by the press, so the release does not mark again. */
    boolean popupPressed;
    /** The find and replace panel of this window, made when first asked for. */
    ExportOptionsPanel searchPanel;
    /** Time the file was last read or written, to see changes made by other programs. */
    private long fileTime;
    /** True if the file existed but could not be read when the window was made. */
    boolean readFailed;

    /**
     * Makes the window of {@code file}, reads it and shows it.
     *
     * @param file the file; it need not exist yet
     * @param charset its charset, or null to use the one recorded for it
     */
    public ActionPanel(File file, Charset charset) {
        super(null, null, 0, WindowFlag.G, 1, -1);
        // The path is made absolute so that the registry key, the parent folder and the title do
        // not depend on the working directory.
        this.sourceFile = file.getAbsoluteFile();
        this.fileName = sourceFile.getName();
        // The window is not registered yet, so detectCharset cannot find it and falls back to the
        // recorded charset.
        this.charset = (charset != null) ? charset : detectCharset(sourceFile);
        this.document = new Preferences(4);
        this.document.setParent(Preferences.getUserPrefs());
        // The language follows the file name's extension; setOutput sets it again when the name
        // changes.
        this.document.setLanguageIndex(KeyCodes.typeOfWord(fileName));
        this.manager = WindowManager.getInstance();
        this.editor = new ActionPanel2(document, new UiCallbackAdapter(this), false, false);
        this.editor.focusOnClick = true;
        this.editor.addChangeListener(new ViewSettingsListener(this));
        this.editor.addFocusListener(new StatusForwarder(this));
        this.documentModel = new StatusBar();
        this.statusLabel2 = documentModel.modeLabel;
        this.statusLabelRight = documentModel.overwriteLabel;
        this.lineNumberBox = new JCheckBoxMenuItem();
        JPanel content = (JPanel) getContentContainer();
        content.setLayout(new BorderLayout());
        content.add(editor, BorderLayout.CENTER);
        content.add(documentModel, BorderLayout.SOUTH);
        bindKeys(editor);
        // The popup must be built before getToolBar is first called, because it fills toolButtons.
        editor.setPopupMenu(buildPopup());
        editor.getActiveView().editor.addMouseListener(new PopupMouseAdapter(this));
        setPreferredFocus(editor.getFocusedComponent());
        // A failed read does not stop construction. openDocument checks readFailed and closes the
        // window.
        readFailed = !readFile();
        setTitleText(fileName);
        // The window is registered even when the read failed, and close removes it again.
        openPanels.put(keyFor(sourceFile.getPath()), this);
        setOpen(true);
        finishSetup();
        this.editor.addComponentListener(new ButtonStateUpdater2(this));
        applyDefaultSize();
    }

    /**
     * The text's popup menu: the window's main command (save), undo and redo, a refresh of the window,
     * printing (through the print service, to a PostScript file, to an RTF file), the split of its views
     * (one view, side by side, one above the other) and the plug-in tools' menus, whose actions run on
     * this window's file (ActionContextProvider).
     */
    private JPopupMenu buildPopup() {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem saveItem = new JMenuItem(IconLoader.getIcon(IconName.SAVE));
        saveItem.addActionListener(new ButtonActionListener(this));
        popup.add(saveItem);
        // Undo and redo share commands 9 and 10 with Ctrl+Z and Ctrl+Y. They start disabled until
        // the text reports something to undo or redo.
        primaryMenuItem = new JMenuItem(new CommandAction(this, 9));
        primaryMenuItem.setIcon(IconLoader.getIcon(IconName.BACK));
        primaryMenuItem.setEnabled(false);
        popup.add(primaryMenuItem);
        secondaryMenuItem = new JMenuItem(new CommandAction(this, 10));
        secondaryMenuItem.setIcon(IconLoader.getIcon(IconName.FORWARD));
        secondaryMenuItem.setEnabled(false);
        popup.add(secondaryMenuItem);
        JMenuItem refreshItem = new JMenuItem(IconLoader.getIcon(IconName.REFRESH));
        refreshItem.addActionListener(new CommandListener(this));
        popup.add(refreshItem);
        popup.addSeparator();
        IconName[] printIcons = { IconName.PRINT, IconName.EXTRACT, IconName.HIDDEN };
        for (int i = 0; i < printIcons.length; i++) {
            // Commands 14 + i map the three print icons to commands 14, 15 and 16 in that order.
            JMenuItem printItem = new JMenuItem(new CommandAction(this, 14 + i));
            printItem.setIcon(IconLoader.getIcon(printIcons[i]));
            popup.add(printItem);
        }
        popup.addSeparator();
        IconName[] icons = { IconName.NORMAL, IconName.HORIZONTAL, IconName.VERTICAL };
        Target[] targets = Target.values();
        // icons has three entries, so this loop relies on Target having no more than three values.
        // The first item starts selected.
        for (int i = 0; i < targets.length; i++) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(IconLoader.getIcon(icons[i]), i == 0);
            item.setActionCommand(targets[i].getLabel());
            item.setName(targets[i].getLabel());
            item.addActionListener(new ModeActionListener(this));
            buttonGroup.add(item);
            popup.add(item);
        }
        // Without a main window the popup gets no tool menus and the tool bar gets no tool
        // buttons.
        List tools = (manager == null) ? new ArrayList() : manager.tools().getTools();
        for (int i = 0; i < tools.size(); i++) {
            try {
                ToolMenuBuilder builder = new ToolMenuBuilder((solsavo.Tool) tools.get(i), new ActionContextProvider(this));
                popup.add(builder.getMenu());
                // Only the buttons are collected here; getToolBar adds them when it builds the
                // bar.
                toolButtons.addAll(builder.getToolbarButtons());
            } catch (ToolLoadException e) {
                // a tool that does not load is left out, as in the class diagram's menu
            }
        }
        return popup;
    }

    protected void activated() {
        super.activated();
        // The focus cycle root is looked up on every activation, so it follows the container the
        // window is in at that time.
        cycleTarget = getContentContainer().getFocusCycleRootAncestor();
    }

    /**
     * The window's tool bar: the button of its main command (save), undo and redo (their state
     * follows the text: ButtonStateUpdater2), then the plug-in tools' buttons.
     */
    protected JToolBar getToolBar() {
        // The bar is built once. Tool buttons collected after that are not added.
        if (toolBar == null) {
            toolBar = new JToolBar();
            toolBar.setFloatable(false);
            JButton saveButton = new JButton(IconLoader.getIcon(IconName.SAVE));
            saveButton.addActionListener(new ButtonActionListener(this));
            toolBar.add(saveButton);
            primaryButton = new JButton(new CommandAction(this, 9));
            primaryButton.setIcon(IconLoader.getIcon(IconName.BACK));
            primaryButton.setEnabled(false);
            toolBar.add(primaryButton);
            secondaryButton = new JButton(new CommandAction(this, 10));
            secondaryButton.setIcon(IconLoader.getIcon(IconName.FORWARD));
            secondaryButton.setEnabled(false);
            toolBar.add(secondaryButton);
            for (int i = 0; i < toolButtons.size(); i++) {
                toolBar.add((Component) toolButtons.get(i));
            }
        }
        return toolBar;
    }

    private void bindKeys(JComponent component) {
        // This is the platform's menu-shortcut modifier, for example Ctrl on Windows and Linux.
        int menu = java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_S, menu), new CommandAction(this, 0));
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_S, menu | InputEvent.SHIFT_MASK), new CommandAction(this, 1));
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_W, menu), new CommandAction(this, 2));
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_F, menu), new CommandAction(this, 3));
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_F2, menu), new CommandAction(this, 4));
        // F4 without a modifier also works while any child of the window has focus, because of the
        // input map used in bind.
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), new CommandAction(this, 5));
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.SHIFT_MASK), new CommandAction(this, 6));
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), new CommandAction(this, 7));
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.SHIFT_MASK), new CommandAction(this, 8));
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_Z, menu), new CommandAction(this, 9));
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_Y, menu), new CommandAction(this, 10));
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_X, menu), new CommandAction(this, 11));
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_C, menu), new CommandAction(this, 12));
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_V, menu), new CommandAction(this, 13));
    }

    private static void bind(JComponent component, KeyStroke key, AbstractAction action) {
        // The action object itself is the action-map key, so every binding gets its own entry even
        // when two bindings share a command number.
        Object name = action;
        // Using this map makes the keys work while focus is in any view inside the component, not
        // only in the component itself.
        component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, name);
        component.getActionMap().put(name, action);
    }

    /**
     * A key command of the window: 0 save, 1 save as, 2 close, 3 find, 4 bookmark the caret's line
     * (or remove its bookmark), 5 and 6 go to the next and the previous bookmarked line (F4 and
     * Shift+F4, as in the run window), 7 and 8 make and remove the structure diagram (F9 and Shift+F9,
     * as in the run window), 9 and 10 undo and redo (the tool bar's and the popup's items, Ctrl+Z and Ctrl+Y),
     * 11 cut, 12 copy and 13 paste (Ctrl+X, Ctrl+C, Ctrl+V), 14 print, 15 and 16 write a PostScript and an
     * RTF file (the popup's items).
     */
    static class CommandAction extends AbstractAction {
        final ActionPanel panel;
        final int command;

        CommandAction(ActionPanel panel, int command) {
            this.panel = panel;
            this.command = command;
        }

        public void actionPerformed(ActionEvent e) {
            // Command 3 has no case of its own. It reaches the default and opens find, as does any
            // other number without a case.
            switch (command) {
            case 0:
                panel.save();
                break;
            case 1:
                panel.saveAs();
                break;
            case 2:
                panel.close(true);
                break;
            case 4:
                panel.editor.selectCurrent();
                break;
            case 5:
                panel.editor.jumpToMarkedLine(false);
                break;
            case 6:
                panel.editor.jumpToMarkedLine(true);
                break;
            case 7:
                panel.generateCsd();
                break;
            case 8:
                panel.removeCsd();
                break;
            case 9:
                panel.editor.undo();
                break;
            case 10:
                panel.editor.redo();
                break;
            case 11:
                panel.editor.cutSelection();
                break;
            case 12:
                panel.editor.copySelection();
                break;
            case 13:
                panel.editor.paste();
                break;
            case 14:
                panel.printAs(PrintFormat.PRINT_POSTSCRIPT);
                break;
            case 15:
                panel.printAs(PrintFormat.PRINT_PS_FILE);
                break;
            case 16:
                panel.printAs(PrintFormat.PRINT_RTF);
                break;
            default:
                panel.showFind();
            }
        }
    }

    /** The status line: caret line and column, top line, and the selection and overwrite modes. */
    static class StatusBar extends JPanel {
        final JLabel positionLabel = new JLabel(" ");
        final JLabel modeLabel = new JLabel(" ");
        final JLabel overwriteLabel = new JLabel(" ");

        StatusBar() {
            super(new FlowLayout(FlowLayout.LEFT, 8, 0));
            add(positionLabel);
            add(modeLabel);
            add(overwriteLabel);
            modeLabel.setEnabled(false);
            overwriteLabel.setEnabled(false);
        }

        /**
         * Shows the values the text component reports: the caret's line and
         * column, the character under it and the top line of each view. An
         * invalid value is left out.
         */
        void setFlags(int[] values, boolean[] valid) {
            StringBuilder text = new StringBuilder();
            // Line and column are shown only together. The length checks keep a short flags array
            // from being read out of bounds.
            if (valid.length > 1 && valid[0] && valid[1]) {
                text.append(values[0]).append(':').append(values[1]);
            }
            if (valid.length > 2 && valid[2]) {
                // The character under the caret is shown as hex, for example 65 as "41".
                text.append("  ").append(Integer.toHexString(values[2]));
            }
            // When there is nothing to show, a single space keeps the label from becoming empty.
            positionLabel.setText(text.length() == 0 ? " " : text.toString());
        }
    }

    // ------------------------------------------------------------------
    // The file

    /** Reads the file into the text component and forgets the undo history; true if it was read. */
    boolean readFile() {
        char[] text;
        int length;
        // A file that does not exist yet opens as empty text, so new files can be created.
        if (sourceFile.exists()) {
            FileReadResult result = FileUtil.readFile(sourceFile, charset);
            // A read that returns no characters counts as a failure even when it reports no error.
            if (result.getError() != null || result.getChars() == null) {
                Dialogs.showErrorMessage(getWindowComponent(), result.getError());
                return false;
            } else {
                text = result.getChars();
                length = result.getLength();
            }
        } else {
            text = new char[0];
            length = 0;
        }
        editor.setText(text, null, length, null, true, true);
        // Discarding the history keeps undo from going back past the loaded text. Resetting the
        // counters makes the loaded text count as unchanged.
        editor.discardHistory();
        editor.resetChangeCounters();
        // refresh compares against this time to spot changes made by another program.
        fileTime = sourceFile.lastModified();
        return true;
    }

    /** The text component's text was replaced (a read or a revert): the title follows. */
    void reload() {
        updateTitle();
    }

    /** The text of the file as the window holds it, without the diagram. */
    String getText() {
        TextChunk chunk = editor.getTextStripped();
        return new String(chunk.chars, 0, chunk.length);
    }

    /** Writes the text to the file; true if it was written. */
    public boolean save() {
        return saveTo(sourceFile);
    }

    private boolean saveTo(File file) {
        TextChunk chunk = editor.getTextStripped();
        if (editor.getInitialSplit() != 0) {
            // the line ends the file had when it was read (1 CRLF, 2 CR): the text component splits lines at '\n'
            chunk.chars = new String(chunk.chars, 0, chunk.length).replace("\n", editor.getInitialSplit() == 1 ? "\r\n" : "\r").toCharArray();
            // The length must follow the replaced array. For example, "a\nb" becomes "a\r\nb", so
            // the length goes from 3 to 4.
            chunk.length = chunk.chars.length;
        }
        String error = FileUtil.writeFileChars(file, charset, chunk.chars, chunk.length,
                EnumSet.of(SaveOption.USER_SAVE));
        if (error != null) {
            Dialogs.showErrorMessage(getWindowComponent(), error);
            return false;
        }
        // The counters are reset and the time stored only after a successful write. A failed write
        // leaves the window dirty.
        editor.resetChangeCounters();
        // This is the time of the file actually written; for save as, that is the new target.
        fileTime = file.lastModified();
        updateTitle();
        return true;
    }

    /**
     * Asks for a file in the save dialog (with its project and charset choices) and writes the
     * text to it, in the charset chosen there if one was; the window then shows that file.
     */
    public boolean saveAs() {
        SaveFileDialog chooser = new SaveFileDialog(getWindowComponent(), null, null);
        chooser.initialize();
        chooser.refresh(JFileChooser.SAVE_DIALOG, null, null);
        chooser.setCurrentDirectory(sourceFile.getParentFile());
        chooser.setSelectedFile(sourceFile);
        // A one-element array lets the approve listener hand the chosen file back to this method.
        File[] chosen = new File[1];
        chooser.addActionListener(new SaveApproveListener(chosen, chooser));
        // The dialog is modal, so setWindowVisible blocks until it closes and chosen[0] is final
        // afterwards.
        chooser.getDialog().setModal(true);
        chooser.setWindowVisible(true);
        chooser.disposeDialog();
        if (chosen[0] == null) {
            return false;
        }
        File target = chosen[0].getAbsoluteFile();
        // Overwriting is confirmed only for an existing file other than the window's own.
        if (target.exists() && !target.equals(sourceFile)
                && !Dialogs.confirmFileAction(getWindowComponent(), target)) {
            return false;
        }
        // The charset is switched before the write, so the new file is written in the chosen
        // charset.
        if (chooser.getSelectedCharset() != null) {
            charset = chooser.getSelectedCharset();
        }
        if (!saveTo(target)) {
            return false;
        }
        // The registry and title move to the new file only after the write succeeded.
        setOutput(target);
        return true;
    }

    /** Makes the window show {@code file}, which now holds its text (after a save as or a rename). */
    public void setOutput(File file) {
        // The old key must be removed before sourceFile changes, because the key is derived from
        // the path.
        openPanels.remove(keyFor(sourceFile.getPath()));
        sourceFile = file.getAbsoluteFile();
        fileName = sourceFile.getName();
        openPanels.put(keyFor(sourceFile.getPath()), this);
        document.setLanguageIndex(KeyCodes.typeOfWord(fileName));
        fileTime = sourceFile.lastModified();
        updateTitle();
    }

    /** Whether the text has changes that are not saved. */
    public boolean isDirty() {
        return editor.hasChanges();
    }

    /** Whether the text has changes that are not saved. */
    public boolean hasTests() {
        return isDirty();
    }

    public String getFilePath() {
        return sourceFile.getAbsolutePath();
    }

    /** The name of the public class the file holds, by the Java naming rule: the file's base name. */
    public String getClassName() {
        String name = fileName;
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole. For example, "Foo.java" gives "Foo"
        // and ".project" stays ".project".
        return (dot > 0) ? name.substring(0, dot) : name;
    }

    /** The settings of the file. */
    public Preferences getParser() {
        return document;
    }

    private void updateTitle() {
        // " *" in the title marks unsaved changes.
        setTitleText(isDirty() ? fileName + " *" : fileName);
    }

    /** Re-reads the file if another program changed it and the text has no unsaved changes. */
    public void refresh() {
        // Unsaved changes win: a file changed outside is not read again while the window is dirty.
        if (sourceFile.lastModified() != fileTime && !isDirty()) {
            readFile();
        }
        editor.repaint();
    }

    /** Same as {@link #refresh}; the view's state changed. */
    void updateView() {
        refresh();
    }

    /** Brings the window up, selecting the line the caret is on. */
    public void setActive(boolean takeFocus) {
        showWindow();
        editor.scrollCaretIntoView();
        if (takeFocus) {
            editor.focusCurrent();
        }
    }

    public void setFlagH(boolean takeFocus) {
        setActive(takeFocus);
    }

    /** The window's file was deleted (FileDeleter): the window closes; with checkSaved it asks to save first. */
    public void setActivated(boolean checkSaved) {
        close(checkSaved);
    }

    /** Moves the caret to {@code line} and {@code column} (both 1-based; a column of 0 or less is the line start). */
    void gotoLine(int line, int column) {
        // Lines of 0 or less leave the caret where it is.
        if (line <= 0) {
            return;
        }
        editor.setSelection(line, column, line, column, false, false, false, 0L);
        // equal ends select the character there (the text component's ends are inclusive): only the caret stays
        editor.clearSelection();
    }

    /** The caret's row (0-based). */
    public int getCaretLine() {
        return editor.caretRow;
    }

    /** The caret's column (0-based). */
    public int getCaretColumn() {
        return editor.caretColumn;
    }

    /** Selects the text from {@code startLine}, {@code startColumn} to {@code endLine}, {@code endColumn} (a graph's rows). */
    public void selectRange(int startLine, int startColumn, int endLine, int endColumn, boolean scroll) {
        editor.selectRange(startLine, startColumn, endLine, endColumn, scroll);
    }

    /** Scrolls the text to {@code line}, centred when asked. */
    public void select(int line, boolean centered) {
        editor.selectRow(line, centered);
    }

    /** The first row shown (the text component's top row). */
    public int getFirstVisible() {
        return editor.getCaretRow();
    }

    /** The last row shown (the text component's bottom row). */
    public int getLastVisible() {
        return editor.getCaretColumn();
    }

    /** A popup press at {@code x}, {@code y}: the popup's commands work on the whole file, so nothing is marked. */
    void markRange(int x, int y) {
    }

    /** Does the window's main command: saving the file. */
    void performAction() {
        save();
    }

    /** Brings the text component in line with the zoom direction: a step or the start size. */
    void move(Direction direction) {
        editor.scroll(direction);
    }

    /** Takes the mode bits the text component reports (ViewSettingsListener has stored them in selectedIndex). */
    void applyFlagBits(int bits) {
        updateTitle();
    }

    /** The window's menus follow the state of the text component. */
    void refreshMenus() {
        updateTitle();
    }

    /** The windows that show something of this file follow a reload. */
    void refreshDependents() {
        updateTitle();
    }

    /** A graph window that showed this file's data lets go of it. */
    void releaseGraph() {
        editor.repaint();
    }

    /** Takes the structure diagram out of the text again (one undoable edit). */
    void removeCsd() {
        editor.rewrapText();
        updateTitle();
    }

    /**
     * Makes the file's structure diagram: the language's generator marks the text
     * (KeyCodes.scan), StructureFormatter lays the diagram out and the text
     * component takes it in as one edit. A syntax error is shown instead.
     */
    void generateCsd() {
        // The text is scanned without the diagram, so an existing diagram is not scanned again.
        TextChunk chunk = editor.getTextStripped();
        Object rules = KeyCodes.scan(document, chunk.chars, chunk.length, charset, sourceFile.getPath());
        // The scan returns an int array on success and anything else as the error to show.
        if (!(rules instanceof int[])) {
            Dialogs.showErrorMessage(getWindowComponent(), String.valueOf(rules));
            return;
        }
        editor.applyScanResult(StructureFormatter.format(document, chunk.chars, chunk.length, (int[]) rules), 0);
        updateTitle();
    }

    /**
     * Prints the text through the print service (the service's dialog first), or writes it to a
     * PostScript or RTF file picked in the export chooser, as the message window does.
     */
    void printAs(PrintFormat format) {
        if (format == PrintFormat.PRINT_POSTSCRIPT) {
            PrintExporter.printToService(getWindowComponent(), document, editor, fileName);
        } else {
            PrintExporter.createSaveDialog(WindowManager.getInstance(), sourceFile.getParentFile(), document, editor,
                    fileName, format).setWindowVisible(true);
        }
    }

    /** Shows the find and replace panel of this window. */
    void showFind() {
        // One panel per window, kept between uses and disposed by close.
        if (searchPanel == null) {
            searchPanel = new ExportOptionsPanel(WindowManager.getMainFrame(), sourceFile.getPath(),
                    new EditorActionHandler(this));
        }
        // Later messages are placed over this window.
        dialogOwner = getWindowComponent();
        searchPanel.showRelativeTo(getWindowComponent());
    }

    protected void closeAfterConfirm() {
        close(true);
    }

    /** Closes the window; with {@code checkSaved} the user is first asked about unsaved changes. */
    public void close(boolean checkSaved) {
        // Cancelling the question, or a failed save, keeps the window open and registered.
        if (checkSaved && !confirmClose()) {
            return;
        }
        // The window leaves the registry first, so lookups made during the teardown below no
        // longer find it.
        openPanels.remove(keyFor(sourceFile.getPath()));
        if (manager != null) {
            manager.removeWindow(this, sourceFile);
        }
        if (searchPanel != null) {
            searchPanel.disposeDialog();
            searchPanel = null;
        }
        editor.dispose();
        super.close(false);
    }

    /** Asks whether to save unsaved changes; false if the user cancels or the save fails. */
    boolean confirmClose() {
        if (!isDirty()) {
            return true;
        }
        SaveChoice choice = Dialogs.askSaveChanges(getWindowComponent(), sourceFile.getAbsolutePath(), "");
        // DISCARD falls through to true and closes without saving. For SAVE, a failed write keeps
        // the window open.
        if (choice == SaveChoice.CANCEL) {
            return false;
        }
        if (choice == SaveChoice.SAVE) {
            return save();
        }
        return true;
    }

    // ------------------------------------------------------------------
    // The registry of open windows

    /** The key of a file in the registry: its canonical path, in lower case where file names ignore case. */
    public static String keyFor(String path) {
        String key;
        try {
            // The canonical path resolves "." and ".." and symbolic links, so two spellings of one
            // file share one window. If that fails, the absolute path is used.
            key = new File(path).getCanonicalPath();
        } catch (IOException e) {
            key = new File(path).getAbsolutePath();
        }
        // On Windows the key is lower-cased, so "C:\Src\A.java" and "c:\src\a.java" give the same
        // key.
        return OsDetector.isWindows() ? key.toLowerCase() : key;
    }

    /** The open windows by their file. */
    public static Map mapByFile() {
        Map map = new LinkedHashMap();
        for (Iterator it = openPanels.values().iterator(); it.hasNext(); ) {
            ActionPanel panel = (ActionPanel) it.next();
            // The copy is keyed by each window's absolute File rather than by its registry key.
            map.put(panel.sourceFile, panel);
        }
        return map;
    }

    /** The open window of {@code file}, or null. */
    public static ActionPanel forFile(File file) {
        if (file == null) {
            return null;
        }
        return (ActionPanel) openPanels.get(keyFor(file.getPath()));
    }

    public static ActionPanel findNodeByFile(File file) {
        return forFile(file);
    }

    public static ActionPanel getByPath(String path) {
        return (path == null) ? null : forFile(new File(path));
    }

    /** The open window whose file's path ends in {@code relativePath}, or null. */
    public static ActionPanel findByRelativePath(String relativePath) {
        String tail = new File(relativePath).getPath();
        for (Iterator it = openPanels.values().iterator(); it.hasNext(); ) {
            ActionPanel panel = (ActionPanel) it.next();
            String path = panel.sourceFile.getPath();
            // The separator prefix keeps "B.java" from matching ".../AB.java". The equals check
            // covers a path given in full.
            if (path.endsWith(File.separator + tail) || path.equals(tail)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * The open window of the source of class {@code className} (qualified, maybe
     * with a nested part after '$'): a file named for its outer class, in a
     * folder path that ends in its package; with {@code near}, one in that
     * folder is taken first. Null if none is open.
     */
    public static ActionPanel findByClassName(String className, File near) {
        // The nested part is dropped. For example, "a.b.Outer$Inner" gives simple name "Outer" and
        // package path "a/b" (with the platform's separator).
        int nested = className.indexOf('$');
        String outer = (nested >= 0) ? className.substring(0, nested) : className;
        int dot = outer.lastIndexOf('.');
        String simple = outer.substring(dot + 1);
        // A class without a package gives an empty path, which every folder ends with.
        String packagePath = (dot < 0) ? "" : outer.substring(0, dot).replace('.', File.separatorChar);
        ActionPanel found = null;
        for (Iterator it = openPanels.values().iterator(); it.hasNext(); ) {
            ActionPanel panel = (ActionPanel) it.next();
            File parent = panel.sourceFile.getParentFile();
            if (!panel.getClassName().equals(simple) || parent == null
                    || !parent.getPath().endsWith(packagePath)) {
                continue;
            }
            // A window in the same folder as near wins at once. Otherwise the first match in
            // opening order is returned.
            if (near != null && parent.equals(near.getAbsoluteFile().getParentFile())) {
                return panel;
            }
            if (found == null) {
                found = panel;
            }
        }
        return found;
    }

    /** The open window of the file at {@code path}, or null; the other arguments are those of opening it. */
    public static ActionPanel findOpenWindow(String path, int line, int options, Component parent, long time, int column) {
        return getByPath(path);
    }

    /** The open window of the file at {@code path}, or null. */
    public static ActionPanel getFileInfoByPath(String path, Component parent, boolean open) {
        ActionPanel panel = getByPath(path);
        if (panel == null && open) {
            // The -1 line leaves the caret where the read put it.
            panel = openDocument(path, -1, 0, parent, -1, -1, -1, -1, 0L, null, 0);
        }
        return panel;
    }

    /** Notes that the project of {@code file} changed: its open window re-reads its settings. */
    public static void track(File file) {
        // The file is recorded even without an open window. isRoot needs both the record and an
        // open window.
        trackedFiles.add(file);
        ActionPanel panel = forFile(file);
        if (panel != null) {
            panel.refresh();
        }
    }

    /** Whether {@code file} has been tracked as a project file and its window is open. */
    public static boolean isRoot(File file) {
        return trackedFiles.contains(file) && forFile(file) != null;
    }

    /** Refreshes every open window. */
    public static void refreshAll() {
        for (Iterator it = new ArrayList(openPanels.values()).iterator(); it.hasNext(); ) {
            ((ActionPanel) it.next()).refresh();
        }
    }

    /**
     * The status values of the active window (line, column, character, top lines): its own status
     * line shows them (ViewSettingsListener), so nothing is kept here.
     */
    public static void updateTable(int[] values, boolean[] valid) {
    }

    // ------------------------------------------------------------------
    // Opening

    /**
     * Opens the file at {@code path} in its window, or brings up the window it
     * has, with the caret at {@code line} and {@code column} (1-based; -1 for
     * none), and lists it first in File > Recent.
     *
     * @return the window, or null if the file is a directory or could not be read
     */
    public static ActionPanel openDocument(String path, int mode, int options, Component parent,
            int line, int column, int endLine, int endColumn, long time, Charset charset, int lineNumberMode) {
        File file = new File(path).getAbsoluteFile();
        // A directory never gets a window.
        if (file.isDirectory()) {
            return null;
        }
        ActionPanel panel = forFile(file);
        if (panel == null) {
            // With bit 1 of options set, a missing file is refused with a message instead of
            // opening as a new empty window.
            if (!file.exists() && (options & 1) != 0) {
                Dialogs.showMessage(parent, file.getAbsolutePath());
                return null;
            }
            panel = new ActionPanel(file, charset);
            // A read failure closes the window without asking, since its text has no changes.
            if (panel.readFailed) {
                panel.close(false);
                return null;
            }
            panel.showWindow();
        } else {
            panel.bringToFront();
        }
        // The file goes to the recent list also when its window was already open.
        WindowManager.shared.recentFiles.add(file.getAbsolutePath(), ' ');
        // The caret moves only for a positive line; the column is passed as given.
        if (line > 0) {
            panel.gotoLine(line, column);
        }
        dialogOwner = panel.getWindowComponent();
        return panel;
    }

    public static ActionPanel openDocument(String path, int mode, int options, Component parent,
            int line, int column, int endLine, int endColumn, long time, int lineNumberMode) {
        return openDocument(path, mode, options, parent, line, column, endLine, endColumn, time, null, lineNumberMode);
    }

    /** Opens the file at {@code path}; {@code mode} and {@code flags} are the chooser's. */
    public static ActionPanel openFile(String path, int mode, int flags, Component parent, long time, int line) {
        return openDocument(path, mode, flags, parent, line, -1, -1, -1, time, null, 0);
    }

    public static ActionPanel openFile(String path, int mode, int flags, Component parent, long time,
            Object options, int line) {
        return openDocument(path, mode, flags, parent, line, -1, -1, -1, time, null, 0);
    }

    /** Opens {@code file} from a window's own chooser; true if it was opened. */
    public static boolean openFile(ActionPanel from, File file, boolean a, boolean shortcut, Component parent,
            boolean b, boolean c, Charset charset, boolean d, boolean e) {
        return openDocument(file.getAbsolutePath(), -1, 0, parent, -1, -1, -1, -1, 0L, charset, 0) != null;
    }

    /**
     * Shows a message of the program's log in the main window's messages:
     * {@code text} in the style {@code style} (the message's kind); the other
     * arguments place a message that refers to a file, and are not used here.
     */
    public static void openReport(String text, int type, int flags, Frame parent, int style, int endLine,
            int endColumn, int endOffset, String prefix, String suffix, int kind, long time, int limit,
            Charset charset, int offset) {
        if (text != null) {
            WindowManager.printMainAt(text, charset, style);
        }
    }

    // ------------------------------------------------------------------
    // Files

    /** The charset of {@code file}: its window's, else the one recorded for it, else the input encoding. */
    public static Charset detectCharset(File file) {
        ActionPanel panel = forFile(file);
        if (panel != null) {
            return panel.charset;
        }
        // This is reached only when the file has no open window.
        return IndexedFileStore.lookupCharset(file);
    }

    public static Charset detectCharset2(File file) {
        return detectCharset(file);
    }

    public static Charset charsetFor(File file) {
        return detectCharset(file);
    }

    /** The charset of the files of a folder (null for the input encoding). */
    public static Charset getCharset(File folder) {
        // A null folder gives the input encoding without consulting the store.
        return (folder == null) ? Preferences.getInputEncoding() : IndexedFileStore.lookupCharset(folder);
    }

    /** The root of the package tree {@code file} is in: the folder its package name starts from. */
    public static String sourcePathFor(File file, Project project, Charset charset) {
        // A directory has no package declaration of its own, so it is its own root.
        String root = file.isDirectory() ? null : SourceFileUtil.packageRootOf(file, charset);
        if (root != null) {
            return root;
        }
        File parent = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
        // A file with no parent folder gives an empty path.
        return (parent == null) ? "" : parent.getAbsolutePath();
    }

    /** Where the classes of {@code file} go: the project's class folder if it has one, else the package root. */
    public static String outputPathFor(File file, Project project, Charset charset) {
        if (project != null) {
            File classes = project.getSettingFile(94);
            if (classes != null) {
                return classes.getAbsolutePath();
            }
        }
        return sourcePathFor(file, project, charset);
    }

    public static String getOutputPath(File file, Project project, Charset charset) {
        return outputPathFor(file, project, charset);
    }

    public static String resolveFilePath(File file, Project project, Charset charset) {
        return sourcePathFor(file, project, charset);
    }

    /** The extension of {@code file}'s name without the dot, or "" if it has none. */
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Unlike getClassName, this takes a leading dot too. For example, "a.tar.gz" gives "gz"
        // and ".bashrc" gives "bashrc".
        return (dot < 0) ? "" : name.substring(dot + 1);
    }

    /** Expands the {@code %} macros of a command setting for the active window's file. */
    public static String expandSetting(String setting) {
        return ConfirmDialogs.expandMacros(setting, debugLevel == DebugLevel.DEBUG);
    }

    /**
     * Scans the Java file {@code file} for its package and the classes it
     * declares: the group's title is the package name, its items the class
     * names; with {@link ParseFlag#ENTRIES} it is marked read-only when a class
     * is declared with a main method. Null if the file cannot be read.
     */
    public static ItemGroup parseFile(File file, EnumSet flags) {
        String text = SourceFileUtil.readFileCached(file, detectCharset(file));
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        return scanDeclarations(chars, chars.length, flags != null && flags.contains(ParseFlag.ENTRIES));
    }

    public static ItemGroup parse(File file, EnumSet options) {
        return parseFile(file, EnumSet.noneOf(ParseFlag.class));
    }

    /**
     * The declarations of a Java text: the name after the word that the
     * tokenizer reads as the package keyword, and each name after a type
     * keyword (class, interface, enum) at the outer level. Words are known by
     * the tokenizer's keyword codes.
     */
    static ItemGroup scanDeclarations(char[] text, int length, boolean entries) {
        ItemGroup group = new ItemGroup();
        Tokenizer tokenizer = new Tokenizer();
        // The whole text is handed to the tokenizer once; nextToken then walks it.
        tokenizer.write(null, text, length, "", LexMode.INFO);
        TokenRange range = new TokenRange();
        StringBuilder packageName = null;
        boolean inPackage = false;
        boolean wantName = false;
        int token;
        // A token of 0 or less ends the scan.
        while ((token = tokenizer.nextToken(range)) > 0) {
            if (token == 289) {
                inPackage = true;
                // A second package word starts the name over.
                packageName = new StringBuilder();
            } else if (inPackage) {
                if (token == ';') {
                    inPackage = false;
                } else if (token != 344) {
                    // The range end is inclusive, so the length is end - start + 1. For example,
                    // start 8 and end 10 give 3 characters.
                    packageName.append(text, range.start, range.end - range.start + 1);
                }
            } else if (token == 285 || token == 266 || token == 273) {
                wantName = true;
            } else if (wantName && token == 308) {
                ItemGroup.getPrimaryItems(group).add(new TypeEntry(new String(text, range.start, range.end - range.start + 1)));
                wantName = false;
            }
        }
        // A file without a package gets an empty title.
        ItemGroup.setTitle(group, packageName == null ? "" : packageName.toString());
        if (entries) {
            ItemGroup.setReadOnly(group, tokenizer.getStatus() != 0);
        }
        return group;
    }

    /** The text of a file with its diagram, as a window would show it. */
    public static String buildText(File file, Project project) {
        ActionPanel panel = forFile(file);
        if (panel != null) {
            return panel.getText();
        }
        return SourceFileUtil.readFileCached(file, detectCharset(file));
    }

    // ------------------------------------------------------------------
    // Unsaved changes before a compile or run

    /** Whether changed windows are saved before a compile or run without asking. */
    public static boolean isDebugOn() {
        return autoSave;
    }

    static void setAutoSave(boolean on) {
        autoSave = on;
    }

    /**
     * Saves every window with unsaved changes.
     *
     * @param ask ask the user first, once for all of them
     * @return false if the user cancelled or a save failed
     */
    public static boolean canCloseAll(boolean ask) {
        List dirty = dirtyPanels(null);
        // With nothing dirty, there is no question and the result is true.
        if (dirty.isEmpty()) {
            return true;
        }
        if (ask) {
            SaveChoice choice = Dialogs.askSaveChanges(dialogOwner, pathsOf(dirty), "");
            if (choice == SaveChoice.CANCEL) {
                return false;
            }
            // DISCARD returns true without saving, and the windows stay dirty.
            if (choice == SaveChoice.DISCARD) {
                return true;
            }
        }
        boolean saved = true;
        for (Iterator it = dirty.iterator(); it.hasNext(); ) {
            // &= continues after a failed save, so every dirty window gets its try. The result is
            // false if any write failed.
            saved &= ((ActionPanel) it.next()).save();
        }
        return saved;
    }

    /**
     * Checks the files before a compile or run: windows of the files (of
     * {@code selected}, else of {@code project}, else all) with unsaved changes
     * are saved (asking first unless saving is automatic); with {@code sources}
     * or {@code strict}, a target older than a prerequisite is reported, and
     * {@code strict} asks whether to go on.
     *
     * @return false if the user cancelled or a save failed
     */
    public static boolean confirmFileOps(Component parent, String title, boolean quiet, Collection selected,
            Collection preSelected, Project project, boolean all, boolean a, boolean sources, boolean strict) {
        Collection files = selected;
        // With all set, or without a project, a null selection means every open window.
        if (files == null && project != null && !all) {
            files = project.getSourceFiles();
        }
        List dirty = dirtyPanels(files);
        if (!dirty.isEmpty()) {
            // Automatic saving, or a quiet check, saves without asking.
            if (!autoSave && !quiet) {
                SaveChoice choice = Dialogs.askSaveChanges(parent, title + "\n" + pathsOf(dirty), "");
                if (choice == SaveChoice.CANCEL) {
                    return false;
                }
                if (choice == SaveChoice.DISCARD) {
                    // DISCARD empties the list, so nothing is saved, but the date check still
                    // runs.
                    dirty.clear();
                }
            }
            for (Iterator it = dirty.iterator(); it.hasNext(); ) {
                // Unlike canCloseAll, this stops at the first save that fails.
                if (!((ActionPanel) it.next()).save()) {
                    return false;
                }
            }
        }
        // The date check needs both collections; with either one null it is skipped.
        if ((sources || strict) && preSelected != null && selected != null) {
            long newest = 0;
            // Worked example: if the newest selected file has time 2000, any preSelected file with
            // a time below 2000 counts as older.
            for (Iterator it = selected.iterator(); it.hasNext(); ) {
                Object f = it.next();
                if (f instanceof File) {
                    newest = Math.max(newest, ((File) f).lastModified());
                }
            }
            for (Iterator it = preSelected.iterator(); it.hasNext(); ) {
                Object f = it.next();
                if (f instanceof File && ((File) f).lastModified() < newest) {
                    if (strict && !Dialogs.confirmAction(parent, ((File) f).getAbsolutePath())) {
                        return false;
                    }
                    // Only the first older file is considered. In strict mode the user is asked
                    // about it, and a no stops the operation.
                    break;
                }
            }
        }
        return true;
    }

    public static boolean checkDates(Component parent, String title, boolean quiet, Collection prereqs,
            Collection targets, Project project, boolean all, boolean a, boolean sources, boolean strict) {
        return confirmFileOps(parent, title, quiet, prereqs, targets, project, all, a, sources, strict);
    }

    /** Saves the windows of {@code files} with unsaved changes, asking first; false if cancelled. */
    public static boolean confirmFiles(Set files, Component parent) {
        return confirmFileOps(parent, "", false, files, null, null, false, false, false, false);
    }

    /** The windows with unsaved changes, of {@code files} only if it is not null. */
    private static List dirtyPanels(Collection files) {
        Set keys = null;
        if (files != null) {
            keys = new HashSet();
            for (Iterator it = files.iterator(); it.hasNext(); ) {
                Object f = it.next();
                if (f instanceof File) {
                    // Files are compared by registry key, so other spellings of the same path
                    // still match.
                    keys.add(keyFor(((File) f).getPath()));
                }
            }
        }
        List dirty = new ArrayList();
        // A null key set means every dirty window counts.
        for (Iterator it = openPanels.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            ActionPanel panel = (ActionPanel) entry.getValue();
            if (panel.isDirty() && (keys == null || keys.contains(entry.getKey()))) {
                dirty.add(panel);
            }
        }
        return dirty;
    }

    private static String pathsOf(List panels) {
        StringBuilder text = new StringBuilder();
        for (Iterator it = panels.iterator(); it.hasNext(); ) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(((ActionPanel) it.next()).sourceFile.getAbsolutePath());
        }
        return text.toString();
    }

    /**
     * Prepares a run of the text as the windows hold it: the file of each
     * window with unsaved changes is moved aside and the window's text written
     * in its place, until {@link #restoreRenamedFiles}.
     *
     * @param all also the windows without changes
     * @return null, or the message of what failed
     */
    public static String prepareLocalRun(boolean all) {
        for (Iterator it = openPanels.values().iterator(); it.hasNext(); ) {
            ActionPanel panel = (ActionPanel) it.next();
            if (!all && !panel.isDirty()) {
                continue;
            }
            File file = panel.sourceFile;
            // The backup sits next to the file, named with "~" and the current time in
            // milliseconds.
            File backup = new File(file.getPath() + "~" + System.currentTimeMillis());
            // A missing file needs no move. A failed rename stops and returns the file's path as
            // the message.
            if (file.exists() && !file.renameTo(backup)) {
                return file.getAbsolutePath();
            }
            // The pair is recorded before the write, so restoring also removes a partly written
            // file. A null backup means restoring only deletes.
            renamedFiles.add(new File[] {file, file.exists() || backup.exists() ? backup : null});
            TextChunk chunk = panel.editor.getTextStripped();
            String error = FileUtil.writeFileChars(file, panel.charset, chunk.chars, chunk.length,
                    EnumSet.noneOf(SaveOption.class));
            // An error returns at once. Files already replaced stay so until restoreRenamedFiles.
            if (error != null) {
                return error;
            }
        }
        return null;
    }

    /** Puts back the files {@link #prepareLocalRun} moved aside. */
    public static void restoreRenamedFiles() {
        // Pairs are undone from the last one back.
        for (int i = renamedFiles.size() - 1; i >= 0; i--) {
            File[] pair = (File[]) renamedFiles.get(i);
            // The written file is deleted first, so the backup can be renamed back onto its path.
            pair[0].delete();
            if (pair[1] != null) {
                pair[1].renameTo(pair[0]);
            }
        }
        renamedFiles.clear();
    }

    // ------------------------------------------------------------------
    // Compile and run

    public static DebugLevel getDebugLevel() {
        return debugLevel;
    }

    public static void setDebugLevel(DebugLevel level) {
        debugLevel = level;
    }

    public static boolean isVerbose() {
        return verbose;
    }

    public static void setVerbose(boolean on) {
        verbose = on;
    }

    /** No setting turns this flag on. */
    public static boolean isFlagIb() {
        return false;
    }

    /** Whether a program runs. */
    public static boolean isRunning() {
        return ConfirmDialogs.getDebugRunner().isRunning();
    }

    /** Whether a compile or run is under way. */
    public static boolean isBusy() {
        return ConfirmDialogs.getRunner().isRunning() || ConfirmDialogs.getDebugRunner().isRunning();
    }

    /** Whether the running program can be stopped: it was started from here. */
    public static boolean isStoppable() {
        return isRunning();
    }

    /** Stops the running program, asking first if {@code ask}; false if it still runs. */
    public static boolean endRun(boolean ask) {
        if (ask && !ConfirmDialogs.confirmStop(dialogOwner)) {
            return false;
        }
        ConfirmDialogs.getDebugRunner().stop();
        // The result is true only when the runner reports it is no longer running.
        return !ConfirmDialogs.getDebugRunner().isRunning();
    }

    /** Stops the compile and the run under way, asking first if {@code ask}; false if one still runs. */
    public static boolean confirmStop(boolean ask) {
        if (ask && !ConfirmDialogs.confirmStop(dialogOwner)) {
            return false;
        }
        ConfirmDialogs.stopAll();
        return !isBusy();
    }

    /** The arguments last given to a program run from {@code folder}, or null. */
    public static String getRunArguments(File folder) {
        return (String) runArguments.get(folder);
    }

    /** The compile last asked for, to start again once the running program is stopped; null if none. */
    public static OptionSet getPendingCompile() {
        return pendingCompile;
    }

    /** Starts the compile {@code options} again (the open windows' files if null). */
    public static void startPendingCompile(Component parent, OptionSet options, boolean ask) {
        if (options == null) {
            compileOpen(parent);
        } else {
            compile(0, options.project, options.files, options.filter, parent, null);
        }
    }

    /** Compiles the file of each open window, each after the previous compile ends (SequentialFileRunner). */
    private static boolean compileOpen(Component parent) {
        List files = new ArrayList();
        for (Iterator it = openPanels.values().iterator(); it.hasNext(); ) {
            files.add(((ActionPanel) it.next()).sourceFile);
        }
        new SequentialFileRunner(parent, false, files).handlePostExec(new SearchOptions(0, false, false));
        return ConfirmDialogs.getRunner().isRunning();
    }

    /**
     * Runs the command {@code command} of the compiler environment of the
     * language of {@code path} on that file, after saving the changed windows.
     *
     * @return false if there is no such command or it could not start
     */
    private static boolean runCommand(int command, ExecType type, String path,
            String arguments, Component parent, Project project, Levelled levelled, ExecListener listener) {
        File file = new File(path);
        ActionPanel panel = forFile(file);
        Preferences prefs = (panel != null) ? panel.document : Preferences.getUserPrefs();
        // An open window's language comes from its settings. A file without a window gets its
        // language from its name.
        int language = (panel != null) ? prefs.getCurrentLanguage() : KeyCodes.typeOfWord(file.getName());
        String template = prefs.getLangStringAt(command, language);
        // An empty or missing command shows an error naming the language and starts nothing.
        if (template == null || template.length() == 0) {
            Dialogs.showErrorMessage(parent, KeyCodes.getName(language));
            return false;
        }
        if (arguments != null && file.getParentFile() != null) {
            // Arguments are remembered per folder, including an empty string. A null leaves the
            // stored value unchanged.
            runArguments.put(file.getParentFile(), arguments);
        }
        Charset charset = detectCharset(file);
        // The program's arguments go in the command; the argument after it is the run's environment.
        String commandLine = (arguments == null || arguments.length() == 0) ? template : template + " " + arguments;
        // the environment's error format (the text after the command's folder) makes error lines links
        return ConfirmDialogs.beginRunWith(commandLine, type, prefs.getLangStringAt(command + 2, language), "", path, path,
                file.getAbsoluteFile().getParent(),
                levelled, charset, project, listener, null, null, DateTestType.SOURCES, null, null);
    }

    /** Runs the class {@code className} of the file at {@code path} with {@code arguments}. */
    public static void startRun(String path, String className, int status, int line, Charset charset,
            Project project, File target, ActionPanel from, String arguments, Component parent,
            Levelled levelled, EnumSet flags) {
        runCommand(RUN_COMMAND, ExecType.RUN, path, arguments, parent, project, levelled, null);
    }

    /** Runs the class {@code className} of the file at {@code path} in the debugger. */
    public static void startDebug(String path, String className, int status, int line, Charset charset,
            Project project, File target, ActionPanel from, String arguments, Component parent,
            Levelled levelled, EnumSet flags) {
        runCommand(DEBUG_COMMAND, ExecType.DEBUG, path, arguments, parent, project, levelled, null);
    }

    /**
     * Compiles what a run needs when it is out of date (a source changed, or
     * never compiled from here): the project's files, or the window's file
     * without a project; the run then starts from the compile's end
     * (PostExecCallback), with {@code listener} if the files still need it.
     *
     * @return false if the user cancelled or the run waits for the compile
     */
    public static boolean buildIfNeeded(int mode, Project project, ActionPanel from, String label,
            Component parent, ExecListener listener) {
        if (!confirmFileOps(parent, label, false, null, null, project, project == null, false, true, false)) {
            return false;
        }
        boolean changed = false;
        for (Iterator it = runSources(project, from).iterator(); it.hasNext(); ) {
            File source = (File) it.next();
            // A source counts as changed when its date differs from the recorded one, or when no
            // date was ever recorded.
            changed |= !Long.valueOf(source.lastModified()).equals(compiledDates.get(source));
        }
        if (!changed) {
            // When everything is up to date, the result is true and nothing is compiled here.
            return true;
        }
        PostExecCallback run = new PostExecCallback(null, project, listener, from, parent);
        // The result is negated: a compile that started means the run waits for PostExecCallback,
        // so false is returned.
        return !((project != null) ? compile(mode, project, null, label, parent, run)
                : runCommand(COMPILE_COMMAND, ExecType.COMPILE, from.sourceFile.getAbsolutePath(), null, parent, null,
                        null, run));
    }

    /** Compiles the project's files (or the open windows' files); {@code listener} hears the end. */
    public static boolean compile(int mode, Project project, List files, String filter, Component parent,
            ExecListener listener) {
        // Recorded before the file check, so a cancelled compile can still be started again.
        pendingCompile = new OptionSet(project, files, filter);
        // A null file list checks every open window.
        if (!confirmFileOps(parent, filter == null ? "" : filter, false, files, null, project, files == null,
                false, true, false)) {
            return false;
        }
        if (project != null) {
            project.runCommon(parent, null, listener);
            return true;
        }
        return compileOpen(parent);
    }

    /** Runs the command named {@code command} of the file's compiler environment on the file at {@code path}. */
    public static boolean execute(String path, String command, int outputMode, Component parent,
            ExecListener listener, Levelled levelled, String arguments, Project project, boolean save) {
        if (save && !canCloseAll(false)) {
            return false;
        }
        // outputMode 23 runs and 33 debugs; any other value compiles. The command name is not used
        // in choosing.
        ExecType type = (outputMode == 23) ? ExecType.RUN : (outputMode == 33) ? ExecType.DEBUG : ExecType.COMPILE;
        int index = (type == ExecType.RUN) ? RUN_COMMAND : (type == ExecType.DEBUG) ? DEBUG_COMMAND : COMPILE_COMMAND;
        return runCommand(index, type, path, arguments, parent, project, levelled, listener);
    }

    public static boolean runOnFileWithListener(String path, String command, int outputMode, Component parent,
            ExecListener listener, Levelled levelled, String arguments, Project project, boolean save) {
        return execute(path, command, outputMode, parent, listener, levelled, arguments, project, save);
    }

    /** Runs the class of the file at {@code path} (from the class diagram), stopping at line {@code position}. */
    public static void launch(String path, Component parent, int position, Object unused, Object runManager,
            EnumSet runOptions, String className, boolean ask) {
        File file = new File(path);
        RunLauncher.runFile(Project.findContaining(file), forFile(file), file, parent, null,
                runOptions == null ? EnumSet.noneOf(RunOption.class) : runOptions, null, position);
    }

    /** Runs the command {@code command} of the file's compiler environment on the file at {@code path}. */
    public static boolean launchCommand(String path, String command, int outputMode, Object info, Object runSettings,
            Object unused, Object runManager, boolean save) {
        File file = new File(path);
        return execute(path, command, outputMode, dialogOwner, null, null, null, Project.findContaining(file), save);
    }

    /** Shows the document {@code location} (a URL or a file) that a diagram's tool names. */
    public static void dispatchOpen(String toolTitle, String location, Project project, Preferences settings,
            Object unused, boolean fit, Component parent, boolean newWindow) {
        if (location != null && location.length() > 0) {
            WindowManager.openUrl(location, parent);
        }
    }

    /** Writes the project's documentation (its documentation command) into the folder {@code dir}. */
    public static void exportApplet(String dir, String name, int mode, int optionBits, Object a, Project project,
            Object b, Object c, String query, Component parent, Object d, EnumSet outputOptions) {
        if (project != null) {
            // The last argument is true only while bit 4096 of optionBits is clear.
            project.execute(new File(dir), query, null, null, (optionBits & 4096) == 0);
        }
    }

    static CompileStatus checkFileStatus(List files, Component parent, Project project, boolean a, boolean b,
            boolean c) {
        return new CompileStatus(confirmFileOps(parent, "", true, files, null, project, files == null, a, b, c));
    }

    /** The sources a run of the project (or of the window's file without one) needs. */
    private static Collection runSources(Project project, ActionPanel from) {
        return (project != null) ? project.getSourceFiles()
                : (from != null) ? Collections.singleton(from.sourceFile) : Collections.EMPTY_SET;
    }

    /** PostExecCallback, after a compile without errors: its sources count as compiled, and the run starts. */
    static void runAfterCompile(Project project, ActionPanel from, Component parent) {
        for (Iterator it = runSources(project, from).iterator(); it.hasNext(); ) {
            File source = (File) it.next();
            // The dates recorded are those the sources have when the compile ends. buildIfNeeded
            // compares against them.
            compiledDates.put(source, Long.valueOf(source.lastModified()));
        }
        // Without a window, the run gets a null file.
        RunLauncher.runFile(project, from, from == null ? null : from.sourceFile, parent, null,
                EnumSet.noneOf(RunOption.class), null, -1);
    }

    /**
     * Handles the refresh command of a window's popup (CommandListener): the file is read again
     * if another program changed it.
     */
    public static void handleCommand(ActionPanel panel, ActionEvent event) {
        panel.refresh();
    }

    /** The find text split into the lines it spans: the segments the text component searches for. */
    public static char[][] findMatches(ActionPanel panel, String pattern, ScopeType2 scope, FormatType kind) {
        List lines = new ArrayList();
        int start = 0;
        int newline;
        // For example, "a\nb\n" gives three segments, "a", "b" and "". An empty pattern gives one
        // empty segment.
        while ((newline = pattern.indexOf('\n', start)) >= 0) {
            lines.add(pattern.substring(start, newline).toCharArray());
            start = newline + 1;
        }
        lines.add(pattern.substring(start).toCharArray());
        return (char[][]) lines.toArray(new char[lines.size()][]);
    }

    /** The context the plug-in tools' actions run in for this window's file and its project. */
    ProjectActionContext createToolContext() {
        return WindowManager.getInstance().createContext(new FileLanguageData(sourceFile),
                Project.findContaining(sourceFile), WindowManager.getInstance());
    }

    /** The name of the Java compiler environment of the project stored at {@code projectLocation}, or null. */
    public static String getCompilerEnvironment(File projectLocation) {
        Project project = Project.findByFile(projectLocation);
        return (project == null) ? null : project.getSettings().getLangStringAt(52, JAVA_LANGUAGE);
    }

    /**
     * Sets the Java compiler environment and the class path of the project
     * stored at {@code projectLocation}, and saves the project.
     */
    public static void setCompilerEnvironment(File projectLocation, String classPath, String jreName) {
        Project project = Project.findByFile(projectLocation);
        if (project == null) {
            return;
        }
        // setLangString takes the language first, the reverse order of getLangStringAt.
        project.getSettings().setLangString(JAVA_LANGUAGE, 52, jreName);
        project.getSettings().setStringValue(90, classPath);
        project.save();
    }

    /**
     * The place "run to cursor" runs to: the class of the active source
     * window's file and the caret's line (1-based); null when no source window
     * is active.
     */
    public static SettingsTarget createSettingsInfo(boolean unused) {
        BaseWindow active = BaseWindow.getActiveInstance();
        if (!(active instanceof ActionPanel)) {
            return null;
        }
        ActionPanel panel = (ActionPanel) active;
        // The caret row is 0-based; the target line is 1-based.
        return new SettingsTarget(panel.getFilePath(), panel.getCaretLine() + 1);
    }

    /** Compiles this window's file (after saving the changed windows when {@code save}). */
    public void compile(boolean save) {
        // canCloseAll(false) saves every changed window without asking, and stops the compile if a
        // save fails.
        if (save && !canCloseAll(false)) {
            return;
        }
        runCommand(COMPILE_COMMAND, ExecType.COMPILE, sourceFile.getAbsolutePath(), null, getWindowComponent(),
                Project.findContaining(sourceFile), null, null);
    }

    /** Shows {@code message} under {@code title}. */
    public static void showMessage(String title, String message, Component parent) {
        Dialogs.showMessage(parent, message, title);
    }

    /** Checks now for a newer version of the program. */
    public static void checkForUpdates() {
        LicenseManager.checkNow();
    }
}
