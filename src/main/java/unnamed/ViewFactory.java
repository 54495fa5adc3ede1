/*
 * Creates text components for the window manager. Each create call writes a fixed log message at
 * level 3 through FileLoader.log and then delegates to WindowManager.createTextComponent with all
 * its arguments unchanged.
 */
package unnamed;

class ViewFactory implements TextModel {
    private static String text;
    final WindowManager windowManager;
    
    ViewFactory(final WindowManager windowManager) {
        super();
        this.windowManager = windowManager;
    }
    
    public CompletionStatus create(final String name, final boolean firstOption, final boolean secondOption, final int flags) {
        // Logging comes first, so the message is written even when the component creation that
        // follows fails.
        FileLoader.log(ViewFactory.text, 3);
        return WindowManager.createTextComponent(this.windowManager, name, firstOption, secondOption, flags);
    }
    static {
        // The log text is built once, when the class is initialized, and reused for every call.
        ViewFactory.text = charsToString(stringToChars(""));
    }
    /**
     * Only a one-character input is altered, XORed with '_'.
     */
    private static char[] stringToChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '_';
        }
        return chars;
    }
    private static String charsToString(final char[] chars) {
        int len;
        for (int length = chars.length, i = 0; length > (len = i); ++i) {
            final char ch = chars[i];
            int key = 0;
            keySelection:
            {
                switch (len % 5) {
                    case 0: {
                        key = '@';
                        break keySelection;
                    }
                    case 1: {
                        key = 't';
                        break keySelection;
                    }
                    case 2: {
                        key = 'J';
                        break keySelection;
                    }
                    case 3: {
                        key = '\u007f';
                        break keySelection;
                    }
                    default: {
                        key = '_';
                        break keySelection;
                    }
                }
            }
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
