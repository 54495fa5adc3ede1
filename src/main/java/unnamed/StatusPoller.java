/*
 * Runs in the background while a session is running and has pending work. Each pass sleeps 50 ms,
 * pumps and refreshes the session, and runs at most one queued condition under the session lock.
 * On the tenth pass it posts the given status message; on exit it clears any status text.
 */
package unnamed;

class StatusPoller implements Runnable {
    final String message;
    final DebugSession session;

    StatusPoller(DebugSession session, String message) {
        this.session = session;
        this.message = message;
    }

    public void run() {
        int counter = 0;
        int tick = 2;

        while (this.session.running && this.session.pending != null) {
            // counter equals 10 only once, so the message is posted once, after at least ten 50 ms
            // sleeps.
            if (counter == 10 && this.message != null) {
                this.session.statusText = this.message;
                this.session.refreshDisplay();
            }

            // running is rechecked before each step, so a session that stops partway through a
            // pass skips the remaining steps.
            if (this.session.running) {
                ThreadUtil.sleep(50);
                this.session.pump();
            }

            if (this.session.running) {
                DebugSession.refreshWhileRunning(this.session, false, true);
            }

            if (this.session.running) {
                // The queue is read and the condition is run while the lock is held; the boolean
                // returned by check is ignored.
                synchronized (this.session.lock) {
                    if (!this.session.queue.isEmpty()) {
                        Condition2 cond = (Condition2) this.session.queue.remove();
                        cond.check();
                    }
                }
            }

            ++counter;
        }

        // Clears any status text present at exit, whether or not this poller set it.
        if (this.session.statusText != null) {
            this.session.statusText = null;
            this.session.refreshDisplay();
        }

    }
}
