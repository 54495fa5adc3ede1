/*
 * A mutable record of one scan: a timestamp, path, source, label, key and value sets, a state
 * code, bit flags, and width and height. All access goes through static getters and setters that
 * take the instance as their first argument. Each setter returns the value it stored, and addFlags
 * returns the combined flags.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

class ScanState
{
    ScanState()
    {
    }

    private long timestamp;

    private String path;

    private String source;
    
    private String label;

    /**
     * Both sets start empty, and the getters return these same set objects, so callers add to them
     * directly.
     */
    private Set keys;
    {
         keys = new HashSet();
    }

    private Set values;
    {
         values = new HashSet();
    }

    private int state;
    {
         // The state stays -3 until setState is called.
         state = -3;
    }

    private int flags;

    private int width, height;

    static int getWidth(ScanState scanState)
    {
        return scanState.width;
    }

    static int getHeight(ScanState scanState)
    {
        return scanState.height;
    }

    static int getState(ScanState scanState)
    {
        return scanState.state;
    }

    static int addFlags(ScanState scanState, int mask)
    {
        // ORs the mask in, so flags only accumulate here: 0b001 with mask 0b100 gives 0b101.
        return scanState.flags |= mask;
    }

    static int setState(ScanState scanState, int state)
    {
        scanState.state = state;
        return state;
    }

    static Set getKeys(ScanState scanState)
    {
        return scanState.keys;
    }

    static Set getValues(ScanState scanState)
    {
        return scanState.values;
    }

    static String getLabel(ScanState scanState)
    {
        return scanState.label;
    }

    static long getTimestamp(ScanState scanState)
    {
        return scanState.timestamp;
    }

    static int setWidth(ScanState scanState, int width)
    {
        scanState.width = width;
        return width;
    }

    static int setHeight(ScanState scanState, int height)
    {
        scanState.height = height;
        return height;
    }

    static String getPath(ScanState scanState)
    {
        return scanState.path;
    }

    static String getSource(ScanState scanState)
    {
        return scanState.source;
    }

    /**
     * The tag is ignored; delegating to the no-argument constructor still runs every field
     * initializer.
     */
    ScanState(AccessTag tag)
    {
        this();
    }

    static String setPath(ScanState scanState, String path)
    {
        scanState.path = path;
        return path;
    }

    static String setSource(ScanState scanState, String source)
    {
        scanState.source = source;
        return source;
    }

    static String setLabel(ScanState scanState, String label)
    {
        scanState.label = label;
        return label;
    }

    static long setTimestamp(ScanState scanState, long timestamp)
    {
        scanState.timestamp = timestamp;
        return timestamp;
    }

    static int getFlags(ScanState scanState)
    {
        return scanState.flags;
    }
}
