/*
 * Single-method contract that scans text within given bounds and returns an int.
 */
package unnamed;

public interface ScanFilter {
         int filter(Preferences config, char[] pattern, char[] text, int searchStart, int startDepth, int searchEnd, int nodeCount, ErrorListener errorListener);
        
        
}
