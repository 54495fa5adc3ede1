package unnamed;

import flgl.gui_util.GBLPanel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import solsavo.tool.SolsaVoDialog;

/**
 * Editing panel that copies text out of its line array and pastes clipboard data into it. It also
 * keeps the 0x400 character marks on its lines.
 */
/**
 * Text editing panel holding the document as an array of line models.
 */
/**
 * Text panel whose content is the first lineCount entries of lines; each Row keeps text and attrs
 * side by side, so every edit must move both arrays together.
 */
/// The workhorse of an editor panel.
///
@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class ActionPanel2 extends JPanel implements TransferSource {

    // true when a thousand calls to System.nanoTime() take longer than 0.1 ms
    static boolean initialized;

    static {

        long nanos = System.nanoTime();
        long sink = 0L;

        for (int i = 0; i < 1000; i++) {
            sink += System.nanoTime();
        }

        initialized = System.nanoTime() - nanos > 100000L;
    }

    private static Object clipboardOwner;
    private static List cachedEntries;
    private static final int FLAG_INSERT = 2;
    private static final int MAX_TEXT_LENGTH = 200000;
    private static final int MAX_HISTORY = 150;
    private static final int CLIP_MARGIN = 3;
    private static final int MAX_HISTORY2 = 10;
    private static final int INDENT_STEP = 10;
    protected static final int BORDER_GAP = 2;
    private static final int DEFAULT_LINE_LIMIT = 100;

    private static boolean dragging;

    static char[] charBuffer;
    static Map keyBindings;

    public static final int MODE_PLAIN = 0;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;

    protected static int clipboardMode;

    protected static final String lineSeparator;

    public static final int FLAG_SELECTED3 = 1;
    public static final int FLAG_ACTIVE = 2;
    public static final int ACTION_NONE = 0;

    private static final int CLEAR_UNDERLINE = 0xfffe;

    static int[] columnWidths;
    static String[] shortNames;
    private static final double LOG10;

    private static String[] menuLabels;
    private static String[] longNames;

    public static final int ACTION_DELETE_LINE = 21;

    private static String[] STYLE_NAMES;
    private static final int EDGE_0 = 0;
    private static final int DIRTY_FLAGS = 7;
    private static final int LEVEL_COUNT = 4;
    private static final int DEFAULT_LINE_CAPACITY = 72;

    private static NumberFormat decimalFormat;
    private static NumberFormat decimalFormat2;

    private static char[] fillerChars;
    static boolean accessibleEnabled;
    private static Method accessibleGetter;
    private static Method accessibleSetter;
    private static Method accessibleRefresher;
    static boolean defaultEnabled;

    private static double fontScale;
    static AccessibleStateSet accessibleState;
    static AccessibleStateSet accessibleState2;
    static boolean accessibleDirty;
    private static FlavorAcceptor controllerFactory;
    private static String[] stringTable = new String[] { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")) };
    private static String[] eventNames = stringTable;

    static {
        clipboardOwner = new Object();
        cachedEntries = new ArrayList();
        charBuffer = new char[100];
        keyBindings = new HashMap();
        lineSeparator = System.getProperties().getProperty(unscramble(toScrambledChars("")), "");
        if (lineSeparator.equals(unscramble(toScrambledChars("")))) {
            clipboardMode = ACTION_ONE;
        }
        else if (lineSeparator.equals("\r")) {
            clipboardMode = ACTION_TWO;
        }
        else {
            clipboardMode = MODE_PLAIN;
        }
        columnWidths = new int[] { 2, 4 };
        shortNames = new String[] { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")), unscramble(toScrambledChars("")) };
        LOG10 = Math.log(10.0);
        menuLabels = new String[] { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                        unscramble(toScrambledChars("")) };
        longNames = new String[] { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")) };
        STYLE_NAMES = new String[] { "", unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")), stringTable[19],
                                         unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                                         unscramble(toScrambledChars("")), unscramble(toScrambledChars("")) };
        decimalFormat = NumberFormat.getInstance();
        decimalFormat2 = NumberFormat.getInstance();
        decimalFormat.setMinimumIntegerDigits(3);
        decimalFormat2.setMinimumIntegerDigits(2);
        fillerChars = new char[] { '\t' };
        accessibleEnabled = true;
        if (!initAccessibilityMethods()) {
            ActionPanel2.accessibleGetter = null;
            accessibleSetter = null;
            accessibleRefresher = null;
        }
        defaultEnabled = true;
        int resolution = AwtSwingUtils.getScreenResolution2();
        if (OsDetector.isMac() && resolution < 96 && !JavaVersion.getCurrent().isAtLeastJava7u40()) {
            resolution = 96;
        }
        fontScale = resolution / 72.0;
        accessibleState = new AccessibleStateSet();
        accessibleState2 = new AccessibleStateSet();
        accessibleState.add(AccessibleState.EDITABLE);
        accessibleState.add(AccessibleState.ENABLED);
        accessibleState.add(AccessibleState.FOCUSABLE);
        accessibleState.add(AccessibleState.MULTI_LINE);
        accessibleState.add(AccessibleState.OPAQUE);
        accessibleState.add(AccessibleState.RESIZABLE);
        accessibleState.add(AccessibleState.VISIBLE);
        accessibleState.add(AccessibleState.SHOWING);
        accessibleState.add(AccessibleState.TRUNCATED);
        accessibleState2.addAll(accessibleState.toArray());
        accessibleState2.add(AccessibleState.FOCUSED);
        controllerFactory = new DefaultFlavorAcceptor();
    }

    boolean modeFlagM;

    Preferences document;

    List changeListeners;
    private List dividerListeners;
    private List focusListeners;
    private List changeListeners2 = new ArrayList<>();

    private JSplitPane splitPane;

    private JComponent bottomComponent;

    /**
     * Views associated with this panel
     */
    protected CodeView[] lineViews;
    /**
     * Number of valid view entries in `lineViews[]`
     */
    protected int lineViewCount;
    int lineNumber = 1;
    /**
     * Current caret row (line index)
     */
    protected int caretRow;
    boolean selecting;
    int lineCount;
    protected TokenState[] lines;
    int activeCount;
    int[] cellOffsets;
	//Selection
    protected int selStartLine;
    protected boolean locked;
    int searchFromRow;
    int anchorPending;
    private int lastIndex;

    // Per-column counts of flagged lines, rebuilt by flagsChanged; boundsBuffer keeps the previous
    // counts.
    private int[] columnSpans = new int[2];
    int anchorLine = -1;
    int anchorColumn3 = -1;
    Set bookmarkLines;

    ViewHost cellRenderer;
    boolean borderless;
    private boolean boundsPending = true;
    Target dockSide = Target.NONE;
    CodeView activeColumn;
    JPopupMenu contextMenu;
    private DropTargetListener dropListener = new DragDropHandler2(this);
    GraphicsConfiguration graphicsConfig;
    private static final int MODE_NONE = 0;
    private static final int FLAG_REPLACE = 1;
    private static final int STATE_ACTIVE = 2;
    public static final int ACTION_LEFT = 1;
    public static final int ACTION_RIGHT = 2;
    public static final int ACTION_UP = 3;
    public static final int ACTION_DOWN = 4;
    private static final int ATTR_UNDERLINE = 1;
    public static final int ATTR_ITALIC = 2;
    private static final int CLEAR_ITALIC = 65533;
    private static final int ATTR_NONE = 0;
    public static final int ATTR_BOLD = 4;
    private static final int CLEAR_BOLD = 65531;
    private static final int ATTR_FLAG_ONE = 1;
    private static final int ATTR_MASK_SIX = 6;
    private static final int ATTR_TAB = 8;
    /**
     * 65511 is 0xFFE7: the low 16 bits except FLAG_STYLE_MASK.
     */
    private static final int FLAG_MASK = 65511;
    public static final int ACTION_OUTDENT = 12;
    public static final int EVENT_REFRESH_CARET = 13;
    public static final int ACTION_CUT = 22;
    private static final int DIRECTION_FORWARD = 1;
    private static final int CARET_BLINK_CYCLE = 2;
    int caretWidth = 5;
    /**
     * Multiplied by row counts in moveLines to get pixel offsets.
     */
    int caretWidth2 = 1;
    int baselineOffset;
    ThemeSource glyphRenderer;
    /**
     * Current caret column (in characters)
     */
    protected int caretColumn;
    protected int anchorColumn;
    boolean editable;
    private int anchorIndex;
    private int dividerSize;
    private int shownLineCount;
    private int[][] cellGrid;
    private int[] cellBaselines;
    /**
     * Compared with line widths. A removed or shortened line whose width equals it triggers
     * updateMaxWidth.
     */
    int hoverIndex;
    boolean cursorVisible = true;
    private int cellWidth = 3;
    private int cellHeight = 3;
    char[] padChars = {' ', ' ', ' '};
    private boolean fixedWidth;
    boolean compact;
    private int cachedDigitCount = -1;
    boolean modified;
    boolean lineNumbersShown;
    boolean draggable;
    boolean resizable;
    int leftInset;
    int rightInset;
    protected boolean hasHiddenLines;
    boolean debugLayout = ActionPanel2.debugLayoutForced || Preferences.getUserPrefs().getBoolValue(10);
    private ToggleListener dropHandler = new SettingsListener(this);
  private static final int SCROLL_STEP=16;
  static String[] searchLabels;
  private static final int FLAG_HORIZONTAL=0x00000001;
  private static final int FLAG_VERTICAL=0x00000002;
  private static final int MAX_UNDO=200;
  int anchorX;
  int anchorY;
    /**
     * Last selected line index
     */
  protected int selEndLine;
    /**
     * First selected column
     */
  protected int selStartCol;
    /**
     * Last selected column
     */
  protected int selEndCol;
  int anchorOffset;
    /**
     * Column (block) selection mode active
     */
  boolean columnMode;
  protected EnumSet copyOptions=EnumSet.noneOf(TextFlag.class);
  protected ErrorListener history=new ErrorListener();
	
	static long clipboardStamp;
	static boolean clipboardBusy;
	protected static final int FLAG_SELECTED=1;
	protected static final int FLAG_FOCUSED=2;
	private static long lastRepaintTime;
	protected int borderWidth;
	int editRow=-1;
	boolean caretReady;
	protected boolean hideHiddenText;
    private static boolean sharedFlag;
    protected static final int FLAG_EXPANDED = 4;
    private static final byte BOX_CHAR_CODE = 0;
    private static final byte BOX_CHAR_DRAW = 1;
    protected static final int CACHE_SIZE = 128;
    public static final int ACTION_INDENT = 11;
    public static final int OPTION_16 = 16;
    private int changeCount;
    private int editSerial;
    int altGraphics;
    private boolean historyDirty;
    int[] bottomBuffer = new int[2];
	private static final int ATTR_LINE_SEP = 2;
	private static final int MORPH_MASK = 6;
	private static final int ATTR_MASK_TAB = 8;
	protected static final int FLAG_REFLOW = 1;
	public static final int ACTION_INSERT_LINE = 20;
	private static final int FLAG_ALT = 1;
	private static final int FLAG_CTRL = 2;


    static boolean enabled;
    private static Object lock;
    protected static final int FLAG_BOLD = 1 << 1;
    protected static final int FLAG_ITALIC = 1 << 2;
    protected static final int FLAG_FOLDED = 1 << 3;
    protected static final int FLAG_SELECTED2 = 1 << 4;
    protected static final int FLAG_STYLE_MASK = FLAG_FOLDED | FLAG_SELECTED2;
    protected static final int FLAG_SUPERSCRIPT = 1 << 5;
    protected static final int FLAG_HIDDEN = 1 << 6;
    private int maximumWidth;
    private int baselineOffset2;
    private List undoStack = new ArrayList();

    private int gridX;
    private int gridY;
    private int gridSize;
    boolean compact2;
    private int clickCount;
    private boolean suppressEvents;
    private boolean hasPendingPaint;
    private boolean hovering;

    private static boolean globalFlag;
    private static final int SCROLL_MARGIN = 3;
    private static final int SCROLL_STEP_SHORT = 10;
    private static final int LINE_LIMIT = 100;

    static Map sharedMap;

    private static final int MAX_COLUMN = 65511;
    protected static final int STYLE_MARKED = 0x00000080;
    protected static final int STYLE_READONLY = 0x00000100;

    public static final int EDIT_INSERT = 0;
    public static final int EDIT_DELETE = 1;
    public static final int EDIT_OVERWRITE = 2;
    public static final int EDIT_PASTE = 3;
    public static final int EDIT_CUT = 4;
    public static final int EDIT_INDENT = 5;
    public static final int EDIT_OUTDENT = 6;
    public static final int EDIT_REPLACE = 7;
    public static final int EDIT_COMMENT = 8;
    public static final int EDIT_UNCOMMENT = 9;
    public static final int EDIT_CASE = 11;
    public static final int EDIT_DRAG = 20;
    public static final int EDIT_DROP = 21;

    private static String[] nameTable;
	private static boolean classFlag;
	private static Object sharedObject;
	private static List sharedList;
	private static final int LINE_SPACING = 2;
	private static final int REPEAT_DELAY = 150;
	private static final int MIN_WORD_LENGTH = 3;
	private static final int HISTORY_LIMIT = 10;
	protected static final int GUTTER_PADDING = 2;
	static char[] charTable;
	private static final int PLACEHOLDER_CHAR = 65511;
	private static final byte VERSION_BYTE = 1;
	public static final int ACTION_CODE_10 = 10;
	public static final int ACTION_CODE_11 = 11;
	public static final int ACTION_CODE_12 = 12;
	public static final int ACTION_CODE_13 = 13;
	public static final int ACTION_CODE_14 = 14;
	public static final int ACTION_CODE_15 = 15;
	public static final int ACTION_CODE_19 = 19;
	public static final int ACTION_CODE_21 = 21;
	private static final int TYPE_MASK = 7;
	private static final int STATE_NORMAL = 1;
	private static final int STATE_PENDING = 2;
	protected boolean paintGrid = true;
	int depth;
	public static final int OPTION_17 = 0x0011;
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 0;
    // 65531 is 0xFFFB, which clears bit 2 of a 16-bit value.
    private static final int MASK_WITHOUT_BIT_2 = 65531;
    private static final int STEP_ONE = 1;
    // 65511 is 0xFFE7, which clears bits 3 and 4.
    private static final int MASK_WITHOUT_BITS_3_4 = 65511;

    public static final int OPTION_0 = 0;

    public static final int KEY_ARROW_UP = 18;
    public static final int OPTION_19 = 19;

    private static String[] labelTable;
    private static final int SLOT_0 = 0;
    private static final int SLOT_1 = 1;
    private static final int SLOT_2 = 2;
    private static final int SLOT_3 = 3;
    private static final int SLOT_4 = 4;
    private static final int SLOT_5 = 5;
    private static final int SLOT_6 = 6;
    private static final int SLOT_7 = 7;
    private static final int SLOT_8 = 8;
    private static final int MIN_LEVEL = 1;
    private static final int MAX_LEVEL = 4;
    public static final int PANE_FIRST = 1;
    public static final int PANE_SECOND = 2;
    private static long lastStamp;

    /**
     * Line ending style detected on load (0 LF, 1 CRLF, 2 CR)
     */
    // Copied from the static clipboardMode when the panel is created, and copied again in
    // resetAll.
    private int initialSplit = ActionPanel2.clipboardMode;

    char[] spaceChars = {' ', ' ', ' '};

    private int selectionMode;
    private int[] boundsBuffer = new int[2];
    private int anchorRow = -1;
    private int anchorColumn2 = -1;

    private boolean painting;

    JInternalFrame frame;
    private static final int PANE_COUNT = 2;
    private static final int DEFAULT_DELAY = 150;
    private static final int DEFAULT_TAB_STOP = 3;
    private static final int SCROLL_MARGIN_WIDE = 10;
    private static final int BUFFER_SIZE = 100;
    protected static int instanceCount;
    protected static String PROPERTY_PREFIX;
    private static final int GUTTER_MARGIN = 6;
    private static final int CLEAR_MARK_MASK = 65511;
    protected static final int LINE_HEIGHT = 24;
    public static final int EDIT_UNINDENT = 11;
    public static final int EDIT_LOWER_CASE = 21;
    public static final int ACTION_REPLACE = 22;
    private static final int STYLE_COMMENT = 3;
    private static final int STYLE_DOC_COMMENT = 7;
    private static final int STYLE_STRING = 8;
    private static final int STATE_OVERWRITE = 2;
    private static final int STATE_READ_ONLY = 4;
    private static final int STATE_FOCUSED = 8;
    private static final int SIDE_LEFT = 1;
    private static final int SIDE_RIGHT = 2;
    public static final int SHOW_LINE_NUMBERS = 1;
    public static final int SHOW_BOOKMARKS = 2;
    public static final int SHOW_FOLDING = 4;
    public static final int SHOW_WHITESPACE = 8;
    public static final int SHOW_RULER = 32;
    private static final int DEFAULT_WRAP_COLUMN = 72;
    private static NumberFormat integerFormat;
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_RIGHT = 1;
    private static Method lookupMethod;
    private static Method invokeMethod;
    static boolean globalEnabled;
    private static double scaleFactor;
    static AccessibleStateSet accessibleStates;
    private int displayedLineNumber;
    DelayedAction2 dataSource;
    int[] leftWidths = new int[2];
    int[] leftBuffer = new int[2];
    int[] rightBuffer = new int[2];
    boolean closed;
    private DelayedAction2 blinkTimer;
	static boolean debugEnabled = false;
    private static final int SIZE_LIMIT = 200;
    ConfigEntry colorScheme;
    int hoverLine = -1;
    int hitCount;
    boolean blinking;
    boolean readOnly;
    // when set, every panel lays out its text as in the debugging mode of setting 10
    static boolean debugLayoutForced;
    // the bracket that matches the one at the caret, found and painted by the views
    int bracketLine = -1;
    int bracketCol = -1;
    DelayedAction2 bracketTimer;
    // rows a page or wheel step moves; the views set it to the rows they show
    int pageRows = 3;
    boolean selectionScrollPending;
    int minScrollX;
    // column of the pending anchor whose row is anchorPending
    int pendingAnchorCol;
    boolean focusOnClick;
    boolean escapeClosable;
    // another panel that zooms with this one, or null
    ActionPanel2 linkedView;
    boolean unbuffered;
    // the box a debugger draws around its current frame line
    int frameLine = -1;
    int frameCol;
    boolean frameHidden;
    boolean resizing;
    // modifier keys held down, as the views last reported them
    boolean shiftDown;
    boolean ctrlDown;

    public ActionPanel2(final Preferences document, final ViewHost cellRenderer, final boolean modeFlag, final boolean borderless) {
        super(false);
        this.initDefaults();
        this.modeFlagM = modeFlag;
        this.document = document;
        this.cellRenderer = cellRenderer;
        this.borderless = borderless;
        if (this.document != null) {
            this.attachDocument();
        }
        this.setLayout(new BorderLayout());
        this.lineViews = new CodeView[2];
        this.lineViews[0] = this.createSegment();
        this.lineViewCount = 1;
        this.bottomComponent = new JPanel(false);
        if (!this.borderless) {
            this.bottomComponent.setBorder(BorderFactory.createLoweredBevelBorder());
        }
        else {
            this.bottomComponent.setBorder(null);
        }
        this.bottomComponent.setDoubleBuffered(false);
        this.bottomComponent.setLayout(new BorderLayout());
        this.bottomComponent.add(this.lineViews[0]);
        this.add(this.bottomComponent, ActionPanel2.stringTable[25].length() == 0 ? null : ActionPanel2.stringTable[25]);
        this.selecting = true;
        this.lines = new TokenState[10];
        this.cellOffsets = new int[10];
        this.lineCount = 1;
        this.lines[0] = this.createLine();
        this.activeCount = 1;
        this.ensureLineCapacity(1);
        this.cellOffsets[0] = 0;
        this.selStartLine = -1;
        this.locked = false;
        this.searchFromRow = -1;
        this.anchorPending = -1;
        this.activeColumn = this.lineViews[0];
        new FilteringDropTarget(this.lineViews[0], this.dropListener, ActionPanel2.controllerFactory);
        ActionPanel2.cachedEntries.add(this);
        this.updateTooltips();
    }

    private static boolean initAccessibilityMethods() {
        ActionPanel2.accessibleGetter = ClassLoaderUtil.findMethod(Component.class, ActionPanel2.stringTable[31], null, new Class[0]);
        if (ActionPanel2.accessibleGetter == null) {
            return false;
        }
        final Class stateClass = ClassLoaderUtil.findClass(ActionPanel2.stringTable[32], null);
        if (stateClass == null) {
            return false;
        }
        ActionPanel2.accessibleSetter = ClassLoaderUtil.findMethod(stateClass, ActionPanel2.stringTable[33], null, new Class[0]);
        if (ActionPanel2.accessibleSetter == null) {
            return false;
        }
        ActionPanel2.accessibleRefresher = ClassLoaderUtil.findMethod(stateClass, ActionPanel2.stringTable[30], null, new Class[0]);
        return ActionPanel2.accessibleRefresher != null;
    }

    private static String styleLabel(final int index, final int flags) {
        String styleLabel = ActionPanel2.STYLE_NAMES[index];
        if ((index == 12 || index == 13) && (flags & 0x2) != 0x0) {
            styleLabel = ActionPanel2.stringTable[15] + styleLabel;
        }
        return styleLabel;
    }

    private static boolean isWordChar(final char c) {
        return (c & 0x200) != 0x0 && (c & 0xC) != 0xC && (c & 0x3C) != 0x0;
    }

    private static boolean isWordCharAt(final int position, final char c) {
        return (c & 0x200) != 0x0 && ((c & 0xC) != 0xC && ((c & 0x14) != 0x0 || (position == 0 && (c & 0x20) != 0x0)));
    }

    private static boolean isBlank(final char c) {
        return c == ' ' || c == '\t';
    }

    private static int maxVisibleCount() {
        int max = 0;
        for (int i = 0; i < ActionPanel2.cachedEntries.size(); ++i) {
            final ActionPanel2 actionPanel2 = (ActionPanel2) ActionPanel2.cachedEntries.get(i);
            if (actionPanel2.graphicsConfig != null) {
                final int contentWidth = actionPanel2.getContentWidth();
                if (contentWidth > max) {
                    max = contentWidth;
                }
            }
        }
        return max;
    }

    private static int maxLineNumber() {
        int max = 0;
        for (int i = 0; i < ActionPanel2.cachedEntries.size(); ++i) {
            final ActionPanel2 actionPanel2 = (ActionPanel2) ActionPanel2.cachedEntries.get(i);
            if (actionPanel2.graphicsConfig != null) {
                final int number = actionPanel2.lineNumber;
                if (number > max) {
                    max = number;
                }
            }
        }
        return max;
    }

    public static int getLineSeparatorKind() {
        return ActionPanel2.clipboardMode;
    }

    public static boolean isComponentActive(final Component component) {
        if (ActionPanel2.accessibleGetter == null) {
            return true;
        }
        final Object context = ClassLoaderUtil.invoke(ActionPanel2.accessibleGetter, component, null, new Object[0]);
        if (context == null) {
            return true;
        }
        final Object enabled = ClassLoaderUtil.invoke(ActionPanel2.accessibleSetter, context, null, new Object[0]);
        if (enabled instanceof Boolean && (Boolean) enabled) {
            final Object state = ClassLoaderUtil.invoke(ActionPanel2.accessibleRefresher, context, null, new Object[0]);
            if (!(state instanceof Boolean)) {
                return true;
            }
            return (Boolean) state;
        }
        return true;
    }

    public static boolean isDefaultEnabled() {
        return ActionPanel2.defaultEnabled;
    }

    public static void setDefaultEnabled(final boolean defaultEnabled) {
        ActionPanel2.defaultEnabled = defaultEnabled;
    }

    public static void setWrapEnabled(final boolean accessibleEnabled) {
        ActionPanel2.accessibleEnabled = accessibleEnabled;
    }

    public static boolean isWrapEnabled() {
        return ActionPanel2.accessibleEnabled;
    }

    public static void markFinished() {
        ActionPanel2.accessibleDirty = true;
    }

    static int writeShort(final byte[] array, final int offset, final int value) {
        array[offset] = (byte)(value >> 8);
        array[offset + 1] = (byte)value;
        return offset + 2;
    }

    static int writeInt(final byte[] array, final int offset, final int value) {
        array[offset] = (byte)(value >> 24);
        array[offset + 1] = (byte)(value >> 16);
        array[offset + 2] = (byte)(value >> 8);
        array[offset + 3] = (byte)value;
        return offset + 4;
    }

    // reads the two bytes that end at the given offset
    private static int readShort(final byte[] array, final int end) {
        return (array[end - 1] & 0xFF) + ((array[end - 2] & 0xFF) << 8);
    }

    // reads the four bytes that end at the given offset
    private static int readInt(final byte[] array, final int end) {
        return (array[end - 1] & 0xFF) + ((array[end - 2] & 0xFF) << 8) + ((array[end - 3] & 0xFF) << 16) + ((array[end - 4] & 0xFF) << 24);
    }

    private static TextChunk stripComments(final char[] chars, final char[] flags, final int start, final int count) {
        final char[] outChars = new char[count];
        final char[] outFlags = new char[count];
        int outLength = 0;
        for (int pos = start; pos < start + count; pos++) {
            final int lineStart = outLength;
            // 1: only hidden characters so far, 0: line has visible text, 2: line is dropped
            int state = 1;
            for (; pos < start + count && chars[pos] != '\n'; pos++) {
                if ((flags[pos] & 0x200) == 0x0) {
                    state = 0;
                    outChars[outLength] = chars[pos];
                    outFlags[outLength] = flags[pos];
                }
                else {
                    outChars[outLength] = ' ';
                    outFlags[outLength] = '\0';
                }
                ++outLength;
                if (state == 1 && (flags[pos] & 0x3) != 0x0) {
                    state = 2;
                }
            }
            if (state == 2) {
                outLength = lineStart;
            }
            else if (pos < start + count) {
                outChars[outLength] = '\n';
                outFlags[outLength] = '\0';
                ++outLength;
            }
        }
        final TextChunk textChunk = new TextChunk();
        textChunk.chars = outChars;
        textChunk.flags = outFlags;
        textChunk.length = outLength;
        return textChunk;
    }

    static TextBuffer readPlainText(final Transferable transferable) {
        final Reader transferReader = findTextReader(transferable);
        if (transferReader == null) {
            return null;
        }
        final int[] array = new int[1];
        final char[] chars = FileUtil.readChars(transferReader, array);
        FileUtil.closeQuietly(transferReader);
        if (array[0] == 0) {
            return null;
        }
        return TextBufferParser.getInstance().parse(chars, array[0]);
    }

    static TextBuffer readTextFlavor(final Transferable transferable) {
        final Reader transferReader = findTextReader(transferable);
        if (transferReader == null) {
            return null;
        }
        final int[] array = new int[1];
        final char[] chars = FileUtil.readChars(transferReader, array);
        FileUtil.closeQuietly(transferReader);
        if (array[0] == 0) {
            return null;
        }
        final TextBuffer textBuffer = new TextBuffer();
        textBuffer.chars = chars;
        textBuffer.length = array[0];
        return textBuffer;
    }

    private static Reader findTextReader(final Transferable transferable) {
        final DataFlavor[] transferDataFlavors = transferable.getTransferDataFlavors();
        for (int length = ActionPanel2.menuLabels.length, i = 0; i < length; ++i) {
            final String s = ActionPanel2.menuLabels[i];
            DataFlavor dataFlavor = null;
            for (int length2 = transferDataFlavors.length, j = 0; j < length2; ++j) {
                final DataFlavor dataFlavor2 = transferDataFlavors[j];
                if (dataFlavor2.getMimeType().startsWith(s)) {
                    dataFlavor = dataFlavor2;
                    break;
                }
            }
            if (dataFlavor != null) {
                try {
                    return dataFlavor.getReaderForText(transferable);
                }
                catch (UnsupportedFlavorException unsupportedFlavorException) {}
                catch (IOException ex) {}
            }
        }
        return null;
    }

    static TextBuffer readTextData(final Transferable transferable) {
        final Reader readerForFlavor = findTextFlavorReader(transferable);
        if (readerForFlavor == null) {
            return null;
        }
        final int[] array = new int[1];
        final char[] chars = FileUtil.readChars(readerForFlavor, array);
        FileUtil.closeQuietly(readerForFlavor);
        if (array[0] == 0) {
            return null;
        }
        final TextBuffer textBuffer = new TextBuffer();
        textBuffer.chars = chars;
        textBuffer.length = array[0];
        return textBuffer;
    }

    private static Reader findTextFlavorReader(final Transferable transferable) {
        final DataFlavor[] transferDataFlavors = transferable.getTransferDataFlavors();
        for (final String s : ActionPanel2.longNames) {
            final List list = new ArrayList<DataFlavor>();
            for (final DataFlavor dataFlavor : transferDataFlavors) {
                if (dataFlavor.isFlavorTextType() && dataFlavor.getMimeType().startsWith(s)) {
                    list.add(dataFlavor);
                }
            }
            if (list.size() != 0) {
                final Reader transferReader = TransferUtil.getReader(DataFlavor.selectBestTextFlavor((DataFlavor[]) list.toArray(new DataFlavor[0])), transferable);
                if (transferReader != null) {
                    return transferReader;
                }
            }
        }
        return null;
    }

    private TextBuffer readClipboardText() {
        final Transferable systemContents = ClipboardSupport.getSystemContents(this.getToolkit());
        if (systemContents == null) {
            return null;
        }
        final Object data = TransferUtil.getData(systemContents, EncryptedClipboardSelection.getFlavor());
        if (data instanceof TextBuffer) {
            return (TextBuffer)data;
        }
        return null;
    }

    public Component getFocusedComponent() {
        if (this.activeColumn != null) {
            return this.activeColumn.editor;
        }
        if (this.lineViews[0] != null) {
            return this.lineViews[0].editor;
        }
        return null;
    }

    @Override
    public void setBounds(final int x, final int y, final int width, final int height) {
        super.setBounds(x, y, width, height);
        if (!this.boundsPending) {
            return;
        }
        this.boundsPending = false;
        if (this.dockSide == Target.HORZ && this.splitPane != null) {
            this.splitPane.setDividerLocation((width - this.splitPane.getDividerSize()) / 2);
        }
        else if (this.dockSide == Target.VERT && this.splitPane != null) {
            this.splitPane.setDividerLocation((height - this.splitPane.getDividerSize()) / 2);
        }
    }

    public void setOrientation(final Target dockSide) {
        if (dockSide == this.dockSide) {
            return;
        }
        final Target dockSide2 = this.dockSide;
        this.dockSide = dockSide;
        if (dockSide == Target.VERT || dockSide == Target.HORZ) {
            if (this.lineViews[1] == null) {
                this.lineViews[1] = this.createSegment();
                this.lineViews[1].initialize();
                new FilteringDropTarget(this.lineViews[1], this.dropListener, ActionPanel2.controllerFactory);
            }
            this.lineViewCount = 2;
            this.bottomComponent.remove(this.lineViews[0]);
            this.remove(this.bottomComponent);
            if (this.splitPane == null) {
                (this.splitPane = new HalfSplitPane(null)).setDoubleBuffered(false);
                this.splitPane.setContinuousLayout(false);
            }
            this.add(this.splitPane, ActionPanel2.stringTable[25].length() == 0 ? null : ActionPanel2.stringTable[25]);
            this.splitPane.setLeftComponent(this.lineViews[0]);
            this.splitPane.setRightComponent(this.lineViews[1]);
            this.splitPane.setOrientation((dockSide == Target.VERT) ? 0 : 1);
            if (dockSide2 == Target.NONE) {
                this.lineViews[1].topRow = this.lineViews[0].topRow;
            }
        }
        else {
            if (this.activeColumn == this.lineViews[1]) {
                this.lineViews[0].topRow = this.lineViews[1].topRow;
            }
            this.lineViewCount = 1;
            this.splitPane.setLeftComponent(null);
            this.remove(this.splitPane);
            this.bottomComponent.add(this.lineViews[0]);
            this.add(this.bottomComponent, ActionPanel2.stringTable[25].length() == 0 ? null : ActionPanel2.stringTable[25]);
            this.activeColumn = this.lineViews[0];
        }
        this.validate();
        if (dockSide != Target.NONE) {
            this.splitPane.setDividerLocation(0.5);
        }
        this.clearDirtyFlags();
        this.deleteLine();
        this.lineViews[0].editor.requestFocusInWindow();
        this.updateTooltips();
        if (this.changeListeners == null) {
            return;
        }
        for (int i = 0; i < this.changeListeners.size(); ++i) {
            ((Handler) this.changeListeners.get(i)).setTarget(this.dockSide);
        }
    }

    private VolatileImageHolder getPanelState() {
        final VolatileImageHolder volatileImageHolder = (VolatileImageHolder) ActionPanel2.keyBindings.get(this.graphicsConfig);
        if (volatileImageHolder != null) {
            return volatileImageHolder;
        }
        final VolatileImageHolder value = new VolatileImageHolder(null);
        ActionPanel2.keyBindings.put(this.graphicsConfig, value);
        return value;
    }

    private void updateTooltips() {
        String s;
        String s2;
        if (this.dockSide == Target.NONE) {
            s = ActionPanel2.stringTable[24];
            s2 = ActionPanel2.stringTable[22];
        }
        else {
            s = ActionPanel2.stringTable[23];
            s2 = ActionPanel2.stringTable[23];
        }
        this.lineViews[0].actionButton.setToolTipText(s);
        this.lineViews[0].actionButton.getAccessibleContext().setAccessibleName(s2);
        if (this.lineViews[1] != null) {
            this.lineViews[1].actionButton.setToolTipText(s);
            this.lineViews[1].actionButton.getAccessibleContext().setAccessibleName(s2);
        }
    }

    public Target getOrientation() {
        return this.dockSide;
    }

    public void focusCurrent() {
        final Component focusedComponent = this.getFocusedComponent();
        if (focusedComponent != null) {
            focusedComponent.requestFocusInWindow();
        }
    }

    public void focusPane(final boolean first) {
        if (first) {
            this.lineViews[0].editor.requestFocusInWindow();
        }
        else {
            this.lineViews[this.lineViewCount - 1].editor.requestFocusInWindow();
        }
    }

    public void addChangeListener(final Handler handler) {
        if (this.changeListeners == null) {
            this.changeListeners = new ArrayList();
        }
        this.changeListeners.add(handler);
    }

    public void removeChangeListener(final Handler handler) {
        if (this.changeListeners == null) {
            return;
        }
        this.changeListeners.remove(handler);
    }

    public void addDividerListener(final LayoutListener layoutListener) {
        if (this.dividerListeners == null) {
            this.dividerListeners = new ArrayList();
        }
        this.dividerListeners.add(layoutListener);
    }

    public void removeDividerListener(final LayoutListener layoutListener) {
        if (this.dividerListeners == null) {
            return;
        }
        this.dividerListeners.remove(layoutListener);
    }

    public void addFocusListener(final ChangeCallback changeCallback) {
        if (this.focusListeners == null) {
            this.focusListeners = new ArrayList();
        }
        this.focusListeners.add(changeCallback);
    }

    public void removeFocusListener(final ChangeCallback changeCallback) {
        if (this.focusListeners == null) {
            return;
        }
        this.focusListeners.remove(changeCallback);
    }

    public void addComponentListener(final ViewListener viewListener) {
        this.changeListeners2.add(viewListener);
    }

    public void removeComponentListener(final ViewListener viewListener) {
        this.changeListeners2.remove(viewListener);
    }

    public void setDataModel(final Preferences document) {
        this.document = document;
    }

    public void setSelecting(final boolean selecting) {
        this.selecting = selecting;
    }

    public boolean isSelecting() {
        return this.selecting;
    }

    public JPopupMenu setPopupMenu(final JPopupMenu contextMenu) {
        final JPopupMenu contextMenu2 = this.contextMenu;
        this.contextMenu = contextMenu;
        return contextMenu2;
    }

    public void selectCurrent() {
        this.selectItem(this.caretRow);
    }

    public void selectItem(final int row) {
        if ((this.lines[row].flags & 0x1) != 0x0) {
            return;
        }
        this.toggleFlag(row, 2, 65533, 0);
    }

    public void deselectCurrent() {
        this.deselectItem(this.caretRow);
    }

    public void deselectItem(final int row) {
        int index = row;
        if ((this.lines[index].flags & 0x1) != 0x0) {
            return;
        }
        this.toggleFlag(index, 4, 65531, 1);
        boolean marked = (this.lines[index].flags & 0x4) != 0x0;
        if (!marked) {
            for (int i = index - 1; i >= 0 && (this.lines[i].flags & 0x8) != 0x0; --i) {
                if ((this.lines[i].flags & 0x4) != 0x0) {
                    marked = true;
                    break;
                }
            }
        }
        do {
            if (!marked && (this.lines[index].flags & 0x4) != 0x0) {
                marked = true;
            }
        } while (++index < this.lineCount && (this.lines[index - 1].flags & 0x8) != 0x0);
        if (index >= this.lineCount) {
            return;
        }
        this.setRowFlagAt(index, marked);
    }

    public void clearSelection3() {
        this.clearLineFlag(65531, 1);
        this.resetEdges();
    }

    public List getSelectedValues() {
        final ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < this.lineCount; ++i) {
            if ((this.lines[i].flags & 0x4) != 0x0) {
                list.add(this.lines[i].startOffset);
            }
        }
        return list;
    }

    public List getSelectedRuns() {
        final ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < this.lineCount; ++i) {
            if ((this.lines[i].flags & 0x4) != 0x0) {
                while (i < this.lineCount && (this.lines[i].flags & 0x8) != 0x0) {
                    ++i;
                }
                if (i < this.lineCount) {
                    list.add(this.lines[i].startOffset);
                }
            }
        }
        return list;
    }

    public boolean isFlagSet(final int row, final int flag) {
        return (this.lines[row].flags & flag) != 0x0;
    }

    public void setFlag(final int row, final int flag, final boolean value) {
        if (value == this.isFlagSet(row, flag)) {
            return;
        }
        if ((this.lines[this.caretRow].flags & 0x1) != 0x0) {
            return;
        }
        if (flag == 2) {
            this.toggleFlag(row, 2, 65533, 0);
        }
        else if (flag == 4) {
            this.toggleFlag(row, 4, 65531, 1);
        }
    }

    private void toggleFlag(final int row, final int flag, final int clearMask, final int kind) {
        final int previousCount = this.columnSpans[kind];
        if ((this.lines[row].flags & flag) != 0x0) {
            this.lines[row].flags &= clearMask;
            final int[] columnSpans2 = this.columnSpans;
            final int index = kind;
            --columnSpans2[index];
            final ActionPanel2 actionPanel2 = this;
            --actionPanel2.lastIndex;
        }
        else {
            this.lines[row].flags |= flag;
            final int[] columnSpans3 = this.columnSpans;
            final int index = kind;
            ++columnSpans3[index];
            final ActionPanel2 actionPanel3 = this;
            ++actionPanel3.lastIndex;
        }
        if ((kind == 1 && (this.anchorLine >= 0 || this.anchorColumn3 >= 0 || (this.bookmarkLines != null && this.bookmarkLines.size() != 0))) || (previousCount != 0 && this.columnSpans[kind] != 0)) {
            this.repaintLine(row);
            return;
        }
        this.layoutColumns();
        this.clearDirtyFlags();
    }

    public void clearFocusFlag() {
        this.clearLineFlag(65533, 0);
    }

    public void clearMarks(int keepMask, int slot) {
        if (columnSpans[slot] == 0) {
            return;
        }
        for (int row = 0; row < lineCount; row++) {
            TokenState.andLineFlags(lines[row], keepMask);
        }
        columnSpans[slot] = 0;
        layoutColumns();
        markDirty();
    }

    public void jumpToMarkedLine(boolean backward) {
        jumpToLineWithFlag(0, 2, backward);
    }

    public void jumpToFlaggedLine(boolean backward) {
        jumpToLineWithFlag(1, 4, backward);
    }

    private void jumpToLineWithFlag(int slot, int mask, boolean backward) {
        if (columnSpans[slot] == 0) {
            requestRepaint();
            return;
        }
        clearSelection();
        moveCaretToFlaggedLine(mask, backward);
        activeColumn.updateCaretPosition();
        syncViews();
    }

    // Walks the lines cyclically from the caret row and puts the caret on the first other line carrying the mask.
    private void moveCaretToFlaggedLine(int mask, boolean backward) {
        int row = caretRow;
        do {
            if ((TokenState.getLineFlags(lines[row]) & mask) != 0 && row != caretRow) {
                if (TokenState.getStartOffset(lines[row]) < 0 || TokenState.getOwner(lines[row]) != null) {
                    row = skipHiddenBackward(row);
                }
                updateCaret(false);
                caretRow = row;
                if (caretColumn > lines[row].length) {
                    caretColumn = lines[row].length;
                }
                updateCaret(true);
                return;
            }
            if (backward) {
                if (--row < 0) {
                    row = lineCount - 1;
                }
            } else {
                row++;
                if (row >= lineCount) {
                    row = 0;
                }
            }
        } while (row != caretRow);
    }

    private void showContextMenu(int x, int y) {
        if (contextMenu != null && !contextMenu.isVisible()) {
            contextMenu.show(this, x, y);
        }
    }

    final void releaseBuffer() {
        VolatileImageHolder holder = getPanelState();
        if (VolatileImageHolder.getImage(holder) == null) {
            return;
        }
        int visibleCount = maxVisibleCount();
        int maxLine = maxLineNumber();
        if (visibleCount >= VolatileImageHolder.getWidth(holder) || maxLine > VolatileImageHolder.getHeight(holder) || visibleCount * maxLine >= VolatileImageHolder.getWidth(holder) * VolatileImageHolder.getHeight(holder) / 2) {
            return;
        }
        VolatileImageHolder.setImage(holder, null);
    }

    public int getContentWidth() {
        int maxWidth = 0;
        for (int view = 0; view < lineViewCount; view++) {
            if (lineViews[view].viewWidth > maxWidth) {
                maxWidth = lineViews[view].viewWidth;
            }
        }
        return maxWidth * (debugLayout ? 1 : AwtSwingUtils.getScaleY(graphicsConfig));
    }

    public int getVisibleRows() {
        return caretWidth2;
    }

    final void refreshMetrics() {
        if (glyphRenderer == null) {
            rebuildRenderer();
        }
        recalcAllLineWidths();
        syncViews();
        revalidateLayout();
    }

    public void onFontScaleChanged() {
        if (glyphRenderer == null || glyphRenderer.getScreenIndex() == (int) (document.getIntValue(getCaretBlinkRate()) * document.getIntValue(83) / 10.0 * fontScale + 0.5)) {
            return;
        }
        if (rebuildRenderer()) {
            releaseBuffer();
            refreshSegments();
            resetSegments();
            repaint();
        }
    }

    protected void applyLayout() {
        if (!rebuildRenderer()) {
            return;
        }
        releaseBuffer();
        finishEdit();
    }

    final boolean rebuildRenderer() {
        int size = (int) (document.getIntValue(getCaretBlinkRate()) * document.getIntValue(83) / 10.0 * fontScale + 0.5);
        if (glyphRenderer != null) {
            glyphRenderer.removeListener(dropHandler);
            glyphRenderer.dispose();
        }
        glyphRenderer = new ThemeSource(size, getToolkit(), graphicsConfig, document);
        glyphRenderer.addListener(dropHandler);
        int oldLineHeight = caretWidth2;
        int oldMargin = caretWidth;
        caretWidth2 = glyphRenderer.getTileHeight();
        if (caretWidth2 < 1) {
            caretWidth2 = 1;
        }
        int scale = debugLayout ? 1 : AwtSwingUtils.getScaleY(graphicsConfig);
        lineNumber = caretWidth2 * scale;
        if (!compact) {
            caretWidth = (caretWidth2 + 1) / 3;
            if (caretWidth < 4) {
                caretWidth = 4;
            }
        } else {
            caretWidth = (caretWidth2 + 1) / 8;
            if (caretWidth < 2) {
                caretWidth = 2;
            }
        }
        baselineOffset = glyphRenderer.getTileWidth();
        updateRowNumberWidth();
        updateLineNumberWidth();
        layoutColumns();
        for (int row = 0; row < lineViewCount; row++) {
            CodeView view = lineViews[row];
            view.viewRect.width = lineViews[row].viewWidth - caretWidth - view.viewRect.x;
            view.viewRect.y = caretWidth;
            view.viewRect.height = view.viewHeight - caretWidth - caretWidth;
            view.viewRect.height = view.viewRect.height / caretWidth2 * caretWidth2;
        }
        updateCellMetrics();
        recalcAllLineWidths();
        if (compact && (oldLineHeight != caretWidth2 || oldMargin != caretWidth)) {
            revalidate();
        }
        return true;
    }

    private boolean setLineNumberCount(int count) {
        this.anchorIndex = count;
        if (!lineNumbersShown) {
            return false;
        }
        if (!resizable) {
            shownLineCount = count;
        }
        int digits = 1 + (int) (Math.log(shownLineCount) / LOG10);
        if (cachedDigitCount == digits) {
            return false;
        }
        cachedDigitCount = digits;
        updateLineNumberWidth();
        layoutColumns();
        return true;
    }

    private void updateLineNumberWidth() {
        if (glyphRenderer == null || !lineNumbersShown) {
            return;
        }
        int digits = 1 + (int) (Math.log(anchorIndex) / LOG10);
        FontMetrics fm = getFontMetrics(glyphRenderer.getFont(0));
        int textWidth;
        if (digits > 10) {
            char[] digitChars = new char[digits];
            Arrays.fill(digitChars, '0');
            textWidth = fm.charsWidth(digitChars, 0, digits);
        } else {
            String digitString = stringTable[21].substring(0, digits);
            textWidth = fm.stringWidth(digitString);
        }
        int gap = debugLayout ? 1 : AwtSwingUtils.getScaleY(graphicsConfig);
        leftInset = (textWidth + gap / 2) / gap + caretWidth;
    }

    private void updateRowNumberWidth() {
        if (glyphRenderer == null || !draggable) {
            return;
        }
        int digits = 1;
        if (dividerSize > 0) {
            digits += (int) (Math.log(dividerSize) / LOG10);
        }
        FontMetrics fontMetrics = getFontMetrics(glyphRenderer.getFont(0));
        int textWidth;
        if (digits > 10) {
            char[] digitChars = new char[digits];
            Arrays.fill(digitChars, '0');
            textWidth = fontMetrics.charsWidth(digitChars, 0, digits);
        } else {
            String text = stringTable[21].substring(0, digits);
            textWidth = fontMetrics.stringWidth(text);
        }
        int scale = debugLayout ? 1 : AwtSwingUtils.getScaleY(graphicsConfig);
        rightInset = (textWidth + scale / 2) / scale + caretWidth;
    }

    public void updateCellMetrics() {
        if (document != null) {
            loadCellSize();
            fixedWidth = document.getBoolValue(7);
        } else {
            cellHeight = getDefaultCellHeight();
            cellWidth = getCellWidth();
            fixedWidth = false;
        }
        padChars = new char[Math.max(cellHeight, cellWidth)];
        Arrays.fill(padChars, ' ');
        if (glyphRenderer == null) {
            return;
        }
        if (cellGrid == null) {
            cellGrid = new int[ThemeSource.getIconPadding()][2];
            cellBaselines = new int[ThemeSource.getIconPadding()];
        }
        for (int index = 0; index < ThemeSource.getIconPadding(); index++) {
            int metric = glyphRenderer.getCellWidth(116, index);
            cellGrid[index][0] = metric * cellWidth;
            cellGrid[index][1] = metric * cellHeight;
            cellBaselines[index] = metric - 1;
        }
    }

    protected boolean usesFixedWidth() {
        return document.getBoolValue(7);
    }

    private void loadCellSize() {
        cellHeight = document.getIntValue(39);
        if (cellHeight <= 1) {
            cellHeight = 2;
        } else if (cellHeight > 20) {
            cellHeight = 20;
        }
        cellWidth = getCellWidth();
    }

    protected int getDefaultCellHeight() { return 8; }
    protected int getCellWidth() { return cellHeight; }
    protected int getExtraGutter() { return 0; }

    private boolean relayoutLineAt(int index) {
        return relayoutLine(index, null);
    }

    protected boolean relayoutLine(int index, ErrorListener errorListener) {
        TokenState line = lines[index];
        int previousIndex = line.index;
        line.text[line.length] = '\u0000';
        line.styles[line.length] = '\u0000';
        int stateStart = 0;
        if (index > 0) {
            stateStart = lines[index - 1].index;
        }
        line.index = KeyCodes.matchAt(document, line.text, line.styles, 0, line.length, stateStart, lines[index].index, errorListener);
        return previousIndex != line.index;
    }

    protected void updateCaret(boolean visible) {
        setCaretState(visible, caretRow, caretColumn);
    }

    protected void setCaretState(boolean visible, int row, int column) {
        modified = !visible;
        for (int index = 0; index < lineViewCount; index++) {
            CodeView.setCaretPosition(lineViews[index], row, column);
        }
    }

    private void paintCaret(Graphics g, int x, int y, int width, int height) {
        if (!cursorVisible || modified) {
            return;
        }
        g.setColor(glyphRenderer.getUiColor(2));
        int thickness = height / 30 + 1;
        if (editable) {
            g.fillRect(x + thickness, y + thickness, thickness, height - thickness * 2);
            g.fillRect(x + width - thickness * 2, y + thickness, thickness, height - thickness * 2);
            g.fillRect(x + thickness, y + thickness, width - thickness * 2, thickness);
            g.fillRect(x + thickness, y + height - thickness * 2, width - thickness * 2, thickness);
        } else {
            g.fillRect(x + thickness, y, thickness, height - thickness);
            g.fillRect(x + thickness, y + height - thickness * 2, width - thickness, thickness);
        }
        if ((TokenState.getLineFlags(lines[caretRow]) & 1) != 0 || TokenState.getOwner(lines[caretRow]) != null) {
            g.fillRect(x, y + height / 2 - thickness * 2, width, thickness * 2);
        }
        g.setColor(glyphRenderer.getUiColor(3));
        if (editable) {
            g.fillRect(x, y, thickness, height);
            g.fillRect(x + width - thickness, y, thickness, height);
            g.fillRect(x, y, width, thickness);
            g.fillRect(x, y + height - thickness, width, thickness);
        } else {
            g.fillRect(x, y, thickness, height);
            g.fillRect(x, y + height - thickness, width, thickness);
        }
        if ((TokenState.getLineFlags(lines[caretRow]) & 1) != 0 || TokenState.getOwner(lines[caretRow]) != null) {
            g.fillRect(x + thickness * 2, y + height / 2, width - thickness * 2, thickness * 2);
        }
    }

    private int lineDelta(int fromRow, int toRow) {
        if (lines[toRow] == null) {
            throw new NullPointerException(stringTable[12] + caretRow + stringTable[11] + lineCount + stringTable[14] + lines.length + stringTable[10] + toRow);
        }
        if (lines[fromRow] == null) {
            throw new NullPointerException(stringTable[9] + caretRow + stringTable[11] + lineCount + stringTable[14] + lines.length + stringTable[13] + fromRow);
        }
        int i = TokenState.getStartOffset(lines[toRow]);
        int j = TokenState.getStartOffset(lines[fromRow]);
        return (i - j) * caretWidth2;
    }

    protected int distanceToLine(int row, int delta) {
        int target = TokenState.getStartOffset(lines[row]) + delta;
        if (target < 0) {
            target = 0;
        } else if (target >= activeCount) {
            target = activeCount - 1;
        }
        return cellOffsets[target] - row;
    }

    protected void resizeLine(TokenState line, int newLength) {
        if (newLength < 0) {
            throw new Error(stringTable[1] + newLength + ".");
        }
        if (newLength >= line.text.length || newLength * 4 < line.text.length) {
            int size;
            if (newLength * 2 >= 10) {
                size = newLength * 2 + 1;
            } else {
                size = 11;
            }
            if (size != line.text.length) {
                char[] newChars = new char[size];
                char[] newFlags = new char[size];
                int copy = size;
                if (line.text.length < size) {
                    copy = line.text.length;
                }
                System.arraycopy(line.text, 0, newChars, 0, copy);
                System.arraycopy(line.styles, 0, newFlags, 0, copy);
                line.text = newChars;
                line.styles = newFlags;
            }
        }
        line.length = newLength;
    }

    protected void deleteBefore(boolean byWord, boolean toLineStart) {
        if (TokenState.getOwner(lines[caretRow]) != null) {
            return;
        }
        if (deleteSelection(3)) {
            return;
        }
        int oldRow = caretRow;
        int oldColumn = caretColumn;
        if (!moveCaretLeft(byWord, toLineStart && byWord)) {
            return;
        }
        moveLines(caretRow, caretColumn, oldRow, oldColumn - 1, 1, 3);
        activeColumn.updateCaretPosition();
        syncViews();
    }

    protected boolean moveCaretLeft(boolean byWord, boolean toLineStart) {
        int k;
        if (toLineStart && caretColumn > 0) {
            caretColumn = 0;
            anchorColumn = caretColumn;
            return true;
        }
        TokenState line = lines[caretRow];
        if (!byWord && caretColumn > 0 && (line.styles[caretColumn] & 512) == 0 && (line.styles[caretColumn - 1] & 512) != 0) {
            for (k = caretColumn - 1; k >= 0 && (line.styles[k] & 512) != 0; --k) {
            }
            if (k == -1) {
                if (caretRow == 0) {
                    caretColumn--;
                    anchorColumn = caretColumn;
                    return true;
                }
                caretColumn = 0;
            }
        }
        if (caretColumn > 0) {
            caretColumn--;
            if (byWord) {
                caretColumn = findPrevWordStart(line, caretColumn);
            }
            anchorColumn = caretColumn;
            return true;
        }
        if (caretRow > 0) {
            caretColumn = Integer.MAX_VALUE;
            anchorColumn = caretColumn;
            moveCaretWordLeft(false, true);
            anchorColumn = caretColumn;
            return true;
        }
        return false;
    }

    protected boolean moveCaretRight(boolean byWord, boolean toLineEnd) {
        TokenState line = lines[caretRow];
        if (toLineEnd && caretColumn < line.length - 1) {
            caretColumn = line.length;
            anchorColumn = caretColumn;
            return true;
        }
        if (caretColumn < line.length && TokenState.getOwner(line) == null) {
            if (byWord) {
                caretColumn = findNextWordEnd(line, caretColumn);
            }
            caretColumn++;
            anchorColumn = caretColumn;
            return true;
        }
        if (caretRow < lineCount - 1) {
            caretColumn = 0;
            anchorColumn = caretColumn;
            moveCaretNext(false, false, true);
            anchorColumn = caretColumn;
            return true;
        }
        return false;
    }

    protected boolean isBlankLine(int row) {
        int column = lines[row].length;
        if (column == 0) {
            return true;
        }
        --column;
        while (column >= 0) {
            if ((lines[row].styles[column] & 512) == 0) {
                return false;
            }
            --column;
        }
        return true;
    }

    protected void moveCaretWordLeft(boolean wordStart, boolean extendSelection) {
        int row = caretRow;
        int column = caretColumn;
        int newRow = row;
        if (wordStart) {
            int tempRow = --column >= 0 ? row : (row > 0 ? row + this.distanceToLine(row, -1) : row);
            int prevRow = tempRow + this.distanceToLine(tempRow, -1);
            boolean isBlankCur = this.isBlankLine(tempRow);
            if (tempRow > 0) {
                boolean isBlankPrev = this.isBlankLine(prevRow);
                if (isBlankCur || !isBlankPrev) {
                    do {
                        isBlankCur = isBlankPrev;
                        tempRow = prevRow;
                        prevRow += this.distanceToLine(tempRow, -1);
                        if (tempRow <= 0) break;
                        isBlankPrev = this.isBlankLine(prevRow);
                    } while (isBlankCur || !isBlankPrev);
                }
            }
            newRow = tempRow;
            column = 0;
            this.anchorColumn = 0;
        } else if (row > 0) {
            newRow = row + this.distanceToLine(row, -1);
        }
        if (column > this.lines[newRow].length) {
            column = this.lines[newRow].length;
        }
        if (this.anchorColumn < this.lines[newRow].length) {
            column = this.anchorColumn;
        } else {
            column = this.lines[newRow].length;
        }
        TokenState line = this.lines[newRow];
        if (!wordStart && (line.styles[column] & 512) != 0) {
            int k = column - 1;
            while (k >= 0 && (line.styles[k] & 512) != 0) {
                --k;
            }
            if (k == -1) {
                while ((line.styles[column] & 512) != 0 && column < line.length) {
                    ++column;
                }
            }
        }
        this.setAnchor(newRow, column);
    }

    protected void moveCaretNext(boolean byWord, boolean forceNewLine, boolean autoIndent) {
        int row = caretRow;
        int column = caretColumn;
        int newRow = row + distanceToLine(row, 1);
        if (byWord) {
            if (newRow < lineCount) {
                int prevRow = row;
                row = newRow;
                boolean prevBlank = isBlankLine(prevRow);
                while (true) {
                    boolean blank = isBlankLine(row);
                    if (!blank && prevBlank) {
                        break;
                    }
                    int delta = distanceToLine(row, 1);
                    if (delta == 0) {
                        break;
                    }
                    prevBlank = blank;
                    row += delta;
                    this.anchorColumn = 0;
                }
            }
        } else if (newRow < lineCount) {
            if (column > lines[row = newRow].length) {
                column = lines[row].length;
            }
        } else if (lines[row].length > 0 && forceNewLine) {
            resizeLines(lineCount + 1);
            cellOffsets[activeCount] = lineCount;
            activeCount++;
            boolean result = setLineNumberCount(anchorIndex + 1);
            row = lineCount - 1;
            column = lines[row].length;
            recordEdit(row, column, row, column, 0, 2, false, null, null);
            column = 0;
            refreshSegments();
            if (result) {
                scheduleRedraw(true);
            }
        }
        TokenState line = lines[row];
        if (anchorColumn < line.length) {
            column = anchorColumn;
        } else {
            column = line.length;
        }
        if (byWord || (line.styles[column] & 512) == 0) {
            setAnchor(row, column);
            return;
        }
        int k = column - 1;
        while (k >= 0 && (line.styles[k] & 512) != 0) {
            --k;
        }
        if (k == -1) {
            while ((line.styles[column] & 512) != 0 && column < line.length) {
                ++column;
            }
        }
        setAnchor(row, column);
    }

    protected void deleteAfter(boolean byWord, boolean toLineEnd) {
        if (TokenState.getOwner(lines[caretRow]) != null) {
            return;
        }
        if (deleteSelection(4)) {
            return;
        }
        if (caretColumn == lines[caretRow].length && caretRow + 1 < lineCount && TokenState.getOwner(lines[caretRow + 1]) != null) {
            return;
        }
        int oldRow = caretRow;
        int oldColumn = caretColumn;
        if (!moveCaretRight(byWord, toLineEnd && byWord)) {
            return;
        }
        int newRow = caretRow;
        int newColumn = caretColumn;
        caretRow = oldRow;
        caretColumn = oldColumn;
        anchorColumn = caretColumn;
        moveLines(caretRow, caretColumn, newRow, newColumn - 1, 1, 4);
        activeColumn.updateCaretPosition();
        syncViews();
    }

    public int getCurrentLineIndex() {
        return TokenState.getLineIndex(lines[caretRow]);
    }

    private int countFlaggedLinesAbove() {
        int row;
        for (row = caretRow; row >= 0 && (TokenState.getLineFlags(lines[row]) & 1) != 0; --row) {
        }
        return caretRow - row;
    }

    private int countLeadingSpaces() {
        TokenState line = lines[caretRow];
        int index = 0;
        while (index < caretColumn && ((line.styles[index] & 512) != 0 || line.text[index] == ' ' || line.text[index] == '\t')) {
            ++index;
        }
        return caretColumn - index;
    }

    private void recalcAllLineWidths() {
        hoverIndex = -1;
        int row = 0;
        while (row < lineCount) {
            measureLine(row, true);
            ++row;
        }
        for (row = 0; row < lineViewCount; row++) {
            if (lineViews[row].viewWidth == -1) continue;
            CodeView.layoutView(lineViews[row]);
        }
    }

    private void measureLine(int index, boolean updateMax) {
        if (glyphRenderer == null) {
            return;
        }
        if (index < 0 || index >= lineCount) {
            return;
        }
        int width = 0;
        TokenState line = lines[index];
        int row = 0;
        while (row < line.length) {
            char attr = line.styles[row];
            int hidden = (attr & 512) != 0 ? 1 : 0;
            if (!hasHiddenLines || hidden != 0 || (attr & 32) == 0) {
                int styleBits = line.styles[row] & 31;
                int styleValue = hidden != 0 ? 0 : glyphRenderer.getSettingValue(styleBits);
                if (glyphRenderer.getGlyphState(line.text[row], styleValue) == CharClass.TAB) {
                    width += wrapRowOffset(styleValue, width);
                } else {
                    width += glyphRenderer.getCharWidth(hidden, line.text[row], styleValue);
                }
            }
            ++row;
        }
        TokenState.setPixelWidth(line, width + glyphRenderer.getTileWidth());
        if (updateMax && TokenState.getPixelWidth(line) > hoverIndex) {
            hoverIndex = TokenState.getPixelWidth(line);
        }
    }

    final void updateMaxWidth() {
        int previous = hoverIndex;
        hoverIndex = -1;
        int row = 0;
        while (row < lineCount) {
            if (TokenState.getPixelWidth(lines[row]) > hoverIndex) {
                hoverIndex = TokenState.getPixelWidth(lines[row]);
            }
            ++row;
        }
        if (previous != hoverIndex) {
            resetSegments();
        }
    }

    private void resizeLines(int count) {
        int row;
        if (count < lineCount) {
            for (row = count; row < lineCount; ++row) {
                lines[row] = null;
            }
        }
        int capacity = lines.length;
        if (count >= capacity || count * 4 < capacity && count * 2 >= 10) {
            int n;
            int size = n = count * 2;
            if (lines.length < n) {
                size = lines.length;
            }
            TokenState[] newLines = new TokenState[n];
            System.arraycopy(lines, 0, newLines, 0, size);
            lines = newLines;
            int[] newCellOffsets = new int[n];
            System.arraycopy(cellOffsets, 0, newCellOffsets, 0, size);
            cellOffsets = newCellOffsets;
        }
        if (count > lineCount) {
            int added = lineCount;
            while (added < count) {
                lines[added] = createLine();
                ++added;
            }
        }
        lineCount = count;
    }

    private void scheduleRedraw(boolean useTimer) {
        markDirty();
    }

    private int findRelayoutEnd(int row) {
        if (row >= lineCount) {
            return lineCount - 1;
        }
        int end = row;
        while (end < lineCount && relayoutLineAt(end)) {
            ++end;
        }
        if (end == lineCount) {
            --end;
        }
        return end;
    }

    @Override
    public void paint(Graphics g) {
        GraphicsConfiguration gc = this.getGraphicsConfiguration();
        if (gc == null) {
            return;
        }
        if (!gc.equals(this.graphicsConfig)) {
            this.graphicsConfig = gc;
            rebuildRenderer();
        }
        super.paint(g);
    }
  public void setSelection(int a,int b,int c,int d,boolean flag){
    int r2=a;
    int col=b;
    if(TokenState.getState(lines[r2])<0){
      col=0;
      while(r2<lineCount&&TokenState.getState(lines[r2])<0){
        r2++;
      }
      if(r2==lineCount){
        clearSelection();
        return;
      }
    }
    int r=c;
    int c2=d;
    if(TokenState.getState(lines[r])<0){
      while(r>=0&&TokenState.getState(lines[r])<0){
        r--;
      }
      if(r==-1){
        clearSelection();
        return;
      }
      c2=lines[r].length;
    }
    if(r2>r||r2==r&&col>c2){
      clearSelection();
      return;
    }
    updateSelection(r2,col,r,c2,true,flag);
    CodeView.updateCaretPosition(activeColumn);
  }
  protected void selectRange(int a,int b,int c,int d,boolean e){
    updateSelection(a,b,c,d,e,true);
  }
  protected void updateSelection(int a,int b,int c,int d,boolean e,boolean f){
    int a0=a;
    int b0=b;
    int c0=c;
    int d0=d;
    if(b0<0){
      a0--;
      b0=lines[a0].length;
    }
    if(d0<0){
      c0--;
      d0=lines[c0].length;
    }
    int flag1=0;
    int flag2=0;
    int old_aLength=selStartLine;
    int old_cLength=selEndLine;
    int old_bLength=selStartCol;
    int old_dLength=selEndCol;
    int old_caretRow=caretRow;
    int old_caretColumn=caretColumn;
    // When the start falls after the end (or after it on the same row, or in column mode), the
    // ends are swapped; flag1 records a row swap and flag2 a column swap. After a column swap the
    // end column drops by one, stepping back to the end of the previous row when it underflows.
    if(a0>c0||(columnMode||a0==c0)&&b0>d0){
      if(a0>c0){
        flag1=1;
        int t=a0;
        a0=c0;
        c0=t;
      }
      if(!columnMode||b0>d0){
        flag2=1;
        int t=b0;
        b0=d0;
        d0=t;
        if(--d0<0){
          d0=0;
          if(--c0<0){
            c0=0;
          }else{
            d0=lines[c0].length;
          }
        }
      }
    }
    boolean changeDirection=(columnMode&&flag2!=flag1);
    TokenState startRow=lines[a0];
    TokenState endRow=lines[c0];
    // in column mode a selection reaching the line end extends past any line end
    if(anchorX==0&&columnMode&&(flag1==0&&d0==endRow.length||flag1!=0&&d0==startRow.length)){
      d0=1073741823;
    } 
    if(anchorX==1){
      d0=backwardWord(changeDirection!=false?startRow:endRow,d0);
      b0=forwardWord(changeDirection!=false?endRow:startRow,b0);
    }else if(anchorX==10){
        if(!changeDirection){
          int[] ca=new int[1];
          d0=findNextBoundary(c0,d0,columnMode,ca);
          c0=ca[0];
          b0=findPrevBoundary(a0,b0,columnMode,ca);
          a0=ca[0];
        }else{
          b0=findPrevBoundary(c0,b0,true,null);
          d0=findNextBoundary(a0,d0,true,null);
        }
      }else if(anchorX==2){
        b0=0;
        d0=endRow.length;
        if(TokenState.getOwner(endRow)!=null&&TokenState.getState(endRow)>=0){
          c0+=TreeNode2.getDepth(TokenState.getOwner(endRow));
          d0=lines[c0].length;
        }
      }else if(anchorX==3){
          a0=0;
          b0=0;
          c0=lineCount-1;
          if(columnMode){
            d0=1073741823;
          }else{
            d0=lines[c0].length;
          }
          anchorY+=4;
        }else if(anchorX>10){
            // widen the selection to the enclosing brackets, skipping marked and kind 1/3 characters
            int depth=anchorX-10;
            int p=1;
            char ch;
            while(true){
              // A position before the row start reads as 0x200, which the mark test treats as
              // skipped.
              ch=(b0<0)?'\u0200':lines[a0].styles[b0];
              int attr=ch&31;
              if((ch&0x200)==0&&attr!=1&&attr!=3){
                char mc=lines[a0].text[b0];
                if(mc=='('||mc=='{'||mc=='['){
                  depth--;
                  if(depth==0){
                    break;
                  }
                }else if(mc==')'||mc=='}'||mc==']'){
                  if(p==0){
                    depth++;
                  }
                }
              }
              p=0;
              if(--b0>=0){
                continue;
              }
              if(a0==0){
                b0=0;
                break;
              }
              a0--;
              b0=lines[a0].length-1;
            }
            depth=anchorX-10;
            p=1;
            // The forward scan mirrors the backward one. Any column outside the row reads as
            // 0x200, and on the last row the scan stops on its last character.
            while(true){
              ch=(d0<lines[c0].length&&d0>=0)?lines[c0].styles[d0]:'\u0200';
              int attr=ch&31;
              if((ch&0x200)==0&&attr!=1&&attr!=3){
                char mc=lines[c0].text[d0];
                if(mc==')'||mc=='}'||mc==']'){
                  depth--;
                  if(depth<=0){
                    break;
                  }
                }else if(mc=='('||mc=='{'||mc=='['){
                  if(p==0){
                    depth++;
                  }
                }
              }
              p=0;
              d0++;
              if(d0>=lines[c0].length){
                if(c0==lineCount-1){
                  d0--;
                  break;
                }
                c0++;
                d0=0;
              }
            }
            if(columnMode&&d0<b0){
              int t=d0;
              d0=b0;
              b0=t;
            }
          }
    if(c0>=lineCount){
      c0=lineCount-1;
      d0=lines[c0].length-1;
    }
    // In line mode the end column is inclusive, so it cannot sit on the end-of-text position of
    // the last row.
    if(!columnMode&&c0==lineCount-1&&d0==lines[c0].length){
      d0--;
    }
    // An unchanged range returns before the caret, the anchor or any listener is touched.
    if(d0==old_dLength&&b0==old_bLength&&c0==old_cLength&&a0==old_aLength){
      return;
    }
    boolean adjusted=false;
    // While selecting, the caret follows the moving end. After no column swap it goes one past the
    // inclusive end, wrapping to column 0 of the next row except on the last row. A caret landing
    // on a hidden row moves back to the previous visible row.
    if(selecting){
      int a4;
      int b4;
      if(flag2==0){
        a4=c0;
        b4=d0;
        if(columnMode&&flag1!=0){
          a4=a0;
        }
        b4++;
        if(b4>lines[a4].length){
          if(a4<lineCount-1){
            a4++;
            b4=0;
          }else{
            b4--;
          }
        }
        if(TokenState.getState(lines[a4])==-1){
          a4=skipHiddenBackward(a4);
          b4=0;
        }
      }else{
        a4=a0;
        b4=b0;
        if(columnMode&&flag1==0){
          a4=c0;
        }
      }
      adjusted=moveAnchor(a4,b4);
      if(adjusted){
        if(caretColumn>lines[caretRow].length){
          caretColumn=lines[caretRow].length;
        }
        repaintChanged();
      }
    }
    if(e){
      searchFromRow=a0;
      anchorOffset=b0;
      anchorPending=-1;
    }
    selStartLine=a0;
    selStartCol=b0;
    selEndLine=c0;
    selEndCol=d0;
    locked=false;
    int a3=selStartLine;
    int c3=selEndLine;
    int b3=old_aLength;
    int d3=old_cLength;
    int e3=old_bLength;
    int f3=old_dLength;
    if(b3!=-1&&a3==b3&&c3==d3&&b0==e3&&d0==f3){
      if(adjusted){
        setCaretState(false,old_caretRow,old_caretColumn);
        updateCaret(true);
      }
      return;
    }
    int e7=0;
    // In line mode, overlapping old and new ranges repaint only the head and tail that differ.
    // Disjoint ranges repaint both in full.
    if(!columnMode){
      if(b3!=-1&&a3!=-1&&c3>=b3&&(c3!=b3||d0>=e3)&&d3>=a3&&(d3!=a3||f3>=b0)){
        if(a3>=b3&&(a3!=b3||b0>=e3)){
          if(b3<a3||b3==a3&&e3<b0){
            e7|=invalidateSpan(b3,e3,a3,b0-1,old_caretRow,old_caretColumn,caretRow,caretColumn);
          }
        }else{
          e7|=invalidateSpan(a3,b0,b3,e3-1,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }
        if(c3<=d3&&(c3!=d3||d0<=f3)){
          if(d3>c3||d3==c3&&f3>d0){
            e7|=invalidateSpan(c3,d0+1,d3,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
          }
        }else{
          e7|=invalidateSpan(d3,f3+1,c3,d0,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }
      }else{
        if(a3>=0){
          e7|=invalidateSpan(a3,b0,c3,d0,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }
        if(b3>=0){
          e7|=invalidateSpan(b3,e3,d3,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }
      }
    }else if(b3!=-1&&a3!=-1&&c3>=b3&&d3>=a3){
        if(a3<b3){
          e7|=invalidateSpanReversed(a3,b0,b3-1,d0,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }else if(b3<a3){
            e7|=invalidateSpanReversed(b3,e3,a3-1,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
          }
        if(c3>d3){
          e7|=invalidateSpanReversed(d3+1,b0,c3,d0,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }else if(d3>c3){
            e7|=invalidateSpanReversed(c3+1,e3,d3,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
          }
        int b5=Math.max(b3,a3);
        int d5=Math.min(d3,c3);
        if(d0<e3||b0>f3){
          e7|=invalidateSpanReversed(b5,b0,d5,d0,old_caretRow,old_caretColumn,caretRow,caretColumn)|invalidateSpanReversed(b5,e3,d5,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }else{
          if(b0<e3){
            e7|=invalidateSpanReversed(b5,b0,d5,e3-1,old_caretRow,old_caretColumn,caretRow,caretColumn);
          }else if(e3<b0){
              e7|=invalidateSpanReversed(b5,e3,d5,b0-1,old_caretRow,old_caretColumn,caretRow,caretColumn);
            }
          if(d0>f3){
            e7|=invalidateSpanReversed(b5,f3+1,d5,d0,old_caretRow,old_caretColumn,caretRow,caretColumn);
          }else if(f3>d0){
              e7|=invalidateSpanReversed(b5,d0+1,d5,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
            }
        }
      }else{
        if(a3>=0){
          e7|=invalidateSpanReversed(a3,b0,c3,d0,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }
        if(b3>=0){
          e7|=invalidateSpanReversed(b3,e3,d3,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }
      }
    // Bit 1 means a repaint already covered the old caret, and bit 2 means it covered the new one.
    // Only an uncovered caret is redrawn separately.
    if(adjusted){
      if((e7&FLAG_HORIZONTAL)==0){
        setCaretState(false,old_caretRow,old_caretColumn);
      }
      if((e7&FLAG_VERTICAL)==0){
        updateCaret(true);
      }else{
        modified=false;
      }
    }
    notifyChanged();
    if(f){
      notifySelection(selStartLine,selStartCol,selEndLine,selEndCol);
    }
  }
  // repaints the span; the result has bit 1 set if the first caret lies in it, bit 2 for the second
  private int invalidateSpan(int a1,int b1,int c1,int d1,int caretRow,int caretCol,int caretLine,int oldCaretCol){
    int a2=a1;
    int b2=b1;
    int c2=c1;
    int d2=d1;
    int flags=0;
    if((caretRow>a2||caretRow==a2&&caretCol>=b2)&&(caretRow<c2||caretRow==c2&&caretCol<=d2)){
      flags|=FLAG_HORIZONTAL;
    }
    if((caretLine>a2||caretLine==a2&&oldCaretCol>=b2)&&(caretLine<c2||caretLine==c2&&oldCaretCol<=d2)){
      flags|=FLAG_VERTICAL;
    }
    // A start past the row's visible end (the owner end on an owned row) begins on the next row
    // instead. A negative end column means the end of the previous row.
    int visibleEnd=(TokenState.getOwner(lines[a2])!=null)
                       ?TokenState.getOwnerEnd(lines[a2])
                       :lines[a2].length;
    if(b2>visibleEnd){
      a2++;
      b2=0;
    }
    if(d2<0&&c2>0){
      c2--;
      d2=(TokenState.getOwner(lines[c2])!=null)
             ?TokenState.getOwnerEnd(lines[c2])
             :lines[c2].length;
    }
    for(int i=a2;i<=c2;i++){
      if(TokenState.getState(lines[i])!=-1){
        boolean isOwner=(TokenState.getOwner(lines[i])!=null);
        int startCol=(i!=a2)
                         ?0
                         :(isOwner?0:b2);
        int endCol;
        if(i!=c2){
          endCol=isOwner?TokenState.getOwnerEnd(lines[i]):lines[i].length;
        }else{
          endCol=isOwner?TokenState.getOwnerEnd(lines[i]):d2;
        }
        repaintRange(i,startCol,endCol);
      }
    }
    return flags;
  }
  // column-mode counterpart of invalidateSpan: the span is a rectangle
  private int invalidateSpanReversed(int a1,int b1,int c1,int d1,int caretRow,int caretCol,int caretLine,int oldCaretCol){
    int flags=0;
    if(caretRow>=a1&&caretRow<=c1&&caretCol>=b1&&caretCol<=d1){
      flags|=FLAG_HORIZONTAL;
    }
    if(caretLine>=a1&&caretLine<=c1&&oldCaretCol>=b1&&oldCaretCol<=d1){
      flags|=FLAG_VERTICAL;
    }
    for(int i=a1;i<=c1;i++){
      int visibleEnd=(TokenState.getOwner(lines[i])!=null)
                         ?TokenState.getOwnerEnd(lines[i])
                         :lines[i].length;
      // Hidden rows, and rows too short to reach the rectangle's left edge, are not repainted.
      if(b1<=visibleEnd&&TokenState.getState(lines[i])!=-1){
        repaintRange(i,b1,d1);
      }
    }
    return flags;
  }
  /**
   * Every selection change hands this panel to ClipboardSupport.claim, and clearSelection releases
   * it.
   */
  protected void notifyChanged(){
    ClipboardSupport.claim(this,getToolkit());
  }
  public Transferable getTransferable(){
    return buildTransferable(EnumSet.noneOf(TextFlag.class),false,false);
  }
  /**
   * Both option sets are clones, so the caller's set is never changed. The first chunk is built
   * with line numbers and the text without them. Either one missing yields null.
   */
  private EncryptedClipboardSelection buildTransferable(EnumSet baseOpts,boolean isCopy,boolean attrsOnly){
    EnumSet chunkOpts=baseOpts.clone();
    chunkOpts.add(TextFlag.LINE_NUMS);
    TextChunk chunk=getCopyBuffer(chunkOpts,isCopy);
    chunkOpts.remove(TextFlag.LINE_NUMS);
    chunkOpts.addAll(copyOptions);
    chunkOpts.add(TextFlag.STRIP_INDENT);
    String str=getText(chunkOpts,isCopy);
    if((chunk==null)||(str==null)){
      return null;
    }
    EnumSet secondOpts=baseOpts.clone();
    secondOpts.add(TextFlag.LINE_NUMS);
    secondOpts.add(TextFlag.FOLDED);
    secondOpts.add(TextFlag.CONVERT_TABS);
    secondOpts.add(TextFlag.EXPAND_CSD);
    TextChunk chunk2=getCopyBuffer(secondOpts,isCopy);
    // With attrsOnly set, the first chunk carries no chars or flags, only the text and the second
    // chunk.
    if(attrsOnly){
      chunk.chars=null;
      chunk.flags=null;
      chunk.length=0;
    }
    if(chunk2==null){
      return new EncryptedClipboardSelection(chunk.chars,chunk.flags,chunk.length,str,glyphRenderer);
    }
    return new EncryptedClipboardSelection(chunk.chars,chunk.flags,chunk.length,chunk2.chars,chunk2.flags,chunk2.length,str,glyphRenderer);
  }
  /**
   * The anchor becomes the selection end farther from the target. For example, with a selection on
   * cols 4..8 of the target row, col 7 gives 14>=12 and anchors at 4, while col 5 anchors at 9.
   */
  private void moveCaretTo(int a,int b,boolean e){
    int a2=a;
    int b2=b;
    int a1,b1;
    if(!hasSelection2()){
      a1=caretRow;
      b1=caretColumn;
    }else if(selStartLine==selEndLine&&a2==selStartLine){
        a1=a2;
        if(selEndCol-selStartCol==1&&(b2==selStartCol||b2==selEndCol)){
          if(b2==selStartCol){
            b1=selStartCol;
          }else{
            b1=selEndCol+1;
          }
        }else{
          if(b2*2>=selEndCol+selStartCol){
            b1=selStartCol;
          }else{
            b1=selEndCol+1;
          }
        }
      }else{
        if(a2*2>=selEndLine+selStartLine){
          a1=selStartLine;
          b1=selStartCol;
        }else{
          a1=selEndLine;
          b1=selEndCol+1;
        }
      }
    searchFromRow=a1;
    anchorOffset=b1;
    anchorPending=-1;
    // With e set, a target below the anchor snaps to the end of the row above.
    if(a2>searchFromRow&&e&&a2>0){
      a2--;
      b2=lines[a2].length;
    }
    // On an owned row the target snaps to column 0 when it lies before the anchor. Otherwise it
    // snaps to the end of the last following hidden row.
    if(TokenState.getOwner(lines[a2])!=null){
      if(a2<=searchFromRow&&(a2!=searchFromRow||b2<anchorOffset)){
        b2=0;
      }else{
        while(a2+1<lineCount&&TokenState.getState(lines[a2+1])<0){
          a2++;
        }
        b2=lines[a2].length;
      }
    }
    selectRange(searchFromRow,anchorOffset,a2,b2,false);
  }
  private void moveCaretStep(boolean flag){
    if(searchFromRow==-1){
      searchFromRow=caretRow;
      anchorOffset=caretColumn;
      anchorPending=-1;
    }
    int a=caretRow;
    int b=caretColumn;
    if(a!=searchFromRow&&!columnMode||b!=anchorOffset){
      int fromRow=searchFromRow;
      int fromCol=anchorOffset;
      // The selection end is inclusive, so a caret after the anchor ends the selection one column
      // earlier, stepping to the previous row's end at column 0.
      if((columnMode&&b>fromCol||!columnMode&&(a>fromRow||a==fromRow&&b>fromCol))&&--b<0){
        if(--a<0){
          a=0;
        }else{
          b=lines[a].length;
        }
      }
      if(!flag&&a==fromRow&&b==fromCol&&fromCol<lines[fromRow].length){
        fromCol++;
      }
      selectRange(fromRow,fromCol,a,b,false);
      return;
    }
    // caret is back on the anchor: drop the selection but keep the anchor
    int fromRow=searchFromRow;
    int fromCol=anchorOffset;
    clearSelection();
    searchFromRow=fromRow;
    anchorOffset=fromCol;
    updateCaret(false);
    caretRow=a;
    caretColumn=b;
    updateCaret(true);
  }
  protected void clearSelection(){
    // The old bounds are read before selStartLine is set to -1, which marks no selection. Without
    // a selection nothing is released, repainted or notified.
    boolean hadSelection=hasSelection2();
    int a=selStartLine;
    int c=selEndLine;
    int b=selStartCol;
    int d=selEndCol;
    selStartLine=-1;
    locked=false;
    searchFromRow=-1;
    anchorPending=-1;
    if(!hadSelection){
      return;
    }
    ClipboardSupport.release(this);
    if(selecting){
      if(!columnMode){
        invalidateSpan(a,b,c,d,0,0,0,0);
      }else{
        invalidateSpanReversed(a,b,c,d,0,0,0,0);
      }
    }
    notifySelection(-1,-1,-1,-1);
  }
  /**
   * Scans forward to a character with bit 0x80. It stops just before any character with bit 0x40,
   * stays on row a when flag is set, and writes the reached row to ref when given.
   */
  private int findNextBoundary(int a,int b,boolean flag,int[] ref){
    int a1=a;
    int b1=b;
    TokenState row=lines[a1];
    while(b1<0||b1>=row.length||(row.styles[b1]&0x80)==0){
      int na=a1;
      int nb=b1;
      if(++b1>row.length){
        if(flag||a1>=lineCount-1){
          b1--;
          break;
        }
        b1=0;
        row=lines[++a1];
      }
      if((row.styles[b1]&0x40)!=0){
        a1=na;
        b1=nb;
        break;
      }
    }
    if(ref!=null){
      ref[0]=a1;
    }
    return b1;
  }
  /**
   * Mirror of findNextBoundary: scans back to bit 0x40 and stops just after a character with bit
   * 0x80.
   */
  private int findPrevBoundary(int a,int b,boolean flag,int[] ref){
    int a1=a;
    int b1=b;
    TokenState row=lines[a1];
    while((row.styles[b1]&0x40)==0){
      int na=a1;
      int nb=b1;
      if(--b1<0){
        if(flag||a1==0){
          b1=0;
          break;
        }
        row=lines[--a1];
        b1=row.length;
      }
      if((row.styles[b1]&0x80)!=0){
        a1=na;
        b1=nb;
        break;
      }
    }
    if(ref!=null){
      ref[0]=a1;
    }
    return b1;
  }
  private int skipHiddenBackward(int a){
    while(a>0&&TokenState.getState(lines[a])==-1){
      a--;
    }
    return a;
  }
  private int skipHiddenForward(int a){
    while(a<lineCount&&TokenState.getState(lines[a])==-1){
      a++;
    }
    return a;
  }
  /**
   * Every row a..b is relaid out, but only row b's result decides whether the end extends past b.
   */
  protected int extendOverCollapsed(int a,int b){
    boolean needRelayout=false;
    for(a=a;a<=b;a++){
      needRelayout=relayoutLineAt(a);
    }
    if(needRelayout){
      return findRelayoutEnd(b+1);
    }
    return b;
  }
  /**
   * relayoutLine reports through history. Its count lowers the first repainted column when it is
   * non-negative and below b.
   */
  protected void refreshRow(int a,int b,boolean flag){
    if(!selecting){
      return;
    }
    int newLen=b;
    boolean relayouted=relayoutLine(a,history);
    int extra=(TokenState.getOwner(lines[a])!=null)
                  ?TokenState.getOwnerEnd(lines[a])
                  :lines[a].length;
    if(history.getCount()<newLen&&history.getCount()>=0){
      newLen=history.getCount();
    }
    repaintRange(a,newLen,extra+1+(flag?1:0));
    if(relayouted&&a+1<lineCount){
      int toLine=findRelayoutEnd(a+1);
      toLine=skipHiddenBackward(toLine);
      for(int i=0;i<lineViewCount;i++){
                      CodeView.repaintRowRange(lineViews[i],a+1,toLine,false);
      }
    }
  }
  protected void refreshRows(int a,int b,boolean flag){
    if(b<a){
      return;
    }
    int toLine=b;
    if(flag){
      boolean relayouted=false;
      for(int i=a;i<=toLine;i++){
        relayouted=relayoutLineAt(i);
      }
      if(relayouted){
        toLine=findRelayoutEnd(toLine+1);
        toLine=skipHiddenBackward(toLine);
      }
    }
    for(int i=0;i<lineViewCount;i++){
      CodeView.repaintRowRange(lineViews[i],a,toLine,false);
    }
  }
  protected void repaintRange(int a,int b,int c){
    for(int i=0;i<lineViewCount;i++){
      CodeView.repaintColumnRange(lineViews[i],a,b,c,false);
    }
  }
  public void cutSelection(){
    // canEdit runs only after a cut that produced something to transfer.
    if(cut()){
      canEdit();
    }
  }
  public boolean copySelection(){
    return copyWithOptions(EnumSet.noneOf(TextFlag.class));
  }
  public boolean copyAsSpaces(){
    return copyWithOptions(EnumSet.of(
                               TextFlag.CSD_TO_SPACE,TextFlag.STRIP_INDENT));
  }
  public boolean copyWithOptions(EnumSet baseOptions){
    EncryptedClipboardSelection t=buildTransferable(baseOptions,true,false);
    if(t==null){
      return false;
    }
    // When the clipboard write throws SecurityException, the write is retried once with the first
    // chunk's chars and flags dropped.
    try{
      TransferUtil.transfer(getToolkit().getSystemClipboard(),t,t,true,this);
    }catch(SecurityException e){
      t=buildTransferable(baseOptions,true,true);
      if(t==null){
        return false;
      }
      TransferUtil.transfer(getToolkit().getSystemClipboard(),t,t,true,this);
    }
    return true;
  }
  public boolean cut(){
    return cutWithOptions(EnumSet.noneOf(TextFlag.class));
  }
  public boolean cutAsSpaces(){
    return cutWithOptions(EnumSet.of(
                              TextFlag.CSD_TO_SPACE,TextFlag.STRIP_INDENT));
  }
  public boolean cutWithOptions(EnumSet baseOptions){
    EncryptedClipboardSelection t=buildTransferable(baseOptions,false,false);
    if(t==null){
      return false;
    }
    try{
      TransferUtil.transfer(getToolkit().getSystemClipboard(),t,t,true,this);
    }catch(SecurityException e){
      t=buildTransferable(baseOptions,false,true);
      if(t==null){
        return false;
      }
      TransferUtil.transfer(getToolkit().getSystemClipboard(),t,t,true,this);
    }
    return true;
  }
	
	//getText returns the selection, or the document if all==true and no selection is active
	protected String getText(EnumSet<TextFlag> options,boolean all)
	{
		TextChunk buf;
		
		EnumSet<TextFlag> newFlags;
		
		if(!hasSelection2())
		{
			if(!all) return null;
			
			buf=buildTextBuffer(0,0,lineCount-1,lines[lineCount-1].length,
			                    options,0);
		} //if
		else
		{
			newFlags=options;
			
			if(columnMode)
			{
				// Cloned so the caller's option set is not changed.
				newFlags=newFlags.clone();
				newFlags.add(TextFlag.COLUMNS);
			} //if
			
			buf=buildTextBuffer(selStartLine,selStartCol,selEndLine,selEndCol+1,
			                    newFlags,0);
		} //else
		
		return new String(buf.chars,0,buf.length);
	} //getText
	
	//getCopyBuffer returns the selection, or the document if all==true and no selection is active
	protected TextChunk getCopyBuffer(EnumSet<TextFlag> options,boolean all)
	{
		EnumSet<TextFlag> newFlags;
		
		// Always adds BOXES, so flag-1 rows are included, and CODES, so the flags array is
		// returned.
		newFlags=options.clone();
		newFlags.add(TextFlag.BOXES);
		newFlags.add(TextFlag.CODES);
		
	 	if(!hasSelection2())
		{
			if(!all) return null;
			
			return buildTextBuffer(0,0,lineCount-1,lines[lineCount-1].length,
			                    newFlags,0); //uses plain newline
		} //if
		
		if(columnMode) newFlags.add(TextFlag.COLUMNS);
		return buildTextBuffer(selStartLine,selStartCol,selEndLine,selEndCol+1,
		                    newFlags,0); //uses plain newline
	} //getCopyBuffer
	
	public void paste()
	{
		Clipboard clipboard;
		
		clipboard=getToolkit().getSystemClipboard();
		
		pasteClipboard(clipboard);
	} //paste
	
	public void pasteClipboard(Clipboard clipboard)
	{
		if(clipboard==null) return;
		
		// canEdit deletes the selection and clears selStartLine, so the corners are saved first.
		int origStartLine=selStartLine;
		int origStartCol=selStartCol;
		int origEndLine=selEndLine;
		int origEndCol=selEndCol;
	  	boolean wasEditable=canEdit();
		
		if(TokenState.getOwner(lines[caretRow])!=null) return; //region is folded
		
		Transferable transferable;
		
		transferable=TransferUtil.readFrom(clipboard,this,true,this);
		if(transferable==null) return; 
	 	// In column mode the paste goes to the top-left corner of the block that was just removed.
	 	if(wasEditable && columnMode)
	 	{
			caretRow=Math.min(origStartLine,origEndLine);
			caretColumn=Math.min(origStartCol,origEndCol);
			anchorColumn=caretColumn;
	 	} //if
		
		pasteTransfer(transferable,TransferMode.ANY,wasEditable);
	} //pasteClipboard
	
	public void pasteSpecial()
	{
		Clipboard clipboard;
		
		clipboard=getToolkit().getSystemClipboard();
		
		if(clipboard==null)
		{
			Dialogs.showErrorMessage(this,stringTable[69]);
			return;
		} //if
		
		choosePasteFormat(clipboard);
	} //pasteSpecial
	
	public void choosePasteFormat(Clipboard clipboard)
	{
	 	// canEdit runs before the dialog opens, so any selection is already removed when it
	 	// appears.
	 	boolean wasEditable=canEdit();
	 	
		if(TokenState.getOwner(lines[caretRow])!=null)
		{
			Dialogs.showErrorMessage(this,stringTable[6]);
			return;
		} //if
		
		Transferable transferable;
		
		transferable=TransferUtil.readFrom(clipboard,this,true,this);
		if(transferable==null) return; 
		
		DefaultListModel listModel= new DefaultListModel(); 
	  	JList format=new BaseList(listModel,stringTable[4]);
		
		for(TransferMode context:TransferMode.values())
		{
		 	if(TransferMode.isRestricted(context)) continue;
		  	if(context.hasData(transferable)) listModel.addElement(context.getLabel());
		} //for
		
		if(listModel.getSize()==0)
		{
	 		Dialogs.showErrorMessage(this,stringTable[3]);
	 		return;
		} //if
		
		SolsaVoDialog dialog;
		
		dialog=SolsaVoDialog.createDialog(this,true);
		dialog.setTitle(stringTable[8]);
		
		GBLPanel panel;
		
		panel=new GBLPanel();
		dialog.getContentPane().add(panel);
		
		panel.addLabel(stringTable[2],1547);
		format.setVisibleRowCount(listModel.getSize());
		panel.add(new JScrollPane(format),31);
	 	panel.addButtonPanel(stringTable[5],stringTable[7],
	 	                     514,
	 	                     new ReplaceSelectionListener(this,format,transferable,
	 	                     							  wasEditable,dialog));
		
		panel.finish();
		
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		// The dialog is modal, so this call returns only after it closes. It is disposed right
		// away.
		dialog.setVisible(true);
		dialog.dispose();
	} //choosePasteFormat
	
	public boolean isReadOnly()
	{
		return false;
	} //isReadOnly
	
	private boolean pasteTransfer(Transferable transferable,TransferMode context,boolean wasEditable)
	{
		TextBuffer data;
		
		data=context.getTransferData(transferable);
		
		// An empty paste returns false and counts toward the repeated-empty-paste prompt.
		if(data==null || data.length==0)
		{
			checkRepeatedPaste();
			return false;
		}
		
	 	// A line with flag bit 1 accepts only an insertion at column 0 of data ending in a
	 	// newline.
	 	if((TokenState.getFlags(lines[caretRow])&1)!=0 &&
	 	   (caretColumn>0 || data.chars[data.length-1]!='\n')) return false; //region is folded
		
		int flags;

		flags=(wasEditable?8:16)|1|borderWidth;
		
		if(columnMode) flags|=0x40;
		
		insertChars(data.chars,data.flags,data.length,caretRow,caretColumn,
					flags|4,6);
	 	
	 	finishEdit();
		
		return true;
	 } //pasteTransfer
	
	
	private void checkRepeatedPaste()
	{
		// lastRepaintTime holds the time of the previous empty paste. -1 turns the prompt off for
		// the rest of the session, and any non-Windows system sets it on the first call.
		if(lastRepaintTime==-1) return; //message already shown
		if(!OsDetector.isWindows())
		{
		 	lastRepaintTime=-1;
		    return;
		} //if
	
		long curTime;
		
		curTime=System.currentTimeMillis();
		
		//an empty paste between 2 and 30 seconds after the previous one shows the message
		if(lastRepaintTime>0 && curTime-lastRepaintTime>2000 &&
		   curTime-lastRepaintTime<30000)
		{
			if(Dialogs.askChoice(this,stringTable[44]+ProjectPaths.getRootDir().getAbsolutePath()+
									  stringTable[41]+
								 	  (OsDetector.isWindowsX64()?stringTable[39]:stringTable[40])+
								 	  stringTable[46],
								 stringTable[43],stringTable[45],stringTable[42],
								 true))
			{
				FileOpener.openUrl(stringTable[47],false,this);
		  	} //if
			
			lastRepaintTime=-1; //don't show again
		} //if
		else lastRepaintTime=curTime;
	} //checkRepeatedPaste
	
	/*
	 * Inserts text at the caret.
	 */
	private boolean insertText(String text,boolean userAllowed)
	{
	 	if((TokenState.getFlags(lines[caretRow])&1)!=0 &&
	 	   (caretColumn>0 || text.length()==0 ||
	 	   !text.endsWith("\n"))) return false; //region is folded
		
		int flags;
		
		// With userAllowed false, canEdit is not called and the selection stays in place.
		flags=((userAllowed?canEdit():false)?8:16)|1|borderWidth;
		
		if(columnMode) flags|=0x40;
		insertNormalized(text,caretRow,caretColumn,flags,6);
		
		finishEdit();
		
		return true;
	} //insertText
	
	/*
	 * Turns CR and CR-LF line ends into LF, then inserts the text.
	 */
	private long insertNormalized(String text,int startRow,int startCol,int flags,int type)
	{
		// Empty text inserts nothing and returns 0.
		if(text.length()==0) return 0;
		
		char newBuf[];
		int pos,realPos;
		int length;
		
		// Compacts in place, which works because realPos never passes pos. "a\r\nb\rc" (6 chars)
		// becomes "a\nb\nc" with realPos 5.
		newBuf=text.toCharArray();
		length=newBuf.length;
	
		pos=0;
		realPos=0;
		while(pos<length)
		{
			newBuf[realPos]=newBuf[pos];
			
			if(newBuf[pos]=='\r')
			{
				if(pos+1<length && newBuf[pos+1]=='\n')
				{
					pos++; //drops the carriage return of a CR-LF pair
					continue;
				} //if
				else newBuf[realPos]='\n'; //changes carriage returns to line feeds
			} //if
			
			pos++;
			realPos++;
		} //while
		
		return insertChars(newBuf,null,realPos,startRow,startCol,flags|4,type);
	} //insertNormalized
	
	/*
	 * Inserts the given characters and flags.
	 */
	protected long insertChars(char newBuf[],char newFlags[],int length,int startRow,int startCol,int flags,int type)
	{		
		return computeTextKey(newBuf,newFlags,length,startRow,startCol,flags,type);
	} //insertChars
	
	public void insertBuffer(char newBuf[],int length)
	{
	 	if(!canEdit()) return;
	 	if(length==0) return;
	 	
	 	if((TokenState.getFlags(lines[caretRow])&1)!=0 &&
	 	   (caretColumn>0 || newBuf[length-1]!='\n')) return; //region is folded
		
		computeTextKey(newBuf,null,length,caretRow,caretColumn,
					 0xd|(columnMode?64:0),
					6);
	 	
	 	finishEdit();
	 } //insertBuffer
	
	public boolean canEdit()
	{
		// Called for its effect: it deletes any selection. The result is true only when a
		// selection existed and moveLines succeeded.
		return deleteSelection(5);
	} //canEdit
	
	protected boolean deleteSelection(int type)
	{
		if(!hasSelection2()) return false;
		if(columnMode && selecting && caretRow<=selEndLine)
		{
			updateCaret(false);
		 	modified=false;
		} //if
		
		int savedStartLine,savedStartCol;
		
		savedStartLine=selStartLine;
		savedStartCol=selStartCol;
		
	 	// Outside column mode the caret moves to the selection start. In column mode it stays
	 	// where it is.
	 	if(!columnMode)
	 	{
	 		caretRow=selStartLine;
	 		caretColumn=selStartCol;
			anchorColumn=caretColumn;
	 	} //if
		
		selStartLine=-1;
	 	locked=false;
	 	
	 	ClipboardSupport.release(this);
	 	
	 	searchFromRow=-1;
	 	anchorPending=-1;
	 	
	  	// finishEdit runs whether or not the move succeeds.
	  	if(!moveLines(savedStartLine,savedStartCol,selEndLine,selEndCol,
			  	  	  	  1|(columnMode?6:0),
			  	  	  type))
	 	{
	 		finishEdit();
	 		return false;
	 	} //if
	 	
		finishEdit();
		
		return true;
	} //deleteSelection
	
	/*
	 * Marks every character of the selection, then clears the selection.
	 */
	public boolean markSelection()
	{
		if(!hasSelection2()) return false;
		
	 	// A single-line selection whose end lies before its start marks nothing.
	 	if(selStartLine==selEndLine && selEndCol<selStartCol) return false;
	 	
		int currentRow,currentCol;
		
		currentRow=selStartLine;
		currentCol=selStartCol;
		
		TokenState currentLine;
		currentLine=lines[currentRow];
	   
		do
		{
			// The column equal to the line length is the line-end position. The flags arrays cover
			// it, so it can be marked.
			if(currentCol<=currentLine.length) currentLine.styles[currentCol]|=0x400;
			
			currentCol++;
			if(currentRow==selEndLine && currentCol>=selEndCol)
			{
				if(currentCol==selEndCol) currentLine.styles[currentCol]|=0x400;
				break;
			} //if
			
			// Column mode restarts each row at selStartCol and leaves a row past selEndCol or its
			// end. Stream mode runs to the line end and continues at column 0.
			if(columnMode) 
			{
				if(currentCol>currentLine.length || currentCol>selEndCol)
				{
					currentCol=selStartCol;
					currentRow++;
		
					if(currentRow>selEndLine) break;
					currentLine=lines[currentRow];
				} //if
			} //if
			else 
			{
				if(currentCol>currentLine.length)
				{
					currentCol=0;
					currentRow++;
		
					if(currentRow>selEndLine) break;
					currentLine=lines[currentRow];
				} //if
			} //else
			
			if(currentRow==selEndLine && currentCol==selEndCol)
			{
				currentLine.styles[currentCol]|=0x400;
				break;
			} //if
		} 
		while(true);
		
		clearSelection();
		
		return true;
	} //markSelection
	
	public void markLines(List list)
	{
		List rowNumbers;
		int i;
		
		rowNumbers=mapRowsToIndices(list);
		
		for(i=0;i<rowNumbers.size();i++)
		{
		 	int row;
			TokenState currentLine;
			
			row=(Integer)rowNumbers.get(i);
			
			currentLine=lines[row];
			
			for(int col=0;col<currentLine.length;col++) currentLine.styles[col]|=0x400;
		} //for
	} //markLines
	
	public void clearMarks()
	{
		for(int i=0;i<lineCount;i++)
		{
			TokenState line;
			
			line=lines[i];
			
			int j;
			
			// Clears only the 0x400 mark bit, on columns 0 to length-1.
			for(j=0;j<line.length;j++) line.styles[j]&=0xfbff; 
		} //for
		
		clearDirtyFlags();
	} //clearMarks
	
	public void gotoMark(boolean reverse)
	{
		boolean result;
	 	result=moveToMark(reverse);
	 	
	 	activeColumn.updateCaretPosition();
		finishEdit();
	 	// Repaints when no other mark exists and the caret did not move.
	 	if(!result) requestRepaint();
	 	if(!caretReady) editRow=caretRow;
	} //gotoMark
	
	public void gotoNearestMark(List list,boolean reverse)
	{
		clearSelection();

	 	int i,row;
		int earliest,latest;
		List rowNumbers;
		
		row=caretRow;
		// Forward: earliest is the first marked row after the caret and latest the smallest marked
		// row, used to wrap. Reverse mirrors this with largest values. Marks on rows 3 and 10 with
		// the caret on 5 go to 10; with the caret on 12 they wrap to 3.
		earliest=reverse?-1:lineCount;
		latest=reverse?-1:lineCount;
		
		rowNumbers=mapRowsToIndices(list);
		
		for(i=0;i<rowNumbers.size();i++)
		{
			int index;
			
			index=(Integer)rowNumbers.get(i); 
			if((!reverse && index<earliest && index>row) || (reverse && index>earliest && index<row)) earliest=index;
			if((!reverse && index<latest) || (reverse && index>latest)) latest=index;
		} //for
		
		if(earliest<0 || earliest>=lineCount)
		{
			earliest=latest;
			if(earliest<0 || earliest>=lineCount) return;
		} //if
		
		// Row is passed one-based and the whole row is selected.
		setSelection(earliest+1,0,earliest+1,Integer.MAX_VALUE,false,true,false,0);  
	} //gotoNearestMark

	
	/*
	 * The result is false when no other mark was found.
	 */
	private boolean moveToMark(boolean reverse)
	{
	 	boolean isMark;
	 	
		int currentRow,currentCol;
		
	 	// If the caret already sits on a mark, the search first leaves that mark before stopping
	 	// at another.
	 	isMark=(lines[caretRow].styles[caretColumn]&0x400)!=0;
		currentRow=caretRow;
		currentCol=caretColumn;
		
		TokenState currentLine;
		currentLine=lines[currentRow];
	   
		if(reverse)
		{
			do
			{
				//stop at a mark, unless still inside the mark under the caret
				if((currentLine.styles[currentCol]&0x400)!=0)
				{
					if(!isMark) break;
				} //if
				else isMark=false;
				
				currentCol--;
				
				if(currentCol<0)
				{
					currentRow--;
					// Reverse search wraps from row 0 to the last row, starting at its line-end
					// column.
					if(currentRow<0) currentRow=lineCount-1;
					currentLine=lines[currentRow];
					currentCol=currentLine.length; //start at end
				} //if
				
				//has wrapped around to current position, so there are no marks
				if(currentRow==caretRow && currentCol==caretColumn) return false;
			} 
			while(true);
		} //if
		else
		{
	 		//if caret is hidden, find another position
	 		while(TokenState.getIndex(currentLine)==-1 ||
	 			  TokenState.getOwner(currentLine)!=null)
	 		{
	 			currentRow++;
				if(currentRow>=lineCount) currentRow=0;
				currentLine=lines[currentRow];
				if(currentRow==caretRow) break; //all lines are hidden
	 		} //while
	 		
	 		//don't assume any column number if line number has been changed:
	 		if(currentRow!=caretRow) currentCol=0;

			do
			{
				//stop at a mark, unless still inside the mark under the caret
				if((currentLine.styles[currentCol]&0x400)!=0)
				{
					if(!isMark) break;
				} //if
				else isMark=false;
				
				currentCol++;
				
				if(currentCol>currentLine.length)
				{
					currentCol=0;
					currentRow++;
					
					if(currentRow>=lineCount) currentRow=0;
					currentLine=lines[currentRow];
				} //if
				
				//has wrapped around to current position, so there are no marks
				if(currentRow==caretRow && currentCol==caretColumn) return false;
			} 
			while(true);
		} //else
		
		//the found line is hidden or folded, so use a visible line instead
		if(TokenState.getIndex(lines[currentRow])<0 ||
		   TokenState.getOwner(lines[currentRow])!=null)
		{
			currentRow=skipHiddenBackward(currentRow);
			currentCol=0;
		} //if
		
		updateCaret(false);
		caretRow=currentRow;
		anchorColumn=currentCol;
		caretColumn=currentCol;
		
		updateCaret(true);
		
		return true;
	} //moveToMark

	
	/*
	 * Copies the text between the given positions into a buffer; the options choose what is kept and how.
	 * newline is 0 for LF, 1 for CR-LF and 2 for CR. The first pass counts the characters, the second fills the buffer.
	 */
	protected TextChunk buildTextBuffer(int startRow,int startCol,int endRow,int endCol,
	                              EnumSet<TextFlag> options,int newline)
	{
		int length=0;
		char chars[]=null;
		char flags[]=null;
		
		boolean boxes=options.contains(TextFlag.BOXES);
		boolean codes=options.contains(TextFlag.CODES);
		boolean convertTabs=options.contains(TextFlag.CONVERT_TABS);
		boolean folded=options.contains(TextFlag.FOLDED);
	 	boolean stripCsd=options.contains(TextFlag.STRIP_CSD);
	 	boolean csdToSpace=options.contains(TextFlag.CSD_TO_SPACE);
		boolean columns=options.contains(TextFlag.COLUMNS);
		boolean lineNums=options.contains(TextFlag.LINE_NUMS);
		boolean getHidden=options.contains(TextFlag.GET_HIDDEN);
		boolean stripFixed=options.contains(TextFlag.STRIP_FIXED);
		boolean expandCsd=options.contains(TextFlag.EXPAND_CSD);
	 	boolean stripIndent=options.contains(TextFlag.STRIP_INDENT);
		
		int lineBreak;
	    
		lineBreak=newline==1?2:1;
	 	
	 	boolean flagB=false;
	 	int indentStep=0;
	 	if(document!=null)
	 	{
		 	flagB=KeyCodes.isFlagB(document.getCurrentLanguage());
			indentStep=KeyCodes.getCode(document.getCurrentLanguage());
	 	} //if
	 	
	 	if(csdToSpace) indentStep=Math.max(indentStep,getBottomInset());
		
	 	int rowDigits=0;
		if(lineNums && lineNumbersShown)
		{
			rowDigits=1+(int)(Math.log(anchorIndex)/LOG10);
		} //if
		
		char normChars[]=new char[1];
		char normFlags[]=new char[2];
		int minCol=0;
		
		int startLength;
		TokenState line;
		int i,j;
		int pass;
		boolean replacedTab;
		
		// Two passes over the same rows. Pass 0 only counts characters and pass 1 writes them.
		// Both passes must take identical branches, so the options and lines must not change in
		// between, or pass 1 overruns the array sized after pass 0.
		for(pass=0;pass<2;pass++)
		{
			length=0;

			for(i=startRow;i<=endRow;i++)
			{
				line=lines[i];
				if(TokenState.getIndex(line)==-1) replacedTab=true;
				
				if((TokenState.getFlags(line)&1)!=0 && !boxes) continue; //hidden
				if(folded && TokenState.getIndex(lines[i])==-1) continue; //hidden

				replacedTab=false;
				// While replacedTab is true, special characters at the start of the row are
				// dropped instead of becoming spaces. It is set when the previous row carries
				// index bit 0x10000 without 0x8000, or, for flagB languages, ends in an unflagged
				// backslash. The first copied or skipped regular character clears it.
				if(i>0 && (lines[i-1].index&0x10000)!=0 && (lines[i-1].index&0x8000)==0) replacedTab=true;
				else if(flagB && i>0 && (i!=startRow || startCol==0))
				{
					if((j=lines[i-1].length-1)>=0 && (lines[i-1].styles[j]&0x200)==0 && 
						lines[i-1].text[j]=='\\') replacedTab=true;
				} //else
					
				boolean mustReplace;
				boolean wrapped=false;
				int srcLength;
				char[] srcFlags,srcChars;

				mustReplace=folded && (TokenState.getFlags(line)&1)!=0 &&
				             i<lineCount-1 && TokenState.getOwner(lines[i+1])!=null;
				if(folded && TokenState.getOwner(line)!=null)
				{
					srcLength=TokenState.getWrappedLength(line);
					srcFlags=TokenState.getWrappedFlags(line);
					srcChars=TokenState.getWrappedChars(line);
					
					wrapped=true;
				} //if
				else
				{
					srcLength=line.length;
					srcFlags=line.styles;
					srcChars=line.text;
				} //else
					
				boolean addBreak=i<endRow;
				
			   	// In column mode every row is clipped to endCol and, below, also starts at
			   	// startCol.
			   	if(columns) j=Math.min(srcLength,endCol);
				else
				{
					// An end column past the line length is clamped and still emits the line
					// break. Callers pass selEndCol+1, so a selection ending on the line-end
					// position includes the newline.
					j=i==endRow?endCol:srcLength;
					if(j>srcLength)
					{
						j=srcLength;
						addBreak=true;
					} //if
				} //else
				
				startLength=0;
				if((i==startRow || columns) && startLength<startCol) startLength=startCol;
				
				// Line numbers go only on rows copied from column 0. An empty final row of the
				// range gets none unless it is the last document line.
				if(lineNums && startLength==0 && (i<endRow || j>0 ||
				   i==lineCount-1))
				{
					int rowNum;
					
					if(lineNumbersShown)
					{
						if(pass==1)
						{
							rowNum=TokenState.getLineNumber(line)+1;
							if(resizable) rowNum=TokenState.getAltLineNumber(line);
							if((TokenState.getFlags(line)&1)!=0) rowNum=-1;
	
							writeLineNumber(chars,flags,length,rowNum,rowDigits+1);
						} //if
						
						length+=rowDigits+1;
					} //if
					
					if(draggable)
					{
						if(pass==1)
						{
							rowNum=TokenState.getRowNumber(line)+1;
							// A row number of -1 from getRowNumber becomes 0 here and is turned
							// into -1, which writeLineNumber leaves blank.
							if(rowNum==0) rowNum=-1;
							if((TokenState.getFlags(line)&1)!=0) rowNum=-1;
							
							writeLineNumber(chars,flags,length,rowNum,5); 
						} //if
						
						length+=5;
					} //if
				} //if
				
				if(stripIndent && indentStep>0)
				{
					while(startLength<indentStep && startLength<j && (srcFlags[startLength]&0x200)!=0) startLength++; 
				} //if
				
			 	int startRealLength=startLength;
			 	int lineStart=length;
			 	
				for(int k=startLength;k<j;k++)
				{
					boolean special=(srcFlags[k]&0x200)!=0;
					
					// Read as (codes && !csdToSpace) || !special. Special (0x200) characters are
					// copied as-is only with CODES and without CSD_TO_SPACE; otherwise they fall
					// to the space branch below.
					if(codes && !csdToSpace || !special)
					{
						if(hideHiddenText && !getHidden && !special && (srcFlags[k]&0x20)!=0) replacedTab=false;
						else if(stripFixed && !special && (srcFlags[k]&0x100)!=0) replacedTab=false;
						else if(stripCsd && special) replacedTab=false;
						else
						{
							if(codes && pass==1) flags[length]=srcFlags[k];
							if(pass==1)
							{
								 if(!wrapped && mustReplace && (srcFlags[k]&1)!=0) chars[length]='\u00cf';
								 else chars[length]=srcChars[k];
							} //if
							length++;
							// Only reachable for special characters when CODES is set, so flags is
							// allocated here.
							if(expandCsd && special)
							{
						 		normChars[0]=srcChars[k];
								int insert=ThemeSource.expandChars(normChars,normFlags);
								if(insert>1)
								{
		                         	if(pass==1)
		                         	{
		                                chars[length-1]=normFlags[0];
		                             	 
		                                for(int m=1;m<insert;m++)
		                                {
		                                	chars[length-1+m]=normFlags[m];
		                                	flags[length-1+m]='\u0200';
		                                } //for
		                         	} //if
		                         	
		                         	length+=insert-1;
		                         	startRealLength+=insert-1;
								} //if
							} //if
							
							replacedTab=false;
				         
							if(convertTabs && !special && srcChars[k]=='\t')
							{
								if(pass==1) chars[length-1]=' '; //tab stays in output so we must remove it
								// The tab itself became one space, so extra spaces are added to
								// reach the tab width. If tabWidthAt returns 4, one tab becomes
								// four spaces. startRealLength counts output columns after any
								// line-number prefix.
								int extra=tabWidthAt(startRealLength)-1;
								startRealLength+=extra;
								
								for(int m=0;m<extra;m++)
								{
									if(pass==1)
									{
										if(codes) flags[length]=flags[length-1];
										chars[length]=' '; 
									} //if
									length++;
								} //for
							} //if
							
							startRealLength++;
						} //else
					} //if
					else if(!replacedTab && !stripCsd)
					{
						int insert=1;
						
						if(expandCsd)
						{
					 		normChars[0]=srcChars[k];
							insert=ThemeSource.expandChars(normChars,normFlags);
						} //if
						
						if(pass==1)
						{
							for(int m=0;m<insert;m++) chars[length+m]=' ';
						} //if
						
						length+=insert;
						startRealLength+=insert;
					} //else
				} //for
	
				// With STRIP_FIXED, a row that produced no characters also loses its line break,
				// so fully fixed rows vanish.
				if(stripFixed && lineStart==length) addBreak=false;
				
				if(addBreak)
				{
					if(newline==2 || newline==1)
					{
						if(pass==1)
						{
							if(codes) flags[length]=0;
							chars[length]='\r';
						} //if
						
						length++;
					} //if
					
					if(newline==0 || newline==1)
					{
						if(pass==1)
						{
							if(codes) flags[length]=0;
							chars[length]='\n';
						} //if
						
						length++;
					} //if
				} //if
			} //for
		
			if(pass==0)
			{
				// One extra slot holds the terminating zero written at the end of pass 1. The
				// returned length excludes it.
				chars=new char[length+1]; //include room for null
				if(codes) flags=new char[length+1]; //include room for null
			} //if
			else chars[length]=0; //null-terminate
		} //for
	 	
	 	if(flags!=null) 
	 	{
	 		// The 0x100 bit never reaches the returned flags.
	 		for(i=0;i<length;i++) flags[i]&=0xfeff;
	 	} //if
		
	 	TextChunk returnVal;
	 	
	 	returnVal=new TextChunk();
	 	returnVal.chars=chars;
	 	returnVal.flags=flags;
	 	returnVal.length=length;

		return returnVal;
	} //buildTextBuffer
	
	private void writeLineNumber(char lineNumberStr[],char flags[],int length,int rowNum,int paddedDigits)
	{
		int pos,fileIndex; 
		
		for(pos=0;pos<paddedDigits;pos++)
		{
			lineNumberStr[length+pos]=' ';
			if(flags!=null) flags[length+pos]='\b';
		} //for
		
	  	//writes the number right-justified before one trailing space; zero shows as a dash, negative numbers stay blank
	  	if(rowNum==0) lineNumberStr[length+paddedDigits-2]='-';
		fileIndex=length+paddedDigits-2;
			
		while(rowNum>0 && fileIndex>=length)
		{
			lineNumberStr[fileIndex--]=(char)((rowNum%10)+48);
			rowNum/=10;
		} //while
	} //writeLineNumber

    /**
     * Removes the text from (srcLine, srcCol) through (destLine, destCol).
     * Bit 4 of flags selects a column block, otherwise the lines are joined.
     */
    protected boolean moveLines(int srcLine, int srcCol, int destLine, int destCol,
                                int flags, int exporter) {
        resetSegmentState();
        // The literal 4 is the same bit as FLAG_EXPANDED.
        boolean columnBlock = (flags & 4) != 0;
        if (srcLine >= lineCount) {
            return false;
        }
        // An end beyond the document is clamped to the last line. In line mode destCol becomes
        // length-1, so after the increment below it equals the length and the end never moves past
        // the last line.
        if (destLine >= lineCount) {
            destLine = lineCount - 1;
            if (!columnBlock) {
                destCol = lines[destLine].length - 1;
            }
        }

        if (destLine == lineCount && destCol > lines[destLine].length) {
            destCol = lines[destLine].length;
        }

        // A reversed range on one line changes nothing and returns false.
        if (srcLine == destLine && destCol < srcCol) {
            return false;
        }
        // The edit is recorded while the text is still unchanged. Span lists of one entry or fewer
        // are passed as null.
        if ((flags & FLAG_REPLACE) != 0) {
            int[] spans = collectSpans(true, srcLine, destLine);
            if (spans.length <= 1) {
                spans = null;
            }

            recordEdit(srcLine, srcCol, destLine, destCol, FLAG_REPLACE, exporter,
                    columnBlock, null, spans);
        }

        // destCol arrives inclusive and becomes exclusive here. In line mode an end one past the
        // last character means the line break itself is removed, so the end moves to column 0 of
        // the next line. Example: line 2 has length 5 and destCol is 5; it becomes 6, which is
        // past 5, so the end becomes (3, 0) and lines 2 and 3 are joined.
        ++destCol;
        if (!columnBlock && destCol > lines[destLine].length) {
            ++destLine;
            destCol = 0;
        }

        int caretMoved = 0;
        if (!columnBlock && (flags & FLAG_INSERT) != 0
                && (caretRow > srcLine || caretRow == srcLine && caretColumn > srcCol)) {
            caretMoved = 1;
            // The caret is updated with false before its position changes and with true only once
            // the edit is finished.
            updateCaret(false);
            // A caret past the removed end shifts up by the removed line count. On the end row it
            // also shifts left by the removed width. Example: range (2,3) to (4,5), caret (4,9)
            // becomes (2,7). A caret inside the range collapses to the range start.
            if (caretRow >= destLine && (caretRow != destLine || caretColumn > destCol)) {
                if (caretRow == destLine) {
                    caretColumn -= destCol - srcCol;
                }

                caretRow -= destLine - srcLine;
            } else {
                caretRow = srcLine;
                caretColumn = srcCol;
            }
        }

        if (!columnBlock && srcLine != destLine) {
            adjustSelectionAfterEdit(srcLine, srcCol, destLine, destCol);
            TokenState firstLine = lines[srcLine];
            TokenState lastLine = lines[destLine];
            int atDocumentEnd = destLine == lineCount - 1
                    && TokenState.getRow(lines[destLine]) == -1 ? 1 : 0;
            if (atDocumentEnd != 0) {
                TokenState.setFold(firstLine, null);
            } else {
                TokenState.setFold(firstLine, TokenState.getFold(lastLine));
            }

            // The last line is being removed, so its fold reference is dropped after being handed
            // to the first line (unless at the document end).
            TokenState.setFold(lastLine, null);
            int tailLength = lastLine.length - destCol;
            resizeLine(firstLine, srcCol + tailLength);

            for (int k = 0; k < tailLength; ++k) {
                firstLine.text[srcCol + k] = lastLine.text[destCol + k];
                firstLine.styles[srcCol + k] = lastLine.styles[destCol + k];
            }

            // markerDelta counts the net change of bit 1 in the state, and removeLines receives
            // it. Each clear also increments the line's count, and each set decrements it, so the
            // two always move together.
            int markerDelta = 0;
            // A line that receives a tail loses bit 1. It regains the bit only when the last line
            // had it and both columns are 0, so the last line's content replaces it whole. An
            // empty line never keeps the bit.
            if (tailLength > 0 && (TokenState.getFlags(firstLine) & 1) != 0) {
                TokenState.andState(firstLine, 65534);
                --markerDelta;
                TokenState.incrementCount(firstLine);
            }

            if ((TokenState.getFlags(lastLine) & 1) != 0 && srcCol == 0 && destCol == 0) {
                TokenState.orState(firstLine, 1);
                ++markerDelta;
                TokenState.decrementCount(firstLine);
            }

            if (firstLine.length == 0 && (TokenState.getFlags(firstLine) & 1) != 0) {
                TokenState.andState(firstLine, 65534);
                TokenState.incrementCount(firstLine);
                --markerDelta;
            }

            // Computed before removeLines, because the rows of srcLine and destLine are read from
            // lines that are about to be removed.
            int rowDelta = TokenState.getRow(lines[srcLine]) - TokenState.getRow(lines[destLine]);
            int widestRemoved = 0;
            // Only lines strictly between the ends are checked against hoverIndex. The first line
            // is re-measured below and compared again.
            for (int row = srcLine + 1; row < destLine; ++row) {
                if (TokenState.getWidth(lines[row]) == hoverIndex) {
                    widestRemoved = 1;
                    break;
                }
            }

            int removedCount = destLine - srcLine;
            // The joined line takes over the index of the last line before the lines between are
            // dropped.
            lines[srcLine].index = lines[destLine].index;
            boolean relayout = removeLines(srcLine, removedCount, markerDelta);
            int visibleRow = skipHiddenBackward(extendOverCollapsed(srcLine, srcLine));
            if (relayout) {
                layoutColumns();
            }

            boolean[] needsScroll = new boolean[lineViewCount];

            // Views whose top is at or after the removed end shift up by removedCount. A top
            // inside the removed range moves back to a visible row at srcLine. Every other view is
            // only scrolled in the second loop, after all topRow values are settled.
            for (int v = 0; v < lineViewCount; ++v) {
                CodeView view = lineViews[v];
                if (view.topRow >= destLine) {
                    view.topRow -= removedCount;
                    if (relayout) {
                        CodeView.invalidateRow(view);
                    } else if (view.topRow == srcLine) {
                        CodeView.adjustRow(view, srcLine, visibleRow, false);
                    }
                } else if (view.topRow > srcLine && view.topRow < destLine) {
                    view.topRow = skipHiddenBackward(srcLine);
                    CodeView.invalidateRow(view);
                } else if (relayout) {
                    CodeView.invalidateRow(view);
                } else {
                    needsScroll[v] = true;
                }
            }

            for (int v = 0; v < lineViewCount; ++v) {
                if (needsScroll[v]) {
                    CodeView view = lineViews[v];
                    if (selecting) {
                        int fromY = CodeView.getLineY(view, srcLine) + caretWidth2;
                        // caretWidth2 serves as the pixel height of one row. Example: fromY 100,
                        // rowDelta -2, row height 16 gives toY 132, so the area below moves up by
                        // 32 pixels to 100. At the document end, toY is the view height, so
                        // nothing below is copied.
                        int toY = fromY - rowDelta * caretWidth2;
                        if (atDocumentEnd != 0) {
                            toY = view.viewHeight;
                        }

                        int height = view.viewHeight - fromY;
                        int oldTopRow = view.topRow;

                        try {
                            CodeView.copyArea(view, 0, toY, view.viewWidth,
                                    height, 0, fromY - toY, false);
                        } catch (NullPointerException e) {
                            throw new RuntimeException(stringTable[51] + oldTopRow
                                    + stringTable[50] + view.topRow
                                    + stringTable[49] + srcLine + stringTable[52]
                                    + destLine + ":" + e.getMessage(),
                                    e);
                        }

                        if (hasSelection()) {
                            CodeView.copyArea(view, bottomBuffer[0], toY, altGraphics,
                                    height, 0, fromY - toY, true);
                        }
                    }

                    CodeView.adjustRow(view, srcLine, visibleRow, false);
                }
            }

            measureLine(srcLine, true);
            if (widestRemoved != 0 && TokenState.getWidth(lines[srcLine]) != hoverIndex) {
                updateMaxWidth();
            }

            if ((lineNumbersShown || draggable) && removedCount > 0) {
                revealLine(srcLine);
            }

            refreshSegments();
            resetSegments();
            if (caretMoved != 0) {
                setViewsDirty(false);
                updateCaret(true);
            } else {
                setViewsDirty(true);
            }

            return true;
        }

        int widestChanged = 0;
        int markerCleared = 0;

        for (int row = srcLine; row <= destLine; ++row) {
            TokenState line = lines[row];
            // Each row loses [srcCol, destCol), clipped to its own length. Rows no longer than
            // srcCol are left alone. Example: length 4, srcCol 2, destCol 6 gives a count of 2.
            int count = destCol - srcCol;
            if (line.length < destCol) {
                count = line.length - srcCol;
            }

            if (count > 0) {
                widestChanged |= TokenState.getWidth(line) == hoverIndex ? 1 : 0;
                adjustSelectionAfterEdit(row, srcCol, row, destCol);

                for (int k = srcCol; k + count < line.length; ++k) {
                    line.text[k] = line.text[k + count];
                    line.styles[k] = line.styles[k + count];
                }

                resizeLine(line, line.length - count);
                // In a column block the caret moves left on its own row only, and never below
                // column 0.
                if (columnBlock && (flags & FLAG_INSERT) != 0 && row == caretRow
                        && caretColumn > srcCol) {
                    caretColumn -= count;
                    if (caretColumn < 0) {
                        caretColumn = 0;
                    }
                }

                if (line.length == 0 && (TokenState.getFlags(line) & 1) != 0) {
                    TokenState.andState(line, 65534);
                    markerCleared = 1;
                }

                measureLine(srcLine, false);
            }
        }

        int refresh = 1;
        if (markerCleared != 0) {
            // When rebuildRowIndex returns true, a full redraw replaces the per-row refresh.
            if (rebuildRowIndex()) {
                refresh = 0;
                scheduleRedraw(true);
            } else if (lineNumbersShown || draggable) {
                revealLine(srcLine);
            }
        }

        if (refresh != 0) {
            if (srcLine == destLine) {
                refreshRow(srcLine, srcCol, true);
            } else {
                // Multi-row column block: rows that still carry a non-empty fold are folded, and
                // the end is moved back to a visible row before the refresh.
                if (columnBlock) {
                    for (int row = srcLine; row <= destLine; ++row) {
                        if (TokenState.getFold(lines[row]) != null
                                && TreeNode2.getSize(TokenState.getFold(lines[row])) > 0) {
                            foldRow(row);
                        }
                    }
                }

                if (columnBlock) {
                    destLine = skipHiddenBackward(destLine);
                }

                refreshRows(srcLine, destLine, true);
            }
        }

        if (widestChanged != 0) {
            updateMaxWidth();
        }

        if (caretMoved != 0) {
            setViewsDirty(false);
            updateCaret(true);
        } else {
            setViewsDirty(true);
        }

        return true;
    }

    public TextChunk getTextStripped() {
        // The end column is the length of the last line, so the whole document is included.
        return buildTextBuffer(0, 0, lineCount - 1, lines[lineCount - 1].length,
                EnumSet.of(TextFlag.STRIP_INDENT), 0);
    }

    public TextChunk getTextWithIndent(int nIndent) {
        return buildTextBuffer(0, 0, lineCount - 1, lines[lineCount - 1].length,
                EnumSet.of(TextFlag.STRIP_INDENT), nIndent);
    }

    public TextChunk getTextWithBoxes() {
        return buildTextBuffer(0, 0, lineCount - 1, lines[lineCount - 1].length,
                EnumSet.of(TextFlag.BOXES), 0);
    }

    public TextChunk getTextWithBoxesAndCodes() {
        return buildTextBuffer(0, 0, lineCount - 1, lines[lineCount - 1].length,
                EnumSet.of(TextFlag.BOXES, TextFlag.CODES), 0);
    }

    public TextChunk getTextForComponent(Component component) {
        int startLine = 0;
        int startCol = 0;
        int endLine = this.lineCount - 1;
        int endCol = this.lines[this.lineCount - 1].length;
        EnumSet flagSet = EnumSet.of(TextFlag.BOXES, TextFlag.CODES,
                TextFlag.CONVERT_TABS, TextFlag.FOLDED, TextFlag.LINE_NUMS, TextFlag.EXPAND_CSD);
        // The user is asked only when a selection exists. COLUMNS is added only for a selection in
        // column mode.
        if (this.hasSelection2()) {
            boolean selectionOnly = Dialogs.askChoice(component, stringTable[67], stringTable[66],
                    stringTable[68], stringTable[65], true);
            if (selectionOnly) {
                startLine = this.selStartLine;
                startCol = this.selStartCol;
                endLine = this.selEndLine;
                // selEndCol is inclusive while the end passed to buildTextBuffer is exclusive.
                endCol = this.selEndCol + 1;
                if (this.columnMode) {
                    flagSet.add(TextFlag.COLUMNS);
                }
            }
        }

        return this.buildTextBuffer(startLine, startCol, endLine, endCol, flagSet, 0);
    }

    // ----- Setters -----
    public void setText(char[] source1, char[] flags1, int source1Length, String myspecs,
                        boolean isParsed, boolean markToSave) {
        ParsedSpec parsedSpec = new ParsedSpec(myspecs);
        if (parsedSpec.invalid) {
            this.cellRenderer.setTitle(stringTable[0]);
        }

        // parsedSpec.anchor is applied before the text is loaded and zValues after it. The runs in
        // yValues are applied only after clearAll.
        this.setOrientation(parsedSpec.anchor);
        this.setTextLines(source1, flags1, source1Length, parsedSpec.xValues, parsedSpec.width,
                parsedSpec.height, isParsed, markToSave, true, true);
        if (parsedSpec.yValues != null) {
            this.clearAll(true, true);
            this.applyRuns(parsedSpec.yValues, null, 0, false, false);
        }

        this.setFlagValues(parsedSpec.zValues);
    }

    private ParseFrame computeDiff(char[] source1a, char[] source2a, int sourceLength,
                                   int caretLine, int caretCol, int currentDepth, int frameMergeMode) {
        char[] diffChars = null;
        char[] diffFlags = null;
        EditRecorder recorder = new EditRecorder(null);
        int rowCount = 0;

        // First pass counts the differing spans, second pass fills them in
        for (int pass = 0; pass < 2; ++pass) {
            int outLength = 0;
            int line = 0;
            int col = 0;
            int srcRow = 0;
            int srcCol = 0;
            TokenState lineState = null;
            char c1 = '\0';
            char info1 = '\0';
            if (line < this.lineCount) {
                lineState = this.lines[line];
                if (col < lineState.length) {
                    c1 = lineState.text[col];
                    info1 = lineState.styles[col];
                } else {
                    c1 = '\n';
                    info1 = '\0';
                }
            }

            int pos = 0;
            while (pos < sourceLength) {
                while (pos < sourceLength
                        && source1a[pos] == c1
                        && ((info1 & 0x200) == 0 && (source2a[pos] & 0x200) == 0
                        || source2a[pos] == info1)) {
                    ++srcCol;
                    if (source1a[pos] == '\n') {
                        ++srcRow;
                        srcCol = 0;
                    }

                    ++pos;
                    ++col;
                    // A document column equal to the line length stands for the line break ('\n').
                    // Past the end of the last line the column is clamped and matching stops.
                    if (col >= lineState.length && line == this.lineCount - 1) {
                        col = lineState.length;
                        break;
                    }

                    if (col > lineState.length) {
                        col = 0;
                        lineState = this.lines[++line];
                    }

                    if (col == lineState.length) {
                        c1 = '\n';
                        info1 = '\0';
                        continue;
                    }
                    c1 = lineState.text[col];
                    info1 = lineState.styles[col];
                }

                int startRow = srcRow;
                int startCol = srcCol;
                int startPos = pos;
                // Cells flagged 0x200 and chars up to ' ' are skipped on both sides, so only the
                // text between such runs is compared and emitted.
                for (; pos < sourceLength
                        && ((source2a[pos] & 0x200) != 0 || source1a[pos] <= ' '); ++pos) {
                    ++srcCol;
                    if (source1a[pos] == '\n') {
                        ++srcRow;
                        srcCol = 0;
                    }
                }

                int startLine = line;
                int startLineCol = col;
                while ((info1 & 0x200) != 0 || c1 <= ' ') {
                    ++col;
                    if (col >= lineState.length && line == this.lineCount - 1) {
                        col = lineState.length;
                        break;
                    }

                    if (col > lineState.length) {
                        col = 0;
                        lineState = this.lines[++line];
                    }

                    if (col == lineState.length) {
                        c1 = '\n';
                        info1 = '\0';
                        continue;
                    }
                    c1 = lineState.text[col];
                    info1 = lineState.styles[col];
                }

                // Stops when neither side advanced and the source is used up. The check at the end
                // of the loop stops any pass that made no progress, so the loop cannot spin.
                if (startPos == pos && startLine == line && startLineCol == col && pos == sourceLength) {
                    break;
                }

                int chunkLength = 0;
                TextChunk chunk = null;
                if (startLineCol != col || startLine != line) {
                    chunk = this.buildTextBuffer(startLine, startLineCol, line, col,
                            EnumSet.of(TextFlag.BOXES, TextFlag.CODES), 0);
                    chunkLength = chunk.length;
                }

                if (pass == 0) {
                    recorder.countSpan(startRow, srcRow, startCol, srcCol, outLength, chunkLength);
                } else {
                    recorder.addSpan(startRow, srcRow, startCol, srcCol, outLength, chunkLength);
                }

                if (pass == 0) {
                    outLength += chunkLength;
                } else {
                    for (int k = 0; k < chunkLength; ++k) {
                        diffChars[outLength] = chunk.chars[k];
                        diffFlags[outLength++] = chunk.flags[k];
                    }
                }

                if (startPos == pos && startLine == line && startLineCol == col) {
                    break;
                }
            }

            if (pass == 0) {
                rowCount = srcRow + 1;
                if (recorder.spanCount() == 0) {
                    break;
                }

                diffChars = new char[outLength];
                diffFlags = new char[outLength];
                recorder.reset();
            }
        }

        // bLongDiff is set when the line counts differ, or when a source line lacks frameMergeMode
        // leading 0x200 cells. It is also set on a mismatch before the first equal non-space
        // character of a line. Past that character the rest of the line is skipped.
        boolean bLongDiff = this.lineCount != rowCount;

        if (!bLongDiff) {
            int pos = 0;

            for (int row = 0; row < this.lineCount && !bLongDiff; ++row) {
                TokenState lineState = this.lines[row];

                int col;
                for (col = 0; col < lineState.length && col < frameMergeMode
                        && (lineState.styles[col] & 0x200) != 0; ++col) {
                }

                int indent;
                for (indent = 0; indent < frameMergeMode && pos < sourceLength
                        && (source2a[pos] & 0x200) != 0; ++indent, ++pos) {
                }

                if (indent < frameMergeMode) {
                    bLongDiff = true;
                    break;
                }

                for (; col < lineState.length && pos < sourceLength; ++col, ++pos) {
                    if (source1a[pos] == '\n') {
                        bLongDiff = true;
                        break;
                    }

                    char c1 = lineState.text[col];
                    boolean lineBox = (lineState.styles[col] & 0x200) != 0;
                    boolean sourceBox = (source2a[pos] & 0x200) != 0;
                    if (!lineBox || !sourceBox) {
                        if (!lineBox && !sourceBox) {
                            if (c1 != source1a[pos]) {
                                bLongDiff = true;
                                break;
                            }

                            if (c1 != ' ') {
                                break;
                            }
                        } else if (lineBox) {
                            if (source1a[pos] != ' ') {
                                bLongDiff = true;
                                break;
                            }
                        } else if (c1 != ' ') {
                            bLongDiff = true;
                            break;
                        }
                    }
                }

                while (pos < sourceLength && source1a[pos] != '\n') {
                    ++pos;
                }

                ++pos;
            }
        }

        if (recorder.spanCount() > 0) {
            ParseFrame retVal = new ParseFrame(null);
            retVal.startIndex = this.toDocumentLine(this.caretRow, true);
            retVal.lineNumber = this.mapColumn(this.caretColumn, this.caretRow, true);
            retVal.offset = 8;
            retVal.size = currentDepth;
            retVal.nameChars = diffChars;
            retVal.valueChars = diffFlags;
            retVal.endIndex = recorder.byteLength();
            retVal.payload = new SizedBlock(recorder.getSpans(),
                    this.snapshotSpans(true), bLongDiff);
            return retVal;
        } else {
            return null;
        }
    }

    public void setTextLines(char[] sourceLines, char[] flags1, int sourceLength, int[] lineSizes,
                             int startLine, int startColumn, boolean isParsed, boolean markToSave,
                             boolean clearUndo, boolean resetView) {
        int length = sourceLength;
        this.anchorLine = -1;
        this.anchorColumn3 = -1;
        this.bookmarkLines = null;
        int lineTotal = 1;
        int lfCount = 0;
        int crlfCount = 0;
        int crCount = 0;
        if (sourceLines != null) {
            for (int pos = 0; pos < length; ++pos) {
                // Without isParsed only '\n' splits lines. With it, a lone '\r' also splits, and
                // "\r\n" counts once.
                if (sourceLines[pos] == '\n'
                        || isParsed && sourceLines[pos] == '\r') {
                    if (sourceLines[pos] == '\n') {
                        ++lfCount;
                    } else if (sourceLines[pos] == '\r') {
                        if (pos + 1 < length && sourceLines[pos + 1] == '\n') {
                            crlfCount++;
                            ++pos;
                        } else {
                            crCount++;
                        }
                    }

                    ++lineTotal;
                }
            }
        }

        if (markToSave) {
            this.initialSplit = 0;
            if (isParsed) {
                // CRLF is chosen only when CRLF endings outnumber nine times the LF count and also
                // the CR count. Example: 100 CRLF and 10 LF gives 90 < 100, so CRLF. CR is chosen
                // only with no LF and no CRLF at all. initialSplit changes only when markToSave is
                // set.
                if (lfCount * 9 < crlfCount && crCount < crlfCount + 0 && crlfCount > 0) {
                    this.initialSplit = 1;
                    // Under CRLF a trailing lone '\r' is dropped together with the extra line it
                    // would start.
                    if (sourceLines[length - 1] == '\r') {
                        --length;
                        --lineTotal;
                    }
                } else if (lfCount == 0 && crCount > 0 && crlfCount == 0) {
                    this.initialSplit = 2;
                }
            }
        }

        this.resizeLines(lineTotal);
        if (resetView) {
            this.clearAll(false, true);
        }

        this.activeCount = this.lineCount;

        for (int k = 0; k < this.activeCount; ++k) {
            // cellOffsets starts as the identity mapping 0 to activeCount-1.
            this.cellOffsets[k] = k;
        }

        int lineIndex = 0;

        for (int pos = 0; pos < length; ++pos) {
            int end;
            for (end = pos; end < length
                    && (!isParsed ? sourceLines[end] != '\n'
                    : sourceLines[end] != '\n' && sourceLines[end] != '\r'); ++end) {
            }

            int lineWidth = end - pos;
            TokenState lineEntry = this.lines[lineIndex];
            this.resizeLine(lineEntry, lineWidth);
            // 1: all box cells so far, 2: box cells with a marker bit, 0: other
            int specialEntry = 1;

            for (int i = 0; i < lineWidth; ++i) {
                lineEntry.text[i] = sourceLines[pos];
                if (flags1 != null) {
                    lineEntry.styles[i] = flags1[pos];
                    if ((flags1[pos] & 0x200) == 0) {
                        specialEntry = 0;
                    } else if (specialEntry == 1 && (flags1[pos] & 3) != 0) {
                        specialEntry = 2;
                    }
                } else {
                    lineEntry.styles[i] = '\0';
                }

                ++pos;
            }

            // The for-increment skips the break character. This skips the '\n' of a "\r\n" pair.
            if (isParsed && pos + 1 < length && sourceLines[pos] == '\r'
                    && sourceLines[pos + 1] == '\n') {
                ++pos;
            }

            if (specialEntry == 2) {
                TokenState.orState(lineEntry, 1);
            } else {
                TokenState.andState(lineEntry, 65534);
            }

            ++lineIndex;
        }

        // Text that ends in a line break leaves one more line than was filled, and that line is
        // emptied and unmarked. Example: "a\nb\n" gives three lines, the third empty. Empty text
        // gives one empty line.
        if (lineIndex == lineTotal - 1) {
            this.resizeLine(this.lines[lineIndex], 0);
            TokenState.andState(this.lines[lineIndex], 65534);
        }

        for (int v = 0; v < this.lineViewCount; ++v) {
            CodeView view = this.lineViews[v];
            view.scrollXOffset = 0;
            if (lineSizes != null && lineSizes.length > v) {
                view.topRow = lineSizes[v];
            } else {
                view.topRow = 0;
            }

            // Top rows come from lineSizes per view, and any value outside [0, lineCount) becomes
            // 0.
            if (view.topRow >= this.lineCount || view.topRow < 0) {
                view.topRow = 0;
            }
        }

        int colStart = startColumn;
        this.caretRow = 0;
        this.caretColumn = 0;
        if (startLine < this.lineCount && startLine >= 0) {
            this.caretRow = startLine;
            TokenState lineEntry = this.lines[startLine];
            // A negative startColumn counts from the end of the leading blanks, 0x200 cells and
            // tabs. Example: -1 places the caret on the first non-blank, and -3 places it two
            // columns past it. The result is clamped to [0, length], and a folded line always puts
            // the caret at 0.
            if (colStart < 0) {
                ++colStart;

                for (int k = 0; k < lineEntry.length && ((lineEntry.styles[k] & 0x200) != 0
                        || lineEntry.text[k] == ' ' || lineEntry.text[k] == '\t'); ++k) {
                    ++this.caretColumn;
                }

                this.caretColumn -= colStart;
            } else {
                this.caretColumn = colStart;
            }

            if (this.caretColumn < 0) {
                this.caretColumn = 0;
            } else if (this.caretColumn > lineEntry.length) {
                this.caretColumn = lineEntry.length;
            }

            if (TokenState.getFold(lineEntry) != null) {
                this.caretColumn = 0;
            }
        }

        this.anchorColumn = this.caretColumn;
        this.selStartLine = -1;
        this.locked = false;
        this.searchFromRow = -1;
        this.anchorPending = -1;
        ClipboardSupport.release(this);
        this.rebuildRowIndex();
        this.updateAllLines();

        int v = 0;
        // Widths are recalculated once, and only if some view has a width other than -1.
        while (v < this.lineViewCount) {
            if (this.lineViews[v].viewWidth == -1) {
                ++v;
                continue;
            }
            this.recalcAllLineWidths();
            if (this.selecting) {
                this.scheduleRedraw(true);
                this.resetSegments();
                this.refreshSegments();
            }
            break;
        }

        if (clearUndo) {
            this.resetPending();
            this.resetStyles();
            this.historyDirty = false;
            // editSerial is set one past changeCount when history is cleared.
            this.editSerial = this.changeCount + 1;
            this.setPhase(3);
            this.refreshLineState();
        }

    }

    protected long computeTextKey(char[] lref, char[] nptext, int orientation, int rightTextWidth,
                                  int spaceWidth, int OutwardBoxsize, int charsToWidth) {
        long result = this.insertText(lref, nptext, 0, orientation, rightTextWidth, spaceWidth,
                OutwardBoxsize, charsToWidth);
        return result;
    }

	/**
	 * Inserts text at row/column and returns the end position packed as row << 32 | column. Flags:
	 * 0x100 strips comments first, 0x40 hands off to replaceText, 0x20 treats '\n' as an ordinary
	 * character, 1 puts the caret at the end, 2 shifts a caret lying after the insertion, and any
	 * of 0x18 records an edit.
	 */
	protected long insertText(final char[] chars,
							  final char[] attrs,
							  final int offset,
							  final int length,
							  final int row,
							  final int column,
							  int flags,
							  final int editType) {
		this.resetSegmentState();
		int start = offset;
		int len = length;
		char[] chs = chars;
		char[] ats = attrs;
		// Comments are only stripped when attributes are present; afterwards the text starts at
		// index 0 of the new chunk.
		if ((flags & 0x100) != 0 && ats != null) {
			TextChunk cc = this.stripComments(chs, ats, start, len);
			chs = cc.chars;
			ats = cc.flags;
			start = 0;
			len = cc.length;
		}

		if ((flags & 0x40) != 0) {
			return this.replaceText(chs, ats, start, len, row, column, flags, editType);
		}
		if (len == 0) {
			// row in the upper 32 bits, column in the lower 32 bits
			return (long) row << 32 | column;
		}

		boolean singleLine = (flags & 0x20) != 0;
		int newlineCount = 0;
		int lastColumn = 0;
		if (!singleLine) {
			for (int idx = 0; idx < len; ++idx) {
				if (chs[start + idx] == '\n') {
					++newlineCount;
					lastColumn = 0;
				} else {
					++lastColumn;
				}
			}
		} else {
			lastColumn = len;
		}

		// Computed from anchorIndex before insertLines runs; anchorIndex itself is put back at
		// line 121 once the views have been scrolled.
		int newAnchorCount = this.anchorIndex + newlineCount;
		int savedAnchor = this.anchorIndex;
		this.insertLines(row, newlineCount);
		if (newlineCount > 0 && this.selecting && row + 1 < this.lineCount) {
			// scroll the already painted area below the insertion point
			for (int v = 0; v < this.lineViewCount; ++v) {
				CodeView view = this.lineViews[v];
				if (row >= view.topRow) {
					int y = view.rowToY(row + 1);
					// Each inserted row moves the painted area down by caretWidth2 pixels, e.g. 3
					// newlines with caretWidth2 16 shift it by 48.
					int dy = y + newlineCount * this.caretWidth2;
					int height = view.viewHeight - dy;
					if (height > 0) {
						view.copyScrolledArea(0, y, view.viewWidth, height, 0, dy - y, false);
						if (this.hasSelection()) {
							view.copyScrolledArea(this.bottomBuffer[0], y,
								this.altGraphics, height, 0, dy - y, true);
						}
					}
				}
			}
		}

		this.anchorIndex = savedAnchor;
		boolean movedHidden = false;
		// With flag 4 the spans, and a hidden flag at column 0, travel with the text to the last
		// inserted row.
		if (newlineCount > 0 && (flags & 4) != 0) {
			this.lines[row + newlineCount].owner = this.lines[row].owner;
			this.lines[row].owner = null;
			if ((this.lines[row].flags & 1) != 0 && column == 0) {
				this.lines[row].flags &= 65534;
				this.lines[row + newlineCount].flags |= 1;
				movedHidden = true;
			}
		}

		boolean b = this.lines[row].depth == this.hoverIndex;
		if (newlineCount > 0) {
			// move the tail of the first row to the last inserted row
			int tail = this.lines[row].length - column;
			this.resizeLine(this.lines[row + newlineCount], tail);
			for (int k = 0; k < tail; ++k) {
				this.lines[row + newlineCount].text[k] = this.lines[row].text[column + k];
				this.lines[row + newlineCount].styles[k] = this.lines[row].styles[column + k];
			}

			this.lines[row + newlineCount].index = this.lines[row].index;
			this.resizeLine(this.lines[row], this.lines[row].length - tail);
		}

		int currentRow = row;
		int currentColumn = 0;
		for (int pos = 0; pos < len; ++pos) {
			int scan;
			if (singleLine) {
				scan = len;
			} else {
				for (scan = pos; scan < len && chs[start + scan] != '\n'; ++scan) {
				}
			}

			int count = scan - pos;
			TokenState row1 = this.lines[currentRow];
			int firstScan = 0;
			if (currentRow == row) {
				firstScan = column;
			}

			this.resizeLine(row1, count + row1.length);
			// The last row already holds the moved tail, so it is shifted right by count to make
			// room. With no newlines this is also the first row, and the shift stops at column +
			// count.
			if (currentRow == row + newlineCount) {
				for (int k = row1.length - 1; k >= (currentRow == row ? column + count : count); --k) {
					row1.text[k] = row1.text[k - count];
					row1.styles[k] = row1.styles[k - count];
				}
			}

			currentColumn = firstScan;
			while (pos < len && (singleLine || chs[start + pos] != '\n')) {
				row1.text[currentColumn] = chs[start + pos];
				if (ats == null) {
					row1.styles[currentColumn] = '\0';
				} else {
					row1.styles[currentColumn] = ats[start + pos];
				}
				++pos;
				++currentColumn;
			}

			++currentRow;
		}

		// Text ending in '\n' leaves the end position at column 0 of the following row.
		if (!singleLine && chs[start + len - 1] == '\n') {
			currentColumn = 0;
			++currentRow;
		}

		for (int r = row; r <= row + newlineCount; ++r) {
			this.measureLine(r, true);
		}

		boolean caretMoved = false;
		if ((flags & 1) != 0) {
			caretMoved = true;
			this.updateCaret(false);
			this.caretRow = currentRow - 1;
			this.caretColumn = currentColumn;
		} else if ((flags & 2) != 0 && (this.caretRow >= row && newlineCount > 0 || this.caretRow == row && lastColumn > 0)) {
			this.updateCaret(false);
			if (this.caretRow > row) {
				this.caretRow += newlineCount;
			} else if (newlineCount == 0) {
				this.caretColumn += lastColumn;
			} else {
				this.caretRow += newlineCount;
				this.caretColumn += lastColumn - column;
			}

			caretMoved = true;
		}

		int endRow = currentRow - 1;
		int endColumn = currentColumn;
		long ret = (long) endRow << 32 | endColumn;
		if (b) {
			this.updateMaxWidth();
		}

		this.refreshSegments();
		this.resetSegments();
		// Column of the last inserted character. When the insertion ended at column 0, it is the
		// end of the previous row; ret was packed before endRow is changed here.
		int lastMark = endColumn - 1;
		if (lastMark < 0) {
			--endRow;
			lastMark = this.lines[endRow].length;
		}

		// rows made up of hidden characters only become hidden rows
		int hiddenCount = 0;
		for (int r = row; r <= row + newlineCount; ++r) {
			TokenState line = this.lines[r];
			int combined = 0;
			if (movedHidden && r != row + newlineCount) {
				line.startOffset++;
			}

			// Every row moves by the number of rows hidden above it; a row that becomes hidden
			// then takes one less.
			line.startOffset += hiddenCount;
			for (int k = 0; k < line.length; ++k) {
				if ((line.styles[k] & 0x200) == 0) {
					combined = 0;
					break;
				}
				combined |= line.styles[k];
			}

			// A row is hidden only when every character carries 0x200 and together they carry bit
			// 1 or 2; empty rows and rows already hidden are skipped.
			if ((combined & 0x200) != 0 && (combined & 3) != 0 && (line.flags & 1) == 0) {
				line.flags |= 1;
				++hiddenCount;
				line.startOffset--;
			}
		}

		if (hiddenCount > 0) {
			for (int r = row + newlineCount + 1; r < this.lineCount; ++r) {
				this.lines[r].startOffset += hiddenCount;
			}

			newAnchorCount -= hiddenCount;
		}

		// When the line number count changes, everything is redrawn instead of only the touched
		// rows.
		if (this.setLineNumberCount(newAnchorCount)) {
			this.setViewsDirty(false);
			this.scheduleRedraw(true);
		} else {
			if (newlineCount == 0) {
				this.refreshRow(row, column, (flags & 0x80) != 0);
			} else {
				this.refreshRows(row, row + newlineCount, true);
			}

			if (caretMoved) {
				this.setViewsDirty(false);
				this.updateCaret(true);
			} else {
				this.setViewsDirty(true);
			}

			if ((this.lineNumbersShown || this.draggable) && newlineCount > 0) {
				this.revealLine(row);
			}
		}

		if ((flags & 0x18) != 0) {
			this.recordEdit(row, column, endRow, lastMark, (flags & 8) != 0 ? 2 : 0,
				editType, false, null, null);
		}

		return ret;
	}

	/**
	 * Writes each text line at the same column on consecutive rows without splitting rows, and
	 * appends rows when the text runs past lineCount. Always returns 0.
	 */
	protected long replaceText(char[] originals, char[] replacements,
							   int op, int count, int row, int column,
							   int flags, int editType) {
		int newlineCount = 1;

		for (int idx = 0; idx < count; ++idx) {
			if (originals[op + idx] == '\n') {
				++newlineCount;
			}
		}

		// One length per written row plus a final slot for the appended row count, e.g. "ab\nc"
		// gives [2, 1, insertedRows]. extractText and deleteText read this same layout.
		int[] lens = new int[newlineCount + 1];
		int insertedRows = 0;
		int lineIndex = 0;

		// 步骤1：处理每一行
		int charIndex = 0;
		boolean rowsInserted = false;

		while (charIndex < count) {
			int currentRow = lineIndex + row;

			if (currentRow >= this.lineCount) {
				rowsInserted |= this.insertLines(this.lineCount - 1, 1);
				++insertedRows;
			}

			// 找到当前行的结束位置
			int lineEnd;
			for (lineEnd = charIndex; lineEnd < count && originals[op + lineEnd] != '\n'; ++lineEnd) {
			}

			// 当前行包含的字符数
			int charsOnLine = lineEnd - charIndex;
			TokenState currentLine = this.lines[currentRow];
			lens[lineIndex] = charsOnLine;

			// 起始列位置，不超过行长度
			int startColumn = column;
			if (currentLine.length < startColumn) {
				startColumn = currentLine.length;
			}

			this.resizeLine(currentLine, charsOnLine + currentLine.length);

			// 向后移动现有内容，为新字符腾出空间
			for (int moveIdx = currentLine.length - 1; moveIdx >= column + charsOnLine; --moveIdx) {
				currentLine.text[moveIdx] = currentLine.text[moveIdx - charsOnLine];
				currentLine.styles[moveIdx] = currentLine.styles[moveIdx - charsOnLine];
			}

			// 将字符和属性写入当前行
			for (int charIdx = 0; charIdx < charsOnLine; ++charIdx) {
				currentLine.text[startColumn + charIdx] = originals[op + charIndex];
				if (replacements == null) {
					currentLine.styles[startColumn + charIdx] = '\0';
				} else {
					currentLine.styles[startColumn + charIdx] = replacements[op + charIndex];
				}
				++charIndex;
			}

			// 跳过换行符
			++charIndex;
			++lineIndex;
		}

		// 文本以换行结尾时补一个空行
		if (lineIndex < newlineCount) {
			if (lineIndex + row >= this.lineCount) {
				rowsInserted |= this.insertLines(this.lineCount - 1, 1);
				++insertedRows;
			}
			lens[lineIndex++] = 0;
		}

		// 最后一项保存新增的行数
		lens[lineIndex] = insertedRows;

		// 步骤2：清理受影响行的跨度
		for (int rowIdx = row; rowIdx < row + lineIndex; ++rowIdx) {
			if (this.lines[rowIdx].owner != null && this.lines[rowIdx].owner.depth > 0) {
				this.clearRowSpans(rowIdx);
			}
		}

		// 步骤3：刷新显示
		if (rowsInserted) {
			this.setViewsDirty(false);
			this.scheduleRedraw(true);
		} else {
			this.refreshRows(row, this.skipHiddenBackward(row + newlineCount - 1), true);
			this.setViewsDirty(true);
		}

		// 步骤4：记录编辑操作
		if ((flags & 0x18) != 0) {
			boolean isInsert = (flags & 8) != 0;
			this.recordEdit(row, column, row, column,
				isInsert ? 7 : 5, editType, false, lens, null);
		}
		return 0L;
	}

	/**
	 * Rebuilds the text described by a lens-style array. The total is the row lengths plus one
	 * '\n' between rows, e.g. [2, 1, 0] gives 2 + 1 + 1 = 4.
	 */
	protected TextChunk extractText(int row, int column, int[] pos) {
		TextChunk chunk = new TextChunk();
		int total = pos.length - 2;

		int i;
		for (i = 0; i < pos.length - 1; ++i) {
			total += pos[i];
		}

		chunk.chars = new char[total];
		chunk.flags = new char[total];
		chunk.length = total;
		i = 0;
		int last = pos.length - 1;

		for (int j = 0; j < last; ++j) {
			if (j > 0) {
				chunk.chars[i] = '\n';
				chunk.flags[i++] = 0;
			}

			TokenState line = this.lines[row + j];
			int start = column;
			// Like replaceText's clamp, a segment that would run past the row end is taken from
			// the row's last characters.
			if (column + pos[j] > line.length) {
				start = line.length - pos[j];
			}

			for (int k = 0; k < pos[j]; ++k) {
				chunk.chars[i] = line.text[start + k];
				chunk.flags[i++] = line.styles[start + k];
			}
		}

		return chunk;
	}

	/**
	 * Undoes replaceText: it removes lengths[i] characters from each row, then drops the
	 * lengths[last] rows that were appended. The edit is recorded before any row changes.
	 */
	protected void deleteText(int row, int column, int type, int[] lengths) {
		this.recordEdit(row, column, row, column, 6, type, false, lengths, null);
		int last = lengths.length - 1;

		for (int i = 0; i < last; ++i) {
			TokenState line = this.lines[row + i];
			int len = lengths[i];
			int start = column;
			if (column + len > line.length) {
				start = line.length - len;
			}

			if (start + len < line.length) {
				System.arraycopy(line.text, start + len, line.text, start,
					line.length - (start + len));
				System.arraycopy(line.styles, start + len, line.styles, start,
					line.length - (start + len));
			}

			this.resizeLine(line, line.length - len);
		}

		this.refreshRows(row, this.skipHiddenBackward(row + last - 1), true);
		int addedRows = lengths[last];
		if (addedRows > 0) {
			this.resizeLines(this.lineCount - addedRows);
			this.rebuildRowIndex();
		}

	}

	/**
	 * Removes hidden rows and characters marked 0x200, keeping them in chars/attrs with span
	 * records so the change can be recorded as one edit.
	 */
	public void rewrapText() {
		int pc = 0;
		EditRecorder edits = new EditRecorder(null);
		int[] snapshot = this.snapshotSpans(true);
		int savedRow = this.caretRow;
		int savedCol = this.caretColumn;
		// new index of every visible row once the hidden rows are removed
		int[] newIndex = new int[this.lineCount];
		int count = 0;

		for (int i = 0; i < this.lineCount; ++i) {
			if ((this.lines[i].flags & 1) != 0) {
				if (this.lines[i].owner != null) {
					this.clearAll(false, true);
				}
			} else {
				newIndex[i] = count++;
			}
		}

		for (int i = 0; i < this.lineCount; ++i) {
			for (TreeNode2 node = this.lines[i].owner; node != null; node = node.parent) {
				node.depth = newIndex[i + node.depth] - newIndex[i];
			}
		}

		if (this.anchorLine >= 0) {
			if (this.anchorLine < newIndex.length) {
				this.anchorLine = newIndex[this.anchorLine];
			} else {
				// Positions past the last row keep their distance beyond it, e.g. with 5 rows
				// anchorLine 7 becomes newIndex[4] + 3.
				this.anchorLine = newIndex[newIndex.length - 1] +
					this.anchorLine - newIndex.length + 1;
			}
		}

		if (this.anchorColumn3 >= 0) {
			if (this.anchorColumn3 < newIndex.length) {
				this.anchorColumn3 = newIndex[this.anchorColumn3];
			} else {
				this.anchorColumn3 = newIndex[newIndex.length - 1] +
					this.anchorColumn3 - newIndex.length + 1;
			}
		}

		if (this.bookmarkLines != null) {
			Set remapped = new HashSet<>(this.bookmarkLines.size());
			for (Integer bookmark : (Set<Integer>) this.bookmarkLines) {
				int idx = bookmark;
				if (idx >= 0) {
					if (idx < newIndex.length) {
						remapped.add(newIndex[idx]);
					} else {
						remapped.add(newIndex[newIndex.length - 1] +
							idx - newIndex.length + 1);
					}
				}
			}

			this.bookmarkLines = remapped;
		}

		this.clearSelection();
		// Caret and view top rows are mapped through startOffset while the old rows still exist;
		// negative results are clamped to 0.
		this.caretRow = this.lines[this.caretRow].startOffset;
		if (this.caretRow < 0) {
			this.caretRow = 0;
		}

		int[] savedTopRows = new int[this.lineViewCount];

		for (int i = 0; i < this.lineViewCount; ++i) {
			savedTopRows[i] = this.lines[this.lineViews[i].topRow].startOffset;
			if (savedTopRows[i] < 0) {
				savedTopRows[i] = 0;
			}
		}

		boolean continuation = false;
		int indentLimit = 0;
		if (this.document != null) {
			continuation = KeyCodes.isFlagB(this.document.getCurrentLanguage());
			indentLimit = KeyCodes.getCode(this.document.getCurrentLanguage());
		}

		// first pass: count the characters that will be taken out
		for (int i = 0; i < this.lineCount; ++i) {
			TokenState line = this.lines[i];
			if ((line.flags & 1) == 0) {
				int removedIndent = 0;
				// Leading marked characters are removed after a row whose index has 0x10000 set
				// and 0x8000 clear, or, for continuation languages, after a row ending in an
				// unmarked backslash.
				if (i > 0 && (this.lines[i - 1].index & 0x10000) != 0 && (this.lines[i - 1].index & 0x8000) == 0) {
					for (; removedIndent < line.length && (line.styles[removedIndent] & 0x200) != 0; ++removedIndent) {
					}
				} else if (continuation && i > 0) {
					int j = this.lines[i - 1].length - 1;
					if (j >= 0 && (this.lines[i - 1].styles[j] & 0x200) == 0 && this.lines[i - 1].text[j] == '\\') {
						for (; removedIndent < line.length && (line.styles[removedIndent] & 0x200) != 0; ++removedIndent) {
						}
					}
				}

				// Further leading marked characters are removed up to indentLimit.
				if (indentLimit > 0) {
					for (; removedIndent < line.length && removedIndent < indentLimit && (line.styles[removedIndent] & 0x200) != 0; ++removedIndent) {
					}
				}

				if (removedIndent > 0) {
					edits.recordSpan(i, i, 0, 0, pc, removedIndent);
					pc += removedIndent;
				}

				int runStart = -1;
				int k;
				for (k = removedIndent; k < line.length; ++k) {
					if ((line.styles[k] & 0x200) != 0) {
						if (runStart < 0) {
							runStart = k;
						}

						++pc;
					} else if (runStart >= 0) {
						edits.recordSpan(i, i, runStart - removedIndent, k - removedIndent,
							pc - (k - runStart), k - runStart);
						runStart = -1;
					}
				}

				if (runStart >= 0) {
					edits.recordSpan(i, i, runStart - removedIndent, k - removedIndent,
						pc - (k - runStart), k - runStart);
				}
			} else {
				// A hidden row is kept whole, plus one character for its line break.
				edits.recordSpan(i, i, 0, 0, pc, line.length + 1);
				pc += line.length + 1;
			}
		}

		char[] chars = new char[pc];
		char[] attrs = new char[pc];
		int out = 0;
		edits.reset();
		int removedRows = 0;

		// second pass: take the characters out and drop the hidden rows
		for (int i = 0; i + removedRows < this.lineCount; ++i) {
			if (removedRows > 0) {
				TokenState swap = this.lines[i];
				this.lines[i] = this.lines[i + removedRows];
				this.lines[i + removedRows] = swap;
			}

			TokenState line = this.lines[i];
			if ((line.flags & 1) == 0) {
				int removedIndent = 0;
				if (i > 0 && (this.lines[i - 1].index & 0x10000) != 0 && (this.lines[i - 1].index & 0x8000) == 0) {
					for (; removedIndent < line.length && (line.styles[removedIndent] & 0x200) != 0; ++removedIndent) {
					}
				} else if (continuation && i > 0) {
					int j = this.lines[i - 1].length - 1;
					if (j >= 0 && (this.lines[i - 1].styles[j] & 0x200) == 0 && this.lines[i - 1].text[j] == '\\') {
						for (; removedIndent < line.length && (line.styles[removedIndent] & 0x200) != 0; ++removedIndent) {
						}
					}
				}

				if (indentLimit > 0) {
					for (; removedIndent < line.length && removedIndent < indentLimit && (line.styles[removedIndent] & 0x200) != 0; ++removedIndent) {
					}
				}

				if (removedIndent > 0) {
					edits.record(i, i, 0, 0, out, removedIndent);

					for (int k = 0; k < removedIndent; ++k) {
						attrs[out] = line.styles[k];
						chars[out] = line.text[k];
						++out;
					}

					for (int k = 0; k < line.length - removedIndent; ++k) {
						line.text[k] = line.text[k + removedIndent];
						line.styles[k] = line.styles[k + removedIndent];
					}

					this.resizeLine(line, line.length - removedIndent);
					if (i == this.caretRow) {
						this.caretColumn -= removedIndent;
						if (this.caretColumn < 0) {
							this.caretColumn = 0;
						}
					}
				}

				int runStart = -1;
				int k;
				for (k = 0; k < line.length; ++k) {
					if ((line.styles[k] & 0x200) != 0) {
						if (runStart < 0) {
							runStart = k;
						}

						attrs[out] = line.styles[k];
						chars[out] = line.text[k];
						++out;
						// Marked characters inside a row become spaces that keep only bit 0x400,
						// so the row length and columns stay the same.
						line.styles[k] &= 0x400;
						line.text[k] = ' ';
					} else if (runStart >= 0) {
						edits.record(i, i, runStart, k, out - (k - runStart), k - runStart);
						runStart = -1;
					}
				}

				if (runStart >= 0) {
					edits.record(i, i, runStart, k, out - (k - runStart), k - runStart);
				}
			} else {
				edits.record(i, i, 0, 0, out, line.length + 1);

				for (int k = 0; k < line.length; ++k) {
					attrs[out] = line.styles[k];
					chars[out] = line.text[k];
					++out;
				}

				attrs[out] = '\0';
				chars[out] = '\n';
				++out;
				this.resizeLine(line, 0);
				++removedRows;
				--i;
			}
		}

		this.resizeLines(this.lineCount - removedRows);
		if (this.caretRow >= this.lineCount) {
			this.caretRow = this.lineCount - 1;
		}

		if (this.caretColumn > this.lines[this.caretRow].length) {
			this.caretColumn = this.lines[this.caretRow].length;
		}

		for (int i = 0; i < this.lineViewCount; ++i) {
			this.lineViews[i].topRow = savedTopRows[i];
		}

		this.rebuildRowIndex();
		this.recalcAllLineWidths();
		this.refreshDisplay();
		// An edit is recorded only when something was taken out.
		if (edits.size() > 0) {
			ParseFrame frame = new ParseFrame(null);
			frame.startIndex = this.mapRow(savedRow, true);
			frame.lineNumber = this.mapColumn(savedCol, savedRow, true);
			frame.offset = 8;
			frame.size = 19;
			frame.nameChars = chars;
			frame.valueChars = attrs;
			frame.endIndex = edits.byteLength();
			frame.payload = new SizedBlock(edits.getData(), snapshot, false);
			this.recordEdit(0, 0, 0, 0, 8, 19, false, frame, null);
		}

		this.anchorColumn = this.caretColumn;
		this.notifyChanged();
	}

	public void setSelectionRange(int startRow, int startColumn, int extentRow, int extentColumn, boolean visible) {
		this.setSelection(startRow, startColumn, extentRow, extentColumn, visible, false, false, 0L);
	}

    /** Selects from (startLine, startCol) to (endLine, endCol), all counted from 1.
     * A negative endLine selects from the start column to the end of the start row.
     * If mustBePositions is set, the line values are positions that are first mapped to rows.
     */
    public void setSelection(int startLine, int startCol, int endLine, int endCol,
            boolean mustBePositions, boolean prefixFlags, boolean positions, long capacity)
    {
        // A single empty row has nothing to select; this also ensures a row exists above an empty
        // last row when stepping back below.
        if (lineCount == 1 && lines[0].length == 0) {
            return; // empty document
        }    
        
        int startRow = startLine;
        int endRow = endLine;
        int startColumn = startCol;
        int endColumn = endCol;
        if (positions) {
            // The caret is saved only on the first positional call; compact2 stays set until
            // restoreSavedCaret or a non-positional call.
            if (!compact2) {
                gridY = caretRow;
                gridSize = caretColumn;
                gridX = activeColumn.topRow;
                compact2 = true;
            }
        }
        else {
            compact2 = false;
        }

        // An end before the start is swapped; a negative endRow has no end to compare.
        if (endRow >= 0 && (endRow < startRow || endRow == startRow && endColumn < startColumn)) {
            int startRow2 = endRow;
            int startColumn2 = endColumn;
            endRow = startRow;
            endColumn = startColumn;
            startRow = startRow2;
            startColumn = startColumn2;
        }

        startColumn--;
        if (startColumn < 0) {
            startColumn = 0;
        }
        startRow--;
        if (startRow < 0) {
            startRow = 0;
        }
        if (endRow >= 0) {
            endRow--;
            if (endRow < 0) {
                endRow = 0;
            }
        }

        if (mustBePositions) {
            if (!lineNumbersShown || !resizable) {
                // A position at or past anchorIndex selects from the end of the last row.
                if (startRow >= anchorIndex) {
                    startRow = lineCount - 1;
                    startColumn = lines[startRow].length;
                }
                else {
                    startRow = rowForPosition(startRow);
                }
            }
            else {
                // With line numbers shown and resizable, the selection covers one whole row: the
                // first whose lineNumber reaches the requested line.
                if (endRow != startRow) {
                    endRow = -1;
                }
                int i;
                for (i = 0; i < lineCount; i++) {
                    if (lines[i].startOffset >= startRow + 1) {
                        startRow = i;
                        break;
                    }
                }
                // With no such row, startRow becomes lineCount and is clamped below.
                if (i >= lineCount) {
                    startRow = i;
                }
                startColumn = 0;
                
                if (endRow >= 0) {
                    endRow = startRow;
                    if (endRow >= lineCount) {
                        endRow = lineCount - 1;
                    }
                    endColumn = lines[endRow].length;
                }
                if (startRow >= lineCount) {
                    startRow = lineCount - 1;
                    startColumn = lines[startRow].length;
                }
            }
            if (prefixFlags) {
                mergeSelection(startRow, startRow);
            }
        }

        anchorX = 0;
        int startRow2 = startRow;
        int skipRow = skipHiddenBackward(startRow);
        boolean startRowNotHidden = startRow2 == skipRow;
        if (!startRowNotHidden) {
            startColumn = 0;
        }
        startRow = skipRow;

        boolean endRowNotHidden = true;
        int endRow2 = -1;
        if (endRow >= 0) {
            if (mustBePositions) {
                if (endRow >= anchorIndex) {
                    endRow = lineCount - 1;
                    endColumn = lines[endRow].length;
                }
                else {
                    endRow = rowForPosition(endRow);
                }
            }
            int endRow3 = endRow;
            endRow = skipHiddenForward(endRow);
            endRowNotHidden = endRow == endRow3;
            // The end is put one past the previous row's length, which the wrap below turns into
            // column 0 of the next row.
            if (!endRowNotHidden) {
                endRow--;
                endColumn = lines[endRow].length + 1;
            }
            endRow2 = endRow;
        }
        
        if (startRow >= lineCount) {
            startRow = lineCount - 1;
            // A start past the end lands on the last character of the last row, or at the end of
            // the row above when the last row is empty.
            startColumn = lines[startRow].length - 1;
            if (startColumn < 0) {
                startColumn = lines[--startRow].length;
            }
        }
        if (endRow2 >= lineCount) {
            endRow2 = lineCount - 1;
            endColumn = lines[endRow2].length - 1;
            if (endColumn < 0) {
                endColumn = lines[--endRow2].length;
            }
        }
        // Positional columns are counted after the flagged leading characters, so those are added
        // back.
        if (mustBePositions && startRowNotHidden) {
            startColumn += countLeadingBlanks(startRow);
        }
        if (mustBePositions && endRowNotHidden) {
            endColumn += countLeadingBlanks(endRow2);
        }
        if (endRow2 < 0) {
            if (startColumn > lines[startRow].length) {
                startColumn = lines[startRow].length;
            }
            selectRange(startRow, startColumn, startRow, lines[startRow].length, true);
        } else {
            // An end past its row moves to column 0 of the next row. Past the last row it stays at
            // column 0 of the last, and if that empty row also holds the start, the start moves to
            // the end of the row above.
            if (endColumn > lines[endRow2].length) {
                endRow2++;
                endColumn = 0;
                if (endRow2 >= lineCount) {
                    endRow2--;
                    if (lines[endRow2].length == 0) {
                        if (startRow == endRow2) {
                            startRow--;
                            startColumn = lines[startRow].length;
                        }
                    }
                }
            }
            if (startColumn > lines[startRow].length) {
                startColumn = lines[startRow].length;
            }
            if (startColumn < 0) {
                startColumn = 0;
            }
            if (endColumn < 0) {
                endColumn = 0;
            }
            if (startRow == endRow2) {
                if (endColumn < startColumn) {
                    endColumn = startColumn;
                }
            }
            selectRange(endRow2, endColumn, startRow, startColumn, true);
        }

        activeColumn.selectionChanged();
    }

    /**
     * Restores the caret saved by the first positional setSelection and clears compact2, so the
     * next such call saves again.
     */
    final void restoreSavedCaret() {
        clearSelection();
        updateCaret(false);
        caretRow = gridY;
        caretColumn = gridSize;
        compact2 = false;
        selectRow(gridX, true);
        updateCaret(true);
    }

    /**
     * Counts leading characters with flag 0x200 to add to a column. All of them count after a row
     * with 0x10000 but not 0x8000, or after a row ending in a backslash when isFlagB holds.
     * Otherwise the count is capped at the language code, or is 0 when that code is not positive.
     */
    private int countLeadingBlanks(int ln) {
        if (ln < 0) {
            return 0;
        }
        if (ln > 0 && (lines[ln - 1].index & 0x10000) != 0 && (lines[ln - 1].index & 0x8000) == 0) {
            return countLeadingFlagged(ln);
        }
        if (ln > 0 && KeyCodes.isFlagB(document.getCurrentLanguage())) {
            int ln2 = ln - 1;
            int len = lines[ln2].length;
            if (len > 0 && lines[ln2].text[len - 1] == '\\') {
                return countLeadingFlagged(ln);
            }
        }
        int code = KeyCodes.getCode(document.getCurrentLanguage());
        if (code > 0) {
            return Math.min(countLeadingFlagged(ln), code);
        }
        return 0;
    }

    private int countLeadingFlagged(int ln) {
        int count = 0;
        TokenState row = lines[ln];
        int i = 0;
        while (i < row.length && (row.styles[i] & 0x200) != 0) {
            count++;
            i++;
        }
        return count;
    }

    public void clearSelectionAll() {
        anchorX = 3;
        selectRange(0, 0, 0, 0, true);
    }

    /**
     * Only if every character from the caret back to column 0 has flag 0x200 does the caret move
     * to the first unflagged column or the row end. Returns whether it moved.
     */
    private boolean advancePastFlagged() {
        int column = caretColumn;
        TokenState row = lines[caretRow];
        for (column = caretColumn; column >= 0; column--) {
            if ((row.styles[column] & 0x200) == 0) {
                return false;
            }
        }
        for (column = caretColumn; column < row.length && (row.styles[column] & 0x200) != 0; column++);
        boolean b = caretColumn != column;
        caretColumn = column;
        return b;
    }

    /**
     * row is 1-based and clamped at 1. The caret goes to column 0 and the anchor is reset.
     */
    public void moveCaretTo(int row, boolean translated) {
        row--;
		if (row < 0) {
		    row = 0;
		}
        if (translated) {
        	row = rowForPosition(row);
        }
		clearSelection();
		mergeSelection(row, row);
        updateCaret(false);
		caretRow = row;
        caretColumn = 0;
		anchorColumn = caretColumn;
        updateCaret(true);
        activeColumn.updateCaretPosition();
        refreshCaret();
    }

    private int rowForPosition(double position) {

        // the whole part counts rows without bit 0, the thousandths then count rows with it
        int b0 = (int) (position + 1);
        // The extra .1 keeps e.g. 2.005 from truncating to 4 thousandths through floating error.
        int b1 = (int) ((position - Math.floor(position)) * 1000.1);

        int i = 0;
		// Callers here pass whole numbers, so b1 is 0. Position 1 gives b0 = 2 and stops at the
		// second row without bit 0; with no match the last row is returned.
		for (i = 0; i < lineCount - 1; i++) {
            if ((lines[i].flags & 1) == 0) {
                b0--;
                if (b0 < 0 || b0 == 0 && b1 == 0) {
                    break;
                }
            } else if (b0 == 0) {
                b1--;
                if (b1 == 0) {
                    break;
                }
            }
        }
        return i;
    }

    /**
     * Sorts rows in place. For each 1-based value it returns the first row whose lineIndex reaches
     * it; values landing on one row give one index. The last row is never returned, and an empty
     * list comes back as is.
     */
    private List mapRowsToIndices(List rows) {
        if (rows.size() == 0) {
            return rows;
        }
        Collections.sort(rows);
        
        int j = 0;
        int i = ((Integer) rows.get(0)).intValue() - 1;
        List toReturn = new ArrayList();

		for (int i2 = 0; i2 < lineCount - 1; i2++) {
            if (lines[i2].startOffset < i) {
                continue;
            }
            toReturn.add(Integer.valueOf(i2));
            while (lines[i2].startOffset >= i) {
                j++;
                if (j >= rows.size()) {
                    return toReturn;
                }
                i = ((Integer) rows.get(j)).intValue() - 1;
            }
        }
        
        return toReturn;
    }

    protected void setMarginMode(boolean b, int type) {
        // 4 starts a group in recordEdit and 0 ends it; recordEdit switches 4 to 8 while the group
        // runs.
        clickCount = b ? 4 : 0;
    }

    public void setReadOnly(boolean readOnly) {
        hovering = !readOnly;
    }

    private void recordEdit(int r1, int c1, int r2, int c2, int typeBits, int changeType, boolean insertMode, Object name, int[] flagsArray) {
        int type = typeBits;

        if (hovering) {
            return;
        }

        if (type != 3 && type != 4 || r1 >= getTopInset()) {
            // History 0 is undo and 1 is redo. Changes made while undo runs (suppressEvents) are
            // recorded in history 1; all others go to history 0.
            int upch = suppressEvents ? 1 : 0;

            // Only an edit made by neither undo nor redo drains history 1 and notifies here.
            if (!suppressEvents && !hasPendingPaint) {
                drainQueue(1);

                // Once changeCount has wrapped negative, all three counters restart at 1073741823
                // (2^30 - 1).
                if (changeCount < 0) {
                    changeCount = maximumWidth = editSerial = 1073741823;
                }
                notifyListeners();
            }

            BufferPool pool = peekUndoState();

            // Types 2 and 7 complete the newest open entry (endIndex -1, no payload) when it
            // starts at the same row and column; otherwise they are stored as type 0.
            if (type == 2 || type == 7) {
                // a change that starts where the last open entry starts extends that entry
                int last = (pool.offsets[upch] + MAX_HISTORY - 1) % MAX_HISTORY;
                ParseFrame prevFrame = pool.buffers[upch][last];
                if (pool.offsets[upch] != pool.limits[upch] && prevFrame.endIndex == -1 && prevFrame.payload == null) {
                    // The stored start went through mapRow and mapColumn while r1 and c1 are raw,
                    // so this match holds only while those hooks return their input.
                    if (prevFrame.startIndex == r1 && prevFrame.lineNumber == c1) {
                        prevFrame.offset = type;
                        prevFrame.size = changeType;
                        prevFrame.flags |= (insertMode) ? FLAG_INSERT : 0;
                        prevFrame.endIndex = r2;
                        prevFrame.columnNumber = c2;
                        prevFrame.payload = name;
                        if ((prevFrame.flags & 8) == 0) {
                            notifyListeners();
                        }
                        return;
                    }
                    type = 0;
                } else {
                    type = 0;
                }
            }
            // Only undo-side edits of types other than 3 and 4 advance the counters; for type 8
            // its SizedBlock decides.
            boolean b = upch == 0 && type != 3 && type != 4;
            if (b) {
                if (type == 8) {
                    if (((SizedBlock) ((ParseFrame) name).payload).compressed) {
                        baselineOffset2++;
                    }
                } else {
                    baselineOffset2++;
                }
            }

            if (b && type == 8) {
                b = ((SizedBlock) ((ParseFrame) name).payload).marked;
            }
            if (b) {
                maximumWidth++;
                int previous = editSerial;
                editSerial++;

                // notify when the counter reaches or leaves zero
                if ((previous == 0) != (editSerial == 0)) {
                    updateCarry((editSerial == 0) ? 0 : 1);
                }

                changeCount++;
                if (document != null && clickCount != 8) {
                    FileLoader.countEvent(eventNames[20], document.getCurrentLanguage());
                }
                if ((changeCount == 0) || (changeCount == DIRECTION_FORWARD ) || historyDirty) {
                    rebuildLayout();
                    historyDirty = false;
                }
            }
            if (upch == 0 && clickCount != 8 && (type == 3 || type == 4) && document != null) {
                FileLoader.countEvent(eventNames[19], document.getCurrentLanguage());
            }
            ParseFrame frame;
            if (type == 8) {
                frame = (ParseFrame) name;
            } else if (clickCount != 8 && pool.buffers[upch][pool.offsets[upch]] != null) {
                frame = pool.buffers[upch][pool.offsets[upch]];
            } else {
                frame = new ParseFrame(null);
            }
            // While grouping (clickCount 8), the frame is pushed onto the chain in the newest slot
            // and the head does not advance, so one undo step replays the whole group.
            if (clickCount != 8) {
                pool.buffers[upch][pool.offsets[upch]] = frame;
            } else {
                int lastPos = (pool.offsets[upch] + MAX_HISTORY - 1) % MAX_HISTORY;
                frame.next = pool.buffers[upch][lastPos];
                pool.buffers[upch][lastPos] = frame;
            }

            if (type != 8) {
                    frame.offset = type;
                    frame.size = changeType;
                    frame.flags = ((insertMode) ? DIRECTION_FORWARD : 0) | clickCount;
                    frame.payload = name;
                    frame.children = flagsArray;
            }
                int n2 = clickCount;
                // clickCount 4 comes from setMarginMode(true). After the first frame it becomes 8,
                // so that frame takes a new slot. Every later frame of the group is chained in
                // front of it in the same slot until setMarginMode(false).
                if (clickCount == 4) {
                    clickCount = 8;
                }
                // Size estimate is 44 per entry plus 3 per character, e.g. 10 stored characters
                // give 44 + 30 = 74 toward MAX_TEXT_LENGTH.
                frame.capacity = 44;
                if (type == 8) {
                    frame.capacity += frame.nameChars.length * 3 + ((SizedBlock) frame.payload).size();
                } else if (type != 1 && type != 6) {
                    frame.startIndex = mapRow(r1, true);
                    frame.endIndex = mapRow(r2, true);
                    frame.lineNumber = mapColumn(c1, r1, true);
                    frame.columnNumber = mapColumn(c2, r2, true);
                    frame.nameChars = null;
                    frame.valueChars = null;
                } else {
                    frame.startIndex = mapRow(r1, true);
                    frame.endIndex = -1;
                    frame.lineNumber = mapColumn(c1, r1, true);
                    TextChunk buffer;
                    if (type == 1) {
                        // c2 + 1 makes the end column inclusive; insert mode adds COLUMNS.
                        buffer = buildTextBuffer(r1, c1, r2, c2 + 1, (insertMode) ? EnumSet.of(TextFlag.COLUMNS, TextFlag.BOXES, TextFlag.CODES) : EnumSet.of(TextFlag.BOXES, TextFlag.CODES), 0);
                    } else {
                        buffer = extractText(r1, c1, (int[]) name);
                        frame.payload = null;
                    }

                    frame.nameChars = buffer.chars;
                    frame.valueChars = buffer.flags;
                    frame.count = buffer.length;
                    frame.capacity += buffer.length * 3;
                }
                advanceHistory(frame, upch, n2 != 8);
                for (int i = 0; i < lineViewCount; i++) {
			        lineViews[i].editor.historyChanged();
		        }
        }
    }

    /**
     * Each side is a ring of MAX_HISTORY slots where head == tail means empty, so at most 149
     * entries are held. With combineNewToPrevious false, the frame joins the newest slot's chain
     * without taking a slot.
     */
    private void advanceHistory(ParseFrame frame, int n2, boolean combineNewToPrevious) {
        BufferPool pool = peekUndoState();

        if (combineNewToPrevious) {
            pool.offsets[n2] = (pool.offsets[n2] + 1) % MAX_HISTORY;
            // When the ring is full, the oldest entry is released to keep one slot free.
            if (pool.offsets[n2] == pool.limits[n2]) {
                releaseEntry(pool.buffers[n2][pool.limits[n2]], n2);
                pool.limits[n2] = (pool.limits[n2] + 1) % MAX_HISTORY;
            }
        }

        // After manipulating history, check if we have too many bytes and need to
        // trim the oldest entries
        if (frame.capacity > 0) {
            int min = (n2 == 0) ? CLIP_MARGIN : DIRECTION_FORWARD;
            // Trimming runs only outside a group and before this frame's size is added, so the
            // count can end above the limit by one frame. It leaves at least 3 undo entries or 1
            // redo entry.
            while (clickCount == 0 && pool.counts[n2] > MAX_TEXT_LENGTH
                    && (pool.offsets[n2] + MAX_HISTORY - pool.limits[n2]) % MAX_HISTORY > min) {
                releaseEntry(pool.buffers[n2][pool.limits[n2]], n2);
                pool.limits[n2] = (pool.limits[n2] + 1) % MAX_HISTORY;
            }
            pool.counts[n2] += frame.capacity;
        }

        // Only new entries on the undo stack notify listeners
        if (n2 == 0 && combineNewToPrevious) {
            notifyListeners();
        }
        
    }

    /** Drops the entries of types 3 and 4 from every history, keeping the order of the rest.
     */
    private void compactHistory() {
        for (BufferPool pool : (List<BufferPool>) undoStack) {
            for (int j = 0; j < 2; j++) {
                int pos = pool.limits[j];
                int m = -1;
                // This is a stable partition: each kept entry swaps into the first slot held by a
                // dropped one (m), then the head is cut back to m.
                while (pos != pool.offsets[j]) {
                    ParseFrame entry = pool.buffers[j][pos];
                    if (entry.offset == 3 || entry.offset == 4) {
                        if (m == -1) {
                            m = pos;
                        }
                    } else {
                        if (m >= 0) {
                            pool.buffers[j][pos] = pool.buffers[j][m];
                            pool.buffers[j][m] = entry;
                            m = (m + DIRECTION_FORWARD) % MAX_HISTORY;
                        }
                    }
                    pos = (pos + DIRECTION_FORWARD) % MAX_HISTORY;
                }
                if (m >= 0) {
                    pool.offsets[j] = m;
                }
            }
        
         }
        notifyListeners();
    }

    /** Subtracts the entry and the entries chained to it from the byte count and clears its references.
     */
    private void releaseEntry(ParseFrame frame, int j) {
        ParseFrame pf = frame;
        while (pf != null) {
            peekUndoState().counts[j] -= pf.capacity;
            pf = pf.next;
        }
        frame.nameChars = null;
        frame.valueChars = null;
        frame.payload = null;
        // Only the first frame's references are cleared, which detaches the rest of the chain.
        frame.next = null;
    }

    private void notifyListeners() {
        if (changeListeners2.size() == 0) {
            return;
        }
        int[] vsFlags = { 0, 0 };
        int[] value = { 0, 0 };
        BufferPool pool = peekUndoState();
        // Bit 1 means the side has entries, and bit 2 means its newest entry has flag 4 or 8. The
        // value is that entry's size, used for the label.
        for (int i = 0; i < 2; i++) {
            if (pool.offsets[i] != pool.limits[i]) {
                vsFlags[i] |= 1;
                ParseFrame entry = pool.buffers[i][(pool.offsets[i] + MAX_HISTORY - DIRECTION_FORWARD) % MAX_HISTORY];

                if ((entry.flags & 0xc) != 0) {
                    vsFlags[i] |= 2;
                }
                value[i] = entry.size;
            }
        }
        ViewChange ve = new ViewChange(this, actionLabel(value[0], vsFlags[0]), actionLabel(value[1], vsFlags[1]), 
                (vsFlags[0] & 1) != 0, (vsFlags[1] & 1) != 0);
        for (ViewListener cl : (List<ViewListener>) changeListeners2) {
            cl.onViewChanged(ve);
        }
    }

    public void undo() {
        // suppressEvents routes the reverse changes into history 1 and skips draining it.
        suppressEvents = true;
        rewindStack(0);
        suppressEvents = false;
    }

    public void redo() {
        // hasPendingPaint keeps the reverse changes in history 0 without draining history 1.
        hasPendingPaint = true;
        rewindStack(DIRECTION_FORWARD);
        hasPendingPaint = false;
    }

    private void rewindStack(int n2) {
        BufferPool pool = peekUndoState();
        if (pool.offsets[n2] == pool.limits[n2]) {
            return;
        }
        clearSelection();
        pool.offsets[n2] = (pool.offsets[n2] + MAX_HISTORY - DIRECTION_FORWARD) % MAX_HISTORY;
        ParseFrame frame = pool.buffers[n2][pool.offsets[n2]];
        if (frame.next == null) {
            applyEntry(n2, frame);
            activeColumn.updateCaretPosition();
        } else {
            selecting = false;
            setMarginMode(true, 1 - n2);
            ParseFrame pf = frame;
            while (pf != null) {
                applyEntry(n2, pf);
                pf = pf.next;
            }
            setMarginMode(false, 1 - n2);
            activeColumn.updateCaretPosition();
            selecting = true;
            updateAllLines();
            relayoutAllRows();
            scheduleRedraw(true);
            refreshSegments();
            resetSegments();
        }
        // Releasing cuts the chain links, so it must come after the chain has been walked.
        releaseEntry(frame, n2);
        refreshCaret();
        notifyListeners();
    }

    /**
     * Recorded positions pass through these hooks, and recordEdit's merge check compares their
     * results with raw values.
     */
    protected int mapRow(int row, boolean convertToDocument) {
        return row;
    }

    protected int mapColumn(int col, int row, boolean convertToVisual) {
        return col;
    }

    private void applyChange(int direction, ParseFrame change)
    {
        // Reduce all counters, if a leading edit is involved.
        // Does nothing for merge/split actions.
        boolean singleEdit = direction == 0 && change.offset != 3 && change.offset != 4;
        
        if (singleEdit) {
            if (change.offset == 8) {
                if (((SizedBlock) change.payload).compressed) --baselineOffset2;
            }
            else --baselineOffset2;
            if (baselineOffset2 < 0) baselineOffset2 = 0x3FFFFFFF;
        }
   
        if (singleEdit && (change.offset == 8))
            singleEdit = ((SizedBlock) change.payload).marked;
        if (singleEdit) {
            if (--maximumWidth < 0) maximumWidth = 0x3FFFFFFF;
            int oldest = editSerial;
            if (--editSerial < 0) editSerial = 0x3FFFFFFF;
            if ((oldest == 0) != (editSerial == 0)) notifyEditSerial(editSerial == 0 ? 0 : 1);
        
            --changeCount;        
            if (changeCount == 0 || changeCount == -1 || historyDirty) {
                notifyModifiedState();
                historyDirty = false;
            }
        }
        
        int a = mapRow(change.startIndex, false);
        int b = mapColumn(change.lineNumber, change.startIndex, false);
        int d = mapRow(change.endIndex, false);
        int e = mapColumn(change.columnNumber, change.endIndex, false);

        if (selecting && (caretRow != a || caretColumn < b)) {
            updateCaret(false);
            modified = false;
        }

        // Old position:
        int oldRow = caretRow, oldCol = caretColumn;
            
        // Set new selection:
        caretRow = a;
        caretColumn = b;
        anchorColumn = caretColumn;

        int moveExtraFlags = 0;
           
        if (change.offset != 0 && change.offset != 2) {
            if (change.offset == 5 || change.offset == 7)
            	deleteText(a, b, change.size, (int[]) change.payload);
        }
        else {
            boolean selecting2 = selecting;
            if (change.offset == 2 && selecting && (a == d && d >= lineCount && e < lines[d].length)) {
            	moveExtraFlags = 128;
            	selecting = false;
            }
            moveLines(a, b, d, e, DIRECTION_FORWARD, change.size);
            selecting = selecting2;
        }

        if (change.offset != 1 && change.offset != 2) {
            if (change.offset == 6 || change.offset == 7) {
                int k = change.offset == 7 ? 8 : 16;
                insertText(change.nameChars, change.valueChars, 0, change.count, a, b, k, change.size);
            }
        }
        else if (change.nameChars != null) {

            int[] replaceMarks = (int[]) change.children;
            boolean saved = selecting;
            if (replaceMarks != null) 
                selecting = false;

            int k = change.offset == 2 ? 8 : 16;
            if ((change.flags & 1) != 0)
                k |= 64;
            k |= moveExtraFlags;
                
            k |= DIRECTION_FORWARD | 4; 
            computeTextKey(change.nameChars, change.valueChars, change.count, caretRow, caretColumn, k, change.size);

            if (replaceMarks != null) applyRuns(replaceMarks, null, 0, true, false);
            if (replaceMarks != null) {
            	selecting = saved;
            	if (selecting) {
            		scheduleRedraw(true);
            	}
            }
        }
      
        if (change.offset == 8) {
            cellRenderer.refresh();

            boolean saved = selecting;
            selecting = false;

            // Restore the text entry by entry: the first pass checks and measures,
            // the second pass writes.

            SizedBlock bb = (SizedBlock) change.payload;
            byte[] offsetInfo = bb.data;
            
            char[] whiteChars = null;
            char[] whiteFlags = null;
            EditRecorder whiteIndex = new EditRecorder(null);
            
            int[] oldWhiteLengths = snapshotSpans(true);
            int oldLaID = anchorLine, oldRaID = anchorColumn3;
            Set oldBookmarkLines = bookmarkLines;
            int[] oldOffsets = new int[lineCount + 1];
            
            int[] intSum = buildRunIndex(false, true);
            int invalidCount = 0;
            for (int k = 0; k < 2; k++) {    
                int newFold = 0;
                
                // Process entry list backwards.
                int p = change.endIndex;
                while (p > 0) {
                    byte entryType = offsetInfo[--p];
                    int textLength, textStart, toCol, fromCol, toRow, fromRow;
                    // Decode entry.
                    if (entryType == 0) {
                        textLength = offsetInfo[--p] & 0xFF;
                        textStart = readShort(offsetInfo, p);
                        p -= 2;
                        toCol = offsetInfo[--p] & 0xFF;
                        fromCol = offsetInfo[--p] & 0xFF;
                        toRow = readShort(offsetInfo, p);
                        p -= 2;
                        fromRow = readShort(offsetInfo, p);
                        p -= 2;
                    }
                    else {
                        textLength = readInt(offsetInfo, p);
                        p -= 4;
                        textStart = readInt(offsetInfo, p);
                        p -= 4;
                        toCol = readInt(offsetInfo, p);
                        p -= 4;
                        fromCol = readInt(offsetInfo, p);
                        p -= 4;
                        toRow = readInt(offsetInfo, p);
                        p -= 4;
                        fromRow = readInt(offsetInfo, p);
                        p -= 4;
                    }
                    
                    int rowAfter = fromRow, colAfter = fromCol;
                    for (int j = 0; j < textLength; j++) {
                        if (change.nameChars[textStart + j] == '\n') {
                            rowAfter ++;
                            colAfter = 0;
                        }
                        else colAfter ++;
                        
                        if (k == 0 && (change.valueChars[textStart + j] & 0x200) == 0 &&
                           (change.nameChars[textStart + j] > ' '))
                            invalidCount = 1;
                    }
                    
                    if (k == 0) {
                        for (int j = toRow; j > fromRow; --j) oldOffsets[j]--;
                        oldOffsets[fromRow] += rowAfter - fromRow;
                    }
                    
                    int replacedLength = 0;
                    TextChunk replacement = null;
                    if (fromCol != toCol || fromRow != toRow) {
                        replacement = buildTextBuffer(fromRow, fromCol, toRow, toCol, EnumSet.of(TextFlag.BOXES, TextFlag.CODES), 0);
                        replacedLength = replacement.length;
                        if (k == 0) {
                           for (int j = 0; j < replacedLength; j++)
                               if (((replacement.flags[j] & 0x200) == 0) &&
                                   (replacement.chars[j] > ' '))
                                   invalidCount = 2;
                        }
                    }
               
                    if (k == 0) {
                        whiteIndex.measure(fromRow, rowAfter, fromCol, colAfter, newFold, replacedLength);
                        newFold += replacedLength;
                    }
                    else {
                        whiteIndex.write(fromRow, rowAfter, fromCol, colAfter, newFold, replacedLength);
                        for (int j = 0; j < replacedLength; j++) {
                            whiteChars[newFold] = replacement.chars[j];
                            whiteFlags[newFold++] = replacement.flags[j];
                        }
                    }
                                
                    // Second pass: replace the range by the stored text.
                    if (k == 1) {
                        if (fromCol != toCol || fromRow != toRow)
                            moveLines(fromRow, fromCol, toRow, toCol - 1, 0, change.size);
                        if (textLength > 0) {
                            replaceChars(change.nameChars, change.valueChars, textStart, textLength, fromRow, fromCol, entryType | 1 | 4, change.size);
                        }
                    }
                }

                if (invalidCount > 0) {
                    Dialogs.showMessage(this,
                                       stringTable[55] + invalidCount + stringTable[62] + (direction == 0 
            ? stringTable[58] : stringTable[56]) +
                                       stringTable[63] +
                                       stringTable[59] + stringTable[54] + stringTable[60] + stringTable[57] +
                                       stringTable[61] + stringTable[53] + stringTable[64]);
            
                    resetPending();
                    selecting = saved;
                    cellRenderer.clear();
                    return;
                }
                
                if (k == 0) {
                    if (whiteIndex.size() == 0) break;
                    whiteChars = new char[newFold];
                    whiteFlags = new char[newFold];
                    whiteIndex.allocate();
                }
            }
            
            int shiftID2 = 0;
            for (int k = 0; k < oldOffsets.length; k++) {
                shiftID2 += oldOffsets[k];   
                oldOffsets[k] = k + shiftID2;
            }

            clearAll(true, false);
            applyRuns(bb.offsets, null, 0, true, false);
            setFlags(intSum, oldOffsets);
            restoreSelection(oldLaID, oldRaID, oldBookmarkLines, oldOffsets);
            caretRow = a;
            caretColumn = b;
            anchorColumn = caretColumn;
            
            EditRecorder resultIndex2 = whiteIndex.withText(whiteChars);
           
            // Record the inverse change.
            ParseFrame whiteForward = new ParseFrame(null);
            whiteForward.startIndex = oldRow;
            whiteForward.lineNumber = oldCol;
            whiteForward.offset = 8;
            whiteForward.size = change.size;
            whiteForward.nameChars = whiteChars;
            whiteForward.valueChars = whiteFlags;
            whiteForward.endIndex = resultIndex2.byteLength();
            
            SizedBlock labelFor = new SizedBlock(resultIndex2.toBytes(), oldWhiteLengths, bb.compressed);
            labelFor.marked = bb.marked;
            whiteForward.payload = labelFor;
           
            recordEdit(0, 0, 0, 0, 8, change.size, false, whiteForward, null);
            selecting = saved;

            scheduleRedraw(true);
            cellRenderer.clear();
        }
        
        if (change.offset == 3) selectRun(caretRow, false, true, lineCount - 1, false, change.size);
        
        if (change.offset == 4) {
            mergeRange(caretRow, d, true, true, change.size);
            if (selecting) {
            	scheduleRedraw(true);
            	refreshSegments();
            }
        }
    }

    private void resetPending()
    {
        drainQueue(0);
        drainQueue(1);
        updateUndoState();
    }
    
    private void drainQueue(int dir)
    {
    	BufferPool pool = getBufferPool();
        while (pool.offsets[dir] != pool.limits[dir]) {
        	releaseEntry(pool.buffers[dir][pool.limits[dir]], dir);
        	pool.limits[dir] = (pool.limits[dir] + 1) % MAX_HISTORY;
        }
        if (pool.counts[dir] != 0) pool.counts[dir] = 0;
    }
    
    public void discardHistory()
    {
    	boolean doUpdate = changeCount != 0 || historyDirty;
        resetPending();
        changeCount = 0;
        maximumWidth = 0;
        editSerial = 0;
        baselineOffset2 = 0;
        if (doUpdate) {
            notifyModifiedState();
            historyDirty = false;
        }
    }

    public boolean resetChangeCounters()
    {
    	boolean doUpdate = changeCount != 0 || historyDirty;
        changeCount = 0;
        maximumWidth = 0;
        editSerial = 0;
        baselineOffset2 = 0;
        if (doUpdate) {
            notifyModifiedState();
            historyDirty = false;
        }
        
        return doUpdate;
    }

    public void resetMaximumWidth()
    {
        maximumWidth = 0;
    }
    
    public void resetEditSerial()
    {
        editSerial = 0;
    }
  
    public void markAllChanged()
    {
        boolean doSet = changeCount == 0 || historyDirty;
        changeCount = 0x3FFFFFFF;
        maximumWidth = changeCount;
        editSerial = changeCount;
        baselineOffset2 = changeCount;
        if (doSet) {
            notifyModifiedState();
            historyDirty = false;
        }
    }
  
    public boolean hasChanges()
    {
        return changeCount != 0;
    }
    
    public boolean hasWidthChanges()
    {
        return maximumWidth != 0;
    }
    
    public boolean hasEditSerial()
    {
        return editSerial != 0;
    }
   
    public boolean hasBaselineChanges()
    {
        return baselineOffset2 != 0;
    }
    
    public void commentLines()
    {
    	if (document == null) return;
        String currentKey = KeyCodes.describe(document.getMode(), document);
        if (currentKey == null) return;
 
        char[] keyChars = (currentKey + "").toCharArray();
        
        int pa, pb, pc;
        if (!hasSelection2()) {
            pa = pb = caretRow;
            pc = caretColumn;
        }
        else {
            pa = selStartLine;
            pb = selEndLine;
            pc = selStartCol;

            // Adjust caret and selection end.
            boolean reversed = (lines[pb].flags & 1) == 0;
            if (reversed) selEndCol += keyChars.length;
            if (reversed && caretRow == pb) {
                caretColumn += keyChars.length;
                anchorColumn = caretColumn;
            }
        }

        setSelection(true, 0);
        for (int k = pa; k <= pb; k++) {
            TokenState l = lines[k];
            if ((l.flags & 1) == 0) {
                
                // Prepare start column.
                while (pc < l.length && (l.styles[pc] & 0x200) != 0) pc ++;
                
                computeTextKey(keyChars, null, keyChars.length, k, pc, 16 | 4, EDIT_COMMENT);

                if (l.owner != null && l.owner.depth > 0) {
                    rescanLine(k);
                    refreshRows(k, k, true);
                }   
            }
            
            pc = 0;
        }
        setSelection(false, 0);
    }
    
    public void uncommentLines()
    {
    	if (document == null) return;
        String commentKey = KeyCodes.describe(document.getMode(), document);
        if (commentKey == null) return;
        
        char[] removeChars = commentKey.toCharArray();

        int pa, pb, pc;
        if (!hasSelection2()) {
            pa = pb = caretRow;
            pc = caretColumn;
        }
        else {
            pa = selStartLine;
            pb = selEndLine;
            pc = selStartCol;
        }

        setSelection(true, 0);
        for (int k = pa; k <= pb; k++) {
        	TokenState l = lines[k];
           
            // Prepare start column.
            while (pc < l.length && (l.styles[pc] & 0x200) != 0) pc ++;
            while (pc < l.length && (l.text[pc] == ' ' || l.text[pc] == '\t')) pc ++;
            
            if (pc < l.length - 1) {           
                int si = 0; 
                for (; si < removeChars.length; si++) {
                    if (l.text[pc + si] != removeChars[si]) break;
                }
                
                if (si >= removeChars.length) {
                    // Also remove one following space.
                    int pk = pc + removeChars.length - 1;
                    int extra = 0;
                    if (k == pb) extra = 2;
                    if (pk < l.length - 1 && l.text[pk + 1] == ' ') {
                        pk ++;
                        if (k == pb) extra ++;
                    }

                    if (extra != 0 && k == caretRow && caretColumn > pc) {
                        caretColumn -= (removeChars.length + 1);
                        if (caretColumn < pc) caretColumn = pc;
                    }
                    if (extra != 0 && hasSelection2() && k == selEndLine) {
                        if (selEndCol > pc) {
                            selEndCol -= (commentKey.length() + 1);
                            if (selEndCol < pc) selEndCol = pc;
                        }
                    }

                    moveLines(k, pc, k, pk, DIRECTION_FORWARD, EDIT_UNCOMMENT);
                    if (l.owner != null && l.owner.depth > 0) {
                        rescanLine(k);
                        refreshRows(k, k, true);
                    }
                }
            }
            pc = 0;
        }
        setSelection(false, 0);
        anchorColumn = caretColumn;
        fireStateChanged();
    }
    
    public boolean replaceInSelection(char[][] finds, int[] findSpans, char[] replaceChars, int replaceSpans, ScopeType2 type, int options)
    {
        if (!hasSelection2()) return false;
        replaceRange(finds, findSpans, replaceChars, replaceSpans, type, options,
                     selStartLine, selStartCol, selEndLine, selEndCol, false);
        return true;
    }
    
    public void replaceAll(char[][] finds, int[] findSpans, char[] replaceChars, int replaceSpans, ScopeType2 type, int options)
    {
        replaceRange(finds, findSpans, replaceChars, replaceSpans, type, options, 
           0, 0, lineCount - 1, lines[lineCount - 1].length, true);
    }
   
    protected void replaceRange(char[][] finds, int[] findSpans, char[] replaceChars, int replaceSpans,
       ScopeType2 type, int options, 
       int key, int startCol, int endLine, int endCol, boolean fixedCaret)
    {
        boolean extendMode = !fixedCaret && columnMode;
        int levelShift = 0;
        int offsetShift = 0;
        int[] extraShifts = null;
        int[] endColumns = null;
        
        if (columnMode) {
            int oldColumn1 = lineColumn(finds[0], findSpans[0], null);
            if (oldColumn1 == -1) return;
            levelShift = lineColumn(replaceChars, replaceSpans, null) - oldColumn1;
            
            if (extendMode) {
                // Column shift per line caused by one replacement.
                int lines1 = countLines(finds[0], findSpans[0]), lines2 = countLines(replaceChars, replaceSpans);
                int[] off1 = new int[lines1];
                int[] off2 = new int[lines2];
                lineColumn(finds[0], findSpans[0], off1);
                lineColumn(replaceChars, replaceSpans, off2);
                
                int linesMax = Math.max(lines1, lines2);
                extraShifts = new int[linesMax];
                for (int k = 0; k < linesMax; k ++) {
                    extraShifts[k] = k < lines2 ? off2[k] : 0;
                    extraShifts[k] -= k < lines1 ? off1[k] : 0;
                }
                
                // Last column per line up to which matches are replaced.
                endColumns = new int[endLine - key + 1];
                for (int k = endLine - key; k >= 0; k --) endColumns[k] = endCol;
            }
        }

        boolean isMultiline = false;
        x:
        for (int k = 0; k < finds.length; k ++)
            for (int l = 0; l < findSpans[k]; l ++)
                if (finds[k][l] == '\n') {
                    isMultiline = true;
                    break x;
                }

        if (!isMultiline) {
            for (int k = 0; k < replaceSpans; k ++) {
            	if (replaceChars[k] == '\n') {
            	    isMultiline = true;
            	    break;
            	}
            }
        }

        if (isMultiline || (options & 0x40) != 0 || type.isTokenized()) 
           mergeSelection(key, endLine);

        setSelection(true, 0);

        int row = key, col = startCol;
        int k;
        selecting = false;
        
        long lastRowCol = 0; // Position of the last replacement end = the next search start.
        while (true) {
            selStartCol = col; selStartLine = row; 
            boolean found = searchCharSegments(finds, findSpans, type, 6 | (options & 0x48));

            row = selStartLine; col = selStartCol;
            if (!found || row == -1 || selEndLine > endLine ||
               (!extendMode && selEndLine == endLine && selEndCol > endCol)) break;
 
            // Replace the current match, unless it ends behind the reserved zone.

            int rowN = selEndLine, colN = selEndCol;
            if (!locked) colN ++;
            if (colN > lines[rowN].length) {
                rowN ++;
                colN = 0;
            }

            boolean skip = extendMode && (colN - 1) > endColumns[row - key];

            if (!skip) {
                if (!locked) startEdit(EDIT_REPLACE);
                k = (locked ? 16 : 8) | 4 | (columnMode ? 64 : 0);
                lastRowCol = computeTextKey(replaceChars, null, replaceSpans, row, col, k, EDIT_REPLACE);
            }

            // Adjust extra margins.
            if (extendMode && !skip)
                for (int j = 0; j < extraShifts.length && row - key + j < endColumns.length; j ++)
                    endColumns[row - key + j] += extraShifts[j];

            // Re-adjust column number and advance.
            if (columnMode) {
                col += ((skip ? 0 : levelShift) + 1);
                if (col >= lines[row].length || (extendMode && col > endColumns[row - key])) {
                    row ++;
                    if (row <= endLine) {
                        col = extendMode ? startCol : 0;
                        continue;
                    }
                    else break;
                }
            }
            else {
                row = (int) (lastRowCol >> 32);
                col = (int) (lastRowCol & 0xFFFF);
                endLine += (row - rowN);
                if (endLine == row) endCol += (col - colN);
                if (++col <= lines[row].length) continue;
                if (++row < lineCount) {
                    col = 0;
                    continue;
                }
                else break;
            }
        }
        
        // Reinstate selection without selecting text.
        clearSelection();
        selecting = true;
        
        for (k = 0; k < lineViewCount; k ++)
            if (lineViews[k].topRow >= lineCount) lineViews[k].topRow = 0;
        
        // Fix the caret if it is on a hidden row.
        if (lines[caretRow].position < 0) {
            caretRow = skipHiddenBackward(caretRow);
            caretColumn = 0;
            anchorColumn = 0;
            activeColumn.invalidate();
        }
        
        setSelection(false, 0);
        updateAllLines();
        revalidateView();
        scheduleRedraw(true);
        refreshSegments();
        resetSegments();
        
        fireStateChanged();
    }
    
    /// Returns the length of the first line; fills colsOut with the lengths of all lines if given.
    private int lineColumn(char[] rows, int len, int[] colsOut)
    {
        if (colsOut != null && colsOut.length == 0) return 0;
    	
        int k = 0;
        int colNum = 0;
        int result = -1;
        for (int row1 = 0; row1 < len + 1; row1 ++) {
            if (row1 != len && rows[row1] != '\n') colNum ++;
            else {
                if (result == -1) {
                    if (colsOut == null) return colNum;
                    else result = colNum;
                }
                if (colsOut != null) colsOut[k] = colNum;
                
                if (row1 < len - 1) {
                    k ++;
                    colNum = 0;
                }
                else return result;
            }
        }
        return result;
    }
    
    private int countLines(char[] chars, int len)
    {
        if (len == 0 || (len == 1 && chars[0] == '\n')) return 0;
        int rows = 1;
        for (int k = 0; k < len - 1; k ++) {
            if (chars[k] == '\n') rows ++;
        }
        return rows;
    }
    
    public void markMatches(char[][] labels, int[] spans, ScopeType2 type, int options)
    {
        selStartCol = 0; selStartLine = 0;
        boolean start = true;
        selecting = false;
        while (searchCharSegments(labels, spans, type, 6 | (options & 0x48)) && selStartLine != -1) {

            if (start) {
                caretRow = selStartLine;
                caretColumn = selStartCol;
                start = false;
            }

            // Apply attributes.
            
            int diff = offsetBetween(selStartLine, selStartCol, selEndLine, selEndCol + 1);
            if (!locked) {
                int startRow = selStartLine;
                int startCol = selStartCol;
                for (int k = 0; k < diff; k ++) {
                    if (!columnMode || labels[0][k] != '\n')
                        lines[startRow].styles[startCol] |= 0x400;
                    startCol ++;
                    if (startCol > lines[startRow].length ||
                        (columnMode && labels[0][k] == '\n')) {
                        // On line break, reset to the column of the match start in column mode.
                        startCol = columnMode ? selStartCol : 0;
                        startRow ++;
                    }
                }
           }

            if ((options & 0x40) != 0) {
                 selStartCol = selEndCol;
                 selStartLine = selEndLine;
            }

            if (++selStartCol <= lines[selStartLine].length - (columnMode ? 1 : 0)) continue;
            if (++selStartLine >= lineCount) break;
            else selStartCol = 0;
        } 
        clearSelection();

        // Fix the caret if it is on a hidden row.
        if (lines[caretRow].position < 0) {
           caretRow = skipHiddenBackward(caretRow);
           caretColumn = 0;
           anchorColumn = 0;
        }
        activeColumn.invalidate();
        selecting = true;
  
        repaintAll();
        fireStateChanged();
    }
    
    /// Number of characters between two positions, counting one per line break.
    int offsetBetween(int textStart, int startCol, int textEnd, int endCol)
    {
        if (textStart == textEnd) return endCol - startCol;
        int length = (lines[textStart].length + 1) - startCol;
        for (int k = textStart + 1; k < textEnd; k ++)
            length += (lines[k].length + 1);
        return length + endCol;
    }

    public void copyText(boolean useRich)
    {
        // Prefer internal rich text.
        TextBuffer buffer = readClipboardText();
        if (buffer != null) {
            if (buffer.flags != null) {
                int p = 0;
                for (int k = 0; k < buffer.length; k ++) {
                    if (buffer.flags[k] != '\b') {
                        if ((buffer.flags[k] & 0x200) != 0) {
                            buffer.chars[p] = ' ';
                            buffer.flags[p] = (char) (buffer.flags[k] - 512);
                        }
                        else {
                            buffer.chars[p] = buffer.chars[k];
                            buffer.flags[p] = buffer.flags[k];
                        }
                        p ++;
                    }
                }
                buffer.length = p;
            }
            searchCharRange(buffer.chars, buffer.length, ScopeType2.ALL, 16 | (useRich ? 1 : 0));
            return;
        }

        // Try to retrieve simple text from the system clipboard.
        String out = ClipboardSupport.getSystemText(getToolkit());
        if (out == null) return;
        searchChars(out.toCharArray(), ScopeType2.ALL, 16 | (useRich ? 1 : 0));
    }

	public boolean searchChars(char[] chars, ScopeType2 scope, int flags) {
		return searchCharRange(chars, chars.length, scope, flags);
	}

	public boolean searchCharRange(char[] chars, int length, ScopeType2 scope, int flags) {
		char[][] segments = new char[1][];
		segments[0] = chars;
		int[] segmentLengths = new int[1];
		segmentLengths[0] = length;
		return searchCharSegments(segments, segmentLengths, scope, flags);
	}

	public boolean searchCharSegments(char[][] chars, int[] segLen, ScopeType2 scope, int flags) {
		int len = 0;
		// Negative segment lengths count as zero; an all-empty pattern returns false before caret
		// or selection is touched.
		for (int segmentLength : segLen) {
			len += Math.max(0, segmentLength);
		}
		if (len == 0) {
			return false;
		}
		if ((flags & 64) != 0) {
			String[] strings = new String[chars.length];
			for (int e = 0; e < chars.length; e++) {
				strings[e] = new String(chars[e], 0, segLen[e]);
			}
			return searchStringsSafely(strings, scope, flags);
		}
		boolean firstMatch = true;
		boolean skipFirstCharacter = false;
		boolean isStringOrComment = false;
		// 0: nothing skipped, 1: an earlier match was skipped, 2: skip the current match
		int spannedSelectionPending = 0;
		int line = caretRow;
		int col = caretColumn;
		if (hasSelection2()) {
			line = selStartLine;
			col = selStartCol;
			// offsetBetween gets selEndCol + 1 because the selection end is inclusive; e.g. a
			// selection over columns 4..6 of one row gives 3, equal to a 3-char pattern, so the
			// first test is skipped and the same text is not found again.
			if ((flags & 2) == 0) {
				if (scope.isTokenized()) {
					isStringOrComment = true;
				} else if (len == offsetBetween(selStartLine, selStartCol, selEndLine, selEndCol + 1)) {
					skipFirstCharacter = true;
				}
			}
		} else if ((flags & 1) != 0) {
			skipFirstCharacter = true;
		}
		// Flag 2 drops the previous selection state before searching, in both search paths.
		if ((flags & 2) != 0) {
			selStartLine = -1;
			locked = false;
			searchFromRow = -1;
			anchorPending = -1;
			ClipboardSupport.release(this);
		}
		// In column mode a '\n' in the pattern matches any cell and moves on to the next row at
		// the starting column, so a match can cover a block of rows.
		boolean allowWrap = columnMode;
		int startRow = line;
		int startCol = col;
		boolean newSelection = false;
		// The loop ends one pass after the position comes back to the start, so the start position
		// is still tested once on that last pass even if the first test was skipped or thrown
		// away.
		while (!newSelection) {
			if (!firstMatch && line == startRow && col == startCol) {
				newSelection = true;
			}
			int selEnd = line;
			int selEndCol = col;
			TokenState current = lines[selEnd];
			int segMatched = 0;
			if (!skipFirstCharacter) {
				outer:
				for (int c = 0; c < chars.length; c++) {
					for (int d = 0; d < segLen[c]; d++) {
						if (scope != ScopeType2.ALL && selEndCol < current.length) {
							char ch = current.styles[selEndCol];
							int flags2 = ch & 7;
							if (scope == ScopeType2.TOKENS_AND_COMMENTS) {
								//if it's not the first or last char of string
								if ((d == 0) != ((ch & 64) != 0) || (d == segLen[c] - 1) != ((ch & 128) != 0)) {
									break outer;
								}
							} else if (scope == ScopeType2.TOKENS) {
								if (d == 0
									//if it's not the first or last char of string
									&& ((ch & 64) == 0
									//...or if it's first char but of a comment
									|| flags2 == 3)) {
									break outer;
								}
								if (d == segLen[c] - 1
									//or if it's last char of string
									&& ((ch & 128) == 0
									//...or if it's last char of a comment
									|| flags2 == 3)) {
									break outer;
								}
								//shouldn't be neither beginning nor ending somewhere in the middle
								if (d != 0 && d != segLen[c] - 1 && ((ch & 64) != 0 || (ch & 128) != 0)) {
									break outer;
								}
							} else if (scope == ScopeType2.TOKENS_COMMENTS_WS) {
								if (d == 0 && (ch & 64) == 0 && selEndCol > 0 && (current.styles[selEndCol - 1] & 128) == 0) {
									break outer;
								}
								if (d == segLen[c] - 1 && (ch & 128) == 0 && selEndCol <= current.length && (current.styles[selEndCol + 1] & 64) == 0) {
									break outer;
								}
							} else if (scope == ScopeType2.STRINGS && ((ch & 512) != 0 || (ch & 7) != 1)) {
								break outer;
							} else if (scope == ScopeType2.COMMENTS && ((ch & 512) != 0 || flags2 != 3)) {
								break outer;
							}
						}
						//without scope mode or if (scope == ALL || current character meets scope criteria)
						if (
							selEndCol == current.length
								? chars[c][d] != '\n' || selEnd == lineCount - 1
								: (current.styles[selEndCol] & 512) != 0
								? chars[c][d] != ' '
								: current.text[selEndCol] != chars[c][d]
								&& !(allowWrap && chars[c][d] == '\n')
								&& ((flags & 8) == 0
								|| Character.toLowerCase(current.text[selEndCol]) != Character.toLowerCase(chars[c][d]))) {
							break outer;
						}
						// Only advance between chars of a segment; after the last char selEndCol
						// stays on the last matched cell, which makes the selection end inclusive.
						if (d < segLen[c] - 1) {
							selEndCol++;
							if (selEndCol > current.length || (allowWrap && chars[c][d] == '\n')) {
								{
									selEnd++;
									if (selEnd < lineCount) {
										selEndCol = allowWrap ? col : 0;
									} else {
										break outer;
									}
									current = lines[selEnd];
									if (allowWrap && selEndCol >= current.length) {
										break outer;
									}
								}
							}
						}
					}
					segMatched++;
					if (c < chars.length - 1) {
						// Step at least one cell between segments; in TOKENS scopes keep stepping
						// until a cell with bit 64 set, and for TOKENS also one whose type is not
						// 3.
						do {
							selEndCol++;
							if (selEndCol > current.length) {
								{
									selEnd++;
									if (selEnd < lineCount) {
										selEndCol = allowWrap ? col : 0;
									} else {
										break outer;
									}
									current = lines[selEnd];
									if (allowWrap && selEndCol >= current.length) {
										break outer;
									}
								}
							}
						} while ((scope == ScopeType2.TOKENS || scope == ScopeType2.TOKENS_AND_COMMENTS)
							&& ((current.styles[selEndCol] & 64) == 0
							|| (scope == ScopeType2.TOKENS && (current.styles[selEndCol] & 7) == 3)));
					}
				}
			}

			firstMatch = false;
			skipFirstCharacter = false;
			if (isStringOrComment) {
				if (segMatched == chars.length && line == startRow && col == startCol) {
					segMatched = 0;
				}//if matched selection is identical to prior selection,
				// then it's endless loop (until whole file is circled)
				isStringOrComment = false;
			}
			if (segMatched == chars.length) {//found! select it and deselect previous selection
				anchorX = 0;
				int line1 = line;
				matchFound:
				while (line1 <= selEnd) {
					if (TokenState.getIndex(lines[line1]) < 0 || TokenState.getSpan(lines[line1]) != null) {
						if ((flags & 4) == 0) {
							// Once a match has been skipped (state 1), a later match in such rows
							// is skipped as well; a match in ordinary rows is still selected.
							if (spannedSelectionPending != 0) {
								spannedSelectionPending = 2;
							} else if ((flags & 16) != 0) {
								mergeSelection(line, selEnd);
								spannedSelectionPending = 0;
							} else {
								if ((flags & 32) == 0) {
									int l2 = skipHiddenBackward(line);
									updateCaret(false);
									caretRow = l2;
									caretColumn = 0;
									anchorColumn = 0;
									clearSelection();
									updateCaret(true);
									activeColumn.updateCaretPosition();
									refreshDisplay();
									return true;
								}
								spannedSelectionPending = 2;
							}
							break matchFound;
						}
					}
					line1++;
				}
				if (spannedSelectionPending != 2) {
					if (selecting && paintGrid) {
						updateCaret(false);
						modified = false;
						caretRow = line;
						caretColumn = col;
						anchorColumn = caretColumn;
					}
					selectRange(line, col, selEnd, selEndCol, false);
					if (selecting) {
						CodeView.notifyCaret(activeColumn);
						if (newSelection) {
							requestRepaint();
						}
					}
					if ((flags & 2) == 0) {
						refreshDisplay();
					}
					return true;
				}
				spannedSelectionPending = 1;
			}
			//we're still here? then try to move in one direction
			if ((flags & 1) == 0) {
				col++;
				if (col > lines[line].length) {
					line++;
					if (line >= lineCount) {
						if ((flags & 2) != 0) {
							return false;
						}
						line = 0;
					}
					col = 0;
				}
			}
			if ((flags & 1) != 0) {
				col--;
				if (col < 0) {
					line--;
					if (line < 0) {
						line = lineCount - 1;
					}
					col = lines[line].length;
				}
			}
		}
		requestRepaint();
		refreshDisplay();
		return false;
	}

	/**
	 * Any Throwable from the regex search is reported with the flags in hex, and the search
	 * returns false.
	 */
	public boolean searchStringsSafely(String[] findWithOption_, ScopeType2 findWithOption_1_, int findWithOption_2_) {
		try {
			return searchPatterns(findWithOption_, findWithOption_1_, findWithOption_2_);
		} catch (Throwable exc) {
			CrashReporter.dispatchReport(exc, this,
				stringTable[48] +
					Integer.toHexString(findWithOption_2_));
			return false;
		}
	}

	/**
	 * The patterns run over the whole text, whose rows are joined by '\n'. Each pattern after the
	 * first must start where the one before it ended; in TOKENS scopes the gap may only hold cells
	 * that pass the bit 192 test.
	 */
	public boolean searchPatterns(String[] chars, ScopeType2 scope, int flags) {
		int reFlags = 0;
		if ((flags & 8) != 0) {
			reFlags = Pattern.CASE_INSENSITIVE;
		}
		Pattern[] patterns = new Pattern[chars.length];
		for (int e = 0; e < chars.length; e++) {
			try {
				patterns[e] = Pattern.compile(chars[e], reFlags);
			} catch (PatternSyntaxException ex) {
				Dialogs.showErrorMessage(this,
					stringTable[16] + chars[e] + stringTable[18] + ex.getMessage() + ")");
				return false;
			}
		}
		TextChunk chunk = getTextWithBoxesAndCodes();
		String strContents = new String(chunk.chars, 0, chunk.length);
		char[] flagsContents = chunk.flags;
		int pos = offsetOf(caretRow, caretColumn);
		int consumePos = -1;
		boolean checkFirst = false;
		// A zero-width hit stored at the end of this method keeps selStartLine set, so a flag-2
		// search resumes from it.
		if (hasSelection2() || selStartLine != -1 && (flags & 2) != 0) {
			pos = offsetOf(selStartLine, selStartCol);
			if (!locked && (flags & 2) == 0) {
				consumePos = offsetOf(selEndLine, selEndCol) + 1;
			}
		}
		if ((flags & 2) == 0) {
			checkFirst = true;
		}
		if ((flags & 2) != 0) {
			selStartLine = -1;
			locked = false;
			searchFromRow = -1;
			anchorPending = -1;
			ClipboardSupport.release(this);
		}
		Matcher[] matchers = new Matcher[patterns.length];
		for (int e = 0; e < matchers.length; e++) {
			matchers[e] = patterns[e].matcher(strContents);
		}
		int startPos = pos;
		boolean startedFromTop = false;
		searchLoop:
		while (true) {
			int endPos_ = 0;//end of the previous pattern's match
			int groupStartPos = 0;
			int groupEndPos = 0;
			int matchStartPos = -1;//position of match no matter group or not
			int matchEndPos = 0;//end of match no matter group or not
			boolean expectingGroup = false;
			boolean foundGroup = true;
			int pp2 = pos;
			int c;
			for (c = 0; c < patterns.length; c++) {
				MatchResult res = null;
				if (pos < chunk.length) {
					try {
						if (matchers[c].find(pos)) {
							res = matchers[c].toMatchResult();
						}
					} catch (StackOverflowError ex) {
						Dialogs.showErrorMessage(this, stringTable[17]);
						return false;
					}
				} else {
					if (startedFromTop) {
						if (selecting) {
							requestRepaint();
						}
						return false;
					}
					if ((flags & 2) != 0) {
						return false;
					}
					startedFromTop = true;
					pos = 0;
					continue searchLoop;
				}
				if (res == null) {
					if (c == 0) {
						if (startedFromTop) {
							if (selecting) {
								requestRepaint();
							}
							return false;
						}
						if ((flags & 2) != 0) {
							return false;
						}
						startedFromTop = true;
						pos = 0;
						continue searchLoop;
					}
					// A later pattern failed: retry from the end of the first pattern's match, at
					// least one char past this pass's start so the loop cannot stall.
					pos = groupEndPos;
					if (pos == pp2) {
						pos++;
					}
					continue searchLoop;
				}
				int startIdx = res.start(0);
				int endIdx = res.end(0);
				pos = res.end();
				// After wrapping, reaching the original start again means the text has been
				// searched end to end.
				if (startedFromTop && startIdx >= startPos) {
					if (selecting) {
						requestRepaint();
					}
					return false;
				}
				boolean isInvalidMatch = false;
				if (c > 0 && (scope == ScopeType2.TOKENS || scope == ScopeType2.TOKENS_AND_COMMENTS)) {
					for (int d = endPos_ + 1; d < startIdx; d++) {
						if ((flagsContents[d] & 192) != 0) {
							if (scope == ScopeType2.TOKENS_AND_COMMENTS) {
								isInvalidMatch = true;
								break;
							}
							if ((flagsContents[d] & 7) != 3) {
								isInvalidMatch = true;
								break;
							}
						}
					}
				} else if (c > 0 && startIdx != endPos_) {
					isInvalidMatch = true;
				}
				if (!isInvalidMatch && scope != ScopeType2.ALL) {
					//every matched char must fit the scope; no break or return in this inner loop
					for (int d = startIdx; d < endIdx && !isInvalidMatch; d++) {
						char ch = flagsContents[d];
						int flags2 = ch & 7;
						if (scope == ScopeType2.TOKENS_AND_COMMENTS) {
							//if it's not the first or last char of string
							if (d == startIdx != ((ch & 64) != 0) || (d == endIdx - 1) != ((ch & 128) != 0)) {
								isInvalidMatch = true;
							}
						} else if (scope == ScopeType2.TOKENS) {
							if (d == startIdx
								//if it's not the first or last char of string
								&& ((ch & 64) == 0
								//...or if it's first char but of a comment
								|| flags2 == 3)) {
								isInvalidMatch = true;
							}
							if (d == endIdx - 1
								//or if it's last char of string
								&& ((ch & 128) == 0
								//...or if it's last char of a comment
								|| flags2 == 3)) {
								isInvalidMatch = true;
							}
							//shouldn't be neither beginning nor ending somewhere in the middle
							if (d != startIdx && d != endIdx - 1 && ((ch & 64) != 0 || (ch & 128) != 0)) {
								isInvalidMatch = true;
							}
						} else if (scope == ScopeType2.TOKENS_COMMENTS_WS) {
							if (d == startIdx && (ch & 64) == 0 && d > 0 && (flagsContents[d - 1] & 128) == 0 && chunk.chars[d - 1] != '\n') {
								isInvalidMatch = true;
							}
							if (d == endIdx - 1 && (ch & 128) == 0 && d < chunk.length - 1 && (flagsContents[d + 1] & 64) == 0 && chunk.chars[d + 1] != '\n') {
								isInvalidMatch = true;
							}
							if (d != startIdx && d != endIdx - 1 && ((ch & 64) != 0 || (ch & 128) != 0)) {
								isInvalidMatch = true;
							}
						} else if (scope == ScopeType2.STRINGS && ((ch & 512) != 0 || (ch & 7) != 1)) {
							isInvalidMatch = true;
						} else if (scope == ScopeType2.COMMENTS && ((ch & 512) != 0 || (ch & 7) != 3)) {
							isInvalidMatch = true;
						}
					}
				}
				if (isInvalidMatch) {
					if (pos == pp2) {
						pos++;
					}
					continue searchLoop;
				}

				// The first participating capture group, if any, becomes the selected range in
				// place of the whole match.
				if (matchStartPos == -1) {
					int gcount = res.groupCount();
					if (gcount > 0) {
						expectingGroup = true;
						for (int g = 1; g < gcount + 1; g++) {
							if (res.start(g) >= 0) {
								matchStartPos = res.start(g);
								matchEndPos = res.end(g);
								foundGroup = true;
								break;
							}
						}
					}
				}
				endPos_ = endIdx;
				if (c == 0) {
					groupStartPos = startIdx;
					groupEndPos = endIdx;
				}
				if (c == patterns.length - 1) {
					if (expectingGroup && !foundGroup) {
						pos = endIdx;
						if (pos == pp2) {
							pos++;
						}
						continue searchLoop;
					}
					int startPos_ = matchStartPos >= 0 ? matchStartPos : groupStartPos;
					int endPos_2 = matchStartPos >= 0 ? matchEndPos : endIdx;
					// A match is rejected only when it starts at the search start and is the
					// current selection again (ends at consumePos) or is zero-width with no
					// selection; e.g. selection at offsets 10..12 gives startPos 10 and consumePos
					// 13, so a match 10..13 is passed over and the search moves on.
					if (startPos_ != startPos || !checkFirst || (endPos_2 != consumePos && !(consumePos == -1 && endPos_2 == startPos_))) {
						int startLine = 0;
						int startCol = 0;
						int endLine = 0;
						int endCol = 0;
						// Offsets become row and column by counting '\n'; endCol is exclusive,
						// hence endCol - 1 when selecting.
						for (int e = 0; e <= endPos_2; e++) {
							if (e == startPos_) {
								startLine = endLine;
								startCol = endCol;
							}
							if (e == endPos_2) {
								break;
							}
							if (strContents.charAt(e) == '\n') {
								endLine++;
								endCol = 0;
							} else {
								endCol++;
							}
						}
						anchorX = 0;
						for (int e = startLine; e <= endLine; e++) {
							if ((TokenState.getIndex(lines[e]) < 0 || TokenState.getSpan(lines[e]) != null) && (flags & 4) == 0) {
								if ((flags & 16) != 0) {
									mergeSelection(startLine, endLine);
								} else {
									if ((flags & 32) != 0) {
										pos = endIdx;
										if (pos == pp2) {
											pos++;
										}
										continue searchLoop;
									}
									startLine = skipHiddenBackward(startLine);
									startCol = 0;
									endLine = startLine;
									endCol = startCol;
								}
							}
						}
						// A zero-width match places the caret and locks a one-point selection so
						// the next search starts from it.
						if (endLine > startLine || endCol > startCol) {
							selectRange(startLine, startCol, endLine,
								endCol - 1, true);
							if (selecting) {
								CodeView.notifyCaret(activeColumn);
							}
						} else {//zero span: no selection, just move caret
							clearSelection();
							if(selecting) {
								updateCaret(false);//clear caret
							}
							setAnchor(startLine, startCol);
							if (selecting) {
								updateCaret(true);//paint it
								activeColumn.updateCaretPosition();
								refreshDisplay();
							}
							locked = true;
							selStartLine = startLine;
							selEndLine = startLine;
							selStartCol = startCol;
							selEndCol = startCol;
						}
						if ((flags & 2) == 0) {
							refreshDisplay();
						}
						return true;
					}
					if (pos == pp2) {
						pos++;
					}
					continue searchLoop;
				}
			}
			return false;
		}
	}

	/**
	 * Each earlier row adds its length plus one for its separator; e.g. rows of length 3 and 5
	 * give offsetOf(2, 1) = 4 + 6 + 1 = 11.
	 */
	private int offsetOf(int row, int col) {
		int offset = 0;
		for (int e = 0; e < row; e++) {
			offset += lines[e].length + 1;
		}
		return offset + col;
	}

	public void invalidateAll() {
		updateAllLines();
	}

	private void updateAllLines() {
		for (int e = 0; e < lineCount; e++) {
			relayoutLineAt(e);
		}
	}

	/**
	 * Only type-2 cells below 256 change; letters move by the 32 between 'a' and 'A'.
	 */
	public void changeCase(boolean toLower) {
		updateAllLines();
		for (int c = 0; c < lineCount; c++) {
			TokenState line = lines[c];
			for (int d = 0; d < line.length; d++) {
				if ((line.styles[d] & 7) == 2
					&& line.text[d] < 256) {
					char ch = line.text[d];
					if (!toLower && (ch >= 'a' && ch <= 'z'
						|| ch >= 224 && ch <= 254)) {
						line.text[d] = (char) (ch + 'A' - 'a');
					} else if (toLower && (ch >= 'A' && ch <= 'Z'
						|| ch >= 192 && ch <= 222)) {
						line.text[d] = (char) (ch + 'a' - 'A');
					}
				}
			}
		}
		scheduleRedraw(true);
	}

	public void finishEdit() {
		if (!caretReady || !selecting) {
			return;
		}
		clearDirty();
		refreshSegments();
		resetSegments();
		refreshDisplay();
	}

	public void requestRepaint() {
		if (!caretReady) {
			requestFullRepaint();
		} else {
			depth = 1;
			activeColumn.editor.repaint();
		}
	}

	public void requestFullRepaint() {
		depth = 10;
		activeColumn.editor.repaint();
	}

	/**
	 * A negative span depth on the last row pulls the result back by that much; e.g. depth -3 on
	 * row 99 gives 96.
	 */
	protected int getLastLineIndex() {
		int lastVisualLine = lineCount - 1;
		TreeNode2 span = TokenState.getSpan(lines[lastVisualLine]);
		if (span != null && TreeNode2.getDepth(span) < 0) {
			lastVisualLine += TreeNode2.getDepth(span);
		}
		return lastVisualLine;
	}

	/**
	 * New rows land at s+1..s+count; marks strictly after s shift down by count. E.g. s=4,
	 * count=2: a bookmark on 7 becomes 9, one on 4 stays put.
	 */
	private boolean insertLines(int start, int count) {
		if (count == 0) {
			return false;
		}
		resizeLines(lineCount + count);
		activeCount += count;
		boolean result = setLineNumberCount(anchorIndex + count);
		int s = start;
		if (s < anchorLine) {
			anchorLine += count;
		}
		if (s < anchorColumn3) {
			anchorColumn3 += count;
		}
		if (bookmarkLines != null) {
			Set set_ = new HashSet(bookmarkLines.size());
			for (Iterator it_ = bookmarkLines.iterator(); it_.hasNext(); ) {
				int line = (Integer) it_.next();
				if (s < line) {
					set_.add(line + count);
				} else {
					set_.add(line);
				}
			}
			bookmarkLines = set_;
		}
		for (int i = 0; i < lineViewCount; i++) {
			if (s < lineViews[i].topRow) {
				lineViews[i].topRow += count;
			}
		}
		// Rotate the rows added at the tail by resizeLines into the gap after s.
		for (int i = lineCount - 1; i > s + count; i--) {
			TokenState tmp = lines[i];
			lines[i] = lines[i - count];
			lines[i - count] = tmp;
		}

		//right part must be already moved/expanded at this point
		int idx = -1;
		for (int i = s + count + 1; i < lineCount; i++) {
			if (TokenState.getIndex(lines[i]) >= 0) {
				TokenState.addIndex(lines[i], count);
				if (idx == -1) {
					idx = TokenState.getIndex(lines[i]);
				}
				cellOffsets[TokenState.getIndex(lines[i])] = i;
			}
			TokenState.addOffset(lines[i], count);
		}
		if (idx == -1) {
			idx = activeCount;
		}
		int off;
		if (s + count + 1 < lineCount) {
			off = TokenState.getOffset(lines[s + count + 1]);
			if ((TokenState.getFlags(lines[s + count + 1]) & 1) != 0) {
				off++;
			}
		} else {
			off = anchorIndex;
		}
		// Inserted rows count indices down from the first index after them, or from activeCount;
		// offsets count down from the next row's offset, one more if its flag bit 1 is set.
		for (int i = s + count; i > s; i--) {
			TokenState.setIndex(lines[i], --idx);
			cellOffsets[idx] = i;
			TokenState.setOffset(lines[i], --off);
		}
		return result;
	}

	/**
	 * Removes rows index+1..index+count; marks inside that range clamp to index and set changed.
	 * E.g. index 4, count 2: a mark on 5 becomes 4, one on 8 becomes 6.
	 */
	private boolean removeLines(int index, int count, int accOffsetsCount) {
		boolean changed = false;

		if (index < anchorLine) {
			anchorLine -= count;
			if (anchorLine < index) {
				anchorLine = index;
				changed |= true;
			}
		}
		if (index < anchorColumn3) {
			anchorColumn3 -= count;
			if (anchorColumn3 < index) {
				anchorColumn3 = index;
				changed |= true;
			}
		}
		if (bookmarkLines != null) {
			Set set_ = new HashSet(bookmarkLines.size());
			for (Iterator it_ = bookmarkLines.iterator(); it_.hasNext(); ) {
				int bb = (Integer) it_.next();
				if (index < bb) {
					bb -= count;
					if (bb < index) {
						bb = index;
						changed |= true;
					}
				}
				set_.add(bb);
			}
			bookmarkLines = set_;
		}

		int section = count;
		int requiredIds = 0;
		int offsetShift = accOffsetsCount;
		for (int i = 1; i <= section; i++) {
			if (TokenState.getIndex(lines[index + i]) >= 0) {
				requiredIds++;
			}
			// Removed rows are emptied before being swapped to the tail.
			resizeLine(lines[index + i], 0);
			if ((TokenState.getFlags(lines[index + i]) & 1) == 0) {
				offsetShift++;
			}
		}
		for (int i = index + 1; i + section < lineCount; i++) {
			TokenState tmp = lines[i];
			lines[i] = lines[i + section];
			lines[i + section] = tmp;
		}

		int newAnchorIndex = anchorIndex;
		resizeLines(lineCount - section);
		// anchorIndex is put back to its value before resizeLines, so the offset shift below
		// starts from that value.
		anchorIndex = newAnchorIndex;
		if (requiredIds > 0) {
			for (int i = index + 1; i < lineCount; i++) {
				if (TokenState.getIndex(lines[i]) >= 0) {
					TokenState.subtractIndex(lines[i], requiredIds);
					cellOffsets[TokenState.getIndex(lines[i])] = i;
				}
			}
			activeCount -= requiredIds;
		}
		if (offsetShift > 0) {
			for (int i = index + 1; i < lineCount; i++) {
				TokenState.subtractOffset(lines[i], offsetShift);
			}
			newAnchorIndex -= offsetShift;
		}
		changed |= setLineNumberCount(newAnchorIndex);
		// The | does not short-circuit, so refreshLayout always runs.
		return changed | refreshLayout();
	}

	boolean rebuildRowIndex() {
		// A fold reaching past the last row means the span data is inconsistent, so every fold is
		// dropped.
		for (int q = 0; q < lineCount; q++) {
			TreeNode2 sp = TokenState.getSpanHead( lines[q] );
			if (sp != null && TreeNode2.getDepth(sp) > 0) {
				if (q + TreeNode2.getDepth(sp) >= lineCount) {
					clearAll(true, true);
					break;
				}
			}
		}

		// Rows covered by a span get no start offset
		int skip = 0;
		for (int k = 0; k < lineCount; k++) {
			TokenState.setStartOffset(lines[k], skip);
			// cellOffsets maps each shown position back to its row; activeCount ends as the number
			// of shown rows.
			cellOffsets[skip] = k;
			TreeNode2 sp = TokenState.getSpanHead( lines[k] );
			skip++;
			if (sp != null && TreeNode2.getDepth(sp) > 0) {
				int limit = k + 1 + TreeNode2.getDepth(sp);
				for (k++; k < limit; k++) {
					TokenState.setStartOffset(lines[k], -1);
				}
				k--;
			}
		}
		activeCount = skip;

		int indexValue = -1;
		// Rows with flag bit 1 repeat the previous visual index, and a flagged first row gets -1.
		for (int k = 0; k < lineCount; k++) {
			if ((TokenState.getFlags( lines[k] ) & 1) == 0) {
				indexValue++;
			}

			TokenState.setVisualIndex(lines[k], indexValue);
		}

		boolean bX = setLineNumberCount(indexValue + 1);
		return bX;
	}

	protected void setAnchor(int e, int col) {
		this.caretRow = e;
		this.caretColumn = col;

		// A row that starts a fold keeps the caret at column 0.
		if (TokenState.getSpanHead(lines[caretRow]) != null) {
			this.caretColumn = 0;
		}
	}

	protected boolean moveAnchor(int e, int col) {
		if (caretRow == e && caretColumn == col) {
			return false;
		}

		caretRow = e;
		caretColumn = col;

		return true;
	}

	public void refreshView(boolean bX) {
		applySelection(bX, false);
	}

	public void applySelection(boolean expand, boolean multiline) {
		if (!isSoftWrapAllowed())
			return;

		if (!hasSelection2() || this.selStartLine == this.selEndLine) {
			applyRange(caretRow, caretColumn, expand);
			return;
		}

		int r1 = this.selStartLine;
		int r2 = this.selEndLine;

		// With a multi-line selection, a bound on the last row moves up one. If both bounds then
		// coincide, nothing happens.
		if (multiline) {
			if (r1 >= lineCount - 1) {
				if (--r1 < 0)
					r1 = 0;
			}
			if (r2 >= lineCount - 1) {
				if (--r2 < 0)
					r2 = 0;
			}

			if (r1 == r2)
				return;
		}

		if (expand) {
			collapseRange(r1, r2, 0, true);
		} else {
			mergeRange(r1, r2, true, true, 12);
		}

		advancePastFlagged();
		clearSelection();
		scheduleRedraw(true);
		refreshSegments();
		notifyChanged(4);
	}

	private void applyRange(int r1, int col, boolean expand) {
		expandRange(r1, col, expand, false);
	}

	private void expandRange( int r1, int col, boolean expand, boolean mlSelection ) {
		TokenState line = lines[r1];

		col += 2;
		if (col >= line.length) {
			col = line.length - 1;
		} else if (getStyleBits(line, col, 4) == 0
				|| getStyleBits(line, col, 8) != 0)
		{
			col--;
		}

		for (; col >= 0; col--) {
			if (getStyleBits(line, col, 60) != 0)
				break;
		}
		if (col < 0)
			return;

		if (!isWordChar(line.text[col]))
			return;

		boolean onlyText = getStyleBits(line, col, 60) == 36;

		int q;
		for (q = r1; q < lineCount - 1; q++) {
			if (getStyleBitsAt(q, col, 60) != 4)
				break;
			if (lines[q + 1].length < col)
				break;
		}
		if (getStyleBitsAt(q, col, 32) == 0)
			return;

		r1 = q;

		for (q = r1; q > 0; q--) {
			if (lines[q - 1].length <= col)
				break;
			if (getStyleBitsAt(q, col, 4) != 0)
				break;
			if (getStyleBitsAt(q - 1, col, 32) == 0)
				break;
			if (!onlyText) {
				if (getStyleBitsAt(q, col, 16) != 0)
					break;
			}
		}
		int q1 = q;

		for (q = r1; q < lineCount - 1; q++) {
			if (lines[q + 1].length <= col)
				break;
			if (getStyleBitsAt(q, col, 8) != 0)
				break;
			if (getStyleBitsAt(q + 1, col, 32) == 0)
				break;
			if (!onlyText) {
				if (q != r1 && getStyleBitsAt(q, col, 16) != 0)
					break;
			}
		}
		int q2 = q;

		// At least two rows must follow q1, or there is nothing to fold.
		if (q2 <= q1 + 1)
			return;

		boolean reset = false;

		// If the block is already folded as a whole, or each segment between marked rows is
		// already folded, the block is unfolded instead.
		if (mlSelection) {
			if (TokenState.getSpanHead(lines[q1 + 1]) == null
					|| TreeNode2.getDepth(TokenState.getSpanHead(lines[q1+1])) != q2 - q1 - 1)
			{
				int prev = q1;

				reset = false;
				boolean fail = false;

				for (q = q1 + 1; q <= q2; q++) {
					if (getStyleBitsAt(q, col, 24) == 0)
						continue;

					if (prev >= 0 && prev < q - (getStyleBitsAt(q, col, 16) != 0 ? 2 : 1)) {
						if (TokenState.getSpanHead(lines[prev + 1]) == null) {
							fail = true;
							break;
						}

						int length = q - prev - (getStyleBitsAt(q, col, 16) != 0 ? 2 : 1);

						reset = true;

						if (TreeNode2.getDepth(TokenState.getSpanHead(lines[prev+1])) != length) {
							fail = true;
							break;
						}
					}

					prev = q;
				}

				reset = (reset && !fail);
			} else {
				reset = true;
			}
		}

		boolean anyChanged = false;

		if (reset) {
			mergeSelection(q1, q2);
			anyChanged = true;
		} else if (expand) {
			collapseRange(q1, q2, col, false);
			anyChanged = true;
		} else {
			q = q1;
			setMarginMode(true, 0);

			q++;
			// Rows with style bit 16 split the block, and each run between them is folded on its
			// own. Runs shorter than two rows are left alone.
			for (int k = q; k <= q2; k++) {
				if (getStyleBitsAt(k, col, 16) != 0) {
					if (k > q+1) {
						mergeRange(q, k-1, false, true, 12);
						anyChanged = true;
					}
					q = k+1;
				} else if (k == q2 && k > q) {
					mergeRange(q, k, false, true, 12);
					anyChanged = true;
				}
			}
			setMarginMode(false, 0);
		}

		if (anyChanged) {
			advancePastFlagged();
			rebuildRowIndex();
			clearSelection();
			scheduleRedraw(true);
			refreshSegments();
			notifyChanged(4);
		}
	}

	public void foldAll(boolean expand) {
		if (!isSoftWrapAllowed())
			return;

		int r1 = 0;
		int r2 = lineCount - 1;

		if (r2 <= r1)
			return;

		clearSelection();

		if (expand) {
			collapseRange(r1, r2, 0, true);
		} else {
			mergeRange(r1, r2, true, true, 12);
		}

		advancePastFlagged();
		scheduleRedraw(true);
		refreshSegments();
		notifyChanged(4);
	}

	public void unfold(boolean expand) {
		if (!isSoftWrapAllowed())
			return;

		if (!hasSelection2() || selStartLine == selEndLine) {
			selectRun(caretRow, true, true, lineCount - 1, expand, 13);
			return;
		}

		mergeSelection(selStartLine, selEndLine);
		advancePastFlagged();
	}

	private void collapseRange(int r1, int r2, int col, boolean buildIdx) {
		int longestLine = 0;

		for (int k = r1; k <= r2; k++) {
			if (lines[k].length > longestLine)
				longestLine = lines[k].length;
		}

		setMarginMode(true, 0);

		// Columns are scanned right to left, so deeper-indented blocks fold before the blocks
		// enclosing them.
		for (int h = longestLine - 1; h >= col; h--) {
			for (int k = r1; k <= r2; k++) {
				TokenState line = lines[k];
				// A row already starting a fold is skipped together with the rows it hides.
				if (TokenState.getSpanHead(line) != null && TreeNode2.getDepth(TokenState.getSpanHead(line)) > 0) {
					k += TreeNode2.getDepth(TokenState.getSpanHead(line));
					continue;
				}

				if (TokenState.getStartOffset(line) < 0)
					continue;
				if (line.length <= h)
					continue;
				if (!isWordCharAt(k, line.text[h]))
					continue;

				if (TokenState.getSpanHead(lines[k + 1]) != null)
					continue;

				// collapseRun returns the last row it covered; scanning resumes after it.
				k = collapseRun( k, h, r1, r2 );
			}
		}

		setMarginMode(false, 0);

		if (buildIdx) {
			rebuildRowIndex();
		}
	}

	private int collapseRun( int r1, int col, int r1_, int r2 ) {
		int q;

		for (q = r1; q < r2; q++) {
			if (getStyleBitsAt(q, col, 60) != 4)
				break;
			if (lines[q + 1].length < col)
				return q + 1;
		}
		if (getStyleBitsAt(q, col, 32) == 0)
			return q;

		r1 = q;

		for (q = r1; q > r1_; q--) {
			if (lines[q - 1].length <= col)
				break;
			if (getStyleBitsAt(q, col, 4) != 0)
				break;
			if (getStyleBitsAt(q - 1, col, 32) == 0)
				break;
		}
		int q1 = q;

		for (q = r1; q < r2; q++) {
			if (lines[q + 1].length <= col)
				break;
			if (getStyleBitsAt(q, col, 8) != 0)
				break;
			if (getStyleBitsAt(q + 1, col, 32) == 0)
				break;
		}
		int q2 = q;

		int maxQ2 = q2;
		q = q1 + 1;
		for (int k = q; k <= q2; k++) {
			if (getStyleBitsAt(k, col, 16) != 0) {
				if (k > q+1) {
					int q2_ = mergeRange(q, k-1, false, true, 12);
					if (q2_ > maxQ2)
						maxQ2 = q2_;
				}
				q = k+1;
			} else if (k == q2 && k > q) {
				maxQ2 = mergeRange(q, k, false, true, 12);
			}
		}

		return maxQ2;
	}

	public void applyListState(List list) {
		int previousOffset = CodeView.getScrollOffset(activeColumn);
		boolean fi = false;
		selecting = false;

		char[] fA = new char[3];
		fA[0] = 0xcf;
		fA[1] = 0xcf;

		char[] fB = new char[3];
		fB[0] = 0x200;
		fB[1] = 0x200;

		ranges:
		for (int k = 0; k < list.size(); k += 2) {
			Integer r1 = (Integer) list.get(k);
			// The fold header is the row before the given start. Ranges with no row strictly
			// between header and end are skipped.
			if (r1.intValue() > 0)
				r1 = r1.intValue() - 1;

			Integer r2 = (Integer) list.get(k+1);

			if (r1.intValue() + 1 >= r2.intValue())
				continue;

			int indentation = -1;

			// A range is skipped if any fold touching it reaches outside it, or if its rows do not
			// all begin with the same count of cells carrying bit 0x200.
			for (int q = r1; q <= r2.intValue(); q++) {
				TreeNode2 sp = TokenState.getSpanHead( lines[q] );
				for (; sp != null; sp = TreeNode2.getNext(sp)) {
					int q2 = q + TreeNode2.getDepth(sp);
					if (q2 < r1.intValue() || q2 > r2.intValue())
						continue ranges;
				}

				int z;

				for (z = 0; z < lines[q].length; z++) {
					if ((lines[q].text[z] & 0x200) == 0)
						break;
				}

				if (indentation != -1 && z != indentation)
					continue ranges;

				indentation = z;
			}

			// Fragment valid calcularlo

			indentation = (int) ((indentation / 3) * 3);	// Ignore the rest

			// From here the indentation is a multiple of three; 7 became 6.
			fi = true;

			for (int q = r1; q <= r2.intValue(); q++) {
				fB[2] = 0x220;

				if (q == r1.intValue()) {
					fA[2] = 0xab;
					fB[2] |= 4;
				} else if (q == r2.intValue()) {
					fA[2] = 0xa9;
					fB[2] |= 8;
				} else {
					fA[2] = 0xa7;
				}

				computeTextKey(fA, fB, 3, q, indentation, 0, 6);
			}

			// The header row stays visible; only the rows after it are folded.
			mergeRange(r1.intValue() + 1, r2.intValue(), false, false, 0);
		}

		// selecting was cleared so that folds dropped during the loop skip redraws. It is restored
		// before the single redraw below.
		selecting = true;

		if (fi) {
			rebuildRowIndex();
			// Folding above the view changes its scroll offset, so the view is scrolled back by
			// the equivalent row count to keep the visible text in place.
			int deltaY = previousOffset - CodeView.getScrollOffset(activeColumn);
			if (deltaY != 0) {
				int cnt = distanceToLine(activeColumn.topRow, deltaY);
				activeColumn.scrollByRows(cnt, false, false);
			}
			scheduleRedraw(true);
			refreshSegments();
		}
	}

	protected int mergeRange(int r1, int r2, boolean shouldSave, boolean recordAction, int kind) {
		int oR2 = r2;

		for (; r1 < r2; r1++) {
			if ((TokenState.getFlags(lines[r1]) & 1) == 0)
				break;
		}

		if (r1 == r2)
			return r2;

		// Rows with flag bit 1 share the previous row's visual index, so both ends are moved onto
		// unflagged rows. If the end cannot leave a flagged run before the last row, nothing is
		// folded.
		for (; r2 < lineCount - 1; r2++) {
			if ((TokenState.getFlags(lines[r2]) & 1) == 0)
				break;
		}

		if ((TokenState.getFlags(lines[r2]) & 1) != 0)
			return oR2;

		// If the end row itself starts a fold, the new fold swallows it whole.
		TreeNode2 sp2 = TokenState.getSpanHead(lines[r2]);
		if (sp2 != null && TreeNode2.getDepth(sp2) > 0)
			r2 += TreeNode2.getDepth(sp2);

		// Every span starting inside the range must nest fully within it, and no visited row may
		// hold a back-link. Otherwise the fold is refused and the original end is returned.
		for (int k = r1; k <= r2; k++) {
			TreeNode2 s = TokenState.getSpanHead(lines[k]);
			if (s == null)
				continue;
			if (TreeNode2.getDepth(s) <= 0)
				return oR2;
			if (k + TreeNode2.getDepth(s) > r2)
				return oR2;
			k += TreeNode2.getDepth(s);
		}

		TreeNode2 prev = null;
		TreeNode2 sp = TokenState.getSpanHead(lines[r1]);
		// The span list at a start row is kept sorted by descending depth. An entry of equal depth
		// means the fold already exists, so no duplicate is added.
		while (sp != null && TreeNode2.getDepth(sp) > r2 - r1) {
			prev = sp;
			sp = TreeNode2.getNext(sp);
		}

		if (sp != null && TreeNode2.getDepth(sp) == r2 - r1)
			return r2;

		TreeNode2 s = new TreeNode2(null);
		TreeNode2.setDepth(s, r2 - r1);
		TreeNode2.setNext(s, sp);

		if (prev != null) {
			TreeNode2.setNext(prev, s);
		} else {
			TokenState.setSpanHead(lines[r1], s);
		}

		TreeNode2 s2 = new TreeNode2(null);
		// The end row gets a back-link with negative depth. Folding rows 4..7 stores +3 at row 4
		// and -3 at row 7. That list stays sorted ascending, so the most negative link comes
		// first.
		TreeNode2.setDepth(s2, r1 - r2);

		prev = null;
		sp = TokenState.getSpanHead(lines[r2]);
		while (sp != null && TreeNode2.getDepth(sp) < TreeNode2.getDepth(s2)) {
			prev = sp;
			sp = TreeNode2.getNext(sp);
		}

		TreeNode2.setNext(s2, sp);

		if (prev != null) {
			TreeNode2.setNext(prev, s2);
		} else {
			TokenState.setSpanHead(lines[r2], s2);
		}

		// Views and the caret that sat on a now-hidden row move to the row before the fold start,
		// or to 0.
		for (int k = 0; k < lineViewCount; k++) {
			CodeView x = lineViews[k];
			if (x.topRow > r1 && x.topRow <= r2) {
				x.topRow = (r1 > 0) ? (r1 - 1) : 0;
			}
		}

		if (caretRow >= r1 && caretRow <= r2) {
			caretRow = (r1 > 0) ? (r1 - 1) : 0;
			if (TokenState.getSpanHead( lines[caretRow] ) != null) {
				caretColumn = 0;
			} else {
				caretColumn = lines[caretRow].length;
			}
		}

		if (recordAction)
			recordEdit(r1, 0, 0, 0, 3, kind, false, null, null);

		refreshFrom(r1);
		anchorColumn = caretColumn;

		if (shouldSave) {
			rebuildRowIndex();
		}

		// Returns the possibly extended end row; collapseRun uses it to resume scanning.
		return r2;
	}

	boolean mergeSelection(int r1, int r2) {
		boolean m = false;

		setMarginMode(true, 0);

		for (int k = skipHiddenBackward(r1); k <= r2; k++) {
			TreeNode2 sp;
			while ((sp = TokenState.getSpanHead( lines[k] )) != null) {
				int q = k + TreeNode2.getDepth(sp);
				// Removes every fold overlapping [r1, r2]. Each removal also pops the link at its
				// other end, and a missing partner there drops all folds.
				if (k >= r1 || q >= r1) {
					if (k <= r2 || q <= r2) {
						TokenState.setSpanHead(lines[k], TreeNode2.getNext(sp));

						if (q >= lineCount || TokenState.getSpanHead( lines[q] ) == null) {
							setMarginMode(false, 0);
							clearAll(true, true);
							return true;
						}

						sp = TokenState.getSpanHead( lines[q] );
						TokenState.setSpanHead(lines[q], TreeNode2.getNext(sp));

						recordEdit(k, 0, q, 0, 4, 13, false, null, null);

						m = true;
						continue;
					}
				}
				break;
			}
		}

		setMarginMode(false, 0);

		if (m) {
			rebuildRowIndex();
			clearSelection();
			scheduleRedraw(true);
			refreshSegments();
			notifyChanged(4);
		}

		return m;
	}

	private boolean selectRun(int startRow, boolean accurateHit, boolean seekAnchor, int maxRow, boolean mergePrimitives, int kind )
	{
		int r1 = startRow;

		if (seekAnchor) {
			while (TokenState.getSpanHead( lines[r1] ) == null && r1 < maxRow)
				r1++;
		}

		TreeNode2 sp = TokenState.getSpanHead( lines[r1] );
		if (sp == null)
			return false;

		if (accurateHit) {
			int h0 = TokenState.getStartOffset( lines[activeColumn.topRow] );
			int h1 = TokenState.getStartOffset( lines[CodeView.getLastRow( activeColumn )] );
			int hTarget = TokenState.getStartOffset( lines[r1] );

			// If the fold head is off screen, the call only scrolls to it and returns false;
			// nothing is unfolded.
			if (hTarget < h0 || hTarget > h1) {
				CodeView.ensureRowVisible(
					activeColumn, activeColumn.viewRect.x, hTarget,
					1
				);
				return false;
			}
		}

		int r2 = r1 + TreeNode2.getDepth(sp);

		// A head whose end row lacks a link means the span data is inconsistent, so all folds are
		// dropped.
		if (r2 <= r1 || r2 >= lineCount || TokenState.getSpanHead( lines[r2] ) == null) {
			clearAll(true, true);
			return true;
		}

		if (mergePrimitives) {
			mergeSelection(r1, r2);
			advancePastFlagged();
			return true;
		}

		TokenState.setSpanHead(lines[r1], TreeNode2.getNext(sp));

		sp = TokenState.getSpanHead( lines[r2] );
		TokenState.setSpanHead(lines[r2], TreeNode2.getNext(sp));

		advancePastFlagged();

		rebuildRowIndex();
		clearSelection();
		if (selecting) {
			scheduleRedraw(true);
			refreshSegments();
		}
		notifyChanged(4);

		recordEdit(r1, 0, r2, 0, 4, kind, false, null, null);

		return true;
	}

	public void clearFolds() {
		clearAll(true, true);
	}

	public void clearAll(boolean shouldSave, boolean deep) {
		for (int k = 0; k < lineCount; k++) {
			TokenState.setSpanHead(lines[k], null);
		}

		if (deep) {
			compactHistory();
		}

		if (!shouldSave)
			return;

		rebuildRowIndex();
		if (selecting) {
			scheduleRedraw(true);
			refreshSegments();
		}
		notifyChanged(4);
	}

	protected int[] snapshotSpans(boolean useRealRID) {
		return collectSpans(useRealRID, 0, lineCount);
	}

	protected int[] collectSpans(boolean useRealRID, int r1, int r2) {
		// One cell for the final -1, plus a row cell and a terminator per start row, plus one cell
		// per link.
		int length = 1;
		int currentIndex;
		TreeNode2 sp;

		for (int k = r1; k < r2; k++) {
			sp = TokenState.getSpanHead( lines[k] );
			if (sp == null || TreeNode2.getDepth(sp) <= 0)
				continue;

			length += 2;
			for (; sp != null; sp = TreeNode2.getNext(sp))
				length++;
		}

		// For each row that starts a fold, the layout holds the row, its depths from shortest to
		// longest, then 0. The array ends with -1, so a row 2 with depths 5 and 3 gives [2, 3, 5,
		// 0, -1]. Without useRealRID, rows and depths are in visual-index units.
		int[] data = new int[length];
		currentIndex = 0;
		for (int k = r1; k < r2; k++) {
			sp = TokenState.getSpanHead( lines[k] );
			if (sp == null)
				continue;

			if (TreeNode2.getDepth(sp) <= 0)
				continue;

			data[currentIndex++] = (useRealRID) ? k : TokenState.getVisualIndex( lines[k] );
			int cnt = 0;
			while (sp != null) {
				cnt++;
				sp = TreeNode2.getNext(sp);
			}
			currentIndex += cnt;

			cnt = 1;
			// The list is walked longest first but written backwards from the end of this row's
			// block, which reverses it.
			for (sp = TokenState.getSpanHead( lines[k] ); sp != null; sp = TreeNode2.getNext(sp)) {
				data[currentIndex - cnt] = (useRealRID) ? TreeNode2.getDepth(sp)
					: (TokenState.getVisualIndex( lines[k + TreeNode2.getDepth(sp)] ) - TokenState.getVisualIndex( lines[k] ));
				cnt++;
			}

			data[currentIndex++] = 0;
		}

		data[currentIndex] = -1;
		return data;
	}

	private int[] buildRunIndex(boolean sparse, boolean useRealRID) {
		int k;

		if (sparse) {
			int cells = 1;
			for (k = 0; k < lineCount; k++) {
				if (TokenState.getFlags( lines[k] ) == 0)
					continue;
				if ((TokenState.getFlags( lines[k] ) & 1) != 0)
					continue;
				cells++;
				cells++;
			}

			// The sparse form is used only when it is smaller than one cell per visual row. It
			// starts with a 0xffff cell, then holds (row, flags) pairs for rows with nonzero flags
			// and bit 1 clear.
			if (cells < TokenState.getVisualIndex( lines[lineCount - 1] ) + 1) {
				int[] layout = new int[cells];
				int cur = 0;
				layout[cur++] = 0xffff;

				for (k = 0; k < lineCount; k++) {
					if (TokenState.getFlags( lines[k] ) == 0)
						continue;
					if ((TokenState.getFlags( lines[k] ) & 1) != 0)
						continue;
					layout[cur++] = (useRealRID) ? k : TokenState.getVisualIndex(lines[k]);
					layout[cur++] = TokenState.getFlags( lines[k] );
				}

				return layout;
			}
		}

		// In the dense form, flags are indexed by row or visual index, and rows with bit 1 stay 0.
		int[] runs = new int[useRealRID ? lineCount + 1 : TokenState.getVisualIndex( lines[lineCount - 1] ) + 1];

		for (k = 0; k < lineCount; k++) {
			if ((TokenState.getFlags( lines[k] ) & 1) != 0)
				continue;

			runs[useRealRID ? k : TokenState.getVisualIndex( lines[k] )] = TokenState.getFlags( lines[k] );
		}

		return runs;
	}

	/**
	 * Reads the layout written by collectSpans. A malformed or out-of-range entry, or a span
	 * crossing an enclosing one, clears every fold and returns false.
	 */
	protected boolean applyRuns(int[] runs, int[] mapping, int mappingOffset, boolean sanitize, boolean recordAction) {
		int[] currentSpanEnds = new int[runs.length];
		int currentSpanCount = 0;
		int k = 0;
		int errorCode = 0;

		while (errorCode == 0 && runs[k] != -1) {
			if (k >= runs.length - 2) {
				errorCode = 1;
				break;
			}

			int sr = runs[k++];
			if (sanitize) {
				sr = mapRow(sr, false);
			}

			int r1 = sr;

			if (r1 >= lineCount) {
				errorCode = 2;
				break;
			}

			if (mapping != null) {
				sr = mapping[r1 - mappingOffset] + mappingOffset;
			}

			if (sr >= lineCount) {
				errorCode = 3;
				break;
			}

			// Forget spans that ended before this row
			for (int j = 0; j < currentSpanCount; j++) {
				if (currentSpanEnds[j] < sr)
					currentSpanEnds[j] = -1;
			}

			// Pops finished spans off the top of the stack; h2 marks where this row's own spans
			// begin.
			for (; currentSpanCount > 0 && currentSpanEnds[currentSpanCount - 1] == -1; currentSpanCount--) { }
			int h2 = currentSpanCount;

			int d = runs[k++];
			while (d != 0) {
				// The end is computed from the unmapped row, then mapped separately.
				int r2 = (d < 0) ? 0 : (r1 + d);
				if (d < 0) {
					errorCode = 4;
					break;
				}
				d = r2;
				if (sanitize) {
					d = mapRow(d, false);
				}
				r2 = d;

				if (r2 >= lineCount) {
					errorCode = 5;
					break;
				}

				if (mapping != null)
					r2 = mapping[r2 - mappingOffset] + mappingOffset;

				if (k >= runs.length - 1 || r2 >= lineCount ) {
					errorCode = 6;
					break;
				}

				// A span opened on an earlier row must not end before this one, so folds stay
				// properly nested.
				for (int h3 = 0; h3 < h2; h3++) {
					if (currentSpanEnds[h3] != -1 && currentSpanEnds[h3] < r2) {
						errorCode = 7;
						break;
					}
				}

				// Depths on one row must come in non-decreasing order, as collectSpans writes
				// them.
				for (int h3 = h2; h3 < currentSpanCount; h3++) {
					if (currentSpanEnds[h3] > r2) {
						errorCode = 8;
						break;
					}
				}

				currentSpanEnds[currentSpanCount++] = r2;

				mergeRange(sr, r2, false, recordAction, 12);

				d = runs[k++];
			}
		}

		if (errorCode != 0) {
			clearAll(true, true);
			return false;
		} else {
			rebuildRowIndex();
			clearSelection();
			if (selecting) {
				scheduleRedraw(true);
				refreshSegments();
			}
			return true;
		}
	}

    // Clears every line's flags except bit 0, then ORs in the new values. Lines whose bit 0 is set
    // never take new flags. Always returns true; layoutColumns runs only when a column's flagged
    // count crosses zero.
    public boolean applyFlagRuns(int[] runs, int[] map) {
        for (int i = 0; i < this.lineCount; i++) {
            // keep only bit 0 of the line flags
            this.lines[i].flags &= 0x1;
        }
        if (runs != null) {
            // A leading 0xFFFF selects the sparse form of index and flag pairs. For example
            // {0xFFFF, 3, 4, 7, 2} ORs 4 into line 3 and 2 into line 7. A trailing odd element is
            // ignored, and the first index that falls outside map or lineCount ends the whole
            // pass.
            if ((runs.length > 0) && (runs[0] == 0xFFFF)) {
                for (int i = 1; (i < (runs.length - 1)); i += 2) {
                    int target;
                    target = runs[i];
                    if (map != null) {
                        if (target >= map.length) {
                            break;
                        }
                        target = map[target];
                    }
                    if (target >= this.lineCount) {
                        break;
                    }
                    if ((this.lines[target].flags & 0x1) == 0) {
                        this.lines[target].flags |= runs[i + 1];
                    }
                }
            } else if ((map == null) || (runs.length == map.length)) {
                for (int i = 0; i < runs.length; i++) {
                    int target;
                    target = i;
                    if (map != null) {
                        target = map[i];
                    }
                    if (target >= this.lineCount) {
                        break;
                    }
                    if ((this.lines[target].flags & 0x1) == 0) {
                        this.lines[target].flags |= runs[i];
                    }
                }
            }
        }
        if (this.flagsChanged()) {
            this.layoutColumns();
        }
        return true;
    }

    // Saves the spans, flag runs and selection by old line number before setTextLines replaces the
    // lines. It then maps each saved value through analyzeResult.offsets. An index past the end of
    // offsets clamps to its last entry; a negative index is left unmapped.
    public void applyScanResult(final ScanResult2 analyzeResult, final int styleMode) {
        final int[] newSpans = this.getSegmentWidths();
        final int[] newFlags = this.getSegmentHeights();
        for (int i = 0; i < newSpans.length; i++) {
            if (newSpans[i] >= 0) {
                if (newSpans[i] >= analyzeResult.offsets.length) {
                    newSpans[i] = analyzeResult.offsets[analyzeResult.offsets.length - 1];
                } else {
                    newSpans[i] = analyzeResult.offsets[newSpans[i]];
                }
            }
            final int[] array = newSpans;
            final int n = i;
            array[n] += newFlags[i];
        }
        int caretAccent = lines[caretRow].startOffset;
        int leftPad = this.countFlaggedLinesAbove();
        final int rightPad = this.countLeadingSpaces();
        if (caretAccent >= 0) {
            if (caretAccent >= analyzeResult.offsets.length) {
                caretAccent = analyzeResult.offsets[analyzeResult.offsets.length - 1];
            } else {
                caretAccent = analyzeResult.offsets[caretAccent];
            }
        }
        caretAccent += leftPad;
        // With selecting false, notifyLineListeners returns at once during the rebuild; it is set
        // back to true just before finishEdit.
        this.selecting = false;
        final int[] spans = this.snapshotSpans(false);
        final int[] map = this.buildRunIndex(true, false);
        final int selStartId = this.getFocusLineId();
        final int anchorId = this.getAnchorLineId();
        final Set ids = this.collectSelectedLineIds();
        // Compared after the rebuild, so the edit payload is marked only when the last line number
        // changed.
        final int initialLineCount = lines[lineCount - 1].startOffset;
        final ParseFrame frame = this.computeDiff(analyzeResult.nameChars, analyzeResult.valueChars, analyzeResult.count, caretAccent, -rightPad - 1, KEY_ARROW_UP, styleMode);
        this.setTextLines(analyzeResult.nameChars, analyzeResult.valueChars, analyzeResult.count, newSpans, caretAccent, -rightPad - 1, false, false, false, false);
        this.clearAll(true, false);
        this.applyRuns(spans, analyzeResult.offsets, 0, false, false);
        this.applyFlagRuns(map, analyzeResult.offsets);
        this.restoreSelection(selStartId, anchorId, ids, analyzeResult.offsets);
        if (frame != null) {
            if (lines[lineCount - 1].startOffset != initialLineCount) {
                ((SizedBlock) frame.payload).marked = true;
            }
            this.recordEdit(0, 0, 0, 0, 8, KEY_ARROW_UP, false, frame, null);
        }

        // data is offset by one against the rows: data[i] with bit 0x2 marks lines[i - 1] by
        // setting bit 0x8000 of its index.
        for (int i = 1; i < analyzeResult.data.length; ++i) {
            if ((analyzeResult.data[i] & 0x2) != 0x0) {
                final TokenState row = lines[i - 1];
                row.index |= 0x8000;
            }
        }

        this.selecting = true;
        this.finishEdit();
    }

    // True while column 1 has flagged lines or an anchor line, anchor column or bookmark exists.
    public boolean hasPendingFlags() {
        return ((this.columnSpans[1] > 0) || (this.anchorLine >= 0) || (this.anchorColumn3 >= 0) || ((bookmarkLines != null) && (bookmarkLines.size() > 0)));
    }

    // Recounts, for each of the two columns, how many lines have flag bits 0x6 set that also match
    // that column's mask in columnWidths, keeping the previous counts in boundsBuffer. It reports
    // a change only when a column goes from empty to non-empty or back, so columnWidths must hold
    // at least two masks.
    private boolean flagsChanged() {
        for (int i = 0; i < 2; ++i) {
            this.boundsBuffer[i] = this.columnSpans[i];
        }
        for (int i = 0; i < 2; ++i) {
            this.columnSpans[i] = 0;
        }
        this.lastIndex = 0;
        for (int row = 0; row < this.lineCount; ++row) {
            if ((lines[row].flags & 0x6) != 0x0) {
                for (int i = 0; i < 2; ++i) {
                    if ((lines[row].flags & ActionPanel2.columnWidths[i]) != 0x0) {
                        final int[] counts = this.columnSpans;
                        final int slot = i;
                        ++counts[slot];
                        ++this.lastIndex;
                    }
                }
            }
        }
        for (int i = 0; i < 2; ++i) {
            // Column 1 is left out of the comparison while an anchor line, anchor column or
            // bookmark exists, because hasPendingFlags already counts those as pending for that
            // column.
            if (i != 1 || (this.anchorLine < 0 && this.anchorColumn3 < 0 && (bookmarkLines == null || bookmarkLines.size() == 0))) {
                if ((this.boundsBuffer[i] == 0) != (this.columnSpans[i] == 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Takes index and flag pairs starting at element 0, with no marker word. A negative or
    // out-of-range index stops the loop. Unlike applyFlagRuns, it also ORs flags into lines that
    // have bit 0 set.
    public boolean setFlagValues(final int[] array) {
        for (int i = 0; i < this.lineCount; ++i) {
            lines[i].flags &= 0x1;
        }
        if (array != null) {
            for (int i = 0; i < array.length - 1; i += 2) {
                final int n = array[i];
                if (n < 0) {
                    break;
                }
                if (n >= this.lineCount) {
                    break;
                }
                lines[n].flags |= array[i + 1];
            }
        }
        if (this.flagsChanged()) {
            this.layoutColumns();
        }
        return true;
    }

    // Rebuilds the span name and flag arrays of the first row of a span group.
    protected void computeLineStyles(final int row) {
        if (lines[row].owner == null) {
            return;
        }
        int lastRow = row + lines[row].owner.depth;
        int minLength = lines[row].length;
        for (int i = row + 1; i <= lastRow; i++) {
            if (lines[i].length < minLength) {
                minLength = lines[i].length;
            }
        }
        int lastCol;
        // The starting column is the shortest line in the group less one, or 2 when that length is
        // below the extra gutter. It moves three further right when the first row is long enough.
        if (minLength < this.getExtraGutter()) {
            lastCol = 2;
        } else {
            lastCol = minLength - 1;
        }
        if (lastCol + 3 <= lines[row].length) {
            lastCol += 3;
        }
        int maxCol = -1;
        // Scans leftward for a column where every row of the group has a 0x200 cell of character
        // class 1. The scan stops at a row holding class 4 only if all later rows are blank at
        // that column.
        for (; lastCol >= 0; lastCol--) {
            int i = row;
            TokenState line = lines[i];
            while (lastCol >= 1 && ((line.styles[lastCol] & 0x200) == 0 || !CharClassifier.hasClass(line.text[lastCol], 1) || CharClassifier.hasClass(line.text[lastCol], 2))) {
                lastCol--;
            }
            if (lastCol < 0) {
                break;
            }
            int c = lastCol;
            if (c > 0 && (line.styles[c - 1] & 0x200) != 0
                    && CharClassifier.hasClass(line.text[c - 1], 1)
                    && !CharClassifier.hasClass(line.text[c - 1], 2)) {
                c--;
            }
            for (i = row; i <= lastRow; i++) {
                line = lines[i];
                if (line.length <= lastCol || (line.styles[c] & 0x200) == 0 || !CharClassifier.hasClass(line.text[c], 1)) {
                    break;
                }
                if (CharClassifier.hasClass(line.text[c], 4)) {
                    if (++i <= lastRow) {
                        while (i <= lastRow) {
                            line = lines[i];
                            if (line.length > c && (line.styles[c] & 0x200) != 0 && line.text[c] != '\u00CF') {
                                break;
                            }
                            i++;
                        }
                        if (i > lastRow) {
                            maxCol = lastCol;
                            i--;
                        }
                    }
                    break;
                }
            }
            if (i > lastRow) {
                break;
            }
        }
        if (maxCol == lastCol + 3) {
            lastCol = maxCol;
        }
        TokenState line = lines[row];
        line.saved = null;
        line.scratch = null;
        if (lastCol >= 0) {
            // Holds columns 0..lastCol plus four suffix characters, so spanNameCount is lastCol +
            // 5 and the arrays have one spare slot.
            line.saved = new char[lastCol + 6];
            line.scratch = new char[lastCol + 6];
            line.count = lastCol + 5;
            TokenState endLine = lines[lastRow];
            for (int i = 0; i < lastCol + 5; i++) {
                line.scratch[i] = '\u0200';
            }
            for (int i = 0; i <= lastCol; i++) {
                char lower = CharClassifier.base(line.text[i]);
                if (lower == '\0') {
                    lower = '\u00CF';
                }
                // A column is given its closing form when the group's last row has a class-4
                // character there.
                if (i < endLine.length && CharClassifier.hasClass(endLine.text[i], 4)) {
                    lower = CharClassifier.closing(lower);
                }
                line.saved[i] = lower;
            }
            boolean isOnlyLetter = false;
            for (int i = row; i <= lastRow; i++) {
                TokenState other = lines[i];
                if (other.length > lastCol && CharClassifier.hasClass(other.text[lastCol], 12)) {
                    isOnlyLetter = true;
                    break;
                }
            }
            if (isOnlyLetter) {
                line.saved[lastCol + 1] = '\u00B9';
                line.saved[lastCol + 2] = '\u00EA';
            } else {
                line.saved[lastCol + 1] = '\u00CF';
                line.saved[lastCol + 2] = '\u00F0';
            }
            line.saved[lastCol + 3] = '\u00F5';
            line.saved[lastCol + 4] = '\u00EC';
            if (isOnlyLetter) {
                char upper = line.saved[lastCol];
                if (endLine.length <= lastCol || (endLine.styles[lastCol] & 0x200) == 0 || endLine.text[lastCol] == '\u00CF') {
                    upper = CharClassifier.closing(upper);
                }
                upper = CharClassifier.joined(upper);
                line.saved[lastCol] = upper;
            }
        } else {
            // With no qualifying column, only the three fixed suffix characters are written.
            line.saved = new char[3 + 1];
            line.scratch = new char[3 + 1];
            line.saved[0] = '\u00F0';
            line.saved[1] = '\u00F5';
            line.saved[2] = '\u00EC';
            for (int i = 0; i < 3; i++) {
                line.scratch[i] = '\u0200';
            }
            line.count = 3;
        }

        // measure the leading blanks, then append the run of type-3 characters after them
        int indent = 0;
        int left = 0;
        TokenState line2 = lines[row];
        // Loop bound is the visual indent, which tabs advance by tabWidthAt, while left counts
        // cells.
        while (indent < line2.length) {
            if ((line2.styles[left] & 0x200) != 0 || line2.text[left] == ' ' || line2.text[left] == '\t') {
                if ((line2.styles[left] & 0x200) != 0
                        || line2.text[left] == ' ') {
                    indent++;
                } else {
                    indent += this.tabWidthAt(indent);
                }
                left++;
            } else {
                break;
            }
        }
        // The appended run starts at the indent or after the span names, whichever is further
        // right. For example, with 5 span names, an indent of 8 and a run of 3, the arrays grow to
        // 11 with spaces at 5..7 and the run at 8..10.
        int restIndent = indent;
        if (restIndent < line.count) {
            restIndent = line.count;
        }
        int restLen = 0;
        for (int i = left; i < line2.length
                && (line2.styles[i] & 0x200) == 0
                && (line2.styles[i] & 0x1F) == 3; i++) {
            restLen++;
        }
        if (restLen == 0) {
            return;
        }
        char[] newChars = new char[restIndent + restLen];
        char[] newFlags = new char[restIndent + restLen];
        System.arraycopy(line2.saved, 0, newChars, 0,
                line2.count);
        System.arraycopy(line2.scratch, 0, newFlags, 0,
                line2.count);
        line2.saved = newChars;
        line2.scratch = newFlags;
        for (int i = line2.count; i < restIndent; i++) {
            line2.saved[i] = ' ';
            line2.scratch[i] = 0;
        }
        for (int i = 0; i < restLen; i++) {
            line2.saved[restIndent + i] = line2.text[left + i];
            line2.scratch[restIndent + i] = 3;
        }
        line2.count = restIndent + restLen;

    }

    private void refreshStyles() {
        for (int i = 0; i < lineCount; i++) {
            TreeNode2 iter = lines[i].owner;
            if (iter == null) {
                continue;
            }
            if (iter.depth > 0) {
                computeLineStyles(i);
            }
        }
        this.finishEdit();
    }

    // Returns the last column of the token at col. Word tokens (kind 1 or 3 without bit 0x40)
    // extend over identifier characters, or over blank and 0x200 cells. Other tokens extend until
    // the next cell has bit 0x40 or the current one has bit 0x80. A negative col is returned
    // unchanged.
    private int endOfWord(final TokenState line, int col) {
        if (col < 0) {
            return col;
        }
        int tk = line.styles[col] & 0x1F;
        boolean word = (tk == 1 || tk == 3) && (line.styles[col] & 0x40) == 0;
        if (word) {
            if ((line.styles[col] & 0x200) == 0
                    && Character.isJavaIdentifierPart(line.text[col])) {
                while (col < line.length - 1
                        && (line.styles[col + 1] & 0x200) == 0
                        && Character.isJavaIdentifierPart(line.text[col + 1])) {
                    col++;
                }
            } else if ((line.styles[col] & 0x200) != 0
                    || isBlank(line.text[col])) {
                while (col < line.length - 1
                        && ((line.styles[col + 1] & 0x200) != 0 || isBlank(line.text[col + 1]))) {
                    col++;
                }
            }
        } else {
            while (col < line.length - 1
                    && (line.styles[col + 1] & 0x40) == 0
                    && (line.styles[col] & 0x80) == 0) {
                col++;
            }
        }
        return col;
    }

    // Mirror of endOfWord, using bit 0x80 to exclude words and bit 0x40 as the start boundary.
    // Column 0 and negative columns are returned unchanged.
    private int startOfWord(final TokenState line, int col) {
        if (col <= 0) {
            return col;
        }

        int tk = line.styles[col] & 0x1F;
        boolean word = (tk == 1 || tk == 3) && (line.styles[col] & 0x80) == 0;
        if (word) {
            if ((line.styles[col] & 0x200) == 0
                    && Character.isJavaIdentifierPart(line.text[col])) {
                while (col > 0
                        && (line.styles[col - 1] & 0x200) == 0
                        && Character.isJavaIdentifierPart(line.text[col - 1])) {
                    col--;
                }
            } else if ((line.styles[col] & 0x200) != 0
                    || isBlank(line.text[col])) {
                while (col > 0
                        && ((line.styles[col - 1] & 0x200) != 0 || isBlank(line.text[col - 1]))) {
                    col--;
                }
            }
        } else {
            while (col > 0 && (line.styles[col] & 0x40) == 0
                    && (line.styles[col - 1] & 0x80) == 0) {
                col--;
            }
        }
        return col;
    }

    protected void notifyLineListeners() {
        if (!this.selecting) {
            return;
        }
        if (changeListeners == null) {
            return;
        }
        // Five slots: the 1-based line number, the 1-based column after leading blanks, the
        // character under the caret, and the 1-based top line of each view. It therefore holds at
        // most two views.
        int[] valid = new int[5];
        boolean[] enabled = new boolean[5];
        valid[0] = lines[caretRow].startOffset + 1;
        enabled[0] = true;
        valid[1] = caretColumn + 1 - countLeadingBlanks(caretRow);
        enabled[1] = true;
        valid[2] = lines[caretRow].text[caretColumn];
        enabled[2] = true;
        for (int i = 0; i < lineViewCount; i++) {
            valid[3 + i] = lines[lineViews[i].topRow].startOffset + 1;
            enabled[3 + i] = true;
        }
        for (int i = 0; i < changeListeners.size(); i++) {
            ((Handler) (changeListeners.get(i))).setFlags(valid, enabled);
        }
    }

    private void notifySelectionChanged() {
        if (changeListeners == null) {
            return;
        }
        for (int i = 0; i < changeListeners.size(); i++) {
            ((Handler) (changeListeners.get(i)))
                    .setIndex(this.selectionMode);
        }
    }

    private void resetLineListeners() {
        if (changeListeners == null) {
            return;
        }
        for (int i = 0; i < changeListeners.size(); i++) {
            ((Handler) (changeListeners.get(i))).reset();
        }
    }

    private void fireCaretEvent(int event) {
        if (dividerListeners == null) {
            return;
        }
        for (int i = 0; i < dividerListeners.size(); i++) {
            ((LayoutListener) (dividerListeners.get(i)))
                    .setColumn(event);
        }
        if (event == 4) {
            this.fireCaretPosition();
        }
    }

    private void notifyFoldChanged(int lineNum, boolean removed) {
        if (focusListeners == null) {
            return;
        }
        // Listeners receive the line number less one, not the row index.
        lineNum = lines[lineNum].startOffset - 1;
        for (int i = 0; i < focusListeners.size(); i++) {
            ((ChangeCallback) (focusListeners.get(i)))
                    .onChange(lineNum, removed);
        }
    }

    private void notifyFoldListeners() {
        if (focusListeners == null) {
            return;
        }
        for (int i = 0; i < focusListeners.size(); i++) {
            ((ChangeCallback) (focusListeners.get(i))).onReset();
        }
    }

    private void fireBoundsChanged(int left, int top, int right, int bottom) {
        if (dividerListeners == null) {
            return;
        }
        for (int i = 0; i < dividerListeners.size(); i++) {
            ((LayoutListener) (dividerListeners.get(i)))
                    .setBounds(left, top, right, bottom);
        }
    }

    // anchorRow and anchorColumn2 start at -1, so the first call always notifies; later calls
    // notify only when the top row or left column moved.
    final void fireCaretPosition() {
        if (dividerListeners == null) {
            return;
        }
        int top = activeColumn.topRow;
        int left = activeColumn.scrollXOffset;
        if ((this.anchorRow == top) && (this.anchorColumn2 == left)) {
            return;
        }
        this.anchorRow = top;
        this.anchorColumn2 = left;
        for (int i = 0; i < dividerListeners.size(); i++) {
            ((LayoutListener) (dividerListeners.get(i))).setSize(top, left);
        }
    }

    public int getInitialSplit() {
        return this.initialSplit;
    }

    public void setInitialSplit(int initialSplit) {
        this.initialSplit = initialSplit;
    }

    public void resetAll() {
        this.setFlagValues((int[]) null);
        this.setTextLines(null, null, 0, null, 0, 0, true, false, true, true);
        this.clearCounters();
        this.initialSplit = ActionPanel2.clipboardMode;
    }

    // Writes one record per line, each with a letter tag. a lists every view's lineDown, but only
    // if any is nonzero. c is the caret line number and e is the caret column, each when nonzero.
    // f is the span snapshot when it has more than one entry. g holds line number and flag pairs.
    // h is the orientation.
    public StringBuilder serializeState() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lineViewCount; i++) {
            if (lineViews[i].topRow == 0) {
                continue;
            }
            out.append("a");
            for (int j = 0; j < lineViewCount; j++) {
                out.append(" ").append(lineViews[j].topRow);
            }
            out.append("\n");
            break;
        }
        if (lines[caretRow].startOffset != 0) {
            out.append("c").append(lines[caretRow].startOffset).append("\n");
        }
        if (caretColumn != 0) {
            out.append("e").append(caretColumn).append("\n");
        }
        int[] map = this.snapshotSpans(false);
        if (map.length > 1) {
            out.append("f");
            for (int i = 0; i < map.length; i++) {
                out.append(" ").append(map[i]);
            }
            out.append('\n');
        }
        // The outer loop only finds a first qualifying line; the inner loop writes them all, then
        // the break ends it.
        for (int i = 0; i < this.lineCount; i++) {
            if ((lines[i].flags & 0x1) != 0) {
                continue;
            }
            if ((lines[i].flags & 0xFFFE) == 0) {
                continue;
            }
            out.append("g");
            for (int j = 0; j < this.lineCount; j++) {
                if ((lines[j].flags & 0x1) == 0
                        && (lines[j].flags & 0xFFFE) != 0) {
                    out.append(" ").append(lines[j].startOffset).append(" ")
                            .append(lines[j].flags & 0xFFE7);
                }
            }
            out.append(stringTable[26]);
            break;
        }
        Target orientation = this.getOrientation();
        if (orientation != Target.NONE) {
            out.append("h").append(orientation.getIndex()).append("\n");
        }
        return out;
    }

    public void insertIndentedLines(List lines) {
        // After deleting the selection, a caret row with bit 0 set cancels the insert.
        boolean first = this.deleteSelection(14);
        if ((this.lines[caretRow].flags & 0x1) != 0) {
            return;
        }
        TextChunk text = this.buildTextBuffer(caretRow, 0, caretRow, caretColumn,
                                              EnumSet.of(TextFlag.BOXES), OPTION_0);
        // The text before the caret is turned into blanks, keeping tabs, so each following line
        // starts at the caret's visual column.
        for (int i = 0; i < text.length; i++) {
            if (text.chars[i] != '\t') {
                text.chars[i] = ' ';
            }
        }
        String leading = new String(text.chars, 0, text.length);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            // When deleteSelection returned true, the first line goes in at the caret with no
            // break before it.
            if ((i != OPTION_0) || (!first)) {
                buffer.append('\n');
                buffer.append(leading);
            }
            buffer.append((String) lines.get(i));
        }
        this.insertNormalized(buffer.toString(), caretRow, caretColumn,
                              (first ? 8 : 16)
                              | 0x1, 14);
        this.notifyLineListeners();
    }

    // Removes this panel from the shared static cachedEntries list and sets painting.
    public void detach() {
        cachedEntries.remove(this);
        this.painting = true;
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (java.lang.Throwable ex) {
        }
    }

    public void clear() {
        this.clearSelection();
    }

    public void resetSelection() {
        this.clearSelection();
    }

    public void setFrame(final JInternalFrame frame) {
        this.frame = frame;
    }

    public void refreshView() {
        for (int i = 0; i < lineViewCount; i++) {
            lineViews[i].refresh();
        }
    }

    private void relayoutViews() {
        for (int i = 0; i < lineViewCount; i++) {
            lineViews[i].relayout();
        }
    }

    // Inserts one tab width, or one filler character, after the leading hidden cells of each
    // selected line that lacks bit 0. A selection starting at column 0 does not move, so it takes
    // in the new indent. For example, with width 4, a start column of 6 becomes 10 and columns
    // 6..10 are repainted.
    protected void rewriteSelection() {
        final int top = this.selStartLine;
        final int bottom = this.selEndLine;
        this.setMarginMode(true, OPTION_0);
        for (int i = top; i <= bottom; i++) {
            if ((this.lines[i].flags & 0x1) == 0x0) {
                final int lastCol = this.countLeadingHidden(i);
                if (this.usesFixedWidth()) {
                    final int width = this.tabWidthAt(lastCol);
                    if (i == this.selStartLine && this.selStartCol > 0) {
                        this.selStartCol += width;
                        this.repaintRange(i, this.selStartCol - width, this.selStartCol);
                    }
                    if (i == this.selEndLine) {
                        this.selEndCol += width;
                        // The caret moves with the end of the selection only when it sits on the
                        // selection's last line.
                        if (this.caretRow == this.selEndLine) {
                            this.caretColumn += width;
                            this.anchorColumn = this.caretColumn;
                        }
                    }
                    this.computeTextKey(this.spaceChars, null, width, i, lastCol, 20, (1 << 3) + 2);
                } else {
                    if (i == this.selStartLine && this.selStartCol > 0) {
                        ++this.selStartCol;
                        this.repaintRange(i, this.selStartCol - 1, this.selStartCol);
                    }
                    if (i == this.selEndLine) {
                        ++this.selEndCol;
                        if (this.caretRow == this.selEndLine) {
                            ++this.caretColumn;
                            this.anchorColumn = this.caretColumn;
                        }
                    }
                    this.computeTextKey(ActionPanel2.fillerChars, null, 1, i, lastCol, 20, (1 << 3) + 2);
                }
            }
        }
        this.setMarginMode(false, OPTION_0);
        this.notifyLineListeners();
    }

    // Counts the leading cells with bit 0x200, which equals the line length when every cell has
    // it.
    protected int countLeadingHidden(final int row) {
        int col = 0;
        for (TokenState line = this.lines[row]; col < line.length && (line.styles[col] & 0x200) != 0; ++col) {
        }
        return col;
    }

    /**
     * Removes one indent level from each line from selStartLine to selEndLine. That level is one
     * tab, a full tabWidth of spaces, or a shorter run of spaces closed by a tab. Anything else at
     * start is left alone.
     */
    protected void untabify() {
        int firstLine = selStartLine;
        int lastLine = selEndLine;
        setMarginMode(true, 0);
        while (firstLine <= lastLine) {
            TokenState row = lines[firstLine];
            int start = skipLeadingBlanks(firstLine);
            if (start < row.length && row.text[start] == ' ') {
                int tabWidth = tabWidthAt(start);
                int n = 1;
                scan:
                while (true) {
                    // Counts spaces up to tabWidth. A tab met first closes the indent, so the
                    // spaces and the tab (n + 1 characters) go together: with tabWidth 4 and "
                    // \t", n is 2 and three characters are removed.
                    if (n < tabWidth && start + n < row.length) {
                        char ch = row.text[start + n];
                        if (ch == ' ') {
                            n++;
                            continue;
                        } else if (ch == '\t') {
                            int tabPos = start + n;
                            // A caret column past start moves back by the removed count and is
                            // clamped to start, so a column inside the removed run lands on start.
                            // moveLines moves the selection.
                            if (firstLine == caretRow && caretColumn > start) {
                                caretColumn -= n + 1;
                                if (caretColumn < start) caretColumn = start;
                            }
                            // Edit kind 11 is EDIT_UNINDENT. The end column is inclusive, as in
                            // the other moveLines calls.
                            moveLines(firstLine, start, firstLine, tabPos, 1, 11);
                            break;
                        }
                    }
                    // Reached when n hit tabWidth or the row end. Only a full tabWidth of spaces
                    // is removed, and a shorter run stays.
                    if (start + tabWidth > row.length) break;
                    for (int k = 0; k < tabWidth; k++) {
                        if (row.text[start + k] != ' ') break scan;
                    }
                    int blankStart = start;
                    if (firstLine == caretRow && caretColumn > start) {
                        caretColumn -= tabWidth;
                        if (caretColumn < start) caretColumn = start;
                    }
                    moveLines(firstLine, start, firstLine, blankStart + tabWidth - 1, 1, 11);
                    break;
                }
            } else if (start < row.length && row.text[start] == '\t') {
                // A leading tab is one character, so the caret column shifts by exactly one.
                int end = start;
                if (firstLine == caretRow && caretColumn > start) {
                    caretColumn--;
                }
                moveLines(firstLine, start, firstLine, end, 1, 11);
            }
            firstLine++;
        }
        setMarginMode(false, 0);
        anchorColumn = caretColumn;
        refreshCaretStatus();
    }

    /**
     * The flag is kept in lineNumbersShown. Layout reruns only when setLineNumberCount returns
     * false.
     */
    public void setEditable(boolean editable) {
        if (lineNumbersShown == editable) {
            return;
        }
        lineNumbersShown = editable;
        boolean updated = false;
        if (!setLineNumberCount(anchorIndex)) {
            updated = true;
        }
        if (updated) {
            layoutColumns();
        }
        refreshDirtyState();
    }

    /**
     * widths needs at least lineCount entries. dividerSize becomes the largest width plus one, so
     * {3, 7} gives 8. null turns the mode off only if it was on.
     */
    public void setLineWidths(int[] widths) {
        if (widths != null) {
            draggable = true;
            dividerSize = 0;
            for (int i = 0; i < lineCount; i++) {
                TokenState.setExtent(lines[i], widths[i]);
                if (widths[i] + 1 > dividerSize) {
                    dividerSize = widths[i] + 1;
                }
            }
            updateRowNumberWidth();
            layoutColumns();
            refreshDirtyState();
        } else if (draggable) {
            draggable = false;
            layoutColumns();
            refreshDirtyState();
        }
    }

    private void layoutColumns() {
        if (glyphRenderer == null) {
            return;
        }
        lastIndex = 0;
        altGraphics = 0;
        int sections = 0;
        // A column counts as visible when it has a span. Column 1 also counts while anchorLine or
        // anchorColumn3 is set or any bookmark line exists. The same test decides the widths
        // below.
        for (int k = 0; k < 2; k++) {
            if (columnSpans[k] > 0 || (k == 1 && (anchorLine >= 0 || anchorColumn3 >= 0 || (bookmarkLines != null && bookmarkLines.size() > 0)))) {
                sections++;
            }
        }
        int[] margins = new int[2];
        margins[0] = 0;
        margins[1] = 8;
        // With only column 0 visible, the hidden column 1 fills the gap up to 8. A width of 5
        // leaves a margin of 3, and any width of 8 or more leaves none.
        if (sections == 1) {
            if (columnSpans[0] > 0) {
                int width = glyphRenderer.getWidth();
                if (width < 4) width = 4;
                if (width < 8) margins[1] = 8 - width;
                else margins[1] = 0;
            } else {
                glyphRenderer.getHeight();
            }
        }
        // bottomBuffer[k] is the running offset where column k starts. Visible columns take the
        // renderer width (column 0) or height (column 1), never less than 4, and hidden ones take
        // their margin. altGraphics ends as the total plus caretWidth.
        for (int k = 0; k < 2; k++) {
            bottomBuffer[k] = altGraphics;
            if (columnSpans[k] > 0 || (k == 1 && (anchorLine >= 0 || anchorColumn3 >= 0 || (bookmarkLines != null && bookmarkLines.size() > 0)))) {
                if (k == 0) leftWidths[k] = glyphRenderer.getWidth();
                else if (k == 1) leftWidths[k] = glyphRenderer.getHeight();
                if (leftWidths[k] < 4) leftWidths[k] = 4;
                altGraphics += leftWidths[k];
                lastIndex += columnSpans[k];
            } else {
                altGraphics += margins[k];
                leftWidths[k] = margins[k];
            }
        }
        altGraphics += caretWidth;
        // leftBuffer and rightBuffer start as copies so the single-column adjustment below changes
        // only them.
        for (int k = 0; k < 2; k++) {
            rightBuffer[k] = bottomBuffer[k];
            leftBuffer[k] = leftWidths[k];
        }
        // with a single visible column, widen the second one to the minimum width
        if (sections == 1 && columnSpans[0] > 0) {
            // For a column 0 width of 5: margins[1] is 3, leftWidths is {5, 3} and delta is 5.
            // leftBuffer then becomes {0, 8} and rightBuffer[1] becomes 0, while leftWidths and
            // bottomBuffer keep their values.
            int delta = 8 - leftBuffer[1];
            leftBuffer[1] += delta;
            rightBuffer[1] -= delta;
            leftBuffer[0] -= delta;
        }
        for (int i = 0; i < lineViewCount; i++) {
            CodeView.synchronizeViewport(lineViews[i]);
        }
    }

    public boolean isEditable() {
        return lineNumbersShown;
    }

    /**
     * Does nothing while selecting is false, as during batch edits.
     */
    public void revealLine(int line) {
        if (!selecting) {
            return;
        }
        int idx = line;
        // Hidden rows have display index -1. A row with a span link skips its whole span at once.
        while (idx < lineCount && TokenState.getDisplayIndex(lines[idx]) == -1) {
            TreeNode2 link = TokenState.getLink(lines[idx]);
            if (link != null && TreeNode2.getDepth(link) > 0) {
                idx += TreeNode2.getDepth(link);
            } else {
                idx++;
            }
        }
        if (idx >= lineCount) {
            return;
        }
        for (int i = 0; i < lineViewCount; i++) {
            CodeView cv = lineViews[i];
            int y = CodeView.documentToScreenY(cv, idx);
            int h = cv.viewHeight;
            // A view where the row lies below its height ends the loop, so later views are not
            // repainted either.
            if (y > h) {
                break;
            }
            // Repaints from the row downward, starting at bottomBuffer[0] and stopping caretWidth
            // short of the view's text area.
            CodeView.repaintRegion(cv, bottomBuffer[0], y, cv.viewRect.x - bottomBuffer[0] - caretWidth, h - y, 0, false);
        }
    }

    public void repaintLine(int line) {
        if (!selecting) {
            return;
        }
        if (TokenState.getDisplayIndex(lines[line]) == -1) {
            return;
        }
        for (int i = 0; i < lineViewCount; i++) {
            CodeView cv = lineViews[i];
            int y = CodeView.documentToScreenY(cv, line);
            // Repaints a strip altGraphics wide and caretWidth2 high at the row.
            CodeView.repaintRegion(cv, bottomBuffer[0], y, altGraphics, caretWidth2, 0, false);
        }
    }

    public void setSoftWrap(boolean softWrap) {
        if (resizable == softWrap) {
            return;
        }
        // Turning it on first raises every row index by one.
        if (softWrap) {
            for (int i = 0; i < lineCount; i++) {
                TokenState.setAltLineNumber(lines[i], TokenState.getAltLineNumber(lines[i]) + 1);
            }
        }
        resizable = softWrap;
        boolean changed = false;
        // When on, anchorIndex is kept in displayedLineNumber. When off, the count is recomputed
        // and a full redraw follows only if it changed.
        if (resizable) {
            displayedLineNumber = anchorIndex;
        } else {
            changed = setLineNumberCount(anchorIndex);
        }
        if (changed) {
            scheduleRedraw(true);
        } else {
            revealLine(0);
        }
    }

    final void refreshSegments() {
        for (int i = 0; i < lineViewCount; i++) {
            CodeView.realizePositions(lineViews[i]);
        }
    }

    private void resetSegments() {
        for (int i = 0; i < lineViewCount; i++) {
            CodeView.clearViewState(lineViews[i]);
        }
    }

    private int[] getSegmentWidths() {
        int[] widths = new int[lineViewCount];
        for (int i = 0; i < lineViewCount; i++) {
            widths[i] = CodeView.getXOffset(lineViews[i]);
        }
        return widths;
    }

    private int[] getSegmentHeights() {
        int[] heights = new int[lineViewCount];
        for (int i = 0; i < lineViewCount; i++) {
            heights[i] = CodeView.getYOffset(lineViews[i]);
        }
        return heights;
    }

    public void dispose() {
        ClipboardSupport.release(this);
        detachDrawing();
        if (glyphRenderer != null) {
            // The listener is removed before the renderer is disposed.
            glyphRenderer.removeListener(dropHandler);
            glyphRenderer.dispose();
        }
        glyphRenderer = null;
        // Walks both slots of lineViews, not lineViewCount, and nulls each one.
        for (int i = 0; i < 2; i++) {
            if (lineViews[i] != null) {
                lineViews[i].detachListeners();
                lineViews[i] = null;
            }
        }
        if (dataSource != null) {
            dataSource.unregister();
        }
        if (blinkTimer != null) {
            blinkTimer.unregister();
        }
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getLineLength(int line) {
        return lines[line].length;
    }

    public boolean isSingleEmptyLine() {
        return lineCount == 1 && lines[0].length == 0;
    }

    public void setCaretLine(int line) {
        moveCaret(line, 0);
    }

    public void updateCaret(int line, CodeView view) {
        if (caretReady) {
            CodeView.moveCaretPosition(view, view.viewRect.x, TokenState.getDisplayIndex(lines[line]), 1);
        } else {
            editRow = line;
        }
    }

    public boolean containsLine(int line, CodeView view) {
        // Both ends are inclusive.
        return line >= view.topRow && line <= CodeView.getBottomRow(view);
    }

    public void moveCaret(int line, int col) {
        moveCaretTo2(line, col, false);
    }

    /**
     * viewIndex picks the entry in lineViews. moveCaret passes its col here, so that value must be
     * a valid view index. Until the caret is ready, only editRow is recorded.
     */
    public void moveCaretTo2(int line, int viewIndex, boolean centered) {
        if (caretReady) {
            CodeView.moveCaretPositionEx(lineViews[viewIndex], lineViews[viewIndex].viewRect.x,
                    TokenState.getDisplayIndex(lines[line]), 1, centered);
        } else {
            editRow = line;
        }
    }

    public void scrollCaretIntoView() {
        if (!caretReady) {
            return;
        }
        CodeView view = lineViews[0];
        CodeView.moveCaretPosition(view, view.scrollXOffset + view.viewRect.x, TokenState.getDisplayIndex(lines[view.topRow]), 1);
    }

    protected CodeView createSegment() {
        return new CodeView(this, true);
    }

    protected TokenState createLine() {
        return new TokenState(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (int i = 0; i < lineViewCount; i++) {
            lineViews[i].editor.setEnabled(enabled);
        }
    }

    public boolean[] getLineWritable() {
        boolean[] writable = new boolean[lineCount];
        for (int i = 0; i < lineCount; i++) {
            // True only for rows that are shown and carry no span link.
            writable[i] = TokenState.getDisplayIndex(lines[i]) >= 0 && TokenState.getLink(lines[i]) == null;
        }
        return writable;
    }

    public int getCaretRow() {
        // Returns the active view's top row and caches it in anchorRow.
        anchorRow = activeColumn.topRow;
        return anchorRow;
    }

    public int getCaretColumn() {
        // Returns the active view's bottom row and caches it in anchorColumn2.
        anchorColumn2 = CodeView.getBottomRow(activeColumn);
        return anchorColumn2;
    }

    public void selectRow(int line, boolean centered) {
        int visible = skipHiddenBackward(line);
        // Moves by the distance from the top row to the visible row found backward from line.
        CodeView.moveCaretBy(activeColumn, visible - activeColumn.topRow, true, true, centered);
    }

    public void setOverwrite(boolean overwrite) {
        // Any selection is cleared before the mode changes.
        clearSelection();
        columnMode = overwrite;
        if (columnMode) {
            selectionMode |= 2;
        } else {
            // 0xFFFD clears the 2 bit and also every bit above the low 16.
            selectionMode &= 0xFFFD;
        }
        updateSelectionState();
    }

    public boolean isOverwrite() {
        return columnMode;
    }

    public void markDirty() {
        closed = true;
    }

    final boolean isFrontWindow() {
        // Position 0 is the topmost in its layer of the desktop pane. With no frame, the panel
        // counts as front.
        return frame == null || frame.getDesktopPane().getPosition(frame) == 0;
    }

    public boolean hasSelection2() {
        // selStartLine of -1 means no selection, and a locked panel reports none either way.
        return selStartLine != -1 && !locked;
    }

    public int getCaretIndex() {
        return anchorIndex;
    }

    /**
     * null clears every row with mask 65511, and an empty array sets flag 16 on every row.
     * Otherwise rows whose index has a true entry are cleared, and all others get flag 8,
     * including indices outside the array.
     */
    public void applyLineFlags(boolean[] flags) {
        if (flags == null) {
            for (int i = 0; i < lineCount; i++) {
                TokenState.clearFlags(lines[i], 65511);
            }
        } else if (flags.length == 0) {
            for (int i = 0; i < lineCount; i++) {
                TokenState.setFlags(lines[i], 16);
            }
        } else {
            for (int i = 0; i < lineCount; i++) {
                int line = TokenState.getAltLineNumber(lines[i]);
                if (line >= 0 && line < flags.length && flags[line]) {
                    TokenState.clearFlags(lines[i], 65511);
                } else {
                    TokenState.setFlags(lines[i], 8);
                }
            }
        }
        // Bookmarks are refreshed only when column 1 has a span.
        if (columnSpans[1] > 0) {
            refreshBookmarks();
        }
    }

    @Override
    public void updateUI() {
        if (contextMenu != null) {
            SwingUtilities.updateComponentTreeUI(contextMenu);
        }
        // The split pane is updated only when undocked, the bottom component only when docked.
        if (dockSide == Target.NONE && splitPane != null) {
            SwingUtilities.updateComponentTreeUI(splitPane);
        }
        if (dockSide != Target.NONE && bottomComponent != null) {
            SwingUtilities.updateComponentTreeUI(bottomComponent);
        }
    }

    public void resetSegmentState() {
        compact2 = false;
        for (int i = 0; i < lineViewCount; i++) {
            lineViews[i].clearBracketMarks();
            lineViews[i].clearHighlights();
        }
    }

    public void revalidateSegments(boolean strict, boolean repaint) {
        for (int i = 0; i < lineViewCount; i++) {
            CodeView view = lineViews[i];
            if (view.hoverRow >= 0) {
                // Only views with a hover row are checked, and a failed bounds check clears their
                // matches.
                if (!CodeView.applyBounds(view, view.hoverRow, view.hoverCol, strict, repaint)) {
                    view.clearMatches(false);
                }
            }
        }
    }

    /**
     * Replaces each run of spaces that ends on a tab stop with one fillerChars character, and
     * drops spaces directly before a tab. It works over the selection, or the whole text when
     * there is none. Only style 0, 3 (comment) or 7 (doc comment) text is touched.
     */
    public void formatIndentation() {
        int firstLine, lastLine, startCol, endCol;
        if (!hasSelection2()) {
            firstLine = 0; startCol = 0;
            lastLine = lineCount - 1; endCol = lines[lastLine].length;
        } else {
            firstLine = selStartLine; startCol = selStartCol;
            // selEndCol is inclusive, so one is added and the result is capped at the row length.
            lastLine = selEndLine; endCol = Math.min(selEndCol + 1, lines[lastLine].length);
        }
        setMarginMode(true, 0);
        // selecting stays false for the batch so revealLine and repaintLine do nothing per edit.
        // One full update follows at the end.
        selecting = false;
        for (int lineNo = firstLine; lineNo <= lastLine; lineNo++) {
            TokenState row = lines[lineNo];
            int visualCol = 0, spaces = 0;
            int fromCol = (lineNo == firstLine) ? startCol : 0;
            int toCol = (lineNo == lastLine) ? endCol : row.length;
            // visualCol is counted from column 0 even before fromCol, so tab stops stay right when
            // the range starts mid-line.
            for (int col = 0; col < toCol; col++) {
                if (row.text[col] == '\t') visualCol += tabWidthAt(visualCol);
                else visualCol++;
                int style = row.styles[col] & 0x1f;
                // Any other style ends the current space run, so those characters never join a
                // replacement.
                if (style != 0 && style != 3 && style != 7) {
                    spaces = 0; continue;
                }
                if (col < fromCol) continue;
                int removed = 0;
                if (row.text[col] == '\t') {
                    // Spaces right before a tab are deleted, since the tab reaches the same stop
                    // alone.
                    if (spaces > 0) { moveLines(lineNo, col-spaces, lineNo, col-1, 1, 15); removed = spaces; }
                    spaces = 0;
                } else if (row.text[col] == ' ') {
                    spaces++;
                    // a run of spaces ending on a tab stop is replaced by one tab
                    boolean atStop = (visualCol == cellWidth) || (visualCol > cellWidth && (visualCol - cellWidth) % cellHeight == 0);
                    if (atStop && spaces > 0) {
                        moveLines(lineNo, col-spaces+1, lineNo, col, 1, 15);
                        computeTextKey(fillerChars, null, 1, lineNo, col-spaces+1, 20, 15);
                        removed = spaces - 1; spaces = 0;
                    }
                } else { spaces = 0; }
                // After a line shrinks, col, toCol, the selection and the caret move back by the
                // removed count. selEndCol uses >= because the end is inclusive.
                if (removed != 0) {
                    col -= removed;
                    if (hasSelection2()) {
                        if (lineNo == selStartLine && selStartCol > col) { selStartCol -= removed; if (selStartCol < col) selStartCol = col; }
                        if (lineNo == selEndLine && selEndCol >= col) { selEndCol -= removed; if (selEndCol < col) selEndCol = col; }
                    }
                    if (lineNo == caretRow && caretColumn > col) { caretColumn -= removed; if (caretColumn < col) caretColumn = col; }
                    toCol -= removed;
                }
            }
        }
        setMarginMode(false, 0);
        selecting = true;
        updateAllLines();
        scheduleRedraw(true);
        refreshSegments();
        resetSegments();
        refreshCaretStatus();
        notifyListeners();
    }

    /**
     * Replaces each tab in style 0, 3 or 7 text with spaces up to its next stop, over the
     * selection or the whole text.
     */
    public void expandTabs() {
        int firstLine, lastLine, startCol, endCol;
        if (!hasSelection2()) { firstLine=0; startCol=0; lastLine=lineCount-1; endCol=lines[lastLine].length; }
        else { firstLine=selStartLine; startCol=selStartCol; lastLine=selEndLine; endCol=Math.min(selEndCol+1,lines[lastLine].length); }
        setMarginMode(true, 0);
        selecting = false;
        for (int lineNo = firstLine; lineNo <= lastLine; lineNo++) {
            TokenState row = lines[lineNo];
            int visualCol = 0;
            int fromCol = (lineNo==firstLine)?startCol:0;
            int toCol = (lineNo==lastLine)?endCol:row.length;
            for (int col=0; col<toCol; col++) {
                if (row.text[col]=='\t') {
                    int before = visualCol;
                    visualCol += tabWidthAt(visualCol);
                    int style = row.styles[col]&0x1f;
                    if ((style==0||style==3||style==7) && col>=fromCol) {
                        // replace the tab by as many spaces as it spans
                        int width = visualCol-before;
                        moveLines(lineNo,col,lineNo,col,1,16);
                        computeTextKey(padChars,null,width,lineNo,col,20,16);
                        int extra=width-1;
                        if (extra!=0) {
                            if (hasSelection2()) {
                                if(lineNo==selStartLine&&selStartCol>col)selStartCol+=extra;
                                if(lineNo==selEndLine&&selEndCol>=col)selEndCol+=extra;
                            }
                            if(lineNo==caretRow&&caretColumn>col)caretColumn+=extra;
                            // col skips the inserted spaces and toCol grows, so the range still
                            // ends at the same character.
                            col+=extra; toCol+=extra;
                        }
                    }
                } else visualCol++;
            }
        }
        setMarginMode(false,0);
        selecting=true;
        updateAllLines();
        scheduleRedraw(true);
        refreshSegments();
        resetSegments();
        refreshCaretStatus();
        notifyListeners();
    }

    public void trimTrailingSpaces() {
        int firstLine,lastLine,startCol,endCol;
        if(!hasSelection2()){firstLine=0;startCol=0;lastLine=lineCount-1;endCol=lines[lastLine].length;}
        else{firstLine=selStartLine;startCol=selStartCol;lastLine=selEndLine;endCol=Math.min(selEndCol+1,lines[lastLine].length);}
        setMarginMode(true,0);
        selecting=false;
        for(int lineNo=firstLine;lineNo<=lastLine;lineNo++){
            TokenState row=lines[lineNo];
            int visualCol=0,spaces=0;
            int fromCol=(lineNo==firstLine)?startCol:0;
            // When the range ends inside the last line, that line's tail lies outside it and is
            // kept.
            if(lineNo==lastLine&&endCol<row.length)break;
            int len=row.length;
            int minCol=(lineNo==firstLine)?startCol:0;
            while(len>minCol&&(row.text[len-1]==' '||row.text[len-1]=='\t'))len--;
            if(len<row.length){
                // Taken before the delete, because row.length shrinks afterwards.
                boolean adjust=lineNo==selEndLine&&selEndCol>=row.length;
                moveLines(lineNo,len,lineNo,row.length-1,1,17);
                if(hasSelection2()){
                    if(lineNo==selStartLine&&selStartCol>len)selStartCol=len;
                    // The inclusive end lands on len - 1 unless it already reached the row end. A
                    // negative result moves the end to the previous line's end, or clears the
                    // selection if that passes the start.
                    if(lineNo==selEndLine&&selEndCol>len){selEndCol=len-(adjust?0:1);if(selEndCol<0){selEndLine--;if(selEndLine>=0&&selEndLine>=selStartLine)selEndCol=lines[selEndLine].length;else clearSelection();}}
                    // A one-line selection whose end now lies before its start is dropped.
                    if(selEndLine==selStartLine&&selEndCol<selStartCol)clearSelection();
                }
                if(lineNo==caretRow&&caretColumn>len)caretColumn=len;
            }
        }
        setMarginMode(false,0);
        selecting=true;
        updateAllLines();
        scheduleRedraw(true);
        refreshSegments();
        resetSegments();
        refreshCaretStatus();
        notifyListeners();
    }

    public void changeCase2(boolean upperCase) {
        int firstLine,lastLine,startCol,endCol;
        if(!hasSelection2()){firstLine=0;startCol=0;lastLine=lineCount-1;endCol=lines[lastLine].length;}
        else{firstLine=selStartLine;startCol=selStartCol;lastLine=selEndLine;endCol=Math.min(selEndCol+1,lines[lastLine].length);}
        setMarginMode(true,0);
        selecting=false;
        char[] cs=new char[100];
        for(int lineNo=firstLine;lineNo<=lastLine;lineNo++){
            TokenState row=lines[lineNo];
            int col=(lineNo==firstLine)?startCol:0;
            while(col<row.length&&(lineNo!=lastLine||col<endCol)){
                // Bit 0x200 makes a character count as style 0. Only runs of style 2 are
                // converted.
                int s=(row.styles[col]&0x200)!=0?0:row.styles[col]&0x1f;
                if(s!=2){col++;continue;}
                // collect the run of characters with style 2
                int runStart=col;
                while(col<row.length&&(lineNo!=lastLine||col<endCol)){
                    int st=(row.styles[col]&0x200)!=0?0:row.styles[col]&0x1f;
                    if(st!=2)break;
                    col++;
                }
                // cs starts at 100 characters and is replaced by a larger array for a longer run.
                if(col-runStart>cs.length)cs=new char[col-runStart];
                System.arraycopy(row.text,runStart,cs,0,col-runStart);
                for(int k=0;k<col-runStart;k++){
                    // ASCII letters only: the offset of 32 maps 'a'..'z' to 'A'..'Z' and back, and
                    // other characters pass unchanged.
                    if(upperCase&&cs[k]>='a'&&cs[k]<='z')cs[k]-=32;
                    else if(!upperCase&&cs[k]>='A'&&cs[k]<='Z')cs[k]+=32;
                }
                moveLines(lineNo,runStart,lineNo,col-1,1,5);
                // The run is deleted and reinserted; the last argument is 20 for upper case and
                // 21, EDIT_LOWER_CASE, for lower.
                computeTextKey(cs,null,col-runStart,lineNo,runStart,8,upperCase?20:21);
            }
        }
        setMarginMode(false,0);
        selecting=true;
        updateAllLines();
        scheduleRedraw(true);
        resetSegments();
        refreshCaretStatus();
        notifyListeners();
    }

    public void setShowLineNumbers(boolean show) {
        if (hasHiddenLines == show) {
            return;
        }
        hasHiddenLines = show;
        recalcAllLineWidths();
        finishEdit();
    }

    // Moves the anchor to the start of the tab-stop segment that holds the caret.
    protected void reflowLine(CodeView caret)
    {
        int visualColumn = 0;
        int segmentStart = 0;
        CodeView caret2 = caret;
        
        for (int index = 0; index < caretColumn; index++)
        {
            // True when visualColumn sits exactly on a tab stop (cellWidth, then every cellHeight
            // after it). segmentStart then keeps the character index of the last stop reached
            // before the caret.
            if (visualColumn == cellWidth || visualColumn > cellWidth && (visualColumn - cellWidth) % cellHeight == 0) 
            {             
                segmentStart = index;
            }

            if (lines[caretRow].text[index] == '\t') 
            {
                visualColumn += tabWidthAt(visualColumn);
            } 
            else 
            {
                visualColumn++;
            }
        }

        segmentStart = toVisualColumn(segmentStart);
        updateCaret(false);
        setAnchor(caretRow, segmentStart);
        anchorColumn = caretColumn;
        if (caret2 == null) 
        {
            caret2 = activeColumn;
        }

        caret2.updateCaretPosition();
        clearSelection();
        setViewsDirty(false);
        updateCaret(true);
        refreshAfterEdit();
    }

    /**
     * Identity mapping here. It is protected so a subclass can turn a character index into a
     * visual column.
     */
    protected int toVisualColumn(int position)
    {
        return position;
    }

    public void insertChar(CodeView caret, char ch, boolean valid)
    {
		CodeView caret2 = caret;
        
        // Sets a one-position selection at the caret, so the selection branch below also runs when
        // nothing was selected.
        if (editable && !hasSelection2() && caretColumn < lines[caretRow].length) 
        {
            selStartLine = caretRow;
            selEndLine = caretRow;
            selStartCol = caretColumn;
            selEndCol = caretColumn; 
        }
        
        int sameLineSelection = 0;
        int indexChanged = 0;
        int deleted = 0;
        
        if (hasSelection2()) 
		{
            // selecting is cleared only while canEdit runs for a same-line selection, and is
            // restored afterwards whatever the outcome.
            boolean wasSelecting = selecting;
            if (selStartLine == caretRow && selEndLine == caretRow) 
			{
                selecting = false;
                sameLineSelection = 1;
            }
            
            int oldIndex = lines[caretRow].index;
            deleted = canEdit() ? 1 : 0;
            if (sameLineSelection != 0 && deleted != 0) 
            {
                // If the row index changed during canEdit, every row from the caret to the end is
                // repainted below instead of one row.
                indexChanged = lines[caretRow].index != oldIndex ? 1 : 0;
            }
            
            // sameLineSelection only stays set when canEdit returned true.
            sameLineSelection &= deleted;
            selecting = wasSelecting;
        }
        
        TokenState line = lines[caretRow];
        
        // Characters are inserted only into a row without the FLAG_REPLACE bit and without a span
        // link. Such rows only get the repaint that the selection step needs.
        if ((TokenState.getRowFlags(line) & FLAG_REPLACE) == 0 && TokenState.getFoldLinks(line) == null) 
        {
            if (deleted == 0) 
            {
                int column = caretColumn;

                if (advancePastFlagged()) 
                {
                    setCaretState(false, caretRow, column);
                    modified = false;
                }
            }
            
            // The row is grown before the shift, so the arraycopy calls below have room for the
            // extra character.
            resizeLine(line, line.length + 1);
            
            if (line.length > caretColumn) 
            {
                System.arraycopy(line.text, caretColumn, line.text, caretColumn + 1, 
                        line.length - caretColumn);  
                System.arraycopy(line.styles, caretColumn, line.styles, caretColumn + 1, 
                        line.length - caretColumn); 
            }

            line.text[caretColumn] = ch;
            // Bit 512 marks the character as valid. getStyleBits returns 0 for characters without
            // it, whatever other bits they carry.
            line.styles[caretColumn++] = (char) (valid ? 512 : 0);
            anchorColumn = caretColumn;
            setViewsDirty(false);
            
            if (indexChanged != 0) 
            {
                refreshRows(caretRow, lineCount - 1, true);
            } 
            else if (deleted != 0) 
            {
                refreshRow(caretRow, 0, true);
            } 
            else 
            {
                refreshRow(caretRow, caretColumn - 1, false);
            }
            
            // A null caret means the active view.
            if (caret2 == null)
            {
                caret2 = activeColumn;
            }
            
            caret2.updateCaretPosition();
            
            int oldHoverIndex = hoverIndex;
            // Measuring can change hoverIndex, and segments are rebuilt only when it does.
            measureLine(caretRow, true);
            if (oldHoverIndex != hoverIndex) 
            {
                resetSegments();
            }
            
            // The caret has already advanced, so caretColumn - 1 is the column of the inserted
            // character. Edit kind 2 is recorded when canEdit returned true and 0 otherwise.
            recordEdit(caretRow, caretColumn - 1, caretRow, caretColumn - 1, 
                    deleted != 0 ? 2 : 0, 1, false, null, null);
            refreshAfterEdit();
        } 
        else 
        {
            if (indexChanged != 0) 
            {
                refreshRows(caretRow, lineCount - 1, true);
            } 
            else if (sameLineSelection != 0) 
            {
                refreshRows(caretRow, caretRow, true);
            }
        }
    }
    
    private int getFocusLineId()
    {
        return anchorLine < 0 ? anchorLine : TokenState.getSourceLine(lines[anchorLine]);
    }

    private int getAnchorLineId()
    {
        return anchorColumn3 < 0 ? anchorColumn3 : TokenState.getSourceLine(lines[anchorColumn3]);
    }

    /**
     * Converts row indexes to row ids, so restoreSelection can map them back through a line map
     * after rows move. Returns null when no rows are marked.
     */
    private Set collectSelectedLineIds()
    {
        if (bookmarkLines == null)
        {
            return null;
        }

        Set set = new HashSet();
        Iterator it = bookmarkLines.iterator();

        while (it.hasNext()) 
        {
            Integer i = (Integer) it.next();
            set.add(new Integer(TokenState.getSourceLine(lines[i.intValue()])));
        }

        return set;
    }
    
    // Maps stored line ids back to line indexes; ids past the end of the map
    // are extrapolated from its last entry.
    private void restoreSelection(int newAnchorLine, int newAnchorColumn3, Set set, int[] lineMap)
    {
        if (newAnchorLine >= 0)
        {
            if (lineMap == null) 
            {
                anchorLine = newAnchorLine;
            } 
            else if (newAnchorLine < lineMap.length) 
            {
                anchorLine = lineMap[newAnchorLine];
            } 
            else 
            {
                // An id beyond the map is shifted by the same amount as the last mapped line. With
                // a map of length 5 ending in 7, id 6 becomes 7 + 6 - 5 + 1 = 9.
                anchorLine = lineMap[lineMap.length - 1] + newAnchorLine - lineMap.length + 1;
            }
        }

        if (newAnchorColumn3 >= 0) 
        {
            if (lineMap == null) 
            {
                anchorColumn3 = newAnchorColumn3;
            } 
            else if (newAnchorColumn3 < lineMap.length) 
            {
                anchorColumn3 = lineMap[newAnchorColumn3];
            } 
            else 
            {
                anchorColumn3 = lineMap[lineMap.length - 1] + newAnchorColumn3 - lineMap.length + 1;
            }
        }

        if (set != null && lineMap != null) 
        {
            bookmarkLines = new HashSet();
            Iterator iterator = set.iterator();
            
            while (iterator.hasNext()) 
            {
                int lineId = ((Integer) iterator.next()).intValue();

                if (lineId < lineMap.length) 
                {
                    bookmarkLines.add(new Integer(lineMap[lineId]));
                } 
                else 
                {
                    bookmarkLines.add(new Integer(lineMap[lineMap.length - 1] + lineId 
                            - lineMap.length + 1));
                }
            }
        } 
        else 
        {
            bookmarkLines = set;
        }
    }
    
    public void moveAnchorToFocus()
    {
        if (anchorLine < 0)
        {
            return;
        }

        // The focus row becomes the anchor and the focus is cleared. Both the previous anchor row
        // and the new one are repainted if they are in range.
        int startLine = anchorColumn3;
        anchorColumn3 = anchorLine;
        anchorLine = -1;
        if (startLine >= 0 && startLine < lineCount) 
        {
            refreshRows(startLine, startLine, false);
        }
        if (anchorColumn3 < lineCount) 
        {
            refreshRows(anchorColumn3, anchorColumn3, false);
        }
    }

    public void setSelectedLines(Set set, int position)
    {
		int newAnchor = position < 0 ? -1 : rowForPosition((double) position);
		Set newLines = set == null ? null : new HashSet(set.size());
        
        if (newLines != null) 
        {
            Iterator iterator = set.iterator();

            while (iterator.hasNext()) 
            {
                Integer integer = new Integer(rowForPosition(
						(double) ((Integer) iterator.next()).intValue()));
                newLines.add(integer);
            }
        }

        // Proceeds when the marked set differs (null and empty count as different), when the focus
        // row changes, or when an anchor row is still set. Each of these needs repainting.
        if (((bookmarkLines != null || newLines != null) 
				&& (bookmarkLines == null || !bookmarkLines.equals(newLines)))
				|| anchorLine != newAnchor || anchorColumn3 != -1)
        {
            // Collects the rows that left or entered the set, plus the old and new focus rows.
            // These are the only rows repainted when the selection's visibility does not flip.
            Set changed = new HashSet();
            Iterator iterator;
            Integer integer;
            if (bookmarkLines != null) 
            {
                iterator = bookmarkLines.iterator();

                while (iterator.hasNext()) 
                {
                    integer = (Integer) iterator.next();
                    if (newLines == null || !newLines.contains(integer)) 
                    {
                        changed.add(integer);
                    }
                }
            }

            if (newLines != null) 
            {
                iterator = newLines.iterator();

                while (iterator.hasNext()) 
                {
                    integer = (Integer) iterator.next();
                    if (bookmarkLines == null || !bookmarkLines.contains(integer)) 
                    {
                        changed.add(integer);
                    }
                }
            }

            if (anchorLine != newAnchor) 
            {
				if (anchorLine >= 0)
                {
                    changed.add(new Integer(anchorLine));
                }
                if (newAnchor >= 0) 
                {
                    changed.add(new Integer(newAnchor));
                }
            }

            boolean wasShown = isSelectionShown();
            bookmarkLines = newLines;
            anchorLine = newAnchor;
            anchorColumn3 = -1;
            
            if (anchorLine >= 0 && anchorLine < lineCount) 
            {
                mergeSelection(anchorLine, anchorLine);
            }
            
            // When the selection's visibility flips, the column layout changes, so everything is
            // laid out again instead of repainting row by row.
            if (wasShown != isSelectionShown()) 
            {
                layoutColumns();
                refreshDirtyState();
            } 
            else 
            {
                iterator = changed.iterator();

                while (iterator.hasNext()) 
                {
                    int line = ((Integer) iterator.next()).intValue();

                    if (line >= 0 && line < lineCount) 
                    {
                        refreshRows(line, line, false);
                    }
                }
            }

            if (anchorLine >= 0 && anchorLine < lineCount) 
            {
                scrollToLine(anchorLine, activeColumn);
            }
        }
    }
    
    final boolean hasSelection()
    {
        // A positive lastIndex counts as a selection even when no rows are marked.
        return lastIndex > 0 || anchorLine >= 0 || anchorColumn3 >= 0 || bookmarkLines != null &&
                bookmarkLines.size() > 0;
    }

    protected void setScrollOffset(int offset)
    {
        anchorX = offset;
    }
    
    private void setViewsDirty(boolean dirty)
    {
        for (int i = 0; i < lineViewCount; i++) 
        {
            CodeView.restartBlink(lineViews[i], dirty);
        }
    }

    // Distance from the given offset to the next wrap boundary of the row.
    final int wrapRowOffset(int row, int offset)
    {
        // The first segment of a row uses width cellGrid[row][0] and later segments use
        // cellGrid[row][1]. For example, with {10, 8} and baseline 2, offset 3 gives 10 - 5 % 10 +
        // 2 = 7, and offset 12 gives position 2 and 8 - 4 % 8 + 2 = 6.
        boolean firstSegment = offset < cellGrid[row][0] - cellBaselines[row];
        int gridIndex = firstSegment ? 0 : 1;
        int position = firstSegment ? offset : offset - cellGrid[row][0];

        return cellGrid[row][gridIndex] - (position + cellBaselines[row]) 
                % cellGrid[row][gridIndex] + cellBaselines[row];
    }
    
    /**
     * Width of a tab that starts at the given visual column. The first stop is at cellWidth and
     * later stops come every cellHeight. With both set to 3: column 1 gives 2 (to 3), column 4
     * gives 3 - 1 % 3 = 2 (to 6), and column 6 gives a full 3.
     */
    protected int tabWidthAt(int column)
    {
        return column < cellWidth ? cellWidth - column : cellHeight - (column - 
                cellWidth) % cellHeight;
    }

    /**
     * Flat character offset that counts one separator after each line. With line lengths 4 and 2,
     * (1, 1) gives 5 + 1 = 6. The row is clamped to the last line and the column to length + 1.
     */
    final int toCharOffset(int row, int col)
    {
        int result = 0;

        int n;
        for (n = 0; n < row && n < lineCount - 1; ++n) 
        {
            result += lines[n].length + 1;
        }

        return result + Math.min(col, lines[n].length + 1);
    }
    
    /**
     * Inverse of toCharOffset. With line lengths 4 and 2, offset 6 gives line 1, column 1, and
     * offset 5 gives line 1, column 0. An offset past the end gives the end of the last line.
     */
    private IntPair findLineAt(int offset)
    {
        int lineEnd = 0;
        
        for (int line = 0; line < lineCount; line++) 
        {
            lineEnd += lines[line].length + 1;
            if (lineEnd > offset) 
            {
                IntPair pair = new IntPair();
                pair.first = line;
                pair.second = offset - (lineEnd - (lines[line].length + 1));
                return pair;
            }
        }
        
        IntPair pair2 = new IntPair();
        pair2.first = lineCount - 1;
        pair2.second = lines[pair2.first].length;
        return pair2;
    }
    
    public void setHover(int newLine, int newIndex, boolean hasHover)
    {
        int oldLine = hoverLine;

        if (hasHover) 
        {
            // The timer is created once, on the first hover, and then restarted on each later
            // hover.
            if (blinkTimer == null)
            {
                blinkTimer = new DelayedAction2(150, 
						new DelayedRepaintListener(this));
            }

            blinking = true;
            blinkTimer.start();
        } 
        else 
        {
            blinking = false;
        }

        hoverLine = newLine;
        hitCount = newIndex;
        
        // The old hover row is repainted only if it still exists after edits that changed
        // lineCount.
        if (oldLine >= 0 && oldLine < lineCount) 
        {
            refreshRows(oldLine, oldLine, false);
        }

        if (hoverLine >= 0) 
        {
            refreshRows(hoverLine, hoverLine, false);
        }
    }
    
    public int getStyleBits(TokenState line, int index, int bits)
    {
		return (line.styles[index] & 512) == 0 ? 0 : line.styles[index] & bits;
    }

    public int getStyleBitsAt(int row, int col, int bits)
    {
        return (lines[row].styles[col] & 512) == 0 ? 0 : lines[row].styles[col] & bits;
    }
    
    public int[] getLineIds()
    {
        int ids[] = new int[lineCount];
        
        for (int i = 0; i < lineCount; i++)
        {
            ids[i] = TokenState.getSourceLine(lines[i]);
        }

        return ids;
    }
    
    public void normalizeLineIds()
    {
        for (int i = 0; i < lineCount; i++)
        {
            TokenState row = lines[i];
            TokenState firstRow = lines[0];
			TreeNode2 link;

            for (link = TokenState.getFoldLinks(row); link != null; 
					link = TreeNode2.nextOf(link)) 
            {
                // A link offset is relative to its row. When it reaches above row 0, row 0 drops
                // its whole chain. Any other row clamps the offset to -i (row 0) and adds a back
                // link of +i at the head of row 0, unless row 0's head link already has offset i.
                if (i + TreeNode2.depthOf(link) < 0) 
				{
                    if (i == 0) 
                    {
                        TokenState.setFoldLinks(row, null);                       
                        break;
                    }

                    if (TokenState.getFoldLinks(firstRow) != null && TreeNode2.depthOf(
							TokenState.getFoldLinks(firstRow)) == i) 
					{
                        break;
                    }
                    
                    TreeNode2.storeDepth(link, -i);
                    TreeNode2 newLink = new TreeNode2(null);
                    TreeNode2.storeDepth(newLink, i);
                    TreeNode2.storeNext(newLink, TokenState.getFoldLinks(firstRow));
                    TokenState.setFoldLinks(firstRow, newLink);
                }
            }
        }

        normalizeFrom(0);
    }
    
    protected void pushUndoState()
    {
        undoStack.add(new BufferPool(null));
        clickCount = 0;
        notifyListeners();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty stack, as does peekUndoState. Every push resets
     * clickCount and notifies listeners.
     */
    protected void popUndoState()
    {
        undoStack.remove(undoStack.size() - 1);
        clickCount = 0;
        notifyListeners();
    }
    
    protected BufferPool peekUndoState()
    {
        return (BufferPool) undoStack.get(undoStack.size() - 1);
    }
    
    protected void setBusyCursor(boolean busy)
    {
        readOnly = busy;

        for (int i = 0; i < lineViewCount; i++) 
        {
            lineViews[i].editor.setCursor(Cursor.getDefaultCursor());
        }
    }
    
    public int getTopInset()
    {
        return 0;
    }
    
    public boolean isSoftWrapAllowed()
    {
        return true;
    }

    public int getBottomInset()
    {
        return 0;
    }

    protected Preferences getDocumentModel()
    {
        return document;
    }
    
    protected CodeView getActiveView()
    {
        return activeColumn;
    }
    
    public void setEditable2(boolean value)
    {
        if (editable == value)
        {
            return;
        }
        
        editable = value;
        updateCaret(true);
        if (editable) 
        {
            // Keeps the 0x0001 bit of selectionMode in step with editable.
            selectionMode |= 0x0001;
        } 
        else 
        {
            selectionMode &= 0xfffe;
        }
        refreshEditableState();
    }

    @Override
    public Dimension getPreferredSize()
    {
        Insets insets = getInsets();
        // Sized from the first view, so lineViews[0] must exist before layout. getMinimumSize
        // returns the same value, so layout never shrinks the panel below it.
        Dimension size = lineViews[0].getPreferredSize();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    @Override
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public ThemeSource getLayoutManager()
    {
        return glyphRenderer;
    }
    
    public int getCaretBlinkRate()
    {
        return 37;
    }
    
    public void installKeyBindings(JComponent  component)
    {
        InputMap inputMap = component.getInputMap(2);
        ActionMap actionMap = component.getActionMap();
        KeyStroke stroke = KeyStroke.getKeyStroke(61, 
				AwtSwingUtils.shiftMenuShortcutMask);
        ArrowKeyAction action = new ArrowKeyAction(this);
        // Each stroke and its action share one stringTable key, which links the input map entry to
        // the action map entry.
        inputMap.put(stroke, stringTable[29]);
        actionMap.put(stringTable[29], action);
        KeyStroke stroke2 = KeyStroke.getKeyStroke(45, 
				AwtSwingUtils.shiftMenuShortcutMask);
        ZoomOutAction action2 = new ZoomOutAction(this);
        inputMap.put(stroke2, stringTable[27]);
        actionMap.put(stringTable[27], action2);
        KeyStroke stroke3 = KeyStroke.getKeyStroke(48, 
				AwtSwingUtils.shiftMenuShortcutMask);
        ResetAction2 action3 = new ResetAction2(this);
        inputMap.put(stroke3, stringTable[28]);
        actionMap.put(stringTable[28], action3);
    }
    
    public void scroll(Direction type)
    {
        scrollBy(type, 1);
    }
    
    private void scrollBy(Direction type, int amount)
    {
        // A non-null colorScheme means a flush is already scheduled. Calls made before it runs add
        // to the same index: UP adds, DOWN subtracts, and any other type resets the index to 0 and
        // enables it.
        boolean pending = colorScheme != null;

        if (colorScheme == null)
        {
            colorScheme = new ConfigEntry();
        }

        if (type == Direction.UP) 
        {
            colorScheme.index += amount;
        } 
        else 
        {
            if (type == Direction.DOWN) 
            {
                colorScheme.index -= amount;
            } 
            else 
            {
                colorScheme.index = 0;
                colorScheme.enabled = true;
            }
        }
        
        // A flush is already scheduled; it will pick up the accumulated amount.
        if (pending)
        {
            return;
        }
        
        // Starts the flush once, 50 ms after the first call of a burst.
        new DelayedAction2(50, new WheelFlushListener(this)).start();
    }
    
    @Override
    public boolean isFocusable()
    {
        return false;
    }
    
    public boolean isAutoWrap()
    {
        return true;
    }
    
    private void adjustSelectionAfterEdit(int startLine, int startCol, int endLine, int endCol)
    {
        if (!hasSelection2())
        {
            return;
        }
        
        // A start or end that lies after the removed range moves back by the removed lines, or on
        // the same line by the removed columns. One that lies inside the range collapses to the
        // range start. On one line, removing columns 2..5 moves a start at column 7 to 7 - 3 = 4.
        if (selStartLine > startLine || selStartLine == startLine && selStartCol > startCol) 
        {
            if (selStartLine > endLine) 
            {
                selStartLine -= endLine - startLine;
            } 
            else if (selStartLine == endLine && selStartCol >= endCol) 
            {
                selStartLine = startLine;
                selStartCol -= endCol - startCol;
            } 
            else 
            {
                selStartLine = startLine;
                selStartCol = startCol;
            }
        }
        
        if (selEndLine > startLine || selEndLine == startLine && selEndCol >= startCol) 
        {
            if (selEndLine > endLine) 
            {
                selEndLine -= endLine - startLine;
            } 
            else if (selEndLine == endLine && selEndCol >= endCol) 
            {
                selEndLine = startLine;
                selEndCol -= endCol - startCol;
            } 
            else 
            {
                selEndLine = startLine;
                // The end column is inclusive, so a collapsed end sits just before startCol. Below
                // column 0 it moves to the end of the previous line, and the selection is cleared
                // if no line is left.
                selEndCol = startCol - 1;
                
                if (selEndCol < 0) 
                {
                    selEndLine--;
                    
                    if (selEndLine < 0 || selEndLine < selStartLine) 
                    {
                        clearSelection();
                        return;
                    }
                    
                    selEndCol = lines[selEndLine].length;
                }
            }
        }
        
        // An edit can leave the end before the start. That empty selection is dropped instead of
        // being kept inverted.
        if (selEndLine < selStartLine || selStartLine == selEndLine && selStartCol > selEndCol) 
        {
            clearSelection();
        }
        
        searchFromRow = -1;
        anchorPending = -1;
    }
    
    private void scheduleRepaint(boolean forced)
    {
        // Repaints requested while dragging is set are dropped, not queued.
        if (dragging)
        {
            return;
        }

        SwingUtilities.invokeLater(new RepaintTask(this, forced));
    }
    
    final void enableDoubleBuffering(boolean forced)
    {
        // The dragging flag guards against reentry while the prompt is open. While it is set,
        // scheduleRepaint does nothing.
        synchronized (clipboardOwner) 
        {
            if (dragging)
            {
                return;
            }

            dragging = true;
        }

        if (clipboardBusy)
        {
            return;
        }        
        
        if (forced) 
        {
            Dialogs.showErrorMessage(this, stringTable[36]);
        } 
        else 
        {
            if (debugEnabled)
            {
                return;
            }
            
            // Set before asking, so later non-forced calls return early and the question is shown
            // at most once per run. Declining clears dragging again.
            debugEnabled = true;
            if (!Dialogs.askChoice(this, stringTable[35],
                    stringTable[37], stringTable[34],
                    stringTable[38], false)) 
            {
                dragging = false;
                return;
            }
        }

        dragging = false;
        // Set after the first completed pass, so every later call returns early at the
        // clipboardBusy check.
        clipboardBusy = true;

        for (int i = 0; i < lineViewCount; i++) 
        {
            lineViews[i].editor.setDoubleBuffered(true);
        }

        SwingUtilities.invokeLater(new GlobalInitTask(this));
    }
    
    // Helpers the pieces call by names no piece defined; each hands on to the method that does the
    // work.

    private BufferPool getBufferPool() {
        return peekUndoState();
    }

    private void rescanLine(int row) {
        computeLineStyles(row);
    }

    private void foldRow(int row) {
        computeLineStyles(row);
    }

    private int toDocumentLine(int row, boolean convertToDocument) {
        return mapRow(row, convertToDocument);
    }

    private void initDefaults() {
        pushUndoState();
    }

    private void attachDocument() {
        updateCellMetrics();
    }

    private void ensureLineCapacity(int count) {
        setLineNumberCount(count);
    }

    private void clearDirtyFlags() {
        markDirty();
    }

    // After the views were split or joined: lays out the gutters and line widths of every view.
    private void deleteLine() {
        layoutColumns();
        recalcAllLineWidths();
    }

    private void clearLineFlag(int keepMask, int slot) {
        clearMarks(keepMask, slot);
    }

    private void resetEdges() {
        notifyFoldListeners();
    }

    private void setRowFlagAt(int row, boolean set) {
        notifyFoldChanged(row, set);
    }

    private void syncViews() {
        notifyLineListeners();
    }

    private void refreshCaret() {
        notifyLineListeners();
    }

    private void refreshCaretStatus() {
        notifyLineListeners();
    }

    private void refreshAfterEdit() {
        notifyLineListeners();
    }

    private void refreshDisplay() {
        notifyLineListeners();
    }

    private void repaintChanged() {
        notifyLineListeners();
    }

    private void fireStateChanged() {
        fireCaretEvent(1);
    }

    private void notifyModifiedState() {
        resetLineListeners();
    }

    private void rebuildLayout() {
        resetLineListeners();
    }

    private void notifyEditSerial(int state) {
        updateCarry(state);
    }

    private void startEdit(int type) {
        deleteSelection(type);
    }

    private void refreshFrom(int row) {
        computeLineStyles(row);
    }

    private void resetStyles() {
        refreshStyles();
    }

    private void normalizeFrom(int row) {
        rebuildRowIndex();
    }

    private boolean refreshLayout() {
        return flagsChanged();
    }

    private void refreshBookmarks() {
        revealLine(0);
    }

    private void refreshDirtyState() {
        repaintAll();
    }

    private void revalidateLayout() {
        revalidate();
    }

    private void revalidateView() {
        activeColumn.updateCaretPosition();
    }

    private void refreshLineState() {
        resetLineListeners();
    }

    private void setPhase(int event) {
        fireCaretEvent(event);
    }

    private void notifyChanged(int event) {
        fireCaretEvent(event);
    }

    private void updateSelectionState() {
        notifySelectionChanged();
    }

    private void refreshEditableState() {
        notifySelectionChanged();
    }

    private void updateUndoState() {
        notifyListeners();
    }

    private boolean isSelectionShown() {
        return hasPendingFlags();
    }

    private static String actionLabel(int index, int flags) {
        return styleLabel(index, flags);
    }

    private void applyEntry(int direction, ParseFrame change) {
        applyChange(direction, change);
    }

    private long replaceChars(char[] chars, char[] attrs, int offset, int length, int row, int column, int flags, int editType) {
        return insertText(chars, attrs, offset, length, row, column, flags, editType);
    }

    private boolean setFlags(int[] runs, int[] map) {
        return applyFlagRuns(runs, map);
    }

    private void scrollToLine(int line, CodeView view) {
        updateCaret(line, view);
    }

    private int skipLeadingBlanks(int row) {
        return countLeadingHidden(row);
    }

    private void detachDrawing() {
        detach();
    }

    private void clearCounters() {
        resetChangeCounters();
    }

    private void clearRowSpans(int row) {
        mergeSelection(row, row);
    }

    private int backwardWord(TokenState line, int col) {
        return endOfWord(line, col);
    }

    private int forwardWord(TokenState line, int col) {
        return startOfWord(line, col);
    }

    private int findNextWordEnd(TokenState line, int col) {
        return endOfWord(line, col);
    }

    private int findPrevWordStart(TokenState line, int col) {
        return startOfWord(line, col);
    }

    private void relayoutAllRows() {
        relayoutViews();
    }

    private void setSelection(boolean group, int type) {
        setMarginMode(group, type);
    }

    private void notifySelection(int startLine, int startCol, int endLine, int endCol) {
        fireBoundsChanged(startLine, startCol, endLine, endCol);
    }

    final boolean inUndoGroup() {
        return clickCount != 0;
    }

    // A key or mouse action: the caret is shown again at once.
    void userActivity() {
        cursorVisible = true;
        updateCaret(true);
    }

    void setModifierState(boolean shiftDown, boolean ctrlDown) {
        this.shiftDown = shiftDown;
        this.ctrlDown = ctrlDown;
    }

    // Escape: drops the selection and the marks.
    void handleEscape() {
        clearSelection();
        clearMarks();
    }

    // Searches again for the selected text, forward or backward.
    void find(boolean backward) {
        if (!hasSelection2()) {
            return;
        }
        String text = getText(EnumSet.noneOf(TextFlag.class), false);
        if (text == null || text.length() == 0) {
            return;
        }
        searchChars(text.toCharArray(), ScopeType2.ALL, backward ? 1 : 0);
    }

    // Puts the clipboard's text followed by the selected text on the clipboard.
    void copyAppend() {
        String text = getText(copyOptions, false);
        if (text == null) {
            return;
        }
        String old = ClipboardSupport.getSystemText(getToolkit());
        EncryptedClipboardSelection t = new EncryptedClipboardSelection(old == null ? text : old + text, glyphRenderer);
        TransferUtil.transfer(getToolkit().getSystemClipboard(), t, t, true, this);
    }

    // The caret moved from (oldRow, oldCol) with the selection key held: the selection now runs
    // from where the caret was to where it is.
    void extendSelection(boolean flag, int oldRow, int oldCol) {
        if (searchFromRow == -1) {
            searchFromRow = oldRow;
            anchorOffset = oldCol;
            anchorPending = -1;
        }
        moveCaretStep(flag);
    }

    // A view got its first size: the line widths it needs are measured now.
    void onFirstLayout() {
        recalcAllLineWidths();
    }

    // Repaints every view of the panel.
    private void repaintAll() {
        for (int i = 0; i < lineViewCount; i++) {
            lineViews[i].editor.repaint();
        }
    }

    // Carries out the full repaint that markDirty asked for.
    private void clearDirty() {
        if (!closed) {
            return;
        }
        closed = false;
        repaintAll();
    }

    // Called when editSerial reaches or leaves zero (state 0 or 1): the handlers refresh what
    // depends on it.
    private void updateCarry(int state) {
        if (changeListeners == null) {
            return;
        }
        for (int i = 0; i < changeListeners.size(); i++) {
            ((Handler) changeListeners.get(i)).finish();
        }
    }

    static VolatileImageHolder getPanelState(ActionPanel2 panel) {
        return panel.getPanelState();
    }

    static int maxContentWidth() {
        return maxVisibleCount();
    }

    static int largestLineNumber() {
        return maxLineNumber();
    }

    static void scheduleRepaint(ActionPanel2 panel, boolean forced) {
        panel.scheduleRepaint(forced);
    }

    static void paintCaret(ActionPanel2 panel, Graphics g, int x, int y, int width, int height) {
        panel.paintCaret(g, x, y, width, height);
    }

    static void moveCaretStep(ActionPanel2 panel, boolean flag) {
        panel.moveCaretStep(flag);
    }

    static void setViewsDirty(ActionPanel2 panel, boolean dirty) {
        panel.setViewsDirty(dirty);
    }

    static boolean insertLines(ActionPanel2 panel, int start, int count) {
        return panel.insertLines(start, count);
    }

    static void scheduleRedraw(ActionPanel2 panel, boolean useTimer) {
        panel.scheduleRedraw(useTimer);
    }

    static void recordEdit(ActionPanel2 panel, int r1, int c1, int r2, int c2, int typeBits, int changeType, boolean insertMode, Object name, int[] flagsArray) {
        panel.recordEdit(r1, c1, r2, c2, typeBits, changeType, insertMode, name, flagsArray);
    }

    static void measureLine(ActionPanel2 panel, int index, boolean updateMax) {
        panel.measureLine(index, updateMax);
    }

    static int lineDelta(ActionPanel2 panel, int fromRow, int toRow) {
        return panel.lineDelta(fromRow, toRow);
    }

    static void showContextMenu(ActionPanel2 panel, int x, int y) {
        panel.showContextMenu(x, y);
    }

    static void moveCaretTo(ActionPanel2 panel, int row, int col, boolean wholeRow) {
        panel.moveCaretTo(row, col, wholeRow);
    }

    static boolean selectRun(ActionPanel2 panel, int startRow, boolean accurateHit, boolean seekAnchor, int maxRow, boolean mergePrimitives, int kind) {
        return panel.selectRun(startRow, accurateHit, seekAnchor, maxRow, mergePrimitives, kind);
    }

    static void expandRange(ActionPanel2 panel, int row, int col, boolean expand, boolean mlSelection) {
        panel.expandRange(row, col, expand, mlSelection);
    }

    static boolean isWordStyle(char c) {
        return isWordChar(c);
    }

    static boolean pasteTransfer(ActionPanel2 panel, Transferable transferable, TransferMode context, boolean wasEditable) {
        return panel.pasteTransfer(transferable, context, wasEditable);
    }

    static IntPair toPosition(ActionPanel2 panel, int offset) {
        return panel.findLineAt(offset);
    }

    static int adjustedWordEnd(ActionPanel2 panel, TokenState line, int col) {
        return panel.endOfWord(line, col);
    }

    static int adjustedWordStart(ActionPanel2 panel, TokenState line, int col) {
        return panel.startOfWord(line, col);
    }

    static boolean insertText(ActionPanel2 panel, String text, boolean userAllowed) {
        return panel.insertText(text, userAllowed);
    }

    static void scroll(ActionPanel2 panel, Direction type, int amount) {
        panel.scrollBy(type, amount);
    }

    private static char[] toScrambledChars(String text)
	{
		char[] chars = text.toCharArray();

		// Only single-character input is changed here. Longer text comes back as its plain
		// characters.
		if ( chars.length == 1 )
		{
			chars[0] ^= 0x25;
		}

		return chars;
	}
    
    // XORs each character with a five-value repeating key.
    private static String unscramble(char[] chars)
	{
		int length		= chars.length;
		char[] buffer = chars;

		for ( int i = 0; (length = length) > i; ++i )
		{
			char[] target = buffer;
			int index = i;
			char current = target[index];

			int key;
			switch ( i % 5 )
			{
			case 0:
				key = 0x7c;
				break;

			case 1:
				key = 0x56;
				break;

			case 2:
				key = 0x1c;
				break;

			case 3:
				key = 0x27;
				break;

			default:
				key = 0x25;
				break;
			}

			target[index] = (char) ( current ^ key );
		}

		return new String((char[]) buffer).intern();
	}
}
