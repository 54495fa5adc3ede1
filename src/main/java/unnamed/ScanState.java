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
         state = -3;
    }

    private int flags;

    private int width, height;

    static int _access$5700(ScanState scanState)
    {
        return scanState.width;
    }

    static int _access$5800(ScanState scanState)
    {
        return scanState.height;
    }

    static int _access$5900(ScanState scanState)
    {
        return scanState.state;
    }

    static int _access$6076(ScanState scanState, int mask)
    {
        return scanState.flags |= mask;
    }

    static int _access$5902(ScanState scanState, int state)
    {
        scanState.state = state;
        return state;
    }

    static Set _access$6100(ScanState scanState)
    {
        return scanState.keys;
    }

    static Set _access$6200(ScanState scanState)
    {
        return scanState.values;
    }

    static String _access$6700(ScanState scanState)
    {
        return scanState.label;
    }

    static long _access$6800(ScanState scanState)
    {
        return scanState.timestamp;
    }

    static int _access$5702(ScanState scanState, int width)
    {
        scanState.width = width;
        return width;
    }

    static int _access$5802(ScanState scanState, int height)
    {
        scanState.height = height;
        return height;
    }

    static String _access$6900(ScanState scanState)
    {
        return scanState.path;
    }

    static String _access$7000(ScanState scanState)
    {
        return scanState.source;
    }

    ScanState(AccessTag tag)
    {
        this();
    }

    static String _access$6902(ScanState scanState, String path)
    {
        scanState.path = path;
        return path;
    }

    static String _access$7002(ScanState scanState, String source)
    {
        scanState.source = source;
        return source;
    }

    static String _access$6702(ScanState scanState, String label)
    {
        scanState.label = label;
        return label;
    }

    static long _access$6802(ScanState scanState, long timestamp)
    {
        scanState.timestamp = timestamp;
        return timestamp;
    }

    static int _access$6000(ScanState scanState)
    {
        return scanState.flags;
    }
}
