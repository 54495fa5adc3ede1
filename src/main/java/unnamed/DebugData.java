package unnamed;

import com.sun.jdi.ObjectReference;

import org.w3c.dom.Document;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

/**
 * A snapshot of a viewer as it is dragged and dropped: the debug session it shows values of,
 * the value and its type, the expression and the name it was shown under, its scope, the
 * class of the viewer and the viewer's settings (XML). Without a value but with a scope it
 * stands for a place in the program (a viewer that waits for its scope); with neither it
 * is plain text.
 */
public class DebugData {
    private DataSource dataSource;
    private Value value;
    private Type type;
    private String expression;
    private String nodeName;
    private Scope scope;
    private String viewerClass;
    private Document settings;
    /**
     * False until activate; only then has collection of the object been disabled.
     */
    private boolean active;
    private boolean transparent;

    public DebugData(DataSource dataSource, Value value, Type type, String expression, String nodeName, Scope scope,
            String viewerClass, Document settings) {
        this.dataSource = dataSource;
        this.value = value;
        this.type = type;
        this.expression = expression;
        this.nodeName = nodeName;
        this.scope = scope;
        this.viewerClass = viewerClass;
        this.settings = settings;
    }

    /** Plain text (a text box's), see-through or not. */
    public DebugData(String text, boolean transparent) {
        // Value and scope stay null, so isText holds.
        this.expression = text;
        this.transparent = transparent;
    }

    /** A row of a variables tree (its value, if the row holds one), by its path and scope. */
    public DebugData(DataSource dataSource, ValueLocation row, String name, String path, Scope scope) {
        this.dataSource = dataSource;
        // A row value of neither kind leaves value null; with a scope the snapshot then counts as
        // a place (hasLocation).
        Object v = row.getValue();
        if (v instanceof Value) {
            this.value = (Value) v;
        } else if (v instanceof com.sun.jdi.Value) {
            this.value = new ValueImpl((com.sun.jdi.Value) v);
        }
        this.expression = path;
        this.nodeName = name;
        this.scope = scope;
    }

    /** A row of a variables tree (the session's ValueLabel), by its path and scope. */
    public DebugData(DataSource dataSource, SliderModel row, String name, String path, Scope scope) {
        this.dataSource = dataSource;
        // The row must be a ValueLabel, or the cast throws ClassCastException. A null value leaves
        // value null.
        com.sun.jdi.Value v = ((ValueLabel) row).getValueNode().value;
        if (v != null) {
            this.value = new ValueImpl(v);
        }
        this.expression = path;
        this.nodeName = name;
        this.scope = scope;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public Value getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }

    /** The name the value was shown under. */
    public String getName() {
        return nodeName;
    }

    /** The expression the value came from. */
    public String getPath() {
        return expression;
    }

    /** The class of the viewer that showed the value. */
    public String getDescription() {
        return viewerClass;
    }

    /** The viewer's settings. */
    public Document getFlags() {
        return settings;
    }

    public Scope getMode() {
        return scope;
    }

    /** Whether this stands for a place in the program rather than a value. */
    public boolean hasLocation() {
        // Neither this nor isText holds while there is a value; the two never hold at once.
        return value == null && scope != null;
    }

    public Scope getLocation() {
        return scope;
    }

    /** The line of the place in the program (1-based), or -1. */
    public int getLine() {
        // Any other scope, null included, gives -1.
        if (scope instanceof MethodScope) {
            return ((MethodScope) scope).getLineNumber();
        }
        return -1;
    }

    /** The name the value can be dropped by (moved by reference), or null. */
    public String getReferenceName() {
        return nodeName;
    }

    /** Whether this is only an expression's text. */
    public boolean isText() {
        return value == null && scope == null;
    }

    public String getTitle() {
        // The name if one was given, else the expression.
        return nodeName != null ? nodeName : expression;
    }

    /** The viewer that holds the value now, or null while it is only being dragged. */
    public Object getTarget() {
        return active ? dataSource : null;
    }

    /** The snapshot is dropped as a new viewer: its object is kept from garbage collection. */
    public void activate() {
        // Collection is disabled only on the first activate, so one revert balances it, however
        // often activate is called.
        if (!active && value != null && value.getNativeValue() instanceof ObjectReference) {
            SafeJdi.disableCollection((ObjectReference) value.getNativeValue());
        }
        active = true;
    }

    /** The drop did not take: the object may be collected again. */
    public void revert() {
        // Enables collection only while active, so a revert without an activate before it changes
        // nothing.
        if (active && value != null && value.getNativeValue() instanceof ObjectReference) {
            SafeJdi.enableCollection((ObjectReference) value.getNativeValue());
        }
        active = false;
    }
}
