package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.JTree;

/**
 * The main window and the keeper of the program's windows. It shows the
 * file browser, the desktop that holds the internal windows, the message
 * and run output panes and the menus that open the other windows and jobs.
 * Its state (bounds, dividers, recent files, bookmarks, update check and
 * SDK choice) is saved at exit and read at the next start.
 */
public class WindowManager extends JFrame
{
    /** The one main window, or null before it is made. */
    static WindowManager instance;
    /** True once the main window has been made and shown. */
    static boolean initialized;
    /** When the last zoom key was handled, in ms (ArrowUpAction). */
    static long lastRefreshTime;
    /** The zoom steps waiting for the zoom timer, or null. */
    static ScrollRequest pendingScroll;
    /**
     * Made on the first zoom step and reused for every later one.
     */
    private static DelayTimer zoomTimer;
    /** State shared by all users of the main window. */
    static final Shared shared = new Shared();

    /** True once the window is up and its menus work. */
    boolean ready;
    /** Set once the window can take messages; guarded by logLock. */
    boolean uiReady;
    /**
     * Guards uiReady and pendingMessages, which other threads read and write.
     */
    final Object logLock = new Object();
    /** Reports that came before the window was ready (ThreadDumpLogger). */
    List pendingMessages;

    final AppStarter starter;
    final Preferences settings;
    final Preferences defaults;
    final JFrame dummyFrame;

    ManagedDesktopPane desktop;
    /** The desktops with their tab bars (one: the main window's desktop). */
    List frameEntries = new ArrayList();
    /** Desktop index of each tab bar, for files dropped on it and for tabs dropped on it. */
    java.util.Map dropIndexes = new java.util.HashMap();
    /**
     * Desktop index of each tab bar by slot; the main tab bar is 0.
     */
    java.util.Map indexBySlot = new java.util.HashMap();
    /** Desktop index of each window (EditorPanel2) moved to another bar; its per-mode settings. */
    java.util.Map mapA = new java.util.HashMap();
    java.util.Map mapB = new java.util.HashMap();
    Object viewMode;
    DragHost tabBar;
    /** The file browser, which follows the changes of files (FileSystemListener). */
    FileBrowserPanel fileWatcher;
    /** The file browser, whose folder is listed anew once a scratch file is made (FileOperationHandler). */
    FileBrowserPanel editorPanel;
    /** The left tabs: file browser and open projects. */
    JTabbedPane leftTabs;
    /** The tree of the open projects and their files, and its scroll pane. */
    JTree tree;
    JScrollPane scrollPane;
    private DefaultMutableTreeNode projectsRoot;
    private DefaultTreeModel projectsModel;
    /** The project selected in the tree, or null. */
    Project currentProject;
    /** What is selected in the tree: a Project or a File, or null. */
    Object currentKey;
    /** The tree's selection, which the tree menu's remove item takes away (TreeActionListener). */
    ProjectSelection pathSelection;
    JTabbedPane tabbedPane;
    JSplitPane mainSplit;
    JSplitPane outputSplit;
    JLabel statusLabel;
    /** The menu item that turns the automatic update check on and off. */
    JCheckBoxMenuItem checkBox;
    /** Checks for a newer version now, at the user's request (UpdateActionListener). */
    final Updatable updater = new UpdateCheckAction(this);
    /** The user's named folders (bookmarks). */
    HelpDialogManager recentDocuments;

    /** The message window: the output of compiles and tools, its error lines linked to their files. */
    private ButtonPanel messages;
    /** The run I/O window: a program's output, the input typed for it, its error lines linked. */
    DebugControlPanel runOutput;
    /** The tabs of the message and run windows (other windows may put tabs between them). */
    private JComponent messagesTab;
    private JComponent runTab;
    /** The run window's pattern of the line a debugged program's agent prints (PatternMatchProvider). */
    java.util.regex.Pattern searchPattern;
    /** The session whose interactions the main window shows, or null. */
    DataSource activeEditor;
    /** The interactions window (a bottom tab): statements typed at its prompt run in activeEditor. */
    ControlPanel commandPanel;
    /** True while a statement typed at the interactions prompt runs (updateTitle shows it). */
    boolean flagC;
    /** The tab selected when a window took the bottom tabs over (closeTab), or null. */
    private Component keptTab;
    /** The header of the active window, shown beside the status line, or null. */
    private JComponent header;
    /** The project tool bar's run, debug and debug-with-canvas buttons (lit while their run lasts). */
    ToolbarButton launchOptions;
    ToolbarButton actionD;
    ToolbarButton runSettings;
    /** The project tool bar's compile button (lit while the project compiles, ActionDispatchListener). */
    ToolbarButton dispatchTarget;
    private JMenu windowMenu;
    private JMenu recentMenu;
    /** The scratch files' menu; its files' owner is a FileOperationHandler of this window. */
    ScratchFileMenu scratchMenu;
    /** The bookmarks (recentDocuments), one item each; filled anew when they change (EventForwarder). */
    private JMenu bookmarksMenu;
    /** The menu items that act on the current project, offered again by the projects tree's menu. */
    private final List projectItems = new ArrayList();
    /** The registered windows, in the order they came. */
    private List windows = new ArrayList();
    /**
     * The product name; maximizedChanged adds the maximized window's title to it.
     */
    private String baseTitle;
    private String currentText;
    private ConsoleCommandReader commandReader;
    /**
     * Kept for the whole run, so keys that saveState does not write stay as they were read.
     */
    private Properties state = new Properties();
    /** The main window's menu commands, by action command. */
    private final java.util.Map commands = new java.util.HashMap();

    /**
     * Makes the main window; it is shown by the starter once the splash is done.
     */
    public WindowManager(AppStarter starter, Preferences settings, Preferences defaults,
            GraphicsConfiguration gc, JFrame dummyFrame)
    {
        // Made on the given screen's configuration; restoreBounds centers the window on that same
        // screen.
        super(gc);
        // Set before anything is built: from here on, the static output methods use this window
        // instead of System.out.
        instance = this;
        this.starter = starter;
        this.settings = settings;
        this.defaults = defaults;
        this.dummyFrame = dummyFrame;
        baseTitle = Product.getName();
        setTitle(baseTitle);
        // Closing goes through MainWindowListener, which asks about unsaved documents first
        // (exitProgram).
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new MainWindowListener(this));

        // Read first: the bookmarks, recent files, browser, dividers and bounds below all take
        // their values from it.
        readState();
        recentDocuments = new HelpDialogManager(new FileChooserHelper(), "", "", "", FileKind.URL);
        String bookmarks = state.getProperty(KEY_BOOKMARKS);
        if (bookmarks != null)
            recentDocuments.decode(bookmarks);
        // A missing key gives null, which leaves the recent files empty.
        shared.recentFiles.decode(state.getProperty(KEY_RECENT));

        // The content comes before the menus, and both before the keys and bounds.
        buildContent();
        setJMenuBar(buildMenus());
        bindKeyActions(getRootPane());
        restoreBounds();

        String license = state.getProperty(KEY_LICENSE);
        // Only a state saved by an earlier run is restored; otherwise the defaults stand.
        if (license != null)
            LicenseManager.applyState(license);
        String sdk = state.getProperty(KEY_SDK);
        if (sdk != null)
            SdkLocator.restoreState(sdk);
        // Without user settings, no listeners are added and settings changes are not followed.
        if (settings != null)
        {
            settings.addListener(new CallbackAdapter(this));
            settings.addListener(new SettingsRefresher(this));
        }
        LicenseManager.setOwner(this);
        LicenseManager.addListener(new CheckBoxSyncListener(this));
        // checkBox is made by buildMenus, so this must come after it.
        checkBox.setSelected(LicenseManager.isEnabled());
        LicenseManager.scheduleNow();

        // A daemon thread, so the console reader never keeps the program alive; exitProgram stops
        // it.
        commandReader = new ConsoleCommandReader(new ThreadDumpLogger(this));
        Thread reader = new Thread(commandReader);
        reader.setDaemon(true);
        reader.start();

