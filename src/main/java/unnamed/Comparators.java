/*
 * Reads compiled classes from class files, directories and jar archives in their binary format and
 * draws them as a diagram. Each class becomes a ClassInfo2 in nodeMap and a ClassNode in a Layout,
 * and each supertype, interface or referenced class becomes an ItemInfo and then a ClassEdge.
 * loadNodes drives a refresh: refreshNodes reads every file in two passes, then buildGraph and a
 * layout algorithm run. actionPerformed and actionPerformed2 match each command against
 * labelStrings entries and change defaultFlags and defaultZoom, the bit sets that decide what is
 * shown. serialize and loadFromString save and restore this state as GML.
 */
package unnamed;

import graphics.layout.Layout;
import graphics.layout.LayoutDoubleClickObserver;
import graphics.layout.LayoutSelectionObserver;
import graphics.layout.ScaleControlPanel;
import graphics.layout.ScrolledLayoutCanvas;
import flgl.graph.EdgeGlobalProperties;
import flgl.graph.GMLGraphFactory;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.util.DPoint;
import java.awt.TexturePaint;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;
import flgl.graph.Edge;
import flgl.graph.GMLlexer;
import flgl.graph.GMLobject;
import flgl.graph.Graph;
import flgl.graph.ParseError;
import flgl.gui_util.GBLPanel;
import flgl.spring.Spring;
import graphics.layout.ViewportScroller;
import solsavo.Tool;
import solsavo.viewer.flgl.TreeAlgorithm;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Diagram window: it dispatches menu and toolbar commands by comparing against labelStrings
 * entries, keeps view options as bits in defaultFlags and defaultZoom, and loads nodes into the
 * layout.
 *
 * Window showing a class graph. Handles its options, listeners and the
 * serialization of its state.
 *
 * Window showing a layout of class nodes and edges, with popups for nodes, edges and the
 * background, and panels it moves between its own side tabs and the main tabbed pane.
 *
 * @see ClassInfo2
 * @see ClassIndex2
 */
