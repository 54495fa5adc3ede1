package flgl.graph;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One key and value of a GML text. The value is an Integer (type 0), a
 * Double (type 1), a String (type 2) or a list of GMLobjects (type 3).
 */
public class GMLobject {
    public static final int GMLinteger = 0;
    public static final int GMLreal = 1;
    public static final int GMLstring = 2;
    public static final int GMLlist = 3;

    private String key;
    private int type;
    private Object value;

    // the last search of getGMLSubObject, continued by getNextGMLSubObject
    private String searchKey;
    private int searchType;
    /**
     * -1 means the next search starts at the first entry.
     */
    private int searchIndex = -1;

    /**
     * Constructs an object with the given key and type; a list starts
     * empty, the other types with a zero or empty value.
     */
    public GMLobject(String key, int type) {
	this.key = key;
	this.type = type;
	switch (type) {
	case GMLinteger: value = Integer.valueOf(0); break;
	case GMLreal:    value = Double.valueOf(0); break;
	case GMLstring:  value = ""; break;
	// Any unknown type is turned into a list.
	default:         this.type = GMLlist; value = new ArrayList();
	}
    }

    /**
     * Reads a whole GML text into a list with the given key. The text may
     * be a bracketed list or a plain sequence of keys and values.
     */
    public GMLobject(GMLlexer lexer, String key) throws IOException, ParseError {
	this(key, GMLlist);
	int t = lexer.nextToken();
	// After the outer ']', only the end of input may follow.
	if (t == GMLlexer.OPEN) {
	    readList(lexer, GMLlexer.CLOSE);
	    t = lexer.nextToken();
	    if (t != GMLlexer.EOF) throw new ParseError("text after the end of the list", lexer.getLine());
	}
	else {
	    // The token already read is the first key, so it is passed on instead of being read again.
	    readList(lexer, t);
	}
    }

    // Reads key-value pairs up to a closing bracket (or to the end when first is not CLOSE).
    private void readList(GMLlexer lexer, int first) throws IOException, ParseError {
	boolean toEnd = first != GMLlexer.CLOSE;
	int t = toEnd ? first : lexer.nextToken();
	List list = (List) value;
	while (true) {
	    if (t == GMLlexer.EOF) {
		// Without brackets, the end of input ends the list; inside brackets it is an error.
		if (toEnd) return;
		throw new ParseError("missing ]", lexer.getLine());
	    }
	    if (t == GMLlexer.CLOSE) {
		if (toEnd) throw new ParseError("unexpected ]", lexer.getLine());
		return;
	    }
	    // Every entry needs a key, so a bare '[' is rejected.
	    if (t == GMLlexer.OPEN) throw new ParseError("key expected", lexer.getLine());
	    String k = lexer.text;
	    t = lexer.nextToken();
	    GMLobject o;
	    switch (t) {
	    case GMLlexer.OPEN:
		o = new GMLobject(k, GMLlist);
		o.readList(lexer, GMLlexer.CLOSE);
		break;
	    case GMLlexer.INTEGER:
		o = new GMLobject(k, GMLinteger);
		// The lexer reports INTEGER only for text that parses as an int, so this does not throw.
		o.value = Integer.valueOf(lexer.text.charAt(0) == '+' ? lexer.text.substring(1) : lexer.text);
		break;
	    case GMLlexer.REAL:
		o = new GMLobject(k, GMLreal);
		o.value = Double.valueOf(lexer.text);
		break;
	    case GMLlexer.STRING:
		o = new GMLobject(k, GMLstring);
		o.value = lexer.text;
		break;
	    default:
		throw new ParseError("value expected after " + k, lexer.getLine());
	    }
	    // Repeated keys are all kept, in file order.
	    list.add(o);
	    t = lexer.nextToken();
	}
    }

    public String getKey() {
	return key;
    }

    public int getType() {
	return type;
    }

    /** Returns the value: Integer, Double, String or a List of GMLobjects. */
    public Object getValue() {
	return value;
    }

    private boolean matches(GMLobject o, String k, int t) {
	// An integer also matches a search for a real, so whole numbers written without a dot are
	// found as reals.
	return o.key.equals(k) && (o.type == t || t == GMLreal && o.type == GMLinteger);
    }

    /**
     * Returns the first sub-object with the given key and type, and starts a
     * search that getNextGMLSubObject continues. If there is none and
     * <tt>create</tt> is true, a new one is added.
     */
    public GMLobject getGMLSubObject(String k, int t, boolean create) {
	// Each call restarts the one shared cursor. Searching this object again inside a
	// getNextGMLSubObject loop disturbs that loop.
	searchKey = k;
	searchType = t;
	searchIndex = -1;
	GMLobject o = getNextGMLSubObject();
	if (o == null && create && type == GMLlist) {
	    o = new GMLobject(k, t);
	    addObjectToEnd(o);
	    // The cursor moves to the new entry, so getNextGMLSubObject continues after it.
	    searchIndex = ((List) value).size() - 1;
	}
	return o;
    }