        ready = true;
        initialized = true;
        // Under logLock, a report that comes now is either queued before the flag is set and run
        // below, or sees uiReady and goes on by itself; none is lost.
        synchronized (logLock)
        {
            uiReady = true;
            if (pendingMessages != null)
            {
                // Queued reports run on the event thread in the order they came.
                for (int i = 0; i < pendingMessages.size(); i++)
                    SwingUtilities.invokeLater((Runnable) pendingMessages.get(i));
                // Dropped once handed on, so no report runs twice.
                pendingMessages = null;
            }
        }
        // With a starter, it decides when the window shows, once the splash is done.
        if (starter != null)
            starter.setPendingComponent(this);
        else
            setVisible(true);
    }

    // ------------------------------------------------------------------
    // Singleton

    public static WindowManager getInstance()
    {
        return instance;
    }

    /**
     * The same window as getInstance.
     */
    public static WindowManager current()
    {
        return instance;
    }

    /** The main window, as the parent of dialogs. */
    public static Window getMainWindow()
    {
        return instance;
    }

    /** The main window, as the parent of dialogs. */
    public static Frame getMainFrame()
    {
        return instance;
    }

    /** True while the program runs without the main window's own menus. */
    public static boolean isAlternateMode()
    {
        // True exactly while no main window exists.
        return instance == null;
    }

    public static String getBaseTitle()
    {
        // Before the main window exists, the product name stands in for its title.
        return instance == null ? Product.getName() : instance.baseTitle;
    }

    // ------------------------------------------------------------------
    // Window content

    private void buildContent()
    {
        desktop = new ManagedDesktopPane(this);
        desktop.setBackground(new Color(0xE0E0E0));
        // Files dropped on the desktop itself go to SelectionHandler2.
        new java.awt.dnd.DropTarget(desktop, new FileDropListener(new SelectionHandler2(this)));
        tabBar = new DragHost(new AccessHelper(), new ObjectRemovalListener(this));
        // the tab bar takes dropped files (FileDropHandler) beside its own tabs' drags (DropIndicatorListener)
        new java.awt.dnd.DropTarget(tabBar, new java.awt.dnd.DropTargetListener()
        {
            private java.awt.dnd.DropTargetListener files = new FileDropHandler(WindowManager.this, tabBar);
            private java.awt.dnd.DropTargetListener tabs = new DropIndicatorListener(tabBar);

            // A drag that carries files goes to the file handler; anything else, such as a tab
            // being moved, goes to the tab handler.
            private java.awt.dnd.DropTargetListener of(java.awt.dnd.DropTargetDragEvent e)
            {
                return e.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor) ? files : tabs;
            }

            public void dragEnter(java.awt.dnd.DropTargetDragEvent e) { of(e).dragEnter(e); }
            public void dragOver(java.awt.dnd.DropTargetDragEvent e) { of(e).dragOver(e); }
            public void dropActionChanged(java.awt.dnd.DropTargetDragEvent e) { of(e).dropActionChanged(e); }
            // An exit event has no data to test, so only the tab handler hears it; the file
            // handler never sees an exit.
            public void dragExit(java.awt.dnd.DropTargetEvent e) { tabs.dragExit(e); }

            public void drop(java.awt.dnd.DropTargetDropEvent e)
            {
                (e.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor) ? files : tabs).drop(e);
            }
        });
        FrameEntry entry = new FrameEntry(new AccessTag());
        entry.desktopPane = desktop;
        entry.view = tabBar;
        entry.component = new DialogLayeredPane(desktop, tabBar);
        frameEntries.add(entry);
        // The main window's desktop and tab bar are index 0 in both maps.
        dropIndexes.put(tabBar, new Integer(0));
        indexBySlot.put(tabBar, new Integer(0));
        desktop.setDesktopManager(new SingleSelectDesktopManager(this));
        // The desktop entry is finished later, on the event thread.
        SwingUtilities.invokeLater(new AssemblyRunnable(this, entry));
        fileWatcher = new FileBrowserPanel(new FileSystemProvider());
        fileWatcher.addListener(new FileDropListener2(this));
        String location = state.getProperty(KEY_BROWSER_LOCATION);
        // A start folder given at start wins over the saved browser location.
        if (location != null && AppContext.getStartDirectory() == null)
            fileWatcher.setLocationString(location);
        String folders = state.getProperty(KEY_BROWSER_BOOKMARKS);
        if (folders != null)
            fileWatcher.setBookmarkString(folders);
        // The same browser serves both roles, following file changes and listing folders anew.
        editorPanel = fileWatcher;
        FileRemover.addListener(new FileSystemListener(this));
        buildProjectsTree();
        leftTabs = new JTabbedPane(JTabbedPane.BOTTOM);
        leftTabs.addTab("", IconLoader.getIcon(IconName.BROWSE_DIR), fileWatcher);
        leftTabs.addTab("", IconLoader.getIcon(IconName.BOOK), scrollPane);

        messages = new ButtonPanel("");
        runOutput = new DebugControlPanel("");
        runOutput.addContentListener(new PatternMatchProvider(this));
        runOutput.addContentListener(new PatternProvider(this));
        tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        messagesTab = messages;
        runTab = runOutput;
        tabbedPane.addTab("", IconLoader.getIcon(IconName.INFO), messagesTab);
        tabbedPane.addTab("", IconLoader.getIcon(IconName.RUN), runTab);
        commandPanel = new ControlPanel("", new EventForwarder3(this));
        commandPanel.setModel(new ViewFactory(this));
        commandPanel.getEditor().addDocumentListener(new ProcessEventListener(this));
        tabbedPane.addTab("", IconLoader.getIcon(IconName.INVOKE), commandPanel);

        mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, leftTabs, entry.component);
        // 240 pixels wide when no divider place was saved.
        mainSplit.setDividerLocation(intState(KEY_MAIN_DIVIDER, 240));
        outputSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, mainSplit, tabbedPane);
        // The upper part takes all extra height, so the output panes keep their size when the
        // window grows.
        outputSplit.setResizeWeight(1.0);
        // 420 pixels down when no divider place was saved.
        outputSplit.setDividerLocation(intState(KEY_OUTPUT_DIVIDER, 420));

        // A blank rather than an empty text keeps the status line's height.
        statusLabel = new JLabel(" ");
        javax.swing.JPanel south = new SizedPanel(this);
        south.setLayout(new BorderLayout());
        south.add(statusLabel, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buildToolBar(), BorderLayout.NORTH);
        getContentPane().add(outputSplit, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
    }

    /** The project tool bar: compile, run, debug, and debug with the canvas, of the current project. */
    private javax.swing.JToolBar buildToolBar()
    {
        javax.swing.JToolBar bar = new javax.swing.JToolBar();
        bar.setFloatable(false);
        dispatchTarget = new ToolbarButton("", "", IconLoader.getIcon(IconName.COMPILE));
        dispatchTarget.addActionListener(new ProjectRunGuard(this, new ActionDispatchListener(this)));
        bar.add(dispatchTarget);
        launchOptions = new ToolbarButton("", "", IconLoader.getIcon(IconName.RUN));
        launchOptions.addActionListener(new ProjectRunGuard(this, new ShowDialogListener(this)));
        actionD = new ToolbarButton("", "", IconLoader.getIcon(IconName.DEBUG));
        actionD.addActionListener(new ProjectRunGuard(this, new DebugActionListener(this)));
        runSettings = new ToolbarButton("", "", IconLoader.getIcon(IconName.RUN_IN_CANVAS));
        runSettings.addActionListener(new ProjectRunGuard(this, new RunActionListener(this)));
        bar.add(launchOptions);
        bar.add(actionD);
        bar.add(runSettings);
        return bar;
    }

    /** Runs a project command for the current project; without one it asks for one. */
    static class ProjectRunGuard implements ActionListener
    {
        final WindowManager owner;
        final ActionListener command;

        ProjectRunGuard(WindowManager owner, ActionListener command)
        {
            this.owner = owner;
            this.command = command;
        }

        public void actionPerformed(ActionEvent e)
        {
            // guessed: the project came from getCurrentProject (the active window's file, or the
            // only open project), not from the tree's selection.
            boolean guessed = owner.currentProject == null;
            if (guessed)
                owner.currentProject = owner.getCurrentProject();
            if (owner.currentProject == null)
            {
                // No project at all: beep and show the projects tree so one can be picked.
                owner.getToolkit().beep();
                owner.leftTabs.setSelectedComponent(owner.scrollPane);
                return;
            }
            try
            {
                command.actionPerformed(e);
            }
            finally
            {
                // A guessed project is forgotten after the command unless the tree got a selection
                // meanwhile, so the next command guesses again.
                if (guessed && owner.tree.getSelectionPath() == null)
                    owner.currentProject = null;
            }
        }
    }

    /** Shows the header of the active window beside the status line (null: none). */
    public void setHeader(JComponent component)
    {
        // Setting the same header again does nothing.
        if (header == component)
            return;
        java.awt.Container south = statusLabel.getParent();
        if (header != null)
            south.remove(header);
        header = component;
        if (header != null)
            south.add(header, BorderLayout.EAST);
        // The status line's panel is laid out and drawn anew to show the change.
        south.revalidate();
        south.repaint();
    }

    private JMenuBar buildMenus()
    {
        // The platform's menu shortcut modifier: Ctrl, or Command on a Mac.
        int shortcut = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        JMenuBar bar = new JMenuBar();

        JMenu file = menu(IconName.OPEN);
        file.add(item(IconLoader.getIcon(IconName.OPEN), KeyStroke.getKeyStroke(KeyEvent.VK_O, shortcut),
            new OpenAction(this)));
        recentMenu = menu(IconName.BACK);
        recentMenu.addMenuListener(new RecentMenuFiller(this));
        file.add(recentMenu);
        file.addSeparator();
        file.add(item(IconLoader.getIcon(IconName.STOP), KeyStroke.getKeyStroke(KeyEvent.VK_Q, shortcut), new ExitAction(this)));
        bar.add(file);

        JMenu projectMenu = menu(IconName.BOOK);
        projectMenu.add(item(IconLoader.getIcon(IconName.NEW_FOLDER), null, new ProjectAction(this, ProjectAction.NEW)));
        projectMenu.add(item(IconLoader.getIcon(IconName.OPEN), null, new ProjectAction(this, ProjectAction.OPEN)));
        // projectItem also puts this item in the projects tree's menu.
        projectMenu.add(projectItem(IconLoader.getIcon(IconName.UML), new ProjectAction(this, ProjectAction.DIAGRAM)));
        projectMenu.add(item(IconLoader.getIcon(IconName.SAVE), null, new ProjectAction(this, ProjectAction.SAVE_ALL)));
        projectMenu.add(projectItem(IconLoader.getIcon(IconName.STOP), new ProjectAction(this, ProjectAction.CLOSE)));
        projectMenu.addSeparator();
        projectMenu.add(projectItem(IconLoader.getIcon(IconName.RUN), new ProjectRunGuard(this, new ShowDialogListener(this))));
        projectMenu.add(projectItem(IconLoader.getIcon(IconName.DEBUG), new ProjectRunGuard(this, new DebugActionListener(this))));
        projectMenu.add(projectItem(IconLoader.getIcon(IconName.RUN_IN_CANVAS), new ProjectRunGuard(this, new RunActionListener(this))));
        bar.add(projectMenu);

        JMenu buildMenu = menu(IconName.COMPILE);
        buildMenu.add(item(IconLoader.getIcon(IconName.COMPILE), KeyStroke.getKeyStroke(KeyEvent.VK_B, shortcut),
            new BuildAction(this, BuildAction.COMPILE)));
        buildMenu.add(item(IconLoader.getIcon(IconName.RUN), KeyStroke.getKeyStroke(KeyEvent.VK_R, shortcut),
            new BuildAction(this, BuildAction.RUN)));
        buildMenu.add(item(IconLoader.getIcon(IconName.DEBUG), null, new BuildAction(this, BuildAction.DEBUG)));
        bar.add(buildMenu);

        JMenu settingsMenu = menu(IconName.WRENCH);
        settingsMenu.add(item(IconLoader.getIcon(IconName.WRENCH), null, new PreferencesAction(settings)));
        settingsMenu.add(item(IconLoader.getIcon(IconName.ACCESS_ON), null, new PreferencesAction(defaults)));
        settingsMenu.add(item(IconLoader.getIcon(IconName.BROWSE_DIR), null, new SdkAction()));
        // commandItem leaves these out of the command table, so handleAction and dispatchAction
        // cannot run them.
        settingsMenu.add(commandItem(IconLoader.getIcon(IconName.BOOKMARKS_MENU), new ActionCommandListener(this)));
        settingsMenu.add(item(IconLoader.getIcon(IconName.UML), null, new SecondaryPreferencesAction(settings)));
        settingsMenu.add(commandItem(IconLoader.getIcon(IconName.DEBUG), new ForwardingActionListener(this)));
        bar.add(settingsMenu);

        JMenu tools = menu(IconName.JAR);
        tools.add(item(IconLoader.getIcon(IconName.JAR), null, new ArchiveAction(this)));
        tools.add(item(IconLoader.getIcon(IconName.EXTRACT), null, new ArchiveViewerAction(this)));
        tools.add(item(IconLoader.getIcon(IconName.CHECK), null, new SimilarityAction(this)));
        tools.addSeparator();
        tools.add(item(IconLoader.getIcon(IconName.REFRESH), null, new UpdateActionListener(this)));
        checkBox = new JCheckBoxMenuItem("");
        checkBox.addActionListener(new AutoCheckListener(this));
        tools.add(checkBox);
        bar.add(tools);

        // Kept in scratchMenu so that saveFile and rebuildRecentMenu can reach it.
        JMenu scratch = scratchMenu = new ScratchFileMenu(this);
        scratch.setIcon(IconLoader.getIcon(IconName.PIN));
        bar.add(scratch);

        bookmarksMenu = menu(IconName.BOOKMARKS_MENU);
        bar.add(bookmarksMenu);
        // The listener refills the bookmarks menu on each later change; the first fill is done
        // here by hand.
        recentDocuments.addListener(new EventForwarder(this));
        handleEvents(recentDocuments.getEntries());

        windowMenu = menu(IconName.SMALL_MENU);
        // Filled each time it opens, so it always lists the windows open at that moment.
        windowMenu.addMenuListener(new WindowMenuFiller(this));
        bar.add(windowMenu);
        return bar;
    }

    /** A menu of the main window, shown by its icon (its label text was hidden). */
    private static JMenu menu(IconName icon)
    {
        JMenu menu = new JMenu("");
        menu.setIcon(IconLoader.getIcon(icon));
        return menu;
    }

    /** A menu item that acts on the current project; the projects tree's menu offers it too. */
    private JMenuItem projectItem(javax.swing.Icon icon, ActionListener listener)
    {
        JMenuItem item = item(icon, null, listener);
        projectItems.add(item);
        return item;
    }

    /** The bookmarks changed (EventForwarder): their menu lists them anew, each opening its address. */
    void handleEvents(StringPair[] pairs)
    {
        // Rebuilt whole each time; an empty array leaves the menu empty.
        bookmarksMenu.removeAll();
        for (int i = 0; i < pairs.length; i++)
        {
            EventSource item = new EventSource(pairs[i].getFirst(), '\0', pairs[i].getSecond(), pairs[i].getSecond());
            // the index keeps the commands apart; LeadingDigitsStripper opens the address after it
            item.setActionCommand(i + pairs[i].getSecond());
            item.addActionListener(new LeadingDigitsStripper(this));
            bookmarksMenu.add(item);
        }
    }

    /** A menu item of the main window; its command (the listener's class name) is known to handleAction. */
    private JMenuItem item(javax.swing.Icon icon, KeyStroke key, ActionListener listener)
    {
        JMenuItem item = new JMenuItem("", icon);
        if (key != null)
            item.setAccelerator(key);
        // Example: the first item made, File > Open, gets "unnamed.WindowManager$OpenAction#0".
        // The count keeps items of one class apart, such as the five ProjectActions.
        String command = listener.getClass().getName() + "#" + commands.size();
        item.setActionCommand(command);
        commands.put(command, listener);
        item.addActionListener(listener);
        return item;
    }

    /**
     * A menu item whose listener acts on the blank command its empty label gives
     * (ActionCommandListener, ForwardingActionListener); it is not in the command table.
     */
    private static JMenuItem commandItem(javax.swing.Icon icon, ActionListener listener)
    {
        // No command is set, so the listener sees the item's empty label as its command.
        JMenuItem item = new JMenuItem("", icon);
        item.addActionListener(listener);
        return item;
    }

    /** The bookmarks item of the Settings menu (ActionCommandListener): the list of named folders shows. */
    static void handleCommand(WindowManager manager, ActionEvent event)
    {
        manager.recentDocuments.showRelativeTo(manager);
    }

    /**
     * The debugger settings item of the Settings menu (ForwardingActionListener): the debugger's
     * controller shows its transport and its class and source paths.
     */
    static void showDebuggerSettings(WindowManager manager, ActionEvent event)
    {
        manager.getToolbarHolder().showTransportDialog();
    }

    /** Binds the keys every window of the program shares: zoom in, out and back. */
    public static void bindKeyActions(JRootPane root)
    {
        int shortcut = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        // Works whichever component of the window holds the focus.
        InputMap in = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actions = root.getActionMap();
        // Up and '=' both zoom in; the listener class is the key shared by the input map and the
        // action map.
        in.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, shortcut), ArrowUpAction.class);
        in.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, shortcut), ArrowUpAction.class);
        actions.put(ArrowUpAction.class, new ArrowUpAction());
        // Down and '-' both zoom out.
        in.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, shortcut), MoveDownAction2.class);
        in.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, shortcut), MoveDownAction2.class);
        actions.put(MoveDownAction2.class, new MoveDownAction2());
        // The shortcut with 0 goes back to the default size.
        in.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, shortcut), ZeroAction.class);
        actions.put(ZeroAction.class, new ZeroAction());
    }

    /**
     * Steps the text size up, down or back to its default. Steps that come
     * quickly one after another are taken together by the zoom timer.
     */
    public static synchronized void zoomBy(Direction direction)
    {
        // Synchronized on the class, as pendingScroll and zoomTimer are shared by every window. A
        // new request starts once the previous one has been taken.
        if (pendingScroll == null)
            pendingScroll = new ScrollRequest();
        if (direction == Direction.UP)
            pendingScroll.delta++;
        else if (direction == Direction.DOWN)
            pendingScroll.delta--;
        else
        {
            // Going back resets the steps gathered so far and forces the default; steps that
            // follow in the same batch count from there.
            pendingScroll.delta = 0;
            pendingScroll.forced = true;
        }
        // The timer is made once and started on every step; ScrollDispatcher then applies the
        // gathered steps.
        if (zoomTimer == null)
            zoomTimer = new DelayTimer(100, new ScrollDispatcher());
        zoomTimer.start();
    }

    public void setStatusText(String text)
    {
        // A null or empty text shows a blank, so the status line keeps its height.
        statusLabel.setText(text == null || text.length() == 0 ? " " : text);
    }

    /** Shows a short text in the status line (Preferences.stepOption). */
    public void setWorkspaceName(String label)
    {
        setStatusText(label);
    }

    public void refreshView()
    {
        getContentPane().validate();
        repaint();
    }

    // ------------------------------------------------------------------
    // Output panes

    /** Prints a line of text to the message window. */
    public static void print(String text)
    {
        // Adds a line end only when one is missing: "a" becomes "a\n", and "a\n" stays as it is.
        printMainAt(text.endsWith("\n") ? text : text + "\n", null, 0);
    }

    /**
     * Prints text to the message window; style holds ButtonPanel's flags
     * (FLUSH_FLAG: the window follows the new lines, LINE_END_FLAG: the last).
     */
    public static void printMainAt(String text, Charset charset, int style)
    {
        output(0, text.toCharArray(), text.length(), charset, style);
    }

    public static void printMainText(String text)
    {
        printMainAt(text, null, 0);
    }

    public static void write(String text, Charset charset, int style)
    {
        printMainAt(text, charset, style);
    }

    public static void report(String text, Charset charset, int style)
    {
        printMainAt(text, charset, style);
    }

    /** Prints text to the message window; if show is set, brings that window to the front. */
    public static void appendOutput(String text, Charset charset, int style, boolean show)
    {
        printMainAt(text, charset, style);
        if (show)
            showPane(0);
    }

    public static void printStage(String text, Charset charset, int style, boolean show)
    {
        appendOutput(text, charset, style, show);
    }

    public static void writeMainLine(String text)
    {
        printMainAt(text + "\n", null, 1);
    }

    /** The message window shows its last line. */
    public static void flushMain()
    {
        output(2, null, 0, null, 0);
    }

    public static void printLines(WindowManager manager, String[] lines)
    {
        for (int i = 0; i < lines.length; i++)
            printMainAt(lines[i] + "\n", null, 0);
    }

    public void clearOutput()
    {
        messages.clear();
    }

    /** Prints a status line of a run in the run window; style holds TextEditor's FLAG_ bits. */
    public static void printStatus(String text, int style)
    {
        output(1, text.toCharArray(), text.length(), null, style);
    }

    /** Prints the output of a local run (a compile, a tool) to the message window. */
    public static void printStatus(String text, Charset charset, int style)
    {
        printMainAt(text, charset, style);
    }

    /** Prints the output of a program to the run window. */
    public static void writeText(char[] chars, int length, int style)
    {
        // Copied, because the output may run later on the event thread while the caller reuses its
        // buffer. Only the first length chars are taken.
        char[] copy = new char[length];
        System.arraycopy(chars, 0, copy, 0, length);
        output(1, copy, length, null, style);
    }

    /** Prints the output of a local run (a compile, a tool) to the message window. */
    public static void writeChars(char[] chars, int offset, int length, Charset charset, int style)
    {
        // Copied for the same reason, from offset onwards.
        char[] copy = new char[length];
        System.arraycopy(chars, offset, copy, 0, length);
        output(0, copy, length, charset, style);
    }

    public static void writeShell(String text, int style)
    {
        printStatus(text + "\n", style);
    }

    public static void writeHistory(String text)
    {
        printStatus(text + "\n", 0);
    }

    /** The run window shows what it took in. */
    public static void flushHistory()
    {
        output(3, null, 0, null, 0);
    }

    /**
     * Sends what the user types in the run window to a running program's input,
     * or stops doing so when the stream is null.
     */
    public static void bindHistoryStream(OutputStream stream, Charset charset)
    {
        // Without a main window nothing is bound, and typed input goes nowhere.
        if (instance != null)
            instance.runOutput.writeTo(stream, charset);
    }

    /** Names what runs now in the title of the run window, or clears it with null. */
    public static void setCurrentText(String text)
    {
        if (instance == null)
            return;
        instance.currentText = text;
        // The text is kept so that showRunTitle can fall back on it when no run names itself.
        instance.tabbedPane.setToolTipTextAt(instance.tabbedPane.indexOfComponent(instance.runTab), text);
    }

    /** Ends a run started in this program: no more input goes to it. */
    public static void finishLocalRun()
    {
        bindHistoryStream(null, null);
        setCurrentText(null);
    }

    /** Brings the message window (0) or the run window (1) to the front. */
    private static void showPane(int index)
    {
        if (instance == null)
            return;
        Component tab = index == 0 ? instance.messagesTab : instance.runTab;
        // The tab is selected only when it is not already, so no change event fires for nothing.
        if (instance.tabbedPane.getSelectedComponent() != tab)
            instance.tabbedPane.setSelectedComponent(tab);
    }

    /** Shows a message to the user over the main window. */
    public static void showMessage(String message, Component parent)
    {
        // With no parent, the main window is used, or null before it exists.
        Dialogs.showMessage(parent != null ? parent : instance, message);
    }

    public static void showMessage(String message, int style)
    {
        showMessage(message, (Component) null);
    }

    public static void showMessage(String message, Charset charset, int style)
    {
        showMessage(message, (Component) null);
    }

    /**
     * Hands output to the message window (target 0) or the run window (1), or has
     * the message window (2) or the run window (3) show its last line, on the event thread.
     */
    private static void output(int target, char[] chars, int length, Charset charset, int style)
    {
        // Before the main window exists, text goes to System.out and show-last requests are
        // dropped.
        if (instance == null)
        {
            if (chars != null)
                System.out.print(new String(chars, 0, length));
            return;
        }
        OutputTask task = new OutputTask(instance, target, chars, length, charset, style);
        // On the event thread the text is written at once, keeping its order with what that thread
        // writes; from any other thread it is queued.
        if (SwingUtilities.isEventDispatchThread())
            task.run();
        else
            SwingUtilities.invokeLater(task);
    }

    /** Output for the message or the run window (see output). */
    static class OutputTask implements Runnable
    {
        final WindowManager owner;
        final int target;
        final char[] chars;
        final int length;
        final Charset charset;
        final int style;

        OutputTask(WindowManager owner, int target, char[] chars, int length, Charset charset, int style)
        {
            this.owner = owner;
            this.target = target;
            this.chars = chars;
            this.length = length;
            this.charset = charset;
            this.style = style;
        }

        public void run()
        {
            // Any target above 2 refreshes the run window.
            if (target == 0)
                owner.messages.appendChars(chars, 0, length, charset, style);
            else if (target == 1)
                owner.runOutput.insertChars(chars, length, style);
            else if (target == 2)
                owner.messages.refresh();
            else
                owner.runOutput.refresh();
        }
    }

    /** Zoom steps waiting to be applied (ScrollDispatcher). */
    static class ScrollRequest
    {
        int delta;
        boolean forced;
    }

    /** State shared by all windows. */
    static class Shared
    {
        final RecentFiles recentFiles = new RecentFiles();
    }

    /** The files opened lately, newest first. */
    static class RecentFiles
    {
        /**
         * At most 12 files are kept, and at most 12 are read back.
         */
        private static final int MAX = 12;
        private boolean enabled = true;
        private final List paths = new ArrayList();

        public boolean isEnabled()
        {
            return enabled;
        }

        public void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
        }

        /** Puts a file first in the list; kind tells how it was opened. */
        public synchronized void add(String path, int kind)
        {
            // While disabled, the list keeps what it had and takes nothing new.
            if (!enabled)
                return;
            // Removing first moves a listed path to the front instead of listing it twice; past
            // 12, the oldest are dropped.
            paths.remove(path);
            paths.add(0, path);
            while (paths.size() > MAX)
                paths.remove(paths.size() - 1);
        }

        public synchronized String[] getPaths()
        {
            // A copy, so callers can use it while the list changes.
            return (String[]) paths.toArray(new String[paths.size()]);
        }

        synchronized String encode()
        {
            return TabDelimitedStrings.escapeAndJoin(getPaths());
        }

        synchronized void decode(String text)
        {
            // Cleared first: a null text leaves an empty list.
            paths.clear();
            if (text == null)
                return;
            String[] s = TabDelimitedStrings.splitUnescaped(text, 0, text.length());
            // Empty entries are skipped, and only the first 12 non-empty paths are kept.
            for (int i = 0; i < s.length && paths.size() < MAX; i++)
                if (s[i].length() > 0)
                    paths.add(s[i]);
        }
    }

    // ------------------------------------------------------------------
    // Runs and the workbench

    /** What a run shows in the run pane, by kind: 0 local, 1 remote, 2 debugger link. */
    private final String[] runTitles = new String[3];
    /**
     * Indexed by the run kind, 0 to 2, like runTitles; any other kind throws.
     */
    private final boolean[] runActive = new boolean[3];
    private boolean detailView;
    private static boolean sessionOpen;
    private ValueType echoMode;
    private boolean hexMode;
    /** The workbench panel shown in the bottom tabs, or null. */
    private ActionController workbench;
    /** The last run started: its folder, project and main file (null when none runs). */
    private File runDirectory;
    Project activeProject;
    private String runMainClass;
    private File runMainFile;
    /** A call the invoke dialog left for the session the next debug run brings (PendingCall). */
    Listener pendingAction;
    /** The button of the last project command run through runAction, or null (RunActionListener2 passes it on). */
    Levelled runContext;

    /**
     * Which view a session runs in: the workbench while its panel is shown
     * in the main window, else none.
     */
    public ViewType getViewMode()
    {
        // WORKBENCH only while the workbench panel's parent, its split, is one of the bottom tabs.
        // A workbench that was only made by getToolbarHolder still counts as NONE.
        return workbench != null && tabbedPane.indexOfComponent(workbench.getParent()) >= 0 ? ViewType.WORKBENCH : ViewType.NONE;
    }

    public ViewType getViewType()
    {
        return getViewMode();
    }

    /** The data of the session in the workbench, or null. */
    public DataSource getCurrentSource()
    {
        // The session is asked for only while the workbench shows.
        return getViewMode() == ViewType.WORKBENCH ? workbench.getSession() : null;
    }

    /**
     * Shows a workbench panel in the bottom tabs of the main window, its lower panel (the
     * workbench values and the evaluate field) beside it; laid out before the panel is shown,
     * so that its split panes open at their sizes.
     */
    public void showPanel(ActionController panel)
    {
        // A different panel takes the place of the previous one's tab.
        if (workbench != panel && workbench != null)
            tabbedPane.remove(workbench.getParent());
        workbench = panel;
        // The split is made only once; after that the panel's parent is the split, which is found
        // in the tabs.
        if (tabbedPane.indexOfComponent(panel.getParent()) < 0)
        {
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, panel, panel.getDesktopComponent());
            // The panel gets three quarters of any extra width, its lower panel the rest.
            split.setResizeWeight(0.75);
            tabbedPane.addTab("", IconLoader.getIcon(IconName.DEBUG), split);
        }
        tabbedPane.setSelectedComponent(panel.getParent());
        tabbedPane.validate();
        panel.setVisible(true);
        // The interactions follow the shown session first; then a waiting call is handed to it.
        connectInteractions(panel.getSession());
        refreshActions();
    }

    /**
     * The pending action (PendingCall) goes to the session the workbench shows, once one shows there;
     * ResetOnActionListener drops it first.
     */
    void refreshActions()
    {
        DataSource session = getCurrentSource();
        if (pendingAction != null && session != null)
        {
            // Cleared before it runs, so the call is delivered only once, even if onSource leads
            // back here.
            Listener action = pendingAction;
            pendingAction = null;
            action.onSource(session);
        }
    }

    /** The interactions window follows the session of the debugger panel (null: none). */
    void connectInteractions(DataSource source)
    {
        // The same session again: the prompt is left as it is.
        if (source == activeEditor)
            return;
        activeEditor = source;
        commandPanel.update();
        commandPanel.setConnected(source != null);
    }

    /**
     * A line typed at the interactions prompt (ViewFactory): the session runs it in its stopped
     * frame once it may (ExpressionEvaluation); the prompt waits for its end (LATER). With no
     * session the line is only taken.
     */
    static CompletionStatus createTextComponent(WindowManager manager, String text, boolean newlineSent,
            boolean ctrlDown, int line)
    {
        // Without a debug session the line counts as done and nothing runs.
        if (!(manager.activeEditor instanceof DebugSession))
            return CompletionStatus.DONE;
        DebugSession session = (DebugSession) manager.activeEditor;
        // Runs on the session's queue; EditorEventDispatcherImpl reports its start and end back to
        // showLine and showResult.
        session.enqueue(new ExpressionEvaluation(session, text, !manager.commandPanel.isAccessOff(),
                new EditorEventDispatcherImpl(manager, newlineSent, ctrlDown, line)));
        return CompletionStatus.LATER;
    }

    /** The statement typed at the interactions prompt has begun: the prompt takes the line and waits. */
    static void showLine(WindowManager manager, StartEvent event, boolean newlineSent, boolean ctrlDown, int line)
    {
        manager.commandPanel.select(line, false, newlineSent, ctrlDown);
    }

    /** The statement has ended: its result (or why it failed) shows, and the prompt takes the next. */
    static void showResult(WindowManager manager, EndEvent event, boolean newlineSent, boolean ctrlDown, int line)
    {
        manager.commandPanel.update();
        if (event.getResult() != null)
            manager.commandPanel.showMessage(event.getResult() + "\n", event.isFailed() ? 64 : 0);
    }

    /** The interactions tab shows whether a statement typed there runs (flagC). */
    void updateTitle()
    {
        tabbedPane.setIconAt(tabbedPane.indexOfComponent(commandPanel),
                IconLoader.getIcon(flagC ? IconName.PLAY : IconName.INVOKE));
    }

    public void setPendingCall(PendingCall call)
    {
        pendingAction = call;
    }

    /**
     * The project the user works in: the one holding the file of the active
     * source window, else the only open project, else null.
     */
    public Project getCurrentProject()
    {
        // The tree's selection, or the project runAction set, wins over any guess.
        if (currentProject != null)
            return currentProject;
        BaseWindow active = BaseWindow.getActiveWindow();
        if (active instanceof ActionPanel)
        {
            String path = ((ActionPanel) active).getFilePath();
            // An active window without a file, or with a file outside every project, gives no
            // project here.
            Project p = path == null ? null : Project.findContaining(new File(path));
            if (p != null)
                return p;
        }
        // With none or several projects open and no file to go by: null, so callers such as
        // ProjectRunGuard ask for one.
        return Project.count() == 1 ? Project.getProject(0) : null;
    }

    /**
     * The path documents are looked for by: the main file of the run in
     * progress, else the file of the active source window, else null.
     */
    public String getProjectFilter()
    {
        // While a run lasts, its main file wins over the active window.
        if (runMainFile != null)
            return runMainFile.getAbsolutePath();
        BaseWindow active = BaseWindow.getActiveWindow();
        return active instanceof ActionPanel ? ((ActionPanel) active).getFilePath() : null;
    }

    /**
     * Carries out a command another window passes on because the main
     * window owns it (open, exit, settings...): the main window's menu item
     * with that action command runs.
     */
    public void dispatchAction(ActionEvent e)
    {
        handleAction(e);
    }

    public void handleAction(ActionEvent e)
    {
        // Commands come from item(); an unknown command does nothing.
        ActionListener l = (ActionListener) commands.get(e.getActionCommand());
        if (l != null)
            l.actionPerformed(e);
    }

    // ------------------------------------------------------------------
    // The tree of open projects

    private void buildProjectsTree()
    {
        projectsRoot = new DefaultMutableTreeNode();
        tree = new TreeNodeRenderer(this, projectsRoot, "");
        projectsModel = (DefaultTreeModel) tree.getModel();
        // The root stays hidden, so the projects show as the top nodes.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addMouseListener(new TreeMouseListener(this, tree));
        tree.addKeyListener(new KeyEnterListener(this));
        tree.addKeyListener(new DeleteKeyHandler(this));
        pathSelection = new ProjectSelection(this);
        tree.addTreeSelectionListener(pathSelection);
        scrollPane = new JScrollPane(tree);
        refresh();
    }

    /** Keeps currentProject and currentKey on the tree's selection, and the selected paths (TreeActionListener). */
    static class ProjectSelection implements TreeSelectionListener
    {
        final WindowManager owner;

        ProjectSelection(WindowManager owner)
        {
            this.owner = owner;
        }

        /** The selected paths of the tree, or null. */
        Object getSelection()
        {
            return owner.tree.getSelectionPaths();
        }

        public void valueChanged(TreeSelectionEvent e)
        {
            TreePath path = owner.tree.getSelectionPath();
            // Both are reset first, so an empty selection clears them.
            owner.currentKey = null;
            owner.currentProject = null;
            if (path == null)
                return;
            Object[] nodes = path.getPath();
            // Starts at 1 to skip the hidden root. The last node becomes currentKey, and the
            // deepest project on the path the current project.
            for (int i = 1; i < nodes.length; i++)
            {
                Object o = ((DefaultMutableTreeNode) nodes[i]).getUserObject();
                if (o instanceof Project)
                    owner.currentProject = (Project) o;
                owner.currentKey = o;
            }
        }
    }

    private DefaultMutableTreeNode findProjectNode(Project project)
    {
        for (int i = 0; i < projectsRoot.getChildCount(); i++)
        {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) projectsRoot.getChildAt(i);
            if (n.getUserObject() == project)
                return n;
        }
        return null;
    }

    private static void fillProjectNode(DefaultMutableTreeNode node, Project project)
    {
        node.removeAllChildren();
        // Sorted in their natural order; a file in both lists shows only once.
        java.util.TreeSet files = new java.util.TreeSet(project.getSourceFiles());
        files.addAll(project.getTestFiles());
        // Files are leaves that allow no children.
        for (java.util.Iterator it = files.iterator(); it.hasNext();)
            node.add(new DefaultMutableTreeNode(it.next(), false));
    }

    /** Shows all open projects anew. */
    public void refresh()
    {
        projectsRoot.removeAllChildren();
        List all = Project.getAll();
        for (int i = 0; i < all.size(); i++)
        {
            Project p = (Project) all.get(i);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(p);
            fillProjectNode(node, p);
            projectsRoot.add(node);
        }
        // The model reports the whole new structure, so the tree shows it.
        projectsModel.reload();
    }

    public void projectChanged(Project project)
    {
        projectChanged(project, false, false);
    }

    /** Shows a project's files anew (adding the project if new); may expand and select it. */
    public void projectChanged(Project project, boolean expand, boolean select)
    {
        DefaultMutableTreeNode node = findProjectNode(project);
        // A project not yet in the tree gets a new node at the end.
        if (node == null)
        {
            node = new DefaultMutableTreeNode(project);
            projectsRoot.add(node);
        }
        fillProjectNode(node, project);
        // The whole root is reloaded, since the node may be new.
        projectsModel.reload(projectsRoot);
        TreePath path = new TreePath(node.getPath());
        if (expand)
            tree.expandPath(path);
        if (select)
        {
            tree.setSelectionPath(path);
            // The scroll is queued on the event thread, after the tree has laid out the new
            // selection.
            SwingUtilities.invokeLater(new ScrollToProjectTask(this, project, false, false));
        }
    }

    public void refreshProject(Project project, boolean expand, boolean select)
    {
        projectChanged(project, expand, select);
    }

    public void updateProjectDisplay(Project project)
    {
        projectChanged(project, false, false);
    }

    /** A project was closed: it leaves the tree. */
    public void projectRemoved(Project project)
    {
        DefaultMutableTreeNode node = findProjectNode(project);
        if (node == null)
            return;
        projectsModel.removeNodeFromParent(node);
        // A closed project that was current is forgotten, with the selection key.
        if (currentProject == project)
        {
            currentProject = null;
            currentKey = null;
        }
    }

    public void removeProject(Project project)
    {
        projectRemoved(project);
    }

    /** A project was saved: its node shows it. */
    public void projectSaved()
    {
        tree.repaint();
    }

    /** Closes a project and takes it from the tree. */
    static void closeProject(WindowManager manager, Project project, boolean a, boolean b)
    {
        // Closed first, then taken from the tree.
        Project.close(project);
        manager.projectRemoved(project);
    }

    /** Opens what a tree node stands for: a file in its window, a project in its editor. */
    void openTreeNode(TreePath path)
    {
        if (path == null)
            return;
        // Other nodes, such as the hidden root, open nothing.
        Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (o instanceof File)
            openFile((File) o, this, true, true, true, true, true);
        else if (o instanceof Project)
            ((Project) o).openEditor();
    }

    static void openTreeNode(WindowManager manager, TreePath path)
    {
        manager.openTreeNode(path);
    }

    /**
     * Takes the selected nodes away: files leave their projects, projects are
     * closed.
     */
    void deleteNodes(TreePath[] paths, boolean ask)
    {
        for (int i = 0; i < paths.length; i++)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            Object o = node.getUserObject();
            if (o instanceof Project)
                closeProject(this, (Project) o, true, false);
            else if (o instanceof File && node.getParent() instanceof DefaultMutableTreeNode)
            {
                // A file leaves only the project above it. Its project node is filled anew right
                // after, once for each file.
                Object p = ((DefaultMutableTreeNode) node.getParent()).getUserObject();
                if (p instanceof Project)
                {
                    ((Project) p).removeFiles(java.util.Collections.singleton(o));
                    projectChanged((Project) p);
                }
            }
        }
    }

    /** The tree's menu: it closes (or takes away) the selected nodes. */
    void showTreePopup(int x, int y)
    {
        TreePath[] paths = tree.getSelectionPaths();
        // With no selection, no menu shows.
        if (paths == null || paths.length == 0)
            return;
        ObjectPopupMenu popup = new ObjectPopupMenu();
        List projects = new ArrayList();
        for (int i = 0; i < paths.length; i++)
        {
            Object o = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            if (o instanceof Project)
                projects.add(o);
        }
        if (!projects.isEmpty())
        {
            // The menu carries the selected projects, so its copied items act on them
            // (ActionCommandListener5).
            popup.setValue(projects.toArray(new Project[projects.size()]));
            for (int i = 0; i < projectItems.size(); i++)
            {
                JMenuItem m = (JMenuItem) projectItems.get(i);
                // The copies keep the originals' commands, so the command table finds the same
                // listeners.
                JMenuItem item = new JMenuItem("", m.getIcon());
                item.setActionCommand(m.getActionCommand());
                item.addActionListener(new ActionCommandListener5(this));
                popup.add(item);
            }
            // The separator parts the project items from the remove item.
            popup.addSeparator();
        }
        JMenuItem remove = new JMenuItem("", IconLoader.getIcon(IconName.STOP));
        remove.addActionListener(new TreeActionListener(this));
        popup.add(remove);
        popup.show(tree, x, y);
    }

    /** The projects tree's menu that a menu item of it sits in, or null (ActionCommandListener5). */
    static ObjectPopupMenu findPopupForEvent(WindowManager manager, ActionEvent e)
    {
        Object c = e.getSource();
        // Walks up the parents to the first ObjectPopupMenu; returns null when the walk runs out.
        while (c instanceof Component && !(c instanceof ObjectPopupMenu))
            c = ((Component) c).getParent();
        return (ObjectPopupMenu) c;
    }

    /** The tree menu's remove item (TreeActionListener): the selected nodes are taken away. */
    static void removeNodes(WindowManager manager, TreePath[] paths)
    {
        manager.deleteNodes(paths, true);
    }

    /** True for a file a project can hold: an existing file that is not a project file. */
    public static boolean isAcceptedFile(File file)
    {
        // A missing file or a folder is not accepted.
        return file.isFile() && !Project.isProjectFile(file);
    }

    /**
     * The workbench panel while it holds a session, or null: a remote run whose session is
     * there ends with the session (updateDebugState), else with its process.
     */
    public JComponent getEditorPanel2()
    {
        // Null when no session shows in the workbench, so a remote run is then ended by its
        // process.
        return getCurrentSource() != null ? workbench : null;
    }

    // ------------------------------------------------------------------
    // Plug-in tools

    /** The plug-in tools, made on first use; their folders follow the setting (SettingsRefresher). */
    ToolLoader editorsView;
    /** The plug-in folders setting the tools were last given (SettingsRefresher). */
    String editorSetting;
    private ToolManager toolManager;

    /**
     * The plug-in tools, loaded on first use from the plug-in folders of the
     * install root and of the settings folder.
     */
    public ToolLoader tools()
    {
        // Made only once: the install root comes first, then the settings folder unless it is the
        // same folder.
        if (editorsView == null)
        {
            List roots = new ArrayList();
            roots.add(ProjectPaths.getRootDir().getPath());
            File base = AppDirectories.getBaseDir();
            if (base != null && !base.equals(ProjectPaths.getRootDir()))
                roots.add(base.getPath());
            editorsView = new ToolLoader(new OutputLinesHandler(this), roots);
        }
        return editorsView;
    }

    /** Builds the tools' buttons and menus of the windows. */
    public ToolManager getToolManager()
    {
        if (toolManager == null)
            toolManager = new ToolManager(tools());
        return toolManager;
    }

    /** The context a tool action runs in: the given file, the project's files and this window. */
    public ProjectActionContext createContext(solsavo.FileData activeFile, Project project, Frame parent)
    {
        // Copies of the project's file lists, so the tool's changes do not reach the project; both
        // are null without a project.
        List sources = project == null ? null : new ArrayList(project.getSourceFiles());
        List tests = project == null ? null : new ArrayList(project.getTestFiles());
        return new ProjectActionContext(activeFile, sources, tests, project, parent, 8, Preferences.getSaveEncoding());
    }

    /** The tool context of the main window: its current project. */
    public solsavo.tool.ActionContext getActionContext()
    {
        return createContext(null, getCurrentProject(), this);
    }

    /** The tool context without a project. */
    public solsavo.tool.ActionContext getAltActionContext()
    {
        return createContext(null, null, this);
    }

    /** The project of the run in progress, or null. */
    public Project getActiveProject()
    {
        return activeProject;
    }

    /** True while a modal dialog keeps the user from the main window. */
    public boolean isBlocked()
    {
        return solsavo.tool.SolsaVoDialog.checkModal(this);
    }

    /** Marks a kind of run as running or done; detail shows the run with its details. */
    public void setViewOption(int kind, boolean active, boolean detail)
    {
        runActive[kind] = active;
        // detail counts only while the run is active; ending the run clears it.
        detailView = active && detail;
        showRunTitle();
    }

    /** Names what a kind of run runs; an empty text clears it. */
    public void setTitleText(String text, int kind)
    {
        runTitles[kind] = text;
        showRunTitle();
    }

    private void showRunTitle()
    {
        StringBuilder tip = new StringBuilder();
        for (int i = 0; i < runTitles.length; i++)
        {
            // Inactive kinds and kinds without a title are skipped.
            if (!runActive[i] || runTitles[i] == null || runTitles[i].length() == 0)
                continue;
            if (tip.length() > 0)
                tip.append(' ');
            tip.append(runTitles[i]);
        }
        // Example: an active local run "A" and remote run "B" give "A B"; with no title, the text
        // from setCurrentText shows.
        tabbedPane.setToolTipTextAt(tabbedPane.indexOfComponent(runTab), tip.length() == 0 ? currentText : tip.toString());
        // A run that names itself brings the run window to the front.
        if (tip.length() > 0)
            showPane(1);
    }

    public boolean isDetailView()
    {
        return detailView;
    }

    /** True when a run may first ask to save changed files: no session holds the workbench. */
    public boolean isSaveEnabled()
    {
        return getViewMode() == ViewType.NONE;
    }

    /** How the run pane echoes what the user types. */
    public void setEchoMode(ValueType mode)
    {
        echoMode = mode;
    }

    /** True while the run pane is linked to a debugger transport. */
    public void setHexMode(boolean hex)
    {
        hexMode = hex;
    }

    public void setSessionFlag(boolean open)
    {
        sessionOpen = open;
    }

    /** True while a debug run through a transport is open (set as it starts, cleared by runFile as it ends). */
    public static boolean isSessionOpen()
    {
        return sessionOpen;
    }

    /**
     * Notes the run that starts (its folder, Java home or title, output
     * listener, project, main class, project folder and main file), or with
     * a null folder that the run ended.
     */
    public void runFile(File directory, String javaHome, solsavo.tool.OutputListener listener, Project project,
            String mainClass, File projectDirectory, File mainFile, boolean localRun)
    {
        runDirectory = directory;
        activeProject = project;
        runMainClass = mainClass;
        runMainFile = mainFile;
        // A local run's output goes to the message window, any other to the run window; both get
        // the main file, else the folder.
        if (directory != null && localRun)
            messages.loadFile(mainFile != null ? mainFile : directory, javaHome, project, directory, null);
        else if (directory != null)
            runOutput.runProgram(mainFile != null ? mainFile : directory, javaHome, project, directory, listener);
        if (directory != null)
            setStatusText(mainClass != null ? mainClass : (mainFile != null ? mainFile.getName() : directory.getPath()));
        else
            setStatusText(null);
        // Only the end of a run that was not local clears the session flag.
        if (directory == null && !localRun)
            sessionOpen = false;
    }

    /**
     * The workbench let its debug session go: the window shows it anew, and a debug run
     * whose process has ended is finished (printStatus).
     */
    public static void updateDebugState()
    {
        if (instance == null)
            return;
        // Only a debug run still running is told of the new view mode and project.
        if (ConfirmDialogs.getDebugRunner().isRunning())
            ConfirmDialogs.getDebugRunner().printStatus(instance.getViewMode(), instance.getActiveProject());
        instance.refreshView();
        instance.connectInteractions(instance.getCurrentSource());
    }

    /** A tool run for a check failed: the run pane shows why. */
    public void reportToolFailure()
    {
        getToolkit().beep();
        showPane(1);
    }

    /** Embedded settings were applied: the windows show them. */
    public void showRegistration()
    {
        refreshGui();
    }

    /** A source window reported a change (EditorEventTask, on the event thread): the windows show it. */
    static void handleEditorEvent(WindowManager manager, EditorEvent event)
    {
        manager.refreshGui();
    }

    /** The tools or settings changed: the windows are laid out anew. */
    public void refreshGui()
    {
        Window[] all = Window.getWindows();
        for (int i = 0; i < all.length; i++)
        {
            // Windows that were disposed are skipped.
            if (all[i].isDisplayable())
            {
                all[i].validate();
                all[i].repaint();
            }
        }
    }

    /** Shows a folder in the file browser. */
    public void browseDirectory(File file)
    {
        // A file shows its folder; a file without a parent shows nothing.
        File dir = file.isDirectory() ? file : file.getParentFile();
        if (dir != null)
            fileWatcher.navigateTo(dir);
    }

    /** The folder the file browser shows. */
    public File getWorkingDirectory()
    {
        return fileWatcher.getCurrentDirectory();
    }

    /** Ends the program as the main window's close button does (the system's quit). */
    public void closeWindow()
    {
        exitProgram();
    }

    /**
     * Opens a file a running program asks for, at a line, on the event thread.
     */
    public static void queueOpenFile(String path, boolean a, boolean b, int line)
    {
        // Queued on the event thread, as the request may come from another thread.
        SwingUtilities.invokeLater(new QueuedOpen(path, line));
    }

    static class QueuedOpen implements Runnable
    {
        final String path;
        final int line;

        QueuedOpen(String path, int line)
        {
            this.path = path;
            this.line = line;
        }

        public void run()
        {
            // The line asked for is passed through to the source window.
            ActionPanel.openFile(path, -1, 0, instance, 0L, line);
        }
    }

    // ------------------------------------------------------------------
    // Recent files and bookmarks

    /** Menu items for the recent files; their action command is the path. */
    public static Object[] getRecentFileItems()
    {
        String[] paths = shared.recentFiles.getPaths();
        Object[] items = new Object[paths.length];
        for (int i = 0; i < paths.length; i++)
        {
            JMenuItem item = new JMenuItem(new File(paths[i]).getName());
            // The menu shows only the file name, but the full path is kept as the command.
            item.setActionCommand(paths[i]);
            items[i] = item;
        }
        return items;
    }

    /**
     * The list window an entry is picked from (ListDoubleClickHandler, ListHideListener: a double
     * click or its button takes the chosen entry and, unless its stay-up toggle is down, hides it).
     * No file holds what builds it or opens it; none is shown, so null.
     */
    Window popupWindow;

    /** The component that takes the focus once the event in hand is done (FocusRequester); null: none. */
    Component focusComponent;

    /**
     * The panel that lists the lines a prompt took (FileListListener refreshes it after each line
     * and clears it when the prompt is reset); this main window has none, so null.
     */
    EditorPanel fileListPanel;

    /**
     * The entry at a place of the list window was chosen (ListDoubleClickHandler, ListHideListener):
     * the recent file at that place opens. False when no file is there or it did not open, so that
     * the list window stays up.
     */
    static boolean openRecentFile(WindowManager manager, int index)
    {
        String[] paths = shared.recentFiles.getPaths();
        // A place outside the list is no file: false, and the list window stays up.
        if (index < 0 || index >= paths.length)
            return false;
        return manager.openFile(new File(paths[index]), manager.popupWindow, true, true, true, true, true);
    }

    /** The user's named folders. */
    public HelpDialogManager getRecentDocuments()
    {
        return recentDocuments;
    }

    /**
     * Writes a new scratch file (FileOperationHandler): its first line is its name, and the
     * scratch menu lists it. False, once the user was told why, if it could not be written.
     */
    boolean saveFile(File file, String name, boolean readOnly, boolean defaultMode)
    {
        // The name is escaped with TabDelimitedStrings and ended with a line end, in the preferred
        // charset.
        String error = FileUtil.writeFile(file, CharsetUtil.getPreferredCharset(), false,
                "" + TabDelimitedStrings.escape(name) + "\n");
        // If the write fails, the user is told why and the menu is not rebuilt.
        if (error != null)
        {
            Dialogs.showError(this, error);
            return false;
        }
        // The scratch menu takes its entries from its own history.
        rebuildRecentMenu(scratchMenu.history.getEntries());
        return true;
    }

    /**
     * Opens a file in its window, or lists a folder anew in the file browser (FileOperationHandler:
     * a scratch file, or the browser's location once a scratch file was made; with the home folder's
     * name hidden that location can be the empty path). False for no file or one that did not open.
     */
    boolean reloadFile(File file, boolean a, boolean b, Component parent)
    {
        if (file == null)
            return false;
        // A folder, or the file the browser already shows, is listed anew instead of being opened.
        if (file.isDirectory() || file.equals(editorPanel.getCurrentFile()))
        {
            editorPanel.refreshDirectory(file);
            return true;
        }
        // Anything else opens in its window, like any other file.
        return openFile(file, parent, true, true, true, true, false);
    }

    /** A scratch file chosen in its menu (SourceSelectListener) opens in its window. */
    static boolean selectSource(WindowManager manager, File file, boolean a, boolean b, Component parent)
    {
        return manager.reloadFile(file, a, b, parent);
    }

    /** The scratch files changed (FileOperationHandler): their menu lists them in their new order. */
    void rebuildRecentMenu(Selection[] entries)
    {
        scratchMenu.updateEntries(entries);
    }

    /** Opens a web page or file in the system's browser. */
    public static void openUrl(String url, Component parent)
    {
        FileOpener.openUrl(url, false, parent);
    }

    // ------------------------------------------------------------------
    // Window registry

    /** A registered window: its title, the window and the settings it is kept by. */
    static class WindowEntry
    {
        String title;
        final Object window;
        final Object key;

        WindowEntry(String title, Object window, Object key)
        {
            this.title = title;
            this.window = window;
            this.key = key;
        }
    }

    private WindowEntry findEntry(Object window)
    {
        for (int i = 0; i < windows.size(); i++)
        {
            WindowEntry e = (WindowEntry) windows.get(i);
            // Windows are matched by identity, not by equals.
            if (e.window == window)
                return e;
        }
        return null;
    }

    /** Adds a window to the window list, or renames it if listed. */
    public void addWindow(String title, Object window, Object key)
    {
        WindowEntry e = findEntry(window);
        // One entry per window: a listed window keeps its place and key, and only its title
        // changes.
        if (e == null)
            windows.add(new WindowEntry(title, window, key));
        else
            e.title = title;
    }

    public void removeWindow(Object window, Object key)
    {
        WindowEntry e = findEntry(window);
        if (e != null)
            windows.remove(e);
    }

    /** Renames a listed window. */
    public void updateWindow(String title, Object window, Object key)
    {
        WindowEntry e = findEntry(window);
        if (e != null)
            e.title = title;
    }

    public void registerWindow(String title, Object window, Object key)
    {
        addWindow(title, window, key);
    }

    public void unregisterWindow(Object window, Object key)
    {
        removeWindow(window, key);
    }

    public void updateWindowTitle(String title, Object window, Object key)
    {
        updateWindow(title, window, key);
    }

    /**
     * A source window was opened or its file changed: it is listed under the
     * file's name, marked while it has unsaved changes.
     */
    public void addDocument(File file, String name, Preferences fileSettings, ActionPanel window, boolean dirty)
    {
        // Example: a changed Main.java is listed as "Main.java *".
        addWindow(dirty ? name + " *" : name, window, file);
    }

    /** True when the file is open in a source window. */
    public static boolean isFileOpenAsText(File file)
    {
        return ActionPanel.forFile(file) != null;
    }

    /** A frame of the program was shown (SolsaVoFrame). */
    public void windowShown(String title, Frame frame, Object key)
    {
        // Only the first showing adds a tab. The check comes before addWindow, which lists the
        // frame.
        if (findEntry(frame) == null && key instanceof EditorPanel2)
            tabBar.addTab((EditorPanel2) key);
        addWindow(title, frame, key);
    }

    /** A frame of the program was hidden (SolsaVoFrame). */
    public void windowHidden(Frame frame, Object key)
    {
        // The tab goes before the window leaves the list.
        if (key instanceof EditorPanel2)
            tabBar.removeTab((EditorPanel2) key);
        removeWindow(frame, key);
    }

    /**
     * The group a window belongs to: 1 for a window inside the main window's
     * desktop, 0 for one in a frame of its own.
     */
    public int getWindowGroup(Object key)
    {
        for (int i = 0; i < windows.size(); i++)
        {
            WindowEntry e = (WindowEntry) windows.get(i);
            // Keys are matched by identity, and the first such entry decides.
            if (e.key == key && e.window instanceof Component)
                return SwingUtilities.isDescendingFrom((Component) e.window, desktop) ? 1 : 0;
        }
        // A key not listed counts as a frame of its own.
        return 0;
    }

    /** The titles and windows of the list, for a window menu. */
    public static Object[] getWindowListItems()
    {
        // Without a main window, the list is empty.
        if (instance == null)
            return new Object[0];
        List entries = instance.windows;
        Object[] items = new Object[entries.size()];
        for (int i = 0; i < entries.size(); i++)
        {
            WindowEntry e = (WindowEntry) entries.get(i);
            EventSource item = new EventSource(e.title, '\0', null, e.window);
            item.addActionListener(new ActivationListener(instance));
            items[i] = item;
        }
        return items;
    }

    /** Brings a listed window to the front. */
    public void activate(Object window)
    {
        // Iconified frames are restored first, so that toFront shows them.
        if (window instanceof BaseWindow)
            ((BaseWindow) window).activate();
        else if (window instanceof Frame)
        {
            ((Frame) window).setState(Frame.NORMAL);
            ((Frame) window).toFront();
        }
        else if (window instanceof JInternalFrame)
        {
            // A veto of the restore or the select is ignored; the frame still comes to the front.
            try
            {
                ((JInternalFrame) window).setIcon(false);
                ((JInternalFrame) window).setSelected(true);
            }
            catch (PropertyVetoException e)
            {
            }
            ((JInternalFrame) window).moveToFront();
        }
    }

    /**
     * The internal frame after (or before) the given one in the order the
     * windows were opened, or null if it stands alone.
     */
    public JInternalFrame getAdjacentFrame(BaseWindow window, boolean forward)
    {
        return getAdjacentFrame(window.internalFrame, forward);
    }

    private JInternalFrame getAdjacentFrame(JInternalFrame frame, boolean forward)
    {
        // not the desktop's stacking order, which each activation changes (next would go back and forth between two)
        List docked = new ArrayList();
        List open = BaseWindow.getAllInstances();
        for (int i = 0; i < open.size(); i++)
            if (((BaseWindow) open.get(i)).internalFrame != null)
                docked.add(((BaseWindow) open.get(i)).internalFrame);
        JInternalFrame[] frames = (JInternalFrame[]) docked.toArray(new JInternalFrame[0]);
        // With fewer than two docked windows, there is nothing to cycle to.
        if (frames.length < 2)
            return null;
        int at = -1;
        for (int i = 0; i < frames.length; i++)
            if (frames[i] == frame)
                at = i;
        // A frame not in the list, or none selected, gives the first one.
        if (at < 0)
            return frames[0];
        // Example: with 3 frames and at = 2, forward gives (2+1)%3 = 0 and backward gives (2+2)%3
        // = 1.
        return frames[(at + (forward ? 1 : frames.length - 1)) % frames.length];
    }

    /**
     * A docked window was maximized or restored: the main window's title
     * names the maximized window.
     */
    public void maximizedChanged(BaseWindow window, boolean isMaximized)
    {
        // The base title, with the maximized window's title in brackets after it.
        setTitle(isMaximized ? baseTitle + " [" + window.getWindowTitle() + "]" : baseTitle);
    }

    /** Brings the next (or previous) internal window to the front. */
    public static void cycleWindows(Direction direction)
    {
        if (instance == null)
            return;
        // Anything but UP goes forward.
        JInternalFrame next = instance.getAdjacentFrame(instance.desktop.getSelectedFrame(),
            direction != Direction.UP);
        if (next != null)
            instance.activate(next);
    }

    /** Closes every window of the program but the main window. */
    public static void closeAll()
    {
        List open = BaseWindow.getAllInstances();
        // Every window is told its owner closes, then that it closed.
        for (int i = 0; i < open.size(); i++)
        {
            ((BaseWindow) open.get(i)).ownerClosing(true);
            ((BaseWindow) open.get(i)).ownerClosed();
        }
        Window[] all = Window.getWindows();
        for (int i = 0; i < all.length; i++)
        {
            // The main window stays, and so does a JFrame without a root pane.
            if (all[i] == instance || all[i] instanceof JFrame && ((JFrame) all[i]).getRootPane() == null)
                continue;
            // The hidden dummy frame stays as well.
            if (instance != null && all[i] == instance.dummyFrame)
                continue;
            // Only windows without an owner are disposed; disposing an owner takes its owned
            // windows with it.
            if (all[i].isDisplayable() && all[i].getOwner() == null)
                all[i].dispose();
        }
        if (instance != null)
        {
            // The desktop's internal frames go too, including any that are not BaseWindows.
            JInternalFrame[] frames = instance.desktop.getAllFrames();
            for (int i = 0; i < frames.length; i++)
                frames[i].dispose();
        }
    }

    // ------------------------------------------------------------------
    // Opening files

    /** Opens a file the user chose or dropped; returns false if it could not be read. */
    public boolean openFile(File file, Component parent, boolean a, boolean b, boolean c, boolean d, boolean e)
    {
        // A missing file: its path is shown to the user and nothing opens.
        if (!file.exists())
        {
            Dialogs.showMessage(parent != null ? parent : this, file.getAbsolutePath());
            return false;
        }
        // Project files open as projects, folders in the browser, and anything else in a source
        // window.
        if (Project.isProjectFile(file))
            return openProject(file, parent != null ? parent : this);
        if (file.isDirectory())
        {
            fileWatcher.navigateTo(file);
            return true;
        }
        return ActionPanel.openFile(file.getAbsolutePath(), -1, 0, parent != null ? parent : this, 0L, -1) != null;
    }

    /** Opens a project file: the project shows in the tree, or its error is shown; false on error. */
    boolean openProject(File file, Component parent)
    {
        Object result = Project.open(file, parent, true);
        if (result instanceof String)
        {
            Dialogs.showError(parent, (String) result);
            return false;
        }
        projectChanged((Project) result, true, true);
        return true;
    }

    static void openFile(WindowManager manager, File file)
    {
        manager.openFile(file, manager, true, true, true, true, true);
    }

    static void openFiles(WindowManager manager, boolean a, boolean b, File[] files)
    {
        for (int i = 0; i < files.length; i++)
            manager.openFile(files[i], manager, true, true, true, true, true);
    }

    /** Files were selected in the file browser (FileDropListener2): the status line names the one selected. */
    static void importFiles(WindowManager manager, File[] files)
    {
        manager.setStatusText(files.length == 1 ? files[0].getAbsolutePath() : null);
    }

    /** Opens files given as File objects or paths (dropped or queued files). */
    public void openFiles(List files, boolean a, int index)
    {
        for (int i = 0; i < files.size(); i++)
        {
            Object f = files.get(i);
            // An entry that is not a File is taken by its String form as a path.
            openFile(f instanceof File ? (File) f : new File(String.valueOf(f)), this, true, true, true, true, true);
        }
    }

    /** Files dropped on a tab bar's desktop (FileDropHandler) are opened in it. */
    public void handleDrop(java.awt.dnd.DropTargetDropEvent event, int index)
    {
        // The drop must be accepted before its data can be read.
        event.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);
        try
        {
            handleDrop((List) event.getTransferable().getTransferData(java.awt.datatransfer.DataFlavor.javaFileListFlavor), false, index);
            event.dropComplete(true);
        }
        catch (Exception e)
        {
            // Any failure while reading or opening ends the drop as failed.
            event.dropComplete(false);
        }
    }

    /** Files dropped on a window are opened (on a Mac with Java 8u60 or later once the drop is over: BatchRunner). */
    public void handleDrop(List files, boolean a, int index)
    {
        // Opened once the drop is over, so the drag is not held up while files open.
        if (OsDetector.isMacJava8u60OrLater())
            SwingUtilities.invokeLater(new BatchRunner(this, files, index));
        else
            openFiles(files, a, index);
    }

    /**
     * Whether the program may close now: null if so, "" if the user chose
     * to keep changed files open.
     */
    public String checkCanClose()
    {
        // Source windows are asked first; if they refuse, document windows are not asked at all.
        if (!ActionPanel.canCloseAll(true) || !DocumentWindow.canCloseAll(true, this))
            return "";
        return null;
    }

    /** Saves the main window's state and ends the program (after an installer was started). */
    public void closeAndSave()
    {
        String error = saveState();
        // No dialog here: the error goes to System.err and the program still ends.
        if (error != null)
            System.err.println(error);
        Preferences.checkUpdate();
        closeAll();
        dispose();
        AccessChecker.exit(0);
    }

    /** Opens the page of a help topic from the install's documentation folder. */
    public static void showHelpTopic(String topic, Component parent)
    {
        File docs = ProjectPaths.getDocsDir();
        // Without a documentation folder, nothing opens.
        if (docs != null)
            openUrl(new File(docs, topic).toURI().toString(), parent);
    }

    /** The file browser's menu over its files (FileDropListener2): an item for each file opens it. */
    void dropFiles(File[] files, Component target, int x, int y)
    {
        ObjectPopupMenu popup = new ObjectPopupMenu();
        for (int i = 0; i < files.length; i++)
        {
            EventSource item = new EventSource(files[i].getName(), '\0', null, files[i].getAbsolutePath());
            item.addActionListener(new FileOpenListener(this));
            popup.add(item);
        }
        popup.show(target, x, y);
    }

    /** File > Open's chooser: the approved file opens in a source window (ApproveSelectionListener). */
    FileChooser fileDialog;
    /** Project > Open's chooser: the approved project file is opened (FileChooserApproveListener). */
    ProjectFileChooser fileChooser;
    /** The chooser of the Tools menu's archive viewer (SelectedFileListener). */
    FileChooser openChooser;

    /** Asks the user for a file to open (File > Open). */
    void chooseAndOpen()
    {
        // Made once and reused; each time, it opens in the folder the browser shows.
        if (fileDialog == null)
        {
            fileDialog = new FileChooser(DialogMode.OPEN, this, null, null, "",
                java.util.EnumSet.noneOf(DialogOption.class), java.util.EnumSet.of(ChooserOption.STAYUP_PIN));
            fileDialog.initialize();
            fileDialog.addActionListener(new ApproveSelectionListener(this));
        }
        fileDialog.setCurrentDirectory(getWorkingDirectory());
        fileDialog.setWindowVisible(true);
    }

    /** Asks the user for a project file to open (Project > Open). */
    void chooseProject()
    {
        if (fileChooser == null)
        {
            fileChooser = new ProjectFileChooser(DialogMode.OPEN, this);
            fileChooser.initialize();
            fileChooser.addActionListener(new FileChooserApproveListener(this));
        }
        fileChooser.setCurrentDirectory(getWorkingDirectory());
        fileChooser.setWindowVisible(true);
    }

    /** Asks the user for an archive to show in the archive viewer (Tools menu). */
    void chooseArchive()
    {
        if (openChooser == null)
        {
            openChooser = new FileChooser(DialogMode.OPEN, this, null, null, "",
                java.util.EnumSet.of(DialogOption.NO_LANGUAGE_FILTERS), java.util.EnumSet.noneOf(ChooserOption.class));
            openChooser.initialize();
            openChooser.addActionListener(new SelectedFileListener(this));
        }
        openChooser.setCurrentDirectory(getWorkingDirectory());
        openChooser.setWindowVisible(true);
    }

    /** Shows an archive in a new archive viewer; false if it could not be read. */
    private boolean openArchive(File file)
    {
        ArchiveViewer viewer = new ArchiveViewer(this);
        // A viewer that cannot read the archive is disposed, so no empty viewer stays behind.
        if (!viewer.loadArchive(file, CharsetUtil.getPreferredCharset()))
        {
            viewer.dispose();
            return false;
        }
        viewer.setVisible(true);
        return true;
    }

    static boolean openArchive(WindowManager manager, File file, FileChooserDialog chooser)
    {
        return manager.openArchive(file);
    }

    // ------------------------------------------------------------------
    // What other windows ask of the main window

    /**
     * A breakpoint was set (on) or cleared at a line (0-based) of a source window
     * (StatusForwarder): the debug session that runs follows it.
     */
    static void updateStatus(ActionPanel panel, int line, boolean on)
    {
        DataSource source = instance == null ? null : instance.getCurrentSource();
        if (source instanceof DebugSession)
            ((DebugSession) source).setBreakpoint(panel.getFilePath(), line + 1, on);
    }

    /** Every breakpoint of a source window was cleared (StatusForwarder): the debug session follows. */
    static void refreshLayout(ActionPanel panel)
    {
        DataSource source = instance == null ? null : instance.getCurrentSource();
        // An empty list of lines stands for "no breakpoints left" in this file.
        if (source instanceof DebugSession)
            ((DebugSession) source).enqueue(new SuspendAction((DebugSession) source, panel.getFilePath(), null, null, new ArrayList()));
    }

    /**
     * A debugged program's run line says where its debug agent listens (PatternMatchProvider):
     * the debugger attaches there. The line stays as it is (no lines replace it).
     */
    static String formatGroups(WindowManager manager, String transport, String address)
    {
        DebugSession.attachTo(transport, address, manager.getProjectPath());
        // Null leaves the run line as it was printed.
        return null;
    }

    /** Saves the text of the message window to a file the user picks (the command of its popup). */
    public void showSaveDialog()
    {
        PrintExporter.createSaveDialog(this, null, Preferences.getUserPrefs(), messages.getTextArea(),
                messages.getTitle(), PrintFormat.PRINT_RTF).setWindowVisible(true);
    }

    /** The zoom keys of the windows (MoveDownAction2): as zoomBy. */
    public static void move(Direction direction)
    {
        zoomBy(direction);
    }

    /** The folder of the current project ("" when there is none). */
    public String getProjectPath()
    {
        Project p = getCurrentProject();
        File f = p == null ? null : p.getFile();
        // No project, no project file or no parent folder all give "".
        return f == null || f.getParentFile() == null ? "" : f.getParentFile().getAbsolutePath();
    }

    /** The documentation folder help topics are opened from was found at start (ProjectPaths.getDocsDir). */
    public static void initHelp()
    {
    }

    /** Opens a help topic for a panel (ControlPanel's help button). */
    public void open(String topic, Component parent)
    {
        showHelpTopic(topic, parent);
    }

    /** The bottom tabs: message pane, run pane and the tabs other windows put there. */
    public JTabbedPane getTabbedPane()
    {
        return tabbedPane;
    }

    /** A window takes the bottom tabs over while it is active: the selected tab is kept. */
    public void closeTab()
    {
        // Only remembered here; reopenTab selects it again.
        keptTab = tabbedPane.getSelectedComponent();
    }

    /** The window gave the bottom tabs back: the tab kept by closeTab is selected again. */
    public void reopenTab()
    {
        // The kept tab may have gone meanwhile; then nothing is selected, and the tab is forgotten
        // either way.
        if (keptTab != null && tabbedPane.indexOfComponent(keptTab) >= 0)
            tabbedPane.setSelectedComponent(keptTab);
        keptTab = null;
    }

    /** The debugger's controller of the main window (the workbench), made on first use. */
    public ActionController getToolbarHolder()
    {
        if (workbench == null)
            workbench = new ActionController();
        return workbench;
    }

    /** Shows the program's name and version and the version of the Java it runs on. */
    public static void showInfo(Component parent)
    {
        // Runtime.version needs Java 9 or later.
        Dialogs.showMessage(parent != null ? parent : instance, Product.getName() + " " + Product.getVersion()
            + "\n" + Runtime.version());
    }

    /**
     * The local JDK API documentation folder: none (null), as its location is
     * named by hidden text; the callers then show no documentation links.
     */
    public String getJdkDocRoot()
    {
        return null;
    }

    /** The JDK API documentation as a URL ending in '/', or "" when there is none. */
    public String getDocRoot()
    {
        String root = getJdkDocRoot();
        // With no local documentation, callers get "" and show no links.
        return root == null ? "" : new File(root).toURI().toString();
    }

    public String getApiDocRoot()
    {
        return getDocRoot();
    }

    /**
     * The URL of a class's API documentation page (member: an anchor in it,
     * or null), or null when there is no local documentation of the class.
     */
    public static String findResourceUrl(Project project, boolean source, String className, String member)
    {
        String root = instance == null ? null : instance.getJdkDocRoot();
        if (root == null || className == null)
            return null;
        // Example: "java.util.List" gives root/java/util/List.html; member "add" then adds "#add".
        File page = new File(root, className.replace('.', File.separatorChar) + ".html");
        if (!page.isFile())
            return null;
        return page.toURI().toString() + (member == null ? "" : "#" + member);
    }

    /** 1 if the window kept by these settings is docked in the main window, else 0. */
    public int frameModeOf(BaseWindow.Settings key)
    {
        return getWindowGroup(key);
    }

    /** The tool context of a project's window (its file, the project's files, the window as parent). */
    public ProjectActionContext getActionContext(Object activeFile, Project project, Window owner)
    {
        return createContext((solsavo.FileData) activeFile, project, owner instanceof Frame ? (Frame) owner : this);
    }

    /** Opens a file in its window (the class diagram's "open source"). */
    public void showFile(File file)
    {
        openFile(file, this, true, true, true, true, true);
    }

    /**
     * Runs a main-window command for the given projects: the first becomes the
     * current project and the menu item with that action command runs.
     */
    public void runAction(String command, Project[] projects, Levelled button)
    {
        runContext = button;
        // Only a non-null first project becomes current; the other projects are not used here.
        if (projects != null && projects.length > 0 && projects[0] != null)
            currentProject = projects[0];
        // The button, if any, becomes the event's source, else this window.
        handleAction(new ActionEvent(button != null ? (Object) button : this, ActionEvent.ACTION_PERFORMED, command));
    }

    public void handleAction(String command, Project[] projects, Levelled button)
    {
        runAction(command, projects, button);
    }

    /** Shows at once the messages that came in (ThreadDumpLogger's flush). */
    public void flushMessages()
    {
        flushMain();
    }

    // ------------------------------------------------------------------
    // State kept between runs

    private static final String KEY_BOUNDS = "bounds";
    /**
     * These names are the keys of the state file; changing one loses what earlier runs saved under
     * it.
     */
    private static final String KEY_MAXIMIZED = "maximized";
    private static final String KEY_MAIN_DIVIDER = "mainDivider";
    private static final String KEY_OUTPUT_DIVIDER = "outputDivider";
    private static final String KEY_RECENT = "recent";
    private static final String KEY_BOOKMARKS = "bookmarks";
    private static final String KEY_LICENSE = "updateCheck";
    private static final String KEY_SDK = "sdk";
    private static final String KEY_BROWSER_LOCATION = "browserLocation";
    private static final String KEY_BROWSER_BOOKMARKS = "browserBookmarks";

    /** The file the main window keeps its state in, or null without a settings folder. */
    static File getStateFile()
    {
        File dir = AppDirectories.getSubDir();
        // The file is named after this class's full name, in the settings subfolder.
        return dir == null ? null : new File(dir, WindowManager.class.getName());
    }

    private void readState()
    {
        File f = getStateFile();
        // With no state file, every value keeps its default.
        if (f == null || !f.isFile())
            return;
        InputStream in = null;
        try
        {
            in = new FileInputStream(f);
            state.load(in);
        }
        catch (IOException e)
        {
            // A read error is only printed; whatever loaded before it is kept.
            System.err.println(f.getAbsolutePath() + ": " + e.getMessage());
        }
        finally
        {
            FileUtil.closeQuietly(in);
        }
    }

    /** Saves the state of the main window; returns an error message or null. */
    String saveState()
    {
        Rectangle r = getBounds();
        boolean maximized = (getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
        // Bounds are saved only while not maximized, so the next normal size is the last
        // unmaximized one.
        if (!maximized)
            state.setProperty(KEY_BOUNDS, r.x + "," + r.y + "," + r.width + "," + r.height);
        state.setProperty(KEY_MAXIMIZED, String.valueOf(maximized));
        state.setProperty(KEY_MAIN_DIVIDER, String.valueOf(mainSplit.getDividerLocation()));
        state.setProperty(KEY_OUTPUT_DIVIDER, String.valueOf(outputSplit.getDividerLocation()));
        state.setProperty(KEY_RECENT, shared.recentFiles.encode());
        state.setProperty(KEY_BOOKMARKS, recentDocuments.encode());
        String location = fileWatcher.getLocationString();
        // Without a location, the saved one from before stays.
        if (location != null)
            state.setProperty(KEY_BROWSER_LOCATION, location);
        state.setProperty(KEY_BROWSER_BOOKMARKS, fileWatcher.getBookmarkString());
        state.setProperty(KEY_LICENSE, LicenseManager.getState());
        String sdk = SdkLocator.saveState();
        // Without SDK state, the saved one from before stays.
        if (sdk != null)
            state.setProperty(KEY_SDK, sdk);
        File f = getStateFile();
        // Without a settings folder, nothing is written and no error is reported.
        if (f == null)
            return null;
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(f);
            state.store(out, null);
            return null;
        }
        catch (IOException e)
        {
            return f.getAbsolutePath() + ": " + e.getMessage();
        }
        finally
        {
            FileUtil.closeQuietly(out);
        }
    }

    private int intState(String key, int def)
    {
        try
        {
            // A missing key or text that is no number gives the default; for example, "abc" gives
            // def.
            return Integer.parseInt(state.getProperty(key, String.valueOf(def)));
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    private void restoreBounds()
    {
        Rectangle bounds = BaseWindow.parseBounds(state.getProperty(KEY_BOUNDS));
        Rectangle screen = getGraphicsConfiguration().getBounds();
        // Saved bounds are replaced when missing, off this screen, or under 100 pixels on a side.
        if (bounds == null || !screen.intersects(bounds) || bounds.width < 100 || bounds.height < 100)
        {
            // Example: a 1920x1080 screen gives 1000x720 at (460, 180); an 800x600 screen gives
            // 760x540 at (20, 30).
            Dimension size = new Dimension(Math.min(1000, screen.width - 40), Math.min(720, screen.height - 60));
            bounds = new Rectangle(screen.x + (screen.width - size.width) / 2,
                screen.y + (screen.height - size.height) / 2, size.width, size.height);
        }
        setBounds(bounds);
        // A missing key reads as false, so the window is not maximized.
        if (Boolean.valueOf(state.getProperty(KEY_MAXIMIZED)).booleanValue())
            setExtendedState(Frame.MAXIMIZED_BOTH);
    }

    /**
     * Closes the program: asks to save changed documents, saves the state
     * and ends. Returns false if the user kept a document open.
     */
    boolean exitProgram()
    {
        // "" means the user kept a changed document open: nothing is saved and the program goes
        // on.
        if (checkCanClose() != null)
            return false;
        String error = saveState();
        // A save error is shown, but the program still ends.
        if (error != null)
            Dialogs.showMessage(this, error);
        Preferences.checkUpdate();
        // The console reader is stopped before the windows close.
        if (commandReader != null)
            commandReader.stop();
        closeAll();
        dispose();
        AccessChecker.exit(0);
        return true;
    }

    // ------------------------------------------------------------------
    // Listeners of the main window

    static class MainWindowListener extends WindowAdapter
    {
        final WindowManager owner;

        MainWindowListener(WindowManager owner)
        {
            this.owner = owner;
        }

        public void windowClosing(WindowEvent e)
        {
            // Closing the window only asks to exit; if the user keeps a document, the window
            // stays.
            owner.exitProgram();
        }
    }

    static class OpenAction implements ActionListener
    {
        final WindowManager owner;

        OpenAction(WindowManager owner)
        {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.chooseAndOpen();
        }
    }

    static class ExitAction implements ActionListener
    {
        final WindowManager owner;

        ExitAction(WindowManager owner)
        {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.exitProgram();
        }
    }

    /** Opens the options dialog of a settings level. */
    static class PreferencesAction implements ActionListener
    {
        final Preferences prefs;

        PreferencesAction(Preferences prefs)
        {
            this.prefs = prefs;
        }

        public void actionPerformed(ActionEvent e)
        {
            // A settings level that is missing opens no dialog.
            if (prefs != null)
                prefs.openDialogPage(instance, null);
        }
    }

    static class SdkAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            SdkLocator.showDialog();
        }
    }

    /** The project commands: new, open, class diagram, save all, close. */
    static class ProjectAction implements ActionListener
    {
        static final int NEW = 0;
        static final int OPEN = 1;
        static final int DIAGRAM = 2;
        static final int SAVE_ALL = 3;
        static final int CLOSE = 4;
        final WindowManager owner;
        final int command;

        ProjectAction(WindowManager owner, int command)
        {
            this.owner = owner;
            this.command = command;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Looked up before the switch; NEW and OPEN do not use it.
            Project project = owner.getCurrentProject();
            switch (command)
            {
            case NEW:
                // the project picker for the active window's file (else the browser's folder): its new
                // project wizard (ActionHandler2) makes the project and, once it is open, offers its chooser of files
                BaseWindow active = BaseWindow.getActiveWindow();
                File file = active instanceof ActionPanel ? new File(((ActionPanel) active).getFilePath())
                    : owner.getWorkingDirectory();
                Project chosen = Project.showEncodingDialog(owner, file, ActionPanel.charsetFor(file), new boolean[1]);
                if (chosen != null)
                    owner.projectChanged(chosen, true, true);
                break;
            case OPEN:
                owner.chooseProject();
                break;
            case DIAGRAM:
                if (project != null)
                    project.openEditor();
                break;
            case SAVE_ALL:
                Project.saveAll();
                owner.projectSaved();
                break;
            // CLOSE, and any other command value, closes the current project, if there is one.
            default:
                if (project != null)
                    closeProject(owner, project, true, false);
            }
        }
    }

    /** Compiles, runs or debugs the file of the active source window (or the current project). */
    static class BuildAction implements ActionListener
    {
        static final int COMPILE = 0;
        static final int RUN = 1;
        static final int DEBUG = 2;
        final WindowManager owner;
        final int command;

        BuildAction(WindowManager owner, int command)
        {
            this.owner = owner;
            this.command = command;
        }

        public void actionPerformed(ActionEvent e)
        {
            Project project = owner.getCurrentProject();
            BaseWindow active = BaseWindow.getActiveWindow();
            ActionPanel source = active instanceof ActionPanel ? (ActionPanel) active : null;
            // Compile, or any command without an active source window, compiles the current
            // project.
            if (command == COMPILE || source == null)
            {
                ActionPanel.compile(0, project, null, null, owner, null);
                return;
            }
            File file = new File(source.getFilePath());
            // Run and debug act on the active window's file, read in its own charset.
            if (command == RUN)
                ActionPanel.startRun(source.getFilePath(), source.getClassName(), 0, -1, ActionPanel.charsetFor(file),
                    project, null, source, null, owner, null, null);
            else
                ActionPanel.startDebug(source.getFilePath(), source.getClassName(), 0, -1, ActionPanel.charsetFor(file),
                    project, null, source, null, owner, null, null);
        }
    }

    /** Makes a jar or zip archive of the current project. */
    static class ArchiveAction implements ActionListener
    {
        final WindowManager owner;

        ArchiveAction(WindowManager owner)
        {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            Project project = owner.getCurrentProject();
            if (project != null)
                new ArchiveDialog(owner, project.getFile(), project).setVisible(true);
        }
    }

    /** Shows the content of an archive the user picks. */
    static class ArchiveViewerAction implements ActionListener
    {
        final WindowManager owner;

        ArchiveViewerAction(WindowManager owner)
        {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.chooseArchive();
        }
    }

    /** Asks for the files to compare, then writes the similarity report. */
    static class SimilarityAction implements ActionListener
    {
        final WindowManager owner;

        SimilarityAction(WindowManager owner)
        {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            SimilarityRun run = new SimilarityRun(owner);
            run.dialog = new SettingsDialog2(owner, run);
            run.dialog.setVisible(true);
        }
    }

    /** Runs the similarity report with what its dialog holds. */
    static class SimilarityRun implements ActionListener
    {
        final WindowManager owner;
        SettingsDialog2 dialog;

        SimilarityRun(WindowManager owner)
        {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            // the dialog's first number is the percent below which pairs are not reported (0-99),
            // its second the window of lines compared (8-24)
            File start = dialog.getSourceFile();
            int silentBelow = dialog.getPageCount();
            int window = dialog.getLineWidth();
            List percents = dialog.getPageList();
            // A missing file or list, or a negative number, leaves the dialog open and runs
            // nothing.
            if (start == null || window < 0 || silentBelow < 0 || percents == null)
                return;
            java.util.EnumSet options = java.util.EnumSet.noneOf(CompareOption.class);
            if (dialog.isOptionEnabled())
                options.add(CompareOption.RECURSE);
            if (dialog.isFlagSet())
                options.add(CompareOption.SAME_ONLY);
            // The dialog is closed before the report runs, after its values have been read.
            dialog.close(true);
            // The report prints to the message window, so it comes to the front.
            showPane(0);
            FileSimilarityReport.compareFiles(start, dialog.getCharset(), dialog.getFileFilter(), options,
                dialog.getOutputDir(), dialog.getTempDir(), dialog.getInputDir(), dialog.getCharset(), window,
                silentBelow, dialog.getPattern(), percents, owner);
        }
    }

    /** Opens the second options dialog of the user's settings. */
    static class SecondaryPreferencesAction implements ActionListener
    {
        final Preferences prefs;

        SecondaryPreferencesAction(Preferences prefs)
        {
            this.prefs = prefs;
        }

        public void actionPerformed(ActionEvent e)
        {
            if (prefs != null)
                prefs.showSecondaryDialog(instance, DialogPage.UML);
        }
    }

    /** Checks for a newer version now, at the user's request (the main window's updater). */
    static class UpdateCheckAction implements Updatable
    {
        final WindowManager owner;

        UpdateCheckAction(WindowManager owner)
        {
            this.owner = owner;
        }

        public void update()
        {
            LicenseManager.showLicenseDialog(owner);
        }
    }

    /** Turns the automatic update check on or off. */
    static class AutoCheckListener implements ActionListener
    {
        final WindowManager owner;

        AutoCheckListener(WindowManager owner)
        {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            // The check follows the item's new selected state.
            LicenseManager.setEnabled(owner.checkBox.isSelected());
        }
    }

    /** Fills the recent files menu each time it opens. */
    static class RecentMenuFiller implements MenuListener
    {
        final WindowManager owner;

        RecentMenuFiller(WindowManager owner)
        {
            this.owner = owner;
        }

        public void menuSelected(MenuEvent e)
        {
            // Rebuilt each time the menu opens, newest file first.
            owner.recentMenu.removeAll();
            String[] paths = shared.recentFiles.getPaths();
            for (int i = 0; i < paths.length; i++)
            {
                EventSource item = new EventSource(paths[i], '\0', null, paths[i]);
                item.addActionListener(new FileOpenListener(owner));
                owner.recentMenu.add(item);
            }
        }

        public void menuDeselected(MenuEvent e)
        {
        }

        public void menuCanceled(MenuEvent e)
        {
        }
    }

    /** Fills the window menu each time it opens. */
    static class WindowMenuFiller implements MenuListener
    {
        final WindowManager owner;

        WindowMenuFiller(WindowManager owner)
        {
            this.owner = owner;
        }

        public void menuSelected(MenuEvent e)
        {
            // Emptied first, so windows that closed since the last opening do not stay listed.
            owner.windowMenu.removeAll();
            Object[] items = getWindowListItems();
            for (int i = 0; i < items.length; i++)
                owner.windowMenu.add((JMenuItem) items[i]);
        }

        public void menuDeselected(MenuEvent e)
        {
        }

        public void menuCanceled(MenuEvent e)
        {
        }
    }
}
