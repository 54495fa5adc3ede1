/*
 * Each line goes through accept. Pattern matching is tried only while nothing has matched yet and
 * a pattern is set, and never on lines starting with either of the two prefixes built at class
 * load. Once a line matches, the flag stays true and no later line is tested. Every line is then
 * passed to the listener, if there is one, whether it matched or not.
 */
package unnamed;

import solsavo.tool.OutputListener;

/**
 * Forwards output lines to a listener and records whether a line,
 * other than one starting with an ignored prefix, matched the pattern.
 */
class OutputFilter implements StringSink {
    
    private String pattern;
    private boolean matched;
    private OutputListener listener;
    
    private static String[] prefixes = new String[] {
            decode(xorInit("")), decode(xorInit("")) };
    
    private OutputFilter() {
    }
    
    public void accept(String line) {
        // Checking the flag first means the costly regex runs on no line after the first match.
        if (!matched && pattern != null
                && !line.startsWith(prefixes[1]) && !line.startsWith(prefixes[0])) {
            try {
                // String.matches requires the whole line to match the pattern, not just part of
                // it.
                if (line.matches(pattern)) {
                    matched = true;
                }
            } catch (StackOverflowError e) {
                // Retry on a shorter part of the line.
                try {
                    // Only lines longer than 99 characters are retried, using their first 99
                    // characters. A 500-character line is tested on characters 0 to 98. If this
                    // overflows as well, it is swallowed and the line counts as not matched.
                    if (line.length() > 99
                            && line.substring(0, 99).matches(pattern)) {
                        matched = true;
                    }
                } catch (StackOverflowError ignored) {
                }
            }
        }
        // Forwarding happens even for lines that were skipped or already matched.
        if (listener != null) {
            listener.processLine(line);
        }
    }
    
    OutputFilter(EventForwarder3 eventForwarder3) {
        this();
    }
    
    private static char[] xorInit(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 59);
        }
        return chars;
    }
    
    private static String decode(char[] chars) {
        int len = chars.length;
        
        // Each character is XORed in place with a mask chosen by i mod 5, and the result is
        // interned.
        for (int i = 0; len > i; i++) {
            char[] arr = chars;
            int idx = i;
            char c = arr[idx];
            
            char mask;
            switch (i % 5) {
            case 0:
                mask = 58;
                break;
            case 1:
                mask = 16;
                break;
            case 2:
                mask = 46;
                break;
            case 3:
                mask = 122;
                break;
            default:
                mask = ';';
                break;
            }
            
            arr[idx] = (char) (c ^ mask);
        }
        
        return new String(chars).intern();
    }
}
