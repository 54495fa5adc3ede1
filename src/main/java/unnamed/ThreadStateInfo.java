/*
 * Builds and caches a one-line description of a debuggee thread. update assembles the thread's
 * name, unique id, status, one suspend note and its monitors from SafeJdi calls. It also stores
 * the group node and whether frames are absent, and returns whether the text changed. toString
 * returns the last text, which is null until update runs, and the getters and isStopped read what
 * update stored.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;

import java.util.List;

public final class ThreadStateInfo implements Stoppable, ResultProvider {

    private ThreadReference thread;
    private ThreadGroupNode stateInfo;
    private boolean noFrames; // true if there is no frame counter or its count is not positive
    private String cachedDescription;
    /**
     * Label fragments built once at class load; code reads them by index, so their order matters.
     */
    private static String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public ThreadStateInfo(ThreadReference thread) {
        this.thread = thread;
    }

    private static String statusText(ThreadReference thread) {
        // Status codes 0 to 5 each map to their own entry, and any other code gets entry 9.
        int status = SafeJdi.threadStatus(thread);
        if (status == 0)
            return strings[12];
        if (status == 1)
            return strings[11];
        if (status == 2)
            return strings[14];
        if (status == 3)
            return strings[10];
        if (status == 4)
            return strings[8];
        if (status == 5)
            return strings[13];
        return strings[9];
    }
    
    protected static String monitorText(ThreadReference thread) {
        List monitors = SafeJdi.ownedMonitors(thread, false);
        // With no owned monitors the result is empty, even if the thread waits on a contended
        // monitor, because this return skips that check.
        if (monitors.size() == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < monitors.size(); i++) {
            ObjectReference monitor = (ObjectReference) monitors.get(i);
            if (i > 0)
                sb.append(" ");
            sb.append(SafeJdi.uniqueId(monitor));
        }
        ObjectReference monitor = SafeJdi.currentContendedMonitor(thread, false);
        // A contended monitor's id follows the owned ids, after entry 0 of the table.
        if (monitor != null) {
            sb.append(strings[0]);
            sb.append(String.valueOf(SafeJdi.uniqueId(monitor)));
            sb.append("");
        }
        // Reached only after at least one owned id was appended, so entry 7 is prefixed here.
        if (sb.length() > 0)
            return strings[7] + sb;
        return "";
    }

    public boolean update(ThreadGroupNode stateInfo, 
                            Counter frameCounter, SuspendPolicy policy, 
                                 boolean isCurrentThread, 
                                 boolean isInFinalizer) {
        // A missing frame counter is treated like a count of zero or less.
        this.noFrames = frameCounter == null || frameCounter.getCount() <= 0;
        this.stateInfo = stateInfo;

        StringBuilder statusBuilder = new StringBuilder(
            SafeJdi.threadName(this.thread));
        statusBuilder.append(strings[6]);
        statusBuilder.append(SafeJdi.uniqueId(this.thread));
        statusBuilder.append(strings[0]);
        statusBuilder.append(statusText(this.thread));
        statusBuilder.append("");

        // append suspend status
        String suspendTypeText;
        // At most one suspend note is added. Without frames, only the current-thread or
        // in-finalizer note can appear, and neither appears if both flags are false. With frames,
        // a policy other than NOT_SUSPENDED_BY_EVENT comes before the breakpoint check, and the
        // last entry is the fallback.
        if (this.noFrames) {
            // The current-thread check takes precedence over the finalizer check.
            if (isCurrentThread) {
                suspendTypeText = strings[3];
                statusBuilder.append(suspendTypeText);
            }

            else if (isInFinalizer) {
                suspendTypeText = strings[1];
                statusBuilder.append(suspendTypeText);
            }
        }

        else if (policy != null &&
                policy != SuspendPolicy.NOT_SUSPENDED_BY_EVENT) {
            statusBuilder.append(strings[2]);
            statusBuilder.append(policy.toString());
            statusBuilder.append("");
        }

        else if (SafeJdi.isAtBreakpoint(this.thread, false)) {
            suspendTypeText = strings[4];
            statusBuilder.append(suspendTypeText);
        }

        else {
            suspendTypeText = strings[5];
            statusBuilder.append(suspendTypeText);
        }

        // append owned and contended monitors
        String monitorText = monitorText(this.thread);
        // A space precedes the monitor text only when there is some.
        if (monitorText.length() > 0){
            statusBuilder.append(" ");
            statusBuilder.append(monitorText);
        }

        String newDescription = statusBuilder.toString();
        // The first call returns true, because the cache starts as null and equals(null) is false.
        boolean changed = !newDescription.equals(this.cachedDescription);
        this.cachedDescription = newDescription;
        return changed;
    }

    public ThreadGroupItem getStateInfo() {
        return this.stateInfo;
    }

    /** The group of the thread (as the threads tree reads its items). */
    public ThreadGroupItem getResult() {
        return this.stateInfo;
    }

    public boolean isStopped() {
        return this.noFrames;
    }

    public String toString() {
        return this.cachedDescription;
    }

    public ThreadReference getThread() {
        return thread;
    }

    /**
     * XORs a single character with the fixed key; strings of any other length are returned
     * unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x50;
        }
        return ca;
    }
    private static String xorDecode(char[] ca) {
        // Each character is XORed in place with a key chosen by its position modulo 5, and the
        // result is interned.
        for (int i = 0, n = ca.length; i < n; i++) {
            int key = 0;
            switch (i % 5) {
            case 0:
                key = 73;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 19;
                break;
            case 3:
                key = 98;
                break;
            default:
                key = 80;
                break;
            }
            ca[i] ^= key;
        }
        return new String(ca).intern();
    }
}
