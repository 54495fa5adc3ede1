package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;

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

    static {
        clipboardOwner = new Object();
        cachedEntries = new ArrayList();
        charBuffer = new char[100];
        keyBindings = new HashMap();
        lineSeparator = System.getProperty(unscramble(toScrambledChars("")));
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
        if (Platform2.isMac() && resolution < 96 && !JavaVersion.getCurrent().isAtLeastJava7u40()) {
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

    protected CodeView[] lineViews;
    protected int lineViewCount;
    int lineNumber = 1;
    protected int caretRow;
    boolean selecting;
    int lineCount;
    protected Row[] lines;
    int activeCount;
    int[] cellOffsets;
    protected int selStartLine;
    protected boolean locked;
    int searchFromRow;
    int anchorPending;
    private int lastIndex;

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
    private DropTargetListener dropListener = new PanelDropTargetListener(this);
    GraphicsConfiguration graphicsConfig;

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
        this.add(this.bottomComponent, ActionPanel2.stringTable[25]);
        this.selecting = true;
        this.lines = new Row[10];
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

    private static int writeShort(final byte[] array, final int offset, final int value) {
        array[offset] = (byte)(value >> 8);
        array[offset + 1] = (byte)value;
        return offset + 2;
    }

    private static int writeInt(final byte[] array, final int offset, final int value) {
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

    private static TextBuffer readPlainText(final Transferable transferable) {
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

    private static TextBuffer readTextFlavor(final Transferable transferable) {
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
        textBuffer.length = textBuffer.chars.length;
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

    private static TextBuffer readTextData(final Transferable transferable) {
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
        final Object data = TransferUtil.getData(systemContents, TextBufferFlavor.getFlavor());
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
            this.add(this.splitPane, ActionPanel2.stringTable[25]);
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
            this.add(this.bottomComponent, ActionPanel2.stringTable[25]);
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
}
