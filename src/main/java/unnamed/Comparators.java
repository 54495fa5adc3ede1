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

public class Comparators extends BaseWindow
    implements ActionListener, LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver,
    MessageHandler2 {
  Project project;
  /**
   * The default 0x70f00ff is 0x07000000 | 0x000f0000 | 0x000000ff. That sets FLAG_STYLE_FILL,
   * FLAG_STYLE_STROKE and FLAG_BIT_26, all four bits of FLAG_VIEW_MASK, and every bit of
   * FLAG_ALL_MASK.
   */
  private int defaultFlags = 0x70f00ff;
  private boolean autoFit = true;
  int defaultZoom = 139;
  int currentZoomIndex = 0;
  File baseFile;
  /**
   * These initializers read labelStrings at indices 146 and 16 while the object is being built, so
   * that array must be filled before the first instance is created.
   */
  private String secondaryTitle = Comparators.labelStrings[146];
  private String primaryTitle = Comparators.labelStrings[16];
  Layout layout = new Layout();
  private JLabel coordLabel;
  private JLabel coloredLabel;
  private ScrolledLayoutCanvas layoutCanvas;
  ScaleControlPanel scaleControl;
  private MaskedMenuItem mainMenuBar;
  private MaskedCheckBoxMenuItem compactCheck;
  private MaskedCheckBoxMenuItem deleteButton;
  private MaskedCheckBoxMenuItem compactBox;
  private MaskedCheckBoxMenuItem antialiasCheck;
  private MaskedCheckBoxMenuItem toolbarCheck;
  private MaskedCheckBoxMenuItem animate;
  private MaskedCheckBoxMenuItem debugCheck;
  private MaskedCheckBoxMenuItem verboseCheck;
  private MaskedCheckBoxMenuItem fitButton;
  private JToolBar toolBar;
  private JTextField searchField;
  private ListSupport mainMenu;
  private int insertIndex;
  private MaskedCheckBoxMenuItem[] layoutItems;
  private MaskedCheckBoxMenuItem[] edgeOptionBoxes;
  private MaskedCheckBoxMenuItem[] arrowItems;
  private MaskedCheckBoxMenuItem[] labelItems;
  private MaskedCheckBoxMenuItem[] alignItems;
  private JCheckBox[] optionBoxes;
  private JCheckBox autoSizeBox;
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
  private MaskedCheckBoxMenuItem alwaysOnTopCheck;
  Node rootNode;
  /**
   * These listeners receive this before later field initializers and the constructor body have
   * run, so their constructors must not read that still-unset state.
   */
  private ActionListener menuListener = new ShowCommandListener(this);
  private EventSink deleteAction = new ForwardingListener2(this);
  private RefreshListener refreshListener = new UiRefresher(this);
  ToolbarButton centerButton;
  ToolbarButton alignRightButton;
  private ToolbarButton alignTopButton;
  private ToolbarButton alignBottomButton;
  private ToolbarButton alignLeftButton;
  private ToolbarButton distributeHButton;
  private ToolbarButton debugButton;
  private DropTarget dropTarget;
  private DropTargetListener dropListener;
  private ListSelectionListener edgeSelectionListener;
  private ActionListener buttonListener;
  private ActionListener legendListener;
  private MaskedMenuItem cutItem;
  private MaskedMenuItem copyItem;
  private MaskedMenuItem exportButton;
  private MaskedMenuItem edgeItem;
  private MaskedMenuItem checkState;
  NodeGlobalProperties globalNodeProperties = new NodeGlobalProperties();
  EdgeGlobalProperties edgeDefaults;
  private boolean dirtyFlag;
  private int lastEventType;
  private int lastEventCount;
  DPoint centerPoint;
  private ItemWrapper nodeFilter;
  private ItemWrapper edgeFilter;
  private ItemWrapper fitIcon;
  private ItemWrapper blankFilter;
  private ItemWrapper emptyItem;
  private boolean[] enabledFlags;
  private int[] constantIndex;
  int activeIndex;
  Map nodeMap;
  private Object clipboardContent;
  private GMLGraphFactory graphFactory;
  List edgeList2;
  private JDialog optionsDialog;
  private String[] optionNames;
  JComboBox layoutChooser;
  EdgeItem edgePopup;
  ObjectPopupMenu backgroundPopup;
  NodePopup nodePopup;
  private ChoiceItem layoutModel;
  private MaskedMenuItem gridButton;
  private MaskedMenuItem revealItem;
  private MaskedMenuItem labelButton;
  private MaskedMenuItem exportPdfButton;
  private MaskedMenuItem exportPngButton;
  private boolean modifiedFlag;
  private ListSupport menu;
  private List extraItems;
  private ContextProvider2 nodeSelectionModel;
  private int historyIndex;
  private MouseWheelListener wheelListener;
  private ListenerCallback keyHandler;
  private Object keyBindingHandle;

  private static final int FLAG_DEFAULT2 = 1;
  private static final int FLAG_EXPANDED = 2;
  private static final int FLAG_EDGE_DRAW = 4;
  private static final int FLAG_EDGE_SELECT = 8;
  private static final int FLAG_LABEL_EDIT = 16;
  private static final int FLAG_GRID_SNAP = 32;
  private static final int FLAG_LOCKED = 64;
  private static final int FLAG_HIDDEN = 128;
  private static final int FLAG_ALL_MASK = 255;
  private static final int BIT_16 = 65536;
  private static final int BIT_17 = 131072;
  private static final int FLAG_VIEW_CENTER = 262144;
  private static final int FLAG_BIT_19 = 524288;
  /**
   * 983040 is 0xF0000, the union of BIT_16, BIT_17, FLAG_VIEW_CENTER and FLAG_BIT_19 (65536 +
   * 131072 + 262144 + 524288).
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
   * This is the int sign bit. A flags value with it set is negative, so test it with a mask rather
   * than a comparison such as > 0.
   */
  private static final int FLAG_EXPORT_SIGN = 0x80000000;
  private static final int BIT_20 = 1048576;
  /**
   * The file flags reuse the values 1 to 128 already taken by FLAG_DEFAULT2 through FLAG_HIDDEN,
   * so they cannot share one int with those flags.
   */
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

  /**
   * Tool values are single bits from 1 to 512, so any mix of them fits in the low ten bits (mask
   * 1023).
   */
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
  /**
   * SORT_BY_NAME is a separate bit, so it can be ORed with either direction, for example 4 | 1 =
   * 5.
   */
  private static final int SORT_ASCENDING = 1;
  private static final int SORT_DESCENDING = 2;
  private static final int SORT_BY_NAME = 4;

  private static PathAliasRegistry appContext;

  static int instanceCounter;
  /**
   * The negative sentinels never collide with a real index, which is always 0 or more.
   */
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

  /**
   * Each limit doubles the one before it: 1024, 2048, 4096, 8192, 16384.
   */
  private static final int MAX_NODE_COUNT = 1024;
  private static final int MAX_EDGE_COUNT = 2048;
  private static final int MAX_LABEL_COUNT = 4096;
  private static final int MAX_HISTORY = 8192;
  private static final int MAX_UNDO = 16384;
  /**
   * The area steps are 262144, 524288, 1048576 and 2097152, each twice the last.
   */
  private static final long LARGE_AREA = 0x40000L;
  private static final long HUGE_AREA = 0x80000L;
  private static final long VAST_AREA = 0x100000L;
  private static final long MAXIMUM_AREA = 0x200000L;
  /**
   * By value MEDIUM_AREA (65536) is below SMALL_AREA (131072), and both are below LARGE_AREA.
   */
  private static final long MEDIUM_AREA = 65536L;
  private static final long SMALL_AREA = 131072L;

  private static final int LAYOUT_NONE = 0;
  private static final int LAYOUT_FIRST = 1;
  private static final int LAYOUT_SECOND = 2;

  /**
   * Static state is shared by every window of this class, so one instance changing it changes it
   * for all of them.
   */
  static String[] toolNames;
  static int[] defaultTypes;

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
  static ColoredText[] nodeStyles;
  private static final int ICON_NONE = 0;
  private static final int ICON_SMALL = 1;
  private static final int ICON_MEDIUM = 2;
  private static final int ICON_LARGE = 3;
  static EdgeKind[] edgeIcons;
  private static final int BUTTON_SIZE_A = 16;
  private static final int BUTTON_SIZE_B = 32;
  private static final int BUTTON_SIZE_C = 64;
  private static final int BUTTON_SIZE_D = 128;
  /**
   * This single shape object is shared by all instances, and any change to it is seen by every
   * window.
   */
  static Rectangle2D.Double selectionRectangle;
  static Line2D.Double guideLine;
  private static final int FLAG_HOVER = 1;
  private static final int FLAG_FOCUS = 2;
  private static final int FLAG_ACTIVE = 1;
  static Border etchedBorder;
  static ObjectPopupMenu contextMenu;
  private static final int FLAG_DIRTY = 1;
  static SharedPopupSupport instance;

  /**
   * The change kinds are distinct bits, so several can be reported at once; CHANGE_NODES |
   * CHANGE_EDGES is 3.
   */
  public static final int CHANGE_NODES = 1;
  public static final int CHANGE_EDGES = 2;
  public static final int CHANGE_LAYOUT = 4;
  public static final int CHANGE_VIEW = 8;
  public static final int CHANGE_LABELS = 16;
  public static final int CHANGE_STYLE = 32;
  public static final int CHANGE_SELECTION = 64;

  private static JPanel panel;
  private static JLabel nameValueLabel;
  private static JLabel infoValueLabel;
  static Comparator nameComparator;
  private static Comparator sizeComparator;
  private static Comparator nodeComparator;
  static ConfigEntry configEntry;
}
