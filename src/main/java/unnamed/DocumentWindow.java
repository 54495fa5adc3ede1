/*
 * Runs one editor window around a DropTargetHost and keeps two static registries: every live
 * window, and windows keyed by the canonical file of their document. Windows are built by two
 * constructors, usually reached through openOrReuse or openWithOptions, which then read an XML
 * document through loadFile. Menu and toolbar actions reach the static handleAction through
 * listener objects, and handleAction dispatches on the command string. Saving runs through
 * promptSave, saveToFile and buildSettingsXml, which writes the same child elements that loadFile
 * reads back. setDocumentFile, setModified and updateTitle keep the file key, the dirty flag and
 * the titles in step, and close undoes the registrations made during construction.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocumentWindow extends BaseWindow {
    /**
     * Static source for creationOrder; it starts at 0 and each new instance takes the next value,
     * so a larger value means a window created later.
     */
    private static long instanceCounter = 0;

    /**
     * Every constructed window is added here and removed in close; the static queries copy it to
     * an array before iterating, so a dialog that closes a window during the loop cannot disturb
     * the iteration.
     */
    private static Set openWindows = new HashSet();
    /**
     * Shared path shortener that buildStateRecord uses to compress the document path written into
     * the state record.
     */
    private static PathAliasRegistry pathRegistry;
    /**
     * One status panel shared by all windows; updateStatusLabels copies the active window's own
     * labels into these three static labels.
     */
    private static GBLPanel statusPanel;
    private static JLabel staticInfoLabel;
    private static JLabel staticWarnLabel;
    private static JLabel staticStatusLabel;
    /**
     * Filter for the document extension, built once in the static block and installed on each of
     * the three file choosers.
     */
    private static FileFilter fileFilter;

    /**
     * Maps the canonical File of each window's document to that window; setDocumentFile adds and
     * removes the entry, so untitled windows never appear here and a second window registered
     * under the same key replaces the first.
     */
    static Map openDocuments;
    /**
     * Next number for an untitled window; it is static and rises on every untitled naming, so the
     * numbers are never reused while the program runs.
     */
    private static int untitledCounter;
    /**
     * Passed to editor.load as its size argument when a document is loaded.
     */
    private static final int MAX_SIZE = 100;

    /**
     * Single-bit option values, each a distinct power of two, so they can be combined with OR and
     * tested with AND.
     */
    public static final int FLAG_ALWAYS_ON_TOP = 1;
    public static final int FLAG_MINIMIZED = 2;
    public static final int FLAG_MAXIMIZED = 4;
    public static final int FLAG_OPTIONAL_TOOLS = 8;
    public static final int FLAG_SUBVIEWER_HIDDEN = 16;
    public static final int FLAG_WRAP = 32;
    public static final int FLAG_BIT6 = 0x40;


    /**
     * Holds the editor at its centre and, depending on the toolbar layout, the main toolbar; it is
     * also the parent for error dialogs raised while serialising.
     */
    private JPanel contentPanel;
    DropTargetHost editor;
    private String windowTitle;
    private JLabel primaryInfoLabel;
    private JLabel secondaryInfoLabel;
    private JLabel titleInfoLabel;
    /**
     * Main toolbar; it is built only for non-embedded windows, so code that touches it, such as
     * updateToolBarLayout, must allow for null.
     */
    private DockableToolBar toolBar;
    private ToggleButton minimizeToggle;
    private ToggleButton alwaysOnTopToggle;
    /**
     * The hide toggle sits in the menu toolbar; the show toggle is only listed in subviewerToggles
     * for the base class. Both share one action command, and setSubviewerVisible keeps them
     * selected together.
     */
    ToggleButton hideSubviewerToggle;
    ToggleButton showSubviewerToggle;
    private List subviewerToggles;

    /**
     * Compact bar holding the minimize and always-on-top toggles, the hide-subviewer toggle and
     * the three info labels; it is created for every window, embedded or not.
     */
    private JToolBar menuToolBar;
    private MaskedCheckBoxMenuItem alwaysOnTopItem;
    private MaskedCheckBoxMenuItem subviewerVisibleItem;
    MaskedCheckBoxMenuItem wrapItem;
    private MaskedCheckBoxMenuItem rulersItem;
    private MaskedCheckBoxMenuItem gridItem;
    /**
     * Menu whose items after recentFilesStartIndex are replaced by setRecentFiles; the index is
     * taken while the menu is built.
     */
    private ListSupport recentFilesMenu;

    /**
     * Components obtained from the tool manager for this window, handed back to it in close.
     */
    private List toolComponents;
    private List optionalToolComponents;
    private ListSupport pluginMenuA;
    private ListSupport pluginMenuB;
    private JToolBar.Separator toolBarSeparator;
    private JPanel toolBarSpacer;
    private int recentFilesStartIndex;

    /**
     * Choosers are created lazily and cached; each is dropped and rebuilt when its owner no longer
     * matches ownerWindow, and disposeChoosers clears all of them when the window docks, undocks
     * or refreshes.
     */
    FileChooserDialog openChooser;
    FileChooserDialog saveChooser;
    /**
     * Chooser candidate lists: initialFileList is set by openOrReuse, defaultRecentFiles is
     * refreshed by refreshAll, and chooserFiles records which list showSaveDialog used last so
     * that confirmFileChange can check a selection against it.
     */
    private List initialFileList;
    private List defaultRecentFiles;
    private List chooserFiles;

    FileChooserDialog saveAsChooser;
    private ToolbarButton browseDirButton;

    /**
     * Both listeners forward events to this window; commandListener serves most menu and toolbar
     * items, while menuListener serves the help items and the entries inserted by setRecentFiles.
     */
    private ActionListener commandListener = new ForwardingActionListener3(this);
    private ActionListener menuListener = new CommandListener5(this);

    /**
     * Registered with the recent-documents list in buildMenus; focusListener is subscribed to the
     * EventBus by the constructors and unsubscribed in close.
     */
    private EventSink themeListener = new ArrayForwarder(this);
    private EventSubscriber focusListener = new FocusTracker(this);

    /**
     * displayName is the absolute path, or an untitled label when documentFile is null;
     * documentKey is the canonical form used as the openDocuments key and is kept so that the same
     * key can be removed later.
     */
    String displayName;
    File documentFile;
    private File documentKey;
    private boolean modified;
    /**
     * True when the window was built with a slider source, index value or xpath; embedded windows
     * get no menus or main toolbar, count as saved and are skipped by canCloseAll.
     */
    private boolean embedded;
    /**
     * projectFile and sourceFile are set by openOrReuse and consulted by readRelatedText;
     * layoutSettings is read from the loaded document and written back by buildSettingsXml.
     */
    File projectFile;
    File sourceFile;
    String layoutSettings;

    /**
     * Taken from the static counter when the instance is created; getMostRecentSettings uses it to
     * find the newest window.
     */
    private long creationOrder = nextCreationOrder();

    private RenameDialog renameDialog;

    // message bytes (xor stored)
    private static String stringTable[] = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    static {
        // The static setup builds the chooser filter from the configured extension, creates the
        // document map and starts untitled numbering at 1.
        pathRegistry = PathAliasRegistry.getInstance();
        fileFilter = new ExtensionFileFilter(FileListUtil.getExtension(),
            decodeString(toXorChars("")) + FileListUtil.getExtension() + "");
        openDocuments = new HashMap();
        untitledCounter = 1;
    }

    public DocumentWindow(DataSource dataSrc,
                          SliderModel sliderDataSource, Value indexValue,
                          String xpath, String varName,
                          Scope dataScope, Document xmlData) {
        // Any of the slider source, index value or xpath makes the window a VIEWER; with all three
        // null it is a CANVAS. The same test later sets embedded.
        super(null, null, 1,
              sliderDataSource == null && indexValue == null
                   && xpath == null ? WindowFlag.CANVAS : WindowFlag.VIEWER,
              1, -1);


        // A separate frame starts always-on-top; the frame is null when the window opens docked.
        if (frame != null) {
            frame.setAlwaysOnTop(true);
        }

        // embedded must be set before createEditorHost and the DropTargetHost, which receive it,
        // and before the menu build below, which it gates.
        embedded = sliderDataSource != null || indexValue != null || xpath != null;
        UiController hostListener = createEditorHost();
        editor = new DropTargetHost(dataSrc, false, embedded, hostListener);
        getContentContainer().setLayout(new BorderLayout());

        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        // Passes null as the layout constraint when the table entry is empty, and the entry itself
        // otherwise.
        contentPanel.add(editor, stringTable[1].length() == 0 ? null : stringTable[1]);
        getContentContainer().add(contentPanel, stringTable[1].length() == 0 ? null : stringTable[1]);

        JComponent toolBar = buildMenuToolBar();
        // The menu toolbar is always built because the info labels it creates are used by
        // setStatusText, but it is added to the content only when the constraint entry is
        // non-empty.
        if (stringTable[0].length() > 0) getContentContainer().add(toolBar, stringTable[0]);

        // Embedded windows skip menus and the main toolbar, so toolBar, browseDirButton and the
        // menu items stay null for them.
        if (!embedded) {
            List menus = buildMenus();
            setMenus(menus);

            buildToolBar();
            updateToolBarLayout();
        }
        finishSetup();

        applyDefaultSize();
        // Data is pushed into the editor only after sizing, and only for embedded viewers; a plain
        // canvas starts empty.
        if (sliderDataSource != null || indexValue != null || xpath != null) {
            editor.setData(dataSrc, sliderDataSource, indexValue,
                     xpath, varName, dataScope, null, new Point(10, 30), xmlData);
        }

        // Registering, validating and subscribing come after the UI exists, so the static queries
        // never see a half-built window.
        openWindows.add(this);
        getWindowComponent().validate();
        EventBus.subscribe(focusListener);

        // Gives the window its untitled name or, when embedded, its fixed title; because embedded
        // returns early there, enableBrowse is never reached for a window without browseDirButton.
        setDocumentFile(null);
        if (shouldStartCompact())
            setCompact(true);
        showWindow();
    }

    /**
     * Restoring constructor driven by option bits: bit 0x40 keeps the frame from being put on top,
     * and a non-null xpath or varName restores a saved position instead of the default size.
     */
    public DocumentWindow(DataSource dataSrc, int windowType,
                          int options, String xpath, String varName, int extState,
                          int background, int openOptions) {
        // Here xpath and varName go to the base class as restore data, and the window is always a
        // non-embedded CANVAS.
        super(xpath, varName, windowType, WindowFlag.CANVAS, 1, openOptions);
        getWindowSettings().setBackgroundIndex(background);

        // When bit 0x40 is set in options, the new frame is left at its default stacking.
        if (frame != null && ((options & 0x40) == 0)) {
            frame.setAlwaysOnTop(true);
        }

        embedded = false;
        UiController host = createEditorHost();
        editor = new DropTargetHost(dataSrc, false, embedded, host);
        getContentContainer().setLayout(new BorderLayout());

        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(editor, stringTable[1].length() == 0 ? null : stringTable[1]);
        getContentContainer().add(contentPanel, stringTable[1].length() == 0 ? null : stringTable[1]);

        JComponent toolBar = buildMenuToolBar();
        if (stringTable[0].length() > 0) getContentContainer().add(toolBar, stringTable[0]);

        if (!embedded) {
            List menus = buildMenus();
            setMenus(menus);

            buildToolBar();
            updateToolBarLayout();
        }
        finishSetup();

        // Without both restore values the window takes the screen-relative default size; otherwise
        // restoreState applies the saved layout before the window is shown.
        if (xpath == null && varName == null) {
            applyDefaultSize();
            showWindow();
        } else {
            restoreState(xpath, varName);
            showRestored();
        }
        // A non-zero extended state, such as a maximized state, is applied after the window is
        // shown, and only to a separate frame.
        if (frame != null && extState != 0)
            frame.setExtendedState(extState);

        openWindows.add(this);
        getWindowComponent().validate();
        EventBus.subscribe(focusListener);

        setDocumentFile(null);
    }

    /**
     * Post-increment returns the current counter, so the first window gets 0.
     */
    private static long nextCreationOrder() {
        return instanceCounter++;
    }

    /**
     * Builds the shared status panel and its three hidden labels, then registers the panel with
     * the EventBus. Each call replaces the static panel and labels with new ones.
     */
    private static void initStaticLabels() {
        statusPanel = new GBLPanel();
        EventBus.registerPanel(statusPanel);

        staticInfoLabel = new BlendedColorLabel(" ", Color.BLUE, Color.GREEN);
        staticInfoLabel.setBorder(null);
        staticInfoLabel.setVisible(false);

        // The warning label's text is fixed here; updateStatusLabels copies only its visibility.
        staticWarnLabel = new BlendedColorLabel(stringTable[47], Color.BLUE, Color.GREEN);
        staticWarnLabel.setBorder(null);
        staticWarnLabel.setVisible(false);

        staticStatusLabel = new StatusLabel(" ");
        staticStatusLabel.setBorder(null);
        staticStatusLabel.setVisible(false);

        // The integers are placement codes passed to GBLPanel.add; finish is called after all
        // three labels are added.
        statusPanel.add(staticInfoLabel, 1176);
        statusPanel.add(staticWarnLabel, 1048);
        statusPanel.add(staticStatusLabel, 1304);

        statusPanel.finish();
    }

    /**
     * Returns the window already showing the file, or a new one that has loaded it. An existing
     * window is restored, raised and given the new project and source, and sourceFile is
     * overwritten even when the argument is null. Returns null when loading fails.
     */
    public static DocumentWindow openOrReuse(DataSource dataSource, File file, boolean create,
            Component parent, List recentFiles, Project project, File sourceFile) {
        // The lookup uses the canonical file, so different spellings of the same path find the
        // same window.
        DocumentWindow win = (DocumentWindow)openDocuments.get(FileUtil.canonicalFileOf(file));
        if (win != null) {
            win.setMinimized(false);
            win.bringToFront();

            if (project != null)
                win.projectFile = project.getFile();
            win.sourceFile = sourceFile;
            return win;
        }

        win = new DocumentWindow(dataSource, null, null, null, null, null, null);

        // With create set, a file that does not exist is only assigned as the document, not read;
        // saving later creates it.
        if (create && !file.exists()) {
            win.setDocumentFile(file);
        } else if (!win.loadFile(file, parent)) {
            win.discardLoad();
            return null;
        }
        win.showWindow();

        // An empty list is ignored, so showSaveDialog falls back to the project documents or
        // defaultRecentFiles.
        if (recentFiles != null && recentFiles.size() > 0)
            win.initialFileList = recentFiles;
        if (project != null)
            win.projectFile = project.getFile();
        win.sourceFile = sourceFile;
        win.setOpen(true);
        return win;
    }

    /**
     * Creates and opens a window from stored option bits: bit 4 picks window type 1, bit 8 makes
     * it compact, bit 1 minimizes it and bit 2 maximizes it. A missing file becomes the document
     * without being read; a read failure returns null.
     */
    public static DocumentWindow openWithOptions(DataSource dataSource, File file, Component parent,
            int options, String xpath, String varName, int extState, int background, int openOptions) {
        int windowType = (options & 4) != 0 ? 1 : 0;

        DocumentWindow win = new DocumentWindow(dataSource, windowType, options, xpath, varName,
                                                extState, background, openOptions);

        if ((options & 8) != 0)
            win.setCompact(true);
        if ((options & 1) != 0)
            win.setMinimized(true);
        if ((options & 2) != 0)
            win.maximizeWindow();

        // The window is registered open before the file is read, so WindowManager already knows it
        // if loading shows a dialog.
        win.setOpen(true);

        if (!file.exists()) {
            win.setDocumentFile(file);
        } else if (!win.loadFile(file, parent)) {
            win.discardLoad();
            return null;
        }

        return win;
    }

    /**
     * Gives every window's editor the new data source and, when it is non-null, recomputes each
     * window's default chooser list from the current project and filter.
     */
    public static void refreshAll(DataSource dataSource) {
        DocumentWindow[] wins = (DocumentWindow[])openWindows.toArray(new DocumentWindow[0]);

        for (int i = 0; i < wins.length; i++) {
            wins[i].editor.setDataSource(dataSource);

            if (dataSource != null) {
                wins[i].defaultRecentFiles =
                    FileListUtil.listDocuments(WindowManager.getInstance().getCurrentProject(),
                        WindowManager.getInstance().getProjectFilter());
            }
        }
    }

    /**
     * Saves windows that have a file and reports whether all of them could be saved. Embedded
     * windows are skipped, and so are unmodified ones when onlyModified is set. Untitled windows
     * cannot be saved here; they count as failures and trigger a single error dialog after the
     * loop. Example: one untitled, one saved successfully and one failing to write gives one
     * dialog and a false result.
     */
    public static boolean canCloseAll(boolean onlyModified, Component parent) {
        DocumentWindow[] list = (DocumentWindow[])openWindows.toArray(new DocumentWindow[0]);

        boolean hadUnsaved = false;
        boolean hadNewFiles = false;

        for (int i = 0; i < list.length; i++) {
            if (list[i].embedded || (onlyModified && !list[i].modified))
                continue;
            boolean newFile = (list[i].documentFile == null);

            if (newFile) {
                hadUnsaved = true;
                hadNewFiles = true;
            } else {
                // |= keeps an earlier failure once any save has returned false.
                hadUnsaved |= !list[i].saveToFile();
            }
        }

        if (hadNewFiles)
            Dialogs.showError(parent, stringTable[95]);
        return !hadUnsaved;
    }

    /**
     * True only while some window holds the file as its document; untitled windows are never
     * found.
     */
    public static boolean isOpen(File file) {
        return openDocuments.containsKey(FileUtil.canonicalFileOf(file));
    }

    /**
     * Embedded windows and unmodified ones count as saved; one unsaved window makes the result
     * false.
     */
    public static boolean allSaved() {
        DocumentWindow[] list = (DocumentWindow[])openWindows.toArray(new DocumentWindow[0]);
        for (int i = 0; i < list.length; i++) {
            if (!list[i].isSaved())
                return false;
        }
        return true;
    }

    /**
     * Returns the first non-embedded window with a separate frame that currently has focus, or
     * null if none does. HashSet order is unspecified, but at most one frame normally holds focus.
     */
    public static JFrame getFocusedFrame() {
        Set openSet = openWindows;
        for (Iterator i = openSet.iterator(); i.hasNext(); ) {
            DocumentWindow w = (DocumentWindow)i.next();
            if (!w.embedded && w.frame != null) {
                if (w.frame.isFocused())
                    return w.frame;
            }
        }
        return null;
    }

    /**
     * Picks the layoutSettings of the non-embedded window with the largest creationOrder; starting
     * at -1 lets the window numbered 0 qualify. Returns null when there is no such window, or when
     * the newest one has no settings.
     */
    public static String getMostRecentSettings() {
        long maxCreationOrder = -1;
        String result = null;

        DocumentWindow[] list = (DocumentWindow[])openWindows.toArray(new DocumentWindow[0]);
        for (int i = 0; i < list.length; i++) {
            if (!list[i].embedded && list[i].creationOrder > maxCreationOrder) {
                result = list[i].layoutSettings;
                maxCreationOrder = list[i].creationOrder;
            }
        }
        return result;
    }

    private UiController createEditorHost() {
        return new DocumentInfoProvider(this);
    }

    /**
     * Builds the compact bar. menuToolBar must exist before updateToolBarVisibility runs, and
     * alwaysOnTopItem is still null here because menus are built afterwards, which is why
     * syncAlwaysOnTop checks it.
     */
    private JComponent buildMenuToolBar() {
        primaryInfoLabel = new BlendedColorLabel(" ", Color.BLUE, Color.GREEN);
        // Background colour set on the primary label; the two colours given to the constructor
        // belong to BlendedColorLabel.
        primaryInfoLabel.setBackground(Color.RED);
        primaryInfoLabel.setBorder(null);
        primaryInfoLabel.setVisible(false);

        secondaryInfoLabel = new BlendedColorLabel(stringTable[47], Color.BLUE, Color.GREEN);
        secondaryInfoLabel.setBorder(null);
        secondaryInfoLabel.setVisible(false);

        menuToolBar = new JToolBar();
        menuToolBar.setMargin(new Insets(0, 0, 0, 0));
        updateToolBarVisibility();

        minimizeToggle = ButtonFactory.createDialogToggle(primaryInfoLabel);
        // Without docking support, the minimize toggle is disabled and hidden but still wired to
        // commandListener.
        if (!isDockingEnabled())
            AwtSwingUtils.setEnabledAndVisible(minimizeToggle, false);
        minimizeToggle.addActionListener(commandListener);

        alwaysOnTopToggle = ButtonFactory.createTopmostToggle(primaryInfoLabel);
        syncAlwaysOnTop();
        alwaysOnTopToggle.addActionListener(commandListener);

        titleInfoLabel = new StatusLabel(" ");
        titleInfoLabel.setBorder(null);
        titleInfoLabel.setVisible(false);

        menuToolBar.add(minimizeToggle);
        menuToolBar.add(alwaysOnTopToggle);

        // Both subviewer toggles get the same icons, texts and action command; handleAction reads
        // the selection of whichever one fired.
        hideSubviewerToggle = new HideSubviewerToggle(this, IconFactory.forKind(IconKind.HIDE_SUBVIEWER,
                10, 0), IconFactory.forKind(IconKind.SHOW_SUBVIEWER, 10, 0),
                    stringTable[46],
                    stringTable[48], primaryInfoLabel);
        hideSubviewerToggle.setToolTipText("");
        hideSubviewerToggle.setActionCommand(stringTable[38]);
        hideSubviewerToggle.addActionListener(commandListener);
        menuToolBar.add(hideSubviewerToggle);

        showSubviewerToggle = new ShowSubviewerToggle(this, IconFactory.forKind(IconKind.HIDE_SUBVIEWER,
                10, 0), IconFactory.forKind(IconKind.SHOW_SUBVIEWER, 10, 0),
                    stringTable[46],
                    stringTable[48], primaryInfoLabel);
        showSubviewerToggle.setToolTipText("");
        showSubviewerToggle.setActionCommand(stringTable[38]);
        showSubviewerToggle.addActionListener(commandListener);

        // Only the show toggle goes in this list, which getSubviewerToggles returns; it is never
        // added to menuToolBar.
        subviewerToggles = new ArrayList();
        subviewerToggles.add(showSubviewerToggle);

        // Single-space labels act as fixed gaps between the toggles and the three info labels.
        menuToolBar.add(new JLabel(" "));
        menuToolBar.add(primaryInfoLabel);
        menuToolBar.add(new JLabel(" "));
        menuToolBar.add(secondaryInfoLabel);
        menuToolBar.add(new JLabel(" "));
        menuToolBar.add(titleInfoLabel);

        return menuToolBar;
    }

    /**
     * Parses the file, lets the user switch to a window that already shows it, asks about the
     * current unsaved contents, loads the XML into the editor and applies the saved window sizes.
     * Returns false on a parse or XML error, or when the user keeps the existing window or cancels
     * the save prompt. On success the window takes the file and is marked unmodified.
     */
    public boolean loadFile(File file, Component parent) {
        String[] errors = new String[1];
        Node root = XmlUtil.parseFile(file, errors);
        // A null root means the parse failed, and the parser leaves its message in errors[0] for
        // the dialog.
        if (root == null) {
            Dialogs.showError(parent, stringTable[9]
                        + file.getAbsolutePath() + stringTable[5] + errors[0]);
            return false;
        }

        String displayName = file.getAbsolutePath();
        File targetKey = file;

        DocumentWindow existingDoc =
            (DocumentWindow)openDocuments.get(FileUtil.canonicalFileOf(file));
        // Another window already has this canonical file. The message differs according to whether
        // that window's stored path is exactly the same as this absolute path.
        if (existingDoc != null) {
            String msgTemplate;
            if (existingDoc.displayName.equals(displayName)) {
                msgTemplate = stringTable[10]
                            + file + stringTable[12]
                            + stringTable[2];
            } else {
                msgTemplate = stringTable[10]
                            + displayName + stringTable[15]
                            + stringTable[13]
                            + existingDoc.displayName + stringTable[3]
                            + stringTable[2];
            }
            boolean useExisting = Dialogs.confirm(parent, msgTemplate, stringTable[14]);
            if (useExisting) {
                existingDoc.activateWindow();
                return false;
            }
            // Choosing to load anyway makes this window untitled, so the two windows never share
            // one openDocuments key.
            targetKey = null;
        }

        // Asked after the duplicate check and before the editor is replaced, so declining leaves
        // the current contents untouched.
        if (!promptSave(false))
            return false;

        try {
            editor.load(root, MAX_SIZE);

            Element docElement =
                XmlUtil.requireRootElement((Document)root, stringTable[7]);

            Dimension minSize = getWindowComponent().getMinimumSize();
            Dimension eastSize = null;
            Dimension textSize = null;
            Dimension docSize = null;

            // Each stored size is clamped into [minimum, available]: width = max(min(w, max),
            // min). Example: 5000 on a 1920-wide desktop with a 300 minimum gives 1920, and 0
            // gives 300.
            Element eastElement =
                XmlUtil.getSingleChild(docElement, stringTable[11], false);
            if (eastElement != null) {
                int width = XmlUtil.getChildIntegerOrZero(eastElement, "");
                int height = XmlUtil.getChildIntegerOrZero(eastElement, "");

                Dimension maxSize = getDesktopComponent().getSize();
                width = Math.max(Math.min(width, maxSize.width), minSize.width);
                height = Math.max(Math.min(height, maxSize.height), minSize.height);
                eastSize = new Dimension(width, height);
                setInternalSize(width, height);
            }

            // Same clamping as above, against the frame bounds component, for the separate frame
            // size.
            Element subviewerElement =
                XmlUtil.getSingleChild(docElement, stringTable[6], false);
            if (subviewerElement != null) {
                int width = XmlUtil.getChildIntegerOrZero(subviewerElement, "");
                int height = XmlUtil.getChildIntegerOrZero(subviewerElement, "");

                Dimension maxSize = getFrameBoundsComponent().getSize();
                width = Math.max(Math.min(width, maxSize.width), minSize.width);
                height = Math.max(Math.min(height, maxSize.height), minSize.height);
                textSize = new Dimension(width, height);
                setFrameSize(width, height);
            }


            // The overall size is clamped against the screen; it is used only when neither
            // mode-specific size fits the current mode.
            docSize = XmlUtil.getChildDimension(docElement, stringTable[8], false);
            if (docSize != null) {
                Dimension maxSize = getScreenComponent().getSize();
                docSize.width = Math.min(docSize.width, maxSize.width);
                docSize.width = Math.max(docSize.width, minSize.width);
                docSize.height = Math.min(docSize.height, maxSize.height);
                docSize.height = Math.max(docSize.height, minSize.height);
            }

            // Precedence: the frame size if this window has a frame, else the internal size if it
            // is docked, else the overall size for whichever container exists.
            if (frame != null && textSize != null) {
                frame.setSavedSize(textSize.width, textSize.height);
            } else if (internalFrame != null && eastSize != null) {
                internalFrame.setNormalSize(eastSize.width, eastSize.height);
            } else if (docSize != null) {
                if (frame != null)
                    frame.setSavedSize(docSize.width, docSize.height);
                else
                    internalFrame.setNormalSize(docSize.width, docSize.height);
            }

            // Stays null when the element is absent; buildSettingsXml writes it back under the
            // same name.
            layoutSettings = XmlUtil.getChildTextOrDefault(docElement,
                stringTable[4], false, null);

        } catch (XmlException e) {
            Dialogs.showError(parent, stringTable[9]
                + file.getAbsolutePath() + stringTable[5] + e.getMessage());
            return false;
        }

        // targetKey is null only after the duplicate-file choice, leaving this window untitled.
        setDocumentFile(targetKey);
        setModified(false);

        return true;
    }

    private void discardLoad() {
    }

    /**
     * When opening, registers the window with WindowManager under the current title and settings;
     * when closing, unregisters it.
     */
    @Override
    public void setOpen(boolean registerResources) {
        super.setOpen(registerResources);
        if (registerResources)
            WindowManager.getInstance().registerWindow(windowTitle, this, getWindowSettings());
        else
            WindowManager.getInstance().unregisterWindow(this, getWindowSettings());
    }

    /**
     * Returns true when the caller may drop the current contents. Embedded or unmodified windows
     * pass at once. An untitled window, or any call with askPersisted false, only offers discard
     * or cancel; otherwise the user may also save, and the result follows saveToFile. SAVE is
     * reachable only when documentFile is set, which saveToFile needs.
     */
    public boolean promptSave(boolean askPersisted) {
        if (!embedded && modified) {
            SaveChoice result;
            if (documentFile == null || !askPersisted) {
                boolean discard = Dialogs.confirmMessage(ownerWindow, stringTable[99]);
                result = discard ? SaveChoice.DISCARD : SaveChoice.CANCEL;
            } else {
                result = Dialogs.askSave(ownerWindow, stringTable[99],
                    stringTable[98]);
            }

            if (result == SaveChoice.SAVE)
                return saveToFile();
            else if (result == SaveChoice.DISCARD)
                return true;
            else
                return false;
        }
        return true;
    }

    public boolean isSaved() {
        return embedded || !modified;
    }

    @Override
    public String getWindowTitle() {
        return windowTitle;
    }

    /**
     * Closes after an optional save prompt; declining it leaves the window open. The teardown
     * undoes the setup in turn: WindowManager registration, choosers, the EventBus subscription,
     * components from the tool manager, the editor, and both static registries, before
     * finishClose.
     */
    @Override
    public void close(boolean checkSaved) {
        if (checkSaved && !promptSave(true))
            return;

        // Focus is moved off the window before it is unregistered and torn down.
        getWindowComponent().transferFocus();
        WindowManager.getInstance().unregisterWindow(this, getWindowSettings());
        super.beginClose();
        disposeChoosers();
        EventBus.unsubscribe(focusListener);

        if (toolComponents != null) {
            WindowManager.getInstance().getToolManager().releaseComponents(toolComponents);
        }
        if (optionalToolComponents != null) {
            WindowManager.getInstance().getToolManager().releaseComponents(optionalToolComponents);
        }
        if (toolBarSpacer != null) {
            WindowManager.getInstance().getToolManager().releaseSpacer(toolBarSpacer);
        }
        if (pluginMenuA != null) {
            WindowManager.getInstance().getToolManager().releasePluginMenu(pluginMenuA);
        }
        if (pluginMenuB != null) {
            WindowManager.getInstance().getToolManager().releaseExtensionMenu(pluginMenuB);
        }
        editor.release();

        openWindows.remove(this);
        if (documentKey != null)
            openDocuments.remove(documentKey);
        super.finishClose();
        WindowManager.getInstance().getToolManager().refresh();
    }

    /**
     * Screen-relative default size: embedded windows take a third of the width and half the
     * height, others half of each, both raised to the minimum size. Example: on 1920x1080,
     * embedded gives 640x540 and standalone gives 960x540.
     */
    @Override
    protected void applyDefaultSize() {
        Dimension wndSize = getScreenComponent().getSize();
        int wndW;
        int wndH;
        if (embedded) {
            wndW = wndSize.width * 1 / 3;
            wndH = wndSize.height * 1 / 2;
        } else {
            wndW = wndSize.width * 1 / 2;
            wndH = wndSize.height * 1 / 2;
        }

        Dimension minSize = getWindowComponent().getMinimumSize();
        wndW = Math.max(wndW, minSize.width);
        wndH = Math.max(wndH, minSize.height);

        getWindowComponent().setSize(wndW, wndH);
    }

    @Override
    protected void closeAfterConfirm() {
        close(true);
    }

    @Override
    public void updateToolBarVisibility() {
        menuToolBar.setVisible(isMenuToolBarShown());
    }

    /**
     * Rebuilds the shared labels on every call, so the returned panel is a new one each time.
     */
    @Override
    protected JComponent getStatusPanel() {
        initStaticLabels();
        return statusPanel;
    }

    /**
     * usageInfo drives the title label and statusText the primary label; null hides the label. The
     * secondary label shows only with a non-null statusText and modal set. The shared status panel
     * is updated only when this window is active.
     */
    final void setStatusText(String usageInfo, String statusText, boolean modal) {
        if (usageInfo == null) {
            titleInfoLabel.setVisible(false);
        } else {
            titleInfoLabel.setText(usageInfo);
            titleInfoLabel.setVisible(true);
        }

        if (statusText == null) {
            primaryInfoLabel.setVisible(false);
            secondaryInfoLabel.setVisible(false);
        } else {
            primaryInfoLabel.setText(statusText);
            primaryInfoLabel.setVisible(true);
            secondaryInfoLabel.setVisible(modal);
        }
        primaryInfoLabel.getParent().validate();

        if (getActiveWindow() == this)
            updateStatusLabels();
    }

    // copies this window's labels into the shared status panel
    public void updateStatusLabels() {
        if (statusPanel == null)
            initStaticLabels();
        staticStatusLabel.setVisible(titleInfoLabel.isVisible());
        staticStatusLabel.setText(titleInfoLabel.getText());
        staticInfoLabel.setVisible(primaryInfoLabel.isVisible());
        staticInfoLabel.setText(primaryInfoLabel.getText());
        staticWarnLabel.setVisible(secondaryInfoLabel.isVisible());
        staticInfoLabel.getParent().validate();
    }

    /**
     * Activation moves this window's status texts into the shared panel.
     */
    @Override
    protected void activated() {
        super.activated();
        updateStatusLabels();
    }

    /**
     * The minimize toggle is enabled and shown together with the tools.
     */
    @Override
    public void setToolsVisible(boolean visible) {
        super.setToolsVisible(visible);
        AwtSwingUtils.setEnabledAndVisible(minimizeToggle, visible);
    }

    /**
     * Does nothing when already docked. Choosers are disposed because their owner window changes,
     * and the always-on-top controls are hidden because a docked window has no frame to raise.
     */
    @Override
    public void dock() {
        if (internalFrame != null)
            return;

        disposeChoosers();
        if (alwaysOnTopToggle != null)
            alwaysOnTopToggle.setVisible(false);
        if (alwaysOnTopItem != null)
            AwtSwingUtils.setEnabledAndVisible(alwaysOnTopItem, false);
        if (minimizeToggle != null)
            minimizeToggle.setSelected(true);

        super.dock();
        editor.refreshLayout();
    }

    /**
     * Does nothing when a frame already exists. After super.undock creates the frame, it is put on
     * top and the toggle and menu item are synced to match.
     */
    @Override
    public void undock() {
        if (frame != null)
            return;

        disposeChoosers();
        if (alwaysOnTopToggle != null)
            alwaysOnTopToggle.setVisible(true);
        if (alwaysOnTopItem != null)
            AwtSwingUtils.setEnabledAndVisible(alwaysOnTopItem, true);

        super.undock();
        frame.setAlwaysOnTop(true);
        syncAlwaysOnTop();

        if (minimizeToggle != null)
            minimizeToggle.setSelected(false);
        getContentContainer().revalidate();
        editor.refreshLayout();
    }

    /**
     * Choosers are dropped before the base refresh so that they are rebuilt against the refreshed
     * owner.
     */
    @Override
    protected void refreshWindow() {
        disposeChoosers();
        super.refreshWindow();
    }

    /**
     * Copies the frame's always-on-top state to the toggle and the menu item, changing each only
     * when it differs; without a frame nothing changes.
     */
    private void syncAlwaysOnTop() {
        if (frame == null) {
            return;
        }

        boolean alwaysOnTop = frame.isAlwaysOnTop();
        if (alwaysOnTopToggle != null
                && alwaysOnTopToggle.isSelected() != alwaysOnTop) {
            alwaysOnTopToggle.setSelected(alwaysOnTop);
        }
        if (alwaysOnTopItem != null
                && alwaysOnTopItem.isSelected() != alwaysOnTop) {
            alwaysOnTopItem.setSelected(alwaysOnTop);
        }
    }

    /**
     * Builds the File, Edit, View, plugin and help menus for a non-embedded window, stores the
     * items that handleAction and syncAlwaysOnTop read later, and loads the current recent
     * documents. The integer first arguments are masks handed to the menu classes.
     */
    private List buildMenus() {
        List menus = new ArrayList();

        ListSupport recentMenu = new ListSupport(
            1, stringTable[68], 'o', null, false,
                WindowManager.getRecentFileItems(), commandListener);

        ListSupport fileMenu = new ListSupport(
            65535, stringTable[88], 'F', null, false,
            new Object[] {
            new HiddenMenu(stringTable[60], 'w'),
            new MaskedMenuItem(65535, stringTable[75]),
            new MaskedMenuItem(65535, stringTable[22]),
            new MaskedMenuItem(3, stringTable[19], 'p', null, 0, 0, null),
            new MaskedMenuItem(1, stringTable[51], 'y', null, 0, 0, null),
            new MaskedMenuItem(65535, stringTable[28],
                'l', null, KeyEvent.VK_W, AwtSwingUtils.menuShortcutMask, null),
            recentMenu, null, // separator
            new MaskedMenuItem(65535, stringTable[16], '\0', null,
                KeyEvent.VK_S, AwtSwingUtils.menuShortcutMask, null),
            new MaskedMenuItem(stringTable[27]),
            new MaskedMenuItem(65535, stringTable[33], '\0', null,
                KeyEvent.VK_S, AwtSwingUtils.menuShortcutMask | InputEvent.SHIFT_MASK, null),
            new MaskedMenuItem(1, stringTable[67]),

            new MenuSeparator(1),

            new HiddenMenu(stringTable[76]),
            new HiddenMenu(stringTable[57]),
            null,
            sharedMenuItems[0],
            stringTable[65],
            new MaskedMenuItem(1, stringTable[52],
                'x', null, KeyEvent.VK_Q, AwtSwingUtils.menuShortcutMask, null),
            },
            commandListener);
        // commandListener is detached from sharedMenuItems[0] right after the menu is built, so
        // this window's handler does not receive that item's actions.
        sharedMenuItems[0].removeActionListener(commandListener);

        menus.add(fileMenu);

        ListSupport editMenu = new ListSupport(
             65535, stringTable[80], 'E', null, false,
             new Object[] {
                 new MaskedMenuItem(65535, stringTable[37]),
                 new MaskedMenuItem(65535, stringTable[44]),
                 new MaskedMenuItem(65535, stringTable[24]),
                 new MaskedMenuItem(65535, stringTable[36]),
                 new MaskedMenuItem(1, stringTable[85]) },
                commandListener);

        menus.add(editMenu);

        // The always-on-top item starts from the frame state and is hidden when the window is
        // docked.
        boolean alwaysOnTop = frame == null ? false : frame.isAlwaysOnTop();

        alwaysOnTopItem = new MaskedCheckBoxMenuItem(
            stringTable[56], 'w', alwaysOnTop);
        AwtSwingUtils.setEnabledAndVisible(alwaysOnTopItem, frame != null);

        // The rulers, grid and wrap items start from the editor's current state, so their first
        // toggle is a real change.
        rulersItem = new MaskedCheckBoxMenuItem(stringTable[35], editor.isRulersShown());
        gridItem = new MaskedCheckBoxMenuItem(stringTable[31], editor.isGridShown());

        ListSupport zoomMenu = new ListSupport(
            65535, stringTable[81], '\0', null, false,
            new Object[] {
                rulersItem,
                gridItem,
                stringTable[39],
                },
            commandListener);

        ListSupport pluginViewsMenu = new ListSupport(
            65535, stringTable[74], '\0', null, false,
            new Object[] {
                new MaskedMenuItem(stringTable[34]),
                new MaskedMenuItem(stringTable[29]),
            },
            commandListener);


        subviewerVisibleItem = new MaskedCheckBoxMenuItem(stringTable[30], false);
        wrapItem = new MaskedCheckBoxMenuItem(stringTable[23], editor.isWrapped());

        String minimizeAcc = OsDetector.isMac() ? stringTable[69] : "";

        ListSupport viewMenu = new ListSupport(
            65535, stringTable[87], 'V', null, false,
            new Object[] {
                new MaskedCheckBoxMenuItem(stringTable[32], true),
                subviewerVisibleItem,
                wrapItem,
                zoomMenu,
                pluginViewsMenu,
                new MenuSeparator(1),
                new HiddenMenu(stringTable[72]),
                new HiddenMenu(stringTable[58]),
                new HiddenMenu(stringTable[66]),
                new HiddenMenu(stringTable[59]),
                new HiddenMenu(stringTable[70]),
                new HiddenMenu(stringTable[61]),
                alwaysOnTopItem,
            },
            commandListener);

        menus.add(viewMenu);

        // Plugin menus come from the tool manager and are handed back to it in close.
        pluginMenuA = WindowManager.getInstance().getToolManager().createPluginMenu(new PluginMenuAListener(this));
        menus.add(pluginMenuA);

        pluginMenuB = WindowManager.getInstance().getToolManager().createExtensionMenu(new PluginMenuBListener(this));
        menus.add(pluginMenuB);

        menus.add(new HiddenMenu(stringTable[79]));
        menus.add(new HiddenMenu(stringTable[84]));
        menus.add(new HiddenMenu(stringTable[64]));
        menus.add(new HiddenMenu(stringTable[54]));

        recentFilesMenu = new ListSupport(65535,
            stringTable[55], 'H', null, false,
            new Object[] {
            new MaskedMenuItem(65535, stringTable[82],
                '\0', null, KeyEvent.VK_F1, 0, stringTable[73]),
            new MaskedMenuItem(stringTable[77], stringTable[71]),
            new MaskedMenuItem(stringTable[86], stringTable[63]),
            new MaskedMenuItem(stringTable[53], stringTable[73])
        },  menuListener);

        menus.add(recentFilesMenu);

        recentFilesMenu.addItem(stringTable[62], commandListener);
        recentFilesMenu.addItem(stringTable[78], commandListener);
        // The index is taken before the last item is added, so entries inserted by setRecentFiles
        // always sit just before that final item.
        recentFilesStartIndex = recentFilesMenu.getMenuComponentCount();
        recentFilesMenu.addItem(stringTable[83], commandListener);

        setRecentFiles(WindowManager.getInstance().getRecentDocuments().getEntries());

        // After this the recent-documents list can notify this window through themeListener.
        WindowManager.getInstance().getRecentDocuments().addListener(themeListener);

        return menus;
    }

    /**
     * Replaces the entries between recentFilesStartIndex and the final item with one item per
     * pair, built from the pair's two strings and wired to menuListener.
     */
    public void setRecentFiles(StringPair[] recentPairs) {
        int count = recentFilesMenu.getMenuComponentCount();

        // remove the previous entries, keeping the last item
        for (int i = recentFilesStartIndex; i < count - 1; ++i)
            recentFilesMenu.remove(recentFilesStartIndex);

        // Example: start index 6 and count 9 removes two entries at index 6, the final item moves
        // down to 6, and n new items go in at indices 6 to 5+n ahead of it.
        for (int i = 0; i < recentPairs.length; ++i) {
            JMenuItem newItem = new MaskedMenuItem(recentPairs[i].getFirst(),
                                               recentPairs[i].getSecond());
            newItem.addActionListener(menuListener);
            recentFilesMenu.insert(newItem, recentFilesStartIndex + i);
        }
    }

    /**
     * Reuses the cached open chooser unless its owner differs from ownerWindow, as after docking;
     * its start directory is set only when it is created.
     */
    private void showOpenDialog() {
        if (openChooser != null && (openChooser.getDialog().getOwner() != ownerWindow)) {
            openChooser.getDialog().dispose();
            openChooser = null;
        }

        if (openChooser == null) {
            openChooser = new FileChooserDialog(DialogMode.OPEN, ownerWindow, stringTable[50],
                    EnumSet.noneOf(ChooserOption.class));

            openChooser.addChoosableFileFilter(fileFilter);
            openChooser.initialize();
            openChooser.setFileFilter(fileFilter);
            openChooser.setCurrentDirectory(getDefaultDirectory());

            openChooser.addActionListener(new ApproveFileAction(this));
        }

        openChooser.setWindowVisible(true);
    }

    /**
     * Reuses or rebuilds the save chooser in the same way, then picks the start directory and file
     * on each call: the first entry of the candidate list, else the document's folder, else the
     * default folder with a new file name.
     */
    private void showSaveDialog() {
        if (saveChooser != null && (saveChooser.getDialog().getOwner() != ownerWindow)) {
            saveChooser.getDialog().dispose();
            saveChooser = null;
        }

        if (saveChooser == null) {
            saveChooser = new FileChooserDialog(DialogMode.SAVE, ownerWindow, stringTable[50],
                EnumSet.noneOf(ChooserOption.class));

            saveChooser.addChoosableFileFilter(fileFilter);
            saveChooser.initialize();
            saveChooser.setFileFilter(fileFilter);

            saveChooser.addActionListener(new FileChooseListener(this));
        }

        File selectedDir = null;

        // Priority: the list from openOrReuse, then project documents when a data source exists,
        // then defaultRecentFiles. The list chosen is kept in chooserFiles for confirmFileChange.
        if (initialFileList != null)
            chooserFiles = initialFileList;
        else if (editor.getDataSource() != null)
            chooserFiles = FileListUtil.listDocuments(WindowManager.getInstance().getCurrentProject(),
                WindowManager.getInstance().getProjectFilter());
        else
            chooserFiles = defaultRecentFiles;

        if (chooserFiles != null && chooserFiles.size() > 0) {
            RecentFile file = (RecentFile)chooserFiles.get(0);
            selectedDir = file.getDirectory();
            saveChooser.setCurrentDirectory(selectedDir);
            saveChooser.setSelectedFile(FileListUtil.fileFor(file));
        } else if (documentFile != null) {
            selectedDir = documentFile.getParentFile();
            if (selectedDir != null) {
                saveChooser.setCurrentDirectory(selectedDir);
            }
        } else {
            selectedDir = DefaultDirectory.get();
            saveChooser.setCurrentDirectory(selectedDir);
            String defaultName = FileListUtil.getDefaultBaseName();
            File file = new File(selectedDir, defaultName + FileListUtil.getExtension());
            // The counter starts at 2 and rises until no file of that name exists: if the plain
            // name and the one with 2 both exist, 3 is used.
            for (int i = 2; file.exists(); ++i)
                file = new File(selectedDir, defaultName + "" + i + FileListUtil.getExtension());

            saveChooser.setSelectedFile(file);
        }

        saveChooser.setWindowVisible(true);
    }

    /**
     * Returns true when the selection may be used. It returns false only when the candidate list
     * is non-empty, the selected file is not in it, and the user confirms the dialog; a null or
     * empty list always allows the selection.
     */
    boolean confirmFileChange(File selectedFile, Component parent) {
        if (chooserFiles != null && chooserFiles.size() != 0
                && !FileListUtil.containsFile(chooserFiles, selectedFile)) {
            String fileType = editor.getDataSource() == null ?
                stringTable[106] : stringTable[102];
            String message = stringTable[105] + fileType + stringTable[101]
                + stringTable[104] + FileListUtil.describe(chooserFiles) + "";
            return !Dialogs.confirm(parent, message, stringTable[103]);
        }

        return true;
    }

    /**
     * The directory is chosen only when the chooser is created, but the title is rebuilt on every
     * call from the current displayName.
     */
    private void showSaveAsDialog() {
        if (saveAsChooser != null && (saveAsChooser.getDialog().getOwner() != ownerWindow)) {
            saveAsChooser.getDialog().dispose();
            saveAsChooser = null;
        }

        if (saveAsChooser == null) {
            saveAsChooser = new FileChooserDialog(DialogMode.SAVE, ownerWindow, stringTable[50],
                EnumSet.noneOf(ChooserOption.class));

            saveAsChooser.addChoosableFileFilter(fileFilter);
            saveAsChooser.initialize();
            saveAsChooser.setFileFilter(fileFilter);

            File selectedDir = null;
            if (documentFile != null) {
                selectedDir = documentFile.getParentFile();
                if (selectedDir != null)
                    saveAsChooser.setCurrentDirectory(selectedDir);
            } else {
                selectedDir = getDefaultDirectory();
                saveAsChooser.setCurrentDirectory(selectedDir);
            }
            saveAsChooser.addActionListener(new FileSelectListener(this));
        }

        saveAsChooser.setDialogTitle(stringTable[96] + displayName + stringTable[97]);
        saveAsChooser.setWindowVisible(true);
    }

    /**
     * Writes the current settings XML to documentFile, which must be non-null; callers reach this
     * only when the window has a file. Returns false if the XML cannot be built or the write
     * reports an error, and leaves the modified flag set in that case.
     */
    private boolean saveToFile() {
        String data = buildSettingsXml(contentPanel);
        if (data == null)
            return false;

        // Checked before writing so that only a newly created file is reported to FileRemover.
        boolean existed = documentFile.exists();
        String errors = FileUtil.writeFile(
            documentFile, CharsetUtil.getPreferredCharset(), false, data);

        // writeFile returns an error text on failure and null on success.
        if (errors != null) {
            Dialogs.showError(saveChooser,
                stringTable[49] + errors);
            return false;
        }

        setModified(false);
        if (!existed)
            FileRemover.notifyCreated(documentFile);

        return true;
    }

    /**
     * Prefers the document's folder, then the folder of the first document in the current project,
     * then the working directory.
     */
    private File getDefaultDirectory() {
        File selectedDir;
        if (documentFile != null) {
            selectedDir = documentFile.getParentFile();
            if (selectedDir != null)
                return selectedDir;
        }

        Project project = WindowManager.getInstance().getCurrentProject();
        if (project != null) {
            List projectDocs = FileListUtil.listDocuments(project, (String) null);
            if (projectDocs.size() > 0)
                return ((RecentFile)projectDocs.get(0)).getDirectory();
        }

        return WindowManager.getInstance().getWorkingDirectory();
    }

    /**
     * Makes file the window's document, or makes the window untitled when it is null, and keeps
     * openDocuments in step by dropping the old key first. An embedded window given null only
     * refreshes its title, which also avoids enableBrowse touching a toolbar it never built.
     */
    void setDocumentFile(File file) {
        if (file == null && embedded) {
            updateTitle();
            return;
        }

        if (documentKey != null)
            openDocuments.remove(documentKey);

        String displayName;
        // The untitled number comes from the static counter, so two untitled windows never share a
        // name.
        if (file == null) {
            documentFile = null;
            documentKey = null;
            displayName = stringTable[45] + untitledCounter + "";
            ++untitledCounter;
        } else {
            displayName = file.getAbsolutePath();
            documentFile = file;
            // The canonical form is the map key, so openOrReuse and isOpen match the file however
            // its path is spelled.
            documentKey = FileUtil.canonicalFileOf(documentFile);
        }

        this.displayName = displayName;
        if (documentFile != null) {
            openDocuments.put(documentKey, this);
        }

        enableBrowse();
        updateTitle();
    }

    /**
     * Returns early when the value is unchanged, so repeated edits do not rebuild the title.
     */
    final void setModified(boolean modified) {
        if (modified == this.modified)
            return;
        this.modified = modified;
        updateTitle();
    }

    /**
     * Sets the frame title and the title WindowManager lists. Embedded windows use fixed texts;
     * others put the full display name in the frame title and only the file name, or the untitled
     * label, with the dirty marker in the window list.
     */
    private void updateTitle() {
        String title;
        if (embedded) {
            title = stringTable[93];
            windowTitle = stringTable[92];
        } else {
            String file = computeDisplayName();
            title = file + stringTable[94];
            String dirty = modified ? stringTable[91] : "";

            String nameText;
            if (documentFile != null)
                nameText = documentFile.getName() + dirty;
            else
                nameText = displayName + dirty;
            windowTitle = stringTable[90] + nameText + "";
        }

        setTitleText(title);
        WindowManager.getInstance().updateWindowTitle(windowTitle, this, getWindowSettings());
    }

    /**
     * Builds the name from the stored display name, the file and the dirty marker while modified.
     */
    private String computeDisplayName() {
        String displayName = "";
        String dirty = modified ? stringTable[91] : "";
        return FileUtil.buildFileName(this.displayName, documentFile, dirty, null);
    }

    /**
     * Disposes the three cached choosers and nulls them so that the next show rebuilds them
     * against the current owner, then closes the editor's own dialogs.
     */
    private void disposeChoosers() {
        if (openChooser != null) {
            openChooser.getDialog().dispose();
            openChooser = null;
        }

        if (saveChooser != null) {
            saveChooser.getDialog().dispose();
            saveChooser = null;
        }

        if (saveAsChooser != null) {
            saveAsChooser.getDialog().dispose();
            saveAsChooser = null;
        }

        editor.closeDialogs();
    }

    /**
     * Static entry point that lets the listener classes reach the private dispatcher.
     */
    static void handleAction(DocumentWindow window, ActionEvent evt) {
        window.handleAction(evt);
    }

    /**
     * Dispatches on the action command; the first matching branch wins. selected comes from the
     * source button, so checkbox items and toggles pass their new state. Commands matching no
     * branch go to WindowManager unless the command is empty.
     */
    private void handleAction(ActionEvent evt) {

        String command = evt.getActionCommand();
        boolean selected = false;

        if (evt.getSource() instanceof AbstractButton)
            selected = ((AbstractButton)evt.getSource()).isSelected();

        // Open is handled only while the window has its own frame; when docked the command matches
        // no branch here and goes to WindowManager.
        if (command.equals(stringTable[19]) && internalFrame == null) {
            showOpenDialog();

        } else if (command.equals(stringTable[16])) {
            // Save falls back to the save dialog for an untitled window, because saveToFile needs
            // a file.
            if (documentFile == null)
                showSaveDialog();
            else
                saveToFile();

        } else if (command.equals(stringTable[27])) {
            showSaveDialog();
        } else if (command.equals(stringTable[33])) {
            showSaveAsDialog();

        } else if (command.equals(stringTable[18])) {
            if (documentFile != null)
                WindowManager.getInstance().browseDirectory(documentFile);
        } else if (command.equals(stringTable[22])) {
            if (promptSave(false))
                editor.clear();
        } else if (command.equals(stringTable[28])) {
            close(true);
        } else if (command.equalsIgnoreCase(stringTable[25])) {
            if (frame != null) {
                if (frame.isAlwaysOnTop() != selected) {
                    frame.setAlwaysOnTop(selected);
                    syncAlwaysOnTop();
                }
            }

        } else if (command.equals(stringTable[40])) {
            resetLayout();

        } else if (command.equals(stringTable[37])) {
            editor.undo();
        } else if (command.equals(stringTable[44])) {
            editor.redo();
        } else if (command.equals(stringTable[24])) {
            editor.revert();
        } else if (command.equals(stringTable[36])) {
            showExportDialog();

        } else if (command.equals(stringTable[35])) {
            // Returns when the editor already matches, so only a real change marks the document
            // modified.
            if (editor.isRulersShown() == selected)
                return;

            setModified(true);
            editor.setRulersShown(selected);
        } else if (command.equals(stringTable[31])) {
            if (editor.isGridShown() == selected)
                return;

            setModified(true);
            editor.setGridShown(selected);
            editor.repaint();
        } else if (command.equals(stringTable[39])) {
            ExportDialog.showExport(ownerWindow, editor.getCanvas(), stringTable[26],
                100, new ExportDialogListener(this));
        } else if (command.equals(stringTable[34])) {
            editor.setViewsEmbedded(true);
        } else if (command.equals(stringTable[29])) {
            editor.setViewsEmbedded(false);

        } else if (command.equals(stringTable[32])) {
            setOptionalToolsVisible(selected);
        } else if (command.equals(stringTable[23])) {
            editor.setWrapped(selected);

        } else if (command.startsWith(stringTable[43])) {
            // A new window on the same data source is opened and registered without a file.
            DocumentWindow child = new DocumentWindow(editor.getDataSource(), null, null,
                null, null, null, null);
            child.setOpen(true);
        } else if (command.equals(stringTable[42])) {
            // The undock and dock commands act only when the window is in the other mode.
            if (internalFrame != null)
                undock();
        } else if (command.equals(stringTable[41])) {
            if (internalFrame == null)
                dock();
        } else if (command.equals(stringTable[38])
            || command.equals(stringTable[30])) {
            setSubviewerVisible(selected);
        } else {
            if (!command.equals(""))
                WindowManager.getInstance().dispatchAction(evt);
        }
    }

    /**
     * The argument means hidden: the editor gets the opposite, while both toggles and the menu
     * item are selected when hidden.
     */
    private void setSubviewerVisible(boolean hidden) {
        editor.setSubviewerShown(!hidden);
        hideSubviewerToggle.setSelected(hidden);
        showSubviewerToggle.setSelected(hidden);

        if (subviewerVisibleItem != null)
            subviewerVisibleItem.setSelected(hidden);
    }

    @Override
    protected JToolBar getMainToolBar() {
        return toolBar;
    }

    /**
     * Assembles the main toolbar: the open, save and browse buttons, a separator, the tool
     * manager's components, another separator, a spacer, a separator tied to the optional tools,
     * then the optional tools. The option mask is applied to all of them, and the optional tools
     * start visible.
     */
    private void buildToolBar() {
        toolBar = ButtonFactory.createPanelPair();
        // A zero minimum size lets the toolbar shrink to nothing when the window is narrow.
        toolBar.setMinimumSize(new Dimension(0, 0));

        browseDirButton = new ConditionalButton(this, stringTable[18],
            stringTable[21], IconLoader.getIcon(IconName.BROWSE_DIR), 0);

        toolBar.addButtons(new AbstractButton[] {
            new ToolbarButton(stringTable[19], stringTable[17], IconLoader.getIcon(IconName.OPEN),
                              0),
            new ToolbarButton(stringTable[16], stringTable[20], IconLoader.getIcon(IconName.SAVE),
                              0),
            browseDirButton
        }, commandListener);

        toolComponents = WindowManager.getInstance().getToolManager().createToolComponents(new ToolComponentsListener(this));
        toolBar.addDefaultSeparator();
        for (Iterator i = toolComponents.iterator(); i.hasNext(); )
            toolBar.add((JComponent)i.next());
        toolBar.addDefaultSeparator();

        toolBarSpacer = WindowManager.getInstance().getToolManager().createSpacer();
        toolBar.add(toolBarSpacer);

        toolBarSeparator = DockableToolBar.createSeparator();
        toolBar.add(toolBarSeparator);

        optionalToolComponents = WindowManager.getInstance().getToolManager().createOptionalToolComponents(true,
            new OptionalToolsListener(this));
        for (Iterator i = optionalToolComponents.iterator(); i.hasNext(); )
            toolBar.add((JComponent)i.next());

        toolBar.applyMaskToAll(getToolBarOptions());
        setOptionalToolsVisible(true);
    }

    /**
     * Shows or hides each optional tool component, skipping null entries, together with the
     * separator in front of them, then revalidates the toolbar.
     */
    public void setOptionalToolsVisible(boolean visible) {
        for (Iterator i = optionalToolComponents.iterator(); i.hasNext(); ) {
            JComponent child = (JComponent)i.next();
            if (child != null)
                child.setVisible(visible);
        }
        toolBarSeparator.setVisible(visible);
        toolBar.validate();
    }

    private void enableBrowse() {
        browseDirButton.setEnabled(true);
    }

    /**
     * Does nothing for embedded windows, which have no main toolbar. A docked window with the
     * SINGLE layout takes the toolbar out of its content panel. Otherwise the toolbar is put back,
     * reset and made horizontal, but only when it is not already inside the panel and the
     * constraint entry is non-empty.
     */
    @Override
    public void updateToolBarLayout() {
        if (toolBar == null)
            return;

        ToolBarLayout viewLayout = getToolBarLayout();

        if (internalFrame != null && viewLayout == ToolBarLayout.SINGLE) {
            contentPanel.remove(toolBar);
        } else {
            if (contentPanel != null && !contentPanel.isAncestorOf(toolBar)) {
                toolBar.updateUI();
                toolBar.setOrientation(SwingConstants.HORIZONTAL);
                if (stringTable[89].length() > 0) contentPanel.add(toolBar, stringTable[89]);
            }
        }
        layoutToolBars();

        toolBar.setVisible(isToolBarShown());
    }

    public File getDocumentFile() {
        return documentFile;
    }

    /**
     * Serialises the editor element plus the window size, internal bounds, frame bounds and
     * layoutSettings into a new DOM document, indented by 2. loadFile reads the same child names,
     * so the two must be changed together. Returns null when no builder can be made or
     * serialisation fails; an error dialog appears only when the serialiser gave a message.
     */
    String buildSettingsXml(Component parent) {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance()
                .newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            return null;
        }

        Element viewElement = editor.toElement(document);
        XmlUtil.appendDimension(document, viewElement,
                stringTable[8],
                getWindowComponent().getSize());
        XmlUtil.appendRectangle(document, viewElement,
                stringTable[11],
                getInternalBounds());
        XmlUtil.appendRectangle(document, viewElement,
                stringTable[6],
                getFrameBounds());
        XmlUtil.appendTextElement(document, viewElement,
                stringTable[4], layoutSettings);

        document.appendChild(viewElement);

        XmlUtil.removeNamespaceAttributes(document);
        String[] message = new String[1];
        String data = XmlUtil.serialize(document, 2, true, message);
        if (data == null && message[0] != null) {
            Dialogs.showError(parent,
                stringTable[100] + message[0]);
        }

        return data;
    }

    @Override
    public boolean supportsPersistence() {
        return true;
    }

    /**
     * Builds the one-line state record for a window with a file, or null for an untitled one. It
     * packs markers for the split and subviewer, a frame flag and a maximized flag, the location
     * code, the background index and extended state each encoded to width 6, and a group flag. A
     * newline and the compressed path follow.
     */
    @Override
    protected StringBuilder buildStateRecord() {
        if (documentFile == null)
            return null;

        StringBuilder record = new StringBuilder();

        record.append("");

        if (hasDetachedSubviewer())
            record.append("");
        else
            record.append(isVerticalSplit() ? "" : "");

        record.append(frame == null ? '0' : '1');

        // '1' when the docked frame is maximized, or when an undocked window is marked maximized.
        record.append(internalFrame != null && internalFrame.isMaximum()
            || internalFrame == null && frameMaximized ? '1' : '0');

        record.append(isSubviewerShown() ? "" : "");

        record.append(getLocationCode());
        record.append(PackedIntCodec.encodeWidth(getWindowSettings().getBackgroundIndex(), 6));
        record.append(PackedIntCodec.encodeWidth(
            frame != null ? frame.getExtendedState() : 0, 6));

        boolean alwaysOnTop = frame != null && frame.isAlwaysOnTop();
        int flagsValue = WindowManager.getInstance().getWindowGroup(getWindowSettings());
        if (flagsValue != 0) {
            // group number and always-on-top bit packed into one digit-based char
            int encoded = flagsValue * 2;
            if (alwaysOnTop)
                encoded++;
            record.append((char)(48 + encoded));
        } else {
            record.append(alwaysOnTop ? "" : "");
        }

        record.append('\n');

        String path = pathRegistry.compressPath(documentFile.getAbsolutePath());

        record.append(path);

        return record;
    }

    /**
     * Creates the RenameDialog on first use and opens it with the current name. A file name loses
     * the document extension when it ends with it; an untitled window offers its display name.
     */
    private void showExportDialog() {
        if (renameDialog == null)
            renameDialog = new RenameDialog(ownerWindow, new ValueAccessor(this));
        String oldName = displayName;
        if (documentFile != null) {
            oldName = documentFile.getName();
            if (oldName.endsWith(FileListUtil.getExtension()))
                oldName = oldName.substring(0, oldName.length() - FileListUtil.getExtension().length());
        }
        renameDialog.open(contentPanel, oldName);
    }

    /**
     * Collects related text. When a project is known, or the document's source file is itself a
     * project file, it joins the non-empty class-name listings of the project's kind-32 files with
     * newlines, which may give an empty result. Without a project found it uses the stored
     * sourceFile, or the one found for the document, and returns an empty string when there is
     * neither.
     */
    final String readRelatedText() {
        File projectFile = this.projectFile;

        File sourceFile = null;
        if (projectFile == null && documentFile != null) {
            sourceFile = ActionController.findSourceFile(documentFile);
            if (sourceFile != null && Project.isProjectFile(sourceFile)) {
                projectFile = sourceFile;
            }
        }

        if (projectFile != null) {
            StringBuilder projectBuf = new StringBuilder();
            Project project = Project.findByFile(projectFile);
            if (project != null) {
                for (Iterator i = project.getFilesByKind(32).iterator(); i.hasNext(); ) {
                    File belowFile = (File)i.next();
                    String text = ClassFileScanner.listClassNames(belowFile);
                    if (text.length() == 0)
                        continue;

                    if (projectBuf.length() != 0)
                        projectBuf.append('\n');
                    projectBuf.append(text);
                }

                return projectBuf.toString();
            }
        }

        // A stored sourceFile overrides the one found from the document.
        if (this.sourceFile != null)
            sourceFile = this.sourceFile;

        if (sourceFile == null)
            return "";

        return ActionPanel.buildText(sourceFile, Project.findByFile(sourceFile));
    }

    @Override
    public List getSubviewerToggles() {
        return subviewerToggles;
    }

    @Override
    public boolean isVerticalSplit() {
        // False while editor is unset; otherwise true only when the editor's split pane is
        // vertical.
        return editor != null && editor.splitPane.getOrientation() == javax.swing.JSplitPane.VERTICAL_SPLIT;
    }

    /**
     * Changes only a one-character input, XORing it with a fixed constant; longer inputs come back
     * unchanged.
     */
    private static char[] toXorChars(final String s)
    {
        char [] c = s.toCharArray();
        if (c.length == 1)
            c[0] ^= 41;
        return c;
    }

    /**
     * XORs each char in place with a key chosen by its index mod 5, so the array passed in is
     * changed. The result is interned, so equal decoded strings are the same String object.
     */
    private static String decodeString(char[] s)
    {
        int i, e;
        char [] k = s;
        for (i = 0, e = s.length; e > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 41;
                    break;
            }
            k[i] ^= key;
        }
        return new String(k).intern();
    }
}
