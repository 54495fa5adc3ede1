package unnamed;

import com.sun.jdi.ThreadReference;

import java.util.ArrayList;
import java.util.List;

class ThreadPollTask implements Runnable {

    final DebugSession session;

    ThreadPollTask(DebugSession debugSession) {
        session = debugSession;
    }

    public void run() {
        session.startSession();
        session.delayStartup = session.vm.description().indexOf(labels[2]) >= 0;
        if (session.delayStartup)
            session.vmQuirk = session.vm.description().indexOf(labels[0]) >= 0;
        boolean allSuspended = true;
        session.loadThreads();

        for (ThreadReference thr : (List<ThreadReference>) SafeJdi.allThreads(session.vm)) {
            if (SafeJdi.suspendCount(thr) < 2) {
                allSuspended = false;
                break;
            }
        }

        if (!allSuspended) {
            session.suspendAll();
            session.markSuspended();
            session.refreshThreads();
            session.setSuspendState(true);
        } else
            session.refreshThreads();
        boolean delayed = false;
        int i = 100;
        // Waits, then drains the queued actions, until the session is stopped.
        while (!session.stopped) {
            try {
                synchronized (session.pollLock) {
                    AccessChecker.waitOn(session.pollLock, i);
                }
            } catch (InterruptedException ie) {
            }
            List pending = null;
            while (!session.stopped) {
                Condition2 c = null;
                synchronized (session.pendingActions) {
                    if (!session.priorityActions.isEmpty()) {
                        c = (Condition2) session.priorityActions.remove();
                    } else if (session.holdActions || session.pendingActions.isEmpty()) {
                        break;
                    } else {
                        c = (Condition2) session.pendingActions.remove();
                    }
                }

                if (session.stopped)
                    break;
                if (!session.evaluateActions) {
                    session.deferredActions.add(c);
                } else {
                    boolean skip = session.holdActions && !c.toString()
                            .equals(labels[1]);
                    boolean valid = skip || c.check();
                    if (!valid) {
                        if (pending == null) {
                            pending = new ArrayList();
                        }
                        pending.add(c);
                    }
                }
            }

            if (pending != null) {
                synchronized (session.pendingActions) {
                    session.pendingActions.addAll(pending);
                }
            }

            if (session.delayStartup) {
                if (!delayed) {
                    ThreadUtil.sleep(2500);
                    delayed = true;
                }
            }

            i = session.pollInterval();
            if (i > 100)
                i = 100;
            else if (i < 10)
                i = 10;
            if (session.refreshRequested)
                session.refresh();
        }

    }

    private static char[] toChars(String text) {
        char[] arr = text.toCharArray();
        if (arr.length == 1) {
            char first = arr[0];
            first = (char) (first ^ 3);
            arr[0] = first;
        }
        return arr;
    }

    private static String decode(char[] chars) {
        int i;
        char key;
        int len = chars.length;
        char[] arr = chars;
        for (i = 0; len > i; ++i) {
            char[] buf = arr;
            int index = i;
            char ch = buf[index];
            switch (i % 5) {
                case 0: {
                    key = '"';
                    break;
                }
                case 1: {
                    key = 'F';
                    break;
                }
                case 2: {
                    key = 'q';
                    break;
                }
                case 3: {
                    key = 'L';
                    break;
                }
                default: {
                    key = '\u0003';
                }
            }
            buf[index] = (char) (ch ^ key);
        }
        return new String(arr).intern();
    }

    private static String[] labels = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

}
