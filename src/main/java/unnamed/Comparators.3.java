package unnamed;

import graphics.layout.Layout;
import graphics.layout.LayoutDoubleClickObserver;
import graphics.layout.LayoutSelectionObserver;
import graphics.layout.ScaleControlPanel;
import graphics.layout.ScrolledLayoutCanvas;
import graphics.layout.ViewportScroller;
import flgl.graph.EdgeGlobalProperties;
import flgl.graph.GMLGraphFactory;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;

public class Comparators extends BaseWindow implements ActionListener, LayoutDoubleClickObserver, LayoutSelectionObserver,
        Layout.PopupObserver, MessageHandler2 {
    private static PathAliasRegistry appContext = PathAliasRegistry.getInstance();
    static String[] toolNames = new String[]{xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
            xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
            xorDecode(xorEncode("")), xorDecode(xorEncode("")), null, xorDecode(xorEncode("")),
            xorDecode(xorEncode(""))};
    static int[] defaultTypes = new int[]{2};
    static TexturePaint crossPaint;
    static TexturePaint hatchTextureB;
    static TexturePaint gridPaint;
    static TexturePaint hatchPaint;
    static ColoredText[] nodeStyles;
    static EdgeKind[] edgeIcons;
    Project app;
    private int defaultFlags = 118423807;
    int defaultZoom = 139;
    File baseFile;
    Layout layout = new Layout();
    private JLabel coordLabel;
    private JLabel coloredLabel;
    private ScrolledLayoutCanvas layoutCanvas;
    ScaleControlPanel scaleControl;
    private MenuItem mainMenuBar;
    private CheckItem compactCheck;
    private CheckItem deleteButton;
    private CheckItem compactBox;
    private CheckItem antialiasCheck;
    private CheckItem toolbarCheck;
    private CheckItem animate;
    private CheckItem debugCheck;
    private CheckItem verboseCheck;
    private CheckItem fitButton;
    private JToolBar toolBar;
    private JTextField searchField;
    private ListSupport mainMenu;
    private int insertIndex;
    private CheckItem[] layoutItems;
    private CheckItem[] edgeOptionBoxes;
    private CheckItem[] arrowItems;
    private CheckItem[] labelItems;
    private CheckItem[] alignItems;
    private JSplitPane mainSplitPane;
    JSplitPane horizontalSplit;
    private JPanel centerPanel;
    JList nodeList;
    JList edgeList;
    JLabel infoLabel;
    private JTabbedPane sideTabs;
    private JPanel detailPanel;
    private JScrollPane detailsScroll;
    private DockableToolBar navigationBar;
    private JPanel legendPanel;
    private ToggleButton floatingItem;
    private ToggleButton actionMenu;
    private CheckItem alwaysOnTopCheck;
    Node rootNode;
    private ActionListener menuListener = new ShowCommandListener(this);
    private EventSink deleteAction = new ForwardingListener2(this);
    private EventBusListener graphObserver = new UiRefresher(this);
    private DropTarget dropTarget;
    private DropTargetListener dropListener;
    private ListSelectionListener edgeSelectionListener;
    private ActionListener buttonListener;
    private ActionListener legendListener;
    private MenuItem cutItem;
    private MenuItem copyItem;
    private MenuItem exportButton;
    private MenuItem edgeItem;
    private MenuItem checkState;
    NodeGlobalProperties globalNodeProperties = new NodeGlobalProperties();
    EdgeGlobalProperties edgeDefaults;
    private boolean dirtyFlag;
    private int lastEventType;
    private int lastEventCount;
    private ItemWrapper nodeFilter;
    private ItemWrapper edgeFilter;
    private ItemWrapper fitIcon;
    private ItemWrapper blankFilter;
    private ItemWrapper emptyItem;
    private boolean[] enabledFlags;
    private int[] constantIndex;
    Map nodeMap;
    private GMLGraphFactory graphFactory;
    private String[] optionNames;
    private ListSupport menu;
    private List extraItems;
    private ContextProvider2 nodeSelectionModel;
    private int historyIndex;
    private MouseWheelListener wheelListener;
    private ListenerCallback keyHandler;
    static Rectangle2D.Double selectionRectangle = new Rectangle2D.Double();
    static Line2D.Double guideLine = new Line2D.Double();
    static Border etchedBorder;
    static Comparator nameComparator;
    private static Comparator sizeComparator;
    private static Comparator nodeComparator;
    private static final int BIT_16 = 65536;
    private static final int FLAG_BIT_19 = 524288;
    private static final int FLAG_BIT_26 = 67108864;
    private static final int FLAG_BIT_27 = 134217728;
    private static final int BIT_28 = 268435456;
    private static final int BIT_30 = 1073741824;

    static {
        BufferedImage lineImage = new BufferedImage(10, 10, 2);
        Graphics2D lineGraphics = (Graphics2D) lineImage.getGraphics();
        Color background = new Color(255, true);
        Color lineColor = new Color(255, 160, 160);
        lineGraphics.setColor(background);
        lineGraphics.fillRect(0, 0, 10, 10);
        lineGraphics.setColor(lineColor);
        lineGraphics.drawLine(0, 10, 10, 0);
        hatchTextureB = new TexturePaint(lineImage, new Rectangle(1, 1, 9, 9));
        lineGraphics.dispose();
        BufferedImage crossImage = new BufferedImage(10, 10, 2);
        Graphics2D crossGraphics = (Graphics2D) crossImage.getGraphics();
        crossGraphics.setColor(background);
        crossGraphics.fillRect(0, 0, 10, 10);
        crossGraphics.setColor(lineColor);
        crossGraphics.drawLine(0, 10, 10, 0);
        crossGraphics.drawLine(0, 0, 10, 10);
        crossPaint = new TexturePaint(crossImage, new Rectangle(1, 1, 9, 9));
        crossGraphics.dispose();
        BufferedImage gridImage = new BufferedImage(10, 10, 2);
        Graphics2D gridGraphics = (Graphics2D) gridImage.getGraphics();
        gridGraphics.setColor(background);
        gridGraphics.fillRect(0, 0, 10, 10);
        gridGraphics.setColor(lineColor);
        gridGraphics.drawLine(0, 5, 10, 5);
        hatchPaint = new TexturePaint(gridImage, new Rectangle(1, 1, 9, 9));
        gridGraphics.dispose();
        BufferedImage hatchImage = new BufferedImage(10, 10, 2);
        Graphics2D hatchGraphics = (Graphics2D) hatchImage.getGraphics();
        hatchGraphics.setColor(background);
        hatchGraphics.fillRect(0, 0, 10, 10);
        hatchGraphics.setColor(lineColor);
        hatchGraphics.drawLine(0, 5, 10, 5);
        hatchGraphics.drawLine(5, 0, 5, 10);
        gridPaint = new TexturePaint(hatchImage, new Rectangle(1, 1, 9, 9));
        hatchGraphics.dispose();
        nodeStyles = new ColoredText[]{new ColoredText(xorDecode(xorEncode("")), new Color(160, 255, 160)),
                new ColoredText(xorDecode(xorEncode("")), new Color(0, 255, 255)),
                new ColoredText(xorDecode(xorEncode("")), new Color(220, 220, 220)),
                new ColoredText(xorDecode(xorEncode("")), Color.WHITE),
                new ColoredText(xorDecode(xorEncode("")), new Color(220, 255, 220)),
                new ColoredText(xorDecode(xorEncode("")), new Color(220, 255, 255))};
        edgeIcons = new EdgeKind[]{new EdgeKind(labelStrings[117], Color.BLACK, false, false), new EdgeKind(labelStrings[31], Color.BLUE, true, false),
                new EdgeKind(labelStrings[123], Color.GREEN, false, true),
                new EdgeKind(xorDecode(xorEncode("")), Color.RED, true, true)};
        etchedBorder = BorderFactory.createEtchedBorder();
        nameComparator = new EntryComparator();
        sizeComparator = new FileInfoComparator();
        nodeComparator = new NameComparator2();
    }

    public Comparators(File file, Project project, int kind, int flags, String title, String name, int state, int displayFlags, int mode, boolean dropEnabled, String content) {
        super(title, name, kind, WindowFlag.UML, 1, mode);
        globalNodeProperties.disallowActions(25);
        edgeDefaults = new EdgeGlobalProperties();
        edgeDefaults.disallowActions(13);
        dirtyFlag = true;
        lastEventType = -1;
        lastEventCount = -1;
        nodeFilter = new ItemWrapper(new SymbolEntry(this, labelStrings[108], false, false, true, null));
        edgeFilter = new ItemWrapper(new SymbolEntry(this, labelStrings[74], true, true, true, null));
        fitIcon = new ItemWrapper(new SymbolEntry(this, labelStrings[152], true, false, true, null));
        blankFilter = new ItemWrapper(new SymbolEntry(this, " ", true, false, true, null));
        emptyItem = new ItemWrapper(new SymbolEntry(this, labelStrings[147], false, false, true, null));
        enabledFlags = new boolean[1];
        constantIndex = new int[1];
        nodeMap = new HashMap();
        graphFactory = new DiagramGraphFactory(this);
        optionNames = new String[]{labelStrings[138], labelStrings[95], labelStrings[49], labelStrings[38], labelStrings[91], labelStrings[154]};
        nodeSelectionModel = new ActionContextProvider2(this);
        wheelListener = new CanvasWheelListener(this);
        keyHandler = new KeyCallback(this);
        if (detachedFrame != null && (flags & 64) == 0) {
            detachedFrame.setAlwaysOnTop(true);
        }
        loadTools();
        getFrameKey().setDisplayFlags(displayFlags);
        app = project;
        setToolbarModel(app);
        baseFile = file;
        ListSupport exportMenu = new ListSupport(1, labelStrings[136], 'c', null, false, WindowManager.getMenuEntries(), this);
        List items = new ArrayList<>();
        ListSupport fileMenu = new ListSupport(65535, labelStrings[27], 'F', null, false,
                new Object[]{new HiddenMenu(labelStrings[150]), new MenuItem(1, labelStrings[56]), new MenuItem(1, labelStrings[54]),
                new MenuItem(65535, labelStrings[86], 'l', null, 87, AwtSwingUtils.menuShortcutMask, null), exportMenu, new MenuSeparator(1), new MenuItem(1, labelStrings[63]), new MenuSeparator(1),
                new ListSupport(65535, labelStrings[22], '\0', null, false, labelStrings[78], this), labelStrings[19], labelStrings[90], new MenuSeparator(1), new HiddenMenu(labelStrings[48]),
                new HiddenMenu(labelStrings[118]), null, menuItems[0], labelStrings[109], new MenuItem(1, labelStrings[130], '\0', null, 81, AwtSwingUtils.menuShortcutMask, null)}, this);
        menuItems[0].removeActionListener(this);
        items.add(fileMenu);
        items.add(new ListSupport(65535, labelStrings[143], 'E', null, false,
                new Object[]{new MenuItem(1, labelStrings[122]), new MenuSeparator(1), new ListSupport(65535, labelStrings[43], 'L', null, false, labelStrings[40], this),
                labelStrings[25],
                new ListSupport(65535, labelStrings[84], '\0', null, false,
                new Object[]{new MenuItem(65535, labelStrings[103], '\0', null, 127, 0, null), labelStrings[42]}, this),
                new ListSupport(65535, labelStrings[32], '\0', null, false, labelStrings[92], this),
                new ListSupport(65535, labelStrings[67], '\0', null, false, labelStrings[120], this)}, this));
        layoutItems = new CheckItem[]{new CheckItem(labelStrings[26], false), new CheckItem(labelStrings[149], false), new CheckItem(labelStrings[59], false), new CheckItem(labelStrings[85], false),
                new CheckItem(labelStrings[132], false), new CheckItem(labelStrings[39], false), new CheckItem(labelStrings[121], false), new CheckItem(labelStrings[124], false)};
        edgeOptionBoxes = new CheckItem[]{new CheckItem(labelStrings[117], false), new CheckItem(labelStrings[31], false), new CheckItem(labelStrings[123], false),
                new CheckItem(labelStrings[145], false)};
        arrowItems = new CheckItem[]{new CheckItem(labelStrings[72], false), new CheckItem(labelStrings[142], false), new CheckItem(labelStrings[141], false), new CheckItem(labelStrings[73], false)};
        labelItems = new CheckItem[]{new CheckItem(labelStrings[41], false), new CheckItem(labelStrings[114], false), new CheckItem(labelStrings[53], false), new CheckItem(labelStrings[155], false)};
        alignItems = new CheckItem[]{new CheckItem(labelStrings[58], false), new CheckItem(labelStrings[110], false), new CheckItem(labelStrings[126], false), new CheckItem(labelStrings[24], true)};
        boolean alwaysOnTop = detachedFrame == null ? false : detachedFrame.isAlwaysOnTop();
        alwaysOnTopCheck = new CheckItem(labelStrings[96], 'w', alwaysOnTop);
        AwtSwingUtils.setEnabledAndVisible(alwaysOnTopCheck, detachedFrame != null);
        items.add(new ListSupport(65535, labelStrings[82], 'V', null, false,
                new Object[]{new ListSupport(65535, labelStrings[46], '\0', null, false, layoutItems, this),
                new ListSupport(65535, labelStrings[144], '\0', null, false, edgeOptionBoxes, this),
                new ListSupport(65535, labelStrings[45], '\0', null, false, labelStrings[15], this),
                new ListSupport(65535, labelStrings[11], '\0', null, false, arrowItems, this),
                new ListSupport(65535, labelStrings[140], '\0', null, false, labelItems, this),
                new ListSupport(65535, labelStrings[30], '\0', null, false, alignItems, this), new MenuSeparator(1), new HiddenMenu(labelStrings[37]), new HiddenMenu(labelStrings[137]),
                new HiddenMenu(labelStrings[47]), new HiddenMenu(labelStrings[129]), new HiddenMenu(labelStrings[76]), new HiddenMenu(labelStrings[23]), alwaysOnTopCheck}, this));
        ListSupport optionsMenu = new ListSupport(65535, labelStrings[36], 'B', null, false, new Object[]{labelStrings[104], labelStrings[111]}, this);
        items.add(optionsMenu);
        mainMenuBar = new MenuItem(labelStrings[99]);
        optionsMenu.addItem(mainMenuBar, this);
        debugCheck = new CheckItem(labelStrings[148], true);
        optionsMenu.addItem(debugCheck, this);
        debugCheck.setState(ActionPanel.getDebugLevel() == DebugLevel.DEBUG);
        verboseCheck = new CheckItem(labelStrings[93], true);
        optionsMenu.addItem(verboseCheck, this);
        verboseCheck.setState(ActionPanel.isVerbose());
        optionsMenu.addSeparator();
        cutItem = new MenuItem(65535, labelStrings[71], '\0', null, 82, AwtSwingUtils.menuShortcutMask, null);
        exportButton = new MenuItem(labelStrings[128]);
        copyItem = new MenuItem(65535, labelStrings[10], '\0', null, 68, AwtSwingUtils.menuShortcutMask, null);
        optionsMenu.addItems(new Object[]{cutItem, exportButton, copyItem, new MenuItem(65535, labelStrings[151], 'c', null, 82, AwtSwingUtils.menuShortcutMask | 1, labelStrings[151])}, this);
        toolbarCheck = new CheckItem(labelStrings[153], false);
        optionsMenu.addItem(toolbarCheck, this);
        compactCheck = new CheckItem(labelStrings[115], false);
        deleteButton = new CheckItem(labelStrings[81], true);
        compactBox = new CheckItem(labelStrings[70], false);
        antialiasCheck = new CheckItem(labelStrings[112], true);
        animate = new CheckItem(labelStrings[127], true);
        if (OsDetector.isWindowsXpOrLater()) {
            optionsMenu.addItem((Object) compactCheck, (ActionListener) null);
            optionsMenu.addItem((Object) deleteButton, (ActionListener) null);
            optionsMenu.addItem((Object) antialiasCheck, (ActionListener) null);
        } else {
            optionsMenu.addItem((Object) compactBox, (ActionListener) null);
        }
        optionsMenu.addItem((Object) animate, (ActionListener) null);
        checkState = new MenuItem(labelStrings[83]);
        ListSupport windowMenu = new ListSupport(65535, labelStrings[57], 'W', null, false, new Object[]{labelStrings[21], checkState}, this);
        setToolsEnabled(WindowManager.getInstance().getViewType() != ViewType.NONE);
        optionsMenu.addSeparator();
        optionsMenu.add(windowMenu);
        fitButton = new CheckItem(labelStrings[112], true);
        if (OsDetector.isWindowsXpOrLater()) {
            windowMenu.addSeparator();
            windowMenu.add(fitButton);
        }
        legendListener = new ActionCommandHandler(this);
        items.add(new HiddenMenu(labelStrings[134]));
        items.add(new HiddenMenu(labelStrings[102]));
        edgeItem = new MenuItem(labelStrings[33]);
        items.add(new ListSupport(6, labelStrings[125], 'P', null, false,
                new Object[]{new MenuItem(labelStrings[86], labelStrings[94]), null, new MenuItem(labelStrings[62]), new MenuItem(labelStrings[29]), null, new MenuItem(labelStrings[18]),
                new MenuItem(labelStrings[80]), new MenuItem(labelStrings[35]), new MenuItem(labelStrings[133]), null, edgeItem, new MenuItem(labelStrings[44]), labelStrings[52]}, legendListener));
        items.add(new HiddenMenu(labelStrings[64]));
        ListSupport searchMenu = new ListSupport(6, labelStrings[88], 'S', null, false,
                new Object[]{new ListSupport(65535, labelStrings[61], '\0', null, false, new Object[]{labelStrings[51], new MenuItem(labelStrings[125], labelStrings[125])},
                this),
                new ListSupport(65535, labelStrings[135], '\0', null, false, new Object[]{labelStrings[50], new MenuItem(labelStrings[125], labelStrings[101])}, this),
                new ListSupport(65535, labelStrings[87], '\0', null, false, new Object[]{labelStrings[139], new MenuItem(labelStrings[125], labelStrings[157])}, this),
                new ListSupport(65535, labelStrings[113], '\0', null, false, new Object[]{labelStrings[28], new MenuItem(labelStrings[125], labelStrings[65])}, this),
                labelStrings[75]}, this);
        menu = new ListSupport(6, labelStrings[107], 'T', null, false, new Object[0], this);
        historyIndex = menu.getMenuComponentCount();
        for (ToolMenuBuilder tool : (java.util.List<ToolMenuBuilder>) extraItems) {
            menu.add(tool.getMenu());
        }
        items.add(searchMenu);
        items.add(menu);
        items.add(new HiddenMenu(labelStrings[106]));
        items.add(new HiddenMenu(labelStrings[100]));
        mainMenu = new ListSupport(65535, labelStrings[34], 'H', null, false,
                new JMenuItem[]{new MenuItem(65535, labelStrings[89], '\0', null, 112, 0, labelStrings[69]), new MenuItem(labelStrings[97], labelStrings[98]),
                new MenuItem(labelStrings[156], labelStrings[55]), new MenuItem(labelStrings[20], labelStrings[69])}, menuListener);
        items.add(mainMenu);
        mainMenu.addItem(labelStrings[66], this);
        insertIndex = mainMenu.getMenuComponentCount();
        mainMenu.addItem(labelStrings[17], this);
        setDebugMode(WindowManager.getInstance().getSettings().getDebugLevel());
        WindowManager.getInstance().getSettings().addListener(deleteAction);
        setDisplayFlags(defaultFlags);
        applyDisplayFlags(defaultZoom);
        installMenus(items);
        installAccelerators();
        mainSplitPane = new JSplitPane(0);
        mainSplitPane.setOneTouchExpandable(true);
        centerPanel = new JPanel(false);
        centerPanel.setLayout(new BorderLayout());
        JPanel toolbarPanel = new JPanel(false);
        toolbarPanel.setLayout(new BorderLayout());
        toolbarPanel.add(mainSplitPane, labelStrings[68]);
        toolBar = new ResizableToolBar();
        toolBar.setFloatable(false);
        toolBar.setMargin(new Insets(0, 0, 0, 0));
        String label = labelStrings[153];
        toolBar.add(new JLabel(label + " "));
        searchField = new NamedTextField(label);
        toolBar.add(searchField);
        toolBar.setVisible(toolbarCheck.getState());
        toolbarPanel.add(toolBar, labelStrings[131]);
        centerPanel.add(toolbarPanel, labelStrings[68]);
        getContentPaneComponent().add(centerPanel, labelStrings[68]);
        navigationBar = ButtonFactory.createPanelPair();
        navigationBar.setDisplayMode(getToolbarStyle());
        buttonListener = new ButtonActionHandler(this);
        GBLPanel canvasPanel = new GBLPanel();
        ViewportScroller scroller = new ViewportScroller(100, 0, false);
        scroller.setBackground(Color.WHITE);
        scroller.setBorder(new BevelBorder(1));
        canvasPanel.add(scroller, 1422);
        scaleControl = new ScaleControlPanel(new double[]{-2.0, -1.2, 1001.0, 1.2, 2.0},
                new String[]{labelStrings[77], labelStrings[105], "", labelStrings[60], labelStrings[79]});
        scaleControl.setBorder(BorderFactory.createLoweredBevelBorder());
        canvasPanel.add(scaleControl, 1413);
        canvasPanel.finish();
        JScrollPane canvasScroll = new JScrollPane(canvasPanel);
        canvasScroll.setVerticalScrollBarPolicy(21);
        mainSplitPane.setTopComponent(canvasScroll);
        mainSplitPane.setDividerLocation(canvasScroll.getPreferredSize().height);
        horizontalSplit = new JSplitPane(1);
        horizontalSplit.setOneTouchExpandable(true);
        nodeList = new BaseList(new DefaultListModel(), labelStrings[119]);
        nodeList.setSelectionMode(0);
        ListDoubleClickListener nodeDoubleClick2 = new ListDoubleClickListener(this);
        nodeList.addMouseListener(nodeDoubleClick2);
        nodeList.setCellRenderer(new ItemCellRenderer(this, null));
        detailPanel = new AwtSwingUtilsPanel(this);
        detailPanel.setLayout(new BorderLayout());
        infoLabel = new RadioButton(" ");
        infoLabel.setHorizontalAlignment(0);
        detailPanel.add(infoLabel, labelStrings[131]);
        JScrollPane nodeScroll = new JScrollPane(nodeList);
        detailPanel.add(nodeScroll);
        edgeList = new BaseList(new DefaultListModel(), labelStrings[14]);
        edgeSelectionListener = new EdgeListSelectionHandler(this);
        edgeList.addListSelectionListener(edgeSelectionListener);
        sideTabs = new ProportionalTabbedPane(3, 0.33, 0.33);
        sideTabs.addTab(labelStrings[11], detailPanel);
        detailsScroll = new JScrollPane(edgeList);
        detailsScroll.setPreferredSize(new Dimension(0, 0));
        sideTabs.addTab(labelStrings[12], detailsScroll);
        sideTabs.setMinimumSize(new Dimension(0, 0));
        horizontalSplit.setLeftComponent(sideTabs);
        layoutCanvas = new ScrolledLayoutCanvas(0, 0, false);
        layoutCanvas.setBackground(Color.WHITE);
        coordLabel = new JLabel(" ");
        coloredLabel = new BlendedColorLabel(" ", Color.RED, Color.BLUE);
        legendPanel = new JPanel(false);
        legendPanel.setLayout(new FlowLayout(3, 0, 0));
        this.onWindowModeChanged();
        floatingItem = ButtonFactory.createDialogToggle(coordLabel);
        floatingItem.addActionListener(this);
        floatingItem.setSelected(detachedFrame == null);
        if (!isInternalFramesEnabled()) {
            AwtSwingUtils.setEnabledAndVisible(floatingItem, false);
        }
        legendPanel.add(floatingItem);
        actionMenu = ButtonFactory.createTopmostToggle(coordLabel);
        this.isSpecialLookAndFeel();
        actionMenu.setVisible(detachedFrame != null);
        actionMenu.addActionListener(this);
        legendPanel.add(actionMenu);
        legendPanel.add(coordLabel);
        legendPanel.add(coloredLabel);
        getContentPaneComponent().add(legendPanel, labelStrings[116]);
        mainSplitPane.setBottomComponent(layoutCanvas);
        layout.addView(layoutCanvas);
        layout.setButtonActions(new int[]{});
        layout.setShowAxes(null, false);
        layout.addScrollControl(scroller, layoutCanvas);
        layout.addScaleControl(scaleControl, layoutCanvas);
        layout.addDoubleClickObserver(this);
        layout.addSelectionObserver(this);
        rootNode = new LegendNode(this);
        layout.addAuxilliaryNode(rootNode);
        rootNode.setTemporarilyHidden((defaultZoom & 1) == 0);
        layout.setPopupObserver(this);
        this.installKeyBindings();
        if (dropEnabled) {
            dropListener = new FileDropListener3(this);
            dropTarget = new DropTarget(layoutCanvas.getDrawingComponent(), dropListener);
        }
        this.onFrameModeChanged();
        this.captureSize();
        this.initLayout();
        if (content == null) {
            if (title == null && name == null) {
                this.resizeToDefault();
                this.loadDefaults();
            } else {
                this.openFileWithTitles(title, name);
                this.applyPendingState();
            }
        } else {
            this.loadFromString(content);
            if (title == null && name == null) {
                this.loadDefaults();
            } else {
                this.openFileWithTitles(title, name);
                this.applyPendingState();
            }
        }
        if (detachedFrame != null && state != 0) {
            detachedFrame.setExtendedState(state);
        }
        this.updateModeMenu();
        if (detachedFrame != null) {
            this.showLayout(true);
        }
        this.getContainer().validate();
        EventBus.register(graphObserver);
    }

    // Skips count bytes; falls back to reading single bytes when skipBytes stops making progress.
    private static void skipFully(DataInputStream stream, int count) throws IOException {
        int skipped = stream.skipBytes(count);
        if (skipped >= count) {
            return;
        }
        int remaining = count - skipped;
        int attempts = 0;
        for (; attempts < 5 && remaining > 0; remaining -= stream.skipBytes(remaining), attempts++) {
        }
        for (; remaining > 0; remaining--) {
            stream.readByte();
        }
    }

}
