/*
 * Supplies the error-reporting policy. filter turns a throwable into a FilterResult: send a
 * report, do nothing, or treat it as a known harmless issue. The getters supply the parent
 * component, the messages, the contact, and the report destination. Filtering renders the full
 * stack trace to text and matches it against stored strings, together with the Java version given
 * at construction. Report host, report path and expired message come from ServerInfoLoader, giving
 * null or a fallback when no server info is loaded.
 */
package unnamed;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.io.PrintWriter;
import java.io.StringWriter;

class ErrorReportHandler implements ReportInfo {

    /**
     * Java version parts given at construction. Some Main filters receive them, and the
     * stack-overflow branch checks for major version 5.
     */
    final int javaMajor;
    final int javaMinor;
    final int javaIncrement;

    ErrorReportHandler(int i, int j, int k) {
        javaMajor = i;
        javaMinor = j;
        javaIncrement = k;
    }

    public Component getParentComponent() {
        return WindowManager.getMainWindow();
    }

    public FilterResult filter(Throwable throwable) {
        StringWriter stringwriter = new StringWriter();
        PrintWriter printwriter = new PrintWriter(stringwriter);
        // The whole printed trace, including any causes, is searched, not just the exception
        // message.
        throwable.printStackTrace(printwriter);
        String s = stringwriter.toString();
        // The abstract-method check runs before any type dispatch, and a non-null result from it
        // wins whatever the throwable's type.
        FilterResult filterresult = Main.filterAbstractMethodError(throwable, s);
        if(filterresult != null)
            return filterresult;
        // Branch order matters. ArrayIndexOutOfBoundsException is tested before its superclass
        // IndexOutOfBoundsException, ThreadDeath before Error, and the catch-all RuntimeException
        // and Error branches come last, so the more specific branch is taken.
        if(throwable instanceof ClassCastException)
            filterresult = Main.filterPlatformMessage(s);
        else
        if(throwable instanceof ThreadDeath)
            return FilterResult.DO_NOTHING;
        else
        if(throwable instanceof NullPointerException) {
            filterresult = Main.filterMessage(s, javaMajor, javaMinor, javaIncrement);
        } else
        if(throwable instanceof StackOverflowError) {
	    // Only on major version 5 with a matching trace is a notice shown and the report dropped;
	    // otherwise filterresult stays null and the error is sent.
	    if (javaMajor == 5 && s.indexOf(strings[14]) >= 0) {
                Main.showNotice();
                return FilterResult.DO_NOTHING;
            }
        } else
        if(throwable instanceof ExceptionInInitializerError) {
            if(s.indexOf(strings[18]) >= 0) {
	        Main.showLaunchInfo();
                return FilterResult.DO_NOTHING;
            }
        } else
        if(throwable instanceof ArrayIndexOutOfBoundsException)
            filterresult = Main.filterKnownMessage(s, javaMajor, javaMinor, javaIncrement);
        else
        if(throwable instanceof IndexOutOfBoundsException)
            filterresult = Main.filterPairedMessage(s);
        else
        if(throwable instanceof IllegalComponentStateException) {
            // A match on any of three trace fragments marks the state exception harmless; with no
            // match it falls through to SEND.
            if(s.indexOf(strings[13]) >= 0 || s.indexOf(strings[17]) >= 0 || s.indexOf(strings[15]) >= 0)
                return FilterResult.REPORT_KNOWN_HARMLESS;
        } else
        if(throwable.getClass().getName().equals(strings[16])) {
            // This branch is chosen by exact class name rather than instanceof, so subclasses of
            // that class do not take it.
            if(s.indexOf(strings[12]) >= 0) {
		Main.showSimpleNotice();
                return FilterResult.DO_NOTHING;
            }
        } else
        if(throwable instanceof NumberFormatException)
            filterresult = Main.filterUnsatisfiedLink(s);
        else
        if(throwable instanceof RuntimeException)
            filterresult = Main.filterPropertyMessage(s);
        else
        if(throwable instanceof Error)
            filterresult = Main.filterShortMessage(s);
        // A branch that set no result, or a Main filter that returned null, ends in SEND, so
        // unrecognised errors are reported.
        if(filterresult != null)
            return filterresult;
        else
            return FilterResult.SEND;
    }

    public String getExtraInfo() {
        // A fixed prefix plus one of two suffixes, chosen by whether a system property starts with
        // a stored prefix; a missing property defaults to an empty string before the test.
        return strings[6] + (System.getProperties().getProperty(strings[2], "").startsWith(strings[5]) ? strings[3] : strings[4]);
    }

    public String getContact() {
        return strings[19];
    }

    public String getOutOfMemoryMessage() {
        return strings[11];
    }

    public String getKnownIssueMessage() {
        return strings[8];
    }

    public String getHarmlessIssueMessage() {
        return strings[1];
    }

    public String getUnknownIssueMessage() {
        // The text is chosen at call time from the window manager's alternate mode.
        if(WindowManager.isAlternateMode())
            return strings[10];
        else
            return strings[9];
    }

    public String getReportHost() {
        ServerInfo serverinfo = ServerInfoLoader.getServerInfo();
        return serverinfo != null ? serverinfo.getName() : null;
    }

    public String getReportPath() {
        ServerInfo serverinfo = ServerInfoLoader.getServerInfo();
        // The path is the server's version followed by a fixed suffix, or null when no server info
        // is loaded.
        return serverinfo == null ? null : serverinfo.getVersion() + strings[7];
    }

    public String getExpiredMessage() {
        ServerInfo serverinfo = ServerInfoLoader.getServerInfo();
        // The fixed message is used both when there is no server info and when its build is null.
        String s = serverinfo != null ? serverinfo.getBuild() : null;
        if(s == null)
            s = strings[0];
        return s;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] byteString) {
        int stringSize, keySize = 5;
        char[] encryptionKeys = new char[] { 0x7F, 0x31, 0x10, 0x3F, 0x3F, };
        stringSize = byteString.length;
        for (int stringIndex = 0; stringIndex < stringSize; ++stringIndex) {
            byteString[stringIndex] = (char)(byteString[stringIndex] ^ encryptionKeys[stringIndex % keySize]);
        }
        return new String(byteString).intern();
    }
    private static char[] decodeChars(String hexString) {
        char[] header = hexString.toCharArray();
        if(header.length == 1)
            header[0] ^= 0x3F;
        return header;
    }

    /**
     * These are built once at class load and read by index throughout, so reordering entries
     * changes which text each branch matches or returns.
     */
    private static String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };
}