    /** Returns the next sub-object of the last getGMLSubObject search, or null. */
    public GMLobject getNextGMLSubObject() {
	// Before any getGMLSubObject call, searchKey is null and nothing is found.
	if (type != GMLlist || searchKey == null) return null;
	List list = (List) value;
	for (int i = searchIndex + 1; i < list.size(); i++) {
	    GMLobject o = (GMLobject) list.get(i);
	    if (matches(o, searchKey, searchType)) {
		searchIndex = i;
		return o;
	    }
	}
	// The cursor is put past the end, so the next call finds nothing more.
	searchIndex = list.size();
	return null;
    }

    private GMLobject find(String k, int t) {
	if (type != GMLlist) return null;
	List list = (List) value;
	for (int i = 0; i < list.size(); i++) {
	    GMLobject o = (GMLobject) list.get(i);
	    if (matches(o, k, t)) return o;
	}
	return null;
    }

    /**
     * Returns the value of the first sub-object with the given key and type
     * (an integer is also found as a real), or null.
     */
    public Object getValue(String k, int t) {
	GMLobject o = find(k, t);
	if (o == null) return null;
	// An integer requested as a real comes back as a Double, so callers can always cast to Double.
	if (t == GMLreal && o.value instanceof Integer) return Double.valueOf(((Integer) o.value).intValue());
	return o.value;
    }

    private void set(String k, int t, Object v) {
	GMLobject o = find(k, t);
	if (o == null) {
	    o = new GMLobject(k, t);
	    addObjectToEnd(o);
	}
	// find may return an integer for a real, so the type is overwritten to keep type and value in
	// step.
	o.type = t;
	o.value = v;
    }

    /** Sets the integer value of the sub-object with the given key, adding it if needed. */
    public void setValue(String k, int t, int v) {
	// An int requested as real is stored as a Double; any other t is stored as an integer.
	if (t == GMLreal) set(k, t, Double.valueOf(v));
	else set(k, GMLinteger, Integer.valueOf(v));
    }

    /** Sets the real value of the sub-object with the given key, adding it if needed. */
    public void setValue(String k, int t, double v) {
	set(k, GMLreal, Double.valueOf(v));
    }

    /** Sets the string value of the sub-object with the given key, adding it if needed. */
    public void setValue(String k, int t, String v) {
	set(k, GMLstring, v == null ? "" : v);
    }

    /** Appends <tt>o</tt> to the sub-objects of this list. */
    public void addObjectToEnd(GMLobject o) {
	((List) value).add(o);
    }

    /**
     * Returns the value as GML text; the entries of a list are indented by
     * <tt>level</tt> tabs.
     */
    public String valueString(int level) {
	StringBuilder sb = new StringBuilder();
	appendValue(sb, level);
	return sb.toString();
    }

    private void appendValue(StringBuilder sb, int level) {
	switch (type) {
	case GMLinteger:
	    sb.append(value);
	    break;
	case GMLreal:
	    double d = ((Double) value).doubleValue();
	    // NaN and infinities are written as 0, so the output holds only finite numbers.
	    if (Double.isNaN(d) || Double.isInfinite(d)) d = 0;
	    // Double.toString always gives a dot or an exponent, e.g. "3.0", so the value reads back
	    // as REAL and not INTEGER.
	    sb.append(Double.toString(d));
	    break;
	case GMLstring:
	    sb.append(GMLlexer.escape((String) value));
	    break;
	default:
	    // Entries get level tabs and the closing ']' one tab less; e.g. with level 1 the entries
	    // are one tab in and ']' is at column 0.
	    sb.append("[\n");
	    List list = (List) value;
	    for (int i = 0; i < list.size(); i++) {
		GMLobject o = (GMLobject) list.get(i);
		indent(sb, level);
		sb.append(keyString(o.key)).append(' ');
		o.appendValue(sb, level + 1);
		sb.append('\n');
	    }
	    indent(sb, level - 1);
	    sb.append(']');
	}
    }

    private static void indent(StringBuilder sb, int level) {
	for (int i = 0; i < level; i++) sb.append('\t');
    }

    // A key that is not a plain word (for example an empty one) is written as a string.
    private static String keyString(String k) {
	// Only keys that start with a letter and hold letters, digits or '_' are written bare; e.g.
	// "2x" is quoted. readList accepts a string token as a key, so a quoted key reads back
	// unchanged.
	if (k.length() == 0 || !Character.isLetter(k.charAt(0))) return GMLlexer.escape(k);
	for (int i = 1; i < k.length(); i++)
	    if (!Character.isLetterOrDigit(k.charAt(i)) && k.charAt(i) != '_') return GMLlexer.escape(k);
	return k;
    }
}
