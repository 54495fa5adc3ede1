/*
 * Background loop that holds the monitor's lock and repeatedly waits until the monitor's next
 * expiry time; wait releases the lock while waiting, so other threads can update or notify the
 * monitor.
 */
package unnamed;

class ExpiryWatcher implements Runnable {
    final TimeoutMonitor monitor;

    ExpiryWatcher(TimeoutMonitor monitor) {
        this.monitor = monitor;
    }

    public void run() {
        synchronized (this.monitor) {
            while (true) {
                long delay = this.monitor.nextExpiryTime() - System.currentTimeMillis();
                // wait(0) would wait until notified and a negative delay would throw, so an
                // overdue expiry is clamped to one millisecond.
                if (delay < 1L) {
                    delay = 1L;
                }

                try {
                    this.monitor.wait(delay);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