public class Comparators extends BaseWindow
    implements ActionListener, LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver,
    MessageHandler2 {
  /**
   * Project whose sources are read and whose settings, build, run and export actions the commands
   * use. disposeEditor sets it to null, so no command that reads it can run after the window is
   * disposed.
   */
  Project app;
  /**
   * The default 0x70f00ff is 0x07000000 | 0x000f0000 | 0x000000ff. That sets FLAG_STYLE_FILL,
   * FLAG_STYLE_STROKE and FLAG_BIT_26, all four bits of FLAG_VIEW_MASK, and every bit of
   * FLAG_ALL_MASK.
   * Same number that loadFromString reinstates as default display flags.
   */
  private int defaultFlags = 0x70f00ff;
  /**
   * When true, refreshNodes skips the second reading pass for entries whose source ends with the
   * archive suffix labelStrings[170], and drops classes from such sources that were not seen
   * again. The options dialog's auto-size box sets it through the labelStrings[316] command;
   * serialize stores it as 1 or 0.
   */
  private boolean autoFit = true;
  /**
   * Second bit set, for labels and text. Bits 1, 2, 4 and 8 drive labelItems, and bit 1 also shows
   * rootNode. Bits 16, 32, 64 and 128 drive alignItems, and bit 128 also switches antialiased node
   * text. The default 139 is 128 + 8 + 2 + 1.
   */
  int defaultZoom = 139;
  /**
   * Index of the layout chosen in layoutChooser. relayoutForMode runs layoutTreeDown for 0,
   * layoutTreeRight for 1 and the spring layout for any other value; serialize saves the index and
   * loadFromString restores it.
   */
  int currentZoomIndex = 0;
  /**
   * Base directory for ClassIndex2 paths that are relative. setSelectedFile rebases every known
   * class and source file whenever this changes.
   */
  File baseFile;
  /**
   * Titles handed on: primaryTitle goes to WindowManager.updateWindow when the window is shown,
   * and secondaryTitle is returned by getFrameName. setTitles replaces both.
   */
  private String secondaryTitle = Comparators.labelStrings[146];
  private String primaryTitle = Comparators.labelStrings[16];
  Layout layout = new Layout(); // layout component
  /**
   * Shows the number of class nodes, and the number still visible when some are hidden;
   * updateNodeCounts sets it.
   */
  private JLabel coordLabel;
  /**
   * Shows the hidden-node count in blended red and blue, or a single space when nothing is hidden.
   * updateLabels copies both labels into the shared header panel.
   */
  private JLabel coloredLabel;
  private ScrolledLayoutCanvas layoutCanvas;
  /**
   * Zoom control below the scroller; serialize saves its value and loadFromString restores it, or
   * resets it to 1.0 for an empty state.
   */
  ScaleControlPanel scaleControl;
  /**
   * Options-menu item that updateModeMenu shows only when the project has alternate output; its
   * command opens openMatchingFile through showButtonMenu.
   */
  private MaskedMenuItem mainMenuBar;
  /**
   * The five check items from here to verboseCheck that are not debug or verbose are only read for
   * their state. actionPerformed and exportReport fold compactBox, compactCheck, deleteButton,
   * antialiasCheck and animate into run option bits, and serialize and loadFromString keep all of
   * them in the window bits.
   */
  private MaskedCheckBoxMenuItem compactCheck;
  private MaskedCheckBoxMenuItem deleteButton;
  private MaskedCheckBoxMenuItem compactBox;
  private MaskedCheckBoxMenuItem antialiasCheck;
  /**
   * Shows or hides the search toolBar. The search text is passed as a run and export filter only
   * while the toolbar is visible.
   */
  private MaskedCheckBoxMenuItem toolbarCheck;
  private MaskedCheckBoxMenuItem animate;
  private MaskedCheckBoxMenuItem debugCheck;
  private MaskedCheckBoxMenuItem verboseCheck;
  /**
   * Its state is passed to ActionPanel.dispatchOpen by openDocumentWith. It is stored inverted as
   * bit 8 of the window bits, and is put in the window menu only on Windows XP or later.
   */
  private MaskedCheckBoxMenuItem fitButton;
  private JToolBar toolBar;
  /**
   * Search text used as a run filter. serialize stores it escaped with TabDelimitedStrings, and
   * loadFromString unescapes it.
   */
  private JTextField searchField;
  /**
   * Help menu. Its entries after insertIndex, except the final one, are replaced by rebuildMenu.
   */
  private ListSupport mainMenu;
  /**
   * Position in mainMenu just after the labelStrings[66] entry. rebuildMenu inserts its items
   * there, ahead of the closing labelStrings[17] entry.
   */
  private int insertIndex;
  /**
   * Check items that mirror single bits. setDisplayFlags maps layoutItems, edgeOptionBoxes and
   * arrowItems from defaultFlags, and applyDisplayFlags maps labelItems and alignItems from
   * defaultZoom, so each array must keep the order used by those index lookups.
   */
  private MaskedCheckBoxMenuItem[] layoutItems;
  private MaskedCheckBoxMenuItem[] edgeOptionBoxes;
  private MaskedCheckBoxMenuItem[] arrowItems;
  private MaskedCheckBoxMenuItem[] labelItems;
  private MaskedCheckBoxMenuItem[] alignItems;
  /**
   * Option dialog check boxes, built lazily by showOptions and null before that. Each box is
   * selected while its defaultFlags bit is clear; updateVisibilityBoxes keeps this inverted
   * mapping.
   */
  private JCheckBox[] optionBoxes;
  /**
   * Dialog box for autoFit; its command is labelStrings[316].
   */
  private JCheckBox autoSizeBox;
  /**
   * Vertical split. The top holds the scroller and scale control. The bottom holds layoutCanvas
   * alone in internal-frame mode, or horizontalSplit when the window has its own frame.
   */
  JSplitPane mainSplitPane;
  /**
   * Horizontal split used only when framed: sideTabs on the left, layoutCanvas on the right. The
   * divider goes to a quarter of the width.
   */
  JSplitPane horizontalSplit;
  private JPanel centerPanel;
  /**
   * Lists the members of the selected class or edge, as ItemWrapper rows mixed with the heading
   * rows. updateDetails fills it and showPopup reads it.
   */
  JList nodeList;
  /**
   * Lists every ClassInfo2 sorted by nodeComparator, followed by the labelStrings[220] entry while
   * rootNode is visible. buildGraph and loadFromString refill it.
   */
  JList edgeList;
  /**
   * Name of the selected class (with type parameters) or of the two ends of the selected edge, set
   * by updateDetails.
   */
  JLabel infoLabel;
  /**
   * Holds detailPanel and detailsScroll while they are not moved into the main window's tabbed
   * pane or the shared CardSwitchPanel.
   */
  private JTabbedPane sideTabs;
  /**
   * infoLabel above the nodeList scroll pane. It moves between sideTabs and the shared card panel
   * returned by getInstance.
   */
  private JPanel detailPanel;
  /**
   * Scroll pane around edgeList. It moves between sideTabs and the main window's tabbed pane.
   */
  private JScrollPane detailsScroll;
  /**
   * Toolbar whose buttons rebuildToolBar recreates; updateToolBar2 adds it to centerPanel or
   * removes it.
   */
  private DockableToolBar navigationBar;
  /**
   * Bottom strip with the floating and always-on-top toggles and the two count labels; its
   * visibility follows isInternalAllowed.
   */
  private JPanel legendPanel;
  /**
   * Toggle that is selected while the window lives in an internal frame. It is hidden when docking
   * is not enabled.
   */
  private ToggleButton floatingItem;
  /**
   * Toggle for always-on-top, visible only while the window has its own frame.
   * isSpecialLookAndFeel keeps it in step with the frame.
   */
  private ToggleButton actionMenu;
  private MaskedCheckBoxMenuItem alwaysOnTopCheck;
  /**
   * LegendNode added to the layout as an auxiliary node. defaultZoom bit 1 decides whether it is
   * hidden, and loadNodes places it above the topmost class.
   */
  Node rootNode;
  /**
   * Listener for the help menu items and for the items rebuildMenu inserts.
   */
  private ActionListener menuListener = new ShowCommandListener(this);
  /**
   * Registered with the recent documents list in the constructor and removed in disposeEditor.
   */
  private EventSink deleteAction = new ForwardingListener2(this);
  /**
   * Registered with EventBus at the end of the constructor and unsubscribed in disposeEditor.
   */
  private UiUpdatable graphObserver = new UiRefresher(this);
  /**
   * Toolbar buttons rebuilt by rebuildToolBar. actionPerformed also passes them to build, run and
   * openMatchingFile as anchor components.
   */
  ToolbarButton centerButton;
  ToolbarButton alignRightButton;
  private ToolbarButton alignTopButton;
  private ToolbarButton alignBottomButton;
  ToolbarButton alignLeftButton;
  private ToolbarButton distributeHButton;
  private ToolbarButton debugButton;
  /**
   * File drop support, present only when the constructor is asked for it. disposeEditor removes
   * the listener and clears the target.
   */
  private DropTarget dropTarget;
  private DropTargetListener dropListener;
  /**
   * Listens to edgeList selection; disposeEditor removes it and sets it to null.
   */
  private ListSelectionListener edgeSelectionListener;
  /**
   * Receives every navigationBar button; rebuildToolBar and disposeEditor detach it recursively.
   */
  private ActionListener buttonListener;
  /**
   * Receives the project menu items; disposeEditor removes it from the menu bar.
   */
  private ActionListener legendListener;
  /**
   * Run-related option items. updateModeMenu shows cutItem and copyItem only without alternate
   * output, and exportButton and edgeItem only with it.
   */
  private MaskedMenuItem cutItem;
  private MaskedMenuItem copyItem;
  private MaskedMenuItem exportButton;
  private MaskedMenuItem edgeItem;
  /**
   * Window-menu item whose visibility setToolsEnabled controls.
   */
  private MaskedMenuItem checkState;
  /**
   * Shared node drawing properties. Bit 128 of defaultZoom switches their antialiased text.
   */
  NodeGlobalProperties globalNodeProperties = new NodeGlobalProperties();
  EdgeGlobalProperties edgeDefaults;
  /**
   * True until the first setVisible(true), which then places the horizontal divider once.
   */
  private boolean dirtyFlag;
  /**
   * Last captured width and height of the window (see captureSize); -1 means nothing captured.
   * loadFromString resizes to them only when both are positive.
   */
  private int lastEventType;
  private int lastEventCount;
  DPoint centerPoint;            // center point for next node (or null for automatic)
  /**
   * Fixed rows that updateDetails places around the member rows: nodeFilter first, edgeFilter
   * before the first method, fitIcon before the first non-alias method, blankFilter for an empty
   * section, and emptyItem alone for a placeholder class.
   */
  private ItemWrapper nodeFilter;
  private ItemWrapper edgeFilter;
  private ItemWrapper fitIcon;
  private ItemWrapper blankFilter;
  private ItemWrapper emptyItem;
  /**
   * One-element out parameters shared with readAttribute while members are read. enabledFlags[0]
   * reports the marker attribute, and constantIndex[0] the member found by the code check. They
   * are reset for each member before use.
   */
  private boolean[] enabledFlags;
  private int[] constantIndex;
  /**
   * Bit mask built by updateVisibleMask: bits 0 to 5 for the visible nodeStyles colours, and 256
   * shifted by the kind for each visible edge kind.
   */
  int legendItems;
  /**
   * Class name to ClassInfo2 for every class in the diagram. loadFromString rebuilds it from the
   * graph, and disposeEditor sets it to null.
   */
  Map nodeMap;
  /**
   * The node or edge whose members nodeList currently shows. updateDetails compares the new
   * selection with it to avoid rebuilding, and the popup code reads it.
   */
  private Object clipboardContent;
  /**
   * Converts graph objects to and from GML in serialize and loadFromString.
   */
  private GMLGraphFactory graphFactory;
  /**
   * FileListHandler listeners, created by the first addListener. Each notify method returns early
   * while the list is null.
   */
  List edgeList2;
  /**
   * Options dialog, built on the first showOptions and reused afterwards.
   */
  private JDialog optionsDialog;
  /**
   * Labels of the six option boxes, in the order of the defaultFlags bits 0x1000000 to 0x20000000
   * that updateVisibilityBoxes maps them to.
   */
  private String[] optionNames;
  /**
   * Layout combo box from the options dialog. It is null until the dialog is built, which is why
   * loadFromString checks it.
   */
  JComboBox layoutChooser;
  /**
   * Popups built lazily on first use and then reused; flglNodePopup refreshes nodePopup's fields
   * before each show.
   */
  EdgeItem edgePopup;
  ObjectPopupMenu backgroundPopup;
  NodePopup nodePopup;
  /**
   * Link menu from the last showLinkMenu. It keeps the scanned lines and names that
   * actionPerformed2 reads when an item is chosen.
   */
  private ChoiceItem layoutModel;
  /**
   * Node popup items that flglNodePopup enables for each node.
   */
  private MaskedMenuItem gridButton;
  private MaskedMenuItem revealItem;
  private MaskedMenuItem labelButton;
  private MaskedMenuItem exportPdfButton;
  private MaskedMenuItem exportPngButton;
  /**
   * True only while showLayout runs super.convertToWindow, so onDeactivate leaves detailsScroll
   * where showLayout is about to put it.
   */
  private boolean modifiedFlag;
  /**
   * Tools menu: fixed entries first, then one menu per loaded tool from historyIndex on.
   */
  private ListSupport menu;
  /**
   * One ToolMenuBuilder per tool that loadTools managed to build. The tools menu, rebuildToolBar
   * and updateTools iterate it.
   */
  private List extraItems;
  /**
   * Close listeners handed in by the project; they are only stored.
   */
  private List closeListeners = new ArrayList();
  /**
   * Menu bar captured by installMenus so disposeEditor can remove listeners from it.
   */
  private JMenuBar menuList;
  /**
   * Context provider given to each ToolMenuBuilder.
   */
  private ContextProvider2 nodeSelectionModel;
  /**
   * Number of fixed tools menu entries, taken before tool menus are added; reloadTools removes
   * every entry from this index on.
   */
  private int historyIndex;
  /**
   * Wheel and key handlers installed by installKeyBindings and removed in disposeEditor.
   */
  private MouseWheelListener wheelListener;
  private ListenerCallback keyHandler;
  /**
   * Handle returned by AwtSwingUtils.createListenerProxy, passed back to uninstallListener on
   * disposal.
   */
  private Object keyBindingHandle;

  private static final int BIT_1 = 2;
  private static final int NAV_MODE_DEFAULT = 1;
  private static final int NAV_MODE_INTERNAL = 2;
  private static final int NAV_MODE_LOCKED = 64;
  private static final int NAV_MODE_DYNAMIC = 128;
  private static final int GRAPH_MODE_A_OR_B = 0x01000000;
  private static final int NODE_COUNT_EXPECTED = 0x02000000;
  private static final int NODE_COUNT = 0x04000000;
  private static final int NODE_COUNT_NOT_ALLOWED = 0x08000000;
  private static final int NODE_COUNT_PROHIBITED = 0x10000000;
  private static final int EXPORT_SIGN = -0x80000000;

  /**
   * Named values of single bits; the methods below mostly use the literal numbers rather than
   * these names.
   */
  private static final int FLAG_DEFAULT2 = 1;
  private static final int FLAG_EXPANDED = 2;
  private static final int FLAG_EDGE_DRAW = 4;
  private static final int FLAG_EDGE_SELECT = 8;
  private static final int FLAG_LABEL_EDIT = 16;
  private static final int FLAG_GRID_SNAP = 32;
  private static final int FLAG_LOCKED = 64;
  private static final int FLAG_HIDDEN = 128;
  /**
   * Covers the eight low bits of defaultFlags, which isHiddenNode reads as node filters.
   */
  private static final int FLAG_ALL_MASK = 255;
  private static final int BIT_16 = 65536;
  private static final int BIT_17 = 131072;
  private static final int FLAG_VIEW_CENTER = 262144;
  private static final int FLAG_BIT_19 = 524288;
  /**
   * 983040 is 0xF0000: the four bits 0x10000, 0x20000, 0x40000 and 0x80000 that applyVisibility
   * maps to edge kinds 0, 2, 1 and 3.
   */
  private static final int FLAG_VIEW_MASK = 983040;
  private static final int FLAG_STYLE_FILL = 16777216;
  private static final int FLAG_STYLE_STROKE = 33554432;
  private static final int FLAG_BIT_26 = 67108864;
  private static final int FLAG_BIT_27 = 134217728;
  private static final int BIT_28 = 268435456;
  private static final int FLAG_STYLE_ICON = 536870912;
  private static final int FLAG_STYLE_LINE = 128;
  private static final int BIT_30 = 1073741824;
  /**
   * Same bit as Integer.MIN_VALUE. In defaultFlags it selects sorting member rows with
   * sizeComparator in updateDetails.
   */
  private static final int FLAG_EXPORT_SIGN = 0x80000000;
  private static final int BIT_20 = 1048576;
  private static final int BIT_0 = 1;
  private static final int FLAG_FILE_SAVE = 2;
  private static final int FLAG_FILE_CLOSE = 4;
  private static final int FLAG_FILE_RECENT = 8;
  private static final int FLAG_FILE_EXPORT = 16;
  private static final int FLAG_FILE_IMPORT = 32;
  private static final int FLAG_FILE_PRINT = 64;
  private static final int FLAG_FILE_PREVIEW = 128;

  private static final int MODE_NONE = 0;
  private static final int MODE_SINGLE = 1;
  private static final int MODE_MULTI = 2;

  private static final int TOOL_SELECT = 1;
  private static final int TOOL_MOVE = 2;
  private static final int TOOL_DRAW = 4;
  private static final int TOOL_ERASE = 8;
  private static final int TOOL_ZOOM = 16;
  private static final int TOOL_PAN = 32;
  private static final int TOOL_TEXT = 64;
  private static final int TOOL_SHAPE = 128;
  private static final int TOOL_LINK = 256;
  private static final int TOOL_GROUP = 512;

  private static final int ALIGN_NONE = 0;
  private static final int ALIGN_LEFT = 1;
  private static final int ALIGN_RIGHT = 2;
  private static final int SORT_ASCENDING = 1;
  private static final int SORT_DESCENDING = 2;
  private static final int SORT_BY_NAME = 4;

  /**
   * Shared path helper; buildStateRecord uses it to shorten the project path.
   */
  private static PathAliasRegistry appContext = PathAliasRegistry.getInstance();

  static int instanceCounter;
  private static final int NO_INDEX = -1;
  private static final int INDEX_BEFORE = -2;
  private static final int INDEX_AFTER = -3;
  private static final int EDIT_ONE = 1;
  private static final int VIEW_ONE = 1;
  private static final int VIEW_TWO = 2;
  private static final int VIEW_FOUR = 4;
  private static final int VIEW_EIGHT = 8;
  private static final int VIEW_SIXTEEN = 16;
  private static final int VIEW_THIRTYTWO = 32;
  private static final int VIEW_SIXTYFOUR = 64;
  private static final int VIEW_ONE_TWENTYEIGHT = 128;
  private static final int DEFAULT_LINE_WIDTH = 128;
  private static final int DEFAULT_NODE_SIZE = 256;
  private static final int DEFAULT_EDGE_SIZE = 512;
  private static final long MAX_CACHE_BYTES = 512L;

  private static final int MAX_NODE_COUNT = 1024;
  private static final int MAX_EDGE_COUNT = 2048;
  private static final int MAX_LABEL_COUNT = 4096;
  private static final int MAX_HISTORY = 8192;
  private static final int MAX_UNDO = 16384;
  private static final long LARGE_AREA = 0x40000L;
  private static final long HUGE_AREA = 0x80000L;
  private static final long VAST_AREA = 0x100000L;
  private static final long MAXIMUM_AREA = 0x200000L;
  private static final long MEDIUM_AREA = 65536L;
  private static final long SMALL_AREA = 131072L;

  private static final int LAYOUT_NONE = 0;
  private static final int LAYOUT_FIRST = 1;
  private static final int LAYOUT_SECOND = 2;

  /**
   * Tool name table read by index; entry 9 is null.
   */
  static String[] toolNames = new String[]{xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
            xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
            xorDecode(xorEncode("")), xorDecode(xorEncode("")), null, xorDecode(xorEncode("")),
            xorDecode(xorEncode(""))};
  static int[] defaultTypes = new int[]{2};

  /**
   * Texture paints drawn by the second static block.
   */
  static TexturePaint crossPaint;
  static TexturePaint hatchTextureB;
  static TexturePaint gridPaint;
  static TexturePaint hatchPaint;
  static long lastModifiedStamp;
  private static final int PANEL_NONE = 0;
  private static final int PANEL_LAYOUT = 1;
  private static final int PANEL_NODE = 2;
  private static final int PANEL_EDGE = 3;
  private static final int PANEL_VIEW = 4;
  private static final int PANEL_LOG = 5;
  /**
   * Six named node colours. updateVisibleMask tests indices 0 to 5 against node backgrounds, and
   * openNodeChooser offers only nodes whose background is entry 0's colour.
   */
  static ColoredText[] nodeStyles;
  private static final int ICON_NONE = 0;
  private static final int ICON_SMALL = 1;
  private static final int ICON_MEDIUM = 2;
  private static final int ICON_LARGE = 3;
  /**
   * One entry per ClassEdge kind 0 to 3; updateVisibleMask uses its length as the kind bound.
   */
  static EdgeKind[] edgeIcons;
  private static final int BUTTON_SIZE_A = 16;
  private static final int BUTTON_SIZE_B = 32;
  private static final int BUTTON_SIZE_C = 64;
  private static final int BUTTON_SIZE_D = 128;
  static Rectangle2D.Double legendRect = new Rectangle2D.Double();
  static Line2D.Double legendLine = new Line2D.Double();
  private static final int FLAG_HOVER = 1;
  private static final int FLAG_FOCUS = 2;
  private static final int FLAG_ACTIVE = 1;
  /**
   * Etched border created once in the static block.
   */
  static Border etchedBorder;
  // Default menu. Initialized once and reused as needed.
  static ObjectPopupMenu contextMenu;
  private static final int FLAG_DIRTY = 1;
  /**
   * Shared card panel for detailPanel across all windows, created by getInstance.
   */
  static CardSwitchPanel instance;

  public static final int CHANGE_NODES = 1;
  public static final int CHANGE_EDGES = 2;
  public static final int CHANGE_LAYOUT = 4;
  public static final int CHANGE_VIEW = 8;
  public static final int CHANGE_LABELS = 16;
  public static final int CHANGE_STYLE = 32;
  public static final int CHANGE_SELECTION = 64;

  /**
   * Header strip shared by all windows, built once by buildPanel; updateLabels fills it from the
   * active window.
   */
  private static JPanel panel;
  private static JLabel nameValueLabel;
  private static JLabel infoValueLabel;
  /**
   * Comparators for member rows (name, size) and for the class list (nodeComparator), created in
   * the static block.
   */
  static Comparator nameComparator;
  private static Comparator sizeComparator;
  private static Comparator nodeComparator;
  /**
   * Pending zoom steps shared by every window. applyZoom creates it, and its presence means an
   * update is already scheduled.
   */
  static ConfigEntry fileFilter;

    private static String[] labelStrings;

	static {
		// Display strings and action commands, read by index everywhere else. Static initializers
		// run in textual order, so this block must stay ahead of the next one, which builds
		// edgeIcons from these entries.
		labelStrings = new String[]
{
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
    xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
};
	}

    static {
        // Builds four 10 by 10 ARGB tiles (image type 2) with light red lines on a transparent
        // ground: a single diagonal, both diagonals, a horizontal line, and a horizontal plus a
        // vertical line.
        BufferedImage lineImage = new BufferedImage(10, 10, 2);
        Graphics2D lineGraphics = (Graphics2D) lineImage.getGraphics();
        // Color(255, true) takes its alpha from bits 24 to 31, which are zero here, so this colour
        // is fully transparent.
        Color background = new Color(255, true);
        Color lineColor = new Color(255, 160, 160);
        lineGraphics.setColor(background);
        lineGraphics.fillRect(0, 0, 10, 10);
        lineGraphics.setColor(lineColor);
        lineGraphics.drawLine(0, 10, 10, 0);
        // The anchor rectangle (1, 1, 9, 9) makes TexturePaint scale each 10 pixel image into 9
        // pixel tiles starting at (1, 1).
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
        // Keep six entries, as updateVisibleMask indexes entries 0 to 5 directly.
        nodeStyles = new ColoredText[]{new ColoredText(xorDecode(xorEncode("")), new Color(160, 255, 160)),
                new ColoredText(xorDecode(xorEncode("")), new Color(0, 255, 255)),
                new ColoredText(xorDecode(xorEncode("")), new Color(220, 220, 220)),
                new ColoredText(xorDecode(xorEncode("")), Color.WHITE),
                new ColoredText(xorDecode(xorEncode("")), new Color(220, 255, 220)),
                new ColoredText(xorDecode(xorEncode("")), new Color(220, 255, 255))};
        // Order follows ClassEdge kinds: kind 0 (labelStrings[117]), 1 (labelStrings[31]), 2
        // (labelStrings[123]) and 3, matching edgeOptionBoxes and the legend bits 256 << kind.
        edgeIcons = new EdgeKind[]{new EdgeKind(labelStrings[117], Color.BLACK, false, false), new EdgeKind(labelStrings[31], Color.BLUE, true, false),
                new EdgeKind(labelStrings[123], Color.GREEN, false, true),
                new EdgeKind(xorDecode(xorEncode("")), Color.RED, true, true)};
        etchedBorder = BorderFactory.createEtchedBorder();
        nameComparator = new EntryComparator();
        sizeComparator = new FileInfoComparator();
        nodeComparator = new NameComparator2();
    }

    /**
     * Builds the menus, toolbar, split panes and lists, wires the Layout, and then restores state.
     * content is GML for loadFromString, and title and name are handed to restoreState as saved
     * window state. Bit 64 of flags stops the frame being put always on top, a non-zero state
     * becomes the frame's extended state, and dropEnabled installs file dropping on the canvas.
     */
    public Comparators(File file, Project project, boolean kind, int flags, String title, String name, int state, int displayFlags, int mode, boolean dropEnabled, String content) {
        super(title, name, kind ? 1 : 0, WindowFlag.UML, 1, mode);
        globalNodeProperties.disallowActions(25);
        edgeDefaults = new EdgeGlobalProperties();
        edgeDefaults.disallowActions(13);
        // Lets the first setVisible(true) place the side divider at a quarter of the width.
        dirtyFlag = true;
        // -1 marks that no size was captured yet, so loadFromString does not resize to it.
        lastEventType = -1;
        lastEventCount = -1;
        nodeFilter = new ItemWrapper(new SymbolEntry(this, labelStrings[108], false, false, true, null));
        edgeFilter = new ItemWrapper(new SymbolEntry(this, labelStrings[74], true, true, true, null));
        fitIcon = new ItemWrapper(new SymbolEntry(this, labelStrings[152], true, false, true, null));
        blankFilter = new ItemWrapper(new SymbolEntry(this, " ", true, false, true, null));
        emptyItem = new ItemWrapper(new SymbolEntry(this, labelStrings[147], false, false, true, null));
        // One-element arrays that readMethods and readMemberRefs pass to readAttribute as out
        // parameters.
        enabledFlags = new boolean[1];
        constantIndex = new int[1];
        nodeMap = new HashMap();
        graphFactory = new FcbGraphFactory(this);
        // The order must match the bits updateVisibilityBoxes and actionPerformed assign:
        // labelStrings[138] to 0x1000000, [95] to 0x2000000, [49] to 0x4000000, [38] to 0x8000000,
        // [91] to 0x10000000 and [154] to 0x20000000.
        optionNames = new String[]{labelStrings[138], labelStrings[95], labelStrings[49], labelStrings[38], labelStrings[91], labelStrings[154]};
        nodeSelectionModel = new ActionContextProvider2(this);
        wheelListener = new ScrollWheelHandler(this);
        keyHandler = new WheelHandler(this);
        // A framed window is put on top unless bit 64 of flags is set.
        if (frame != null && (flags & 64) == 0) {
            frame.setAlwaysOnTop(true);
        }
        // Must run before the tools menu loop below and before rebuildToolBar, as both iterate
        // extraItems.
        loadTools();
        getFrameKey().setDisplayFlags(displayFlags);
        app = project;
        // Registers the first FileListHandler, so double clicks and opened files reach it.
        addListener(new DiagramSourceHandler(this));
        setToolbarModel(app);
        baseFile = file;
        ListSupport exportMenu = new ListSupport(1, labelStrings[136], 'c', null, false, WindowManager.getWindowListItems(), this);
        List items = new ArrayList<>();
        ListSupport fileMenu = new ListSupport(65535, labelStrings[27], 'F', null, false,
                new Object[]{new HiddenMenu(labelStrings[150]), new MaskedMenuItem(1, labelStrings[56]), new MaskedMenuItem(1, labelStrings[54]),
                new MaskedMenuItem(65535, labelStrings[86], 'l', null, 87, AwtSwingUtils.menuShortcutMask, null), exportMenu, new MenuSeparator(1), new MaskedMenuItem(1, labelStrings[63]), new MenuSeparator(1),
                new ListSupport(65535, labelStrings[22], '\0', null, false, labelStrings[78], this), labelStrings[19], labelStrings[90], new MenuSeparator(1), new HiddenMenu(labelStrings[48]),
                new HiddenMenu(labelStrings[118]), null, sharedMenuItems[0], labelStrings[109], new MaskedMenuItem(1, labelStrings[130], '\0', null, 81, AwtSwingUtils.menuShortcutMask, null)}, this);
        // Takes this window off the shared item's action listeners after ListSupport has added it,
        // so that item's commands do not reach this actionPerformed.
        sharedMenuItems[0].removeActionListener(this);
        items.add(fileMenu);
        items.add(new ListSupport(65535, labelStrings[143], 'E', null, false,
                new Object[]{new MaskedMenuItem(1, labelStrings[122]), new MenuSeparator(1), new ListSupport(65535, labelStrings[43], 'L', null, false, labelStrings[40], this),
                labelStrings[25],
                new ListSupport(65535, labelStrings[84], '\0', null, false,
                new Object[]{new MaskedMenuItem(65535, labelStrings[103], '\0', null, 127, 0, null), labelStrings[42]}, this),
                new ListSupport(65535, labelStrings[32], '\0', null, false, labelStrings[92], this),
                new ListSupport(65535, labelStrings[67], '\0', null, false, labelStrings[120], this)}, this));
        // Index order matters: setDisplayFlags reads these arrays by position, and alignItems[3]
        // starts selected to match bit 128 of the default defaultZoom.
        layoutItems = new MaskedCheckBoxMenuItem[]{new MaskedCheckBoxMenuItem(labelStrings[26], false), new MaskedCheckBoxMenuItem(labelStrings[149], false), new MaskedCheckBoxMenuItem(labelStrings[59], false), new MaskedCheckBoxMenuItem(labelStrings[85], false),
                new MaskedCheckBoxMenuItem(labelStrings[132], false), new MaskedCheckBoxMenuItem(labelStrings[39], false), new MaskedCheckBoxMenuItem(labelStrings[121], false), new MaskedCheckBoxMenuItem(labelStrings[124], false)};
        edgeOptionBoxes = new MaskedCheckBoxMenuItem[]{new MaskedCheckBoxMenuItem(labelStrings[117], false), new MaskedCheckBoxMenuItem(labelStrings[31], false), new MaskedCheckBoxMenuItem(labelStrings[123], false),
                new MaskedCheckBoxMenuItem(labelStrings[145], false)};
        arrowItems = new MaskedCheckBoxMenuItem[]{new MaskedCheckBoxMenuItem(labelStrings[72], false), new MaskedCheckBoxMenuItem(labelStrings[142], false), new MaskedCheckBoxMenuItem(labelStrings[141], false), new MaskedCheckBoxMenuItem(labelStrings[73], false)};
        labelItems = new MaskedCheckBoxMenuItem[]{new MaskedCheckBoxMenuItem(labelStrings[41], false), new MaskedCheckBoxMenuItem(labelStrings[114], false), new MaskedCheckBoxMenuItem(labelStrings[53], false), new MaskedCheckBoxMenuItem(labelStrings[155], false)};
        alignItems = new MaskedCheckBoxMenuItem[]{new MaskedCheckBoxMenuItem(labelStrings[58], false), new MaskedCheckBoxMenuItem(labelStrings[110], false), new MaskedCheckBoxMenuItem(labelStrings[126], false), new MaskedCheckBoxMenuItem(labelStrings[24], true)};
        // The always-on-top item only makes sense with a frame, so it is hidden and disabled in
        // internal-frame mode.
        boolean alwaysOnTop = frame == null ? false : frame.isAlwaysOnTop();
        alwaysOnTopCheck = new MaskedCheckBoxMenuItem(labelStrings[96], 'w', alwaysOnTop);
        AwtSwingUtils.setEnabledAndVisible(alwaysOnTopCheck, frame != null);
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
        mainMenuBar = new MaskedMenuItem(labelStrings[99]);
        optionsMenu.addItem(mainMenuBar, this);
        debugCheck = new MaskedCheckBoxMenuItem(labelStrings[148], true);
        optionsMenu.addItem(debugCheck, this);
        // Start states follow the global debug level and verbose setting.
        debugCheck.setState(ActionPanel.getDebugLevel() == DebugLevel.DEBUG);
        verboseCheck = new MaskedCheckBoxMenuItem(labelStrings[93], true);
        optionsMenu.addItem(verboseCheck, this);
        verboseCheck.setState(ActionPanel.isVerbose());
        optionsMenu.addSeparator();
        // Their commands, labelStrings[71], [128] and [10], are the run, export and debug commands
        // of actionPerformed.
        cutItem = new MaskedMenuItem(65535, labelStrings[71], '\0', null, 82, AwtSwingUtils.menuShortcutMask, null);
        exportButton = new MaskedMenuItem(labelStrings[128]);
        copyItem = new MaskedMenuItem(65535, labelStrings[10], '\0', null, 68, AwtSwingUtils.menuShortcutMask, null);
        // The last item repeats labelStrings[151] as its command, with the shortcut mask plus 1,
        // the shift modifier bit.
        optionsMenu.addItems(new Object[]{cutItem, exportButton, copyItem, new MaskedMenuItem(65535, labelStrings[151], 'c', null, 82, AwtSwingUtils.menuShortcutMask | 1, labelStrings[151])}, this);
        toolbarCheck = new MaskedCheckBoxMenuItem(labelStrings[153], false);
        optionsMenu.addItem(toolbarCheck, this);
        compactCheck = new MaskedCheckBoxMenuItem(labelStrings[115], false);
        deleteButton = new MaskedCheckBoxMenuItem(labelStrings[81], true);
        compactBox = new MaskedCheckBoxMenuItem(labelStrings[70], false);
        antialiasCheck = new MaskedCheckBoxMenuItem(labelStrings[112], true);
        animate = new MaskedCheckBoxMenuItem(labelStrings[127], true);
        // Windows XP or later shows compactCheck, deleteButton and antialiasCheck, and other
        // systems show compactBox. The items not shown keep their initial states but are still
        // read when run options are built.
        if (OsDetector.isWindowsXpOrLater()) {
            optionsMenu.addItem((Object) compactCheck, (ActionListener) null);
            optionsMenu.addItem((Object) deleteButton, (ActionListener) null);
            optionsMenu.addItem((Object) antialiasCheck, (ActionListener) null);
        } else {
            optionsMenu.addItem((Object) compactBox, (ActionListener) null);
        }
        optionsMenu.addItem((Object) animate, (ActionListener) null);
        checkState = new MaskedMenuItem(labelStrings[83]);
        ListSupport windowMenu = new ListSupport(65535, labelStrings[57], 'W', null, false, new Object[]{labelStrings[21], checkState}, this);
        // The checkState item is only useful when the window manager has a view.
        setToolsEnabled(WindowManager.getInstance().getViewType() != ViewType.NONE);
        optionsMenu.addSeparator();
        optionsMenu.add(windowMenu);
        fitButton = new MaskedCheckBoxMenuItem(labelStrings[112], true);
        if (OsDetector.isWindowsXpOrLater()) {
            windowMenu.addSeparator();
            windowMenu.add(fitButton);
        }
        // Receives the project menu items built next.
        legendListener = new ActionCommandHandler(this);
        items.add(new HiddenMenu(labelStrings[134]));
        items.add(new HiddenMenu(labelStrings[102]));
        edgeItem = new MaskedMenuItem(labelStrings[33]);
        items.add(new ListSupport(6, labelStrings[125], 'P', null, false,
                new Object[]{new MaskedMenuItem(labelStrings[86], labelStrings[94]), null, new MaskedMenuItem(labelStrings[62]), new MaskedMenuItem(labelStrings[29]), null, new MaskedMenuItem(labelStrings[18]),
                new MaskedMenuItem(labelStrings[80]), new MaskedMenuItem(labelStrings[35]), new MaskedMenuItem(labelStrings[133]), null, edgeItem, new MaskedMenuItem(labelStrings[44]), labelStrings[52]}, legendListener));
        items.add(new HiddenMenu(labelStrings[64]));
        ListSupport searchMenu = new ListSupport(6, labelStrings[88], 'S', null, false,
                new Object[]{new ListSupport(65535, labelStrings[61], '\0', null, false, new Object[]{labelStrings[51], new MaskedMenuItem(labelStrings[125], labelStrings[125])},
                this),
                new ListSupport(65535, labelStrings[135], '\0', null, false, new Object[]{labelStrings[50], new MaskedMenuItem(labelStrings[125], labelStrings[101])}, this),
                new ListSupport(65535, labelStrings[87], '\0', null, false, new Object[]{labelStrings[139], new MaskedMenuItem(labelStrings[125], labelStrings[157])}, this),
                new ListSupport(65535, labelStrings[113], '\0', null, false, new Object[]{labelStrings[28], new MaskedMenuItem(labelStrings[125], labelStrings[65])}, this),
                labelStrings[75]}, this);
        // The tools menu starts empty, so historyIndex is its fixed-entry count before the tool
        // menus are appended.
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
                new JMenuItem[]{new MaskedMenuItem(65535, labelStrings[89], '\0', null, 112, 0, labelStrings[69]), new MaskedMenuItem(labelStrings[97], labelStrings[98]),
                new MaskedMenuItem(labelStrings[156], labelStrings[55]), new MaskedMenuItem(labelStrings[20], labelStrings[69])}, menuListener);
        items.add(mainMenu);
        mainMenu.addItem(labelStrings[66], this);
        // Captured between labelStrings[66] and labelStrings[17], so rebuildMenu inserts ahead of
        // that last entry.
        insertIndex = mainMenu.getMenuComponentCount();
        mainMenu.addItem(labelStrings[17], this);
        setDebugMode(ActionPanel.getDebugLevel());
        WindowManager.getInstance().getRecentDocuments().addListener(deleteAction);
        // Applied only now because setDisplayFlags and applyDisplayFlags select the check items
        // created above.
        setDisplayFlags(defaultFlags);
        applyDisplayFlags(defaultZoom);
        // installAccelerators reads the menu bar that installMenus has just set up, so this order
        // is needed.
        installMenus(items);
        installAccelerators();
        // Split orientation 0 is JSplitPane.VERTICAL_SPLIT.
        mainSplitPane = new JSplitPane(0);
        mainSplitPane.setOneTouchExpandable(true);
        centerPanel = new JPanel(false);
        centerPanel.setLayout(new BorderLayout());
        JPanel toolbarPanel = new JPanel(false);
        toolbarPanel.setLayout(new BorderLayout());
        // A zero-length labelStrings[68] is passed as a null constraint; labelStrings[131] is used
        // only when it is non-empty.
        toolbarPanel.add(mainSplitPane, labelStrings[68].length() == 0 ? null : labelStrings[68]);
        toolBar = new ResizableToolBar();
        toolBar.setFloatable(false);
        toolBar.setMargin(new Insets(0, 0, 0, 0));
        String label = labelStrings[153];
        toolBar.add(new JLabel(label + " "));
        searchField = new NamedTextField(label);
        toolBar.add(searchField);
        toolBar.setVisible(toolbarCheck.getState());
        if (labelStrings[131].length() > 0) toolbarPanel.add(toolBar, labelStrings[131]);
        centerPanel.add(toolbarPanel, labelStrings[68].length() == 0 ? null : labelStrings[68]);
        getContentPaneComponent().add(centerPanel, labelStrings[68].length() == 0 ? null : labelStrings[68]);
        navigationBar = ButtonFactory.createPanelPair();
        navigationBar.setDisplayMode(getToolbarStyle());
        buttonListener = new ButtonActionHandler(this);
        GBLPanel canvasPanel = new GBLPanel();
        ViewportScroller scroller = new ViewportScroller(100, 0, false);
        scroller.setBackground(Color.WHITE);
        scroller.setBorder(new BevelBorder(1));
        canvasPanel.add(scroller, 1422);
        // Five scale stops with their labels; the middle stop has no label.
        scaleControl = new ScaleControlPanel(new double[]{-2.0, -1.2, 1001.0, 1.2, 2.0},
                new String[]{labelStrings[77], labelStrings[105], "", labelStrings[60], labelStrings[79]});
        scaleControl.setBorder(BorderFactory.createLoweredBevelBorder());
        canvasPanel.add(scaleControl, 1413);
        canvasPanel.finish();
        JScrollPane canvasScroll = new JScrollPane(canvasPanel);
        // Policy 21 is ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER.
        canvasScroll.setVerticalScrollBarPolicy(21);
        mainSplitPane.setTopComponent(canvasScroll);
        // The top part starts at the canvas panel's preferred height.
        mainSplitPane.setDividerLocation(canvasScroll.getPreferredSize().height);
        // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT.
        horizontalSplit = new JSplitPane(1);
        horizontalSplit.setOneTouchExpandable(true);
        nodeList = new BaseList(new DefaultListModel(), labelStrings[119]);
        // Mode 0 is ListSelectionModel.SINGLE_SELECTION.
        nodeList.setSelectionMode(0);
        ListDoubleClickListener nodeDoubleClick2 = new ListDoubleClickListener(this);
        nodeList.addMouseListener(nodeDoubleClick2);
        nodeList.setCellRenderer(new ItemCellRenderer(this, null));
        detailPanel = new AwtSwingUtilsPanel(this);
        detailPanel.setLayout(new BorderLayout());
        infoLabel = new RadioButton(" ");
        infoLabel.setHorizontalAlignment(0);
        if (labelStrings[131].length() > 0) detailPanel.add(infoLabel, labelStrings[131]);
        JScrollPane nodeScroll = new JScrollPane(nodeList);
        detailPanel.add(nodeScroll);
        edgeList = new BaseList(new DefaultListModel(), labelStrings[14]);
        edgeSelectionListener = new NodeSelectionListener2(this);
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
        // Called after legendPanel exists because it sets that panel's visibility.
        this.onWindowModeChanged();
        floatingItem = ButtonFactory.createDialogToggle(coordLabel);
        floatingItem.addActionListener(this);
        // Selected means the window lives in an internal frame.
        floatingItem.setSelected(frame == null);
        if (!isInternalFramesEnabled()) {
            AwtSwingUtils.setEnabledAndVisible(floatingItem, false);
        }
        legendPanel.add(floatingItem);
        actionMenu = ButtonFactory.createTopmostToggle(coordLabel);
        // Brings actionMenu into step with the frame's current always-on-top state.
        this.isSpecialLookAndFeel();
        actionMenu.setVisible(frame != null);
        actionMenu.addActionListener(this);
        legendPanel.add(actionMenu);
        legendPanel.add(coordLabel);
        legendPanel.add(coloredLabel);
        if (labelStrings[116].length() > 0) getContentPaneComponent().add(legendPanel, labelStrings[116]);
        mainSplitPane.setBottomComponent(layoutCanvas);
        layout.addView(layoutCanvas);
        // No mouse button actions are assigned to the layout.
        layout.setButtonActions(new int[]{});
        layout.setShowAxes(null, false);
        layout.addScrollControl(scroller, layoutCanvas);
        layout.addScaleControl(scaleControl, layoutCanvas);
        layout.addDoubleClickObserver(this);
        layout.addSelectionObserver(this);
        // The legend node is auxiliary, and defaultZoom bit 1 decides whether it is hidden.
        rootNode = new LegendNode(this);
        layout.addAuxilliaryNode(rootNode);
        rootNode.setTemporarilyHidden((defaultZoom & 1) == 0);
        layout.setPopupObserver(this);
        this.installKeyBindings();
        if (dropEnabled) {
            dropListener = new FileDropListener3(this);
            dropTarget = new DropTarget(layoutCanvas.getDrawingComponent(), dropListener);
        }
        // Installs or removes the navigation bar for the current frame mode and applies tool
        // conditions.
        this.onFrameModeChanged();
        this.captureSize();
        this.initLayout();
        // Without GML content the window either gets default size and centring, or the saved
        // bounds from title and name. With content, the graph is loaded first and the window is
        // then placed the same way.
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
        // A non-zero state is the frame's extended state, such as maximized.
        if (frame != null && state != 0) {
            frame.setExtendedState(state);
        }
        // Builds the toolbar buttons for the project's output mode.
        this.updateModeMenu();
        // A framed window moves the canvas into horizontalSplit beside sideTabs.
        if (frame != null) {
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
        // Up to five more skipBytes calls, each subtracting what it skipped; a call that skips
        // nothing still uses one attempt.
        for (; attempts < 5 && remaining > 0; remaining -= stream.skipBytes(remaining), attempts++) {
        }
        // Whatever is left is read a byte at a time, so a stream that ends early throws
        // EOFException instead of stopping short.
        for (; remaining > 0; remaining--) {
            stream.readByte();
        }
    }


   /**
    * Turns project files into ClassLocation records, one per class file to read. A directory gives
    * the class-suffix files directly inside it. A source file (suffix labelStrings[5]) gives the
    * class files its types compile to, plus their nested ones. A class or archive file stands for
    * itself. Relative sources keep baseFile as their base. Example: a source declaring types A and
    * B gives locations for A's and B's class files and for any listing entry such as A$1 with the
    * class suffix.
    */
   private static List collectEntries(Collection entries, File baseFile, Project project) {
      int entryCount = 0;
      List result = new ArrayList();
      File currentPackageFile = null;
      File[] packageEntries = null;
      // Sorted so sources of one package follow each other and the cached package listing below
      // can be reused.
      List sortedEntries = new ArrayList(entries);
      Collections.sort(sortedEntries);
      Iterator iterator = sortedEntries.iterator();

      while (true) {
         while (iterator.hasNext()) {
            File entry = (File)iterator.next();
            ClassIndex2 source;
            // ClassIndex2 entries are copied so later rebasing does not change the caller's
            // object.
            if (entry instanceof ClassIndex2) {
               source = ((ClassIndex2)entry).copy();
            } else {
               source = new ClassIndex2(entry.getAbsoluteFile(), baseFile);
            }

            long lastModified = source.lastModified();
            String name = source.getName();
            if (FileCheck.isDirectory(source)) {
                File[] children = source.listFiles();
                if (children != null) {
                    for(int entryIndex = 0; entryIndex < children.length; ++entryIndex) {
                        // Only non-directory children with the class suffix labelStrings[189] are
                        // taken; subdirectories are not descended into.
                        if (!FileCheck.isDirectory(children[entryIndex]) && StringUtils.endsWithIgnoreCase(children[entryIndex].getName(), labelStrings[189])) {
                            ClassIndex2 dirResult;
                            if (source.isRelative()) {
                                dirResult = new ClassIndex2(children[entryIndex], baseFile);
                            } else {
                                dirResult = new ClassIndex2(children[entryIndex], null);
                            }

                            // The directory itself is recorded as the source, with no aux file and
                            // no key.
                            result.add(new ClassLocation(dirResult, null, source, null, false));
                        }
                    }
                }
            } else if (StringUtils.endsWithIgnoreCase(name, labelStrings[5])) {
                // The source is parsed for its types; a null result or an empty member list leads
                // to the placeholder branch below.
                ItemGroup itemGroup = ActionPanel.parse(source, EnumSet.noneOf(ParseFlag.class));
                List members = null;
                if (itemGroup != null) {
                    members = itemGroup.getAllItems();
                }

                if (members != null && members.size() != 0) {
                    String packageName = itemGroup == null ? null : itemGroup.getTitle();
                    Charset charset = ActionPanel.detectCharset(source);
                    // Output path for the class files; the package name then adds a subdirectory,
                    // for example package a.b under output /out gives /out/a/b.
                    String outputPath = ActionPanel.getOutputPath(source, project, charset);
                    File packageFile = new File(outputPath);
                    if (packageName != null) {
                        packageFile = new File(packageFile, packageName.replace('.', File.separatorChar));
                    }

                    // The listing is read again only when the package directory changes.
                    if (!packageFile.equals(currentPackageFile)) {
                        currentPackageFile = packageFile;
                        packageEntries = packageFile.listFiles();
                        if (packageEntries != null) {
                            // Sorted because the member lookups below use Arrays.binarySearch on
                            // it.
                            Arrays.sort(packageEntries);
                        }
                    }

                    File[] memberEntries = packageEntries;
                    if (packageEntries != null) {
                        Iterator memberIterator = members.iterator();

                        while(memberIterator.hasNext()) {
                            TypeEntry member = (TypeEntry)memberIterator.next();
                            String memberName = member.getName();
                            int memberNameLength = memberName.length();
                            File memberFile = new File(packageFile, memberName + labelStrings[189]);
                            int memberFileIndex = Arrays.binarySearch(memberEntries, memberFile);
                            boolean memberFileExists = memberFileIndex >= 0;
                            // A member without its own class file becomes a location keyed by the
                            // member name. loadClassEntry then records it as a missing class, with
                            // flags 0x200 when the member is one of the parse's primary items.
                            if (!memberFileExists) {
                                ClassIndex2 missingMember;
                                if (source.isRelative()) {
                                    missingMember = new ClassIndex2(memberFile, baseFile);
                                } else {
                                    missingMember = new ClassIndex2(memberFile, null);
                                }

                                result.add(new ClassLocation(missingMember, null, source, memberName, itemGroup.getPrimaryItems().contains(member)));
                            }

                            // false only when the member's own class file exists and is older than the source
                            boolean warnStaleNested = !(memberFileExists && memberEntries[memberFileIndex].lastModified() < lastModified);
                            // Searching for the bare member name finds where entries starting with
                            // it begin: a miss gives -(insertion point) - 1, which is turned back
                            // into the insertion point.
                            int nextIndex = Arrays.binarySearch(memberEntries, new File(packageFile, memberName));
                            if (nextIndex < 0) {
                                nextIndex = -nextIndex - 1;
                            }

                            for(int start = nextIndex; start < memberEntries.length; ++start) {
                                if (!FileCheck.isDirectory(memberEntries[start])) {
                                    String memberEntryName = memberEntries[start].getName();
                                    int memberEntryLength = memberEntryName.length();
                                    // The scan stops at the first non-directory entry that does
                                    // not start with the member name (ignoring case); directories
                                    // are passed over.
                                    if (memberEntryLength < memberNameLength || !memberEntryName.substring(0, memberNameLength).equalsIgnoreCase(memberName)) {
                                        break;
                                    }

                                    // Accepts the member's own file (the member name plus exactly
                                    // six characters) and files whose name continues with '$'
                                    // after the member name. For member Foo, Foo$1 and Foo$Bar
                                    // with the class suffix are taken, but FooBar is not.
                                    if (memberEntryLength >= memberNameLength + 6 && StringUtils.endsWithIgnoreCase(memberEntryName, labelStrings[189]) && (memberEntryLength == memberNameLength + 6 || memberEntryName.charAt(memberNameLength) == '$')) {
                                        boolean nestedEntry = memberEntryName.charAt(memberNameLength) == '$';
                                        boolean deletedFlag = false;
                                        // Warns only for nested class files older than the source
                                        // while the member's own file is not older than it.
                                        if (memberEntries[start].lastModified() < lastModified && nestedEntry && warnStaleNested) {
                                            String newMemberEntryName = memberEntries[start].getAbsolutePath();
                                            String message = labelStrings[248] + source.getAbsolutePath() + labelStrings[256] + labelStrings[253] + newMemberEntryName + labelStrings[4] + "\"" + memberEntryName + labelStrings[251] + labelStrings[255] + labelStrings[252] + labelStrings[257] + source.getAbsolutePath() + labelStrings[4];
                                            WindowManager.report(message, null, 3);
                                        }

                                        if (!deletedFlag) {
                                            ClassIndex2 memberEntryFile;
                                            if (source.isRelative()) {
                                                memberEntryFile = new ClassIndex2(memberEntries[start], baseFile);
                                            } else {
                                                memberEntryFile = new ClassIndex2(memberEntries[start], null);
                                            }

                                            result.add(new ClassLocation(memberEntryFile, null, source, null, false));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A source with no parsed members gets a placeholder location. Its key is the
                    // file name in angle brackets, which isReportableName accepts because it
                    // starts with '<'.
                    File placeholderFile = new File(source.getAbsolutePath() + labelStrings[254]);
                    ClassIndex2 placeholder;
                    if (source.isRelative()) {
                        placeholder = new ClassIndex2(placeholderFile, baseFile);
                    } else {
                        placeholder = new ClassIndex2(placeholderFile, null);
                    }

                    result.add(new ClassLocation(placeholder, null, source, "<" + source.getName() + ">", false));
                }
            } else if (StringUtils.endsWithIgnoreCase(name, labelStrings[189]) || StringUtils.endsWithIgnoreCase(name, labelStrings[170])) {
               result.add(new ClassLocation(source, null, source, null, false));
            }
         }

         return result;
      }
   }

   /**
    * Adds every class named in a field or method descriptor to typeNames, with '/' turned into
    * '.', and returns the position after the type it scanned. Example: "(Ljava/lang/String;[I)V"
    * adds java.lang.String and returns the descriptor length.
    */
   private static int scanTypeDescriptor(String descriptor, int offset, int length, Set typeNames) {
      int position = offset;
      if (descriptor.charAt(offset) == '(') {
         ++position;

         // Each parameter is scanned recursively until the closing parenthesis.
         for(int typeNameStart = 1; position < length && descriptor.charAt(position) != ')'; position = scanTypeDescriptor(descriptor, position, length, typeNames)) {
         }

         ++position;
         if (position >= length) {
            return position;
         }

         // Scans the return type; a method descriptor is consumed to its end.
         scanTypeDescriptor(descriptor, position, length, typeNames);
         return length;
      } else {
         // Array dimensions are skipped so an array of objects yields its element class.
         while(position < length && descriptor.charAt(position) == '[') {
            ++position;
         }

         if (position >= length) {
            return position;
         } else {
            if (descriptor.charAt(position) == 'L') {
               int typeNameEnd = descriptor.indexOf(';', position);
               // An object type without its closing ';' stops the scan at the end of the
               // descriptor.
               if (typeNameEnd < 0) {
                  return length;
               }

               typeNames.add(descriptor.substring(position + 1, typeNameEnd).replace('/', '.'));
               position = typeNameEnd;
            }

            // Primitive types and object types alike end one character after position.
            return position + 1;
         }
      }
   }

   /**
    * Reads one attribute_info. Each non-null out parameter turns on one branch. markerFound notes
    * the attribute named labelStrings[163]. attributeValue takes a u2 from labelStrings[165].
    * accessedMemberIndex checks a short code body. scanState gathers line numbers for the scanned
    * member. referencedName takes the string named by a labelStrings[166] attribute. The branches
    * are tested in that order and only the first that applies runs; any other attribute is skipped
    * whole.
    */
   private static void readAttribute(DataInputStream stream, IndexHolder[] constantPool, boolean[] markerFound, int[] accessedMemberIndex, int[] attributeValue, ScanState scanState, String[] referencedName) throws IOException, MalformedClassException {
      int attributeNameIndex = stream.readUnsignedShort();
      String attributeName = ClassFileScanner.getString(constantPool, attributeNameIndex);
      if (markerFound != null && !markerFound[0] && attributeName.equals(labelStrings[163])) {
         markerFound[0] = true;
      }

      int attributeLength = stream.readInt();
      if (attributeValue != null && attributeName.equals(labelStrings[165])) {
         attributeValue[0] = stream.readUnsignedShort();
      } else if (accessedMemberIndex != null && attributeName.equals(labelStrings[164])) {
         // The two shorts are max_stack and max_locals of the Code attribute.
         stream.readUnsignedShort();
         stream.readUnsignedShort();
         int codeLength = stream.readInt();
         if (codeLength >= 4) {
            // only the last four code bytes are inspected: a field access or invokespecial followed by a return
            skipFully(stream, codeLength - 4);
            int opcode = stream.readUnsignedByte();
            int memberIndex = stream.readUnsignedShort();
            int lastOpcode = stream.readUnsignedByte();
            // 8 is the size of max_stack, max_locals and code_length, so this skips the exception
            // table and sub-attributes. Example: length 29 with code length 5 skips 16 bytes.
            skipFully(stream, attributeLength - 8 - codeLength);
            // Records the member only when the last byte is a return opcode (172 to 177) and the
            // one four bytes earlier is getstatic, putstatic, getfield or putfield (178 to 181) or
            // invokespecial (183), with a valid member reference index.
            if (memberIndex > 0 && memberIndex < constantPool.length && lastOpcode >= 172 && lastOpcode <= 177 && ((opcode >= 178 && opcode <= 181 || opcode == 183) && ClassFileScanner.isMemberRef(constantPool, memberIndex))) {
               accessedMemberIndex[0] = memberIndex;
            }
         } else {
            skipFully(stream, attributeLength - 8);
         }
      } else if (scanState != null && attributeName.equals(labelStrings[164]) && (ScanState.getWidth(scanState) >= 0 || ScanState.getHeight(scanState) >= 0 || ScanState.getState(scanState) == -2)) {
         stream.readUnsignedShort();
         stream.readUnsignedShort();
         int codeLength = stream.readInt();
         byte[] codeBytes;
         // Bytes are kept only if references must be located; otherwise the code is skipped.
         if (ScanState.getWidth(scanState) < 0 && ScanState.getHeight(scanState) < 0) {
            codeBytes = null;
            skipFully(stream, codeLength);
         } else {
            codeBytes = new byte[codeLength];

            for(int codeIndex = 0; codeIndex < codeLength; ++codeIndex) {
               codeBytes[codeIndex] = (byte)stream.readUnsignedByte();
            }
         }

         // exception table entries are eight bytes each
         skipFully(stream, stream.readUnsignedShort() * 8);
         int subAttributeCount = stream.readUnsignedShort();
         Map offsetValues = new HashMap();

         for(int subAttributeIndex = 0; subAttributeIndex < subAttributeCount; ++subAttributeIndex) {
            String subAttributeName = ClassFileScanner.getString(constantPool, stream.readUnsignedShort());
            int subAttributeLength = stream.readInt();
            // The labelStrings[167] sub-attribute holds pairs of start offset and value; a later
            // pair for the same offset replaces an earlier one.
            if (subAttributeName.equals(labelStrings[167])) {
               int count = stream.readUnsignedShort();

               for(int j = 0; j < count; ++j) {
                  int startOffset = stream.readUnsignedShort();
                  int value = stream.readUnsignedShort();
                  offsetValues.put(startOffset, value);
               }
            } else {
               skipFully(stream, subAttributeLength);
            }
         }

         if (offsetValues.size() > 0) {
            // Flag 1 tells showLinkMenu that line information existed.
            ScanState.addFlags(scanState, 1);
            List sortedOffsets = new ArrayList(offsetValues.keySet());
            Collections.sort(sortedOffsets);
            // For a declaration (state -2), the value at the smallest offset becomes the state.
            if (ScanState.getState(scanState) == -2) {
               ScanState.setState(scanState, (Integer)offsetValues.get(sortedOffsets.get(0)));
            }

            if (codeBytes == null) {
               return;
            }

            if (ScanState.getWidth(scanState) >= 0) {
               // The code offsets that use the width or height constant are mapped to values and
               // added to the key or value set.
               int[] primaryRefs = OpcodeDisassembler.findReferences(codeBytes, codeLength, ScanState.getWidth(scanState));
               remapOffsets(primaryRefs, sortedOffsets, offsetValues);

               for(int refIndex = 0; refIndex < primaryRefs.length; ++refIndex) {
                  ScanState.getKeys(scanState).add(primaryRefs[refIndex]);
               }
            }

            if (ScanState.getHeight(scanState) >= 0) {
               int[] secondaryRefs = OpcodeDisassembler.findReferences(codeBytes, codeLength, ScanState.getHeight(scanState));
               remapOffsets(secondaryRefs, sortedOffsets, offsetValues);

               for(int refIndex = 0; refIndex < secondaryRefs.length; ++refIndex) {
                  ScanState.getValues(scanState).add(secondaryRefs[refIndex]);
               }
            }
         }
      } else if (referencedName != null && attributeName.equals(labelStrings[166])) {
         int nameIndex = stream.readUnsignedShort();
         referencedName[0] = ClassFileScanner.getString(constantPool, nameIndex);
      } else {
         // Any attribute not handled above is skipped by its declared length.
         skipFully(stream, attributeLength);
      }

   }

   // replaces each offset by the value of the last sorted key not greater than it
   private static void remapOffsets(int[] offsets, List keys, Map valueMap) {
      int currentValue = 0;
      int keyIndex = 0;
      int keyCount = keys.size();
      // Offsets must be in ascending order, because keyIndex only moves forward. Example: keys 0,
      // 5, 12 with values 10, 11, 13 map offsets 3, 7, 12 to 10, 11, 13. An offset below the first
      // key keeps 0.
      Integer nextKey = keyIndex < keyCount ? (Integer) keys.get(keyIndex++) : Integer.MAX_VALUE;
      int minValue = -1;

      for(int index = 0; index < offsets.length; ++index) {
         for(; offsets[index] >= nextKey; nextKey = keyIndex < keyCount ? (Integer)keys.get(keyIndex++) : Integer.MAX_VALUE) {
            currentValue = ((Integer)valueMap.get(nextKey));
            if (currentValue < minValue) {
               currentValue = minValue;
            }
         }

         offsets[index] = currentValue;
      }

   }

   /**
    * Removes the package directories from the end of path. Example: path /x/a/b and class a.b.C
    * give /x. A class without a package makes the suffix a lone separator, which openSourceFiles
    * has already stripped from path.
    */
   private static String stripPackagePath(String path, String className) {
      int packageIndex = className.lastIndexOf(46);
      String packageName = "";
      if (packageIndex > 0) {
         packageName = className.substring(0, packageIndex);
      }

      String packageSuffix = File.separatorChar + packageName.replace('.', File.separatorChar);
      if (path.endsWith(packageSuffix)) {
         path = path.substring(0, path.length() - packageSuffix.length());
      }

      return path;
   }

   /**
    * Creates the shared card panel on first use and registers one CardPanelListener with it; every
    * window then shares this instance.
    */
   private static CardSwitchPanel getInstance() {
      if (instance != null) {
         return instance;
      } else {
         instance = new CardSwitchPanel();
         EventBus.register(new CardPanelListener());
         return instance;
      }
   }

   /**
    * Applies the setting to every open diagram window; other BaseWindow instances are passed over.
    */
   public static void applyToAll(boolean enabled) {
       for (BaseWindow baseWindow : (List<BaseWindow>) getAllInstances()) {
           if (!(baseWindow instanceof Comparators))
               continue;
           ((Comparators) baseWindow).setToolsEnabled(enabled);
       }
   }

   /**
    * Builds the shared header strip once; getHeaderComponent and updateLabels call it before use.
    */
   private static void buildPanel() {
      if (panel != null) {
         return;
      }
      panel = new JPanel(false);
      EventBus.attach(panel);
      panel.setLayout(new FlowLayout(3, 0, 0));
      nameValueLabel = new JLabel(" ");
      infoValueLabel = new BlendedColorLabel(" ", Color.RED, Color.BLUE);
      panel.add(nameValueLabel);
      panel.add(infoValueLabel);
   }

   /**
    * Returns the dropped file list, or null when the transfer fails or offers no file list.
    */
   static List getDroppedFiles(DropTargetDropEvent event) {
      try {
         Transferable transferable = event.getTransferable();
         return (List)transferable.getTransferData(DataFlavor.javaFileListFlavor);
      } catch (IOException ex) {
         return null;
      } catch (UnsupportedFlavorException ex) {
         return null;
      }
   }

   /**
    * Reloads tools in every diagram window, rebuilding menus and toolbars.
    */
   public static void invalidateAll() {
       for (BaseWindow baseWindow : (List<BaseWindow>) getAllInstances()) {
           if (!(baseWindow instanceof Comparators))
               continue;
           ((Comparators) baseWindow).reloadTools();
       }
   }

   /**
    * Reapplies tool conditions in every diagram window.
    */
   public static void reloadAll() {
       for (BaseWindow baseWindow : (List<BaseWindow>) getAllInstances()) {
           if (!(baseWindow instanceof Comparators))
               continue;
           ((Comparators) baseWindow).updateTools();
       }
   }

   /**
    * True when the name starts with any of six prefixes from labelStrings. Unless defaultFlags bit
    * 0x8000000 is set, isReportableName keeps such classes out of the diagram.
    */
   public static boolean hasKnownPrefix(String rawName) {
      return startsWithKnown(rawName, labelStrings[207]) || startsWithKnown(rawName, labelStrings[217])
            || startsWithKnown(rawName, labelStrings[346]) || startsWithKnown(rawName, labelStrings[343])
            || startsWithKnown(rawName, labelStrings[345]) || startsWithKnown(rawName, labelStrings[344]);
   }

   // A hidden (blank) prefix counts as absent: it marks no class as a library class.
   private static boolean startsWithKnown(String name, String prefix) {
      return prefix.length() > 0 && name.startsWith(prefix);
   }

   /**
    * Does nothing when the base is unchanged, including both null. Otherwise it rebases the source
    * and class file of every known class.
    */
   public void setSelectedFile(File file) {
      if (baseFile == null && file == null || baseFile != null && baseFile.equals(file)) {
         return;
      }

      baseFile = file;
       for (ClassInfo2 info : (Collection<ClassInfo2>) nodeMap.values()) {
           if (info.file != null) {
               info.file.rebase(file);
           }

           if (info.classFile != null) {
               info.classFile.rebase(file);
           }
       }
   }

   /**
    * Sets or clears flagValue. -1 - flagValue equals ~flagValue, so clearing 16 from 0x70f00ff
    * gives 0x70f00ef.
    */
   private int applyFlag(int currentFlags, int flagValue, boolean include) {
      if (include) {
         return currentFlags | flagValue;
      } else {
         return currentFlags & -1 - flagValue;
      }
   }

    /**
     * Dispatches menu, toolbar and dialog commands by matching the action command against
     * labelStrings entries in a fixed order, so the first match wins. selected is the state of a
     * check item or toggle, and false for other sources. Commands matched nowhere go to
     * WindowManager.handleAction.
     */
    public void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        boolean selected = false;
        if (event.getSource() instanceof AbstractButton) {
            selected = ((AbstractButton) event.getSource()).isSelected();
        }
        if (actionCommand.equals(labelStrings[226])) {
            refresh(false);
        } else if (actionCommand.equals(labelStrings[86])) {
            applyIfAllowed(false);
        } else if (actionCommand.equals(labelStrings[26])) {
            defaultFlags = applyFlag(defaultFlags, 16, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[149])) {
            defaultFlags = applyFlag(defaultFlags, 32, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[121])) {
            defaultFlags = applyFlag(defaultFlags, 64, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[124])) {
            defaultFlags = applyFlag(defaultFlags, 128, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[39])) {
            defaultFlags = applyFlag(defaultFlags, 2, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[132])) {
            defaultFlags = applyFlag(defaultFlags, 1, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[59])) {
            defaultFlags = applyFlag(defaultFlags, 4, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[85])) {
            defaultFlags = applyFlag(defaultFlags, 8, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[117])) {
            // The edge-kind boxes toggle bits 0x10000 to 0x80000; only edge visibility changes, so
            // counts stay.
            defaultFlags = applyFlag(defaultFlags, 65536, selected);
            applyVisibility(true);
        } else if (actionCommand.equals(labelStrings[123])) {
            defaultFlags = applyFlag(defaultFlags, 131072, selected);
            applyVisibility(true);
        } else if (actionCommand.equals(labelStrings[31])) {
            defaultFlags = applyFlag(defaultFlags, 262144, selected);
            applyVisibility(true);
        } else if (actionCommand.equals(labelStrings[145])) {
            defaultFlags = applyFlag(defaultFlags, 524288, selected);
            applyVisibility(true);
        } else if (actionCommand.equals(labelStrings[138])) {
            // Option boxes set their bit when cleared. Nothing is redrawn here: registerEntry,
            // isIncluded and isReportableName read these bits while classes are read, so the
            // change takes effect on the next refresh, such as the dialog's labelStrings[301]
            // button.
            defaultFlags = applyFlag(defaultFlags, 16777216, !selected);
        } else if (actionCommand.equals(labelStrings[95])) {
            defaultFlags = applyFlag(defaultFlags, 33554432, !selected);
        } else if (actionCommand.equals(labelStrings[316])) {
            autoFit = selected;
        } else if (actionCommand.equals(labelStrings[38])) {
            defaultFlags = applyFlag(defaultFlags, 134217728, !selected);
        } else if (actionCommand.equals(labelStrings[91])) {
            defaultFlags = applyFlag(defaultFlags, 268435456, !selected);
        } else if (actionCommand.equals(labelStrings[154])) {
            defaultFlags = applyFlag(defaultFlags, 536870912, !selected);
        } else if (actionCommand.equals(labelStrings[49])) {
            defaultFlags = applyFlag(defaultFlags, 67108864, !selected);
        } else if (actionCommand.equals(labelStrings[103])) {
            adjustSelection(true);
        } else if (actionCommand.equals(labelStrings[42])) {
            adjustSelection(false);
        } else if (actionCommand.equals(labelStrings[310])) {
            // Opens sources for the selected nodes only, or for all nodes.
            openSelection(true, null);
        } else if (actionCommand.equals(labelStrings[306])) {
            openSelection(false, null);
        } else if (actionCommand.equals(labelStrings[25])) {
            layout.removeBends(true);
        } else if (actionCommand.equals(labelStrings[324])) {
            // Selection over attached nodes in modes 1 to 3; the second argument true extends the
            // current selection.
            layout.selectAttached(1);
        } else if (actionCommand.equals(labelStrings[302])) {
            layout.selectAttached(2);
        } else if (actionCommand.equals(labelStrings[314])) {
            layout.selectAttached(3);
        } else if (actionCommand.equals(labelStrings[300])) {
            layout.selectAttached(1, true);
        } else if (actionCommand.equals(labelStrings[293])) {
            layout.selectAttached(2, true);
        } else if (actionCommand.equals(labelStrings[290])) {
            layout.selectAttached(3, true);
        } else if (actionCommand.equals(labelStrings[295])) {
            layout.selectAll();
        } else if (actionCommand.equals(labelStrings[313])) {
            layout.hideNodes(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[297])) {
            layout.hideNodes(false);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[312])) {
            layout.showAllNodes();
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[299])) {
            // With all false, applyTreeLayout may ask whether to lay out only the selection.
            layoutTreeRight(false);
        } else if (actionCommand.equals(labelStrings[321])) {
            layoutTreeDown(false);
        } else if (actionCommand.equals(labelStrings[308])) {
            applySpringLayout();
        } else if (actionCommand.equals(labelStrings[301])) {
            // The dialog's close button hides it and reads the classes again, so the option bits
            // take effect.
            optionsDialog.setVisible(false);
            refresh(false);
        } else if (actionCommand.equals(labelStrings[41])) {
            // Label bit 1 controls the legend node. When shown, it moves to the view centre and
            // its list entry is added.
            defaultZoom = applyFlag(defaultZoom, 1, selected);
            rootNode.setTemporarilyHidden((defaultZoom & 1) == 0);
            if ((defaultZoom & 1) != 0) {
                DPoint point = layout.fromFractionalPosition(0.5, 0.5, null);
                rootNode.setPosition(point);
            }
            updateHiddenItem((defaultZoom & 1) != 0);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[114])) {
            defaultZoom = applyFlag(defaultZoom, 2, selected);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[53])) {
            defaultZoom = applyFlag(defaultZoom, 4, selected);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[155])) {
            defaultZoom = applyFlag(defaultZoom, 8, selected);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[58])) {
            defaultZoom = applyFlag(defaultZoom, 16, selected);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[110])) {
            defaultZoom = applyFlag(defaultZoom, 32, selected);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[126])) {
            defaultZoom = applyFlag(defaultZoom, 64, selected);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[24])) {
            defaultZoom = applyFlag(defaultZoom, 128, selected);
            // Bit 128 also switches antialiased node text.
            globalNodeProperties.setAntialiasedText((defaultZoom & 0x80) != 0);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[72])) {
            // Arrow items change how member rows are built, so the member list is rebuilt at once.
            // Flags 3 force a rebuild for a node and keep the panel from being revealed.
            // labelStrings[72] shares bit 128 with layoutItems[7].
            defaultFlags = applyFlag(defaultFlags, 128, selected);
            refreshView(3);
        } else if (actionCommand.equals(labelStrings[142])) {
            defaultFlags = applyFlag(defaultFlags, BIT_30, selected);
            refreshView(3);
        } else if (actionCommand.equals(labelStrings[141])) {
            defaultFlags = applyFlag(defaultFlags, Integer.MIN_VALUE, selected);
            refreshView(3);
        } else if (actionCommand.equals(labelStrings[73])) {
            defaultFlags = applyFlag(defaultFlags, BIT_20, selected);
            refreshView(3);
        } else if (actionCommand.equals(labelStrings[90])) {
            // false runs layout.print and true runs layout.printPreview.
            showRelations(false);
        } else if (actionCommand.equals(labelStrings[19])) {
            showRelations(true);
        } else if (actionCommand.equals(labelStrings[296])) {
            restoreDefaults();
        } else if (actionCommand.equals(labelStrings[51])) {
            Preferences.getUserPrefs().openDialogPage(WindowManager.getInstance(), DialogPage.UML);
        } else if (actionCommand.equals(labelStrings[125])) {
            app.getSettings().openDialogPage(WindowManager.getInstance(), DialogPage.UML);
        } else if (actionCommand.equals(labelStrings[318])) {
            // Each of these opens the node chooser with a different title and option name.
            openResource(labelStrings[229], labelStrings[309]);
        } else if (actionCommand.equals(labelStrings[294])) {
            openResource(labelStrings[305], labelStrings[239]);
        } else if (actionCommand.equals(labelStrings[320])) {
            openResource(labelStrings[292], labelStrings[303]);
        } else if (actionCommand.equals(labelStrings[83])) {
            WindowManager.getInstance().showPanel(WindowManager.getInstance().getToolbarHolder());
        } else if (actionCommand.equals(labelStrings[291])) {
            WindowManager.showHelpTopic(labelStrings[322], getContentPaneComponent());
        } else if (actionCommand.equals(labelStrings[311])) {
            WindowManager.showHelpTopic(labelStrings[319], getContentPaneComponent());
        } else if (actionCommand.equals(labelStrings[325])) {
            // Only acts when the window is in the matching mode.
            if (internalFrame != null) {
                detachFrame();
            }
        } else if (actionCommand.equals(labelStrings[315])) {
            if (internalFrame == null) {
                attachFrame();
            }
        } else if (actionCommand.equals(labelStrings[326])) {
            CrashReporter.reportOnComponent(getContentPaneComponent());
        } else if (actionCommand.equals(labelStrings[304])) {
            WindowManager.showInfo((Component) getContentPaneComponent());
        } else if (actionCommand.equals(labelStrings[17])) {
            WindowManager.getInstance().getRecentDocuments().showRelativeTo(getContentPaneComponent());
        } else if (actionCommand.equals(labelStrings[130])) {
            WindowManager.getInstance().closeAll();
        } else if (actionCommand.equals(labelStrings[104])) {
            app.build(getContainer(), alignRightButton, null);
        } else if (actionCommand.equals(labelStrings[111])) {
            int count = app.getCount();
            // The suffix labelStrings[298] is appended unless the count is exactly 1.
            WindowManager.showMessage(labelStrings[323] + count + labelStrings[317] + (count == 1 ? "" : labelStrings[298]), null, 0);
        } else if (actionCommand.equals(labelStrings[99])) {
            showButtonMenu(getContentPaneComponent(), alignTopButton);
        } else if (actionCommand.equals(labelStrings[50])) {
            Preferences.getUserPrefs().openDialog(WindowManager.getInstance(), 3, DialogPage.LANG);
        } else if (actionCommand.equals(labelStrings[101])) {
            app.getSettings().openDialog(WindowManager.getInstance(), 3, DialogPage.LANG);
        } else if (actionCommand.equals(labelStrings[148])) {
            ActionPanel.setDebugLevel(selected ? DebugLevel.DEBUG : DebugLevel.NORMAL);
        } else if (actionCommand.equals(labelStrings[93])) {
            ActionPanel.setVerbose(selected);
        } else if (actionCommand.equals(labelStrings[153])) {
            toolBar.setVisible(selected);
            getContentPaneComponent().validate();
        } else if (actionCommand.equals(labelStrings[71])) {
            // The search text is used as a filter only while the toolbar is visible.
            String filter = toolBar.isVisible() ? searchField.getText() : null;
            // Option bits: compactBox 8, compactCheck off 4096, deleteButton 8192, antialiasCheck
            // 32, animate 512. With default states (compactBox and compactCheck off, the rest on)
            // this is 4096 | 8192 | 32 | 512 = 12832.
            int options = (compactBox.getState() ? 8 : 0) | (compactCheck.getState() ? 0 : 4096) | (deleteButton.getState() ? 8192 : 0)
                    | (antialiasCheck.getState() ? 32 : 0) | (animate.getState() ? 512 : 0);
            RunLauncher.runFile(app, null, null, getContainer(), alignBottomButton,
                    app.isMobile() ? EnumSet.of(RunOption.J2ME) : EnumSet.noneOf(RunOption.class), filter, options);
        } else if (actionCommand.equals(labelStrings[128])) {
            launchSelected();
        } else if (actionCommand.equals(labelStrings[10])) {
            String filter = toolBar.isVisible() ? searchField.getText() : null;
            int options = (compactBox.getState() ? 8 : 0) | (compactCheck.getState() ? 0 : 4096) | (deleteButton.getState() ? 8192 : 0)
                    | (antialiasCheck.getState() ? 32 : 0) | (animate.getState() ? 512 : 0);
            // Debug runs add RunOption.DEBUG, and J2ME when the project is mobile; the canvas run
            // also adds CANVAS.
            EnumSet runOptions = EnumSet.of(RunOption.DEBUG);
            if (app.isMobile()) {
                runOptions.add(RunOption.J2ME);
            }
            RunLauncher.runFile(app, null, null, getContainer(), debugButton, runOptions, filter, options);
        } else if (actionCommand.equals(labelStrings[151])) {
            String filter = toolBar.isVisible() ? searchField.getText() : null;
            int options = (compactBox.getState() ? 8 : 0) | (compactCheck.getState() ? 0 : 4096) | (deleteButton.getState() ? 8192 : 0)
                    | (antialiasCheck.getState() ? 32 : 0) | (animate.getState() ? 512 : 0);
            EnumSet runOptions = EnumSet.of(RunOption.DEBUG, RunOption.CANVAS);
            if (app.isMobile()) {
                runOptions.add(RunOption.J2ME);
            }
            RunLauncher.runFile(app, null, null, getContainer(), centerButton, runOptions, filter, options);
        } else if (actionCommand.equalsIgnoreCase(labelStrings[307])) {
            // Ignored without a frame or when the state already matches; otherwise the new state
            // is saved.
            if (frame == null || frame.isAlwaysOnTop() == selected) {
                return;
            }
            frame.setAlwaysOnTop(selected);
            saveFrameState();
        } else if (actionCommand.equals(labelStrings[75])) {
            showProperties();
        } else {
            WindowManager.getInstance().handleAction(event);
        }
    }

    @Override
    public void setActivated(boolean forward) {
        // Saves the editor state when forward is false; when true, only if the toolbar holder's
        // handleRefresh agrees.
        applyIfAllowed(forward);
    }

    /**
     * Adds or removes the labelStrings[220] entry in the class list for the legend node.
     */
    private void updateHiddenItem(boolean visible) {
        DefaultListModel model = (DefaultListModel) this.edgeList.getModel();
        if (!visible) {
            model.removeElement(labelStrings[220]);
        } else {
            model.addElement(labelStrings[220]);
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        // The editor state is saved only when handleRefresh returns true.
        if (WindowManager.getInstance().getToolbarHolder().handleRefresh(this.getContentPaneComponent(), this.app)) {
            this.app.saveEditorState();
        }
    }

    private void applyIfAllowed(boolean forward) {
        if (!forward || WindowManager.getInstance().getToolbarHolder().handleRefresh(this.getContentPaneComponent(), this.app)) {
            this.app.saveEditorState();
        }
    }

    /**
     * Tears the window down. It detaches input, leaves the window manager, disposes the frame and
     * removes listeners, then sets layout, nodeMap, app, the canvas and the scale control to null.
     * No method that reads them may run afterwards; destroy is the caller here.
     */
    public void disposeEditor() {
        JComponent component = this.getContentPaneComponent();
        component.removeMouseWheelListener(this.wheelListener);
        AwtSwingUtils.uninstallListener(component, this.keyBindingHandle);
        this.getContainer().transferFocus();
        WindowManager.getInstance().removeWindow(this, this.getFrameKey());
        super.disposeFrame();
        EventBus.unsubscribe(this.graphObserver);
        AwtSwingUtils.removeListenerRecursive(this.legendPanel, this);
        this.legendPanel.removeAll();
        AwtSwingUtils.removeListenerRecursive(this.menuList, this.legendListener);
        AwtSwingUtils.removeMenuListenerRecursive(this.menuList, this);
        AwtSwingUtils.removeListenerRecursive(this.navigationBar, this.buttonListener);
        this.navigationBar.removeAll();
        if (actionMenu != null) {
            actionMenu.removeActionListener(this);
        }

        actionMenu = null;
        rootNode = null;
        if (dropListener != null) {
            dropTarget.removeDropTargetListener(dropListener);
        }

        dropTarget = null;
        super.clearListeners();
        WindowManager.getInstance().getRecentDocuments().removeListener(this.deleteAction);
        layout.removeView(layoutCanvas);
        layout.clean();
        layout = null;
        nodeMap = null;
        ((DefaultListModel) edgeList.getModel()).removeAllElements();
        edgeList.removeListSelectionListener(edgeSelectionListener);
        edgeSelectionListener = null;
        app = null;
        layoutCanvas = null;
        scaleControl = null;
    }

    /**
     * Reads the given files into the diagram and returns whether any class location was found. It
     * keeps the old selection unless resetSelection is true; merge is passed to refreshNodes as
     * partial, which skips removal of classes not seen again. Busy cursor, unselect, read, flag
     * propagation, external check, graph build, layout, then selection restore follow in that
     * order.
     */
    public boolean loadNodes(Collection collection, boolean merge, boolean resetSelection) {
        BusyCursor.start();
        List relations = new ArrayList();
        Object previousSelection = null;
        Node[] selectedNodes = null;
        if (!resetSelection) {
            selectedNodes = layout.getSelectedNodes();
            previousSelection = layout.getSelectedNode();
            if (previousSelection == null) {
                previousSelection = layout.getSelectedEdge();
            }
        }

        layout.unselectAll();
        boolean result = this.refreshNodes(collection, this.nodeMap, relations, merge);
        boolean changed = true;

        // spread the marker flags along relations of kind 0 until nothing changes
        while (changed) {
            // Kind 0 relations go from label (the supertype) to path (the subtype), so the four
            // flag bits spread down the hierarchy until nothing changes. If C extends B extends A
            // and A has 0x80000, B gets it in one round and C in the same or the next.
            changed = false;

            for (int index = 0; index < relations.size(); ++index) {
                ItemInfo relation = (ItemInfo) relations.get(index);
                if (relation.sequence == 0) {
                    ClassInfo2 from = (ClassInfo2) this.nodeMap.get(relation.label);
                    ClassInfo2 to = (ClassInfo2) this.nodeMap.get(relation.path);
                    if (from != null && to != null) {
                        if ((from.flags & 524288L) != 0L && (to.flags & 524288L) == 0L) {
                            to.flags |= 524288L;
                            changed = true;
                        }

                        if ((from.flags & 2097152L) != 0L && (to.flags & 2097152L) == 0L) {
                            to.flags |= 2097152L;
                            changed = true;
                        }

                        if ((from.flags & 65536L) != 0L && (to.flags & 65536L) == 0L) {
                            to.flags |= 65536L;
                            changed = true;
                        }

                        if ((from.flags & 131072L) != 0L && (to.flags & 131072L) == 0L) {
                            to.flags |= 131072L;
                            changed = true;
                        }
                    }
                }
            }
        }

        List infos = new ArrayList(this.nodeMap.values());
        ArrayList unchecked = new ArrayList();
        ArrayList entries = new ArrayList();

        ClassInfo2 info;
        for (int index = 0; index < infos.size(); ++index) {
            info = (ClassInfo2) infos.get(index);
            // Classes with none of 0x200, 0x80000, 0x100000 and 0x200000 are checked externally.
            // Because propagation ran first, subclasses that inherited 0x80000 or 0x200000 are not
            // checked again.
            if ((info.flags & 0x380200L) == 0L) {
                unchecked.add(info);
                entries.add(info.name);
            }
        }

        if (entries.size() > 0) {
            Set sources = this.app.listSources();
            boolean[] found = ExternalChecker.checkEntries(this.getContentPaneComponent(),
                    SourceFileUtil.collectSourceFiles(sources, null), this.app.getSettings(), this.app, entries, false);

            for (int index = 0; index < found.length; ++index) {
                info = (ClassInfo2) unchecked.get(index);
                // Results line up with unchecked by index: found sets 0x80000, not found sets
                // 0x200000.
                info.flags |= found[index] ? 524288L : 2097152L;
            }
        }

        int nodeCount = this.buildGraph(this.nodeMap, relations);
        // allPlaced means every class is new and there is at least one, as when the diagram is
        // built from scratch.
        boolean allPlaced = this.nodeMap.size() == nodeCount && nodeCount > 0;
        if (!allPlaced && this.nodeMap.isEmpty()) {
            DPoint center = this.layout.fromFractionalPosition(0.5D, 0.5D, null);
            this.rootNode.setPosition(center);
        }

        // Runs a full layout only when more than one node is new; otherwise only visibility is
        // refreshed.
        if (nodeCount > 1) {
            this.relayoutForMode();
        } else {
            this.applyVisibility(true);
        }

        if (!resetSelection) {
            if (selectedNodes != null) {
                // Only selections whose node or edge still exists in the graph are restored.
                for (int index = 0; index < selectedNodes.length; ++index) {
                    if (this.layout.getGraph().hasNode(selectedNodes[index])) {
                        this.layout.setNodeSelected(selectedNodes[index], true);
                    }
                }
            }

            if (previousSelection != null) {
                if (previousSelection instanceof Node && this.layout.getGraph().hasNode((Node) previousSelection)) {
                    this.layout.setNodeSelected((Node) previousSelection, true);
                } else if (previousSelection instanceof Edge && this.layout.getGraph().hasEdge((Edge) previousSelection)) {
                    this.layout.setEdgeSelected((Edge) previousSelection, true);
                }
            }
        }

        this.selectionsChanged(false);
        this.updateNodeCounts();
        BusyCursor.stop();
        // Bounds use each node's top edge (y minus half its height) and its x centre.
        if (allPlaced) {
            ArrayList placed = new ArrayList(this.nodeMap.values());
            double top = Double.MAX_VALUE;
            double left = Double.MAX_VALUE;
            double right = -Double.MAX_VALUE;
            boolean anyNode = false;

            for (int index = 0; index < placed.size(); ++index) {
                Node node = ((ClassInfo2) placed.get(index)).node;
                if (node != null) {
                    anyNode = true;
                    double nodeTop = node.getY() - node.getHeight() / 2.0D;
                    if (nodeTop < top) {
                        top = nodeTop;
                    }

                    double x = node.getX();
                    if (x < left) {
                        left = x;
                    }

                    if (x > right) {
                        right = x;
                    }
                }
            }

            if (!anyNode) {
                top = 0.0D;
                left = 0.0D;
                right = 0.0D;
            }

            // put the root node above the topmost node, centered over all nodes
            this.rootNode.setX((left + right) / 2.0D);
            // Worked example: nodes at x 100 and 300 with top 50 and a legend node 40 high give
            // (200, 20).
            this.rootNode.setY(top - this.rootNode.getHeight() * 0.75D);
        }

        return result;
    }

    /**
     * Counts class nodes that are not temporarily hidden, and among them those hidden by the user.
     * The text is labelStrings[8] plus the total, followed by labelStrings[7] and the visible
     * count when any are hidden. Example: 10 classes with 3 hidden show 10 and 7, and the second
     * label shows labelStrings[6] and 3.
     */
    private void updateNodeCounts() {
        Graph graph = this.layout.getGraph();
        int total = 0;
        int hiddenViaFlag = 0;
        int total2 = 0;
        int total3 = 0;
        int hiddenCount = 0;
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
            if (node instanceof ClassNode && !node.isTemporarilyHidden()) {
                ++total;
                if (node.isHidden()) {
                    ++hiddenCount;
                } else {
                    long flags = ((ClassNode) node).info.flags;
                    if ((flags & 0x100000L) != 0L) {
                        ++total3;
                    } else if ((flags & 0x200L) != 0L) {
                        ++total2;
                    } else {
                        ++hiddenViaFlag;
                    }
                }
            }
        }

        String text = labelStrings[8] + total;
        if (hiddenCount > 0) {
            text = text + labelStrings[7] + (total - hiddenCount);
        }

        this.coordLabel.setText(text);
        if (hiddenCount == 0) {
            this.coloredLabel.setText(" ");
        } else {
            this.coloredLabel.setText(labelStrings[6] + hiddenCount);
        }

        // The shared header shows the active window's counts only.
        if (getActiveInstance() == this) {
            updateStatusLine();
        }
    }

    private void relayoutForMode() {
        if (this.currentZoomIndex == 0) {
            this.layoutTreeDown(true);
        } else if (this.currentZoomIndex == 1) {
            this.layoutTreeRight(true);
        } else {
            this.applySpringLayout();
        }
    }

    /**
     * Sets defaultFlags and syncs every check item that mirrors one of its bits, including the
     * dialog boxes once they exist. It does not redraw; callers follow with applyVisibility where
     * needed.
     */
    public void setDisplayFlags(int flags) {
        this.defaultFlags = flags;
        this.layoutItems[0].setSelected((this.defaultFlags & 16) != 0);
        this.layoutItems[1].setSelected((this.defaultFlags & 32) != 0);
        this.layoutItems[2].setSelected((this.defaultFlags & 4) != 0);
        this.layoutItems[3].setSelected((this.defaultFlags & 8) != 0);
        this.layoutItems[4].setSelected((this.defaultFlags & 1) != 0);
        this.layoutItems[5].setSelected((this.defaultFlags & 2) != 0);
        this.layoutItems[6].setSelected((this.defaultFlags & 64) != 0);
        this.layoutItems[7].setSelected((this.defaultFlags & 128) != 0);
        this.edgeOptionBoxes[0].setSelected((this.defaultFlags & 65536) != 0);
        this.edgeOptionBoxes[1].setSelected((this.defaultFlags & 262144) != 0);
        this.edgeOptionBoxes[2].setSelected((this.defaultFlags & 131072) != 0);
        this.edgeOptionBoxes[3].setSelected((this.defaultFlags & 524288) != 0);
        this.arrowItems[0].setSelected((this.defaultFlags & 128) != 0);
        this.arrowItems[1].setSelected((this.defaultFlags & BIT_30) != 0);
        this.arrowItems[2].setSelected((this.defaultFlags & -2147483648) != 0);
        this.arrowItems[3].setSelected((this.defaultFlags & BIT_20) != 0);
        this.updateVisibilityBoxes();
    }

    @Override
    public void setVisible(boolean visible) {
        if (!visible) {
            this.captureSize();
        }

        // The first time the window is shown, the side divider goes to a quarter of the width.
        if (this.dirtyFlag && visible) {
            this.dirtyFlag = false;
            this.horizontalSplit.setDividerLocation(0.25D);
        }

        // Panels are moved before super.setVisible. Hiding brings detailPanel and detailsScroll
        // back into sideTabs; showing an internal frame moves them to the shared card panel and
        // the main tabbed pane.
        if (!visible) {
            this.placeInTabGroup(this.detailPanel, getInstance(), labelStrings[11], (String) null);
            this.placeTab(this.detailsScroll, labelStrings[12], labelStrings[11]);
        } else if (this.internalFrame != null) {
            this.placeInTabGroup(this.detailPanel, getInstance(), labelStrings[9], labelStrings[10]);
            this.placeTab(this.detailsScroll, labelStrings[12], labelStrings[13]);
        }

        super.setVisible(visible);
        if (visible) {
            WindowManager.getInstance().updateWindow(this.primaryTitle, this, this.getFrameKey());
        }
    }

    public void setTitles(String primary, String secondary) {
        this.primaryTitle = primary;
        this.secondaryTitle = secondary;
        if (this.isContentVisible()) {
            WindowManager.getInstance().updateWindow(this.primaryTitle, this, this.getFrameKey());
        }
    }

    /**
     * Each dialog box is selected while its bit is clear; before showOptions runs there are no
     * boxes to update.
     */
    private void updateVisibilityBoxes() {
        if (this.optionBoxes != null) {
            this.optionBoxes[0].setSelected((this.defaultFlags & 16777216) == 0);
            this.optionBoxes[1].setSelected((this.defaultFlags & 33554432) == 0);
            this.optionBoxes[2].setSelected((this.defaultFlags & 67108864) == 0);
            this.optionBoxes[3].setSelected((this.defaultFlags & 134217728) == 0);
            this.optionBoxes[4].setSelected((this.defaultFlags & BIT_28) == 0);
            this.optionBoxes[5].setSelected((this.defaultFlags & 536870912) == 0);
        }
    }


    /**
     * Sets defaultZoom, text antialiasing and the label and align items. It returns early before
     * the menus exist, and skips rootNode while it is still null, as during the constructor.
     */
    private void applyDisplayFlags(int flags) {
        defaultZoom = flags;
        // Setup global properties
        globalNodeProperties.setAntialiasedText((defaultZoom & 0x80) != 0);
        // Setup menu items
        if (labelItems == null) {
            return;
        }
        // Setup labels and alignment
        labelItems[0].setSelected((defaultZoom & 1) != 0);
        labelItems[1].setSelected((defaultZoom & 2) != 0);
        labelItems[2].setSelected((defaultZoom & 4) != 0);
        labelItems[3].setSelected((defaultZoom & 8) != 0);
        if (rootNode != null) {
            rootNode.setTemporarilyHidden((defaultZoom & 1) == 0);
        }
        alignItems[0].setSelected((defaultZoom & 16) != 0);
        alignItems[1].setSelected((defaultZoom & 32) != 0);
        alignItems[2].setSelected((defaultZoom & 64) != 0);
        alignItems[3].setSelected((defaultZoom & 128) != 0);
    }

    // -----------------------------------------------------------------------------------

    // Refresh the nodes with respect to the specified set of files
    private boolean refreshNodes(Collection files, Map vMap, List vItems,
                                 boolean partial) {
        // First of all, read the class files one by one and map them using the class names
        clearEntryFlags();
        // Clears missing and seen first, so after the passes they mark exactly the classes found
        // this time.
        List entries = collectEntries(files, baseFile, app);
        boolean anyClass = entries.size() > 0;
        if (!partial) {
            // Reset the flags of entries that are not missing. This runs before the first pass,
            // which sets the flags of each class it reads again: only entries not read again stay
            // placeholders (0x100000).
            for (Iterator j = vMap.entrySet().iterator(); j.hasNext();) {
                Map.Entry entry = (Map.Entry)j.next();
                String key = (String)entry.getKey();
                ClassInfo2 info = (ClassInfo2)entry.getValue();
                if (!info.missing && (info.flags & 0x100000L) == 0L) {
                    info.flags = 1048576L;
                }
            }
        }
        // Pass 0 records each class; pass 1 then needs every class in vMap to resolve supertypes
        // and references.
        for (int i = 0; i < entries.size(); i++) {
            ClassLocation entry = (ClassLocation)entries.get(i);
            loadClassEntry(entry, vMap, vItems, null, null, 0);
        }
        // Second pass over the entries
        for (int i = 0; i < entries.size(); i++) {
            ClassLocation entry = (ClassLocation)entries.get(i);
            if (!autoFit || !StringUtils.endsWithIgnoreCase(entry.sourceFile.getName(), labelStrings[170])) {
                loadClassEntry(entry, vMap, vItems, null, null, 1);
            }
        }
        // Loop over the table of all class names
        if (!partial) {
            List nameList = new ArrayList(vMap.keySet());
            for (int i = 0; i < nameList.size(); i++) {
                String key = (String)nameList.get(i);
                ClassInfo2 info = (ClassInfo2)vMap.get(key);
                boolean remove = true;
                // A class stays when it was read or is missing, passes isIncluded and, under
                // autoFit, is not an unseen class from an archive source. Removed classes also
                // lose their node.
                if (info.seen || info.missing) {
                    if (isIncluded(info) && (!autoFit || info.seen || !info.isSource)) {
                        remove = false;
                    }
                }
                if (remove) {
                    if (info.node != null) {
                        layout.removeNode((Node)info.node);
                    }
                    vMap.remove(key);
                }
            }
        }
        // Loop over the items and re-use the arguments in the nodes
        for (int ii = 0; ii < vItems.size(); ii++) {
            ItemInfo item = (ItemInfo)vItems.get(ii);
            ClassInfo2 info = (ClassInfo2)vMap.get(item.label);
            if (info == null) {
                continue;
            }
            // Referenced symbols are linked to this class's accessor entries, keyed by "name
            // descriptor" as readMethods stores them.
            for (Iterator jj = item.arguments.iterator(); jj.hasNext();) {
                SymbolEntry ref = (SymbolEntry)jj.next();
                SymbolEntry dup = (SymbolEntry)info.memberMap.get(SymbolEntry.getSymbolName(ref) +
                                                                                    " " +
                                                                                    SymbolEntry.getSignature(ref));
                if (dup != null) {
                    SymbolEntry.setNextEntry(ref, dup);
                }
            }
        }
        // Determine the state of each entry from the file times
        Map fileMap = ActionPanel.mapByFile();
        for (Iterator ii = vMap.entrySet().iterator(); ii.hasNext();) {
            Map.Entry entry = (Map.Entry)ii.next();
            String key = (String)entry.getKey();
            ClassInfo2 info = (ClassInfo2)entry.getValue();
            info.state = 0;
            File file = info.file;
            if (file != null && (info.flags & 0x100000L) == 0L &&
                StringUtils.endsWithIgnoreCase(file.getName(), labelStrings[5])) {
                // Files held in ActionPanel.mapByFile count as changed (state 1). Otherwise state
                // 1 means the source is newer than the class (or the aux file when there is one),
                // and state 3 means the aux file is newer than the class file.
                if (fileMap.containsKey(file)) {
                    info.state = 1;
                    continue;
                }
                long javaTime = file.lastModified();
                long classTime = (info.auxFile != null)
                                 ? info.auxTime
                                 : info.time;
                if (javaTime > classTime) {
                    info.state = 1;
                } else if (info.auxFile != null && classTime > info.time) {
                    info.state = 3;
                } else {
                    info.state = 0;
                }
            }
        }
        // Set the starting timestamp and stale flag of each class
        for (Iterator ii = vMap.entrySet().iterator(); ii.hasNext();) {
            Map.Entry entry = (Map.Entry)ii.next();
            String key = (String)entry.getKey();
            ClassInfo2 info = (ClassInfo2)entry.getValue();
            if (info.state == 1) {
                // Changed classes start at the largest timestamp so every class that refers to
                // them looks out of date.
                info.timestamp = Long.MAX_VALUE;
            } else {
                File file = info.file;
                if (file != null) {
                    info.timestamp = file.lastModified();
                } else {
                    info.timestamp = 0;
                }
            }
            info.stale = (info.state == 3);
        }
        // Propagate timestamps and stale flags along the items
        boolean didSomething = true;
        while (didSomething) {
            didSomething = false;
            for (int ii = 0; ii < vItems.size(); ii++) {
                ItemInfo item = (ItemInfo)vItems.get(ii);
                ClassInfo2 info = (ClassInfo2)vMap.get(item.label);
                ClassInfo2 info2 = (ClassInfo2)vMap.get(item.path);
                if (info == null || info2 == null) {
                    continue;
                }
                // Values move from the referenced class (label) to the referring one (path) until
                // stable. Example: A.java changed gives A Long.MAX_VALUE; B references A and its
                // class time is 60, so B ends in state 2.
                if (info.timestamp > info2.timestamp) {
                    info2.timestamp = info.timestamp;
                    didSomething = true;
                }
                if (info.stale && !info2.stale) {
                    info2.stale = true;
                    didSomething = true;
                }
            }
        }
        // Compare the propagated timestamps with the class times
        for (Iterator ii = vMap.entrySet().iterator(); ii.hasNext();) {
            Map.Entry entry = (Map.Entry)ii.next();
            String key = (String)entry.getKey();
            ClassInfo2 info = (ClassInfo2)entry.getValue();
            if (info.state != 0) {
                continue;
            }
            long classTime = (info.auxFile != null)
                             ? info.auxTime
                             : info.time;
            if (info.timestamp > classTime) {
                info.state = 2;
            } else if (info.stale) {
                info.state = 4;
            }
        }
        // Return flag
        return anyClass;
    }

    private void clearEntryFlags() {
        for (Iterator i = nodeMap.values().iterator(); i.hasNext();) {
            ClassInfo2 info = (ClassInfo2)i.next();
            info.missing = false;
            info.seen = false;
        }
    }

    // -----------------------------------------------------------------------------------

    // Construct the nodes and links and add them to the window
    private int buildGraph(Map vMap, List vItems) {
        // Mark each existing edge by whether its head class is missing
        for (Iterator j = layout.getGraph().getEdges(); j.hasNext();) {
            ClassEdge edge = (ClassEdge)j.next();
            ClassNode node = (ClassNode)edge.getHead();
            boolean active = node.info.missing;
            edge.setActive(active);
        }
        // Draw nodes on the graph and update the list of nodes
        DPoint point = (centerPoint != null)
                       ? (DPoint)centerPoint
                       : layout.fromFractionalPosition(0.5, 0.5, null);
        int newNodeCount = 0;
        Set keySet = vMap.keySet();
        List keyList = new ArrayList(keySet);
        // Sorted so node placement and list order do not depend on map order.
        Collections.sort(keyList);
        int nnn = keyList.size();
        ClassInfo2[] nodeList = new ClassInfo2[nnn];
        for (int i = 0; i < nnn; i++) {
            ClassInfo2 info = (ClassInfo2)vMap.get((String)keyList.get(i));
            nodeList[i] = info;
            if (info.members != null) {
                Collections.sort(info.members);
            }
            ClassNode node;
            if (info.node != null) {
                node = (ClassNode)info.node;
            } else {
                node = new ClassNode(this);
                ++newNodeCount;
            }
            boolean vis = node.isTemporarilyHidden();
            node.setInfo(info);
            if (info.node != null) {
                // A reused node that was temporarily hidden and is now shown moves onto the same
                // diagonal as new nodes and is selected.
                if (vis && !isHiddenNode(node)) {
                    node.setPosition(point.x + i - nnn / 2.0, point.y + i - nnn /
                                     2.0);
                    layout.setNodeSelected(node, true);
                }
            } else {
                // New nodes go on a diagonal around point. Four nodes at (100, 100) land at (98,
                // 98), (99, 99), (100, 100) and (101, 101), all selected.
                node.setPosition(point.x + i - nnn / 2.0, point.y + i - nnn / 2.0);
                layout.addNode(node);
                layout.setNodeSelected(node, true);
                info.node = node;
                node.info = info;
            }
        }
        DefaultListModel listModel = (DefaultListModel)edgeList.getModel();
        listModel.clear();
        // Populate the list
        Arrays.sort(nodeList, nodeComparator);
        listModel.setSize(nodeList.length);
        for (int ii = 0; ii < nnn; ii++) {
            ClassInfo2 entry = (ClassInfo2)nodeList[ii];
            listModel.set(ii, entry);
        }
        if (rootNode != null && rootNode.isVisible()) {
            listModel.addElement(labelStrings[220]);
        }
        // Populate the links
        Map edgeMap = new HashMap();
        for (Iterator ii = vItems.iterator(); ii.hasNext();) {
            ItemInfo item = (ItemInfo)ii.next();
            if (item.sequence != 2) {
                continue;
            }
            ClassInfo2 info0 = (ClassInfo2)vMap.get(item.label);
            ClassInfo2 info1 = (ClassInfo2)vMap.get(item.path);
            if (info0 == null || info1 == null) {
                continue;
            }
            Node sibling = (Node)info0.node;
            Node parent = (Node)info1.node;
            // Reference edges are kind 3, or kind 2 when one name is the other plus '$' and more:
            // a.Outer$Inner and a.Outer give kind 2.
            int kind0 = 3;
            // Kind 2 when one class name is the other followed by '$' and more
            String child = info0.name;
            String parentClassName = info1.name;
            int j = child.lastIndexOf('$');
            if (j >= 0 && parentClassName.equals(child.substring(0, j))) {
                kind0 = 2;
            } else {
                j = parentClassName.lastIndexOf('$');
                if (j >= 0 && child.equals(parentClassName.substring(0, j))) {
                    kind0 = 2;
                }
            }
            ClassEdge edge = new ClassEdge(this, sibling, parent, kind0,
                                           item.arguments);
            // The key packs the two node indices into one long, so one edge per pair survives in
            // edgeMap.
            edgeMap.put(((long)sibling.getIndex() << 32) + parent.getIndex(),
                        edge);
        }
        for (Iterator ii = vItems.iterator(); ii.hasNext();) {
            ItemInfo item = (ItemInfo)ii.next();
            if (item.sequence != 0) {
                continue;
            }
            ClassInfo2 info0 = (ClassInfo2)vMap.get(item.label);
            ClassInfo2 info1 = (ClassInfo2)vMap.get(item.path);
            if (info0 == null || info1 == null) {
                continue;
            }
            Node sub = (Node)info0.node;
            Node sup = (Node)info1.node;
            ClassEdge edge = new ClassEdge(this, sub, sup, 0,
                                           null);
            Long key = ((long)sub.getIndex() << 32) + sup.getIndex();
            // Supertype edges replace reference edges under the same key and keep their member
            // list, so a class that both extends and uses another gets one kind 0 edge carrying
            // the used members.
            ClassEdge orison = (ClassEdge)edgeMap.get(key);
            if (orison != null) {
                edge.pivot = orison.pivot;
            }
            edgeMap.put(key, edge);
        }
        for (Iterator ii = vItems.iterator(); ii.hasNext();) {
            ItemInfo item = (ItemInfo)ii.next();
            if (item.sequence != 1) {
                continue;
            }
            ClassInfo2 info0 = (ClassInfo2)vMap.get(item.label);
            ClassInfo2 info1 = (ClassInfo2)vMap.get(item.path);
            if (info0 == null || info1 == null) {
                continue;
            }
            Node sub = (Node)info0.node;
            Node sup = (Node)info1.node;
            // Interface edges follow the same rule as kind 0 and replace earlier entries for the
            // same pair.
            ClassEdge edge = new ClassEdge(this, sub, sup, 1,
                                           null);
            Long key = ((long)sub.getIndex() << 32) + sup.getIndex();
            ClassEdge orison = (ClassEdge)edgeMap.get(key);
            if (orison != null) {
                edge.pivot = orison.pivot;
            }
            edgeMap.put(key, edge);
        }
        // Sort the edge pivots and add the new edges
        for (Iterator ii = edgeMap.values().iterator(); ii.hasNext();) {
            ClassEdge edge = (ClassEdge)ii.next();
            if (edge.pivot != null) {
                Collections.sort(edge.pivot);
            }
            addOrMergeEdge(edge);
        }
        Iterator ii = layout.getGraph().getEdges();
        List edgeList = new ArrayList();
        int sss = 0;
        int ii2 = layout.getGraph().countEdges();
        for (; ii.hasNext();) {
            ClassEdge edge = (ClassEdge)ii.next();
            if (edge.isActive()) {
                edgeList.add(edge);
            }
            ++sss;
        }
        int dup = 0;
        // Fail if an edge occurs twice in the list
        Map dupMap = new IdentityHashMap();
        // The same edge object twice in the removal list raises a RuntimeException naming both
        // classes.
        for (int k = 0; k < edgeList.size(); ++k) {
            Edge xxx = (Edge)edgeList.get(k);
            if (dupMap.containsKey(xxx)) {
                ClassEdge edge = (ClassEdge)xxx;
                ClassNode sub = (ClassNode)edge.getTail();
                ClassNode sup = (ClassNode)edge.getHead();
                String name1 = sub.info.name;
                String name2 = sup.info.name;
                int yy1 = layout.getGraph().getIndexFromNode(sub);
                int yy2 = layout.getGraph().getIndexFromNode(sup);
                Edge[] yyy = layout.getGraph().getEdges(yy1, yy2);
                throw new RuntimeException(labelStrings[336] + yyy.length +
                                           labelStrings[340] + name1 + labelStrings[339] + name2);
            } else {
                dupMap.put(xxx, "x");
            }
        }
        // Delete the previous edges, if any
        try {
            for (int j = 0; j < edgeList.size(); ++j) {
                layout.removeEdge((Edge)edgeList.get(j));
            }
        } catch (NullPointerException e) {
            // Count duplicate and null edges for the error message
            Map dups = new IdentityHashMap();
            int opq = 0;
            int opq2 = 0;
            for (int qqq = 0; qqq < edgeList.size(); ++qqq) {
                Edge edge = (Edge)edgeList.get(qqq);
                if (edge == null) {
                    ++opq2;
                }
                if (dups.containsKey(edge)) {
                    ++opq;
                }
                dups.put(edge, "x");
            }
            throw new RuntimeException(labelStrings[337] + sss +
                                       labelStrings[338] + ii2 +
                                       labelStrings[335] + edgeList.size() +
                                       labelStrings[341] +
                                       opq + labelStrings[334] + opq2);
        }
        // Return count of new nodes
        return newNodeCount;
    }

    /**
     * If the graph already has an edge of the same kind between the same nodes, that edge is kept,
     * marked inactive (so buildGraph does not remove it), and given the new member list; otherwise
     * the new edge goes in through replaceEdge.
     */
    private void addOrMergeEdge(ClassEdge edge) {
        int i = edge.getTail().getIndex();
        int j = edge.getHead().getIndex();
        Edge[] edges = this.layout.getGraph().getEdges(i, j);
        for (int k = 0; k < edges.length; ++k) {
            if (edges[k] instanceof ClassEdge) {
                ClassEdge edge2 = (ClassEdge)edges[k];
                if (edge2.getKind() == edge.getKind()) {
                    edge2.setActive(false);
                    edge2.pivot = edge.pivot;
                    return;
                }
            }
        }
        layout.replaceEdge(edge);
    }

    // -----------------------------------------------------------------------------------

    private void applySpringLayout() {
        layout.setHSpacing(20.0);
        layout.setVSpacing(20.0);
        layout.applyAlgorithm(new Spring());
    }

    private void layoutTreeRight(boolean all) {
        layout.setHSpacing(15.0 * 2.0);
        layout.setVSpacing(15.0 * 2.0);
        applyTreeLayout('r', all);
    }

    private void layoutTreeDown(boolean all) {
        layout.setHSpacing(15.0 * 2.0);
        layout.setVSpacing(15.0 * 2.0);
        applyTreeLayout('d', all);
    }

    /**
     * With all false and a selected node, the user is asked first. Answer 2 keeps mode 0, and any
     * other answer sets mode 1, with answer 1 also extending the selection. During the run
     * defaultFlags is masked to 0x100ff, keeping the node filters and showing only kind 0 edges:
     * 0x70f00ff becomes 0x100ff. The flags are then restored and visibility reapplied.
     */
    private void applyTreeLayout(char dir, boolean all) {
        int mode = all
                   ? 1
                   : 0;
        TreeAlgorithm algorithm;
        if (!all && layout.getSelectedNode() != null) {
            int n = Dialogs.showQuestion(getContentPaneComponent(), labelStrings[159],
                                         labelStrings[161],
                                         labelStrings[160],
                                         labelStrings[162]).getValue();
            if (n != 2) {
                mode = 1;
            }
            if (n == 1) {
                layout.selectAttached(2, true);
            }
        }
        int flags2 = defaultFlags;
        defaultFlags &= 0x100ff;
        applyVisibility(false);
        algorithm = new TreeAlgorithm(dir);
        algorithm.setMode(mode);
        layout.applyAlgorithm(algorithm);
        defaultFlags = flags2;
        applyVisibility(true);
    }

    // -----------------------------------------------------------------------------------

    private String loadClassEntry(ClassLocation entry, Map vMap, List vArguments,
                                  String entryClassName, ScanState scanState,
                                  int sourceFile) {
        // Opens one location and reads it with readClassFile in the given pass. Archives are
        // walked entry by entry. With a scan state, errors are returned rather than printed,
        // except the message about the class not being found.
        ClassIndex2 file0 = entry.classFile;
        ClassIndex2 file2 = entry.auxFile;
        ClassIndex2 file3 = entry.sourceFile;
        if (StringUtils.endsWithIgnoreCase(file0.getName(), labelStrings[170])) {
            String text1 = null;
            // Naming a class limits the archive walk to that one entry, with the class suffix.
            if (entryClassName != null) {
                text1 = entryClassName.replace('.', '/');
                text1 += labelStrings[189];
            }
            boolean flag = false;
            JarFile jar;
            try {
                jar = new JarFile(file0);
            } catch (IOException e) {
                String out = labelStrings[200] + file0.getPath() +
                             labelStrings[196] + e.getMessage();
                if (scanState == null) {
                    WindowManager.printMainAt(out + '\n', null,
                                              3);
                }
                return out;
            }
            boolean flag3 = false;
            for (Enumeration ii = jar.entries(); ii.hasMoreElements();) {
                JarEntry zipEntry = (JarEntry)ii.nextElement();
                String zipName = zipEntry.getName();
                if (!StringUtils.endsWithIgnoreCase(zipName, labelStrings[189])) {
                    continue;
                }
                if (text1 != null && !zipName.equals(text1)) {
                    continue;
                }
                InputStream fileIn = null;
                try {
                    fileIn = jar.getInputStream(zipEntry);
                } catch (IOException e) {
                    continue;
                }
                DataInputStream dataIn = new DataInputStream(fileIn);
                flag3 = true;
                String out =
                        readClassFile(dataIn, vMap, vArguments, sourceFile, file3,
                                      file0, file2, scanState);
                if (out != null) {
                    out = labelStrings[195] + zipName +
                          labelStrings[201] + file0.getPath() +
                          labelStrings[191] + out;
                }
                if (out != null && scanState == null) {
                    WindowManager.printMainAt(out + '\n', null,
                                              3);
                }
                // flag turns true once any entry reads cleanly; without that the whole archive is
                // reported as unreadable.
                flag |= out == null;
                FileUtil.closeQuietly(dataIn);
                if (text1 != null) {
                    break;
                }
            }
            FileUtil.closeZip(jar);
            if (scanState != null && !flag3) {
                String text3 = labelStrings[193] +
                               entryClassName +
                               labelStrings[198] + labelStrings[190] +
                               file0.getPath() + labelStrings[187];
                WindowManager.printMainAt(text3 + '\n', null,
                                          3);
                return text3;
            }
            if (!flag) {
                String text2 = labelStrings[199] + file0.getPath() +
                               labelStrings[187];
                if (scanState == null) {
                    WindowManager.printMainAt(text2 + '\n', null,
                                              3);
                }
                return text2;
            }
            return null;
        }
        // Otherwise read from a single file
        FileInputStream fileIn0;
        try {
            fileIn0 = new FileInputStream(file0);
        } catch (FileNotFoundException e) {
            // In pass 0 a keyed location whose class file is missing becomes a missing class with
            // zero times. Its flags are 0x200 when flagged, and it is a source class when its
            // source ends with labelStrings[197].
            if (sourceFile == 0 && entry.key != null) {
                ClassInfo2 info = (ClassInfo2)vMap.get(entry.key);
                if (info == null) {
                    info = new ClassInfo2();
                }
                info.flags = entry.flagged
                             ? 512L
                             : 0L;
                info.name = entry.key;
                info.file = file3;
                info.isSource = (file3 != null
                                 ? file3.getName().endsWith(labelStrings[197])
                                 : false);
                info.classFile = file0;
                info.time = 0;
                info.auxFile = file2;
                info.auxTime = 0;
                info.missing = true;
                info.memberMap.clear();
                vMap.put(entry.key, info);
                return null;
            } else if (entry.key == null) {
                String out = labelStrings[192] +
                             file0.getPath() + labelStrings[188];
                if (scanState == null) {
                    WindowManager.printMainAt(out + '\n', null,
                                              3);
                }
                return out;
            }
            return null;
        }
        DataInputStream dataIn0 = new DataInputStream(fileIn0);
        String out0 = readClassFile(dataIn0, vMap, vArguments, sourceFile, file3,
                                    file0, file2, scanState);
        if (out0 != null) {
            out0 = labelStrings[194] + file0.getPath() +
                   labelStrings[191] + out0;
        }
        if (out0 != null && scanState == null) {
            WindowManager.printMainAt(out0 + '\n', null, 3);
        }
        FileUtil.closeQuietly(dataIn0);
        return out0;
    }

    // Reads one class file. Pass 0 records the class itself, pass 1 records the classes and
    // members it refers to, other passes look for a reference to the member held by the scan state.
    // Returns an error message, or null.
    private String readClassFile(DataInputStream stream, Map classMap, List entries, int pass, ClassIndex2 sourceFile, ClassIndex2 classFile, ClassIndex2 auxFile, ScanState state) {
        try {
            // class file magic 0xCAFEBABE
            if (stream.readInt() != -889275714) {
                return labelStrings[215];
            }
            // Minor and major version are skipped.
            stream.readUnsignedShort();
            stream.readUnsignedShort();
            int constantCount = stream.readUnsignedShort();
            IndexHolder[] pool = new IndexHolder[constantCount];
            ClassFileScanner.readConstantPool(stream, pool);
            // The class access flags become the base of ClassInfo2.flags.
            long flags = stream.readUnsignedShort();
            int thisIndex = stream.readUnsignedShort();
            int superIndex = stream.readUnsignedShort();
            int isTarget = 0;
            String superName = ClassFileScanner.getClassName(pool, superIndex);
            // In a scan, isTarget marks a class whose superclass is the scanned class, so
            // references to the member through this class also count.
            if (pass == 2 && ScanState.getLabel(state).equals(superName)) {
                isTarget = 1;
            }
            String className = ClassFileScanner.getString(pool, ClassFileScanner.getNameIndex(pool, thisIndex)).replace('/', '.');
            ClassInfo2 info = null;
            if (pass == 0) {
                ClassInfo2 classInfo = (ClassInfo2) classMap.get(className);
                if (classInfo == null) {
                    classInfo = new ClassInfo2();
                }
                classInfo.flags = flags;
                classInfo.name = className;
                classInfo.file = sourceFile;
                classInfo.isSource = sourceFile != null && StringUtils.endsWithIgnoreCase(sourceFile.getName(), labelStrings[170]);
                classInfo.classFile = classFile;
                classInfo.time = classFile.lastModified();
                classInfo.auxFile = auxFile;
                classInfo.auxTime = auxFile == null ? 0L : auxFile.lastModified();
                classInfo.seen = true;
                classInfo.memberMap.clear();
                // For a non-interface, reads the interface, field and method counts and sets
                // 0x1000 when all are zero. The same bit is the class file's ACC_SYNTHETIC flag.
                if ((classInfo.flags & 0x200L) == 0L && stream.readUnsignedShort() == 0 && stream.readUnsignedShort() == 0
                        && stream.readUnsignedShort() == 0) {
                    classInfo.flags |= 0x1000L;
                }
                // Superclasses with one of the two known prefixes get 0x80000 when they equal
                // labelStrings[206] or [219] and 0x200000 otherwise. They also get 0x10000 when
                // equal to labelStrings[205] and 0x20000 otherwise.
                if (superName.startsWith(labelStrings[207]) || superName.startsWith(labelStrings[217])) {
                    if (!superName.equals(labelStrings[206]) && !superName.equals(labelStrings[219])) {
                        classInfo.flags |= 0x200000L;
                    } else {
                        classInfo.flags |= 0x80000L;
                    }
                    if (superName.equals(labelStrings[205])) {
                        classInfo.flags |= 0x10000L;
                    } else {
                        classInfo.flags |= 0x20000L;
                    }
                }
                classMap.put(className, classInfo);
                return null;
            }
            if (pass == 1) {
                info = (ClassInfo2) classMap.get(className);
                if (info == null) {
                    // Pass 1 needs the entry from pass 0; a class missing from the map yields an
                    // error message.
                    return labelStrings[218] + className + labelStrings[204];
                }
                if (!isIncluded(info)) {
                    return null;
                }
                if (superIndex > 0) {
                    // The superclass relation is kind 0, gated by option bit 0x1000000.
                    registerEntry(ClassFileScanner.getClassName(pool, superIndex), className, 16777216, 0, classMap, entries);
                }
            }
            int interfaceCount = stream.readUnsignedShort();
            Map itemMap = null;
            Set referencedNames = null;
            Map refMap = null;
            if (pass != 1) {
                // A positive scan timestamp warns when the source is newer than it, or the class
                // file time differs from it.
                if (ScanState.getTimestamp(state) > 0L) {
                    if (sourceFile != null && StringUtils.endsWithIgnoreCase(sourceFile.getName(), labelStrings[5]) && ScanState.getTimestamp(state) < sourceFile.lastModified()) {
                        WindowManager.printMainAt(labelStrings[192] + sourceFile.getPath() + labelStrings[210] + labelStrings[213], null, 3);
                    } else if (ScanState.getTimestamp(state) != classFile.lastModified()) {
                        WindowManager.printMainAt(labelStrings[192] + classFile.getPath() + labelStrings[210] + labelStrings[213], null, 3);
                    }
                }
                ScanState.setWidth(state, -1);
                ScanState.setHeight(state, -1);
                for (int index = 1; index < constantCount; index++) {
                    if (ClassFileScanner.isMemberRef(pool, index)) {
                        PositionRange memberRef = (PositionRange) pool[index];
                        int owner = memberRef.getStartOffset();
                        int matchKind;
                        // A reference owned by this class counts as height only in a subclass of
                        // the scanned class; others must be owned by the scanned class itself and
                        // count as width.
                        if (isTarget != 0 && owner == thisIndex) {
                            matchKind = 1;
                        } else {
                            if (!ClassFileScanner.getClassName(pool, owner).equals(ScanState.getLabel(state))) {
                                continue;
                            }
                            matchKind = 0;
                        }
                        NameAndTypeEntry nameAndType = ClassFileScanner.getNameAndType(pool, memberRef.getEndOffset());
                        if (ClassFileScanner.getString(pool, nameAndType.getRow()).equals(ScanState.getPath(state))
                                && ClassFileScanner.getString(pool, nameAndType.getColumn()).equals(ScanState.getSource(state))) {
                            if (matchKind != 0) {
                                ScanState.setHeight(state, index);
                            } else {
                                ScanState.setWidth(state, index);
                            }
                            if (isTarget == 0 && ScanState.getWidth(state) >= 0
                                    || isTarget != 0 && ScanState.getWidth(state) >= 0 && ScanState.getHeight(state) >= 0) {
                                break;
                            }
                        }
                    }
                }
                // Unless a declaration is being looked for (state -1), a class with no matching
                // reference is done.
                if (ScanState.getState(state) != -1) {
                    if (isTarget == 0 && ScanState.getWidth(state) < 0) {
                        return null;
                    }
                    if (isTarget != 0 && ScanState.getWidth(state) < 0 && ScanState.getHeight(state) < 0) {
                        return null;
                    }
                }
                skipFully(stream, interfaceCount * 2);
            } else {
                // A class's interfaces are kind 1 edges; an interface's superinterfaces are kind
                // 0.
                int kindFlag = (info.flags & 0x200L) != 0L ? 0 : 1;
                for (int index = 0; index < interfaceCount; index++) {
                    registerEntry(ClassFileScanner.getClassName(pool, stream.readUnsignedShort()), className, 33554432, kindFlag, classMap, entries);
                }
                itemMap = new HashMap<>();
                referencedNames = new HashSet<>();
                for (int index = 1; index < constantCount; index++) {
                    // Tag 7 is a Class constant. Each referenced class is registered once as a
                    // kind 2 reference, gated by option bit 0x4000000.
                    if (index != thisIndex && pool[index] != null && pool[index].getIndex() == 7) {
                        String refClassName = ClassFileScanner.getClassName(pool, index);
                        if (!refClassName.equals(className) && (ItemInfo) itemMap.get(refClassName) == null) {
                            ItemInfo item = registerEntry(refClassName, className, 67108864, 2, classMap, entries);
                            if (item != null) {
                                itemMap.put(refClassName, item);
                                referencedNames.add(refClassName);
                            }
                        }
                    }
                }
                refMap = new HashMap<>();
                for (int index = 1; index < constantCount; index++) {
                    if (ClassFileScanner.isMemberRef(pool, index)) {
                        PositionRange memberRef = (PositionRange) pool[index];
                        int owner = memberRef.getStartOffset();
                        int isSelf = owner == thisIndex ? 1 : 0;
                        // Members reached through this class are filed under the superclass and
                        // keyed by descriptor index; readMemberRefs and readMethods drop the keys
                        // of members declared here.
                        if (isSelf != 0) {
                            owner = superIndex;
                        }
                        String ownerName = ClassFileScanner.getClassName(pool, owner);
                        NameAndTypeEntry nameAndType = ClassFileScanner.getNameAndType(pool, memberRef.getEndOffset());
                        String memberName = ClassFileScanner.getString(pool, nameAndType.getRow());
                        String descriptor = ClassFileScanner.getString(pool, nameAndType.getColumn());
                        SymbolEntry symbol = new SymbolEntry(this, memberName, descriptor, ownerName);
                        if (isSelf != 0) {
                            refMap.put(nameAndType.getColumn(), symbol);
                        } else {
                            ItemInfo item = (ItemInfo) itemMap.get(ownerName);
                            if (item != null) {
                                item.arguments.add(symbol);
                            }
                        }
                    }
                }
                // Fresh member list; the field and method readers fill it.
                info.members = new ArrayList<>();
            }
            int fieldCount = stream.readUnsignedShort();
            List members = null;
            if (info != null) {
                members = info.members;
            }
            readMemberRefs(stream, fieldCount, pool, className, members, refMap, state);
            int methodCount = stream.readUnsignedShort();
            Map methodMap = null;
            if (info != null) {
                methodMap = info.memberMap;
            }
            readMethods(stream, methodCount, pool, className, members, refMap, methodMap, state, info != null && (info.flags & 0x200L) != 0L);
            if (pass != 1) {
                return null;
            }
            HashSet names = new HashSet<>();
            for (int index = 0; index < members.size(); index++) {
                SymbolEntry symbol = (SymbolEntry) members.get(index);
                String descriptor = SymbolEntry.getSignature(symbol);
                scanTypeDescriptor(descriptor, 0, descriptor.length(), names);
                // Sets 0x40000 for a public static method with the name labelStrings[209] and
                // descriptor labelStrings[214]; modifier bits 9 are public (1) and static (8).
                if (SymbolEntry.isMethodSymbol(symbol) && SymbolEntry.getSymbolName(symbol).equals(labelStrings[209])
                        && descriptor.equals(labelStrings[214]) && (SymbolEntry.getModifiers(symbol) & 9) == 9) {
                    info.flags |= 0x40000L;
                }
            }
            List namesList = new ArrayList<>(names);
            for (int index = 0; index < namesList.size(); index++) {
                String name = (String) namesList.get(index);
                // Classes named in member descriptors that the constant pool scan did not register
                // are registered as references.
                if (!name.equals(className) && !referencedNames.contains(name) && (ItemInfo) itemMap.get(className) == null) {
                    registerEntry(name, className, 67108864, 2, classMap, entries);
                }
            }
            // Leftover members reached through this class become references to the superclass,
            // without duplicates.
            if (refMap.size() > 0) {
                ItemInfo item = (ItemInfo) itemMap.get(superName);
                if (item == null) {
                    item = registerEntry(ClassFileScanner.getClassName(pool, superIndex), className, 67108864, 2, classMap, entries);
                }
                if (item != null) {
                    for (SymbolEntry symbol : (Collection<SymbolEntry>) refMap.values()) {
                        if (!item.arguments.contains(symbol)) {
                            item.arguments.add(symbol);
                        }
                    }
                }
            }
            int attributeCount = stream.readUnsignedShort();
            String[] signatures = new String[1];
            for (int index = 0; index < attributeCount; index++) {
                readAttribute(stream, pool, null, null, null, null, signatures);
                if (signatures[0] != null) {
                    break;
                }
            }
            if (signatures[0] != null) {
                info.signature = signatures[0];
            }
            // A signature starting with '<' has type parameters; their display names are joined
            // with labelStrings[208], giving for example <K, V>.
            if (signatures[0] != null && signatures[0].startsWith("<")) {
                SignatureTypeTable table = SignatureTypeTable.parse(signatures[0]);
                List typeParams = null;
                if (table != null) {
                    typeParams = table.getTypeParameters();
                }
                if (typeParams != null) {
                    StringBuilder builder = new StringBuilder("<");
                    for (int index = 0; index < typeParams.size(); index++) {
                        if (index > 0) {
                            builder.append(labelStrings[208]);
                        }
                        builder.append(((TypeParameter) typeParams.get(index)).getDisplayName());
                    }
                    builder.append(">");
                    info.genericSignature = builder.toString();
                    info.typeParams = typeParams;
                    return null;
                }
            }
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            return labelStrings[212];
        } catch (IOException e) {
            return labelStrings[216] + e.getMessage() + "]";
        } catch (ClassCastException e) {
            return labelStrings[211];
        } catch (MalformedClassException ex) {
            return labelStrings[211];
        }
    }

    /**
     * Records a relation of the given kind from name to owner. An unknown name becomes a
     * placeholder ClassInfo2 (flags 0x100000) only if its option bit is set and the name is
     * reportable. A placeholder gets a relation only while that bit is set. Returns the new
     * ItemInfo, or null when nothing was recorded.
     */
    private ItemInfo registerEntry(String name, String owner, int flags, int kind, Map classMap, List entries) {
        ClassInfo2 info = (ClassInfo2) classMap.get(name);
        if (info == null && (defaultFlags & flags) != 0 && isReportableName(name)) {
            info = new ClassInfo2();
            info.flags = 1048576L;
            info.referenced = true;
            info.name = name;
            classMap.put(name, info);
        }
        if (info != null && isIncluded(info) && ((info.flags & 0x100000L) == 0L || (defaultFlags & flags) != 0)) {
            info.referenced = true;
            ItemInfo item = new ItemInfo(null);
            item.sequence = kind;
            item.label = name;
            item.path = owner;
            item.arguments = new ArrayList<>();
            entries.add(item);
            return item;
        }
        return null;
    }

    /**
     * Excludes unreportable names, and classes with 0x1000 unless defaultFlags bit 0x20000000 is
     * set.
     */
    private boolean isIncluded(ClassInfo2 info) {
        if (!isReportableName(info.name)) {
            return false;
        }
        if ((defaultFlags & 0x20000000) == 0 && (info.flags & 0x1000L) != 0L) {
            return false;
        }
        return true;
    }

    /**
     * Names starting with '<' are placeholders and accepted. Known-prefix names are rejected
     * unless bit 0x8000000 is set; with it set, labelStrings[91] itself is rejected unless bit
     * 0x10000000 is set. Array names starting with '[' are always rejected.
     */
    private boolean isReportableName(String name) {
        if (name.startsWith("<")) {
            return true;
        }
        if ((defaultFlags & 0x8000000) == 0) {
            if (hasKnownPrefix(name)) {
                return false;
            }
        } else if ((defaultFlags & 0x10000000) == 0 && name.equals(labelStrings[91])) {
            return false;
        }
        if (name.startsWith("[")) {
            return false;
        }
        return true;
    }

    /**
     * Recomputes hidden state for every node and edge from defaultFlags, then the legend mask.
     * Edge kind 0 uses bit 0x10000, kind 1 0x40000, kind 2 0x20000 and kind 3 0x80000.
     */
    private void applyVisibility(boolean repaint) {
        Graph graph = layout.getGraph();
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
            node.setTemporarilyHidden(isHiddenNode(node));
        }
        Iterator edges = graph.getEdges();
        while (edges.hasNext()) {
            ClassEdge edge = (ClassEdge) edges.next();
            int kind = edge.getKind();
            if (kind == 0) {
                edge.setTemporarilyHidden((defaultFlags & 0x10000) == 0);
                continue;
            }
            if (kind == 3) {
                edge.setTemporarilyHidden((defaultFlags & 0x80000) == 0);
                continue;
            }
            if (kind == 1) {
                edge.setTemporarilyHidden((defaultFlags & 0x40000) == 0);
                continue;
            }
            if (kind == 2) {
                edge.setTemporarilyHidden((defaultFlags & 0x20000) == 0);
            }
        }
        updateVisibleMask();
        if (repaint) {
            layout.paintLayout(null, null);
        }
    }

    /**
     * Checks are taken in order and the first match hides the node. The name is the first line of
     * the label. Bit 2 clear hides names with '$'; bit 1 clear hides names whose '$' is followed
     * by 1 to 9. Bit 128 clear hides archive-source classes. Placeholders show only with bit 64.
     * Bits 4 and 8 show public and non-public classes; bits 32 and 16 show interfaces and other
     * classes.
     */
    private boolean isHiddenNode(Node node) {
        String label = node.getLabel();
        String name = label;
        int newline = label.indexOf(10);
        if (newline >= 0) {
            name = label.substring(0, newline);
        }
        if ((defaultFlags & 2) == 0 && name.indexOf(36) >= 0) {
            return true;
        }
        if ((defaultFlags & 1) == 0) {
            int dollar = name.indexOf(36);
            if (dollar >= 0 && dollar < name.length() - 1) {
                char ch = name.charAt(dollar + 1);
                if ('1' <= ch && ch <= '9') {
                    return true;
                }
            }
        }
        if (!(node instanceof ClassNode)) {
            // Only ClassNode is expected among the nodes iterated here.
            throw new InternalError(labelStrings[333]);
        }
        ClassInfo2 info = ClassNode.infoOf((ClassNode) node);
        if (info.isSource && (defaultFlags & 0x80) == 0) {
            return true;
        }
        long flags = info.flags;
        if ((flags & 0x100000L) != 0L) {
            if ((defaultFlags & 0x40) == 0) {
                return true;
            }
            return false;
        }
        if ((defaultFlags & 4) == 0 && (flags & 1L) != 0L) {
            return true;
        }
        if ((defaultFlags & 8) == 0 && (flags & 1L) == 0L) {
            return true;
        }
        if ((defaultFlags & 0x20) == 0 && (flags & 0x200L) != 0L) {
            return true;
        }
        if ((defaultFlags & 0x10) == 0 && (flags & 0x200L) == 0L) {
            return true;
        }
        return false;
    }

    // Collects a bit mask of the node colours and edge kinds that are currently visible.
    public void updateVisibleMask() {
        legendItems = 0;
        Graph graph = layout.getGraph();
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
            if (node.isVisible()) {
                Color background = node.getBackground();
                int found = -1;
                // Example: visible nodes in colours 0 and 3 with visible kind 0 and kind 2 edges
                // give 1 | 8 | 256 | 1024 = 1289.
                for (int index = 0; index <= 5; index++) {
                    if (background.equals(nodeStyles[index].color)) {
                        found = index;
                        break;
                    }
                }
                if (found >= 0) {
                    legendItems |= 1 << found;
                }
            }
        }
        Iterator edges = graph.getEdges();
        while (edges.hasNext()) {
            ClassEdge edge = (ClassEdge) edges.next();
            if (!edge.isVisible()) {
                continue;
            }
            int kind = edge.getKind();
            if (kind >= 0 && kind < edgeIcons.length) {
                legendItems |= 256 << kind;
            }
        }
    }

    public void selectionsChanged(boolean adjusting) {
        updateDetails(2);
    }

    /**
     * Rebuilds the member rows for the selected node or edge. Flag bit 1 forces a rebuild when the
     * same node is selected again, and bit 2 keeps detailPanel from being revealed. Clearing the
     * selection empties the list once.
     */
    public void updateDetails(int flags) {
        Object selected = layout.getSelectedObject();
        if (selected == clipboardContent && (!(selected instanceof ClassNode) || (flags & 1) == 0)) {
            if ((selected instanceof ClassNode || selected instanceof ClassEdge) && (flags & 2) == 0) {
                ComponentRevealer.reveal(detailPanel);
            }
            return;
        }
        DefaultListModel model = (DefaultListModel) nodeList.getModel();
        if (selected == null) {
            if (clipboardContent != null) {
                model.clear();
                infoLabel.setText(" ");
            }
            clipboardContent = null;
            return;
        }
        if (!(selected instanceof ClassEdge) && !(selected instanceof ClassNode)) {
            return;
        }
        if ((flags & 2) == 0) {
            ComponentRevealer.reveal(detailPanel);
        }
        clipboardContent = selected;
        List items = null;
        int showEmpty = 0;
        List members;
        if (clipboardContent instanceof ClassEdge) {
            ClassEdge edge = (ClassEdge) clipboardContent;
            // An edge shows the members used across it, and the label names its head and then its
            // tail.
            members = ClassEdge.getPivot(edge);
            ClassNode head = (ClassNode) edge.getHead();
            ClassNode tail = (ClassNode) edge.getTail();
            infoLabel.setText(ClassNode.infoOf(head).name + labelStrings[169] + ClassNode.infoOf(tail).name);
        } else {
            ClassNode node = (ClassNode) clipboardContent;
            members = ClassNode.infoOf(node).members;
            // A leading '*' marks a class with flag 0x1000.
            String prefix = (ClassNode.infoOf(node).flags & 0x1000L) != 0L ? "*" : "";
            infoLabel.setText(prefix + ClassNode.infoOf(node).name
                    + (ClassNode.infoOf(node).genericSignature == null ? "" : ClassNode.infoOf(node).genericSignature));
            if ((ClassNode.infoOf(node).flags & 0x100000L) != 0L) {
                showEmpty = 1;
            }
            // With bit 0x40000000 the rows also list members of every ancestor reached over kind 0
            // and 1 edges, walking from head to tail.
            if (members != null && (defaultFlags & 0x40000000) != 0) {
                Set memberSet = new HashSet<>(members.size());
                Set itemSet = new HashSet<>(members.size());
                for (int index = 0; index < members.size(); index++) {
                    memberSet.add(members.get(index));
                    itemSet.add(new ItemWrapper((SymbolEntry) members.get(index), 0, null, 0));
                }
                Iterator edges = layout.getGraph().getEdges();
                Map adjacency = new HashMap<>();
                while (edges.hasNext()) {
                    ClassEdge current = (ClassEdge) edges.next();
                    if (ClassEdge.getKind(current) != 0 && ClassEdge.getKind(current) != 1) {
                        continue;
                    }
                    List targets = (List) adjacency.get(current.getHead());
                    if (targets == null) {
                        targets = new ArrayList<>();
                        adjacency.put(current.getHead(), targets);
                    }
                    targets.add(current.getTail());
                }
                // Breadth-first pass to find the depth of the hierarchy and drop repeated links
                List frontier = new ArrayList<>();
                frontier.add(node);
                Set visited = new HashSet<>();
                visited.add(node);
                int depth = 1;
                while (true) {
                    List nextLevel = new ArrayList<>();
                    // Links to nodes already visited are removed from the adjacency lists, so the
                    // depth-first walk below sees each ancestor once; depth ends as the number of
                    // levels (3 for C, B, A).
                    for (Node current : (List<Node>) frontier) {
                        List neighbours = (List) adjacency.get(current);
                        if (neighbours != null) {
                            List seen = new ArrayList<>();
                            for (Node neighbour : (List<Node>) neighbours) {
                                if (visited.contains(neighbour)) {
                                    seen.add(neighbour);
                                    continue;
                                }
                                visited.add(neighbour);
                                nextLevel.add(neighbour);
                            }
                            neighbours.removeAll(seen);
                        }
                    }
                    if (nextLevel.size() == 0) {
                        // Depth-first walk collecting the members of every ancestor
                        int[] counts = new int[depth];
                        ClassNode[] path = new ClassNode[depth];
                        List levelSets = new ArrayList<>();
                        path[0] = node;
                        for (int index = 0; index < depth; index++) {
                            levelSets.add(null);
                        }
                        levelSets.set(0, memberSet);
                        int level = 0;
                        ClassNode current = node;
                        int isInterfaceOwner = (ClassNode.infoOf(node).flags & 0x200L) != 0L ? 1 : 0;
                        String nodeName = ClassNode.infoOf(node).name;
                        int lastDot = nodeName.lastIndexOf(46);
                        String packageName = "";
                        if (lastDot >= 0) {
                            packageName = nodeName.substring(0, lastDot);
                        }
                        while (true) {
                            List children = (List) adjacency.get(current);
                            // counts[level] is the next child to visit at each level and path
                            // holds the current chain, so the walk needs no recursion.
                            int next = counts[level];
                            if (children != null && next < children.size()) {
                                counts[level]++;
                                level++;
                                current = (ClassNode) children.get(next);
                                path[level] = current;
                                levelSets.set(level, new HashSet<>());
                                int childIsInterface = (ClassNode.infoOf(current).flags & 0x200L) != 0L ? 1 : 0;
                                List childMembers = ClassNode.infoOf(current).members;
                                for (int m = 0; childMembers != null && m < childMembers.size(); m++) {
                                    SymbolEntry member = (SymbolEntry) childMembers.get(m);
                                    // Methods of interface ancestors are listed only when the
                                    // selected class is itself an interface; alias entries are
                                    // never listed.
                                    if ((isInterfaceOwner != 0 || childIsInterface == 0 || !SymbolEntry.isMethodSymbol(member)) && !member.isAliasEntry()) {
                                        int inherited = 0;
                                        int hidden = 0;
                                        for (int ancestor = level - 1; ancestor >= 0; ancestor--) {
                                            // A member equal to one at a shallower level is marked
                                            // inherited (flag 4).
                                            if (((Set) levelSets.get(ancestor)).contains(member)) {
                                                inherited = 1;
                                                break;
                                            }
                                        }
                                        int memberFlags = SymbolEntry.getModifiers(member);
                                        // Private members (modifier 2) are hidden (flag 2), and so
                                        // are package-private ones (neither public 1 nor protected
                                        // 4) of classes in another package.
                                        if ((memberFlags & 2) != 0) {
                                            hidden = 1;
                                        }
                                        String ownerName = ClassNode.infoOf(current).name;
                                        if ((memberFlags & 5) == 0) {
                                            if (lastDot != ownerName.lastIndexOf(46)) {
                                                hidden = 1;
                                            } else if (!ownerName.startsWith(packageName)) {
                                                hidden = 1;
                                            }
                                        }
                                        ((Set) levelSets.get(level)).add(member);
                                        // Example: if C extends B and B has a private field, the
                                        // row gets flags 1 + 2 = 3 and appears only with bit
                                        // 0x100000.
                                        if (inherited == 0 && hidden == 0 || (defaultFlags & 0x100000) != 0) {
                                            itemSet.add(new ItemWrapper(member, 1 + (inherited != 0 ? 4 : 0) + (hidden != 0 ? 2 : 0), ownerName, level));
                                        }
                                    }
                                }
                                continue;
                            }
                            levelSets.set(level, null);
                            counts[level] = 0;
                            if (--level < 0) {
                                items = new ArrayList<>(itemSet);
                                // Bit 0x80000000 sorts rows with sizeComparator, otherwise by
                                // name.
                                if ((defaultFlags & 0x80000000) != 0) {
                                    Collections.sort(items, sizeComparator);
                                    break;
                                }
                                Collections.sort(items, nameComparator);
                                break;
                            }
                            current = path[level];
                        }
                        break;
                    }
                    frontier = nextLevel;
                    depth++;
                }
            }
        }
        model.clear();
        // A placeholder class shows only the emptyItem row.
        if (showEmpty != 0) {
            model.addElement(emptyItem);
            return;
        }
        if (items == null) {
            items = new ArrayList<>(members == null ? 0 : members.size());
            if (members != null) {
                for (int index = 0; index < members.size(); index++) {
                    items.add(new ItemWrapper((SymbolEntry) members.get(index)));
                }
            }
        }
        List modelItems = new ArrayList<>();
        modelItems.add(nodeFilter);
        int edgeAdded = 0;
        int fitAdded = 0;
        int sinceBlank = 0;
        // Synthetic members (modifier 0x1000) are left out for nodes unless bit 128 is set.
        int hideSynthetic = (defaultFlags & 0x80) == 0 && clipboardContent instanceof ClassNode ? 1 : 0;
        for (ItemWrapper wrapper : (List<ItemWrapper>) items) {
            SymbolEntry symbol = ItemWrapper.getSymbol(wrapper);
            if (hideSynthetic != 0 && (SymbolEntry.getModifiers(symbol) & 0x1000) != 0) {
                continue;
            }
            if (edgeAdded == 0 && symbol.isMethodEntry()) {
                // blankFilter fills a section that has no rows. Fields f1 and f2 then method m
                // give nodeFilter, f1, f2, edgeFilter, blankFilter, fitIcon, m.
                if (sinceBlank == 0) {
                    modelItems.add(blankFilter);
                }
                modelItems.add(edgeFilter);
                sinceBlank = 0;
                edgeAdded = 1;
            }
            if (fitAdded == 0 && symbol.isMethodEntry() && !symbol.isAliasEntry()) {
                if (sinceBlank == 0) {
                    modelItems.add(blankFilter);
                }
                modelItems.add(fitIcon);
                fitAdded = 1;
            }
            modelItems.add(wrapper);
            sinceBlank++;
        }
        // Without methods, the headings still appear after the rows, with a blank between them.
        if (edgeAdded == 0) {
            if (sinceBlank == 0) {
                modelItems.add(blankFilter);
            }
            modelItems.add(edgeFilter);
        }
        if (fitAdded == 0) {
            if (edgeAdded == 0) {
                modelItems.add(blankFilter);
            }
            modelItems.add(fitIcon);
        }
        // The model is sized once and set by index instead of growing element by element.
        model.setSize(modelItems.size());
        for (int index = 0; index < modelItems.size(); index++) {
            model.set(index, modelItems.get(index));
        }
    }

	/**
	 * Opens the file of a class node on double click.
	 */
	public void nodeDoubleClicked (Node node) 
	{
		if (!(node instanceof ClassNode))
			return;
		
		// The file handed to the listeners is the class's source file.
		ClassInfo2 info = ((ClassNode) node).info;
		File file = info.file;
		
		if (file == null) 
		{
			showMessage (labelStrings[246]);
			return;
		}
		
		if (!file.exists()) 
		{
			showMessage (labelStrings[248] + file.getAbsolutePath()
					+ labelStrings[247]);
			return;
		}
		
		List list = new ArrayList();
		list.add (file);
		// The single source file goes to every listener through setFiles.
		notifyRemoved (list);
	}

	/**
	 * Ignores double click on an edge.
	 */
	public void edgeDoubleClicked (Edge edge) 
	{
	}

	/**
	 * Shows an error message.
	 */
	public void showMessage (String message) 
	{
		Dialogs.showErrorMessage (getContentPaneComponent(), message);
	}

	/**
	 * Reads the member entries of a field_info section in the class file
	 * represented by input.
	 * 
	 * @param input stream to read.
	 * @param count number of fields in field_info section.
	 * @param constantTable Table of constants in the class file.
	 * @param className Name of containing class.
	 * @param entryList list to add entries to. Null will skip member entries.
	 * @param entryMap map keyed by constant index; descriptor indices of read
	 *        entries are removed from it.
	 * @param match Set to non-null to scan for a single field.
	 * @return always null.
	 * @see #readMethods
	 * @see #readAttribute
	 */
	private String readMemberRefs (DataInputStream input, int count,
			IndexHolder[] constantTable, String className, List entryList,
			Map entryMap, ScanState match) throws IOException, MalformedClassException 
	{
		for (int i = 0; i < count; i++) 
		{
			int accessFlags = input.readUnsignedShort();
			int nameIndex = input.readUnsignedShort();
			int descriptorIndex = input.readUnsignedShort();
			// A field declared here with the scanned name and descriptor resets the height index,
			// so references through this class to it do not count as the inherited member.
			if (match != null && ScanState.getHeight(match) >= 0
					&& ScanState.getPath(match).equals (ClassFileScanner.getString(constantTable, nameIndex))
					&& ScanState.getSource(match).equals (ClassFileScanner.getString(constantTable, descriptorIndex)))
				ScanState.setHeight(match, -1);
			
			int attributeCount = input.readUnsignedShort();
			// Reset per field so a marker from an earlier field does not carry over.
			enabledFlags[0] = false;
			String[] constSignature = new String[1];
			for (int j = 0; j < attributeCount; j++) 
			{
				if (entryList != null)
					readAttribute (input, constantTable, enabledFlags, null,
							null, null, constSignature);
				else 
				{
					// Without a list, each attribute is skipped by its name index and length.
					input.readUnsignedShort();
					skipFully (input, input.readInt());
				}
			}
			
			if (enabledFlags[0])
				accessFlags |= 4096; // bit 12
			if (entryList != null) 
			{
				entryList.add (new SymbolEntry(this,
						ClassFileScanner.getString(constantTable, nameIndex),
						ClassFileScanner.getString(constantTable, descriptorIndex),
						className, accessFlags, constSignature[0]));
				// Drops the reference that readClassFile keyed by this descriptor index, so it is
				// not reported under the superclass.
				entryMap.remove(Integer.valueOf(descriptorIndex));
			}
		}
		
		return null;
	}

	/**
	 * Reads the member entries of a methods item in the class file represented
	 * by input. For methods flagged with bit 12, links the method to the
	 * member referenced by its attributes.
	 * 
	 * @param input stream to read.
	 * @param count number of methods in the methods item.
	 * @param constantTable Table of constants in the class file.
	 * @param className Name of containing class.
	 * @param entryList list to add entries to. Null will skip member entries.
	 * @param entryMap map keyed by constant index; descriptor indices of read
	 *        entries are removed from it.
	 * @param accessors map from "name descriptor" keys of linked methods to
	 *        entries for the referenced members.
	 * @param match Set to non-null to scan for a single member.
	 * @param detectAccessorMethods if true, public methods that are neither
	 *        static nor abstract get bit 0x200 set.
	 * @return always null.
	 * @see #readMemberRefs
	 * @see #readAttribute
	 */
	private String readMethods (DataInputStream input, int count,
			IndexHolder[] constantTable, String className, List entryList,
			Map entryMap, Map accessors, ScanState match,
			boolean detectAccessorMethods) throws IOException, MalformedClassException 
	{
		for (int i = 0; i < count; i++) 
		{
			int accessFlags = input.readUnsignedShort();
			// 0x409 covers public, static and abstract; only public non-static non-abstract
			// methods get 0x200.
			if (detectAccessorMethods && (accessFlags & 0x409) == 1)
				accessFlags |= 0x200;
			
			int nameIndex = input.readUnsignedShort();
			int descriptorIndex = input.readUnsignedShort();
			if (match != null && ScanState.getHeight(match) >= 0
					&& ScanState.getPath(match).equals (
							ClassFileScanner.getString(constantTable, nameIndex))
					&& ScanState.getSource(match).equals (
							ClassFileScanner.getString(constantTable, descriptorIndex)))
				ScanState.setHeight(match, -1);
			
			int attributeCount = input.readUnsignedShort();
			// The out parameters are reset per method only when not scanning; a scan passes null
			// for them.
			if (match == null) 
			{
				enabledFlags[0] = false;
				constantIndex[0] = -1;
			}
			
			// In a declaration scan (state -1), finding the method itself sets state -2, so its
			// Code attribute reports the first line.
			if (match != null && ScanState.getState(match) == -1
					&& ScanState.getPath(match).equals (
							ClassFileScanner.getString(constantTable, nameIndex))
					&& ScanState.getSource(match).equals (
							ClassFileScanner.getString(constantTable, descriptorIndex)))
				ScanState.setState(match, -2);
			
			String[] constSignature = new String[1];
			for (int j = 0; j < attributeCount; j++) 
			{
				if (match == null)
					readAttribute (input, constantTable, enabledFlags,
							constantIndex, null, null, constSignature);
				else
					readAttribute (input, constantTable, null, null, null,
							match, constSignature);
			}
			
			if (entryList != null) 
			{
				if (enabledFlags[0])
					accessFlags |= 4096; // bit 12
				
				SymbolEntry symbolEntry = new SymbolEntry(this,
						ClassFileScanner.getString(constantTable, nameIndex),
						ClassFileScanner.getString(constantTable, descriptorIndex),
						className, accessFlags, constSignature[0]);
				
				// A flagged method whose code ends in a member access is recorded as an accessor
				// of that member under its "name descriptor" key; refreshNodes uses this to link
				// references.
				if ((accessFlags & 0x1000) != 0 && constantIndex[0] >= 0) 
				{
					IndexHolder constantEntry = constantTable[constantIndex[0]];
					if (constantEntry == null
							|| !(constantEntry instanceof PositionRange))
						throw new MalformedClassException();
					
					PositionRange member = (PositionRange) constantEntry;
					String methodOwnerName = ClassFileScanner.getClassName(
							constantTable, member.getStartOffset());
					NameAndTypeEntry memberCoordinate = ClassFileScanner.getNameAndType(
							constantTable, member.getEndOffset());
					String memberName = ClassFileScanner.getString(constantTable,
							memberCoordinate.getRow());
					String memberSignature = ClassFileScanner.getString(constantTable,
							memberCoordinate.getColumn());
					SymbolEntry linkedFieldMarker = new SymbolEntry(
							this, memberName, memberSignature, methodOwnerName);
					accessors.put(SymbolEntry.getSymbolName(symbolEntry) + " " + SymbolEntry.getSignature(symbolEntry), linkedFieldMarker);
				}
				
				entryList.add(symbolEntry);
				entryMap.remove(Integer.valueOf(descriptorIndex));
			}
		}
		return null;
	}

	/**
	 * Returns a serialized string representing the entire state of the current
	 * project.
	 */
	public String serialize() 
	{
		GMLobject root;

		// Writes the graph and then each setting under its labelStrings key. The type argument
		// passed with each value (0, 1 or 2) selects how it is stored; loadFromString reads each
		// key back with the same one.
		root = new GMLobject(labelStrings[277], 3);

		layout.getGraph().setGMLvalues (root, graphFactory);

		root.setValue (labelStrings[275], 0, defaultFlags);

		root.setValue (labelStrings[266], 0, autoFit ? 1 : 0);

		root.setValue (labelStrings[276], 0, defaultZoom);

		// The search text is escaped so tabs and separators survive the GML string.
		root.setValue (labelStrings[273], 2,
				TabDelimitedStrings.escape (searchField.getText()));

		// Save zoom value and view center.
		root.setValue (labelStrings[265], 1, scaleControl.getValue());

		// The view centre is stored in graph coordinates; loadFromString shifts it by the
		// normalisation offset.
		DPoint viewCenter = layout.fromFractionalPosition (.5, .5, null);
		root.setValue (labelStrings[267], 1, viewCenter.x);
		root.setValue (labelStrings[269], 1, viewCenter.y);

		root.setValue (labelStrings[281], 0, currentZoomIndex);

		root.setValue (labelStrings[342], 0, getFrameKey().getIndex());

		// Takes the current size first so the values below are up to date.
		if (getContainer().isVisible())
			captureSize();

		root.setValue (labelStrings[272], 0, lastEventType);

		root.setValue (labelStrings[279], 0, lastEventCount);

		Dimension size = getSavedSize();
		if (size != null) 
		{
			root.setValue (labelStrings[271], 0, size.width);
			root.setValue (labelStrings[282], 0, size.height);
		}

		size = getDetachedSize();
		if (size != null) 
		{
			root.setValue (labelStrings[278], 0, size.width);
			root.setValue (labelStrings[264], 0, size.height);
		}

		// Window bits.
		root.setValue (labelStrings[274], 0,
					(frame != null ? 1 : 0)
					+ (internalFrame != null && internalFrame.isMaximum()
							|| internalFrame == null && maximized ? 2 : 0)
					+ (isMinimized() ? 4 : 0)
					+ (fitButton.getState() ? 0 : 8)
					+ (antialiasCheck.getState() ? 0 : 16)
					+ (animate.getState() ? 0 : 128)
					+ (compactCheck.getState() ? 32 : 0)
					+ (deleteButton.getState() ? 0 : 256)
					+ (compactBox.getState() ? 512 : 0)
					+ (toolbarCheck.getState() ? 64 : 0));

		// Marker value 1. loadFromString calls notifyChanged when it is absent or has another
		// value.
		root.setValue (labelStrings[270], 0, 1);

		// The legend position is kept only while it is visible; otherwise loadFromString centres
		// it.
		if (rootNode.isVisible()) 
		{
			root.setValue (labelStrings[268], 1, rootNode.getX());

			root.setValue (labelStrings[280], 1, rootNode.getY());
		}

		return root.valueString (1);
	}

	/**
	 * Returns true if there are no nodes in the graph.
	 */
	public boolean isEmpty() 
	{
		return layout.getGraph().numberOfNodes() == 0;
	}

	/**
	 * Updates all the settings for the current project from the GML string
	 * parameter. If parameter is null, default settings are reinstated.
	 * 
	 * @param gmlString string representing the entire project state.
	 * @return an error message if the string could not be parsed, else null.
	 */
	public String loadFromString (String gmlString) 
	{
		// nodeMap is cleared first and rebuilt from the loaded graph. A string that fails to parse
		// returns labelStrings[263] and falls into the default branch, so the diagram becomes
		// empty.
		String result = null;
		boolean notifyUpdates;

		nodeMap.clear();
		GMLobject root = null;

		if (gmlString != null) 
		{
			GMLlexer lexer = null;
			try
			{
				lexer = new GMLlexer (new StringReader(gmlString));
				root = new GMLobject(lexer, labelStrings[277]);
			} 
			catch (IOException e)
			{
				result = labelStrings[263];
			}
			catch (ParseError e)
			{
				result = labelStrings[263];
			}
		}

		if (root != null) 
		{
			notifyUpdates = false;
			if (lastEventType > 0 && lastEventCount > 0) 
			{
				// Applies the last captured size before reading new sizes, when both values are
				// positive.
				setSize2 (lastEventType, lastEventCount);
				getContainer().validate();
			}

			// Window bits.
			Integer windowBits = (Integer) root.getValue (labelStrings[274], 0);
			if (windowBits != null) 
			{
				int i = windowBits.intValue();
				fitButton.setState((i & 8) == 0);
				antialiasCheck.setState((i & 16) == 0);
				animate.setState((i & 128) == 0);
				compactCheck.setState((i & 32) != 0);
				deleteButton.setState((i & 256) == 0);
				compactBox.setState((i & 512) != 0);
				toolbarCheck.setState((i & 64) != 0);
				toolBar.setVisible((i & 64) != 0);
			} 
			else
				fitButton.setState(true);

			Integer renderBits = (Integer) root.getValue (labelStrings[270], 0);
			int i = renderBits == null ? 0 : renderBits.intValue();
			notifyUpdates = (i != 1) ? true : false;

			Graph graph = new Graph (root, graphFactory);
			// normalize shifts the nodes and returns the shift, which is added to the saved view
			// centre below.
			DPoint shift = graph.normalize();
			layout.setGraph (graph);

			Integer flags = (Integer)root.getValue (labelStrings[275], 0);
			if (flags != null)
				setDisplayFlags(flags.intValue());

			Integer autosize = (Integer) root.getValue (labelStrings[266], 0);
			if (autosize != null && autosize.intValue() == 0)
				autoFit = false;
			// A state without the auto-size key also turns on bit 128 (1 << 7), which shows
			// archive-source classes.
			if (autosize == null)
				setDisplayFlags (defaultFlags | (1 << 7));

			Integer zoom = (Integer) root.getValue (labelStrings[276], 0);
			if (zoom != null)
				applyDisplayFlags (zoom.intValue());

			String searchText = (String) root.getValue (labelStrings[273], 2);
			if (searchText != null)
				searchField.setText (TabDelimitedStrings.unescape (searchText, 0,
						searchText.length()));

			Double zoomIndex = (Double) root.getValue (labelStrings[265], 1);
			if (zoomIndex != null)
				scaleControl.setValue (zoomIndex.doubleValue());

			// Center on previous view center, adjusting for the node
			// translation done above by graph normalization.

			int gotViewCenter = 0;
			double viewX = 0;
			double viewY = 0;
			int gotRootPos = 0;
			double rootX = 0;
			double rootY = 0;

			Double dValue = (Double) root.getValue (labelStrings[267], 1);
			if (dValue != null) 
			{
				viewX = dValue.doubleValue();
				gotViewCenter++;
			}

			dValue = (Double) root.getValue (labelStrings[269], 1);
			if (dValue != null) 
			{
				viewY = dValue.doubleValue();
				gotViewCenter++;
			}

			dValue = (Double) root.getValue (labelStrings[268], 1);
			if (dValue != null) 
			{
				rootX = dValue.doubleValue();
				gotRootPos++;
			}

			dValue = (Double) root.getValue (labelStrings[280], 1);
			if (dValue != null) 
			{
				rootY = dValue.doubleValue();
				gotRootPos++;
			}

			// Both coordinates are needed; with only one the view goes to the origin.
			if (gotViewCenter < 2) 
			{
				viewX = 0;
				viewY = 0;
			} 
			else 
			{
				viewX += shift.x;
				viewY += shift.y;
			}

			layout.setFractionalViewOffsets(viewX, viewY, .5, .5, null);

			Integer wantZoom = (Integer) root.getValue (labelStrings[281], 0);
			if (wantZoom != null) 
			{
				currentZoomIndex = wantZoom.intValue();
				if (layoutChooser != null)
					layoutChooser.setSelectedIndex(currentZoomIndex);
			}

			// Place root pos at the gml coordinates.

			if (gotRootPos >= 2)
				rootNode.setPosition (rootX, rootY);
			else 
			{
				DPoint viewCenter = layout.fromFractionalPosition(.5, .5,
						null);
				rootNode.setPosition (viewCenter);
			}

			// Reinstate window dimensions.

			Dimension minimumSize = getContainer().getMinimumSize();

			Dimension wantSize = null;
			int gotFocusSize = 0;
			int focusWidth = 0;
			int focusHeight = 0;
			Integer sizePart = (Integer) root.getValue (labelStrings[271], 0);
			if (sizePart != null) 
			{
				focusWidth = sizePart.intValue();
				gotFocusSize++;
			}

			sizePart = (Integer) root.getValue (labelStrings[282], 0);
			if (sizePart != null) 
			{
				focusHeight = sizePart.intValue();
				gotFocusSize++;
			}

			if (gotFocusSize >= 2) 
			{
				Dimension desktopSize = getDesktopBounds().getSize();
				// Sizes are clamped between the minimum size and the desktop. Desktop 1000 by 800,
				// minimum 200 by 150 and saved 1200 by 100 give 1000 by 150.
				focusWidth = Math.max (Math.min (focusWidth, desktopSize.width),
						minimumSize.width);
				focusHeight = Math.max (Math.min (focusHeight,
						desktopSize.height), minimumSize.height);
				setSavedSize (focusWidth, focusHeight);
				wantSize = new Dimension (focusWidth, focusHeight);
			}

			Dimension wantClassSize = null;
			int gotClassSize = 0;
			int classWidth = 0;
			int classHeight = 0;
			sizePart = (Integer) root.getValue (labelStrings[278], 0);
			if (sizePart != null) 
			{
				classWidth = sizePart.intValue();
				gotClassSize++;
			}

			sizePart = (Integer) root.getValue (labelStrings[264], 0);
			if (sizePart != null) 
			{
				classHeight = sizePart.intValue();
				gotClassSize++;
			}

			if (gotClassSize >= 2) 
			{
				Dimension screenSize = getScreenBounds().getSize();
				classWidth = Math.max (Math.min (classWidth, screenSize.width),
						minimumSize.width);
				classHeight = Math.max (Math.min (classHeight,
						screenSize.height), minimumSize.height);
				setDetachedSize (classWidth, classHeight);
				wantClassSize = new Dimension (classWidth, classHeight);
			}

			int gotEventData = 0;
			int frameWidth = 0;
			int frameHeight = 0;
			sizePart = (Integer) root.getValue (labelStrings[272], 0);
			if (sizePart != null) 
			{
				frameWidth = sizePart.intValue();
				gotEventData++;
			}

			sizePart = (Integer) root.getValue (labelStrings[279], 0);
			if (sizePart != null) 
			{
				frameHeight = sizePart.intValue();
				gotEventData++;
			}

			// A framed window takes the detached size, an internal frame the internal size,
			// otherwise the captured size, else the default size.
			if (frame != null && wantClassSize != null)
				frame.setSize (wantClassSize.width,
						wantClassSize.height);
			else if (internalFrame != null && wantSize != null)
				internalFrame.setSize (wantSize.width, wantSize.height);
			else if (gotEventData >= 2) 
			{
				Dimension desktopSize = getDesktopBounds().getSize();
				int liveWidth = Math.max (Math.min (frameWidth,
						desktopSize.width), minimumSize.width);
				int liveHeight = Math.max (Math.min (frameHeight,
						desktopSize.height), minimumSize.height);

				getContainer().setSize(liveWidth, liveHeight);
			} 
			else
				resizeToDefault();
		} 
		else 
		{
			layout.setGraph (new Graph());
			currentZoomIndex = 0;
			if (layoutChooser != null)
				layoutChooser.setSelectedIndex(currentZoomIndex);

			// Default display flags.
			setDisplayFlags(118423807);
			applyDisplayFlags(11);
			scaleControl.setValue(1.0);

			DPoint viewCenter = layout.fromFractionalPosition(.5, .5,
					null);
			rootNode.setPosition(viewCenter);

			notifyUpdates = false;
		}

		Graph graph = layout.getGraph();
		List dupeNodeList = new ArrayList();

		// Remove nodes without a class name or with an already seen one.

		Node node = graph.firstNode();
		while (node != null) 
		{
			// Every node in the graph must be a ClassNode or this cast fails.
			ClassNode cgNode = (ClassNode) node;
			// Nodes without a class name, or repeating one already seen, are collected and removed
			// afterwards so the firstNode and nextNode walk is not disturbed.
			if (cgNode.info.name != null
					&& nodeMap.get(cgNode.info.name) == null)
				nodeMap.put(cgNode.info.name, cgNode.info);
			else
				dupeNodeList.add (node);
			
			node = graph.nextNode(node);
		}

		for (Iterator i = dupeNodeList.iterator(); i.hasNext();)
		{
			node = (Node) i.next();
			layout.removeNode(node);
		}

		// Visibility is recomputed before the class list is refilled.
		applyVisibility(true);
		DefaultListModel listModel = (DefaultListModel) edgeList.getModel();
		listModel.clear();

		ClassInfo2[] infoArray = (ClassInfo2[]) nodeMap.values().toArray(
				new ClassInfo2[0]);
		Arrays.sort(infoArray, nodeComparator);
		listModel.setSize(infoArray.length);
		for (int i = 0; i < infoArray.length; i++)
			listModel.set(i, infoArray[i]);

		if (rootNode != null && rootNode.isVisible())
			listModel.addElement(labelStrings[220]);

		// Listeners hear of the change only for states lacking the marker value.
		if (notifyUpdates)
			notifyChanged(false);

		updateNodeCounts();

		return result;
	}

	/**
	 * Adds a file listener.
	 */
	public void addListener(FileListHandler listener) 
	{
		if (edgeList2 == null)
			edgeList2 = new ArrayList();
		
		edgeList2.add (listener);
	}

	/**
	 * Removes a file listener.
	 */
	public void removeListener(FileListHandler listener) 
	{
		if (edgeList2 == null)
			return;
		edgeList2.remove(listener);
	}

	/**
	 * Passes a list of found source files to all listeners.
	 */
	void notifyAdded(List addList) 
	{
		if (edgeList2 == null)
			return;
		
		for (int i = 0; i < edgeList2.size(); i++) 
		{
			FileListHandler observer = (FileListHandler) edgeList2
					.get(i);
			observer.addFiles(addList);
		}
	}

	/**
	 * Passes a list of class files to all listeners.
	 */
	private void notifyRemoved(List removeList) 
	{
		if (edgeList2 == null)
			return;

		for (int i = 0; i < edgeList2.size(); i++) 
		{
			FileListHandler observer = (FileListHandler) edgeList2
					.get(i);
			observer.setFiles(removeList);
		}
	}

	/**
	 * Notifies all listeners of a change.
	 */
	final void notifyChanged(boolean changed) 
	{
		if (edgeList2 == null)
			return;

		for (int i = 0; i < edgeList2.size(); i++) 
		{
			FileListHandler observer = (FileListHandler) edgeList2
					.get(i);
			observer.setFlag(changed);
		}
	}

	/**
	 * Passes the files of all nodes whose selection state equals the given
	 * one to all listeners.
	 * @param selected the selection state of the nodes to pass.
	 */
	private void notifySelection(boolean selected) 
	{
		// Gathers the source files of nodes whose selection matches, and sends them to every
		// listener through showItems.
		Set valueSet = new HashSet();
		Collection infoValues = nodeMap.values();

		Iterator cursor = infoValues.iterator();
		while (cursor.hasNext()) 
		{
			ClassInfo2 classInfo = (ClassInfo2) cursor.next();
			Node node = classInfo.node;
			if (node == null || layout.isSelected(node) != selected)
				continue;
			
			ClassIndex2 classIndex = classInfo.file;
			if (classIndex == null)
				continue;
			
			valueSet.add(classIndex);
		}

		if (edgeList2 == null)
			return;

		for (int i = 0; i < edgeList2.size(); i++) 
		{
			FileListHandler observer = (FileListHandler) edgeList2
					.get(i);
			observer.showItems(valueSet, getContentPaneComponent());
		}

		notifyChanged(false);
	}

	/**
	 * Opens source files found below the class roots. Optionally constrains
	 * search to selected nodes or to a single class.
	 */
	private void openSourceFiles(boolean freshSelection,
			String constrainClassName) 
	{
		Set pathSet = new HashSet();

		// Collect the roots below which the known class files lie.
		Iterator rootCursor = nodeMap.values().iterator();
		// Class roots are found by stripping each class's package directories from its source
		// file's parent.
		while (rootCursor.hasNext()) 
		{
			ClassInfo2 info = (ClassInfo2) rootCursor.next();
			if (info.name == null || info.file == null)
				continue;

			String parent = info.file.getParent();
			if (parent == null)
				continue;

			int last = parent.length() - 1;
			if (parent.charAt(last) == File.separatorChar)
				parent = parent.substring(0, last);

			pathSet.add(getClassRoot(parent, info.name));
		}

		StringBuilder messages = new StringBuilder();
		List fileList = new ArrayList();

		Collection infoArray = nodeMap.values();
		Iterator i = infoArray.iterator();
		while (i.hasNext()) 
		{
			ClassInfo2 info = (ClassInfo2) i.next();
			if (info.name == null)
				continue;
			
			// Only classes with flag bit 20 (0x100000) are looked up.
			if ((info.flags & (long) 1 << 20) == 0)
				continue;
			
			if (constrainClassName != null && !info.name.equals(constrainClassName))
				continue;
			
			Node cgNode = info.node;
			if (cgNode == null)
				continue;
			
			if (freshSelection && !layout.isSelected(cgNode))
				continue;

			// A nested class uses the file of its outer class: the name up to '$'.
			int quotePos = info.name.indexOf('$');
			String packagePath;
			if (quotePos >= 0)
				packagePath = info.name.substring(0, quotePos);
			else
				packagePath = info.name;
			
			packagePath = packagePath.replace('.', File.separatorChar);
			String relPath = packagePath + labelStrings[5];
			File found = null;
			boolean ambiguous = false;

			Iterator matchCursor = pathSet.iterator();
			while (matchCursor.hasNext()) 
			{
				String path = (String) matchCursor.next();

				File entry = new File(path, relPath);
				if (!entry.exists())
					continue;

				// A file found under two roots is reported as ambiguous and not opened.
				if (found != null) 
				{
					messages.append(labelStrings[2] + relPath + labelStrings[0]
							+ found.getAbsolutePath() + labelStrings[3]
							+ entry.getAbsolutePath() + labelStrings[4]);
					ambiguous = true;
					found = null;
					break;
				}

				found = entry;
			}

			if (found != null)
				fileList.add(found);
			else if (!ambiguous)
				messages.append (labelStrings[1] + relPath
						+ labelStrings[4]);
		}

		if (messages.length() > 0)
			Dialogs.showInformationMessage(getContentPaneComponent(),
					messages.toString());

		// Found files go to the listeners together, followed by one change notice.
		if (fileList.size() > 0) 
		{
			notifyAdded(fileList);
			notifyChanged(false);
		}
	}

	/**
	 * Creates and shows the options dialog box.
	 */
	public void showOptions() 
	{
		if (optionsDialog == null) 
		{
			optionsDialog = new CloseAwareDialog (this, ownerWindow);
			optionsDialog.setTitle(labelStrings[329]
					+ app.getBaseName());
			GBLPanel options = new GBLPanel();
			optionsDialog.getContentPane().add(options);
			// Box i drives the bit named by optionNames[i]; every box sends its command to
			// actionPerformed.
			optionBoxes = new JCheckBox[optionNames.length];
			options.addLabel(labelStrings[330], 34305);
			for (int i = 0; i < optionNames.length; i++) 
			{
				JCheckBox check = new JCheckBox(optionNames[i]);
				check.addActionListener(this);
				if (i == 3)
					options.addLabel(labelStrings[327], 33793);
				options.add(check, 0x8001 | (i != 2 ? 1024 : 0));

				optionBoxes[i] = check;
			}

			autoSizeBox = new JCheckBox(labelStrings[316]);
			options.add(autoSizeBox, 32769);
			autoSizeBox.setSelected(autoFit);
			autoSizeBox.addActionListener(this);

			options.addLabel(labelStrings[328], 32768);

			layoutChooser = new EditableComboBox(labelStrings[328]);

			layoutChooser.addItem(labelStrings[321]);
			layoutChooser.addItem(labelStrings[299]);
			layoutChooser
					.addItem(labelStrings[308]);
			// Starts on the current layout index; the combo listener handles later changes.
			layoutChooser.setSelectedIndex(currentZoomIndex);
			layoutChooser.addActionListener(new ComboActionListener(this));

			options.add(layoutChooser, 32905);

			options.add(new JPanel (false), 1433);
			options.addButtonPanel(labelStrings[301],
					labelStrings[301],
					515, this);
			options.finish();

			// Selects the new boxes from the current flags.
			updateVisibilityBoxes();
		}

		// Packed only when the dialog is hidden, so an open dialog keeps its size.
		if (!optionsDialog.isVisible())
			optionsDialog.pack();
		optionsDialog.setLocationRelativeTo(getContentPaneComponent());
		optionsDialog.setVisible(true);
	}

	/**
	 * Preview or print according to current preferences.
	 */
	private void print (boolean justPrint) 
	{
		Preferences settings = app.getSettings();
		Layout.PrintData info = new Layout.PrintData(
			null,
			settings.getDoubleValue(24),
			settings.getDoubleValue(25),
			settings.getDoubleValue(22),
			settings.getDoubleValue(23),
			settings.getDoubleValue(33),
			settings.getDoubleValue(34),
			settings.getDoubleValue(35),
			settings.getDoubleValue(36),
			settings.getBoolValue(21),
			settings.getIntValue(84),
			settings.getIntValue(85));

		String errorMessage;

		// true runs printPreview and false runs print; a returned message is shown as an error.
		if (justPrint)
			errorMessage = layout.printPreview (info);
		else
			errorMessage = layout.print (info);

		if (errorMessage != null)
			Dialogs.showErrorMessage (getContentPaneComponent(),
					errorMessage);
	}

	/**
	 * Centers the view on the given node.
	 */
	public void centerOnNode (Node shiftNode) 
	{
		double worldX = shiftNode.getX();
		double worldY = shiftNode.getY();
		layout.setFractionalViewOffsets (worldX, worldY, .5, .5, null);
	}

	/**
	 * Shows the menu for a member when a class node or edge is active.
	 */
	private void showMemberDetails (SymbolEntry match) 
	{
		// Acts only while a node or edge is shown; it sends the member's lines to the listeners
		// without a menu.
		if (clipboardContent == null)
			return;

		if (!(clipboardContent instanceof ClassNode)
				&& !(clipboardContent instanceof ClassEdge))
			return;

		showLinkMenu(match, 0, 0, true);
	}

	private void showPopup(int mouseX, int mouseY) 
	{
		if (clipboardContent == null)
			return;

		if (!(clipboardContent instanceof ClassNode)
				&& !(clipboardContent instanceof ClassEdge))
			return;

		// A row other than the selected one is read at once and selected later on the event
		// thread.
		int matchIndex = nodeList.locationToIndex(new Point(mouseX, mouseY));
		if (matchIndex < 0)
			return;

		Object match;
		if (!nodeList.isSelectedIndex(matchIndex)) 
		{
			match = nodeList.getModel().getElementAt(matchIndex);
			SwingUtilities.invokeLater (new IndexSelectionTask(this, matchIndex));
		} 
		else
			match = nodeList.getSelectedValue();

		if (match == null)
			return;

		// Every element of nodeList must be an ItemWrapper.
		ItemWrapper listObject = (ItemWrapper) match;

		// Items with a positive count get the shared context menu.
		if (ItemWrapper.getMemberFlags(listObject) > 0) 
		{
			if (contextMenu == null) 
			{
				contextMenu = new ObjectPopupMenu(new JMenuItem[] 
				{
					new MaskedMenuItem(
							labelStrings[158])
				}, null);
			}
			contextMenu.show(nodeList, mouseX, mouseY);
			return;
		}

		SymbolEntry member = ItemWrapper.getSymbol(listObject);

		if (SymbolEntry.isSynthetic(member))
			return;

		showLinkMenu (member, mouseX, mouseY, false);
	}

	private void showLinkMenu(SymbolEntry entry, int posX, int posY, boolean updateOnly) {

		// Scans the class file for uses of the member. For a node, state -1 also looks for the
		// declaration; for an edge, the head's class is searched for uses of the tail class's
		// member.
		ScanState scanState = new ScanState();

		ClassInfo2 src, dest;
		if (clipboardContent instanceof ClassNode) {
			ScanState.setState(scanState, -1);
			src = dest = ClassNode.getClassInfo((ClassNode) clipboardContent);
		} else {
			ClassEdge sEdge = (ClassEdge) clipboardContent;
			src = ClassNode.getClassInfo((ClassNode) sEdge.getHead());
			dest = ClassNode.getClassInfo((ClassNode) sEdge.getTail());
		}
		ClassIndex2 classSet = src.classFile;
		if (classSet == null) {
			Dialogs.showErrorMessage(nodeList, labelStrings[179]);
			return;
		}

		String method = src.name;
		ScanState.setPath(scanState, SymbolEntry.getSymbolName(entry));
		ScanState.setSource(scanState, SymbolEntry.getSignature(entry));
		ScanState.setLabel(scanState, dest.name);
		// A member named like the class is scanned under labelStrings[180] instead.
		if (ScanState.getLabel(scanState).equals(ScanState.getPath(scanState))) {
			ScanState.setPath(scanState, labelStrings[180]);
		}
		// The class time lets the scan warn when the file has changed since the diagram was read.
		ScanState.setTimestamp(scanState, src.time);
		String error = showLinkError(new ClassLocation(classSet, src.auxFile, src.file, null, false), null, null,
				method, scanState, 2);
		if (error != null) {
			Dialogs.showErrorMessage(nodeList, labelStrings[174] + error);
			return;
		}

		// Collect the line numbers found by the scan
		List l = new ArrayList(ScanState.getKeys(scanState));
		if (ScanState.getHeight(scanState) >= 0) {
			l.addAll(ScanState.getValues(scanState));
		}
		// When only updating, the declaration line is added to the list if missing.
		if (updateOnly && ScanState.getState(scanState) >= 0 && !l.contains(ScanState.getState(scanState))) {
			l.add(ScanState.getState(scanState));
		}
		Collections.sort(l);
		String url = src.file.getPath();

		boolean selectLink = StringUtils.endsWithIgnoreCase(url, labelStrings[5]);
		// Only pass the lines on to the handlers, without showing a menu
		if (updateOnly) {
			// Line lists are passed on only for files with the source suffix.
			if (selectLink && edgeList2 != null) {
				for (int i = 0; i < edgeList2.size(); i++)
					((FileListHandler) edgeList2.get(i)).setNamedListFlag(url, l, false);
			}
			return;
		}
		String bootstrap = entry.getDocumentUrl();
		boolean noTargets = ScanState.getState(scanState) < 0 && l.size() <= 0;

		// Nothing to link to and no document: report why
		if (noTargets && bootstrap == null) {
			String message = labelStrings[184];
			// The error message is chosen in order: default labelStrings[184]; labelStrings[177]
			// when no reference was found at all; labelStrings[182] or [171] (method or field)
			// when the code had no line information.
			if (ScanState.getWidth(scanState) < 0 && ScanState.getHeight(scanState) < 0) {
				message = labelStrings[177];
			}
			if ((ScanState.getFlags(scanState) & NAV_MODE_DEFAULT) == 0) {
				if (SymbolEntry.isMethodSymbol(entry)) {
					message = labelStrings[182];
				} else {
					message = labelStrings[171];
				}
			}
			Dialogs.showErrorMessage(nodeList, message);
			return;
		}
		List subItems = new ArrayList();
		List items = new ArrayList();
		items.add(new MaskedMenuItem(""));
		if (bootstrap != null) {
			items.add(new MaskedMenuItem(labelStrings[133]));
			if (!noTargets) {
				items.add(null);
			}
		}
		if (!noTargets) {
			if (!selectLink) {
				items.add(new MaskedMenuItem(labelStrings[186]));
			} else {
				if (ScanState.getState(scanState) >= 0) {
					items.add(new MaskedMenuItem(labelStrings[185]));
				}
				if (l.size() > 0) {
					items.add(new MaskedMenuItem(labelStrings[173]));
					items.add(new MaskedMenuItem(labelStrings[172]));
					items.add(null);
					items.add(new MaskedMenuItem(labelStrings[186]));
					items.add(new MaskedMenuItem(labelStrings[178]));
					items.add(new MaskedMenuItem(labelStrings[176]));
					items.add(null);
					// Build the submenu
					for (int i = 0; i < l.size() && i < 10; i++)
						subItems.add(new MaskedMenuItem(labelStrings[183] + l.get(i), ((Integer) l.get(i)).toString()));
					if (l.size() == 11)
						subItems.add(new MaskedMenuItem(labelStrings[183] + l.get(10), ((Integer) l.get(10)).toString()));
					else if (l.size() > 10)
						subItems.add(new MaskedMenuItem("" + (l.size() - 10) + labelStrings[181],
								labelStrings[175]));
				}
			}
		}
		// The menu keeps the lines and names that actionPerformed2 reads when an item is chosen.
		layoutModel = new ChoiceItem(items.toArray(), subItems.toArray(),
				new ActionForwarder(this));
		// stash for later
		layoutModel.stash = l;
		layoutModel.line = ScanState.getState(scanState);
		layoutModel.classPath = url;
		layoutModel.method = dest.name;
		layoutModel.notCalled = method;
		layoutModel.documentUrl = bootstrap;
		layoutModel.entry = entry;
		layoutModel.show(nodeList, posX, posY);
	}

	@SuppressWarnings("unchecked")
	private void actionPerformed2(ActionEvent event) {
		String currencyType = event.getActionCommand();
		// The summary item's command does nothing.
		if (currencyType.equals(labelStrings[175])) {
			return;
		} else if (currencyType.equals(labelStrings[186])) {
			java.util.List l = layoutModel.stash;
			int c = layoutModel.line;
			String url = layoutModel.classPath;
			// Output lines use labelStrings[289] instead of the path when the file is not a source
			// file.
			if (!StringUtils.endsWithIgnoreCase(url, labelStrings[5]))
				url = labelStrings[289];
			WindowManager.getInstance().clearOutput();
			WindowManager.printMainAt(labelStrings[288] + layoutModel.method + "." + layoutModel.entry
							+ labelStrings[285] + layoutModel.notCalled + labelStrings[4],
					null, 1);
			// Prints the declaration line and then each use; the last line printed is given mode 2
			// and earlier ones mode 0.
			if (c >= 0)
				WindowManager.printMainAt(url + ":" + c + labelStrings[286] + (c + 1) + labelStrings[284],
						null, l.size() > 0 ? 0 : 2);
			for (int i = 0; i < l.size(); i++)
				WindowManager.printMainAt(url + ":" + l.get(i) + labelStrings[286] + (((Integer) l.get(i)).intValue() + 1) + labelStrings[287],
						null, i < l.size() - 1 ? 0 : 2);
		} else if (currencyType.equals(labelStrings[178])) {
			if (edgeList2 != null)
				for (int i = 0; i < edgeList2.size(); i++)
					((FileListHandler) edgeList2.get(i)).setNamedList(layoutModel.classPath, layoutModel.stash);
		} else if (currencyType.equals(labelStrings[173]) || currencyType.equals(labelStrings[172])) {
			if (edgeList2 != null) {
				boolean showBoth = currencyType.equals(labelStrings[172]);
				for (int i = 0; i < edgeList2.size(); i++)
					((FileListHandler) edgeList2.get(i)).setNamedListFlag(layoutModel.classPath, layoutModel.stash, showBoth);
			}
		} else if (currencyType.equals(labelStrings[185])) {
			if (edgeList2 != null)
				for (int i = 0; i < edgeList2.size(); i++)
					((FileListHandler) edgeList2.get(i)).setNamedInt(layoutModel.classPath, layoutModel.line);
		} else if (currencyType.equals(labelStrings[176])) {
			if (edgeList2 != null)
				for (int i = 0; i < edgeList2.size(); i++)
					((FileListHandler) edgeList2.get(i)).setNamedList(layoutModel.classPath, null);
		} else if (currencyType.equals(labelStrings[133])) {
			if (layoutModel.documentUrl != null)
				FileOpener.openUrl(layoutModel.documentUrl, true, getContentPaneComponent());
		} else {
			// Submenu entries carry the line number as their command
			int val;
			// Submenu items carry their line number as the command, so any other text is ignored.
			try {
				val = Integer.parseInt(currencyType);
			} catch (NumberFormatException e) {
				return;
			}
			for (int i = 0; i < edgeList2.size(); i++)
				((FileListHandler) edgeList2.get(i)).setNamedInt(layoutModel.classPath, val);
		}
	}

	public void flglNodePopup(Node node, Component parent, int x, int y) {
		if (!(node instanceof ClassNode)) {
			flglBackgroundPopup(parent, x, y);
			return;
		}
		// Non-class nodes get the background popup.
		ClassNode cNode = (ClassNode) node;
		ClassInfo2 info = ClassNode.getClassInfo(cNode);
		String className = info.name;
		if (nodePopup == null) {
			gridButton = new MaskedMenuItem(labelStrings[143]);
			revealItem = new MaskedMenuItem(labelStrings[258]);
			labelButton = new MaskedMenuItem(labelStrings[32]);
			exportPdfButton = new MaskedMenuItem(labelStrings[84]);
			exportPngButton = new MaskedMenuItem(labelStrings[261]);
			Object[] items = new Object[]{
					labelStrings[259], labelStrings[260],
					gridButton, revealItem, labelStrings[104], labelButton, exportPdfButton,
					exportPngButton, new ListSupport(65535, labelStrings[43],
					'\0', null, false, labelStrings[40], this),
			};
			nodePopup = new NodePopup(items, new ActionHandler(this));
		}
		nodePopup.node = node;
		nodePopup.className = className;
		nodePopup.parent = parent;

		// Only files with the expected extension get a path
		String url = null;
		// Only source-suffix files give a path, and gridButton and revealItem need one.
		if (info.file != null) {
			url = info.file.getAbsolutePath();
			if (!StringUtils.endsWithIgnoreCase(url, labelStrings[5]))
				url = null;
		}
		nodePopup.url = url == null ? null : url;
		gridButton.setEnabled(nodePopup.url != null);
		revealItem.setEnabled(nodePopup.url != null);
		nodePopup.file = url == null ? null : info.file;
		// labelButton only for placeholder classes; exportPdfButton only for read classes with a
		// source file.
		labelButton.setEnabled((info.flags & 0x100000L) != 0L);
		exportPdfButton.setEnabled(nodePopup.file != null && (info.flags & 0x100000L) == 0L);
		nodePopup.plainClass = (info.flags & 0x100000L) == 0L;

		// Class names with the first two known prefixes are treated as documented, so no resource
		// lookup runs for them.
		boolean activeBook = className != null && (className.startsWith(labelStrings[207]) || className.startsWith(labelStrings[217]));
		// Without a file, look up a resource for the class name
		nodePopup.resourceUrl = null;
		if (nodePopup.file == null && !activeBook && className != null) {
			nodePopup.resourceUrl = WindowManager.findResourceUrl(app, false, className, null);
		}
		exportPngButton.setEnabled(nodePopup.file != null || activeBook || nodePopup.resourceUrl != null);
		// The item opens the file when there is one, and otherwise the documentation
		// (labelStrings[133]).
		exportPngButton.setText(nodePopup.file != null ? labelStrings[261] : labelStrings[133]);
		nodePopup.show(parent, x, y);
	}

	public void flglEdgePopup(Edge c, Component parent, int x, int y) {
		if (!(c instanceof ClassEdge)) {
			flglBackgroundPopup(parent, x, y);
			return;
		}
		// Built once and reused; each show sets the edge it acts on.
		if (edgePopup == null) {
			Object[] items = new Object[]{
					labelStrings[283], labelStrings[262],
					new ListSupport(65535, labelStrings[43],
							'\0', null, false, labelStrings[40], this),
			};
			edgePopup = new EdgeItem(items, new CommandListener7(this));
		}
		EdgeItem.setEdge(edgePopup, c);
		edgePopup.show(parent, x, y);
	}

	public void flglBackgroundPopup(Component parent, int x, int y) {
		if (backgroundPopup == null) {
			Object[] items = new Object[]{
					labelStrings[262], new ListSupport(65535, labelStrings[43], '\0', null, false,
					labelStrings[40], this)
			};
			backgroundPopup = new ObjectPopupMenu(items, new ComparatorsActionListener(this));
		}
		backgroundPopup.show(parent, x, y);
	}

	private void openNodeChooser(String s, String url) {

		// Two fixed options plus one per named node with the default background
		Graph graph = layout.getGraph();
		// Two fixed entries plus one per named node in the default colour.
		int numberOfOptions = 2;
		for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
			if (ClassNode.getClassInfo((ClassNode) node).name != null && node.getBackground().equals(nodeStyles[0].color))
				numberOfOptions++;
		}
		String[] options = new String[numberOfOptions];
		int curIndex = 0;
		options[curIndex++] = labelStrings[250];
		options[curIndex++] = labelStrings[249];
		// The selected node's class becomes the default selection
		Node selectedNode = layout.getSelectedNode();
		String head = "";
		for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
			ClassInfo2 info = ClassNode.getClassInfo((ClassNode) node);
			if (info.name != null && node.getBackground().equals(nodeStyles[0].color)) {
				options[curIndex++] = info.name;
				if (node == selectedNode)
					head = info.name;
			}
		}
		// The whole array, fixed entries included, is sorted before the dialog shows it; the
		// selected node's name is the preset choice.
		Arrays.sort(options);
		new InputHistoryDialog(ownerWindow, s, url, this, options, head, 0);
	}

	public void showMessage(String s, String url, Component parent, int showMode) {
		openDocumentWith(s, url, parent, showMode);
	}

	final void openDocumentWith(String toolTitle, String optionName, Component parent, int showMode) {
		// Sets language index 3 on the project settings before dispatching; bit 1 of showMode is
		// passed as the last flag.
		Preferences settings = app.getSettings();
		settings.setLanguageIndex(3);
		ActionPanel.dispatchOpen(toolTitle, optionName, app,
				settings, null, fitButton.getState(), parent, (showMode & 1) != 0);
	}

	/**
	 * Replaces the menu items after the insert position with the given items.
	 */
	public void rebuildMenu(StringPair[] items) {
		// Removes the entries from insertIndex up to but not including the last one, then inserts
		// the new items. With insertIndex 5 and 8 entries, two are removed and the closing entry
		// stays.
		int c = mainMenu.getMenuComponentCount();
		for (int i = insertIndex; i < c - 1; i++)
			mainMenu.remove(insertIndex);
		for (int i = 0; i < items.length; i++) {
			JMenuItem item = new MaskedMenuItem(items[i].getFirst(), items[i].getSecond());
			item.addActionListener(menuListener);
			mainMenu.insert(item, insertIndex + i);
		}
	}

	@Override
	protected void onActivate() {
		super.onActivate();

		// On activation detailsScroll moves into the main tabbed pane and the shared card panel
		// shows this window's detailPanel. instance must already exist, as created by getInstance
		// from setVisible or showLayout.
		WindowManager.getInstance().closeTab();
		insertTabAfter(detailsScroll, labelStrings[12], labelStrings[13]);
		instance.selectCard(detailPanel);
		updateLabels();
	}

	private void moveComponentToTab(JComponent component, CardSwitchPanel property, String text2, String text3) {
		// Does nothing unless the component is still in sideTabs.
		if (sideTabs.indexOfComponent(component) < 0)
			return;   // already removed?

		sideTabs.remove(component);

		JTabbedPane tabbedPane = WindowManager.getInstance().getTabbedPane();
		// The card panel gets its tab the first time, after tab text3 or at 0; the main pane's
		// previous selection is then restored.
		if (tabbedPane.indexOfComponent(property) < 0) {
			Component property2 = tabbedPane.getSelectedComponent();
			tabbedPane.insertTab(text2, null, property, null,
					text3 == null ? 0 : tabbedPane.indexOfTab(text3) + 1);
			if (property2 != null) tabbedPane.setSelectedComponent(property2);
		}
		property.addCard(component);
	}

	private void insertTabAfter(JComponent component, String text2, String text3) {
		if (sideTabs.indexOfComponent(component) < 0)
			return;   // already removed?
		sideTabs.remove(component);

		JTabbedPane tabbedPane = WindowManager.getInstance().getTabbedPane();
		// Remembers the main pane's selection, so inserting the tab does not change it.
		Component property = tabbedPane.getSelectedComponent();
		tabbedPane.insertTab(text2, null, component, null,
				text3 == null ? 0 : tabbedPane.indexOfTab(text3) + 1);
		if (property != null) tabbedPane.setSelectedComponent(property);
	}

	@Override
	protected void onDeactivate() {
		super.onDeactivate();
		WindowManager.getInstance().reopenTab();
		// Skipped while showLayout is converting, since it places the tabs itself.
		if (!modifiedFlag)
			placeTab((Component) detailsScroll, labelStrings[12], labelStrings[11]);
	}

	private void placeTab(Component component, String text2, String text3) {
		if (sideTabs.indexOfComponent(component) >= 0)
			return;   // already placed in the side tabs

		JTabbedPane tabbedPane = WindowManager.getInstance().getTabbedPane();
		Component property = tabbedPane.getSelectedComponent();
		// If the component was selected in the main pane, that pane shows tab 0 and sideTabs
		// selects the component instead.
		if (property == component)
			tabbedPane.setSelectedIndex(0);

		tabbedPane.remove(component);

		int insertAfter = text3 == null ? 0 : sideTabs.indexOfTab(text3) + 1;
		sideTabs.insertTab(text2, null, component, null, insertAfter);
		if (property == component)
			sideTabs.setSelectedComponent(property);
		else if (property != null)        // restore the previous selection
			tabbedPane.setSelectedComponent(property);
	}

	private void placeInTabGroup(Component component, CardSwitchPanel property, String text2, String text3) {
		if (sideTabs.indexOfComponent(component) >= 0)
			return;   // already placed in the side tabs

		// The card panel's tab is removed once it holds no more cards.
		property.removeCard(component);

		JTabbedPane tabbedPane = WindowManager.getInstance().getTabbedPane();
		Component property2 = tabbedPane.getSelectedComponent();
		if (property.isEmpty()) {
			if (property2 == property)
				tabbedPane.setSelectedIndex(0);

			tabbedPane.remove(property);
		}

		int insertAfter = text3 == null ? 0 : sideTabs.indexOfTab(text3) + 1;
		sideTabs.insertTab(text2, null, component, null, insertAfter);
		if (property2 == property)
			sideTabs.setSelectedComponent(component);
		else if (property2 != null)        // restore the previous selection
			tabbedPane.setSelectedComponent(property2);
	}

	@Override
	public void setMenuItemsEnabled(boolean state) {
		super.setMenuItemsEnabled(state);
		AwtSwingUtils.setEnabledAndVisible(floatingItem, state);
	}

	/**
	 * Switches the frame from windowed mode to internal frame mode.
	 */
	@Override
	public void convertToInternal() {
		// In internal mode the canvas goes back under mainSplitPane, and the always-on-top
		// controls are hidden.
		if (internalFrame != null) {
			return;
		}
		horizontalSplit.setRightComponent(null);
		mainSplitPane.setBottomComponent(layoutCanvas);
		if (actionMenu != null) {
			actionMenu.setVisible(false);
		}
		if (alwaysOnTopCheck != null)
			AwtSwingUtils.setEnabledAndVisible(alwaysOnTopCheck, false);

		if (floatingItem != null)
			floatingItem.setSelected(true);

		super.convertToInternal();
	}

	/**
	 * Updates the navigation controls after the frame mode has changed.
	 */
	@Override
	public void onFrameModeChanged() {
		updateToolBar2();
		updateTools();
	}

	private void updateToolBar2() {
		ToolBarLayout mode = getFrameMode();
		// The navigation bar is removed for an internal frame in SINGLE mode and added back once
		// otherwise.
		if (internalFrame != null && mode == ToolBarLayout.SINGLE)
			centerPanel.remove(navigationBar);
		else if (!centerPanel.isAncestorOf(navigationBar)) {
			navigationBar.updateUI();
			navigationBar.setOrientation(SwingConstants.HORIZONTAL);
			if (labelStrings[131].length() > 0) centerPanel.add(navigationBar, labelStrings[131]);
		}
		updateToolBar();
		navigationBar.setVisible(isWindowAllowed());
	}

	@Override
	public void onWindowModeChanged() {
		legendPanel.setVisible(isInternalAllowed());
	}

	@Override
	public void convertToWindow() {
		showLayout(false);
	}

	/**
	 * force (from the constructor) only rearranges panes and tabs; without force it also converts
	 * the frame, but only when there is none yet.
	 */
	public void showLayout(boolean force) {
		if (!force && frame != null) {
			return;
		}

		mainSplitPane.setBottomComponent(horizontalSplit);
		horizontalSplit.setRightComponent(layoutCanvas);

		if (!force) {
			modifiedFlag = true;
			if (actionMenu != null) {
				actionMenu.setVisible(true);
			}
			if (alwaysOnTopCheck != null)
				AwtSwingUtils.setEnabledAndVisible(alwaysOnTopCheck, true);

			super.convertToWindow();
			isSpecialLookAndFeel();
			if (floatingItem != null)
				floatingItem.setSelected(false);

			modifiedFlag = false;
		}

		// Remember the selected tab so it can be selected again in the side tabs
		JTabbedPane tabbedPane = WindowManager.getInstance().getTabbedPane();
		Component property = tabbedPane.getSelectedComponent();
		placeInTabGroup((Component) detailPanel, getInstance(), labelStrings[11], (String) null);
		placeTab((Component) detailsScroll, labelStrings[12], labelStrings[11]);

		if (sideTabs.indexOfComponent(property) >= 0)
			sideTabs.setSelectedComponent(property);

		horizontalSplit.setDividerLocation(.25);
	}

	private void isSpecialLookAndFeel() {
		if (frame == null)
			return;
		// Brings the two always-on-top controls in step with the frame, changing only those that
		// differ.
		boolean newAlwaysOnTop = frame.isAlwaysOnTop();
		if (actionMenu != null && actionMenu.isSelected() != newAlwaysOnTop)
			actionMenu.setSelected(newAlwaysOnTop);
		if (alwaysOnTopCheck != null && alwaysOnTopCheck.isSelected() != newAlwaysOnTop)
			alwaysOnTopCheck.setSelected(newAlwaysOnTop);
	}

	public void setDebugMode(DebugLevel state) {
		debugCheck.setState(state == DebugLevel.DEBUG);
	}

	public void setOption(boolean state) {
		verboseCheck.setState(state);
	}

	public Project getDocument() {
		return app;
	}

	final void exportReport() {
		// Nothing is exported when the project file has no parent directory.
		File classDir = app.getFile().getParentFile();
		if (classDir == null) {
			return;
		}
		File exportDir = new File(classDir, labelStrings[331]
				+ File.separator + labelStrings[332]);
		String query = toolBar.isVisible() ? searchField.getText() : null;
		// Option bits are 8, 4096 when compactCheck is off (inverted), 8192, 32 and 512. With
		// every box on except compactCheck this gives 8|4096|8192|32|512 = 12840.
		ActionPanel.exportApplet(exportDir.getAbsolutePath(), "", 3,
				(compactBox.getState() ? 8 : 0)
						| (compactCheck.getState() ? 0 : 4096)
						| (deleteButton.getState() ? 8192 : 0)
						| (antialiasCheck.getState() ? 32 : 0)
						| (animate.getState() ? 512 : 0),
				null, app, null, null, query, getContentPaneComponent(), null, EnumSet.noneOf(OutputOption.class));
	}

	@Override
	protected StringBuilder buildStateRecord() {
		// Record: '*', then minimized (2 iconified frame, 1 minimized, 0 neither), framed,
		// maximized and visible flags, then bounds. Index and extended state follow, six encoded
		// characters each, then one mode character, a newline, and the shortened project path or
		// labelStrings[168].
		StringBuilder descriptor = new StringBuilder();
		descriptor.append("*");
		if (isIconifiedWithFlag())
			descriptor.append("2");
		else
			descriptor.append(isMinimized() ? "1" : "0");
		descriptor.append(frame == null ? '0' : '1');
		descriptor.append(internalFrame != null && internalFrame.isMaximum()
				|| internalFrame == null && frameMaximized
				? '1' : '0');
		descriptor.append(isContentVisible() ? "1" : "0");
		int state2 = 0, alwaysOnTopFlag = 0, frameMode = 0;
		descriptor.append(getBoundsString());
		descriptor.append(PackedIntCodec.encodeWidth(getFrameKey().getIndex(), 6));
		if (frame != null)
			state2 = frame.getExtendedState();
		descriptor.append(PackedIntCodec.encodeWidth(state2, 6));
		if (frame != null)
			alwaysOnTopFlag = frame.isAlwaysOnTop() ? 1 : 0;
		frameMode = WindowManager.getInstance().frameModeOf(getFrameKey());
		// additionally specify frameMode or alwaysOnTop
		if (frameMode != 0)
			descriptor.append((char) (48 + frameMode * 2 + alwaysOnTopFlag));
		else
			descriptor.append(alwaysOnTopFlag != 0 ? "1" : "0");
		descriptor.append('\n');
		String document = app.getFile() != null ?
				appContext.compressPath(app.getFile().getAbsolutePath()) : labelStrings[168];
		descriptor.append(document);
		return descriptor;
	}

	private void captureSize() {
		// A maximized internal frame records its normal bounds, so the maximized size is never
		// saved as the window size.
		if (internalFrame != null && internalFrame.isMaximum()) {
			Rectangle bounds = internalFrame.getNormalBounds();
			lastEventType = bounds.width;
			lastEventCount = bounds.height;
		} else {
			lastEventType = getContainer().getWidth();
			lastEventCount = getContainer().getHeight();
		}
	}

	@Override
	protected void resizeToDefault() {
		Dimension size = getDesktopBounds().getSize();
		// Half the desktop width and nine tenths of its height, at least the minimum: 1600 by 1000
		// gives 800 by 900.
		int width = size.width * 1 / 2;
		int height = size.height * 9 / 10;
		Dimension min = getContainer().getMinimumSize();
		width = Math.max(width, min.width);
		height = Math.max(height, min.height);
		getContainer().setSize(width, height);
	}

	private void openMatchingFile(Component parent, Levelled levelled) {
		if (!ConfirmDialogs.checkBeforeRun(0, parent, null, labelStrings[99], true))
			return;
		Set sources = app.listSources();
		if (sources.size() == 0) {
			Dialogs.showErrorMessage(parent, labelStrings[202]);
			return;
		}
		File plainFile = null;
		// The first listed source with the source suffix is run; the others are passed over.
		for (Iterator it = sources.iterator(); it.hasNext(); ) {
			File traceFile = (File) it.next();
			String ext = labelStrings[5];
			if (StringUtils.endsWithIgnoreCase(traceFile.getName(), ext)) {
				plainFile = traceFile;
				break;
			}
		}
		if (plainFile == null) {
			Dialogs.showErrorMessage(parent, labelStrings[203]);
			return;
		}
		ActionPanel.runOnFileWithListener(plainFile.getAbsolutePath(), labelStrings[99],
				15, parent, new PostExecRefresher(this, null), levelled,
				null, app, true);
	}

	public void updateModeMenu() {
		// Alternate output shows mainMenuBar, edgeItem and exportButton and hides the run and
		// debug items, then rebuilds the toolbar.
		boolean plotterEnabled = app.hasAlternateOutput();
		AwtSwingUtils.setEnabledAndVisible(mainMenuBar, plotterEnabled);
		AwtSwingUtils.setEnabledAndVisible(cutItem, !plotterEnabled);
		AwtSwingUtils.setEnabledAndVisible(copyItem, !plotterEnabled);
		AwtSwingUtils.setEnabledAndVisible(edgeItem, plotterEnabled);
		AwtSwingUtils.setEnabledAndVisible(exportButton, plotterEnabled);
		rebuildToolBar(plotterEnabled);
		updateTools();
	}


    private void rebuildToolBar(boolean pda) {
        AwtSwingUtils.uninstallListener(navigationBar,this);
        navigationBar.removeAll();
        
        distributeHButton = 
            new ToolbarButton(labelStrings[56],
            labelStrings[230],
            labelStrings[242],
            IconLoader.getIcon(IconName.OPEN),
            0,4);
        alignRightButton = 
            new ToolbarButton(labelStrings[104],
            labelStrings[236],
            IconLoader.getIcon(IconName.COMPILE),
            0);
        alignLeftButton = 
            new ToolbarButton(labelStrings[238],
            labelStrings[232],
            IconLoader.getIcon(IconName.BOOK),
            0);
        AbstractButton[] ctb = {distributeHButton,
            new ToolbarButton(labelStrings[62],
            labelStrings[231],
            IconLoader.getIcon(IconName.SAVE),
            0),
            new ToolbarButton(labelStrings[13],
            labelStrings[225],
            IconLoader.getIcon(IconName.BROWSE_DIR),
            0),
            new ToolbarButton(labelStrings[19],
            labelStrings[243],
            IconLoader.getIcon(IconName.PRINT),
            0),
            new ToolbarButton(labelStrings[224],
            labelStrings[234],
            IconLoader.getIcon(IconName.JAR),
            0),
            new ToolbarButton(labelStrings[226],
            labelStrings[245],
            IconLoader.getIcon(IconName.UML),
            0),
        	alignLeftButton,
            null,
            alignRightButton
        };
        navigationBar.addButtons(ctb,buttonListener);
        // The run, debug and canvas buttons are created only without alternate output. Otherwise
        // those fields keep the buttons of an earlier build, or null.
        if(pda) {
        	alignTopButton = new ToolbarButton(labelStrings[99],
                labelStrings[237],
                IconLoader.getIcon(IconName.CHECK),
                0);
            ctb = new AbstractButton[] {alignTopButton};
            navigationBar.addButtons(ctb,buttonListener);
        }
        if(!pda) {
            alignBottomButton = new ToolbarButton(labelStrings[71],
            	labelStrings[240],
            	IconLoader.getIcon(IconName.RUN),
            	0);
            ctb = new AbstractButton[] {alignBottomButton};
            navigationBar.addButtons(ctb,buttonListener);
        }
        if(!pda) {
            debugButton = new ToolbarButton(labelStrings[10],
            	labelStrings[241],
            	IconLoader.getIcon(IconName.DEBUG),
            	0);
            ctb = new AbstractButton[] {debugButton};
            navigationBar.addButtons(ctb,buttonListener);
        }
        if(!pda) {
            centerButton = new ToolbarButton(labelStrings[151],
            	labelStrings[244],
            	IconLoader.getIcon(IconName.RUN_IN_CANVAS),
            	0);
            ctb = new AbstractButton[] {centerButton};
            navigationBar.addButtons(ctb,buttonListener);
        }
        if(pda) {
            ctb = new AbstractButton[] {
                new ToolbarButton(labelStrings[33],
                    labelStrings[228],
                    IconLoader.getIcon(IconName.PDA_JAR),
                    0)
            };
            navigationBar.addButtons(ctb,buttonListener);
            ctb = new AbstractButton[] {
                new ToolbarButton(labelStrings[128],
                    labelStrings[233],
                    IconLoader.getIcon(IconName.PDA),
                    0)
            };
            navigationBar.addButtons(ctb,buttonListener);
        }
        ctb = new AbstractButton[] {
            new ToolbarButton(labelStrings[229],
                labelStrings[235],
                IconLoader.getIcon(IconName.NEW_INSTANCE),
                0),
            new ToolbarButton(labelStrings[239],
                labelStrings[227],
                IconLoader.getIcon(IconName.INVOKE),
                0)
        };
        navigationBar.addButtons(ctb,buttonListener);
        
        navigationBar.addDefaultSeparator();
        // Tool buttons follow the separator, one group per loaded tool.
        for(Iterator ti = extraItems.iterator(); ti.hasNext(); ) {
        	ToolMenuBuilder tmb = (ToolMenuBuilder) ti.next();
            List li = tmb.getProjectToolbarButtons();
            for(Iterator tbi = li.iterator(); tbi.hasNext(); ) {
	            ToolbarButton tbt = (ToolbarButton) tbi.next();
	            navigationBar.add(tbt);
            }
        }
        updateToolBar();
        navigationBar.revalidate();
        navigationBar.repaint();
    }
    
    @Override
    protected JComponent getHeaderComponent() {
        buildPanel();
        return panel;
    }
    
    private void updateLabels() {
        buildPanel();
        nameValueLabel.setText(coordLabel.getText());
        infoValueLabel.setText(coloredLabel.getText());
    }
    
    @Override
    protected JToolBar getToolBar() {
        return navigationBar;
    }
    
    private void setToolsEnabled(boolean active) {
        AwtSwingUtils.setEnabledAndVisible(checkState,active);
    }
    
    @Override
    public String getFrameName() {
        return secondaryTitle;
    }
    
    private void loadTools() {
        // A fresh list replaces the old one each time, so reloadTools starts clean.
        extraItems = new ArrayList();
        List ts = WindowManager.getInstance().tools().getTools();
        for(Iterator i = ts.iterator(); i.hasNext(); ) {
            Tool tool = (Tool) i.next();
            try {
            	ToolMenuBuilder tmb = new ToolMenuBuilder(tool,nodeSelectionModel);
            	extraItems.add(tmb);
            } catch(ToolLoadException tle) {
            	// tools that fail to load are skipped
            }
        }
    }
    
    private void reloadTools() {
        loadTools();
        int c = menu.getMenuComponentCount();
        // Removes the tool menus appended after the fixed entries before adding the new ones.
        for(int i = historyIndex; i < c; i++) {
            menu.remove(historyIndex);
        }
        // refill menu
        for(Iterator i = extraItems.iterator(); i.hasNext(); ) {
        	ToolMenuBuilder tmb = (ToolMenuBuilder) i.next();
            JMenu tm = tmb.getMenu();
            menu.add(tm);
        }
        rebuildToolBar(app.hasAlternateOutput());
        updateTools();
    }
    
    private void updateTools() {
        // Returns early while loadTools has not run yet.
        if(extraItems == null) {
        	return;
        }
        ProjectActionContext pac = createToolContext();
        for(Iterator i = extraItems.iterator(); i.hasNext(); ) {
        	ToolMenuBuilder tmb = (ToolMenuBuilder) i.next();
            tmb.applyConditions(pac);
        }
    }
    
    final ProjectActionContext createToolContext() {
    	WindowManager wm = WindowManager.getInstance();
        ProjectActionContext pac = wm.getActionContext(null,app,ownerWindow);
        return pac;
    }
    
    public void installKeyBindings() {
    	JComponent c = getContentPaneComponent();
        InputMap inputMap = c.getInputMap(JComponent.
                WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = c.getActionMap();
        
        // Shift plus the menu shortcut with =, - and 0 step the zoom up, down, or reset it.
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,AwtSwingUtils.shiftMenuShortcutMask);
        Action keyAction = new UpAction(this);
        
        inputMap.put(key,labelStrings[222]);
        actionMap.put(labelStrings[222],keyAction);
        
        KeyStroke key2 = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,AwtSwingUtils.shiftMenuShortcutMask);
        Action keyAction2 = new MoveDownAction(this);
        
        inputMap.put(key2,labelStrings[221]);
        actionMap.put(labelStrings[221],keyAction2);
        
        KeyStroke key3 = KeyStroke.getKeyStroke(KeyEvent.VK_0,AwtSwingUtils.shiftMenuShortcutMask);
        Action keyAction3 = new ResetAction(this);
        
        inputMap.put(key3,labelStrings[223]);
        actionMap.put(labelStrings[223],keyAction3);
        
        // The wheel listener and key proxy are removed again in disposeEditor.
        c.addMouseWheelListener(wheelListener);
        keyBindingHandle = AwtSwingUtils.createListenerProxy(
        		c,keyHandler);
    }
    
    @Override
    public void handleEvent(Direction dir) {
        applyZoom(dir,1);
    }
    
    void applyZoom(Direction dir,int amount) {
    	// Steps collect in the shared fileFilter, and only the first call schedules the 50 ms
    	// update. Three quick UP events leave index 3 and one scheduled action; a reset sets index
    	// 0 and enabled.
    	boolean b = fileFilter != null;
        if(fileFilter == null) {
            fileFilter = new ConfigEntry();
        }
        if(dir == Direction.UP) {
            fileFilter.index += amount;
        } else if(dir == Direction.DOWN) {
            fileFilter.index -= amount;
        } else {
            fileFilter.index = 0;
            fileFilter.enabled = true;
        }
        // a pending update is already scheduled
        if(b) {
        	return;
        }
        DelayedAction2 da = new DelayedAction2(50,
        		new ScaleResetListener(this));
        da.start();
    }
    
    // The names under which the project uses this window.

    public String getState() {
        return serialize();
    }

    public String setState(String state) {
        return loadFromString(state);
    }

    public boolean setFiles(Collection files, boolean merge, boolean resetSelection) {
        return loadNodes(files, merge, resetSelection);
    }

    public void setTabNames(String primary, String secondary) {
        setTitles(primary, secondary);
    }

    public void setProjectFile(File file) {
        setSelectedFile(file);
    }

    public void setWindowTitle(String title) {
        setTitleText(title);
    }

    public void destroy() {
        disposeEditor();
    }

    /** Its project is taken away (CompletionListener): the window closes without asking. */
    public void detach() {
        close(false);
    }

    public boolean isDisplayed() {
        return isOpen();
    }

    public void showWindow(boolean toFront) {
        showWindow();
    }

    public void activate(boolean toFront) {
        activate();
    }

    /** A window saved maximized opens maximized. */
    public void setEditMode(boolean maximize) {
        if (maximize) {
            maximizeWindow();
        }
    }

    /** A window saved minimized opens minimized. */
    public void jumpToErrors() {
        setMinimized(true);
    }

    /**
     * Keeps the project's close listener. Closing runs through onHide, which
     * saves the diagram with the project as the listener would.
     */
    public void addCloseListener(WindowListener listener) {
        closeListeners.add(listener);
    }

    /** A new diagram window shows itself at once when there is a main window to show it in. */
    public static boolean isAutoShow() {
        return WindowManager.getInstance() != null;
    }

    public void refresh() {
        refresh(false);
    }

    /** Reads the project's classes again. */
    void refresh(boolean resetSelection) {
        // Reads all of the project's sources again, dropping classes not seen (merge false).
        loadNodes(app.listSources(), false, resetSelection);
    }

    /** Runs the project's action on the class of the node popup, as the edge popup does. */
    void performAction() {
        app.performAction(getActionSource(), alignRightButton, null);
    }

    void showClass(boolean selectedOnly, String className) {
        openSourceFiles(selectedOnly, className);
    }

    void showError(String message) {
        showMessage(message);
    }

    void openFiles(List files) {
        notifyAdded(files);
    }

    Component getParentComponent() {
        return getContentPaneComponent();
    }

    private void refreshView(int flags) {
        updateDetails(flags);
    }

    private void showRelations(boolean preview) {
        print(preview);
    }

    private void openSelection(boolean selectedOnly, String className) {
        openSourceFiles(selectedOnly, className);
    }

    private String showLinkError(ClassLocation entry, Map vMap, List vArguments, String entryClassName, ScanState scanState, int pass) {
        return loadClassEntry(entry, vMap, vArguments, entryClassName, scanState, pass);
    }

    private static String getClassRoot(String path, String className) {
        return stripPackagePath(path, className);
    }

    private void openResource(String title, String optionName) {
        openNodeChooser(title, optionName);
    }

    private void updateStatusLine() {
        updateLabels();
    }

    /** Removes the selected classes (or, with false, all others) from the diagram until it is read again. */
    private void adjustSelection(boolean selected) {
        // Nodes are collected first and removed afterwards, so removal does not disturb the
        // firstNode and nextNode walk; each removed class also leaves nodeMap and the class list.
        Graph graph = layout.getGraph();
        List removed = new ArrayList();
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
            if (layout.isSelected(node) == selected) {
                removed.add(node);
            }
        }
        for (int i = 0; i < removed.size(); i++) {
            ClassNode node = (ClassNode) removed.get(i);
            layout.removeNode(node);
            nodeMap.remove(node.info.name);
            ((DefaultListModel) edgeList.getModel()).removeElement(node.info);
        }
        selectionsChanged(false);
        updateNodeCounts();
    }

    /** Puts the view options back to their defaults. */
    private void restoreDefaults() {
        autoFit = true;
        // 118423807 is 0x70f00ff, the same default as the field; defaultZoom returns to 139.
        setDisplayFlags(118423807);
        applyDisplayFlags(139);
        rootNode.setTemporarilyHidden((defaultZoom & 1) == 0);
        applyVisibility(true);
        updateNodeCounts();
    }

    private void showButtonMenu(Component parent, ToolbarButton button) {
        openMatchingFile(parent, button);
    }

    private void showProperties() {
        showOptions();
    }

    private void launchSelected() {
        exportReport();
    }

    /** The options dialog was closed: its settings apply to the diagram. */
    void setDialogShowing(boolean showing) {
        if (!showing) {
            applyVisibility(true);
            updateNodeCounts();
        }
    }

    /** The class of the node whose popup was opened last. */
    String getActionSource() {
        return nodePopup == null ? null : nodePopup.className;
    }

    /** The source file of the node whose popup was opened last. */
    File getSelectedFile() {
        return nodePopup == null ? null : nodePopup.file;
    }

    // The names under which this window uses its BaseWindow.

    /** The content pane of the window: BaseWindow's content container, with a border layout. */
    JComponent getContentPaneComponent() {
        Container content = getContentContainer();
        // Sets a BorderLayout whenever the container has another layout, because callers add
        // components with border constraints.
        if (!(content.getLayout() instanceof BorderLayout)) {
            content.setLayout(new BorderLayout());
        }
        return (JComponent) content;
    }

    /** The frame or internal frame of the window; once it is closed, the container of its content. */
    Component getContainer() {
        Component host = getWindowComponent();
        return host != null ? host : getContentContainer();
    }

    BaseWindow.Settings getFrameKey() {
        return getWindowSettings();
    }

    void setToolbarModel(Object model) {
        modelItem = model;
    }

    void installMenus(List menus) {
        setMenus(menus);
        // Takes the frame's menu bar, or the internal frame's when there is no frame.
        menuList = frame != null ? frame.getJMenuBar() : internalFrame.getJMenuBar();
    }

    boolean isInternalFramesEnabled() {
        return isDockingEnabled();
    }

    DisplayMode getToolbarStyle() {
        return navigationBar.getDisplayMode();
    }

    void initLayout() {
        finishSetup();
    }

    void openFileWithTitles(String boundsState, String screenState) {
        restoreState(boundsState, screenState);
    }

    Rectangle getDesktopBounds() {
        return getDesktopComponent().getBounds();
    }

    Rectangle getScreenBounds() {
        return graphicsConfiguration != null ? graphicsConfiguration.getBounds() : getScreenComponent().getBounds();
    }

    Dimension getSavedSize() {
        return getInternalBounds().getSize();
    }

    void setSavedSize(int width, int height) {
        setInternalSize(width, height);
    }

    Dimension getDetachedSize() {
        return getFrameBounds().getSize();
    }

    void setDetachedSize(int width, int height) {
        setFrameSize(width, height);
    }

    void setSize2(int width, int height) {
        getContainer().setSize(width, height);
    }

    boolean isContentVisible() {
        return getContainer() != null && getContainer().isVisible();
    }

    boolean isMinimized() {
        // Minimized means an iconified frame, or an iconified internal frame when there is no
        // frame.
        return isIconifiedWithFlag() || frame == null && internalFrame != null && internalFrame.isIcon();
    }

    void detachFrame() {
        undock();
    }

    void attachFrame() {
        dock();
    }

    String getBoundsString() {
        return getLocationCode();
    }

    boolean isIconifiedWithFlag() {
        return frame != null && (frame.getExtendedState() & Frame.ICONIFIED) != 0;
    }

    boolean isWindowAllowed() {
        return isToolBarShown();
    }

    boolean isInternalAllowed() {
        return isMenuToolBarShown();
    }

    void updateToolBar() {
        updateToolBarLayout();
    }

    void saveFrameState() {
        windowTracker.refresh(this);
    }

    /** Places a window that has no saved bounds in the middle of its area. */
    void loadDefaults() {
        Component window = getContainer();
        Component area = frame != null ? getFrameBoundsComponent() : getDesktopComponent();
        if (window == null || area == null) {
            return;
        }
        // Centres in the area, at least at 0: area 1000 wide with window 600 gives x 200. A frame
        // adds the area's screen position.
        int x = Math.max(0, (area.getWidth() - window.getWidth()) / 2);
        int y = Math.max(0, (area.getHeight() - window.getHeight()) / 2);
        if (frame != null && area.isShowing()) {
            x += area.getLocationOnScreen().x;
            y += area.getLocationOnScreen().y;
        }
        window.setLocation(x, y);
    }

    /** A window restored from saved bounds takes up its saved maximized state. */
    void applyPendingState() {
        if (maximized || frameMaximized) {
            maximizeWindow();
        }
    }

    /** Makes the accelerators of the menu bar work anywhere in the window, also when docked. */
    void installAccelerators() {
        // Returns when neither frame has a menu bar.
        JMenuBar bar = frame != null ? frame.getJMenuBar() : internalFrame != null ? internalFrame.getJMenuBar() : null;
        if (bar == null) {
            return;
        }
        JComponent c = getContentComponent();
        InputMap inputMap = c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = c.getActionMap();
        List pending = new ArrayList();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i) != null) {
                pending.add(bar.getMenu(i));
            }
        }
        // Walks every menu and submenu breadth-first, and binds each item's accelerator to an
        // action keyed by the item itself.
        while (!pending.isEmpty()) {
            JMenu m = (JMenu) pending.remove(0);
            for (int i = 0; i < m.getItemCount(); i++) {
                JMenuItem item = m.getItem(i);
                if (item instanceof JMenu) {
                    pending.add(item);
                } else if (item != null && item.getAccelerator() != null) {
                    inputMap.put(item.getAccelerator(), item);
                    actionMap.put(item, new MenuItemAction(item));
                }
            }
        }
    }

    ToolBarLayout getFrameMode() {
        return getToolBarLayout();
    }

    /**
     * Static bridges that let the helper classes reach private methods of a window.
     */
    static void openNodeChooser(Comparators window, String title, String optionName) {
        window.openNodeChooser(title, optionName);
    }

    static void showMemberDetails(Comparators window, SymbolEntry entry) {
        window.showMemberDetails(entry);
    }

    static void showPopup(Comparators window, int x, int y) {
        window.showPopup(x, y);
    }

    static void notifyAdded(Comparators window, List files) {
        window.notifyAdded(files);
    }

    static void actionPerformed2(Comparators window, ActionEvent event) {
        window.actionPerformed2(event);
    }

    /** converts a string to chars for decoding; a single char is xored
     * with 0x27
     * @param in  the string to convert
     * @return  the chars of the string
     */
    private static char[] xorEncode(String in) {
        char[] c = in.toCharArray();
        if(c.length == 1) {
	        c[0] ^= 0x27;
        }
        return c;
    }
    
    /** decodes the chars with a repeating five-value xor key
     * @param in  encoded chars
     * @return  decoded string
     */
    private static String xorDecode(char[] in) {
        // Changes the given array in place; callers pass the fresh array xorEncode returns.
        for(int i = 0, len = in.length; i < len; i++) {
                    char c = in[i];
		    int j = 0;
		    // The key depends on the index modulo five: index 7 gives 7 % 5 = 2, so key 25.
		    switch(i % 5) {
		    case 0:
			j = 58;
			break;
		    case 1:
			j = 115;
			break;
		    case 2:
                        j = 25;
			break;
		    case 3:
                        j = 25;
			break;
		    default:
			j = 39;
		    }
		    in[i] = (char) (c ^ j);
		}
		return new String(in).intern();
    }              


}
