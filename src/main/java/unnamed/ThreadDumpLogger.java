/*
 * Handles commands for the window manager. start and flush queue a RefreshTask or FlushTask on the
 * Swing event thread. stop prints a stack dump of every live thread to standard error. process
 * sends project file names to be opened on the event thread, and turns other messages into
 * ReportTasks. A ReportTask is queued at once when the UI is ready and held in the manager's
 * pending list otherwise.
 */
package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

class ThreadDumpLogger implements CommandSink {
    final WindowManager windowManager;

    /**
     * Separators used by stop: entry 0 follows the thread name, 1 follows the hex id, 3 precedes
     * each stack frame and 2 ends the thread's line.
     */
    private static String[] encodedStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    ThreadDumpLogger(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void start() {
        SwingUtilities.invokeLater(new RefreshTask(this));
    }

    public void stop() {
        ThreadMXBean tmx = ManagementFactory.getThreadMXBean();
        // The second argument is ThreadMXBean's maximum stack depth, so at most 200 frames are
        // printed per thread.
        ThreadInfo[] threadInfos = tmx.getThreadInfo(tmx.getAllThreadIds(), 200);
        for (ThreadInfo threadInfo : threadInfos) {
            System.err.print("");
            System.err.print(threadInfo.getThreadName());
            System.err.print(encodedStrings[0]);
            System.err.print(Long.toHexString(threadInfo.getThreadId()));
            System.err.print(encodedStrings[1]);
            System.err.print(threadInfo.getThreadState());
            StackTraceElement[] stackTraceElements = threadInfo.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                System.err.print(encodedStrings[3]);
                System.err.print(stackTraceElement);
            }
            System.err.println(encodedStrings[2]);
        }
    }

    public void flush() {
        SwingUtilities.invokeLater(new FlushTask(this));
    }

    public void process(String message, int messageType, char flags) {
        // Messages that are project file names are not logged; a FileOpenTask2 is queued on the
        // event thread instead.
        if (Project.isProjectFileName(message)) {
            SwingUtilities.invokeLater(new FileOpenTask2(this, message));
        } else {
            // Holding logLock makes the uiReady check and the append to pendingMessages one step
            // relative to any other code that locks logLock.
            synchronized (windowManager.logLock) {
                int type = KeyCodes.toCode(flags);
                if (windowManager.uiReady) {
                    SwingUtilities.invokeLater(new ReportTask(message, type, messageType, true, 0L, -1));
                } else {
                    if (windowManager.pendingMessages == null) {
                        windowManager.pendingMessages = new ArrayList();
                    }
                    // The pending list is created on first use, and tasks stored here get false
                    // where immediately queued tasks get true.
                    windowManager.pendingMessages.add(new ReportTask(message, type, messageType, false, 0L, -1));
                }
            }
        }
    }

    /**
     * A one-character input has that character XORed with 0x0e; other inputs come back as an
     * unchanged copy.
     */
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0xe);
        }
        return chars;
    }

    /**
     * Each char i is XORed in place with key[i % 5] and the result is interned, so a one-char
     * input is XORed with 0x0e and then 0x51.
     */
    private static String xorDecode(char[] encoded) {
        int keyInts[] = {0x51, 0x0a, 0x2c, 0x70, 0x0e};
        char[] decoded = encoded;
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] ^= keyInts[i % 5];
        }
        return new String(decoded).intern();
    }
}
