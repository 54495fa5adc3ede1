/*
 * Tests DelayedAction2 with a listener that counts calls and notes whether each came on the event
 * dispatch thread. A one-shot action must fire exactly once and then report not running, a
 * repeating one must keep firing until stopped, and one stopped right after starting must never
 * fire. The test thread blocks in waitFor until the counter reaches a target or a deadline passes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The editor's delayed actions (bracket flash, repaint after scrolling): fired on the event thread by TimeoutMonitor. */
public class DelayedAction2Test {

    static class Counter implements ActionListener {
        int count;
        boolean onEventThread = true;

        public synchronized void actionPerformed(ActionEvent e) {
            count++;
            // The &= keeps false once any single call came off the event thread.
            onEventThread &= SwingUtilities.isEventDispatchThread();
            notifyAll();
        }

        synchronized int waitFor(int n, long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            while (count < n && System.currentTimeMillis() < end) {
                // wait releases the monitor so actionPerformed can count and notify; the 20 ms
                // bound rechecks the deadline even without a notify.
                wait(20);
            }
            return count;
        }
    }

    @Test
    public void oneShotFiresOnceOnTheEventThreadAndRepeatingKeepsFiring() throws Exception {
        Counter once = new Counter();
        DelayedAction2 oneShot = new DelayedAction2(30, once);
        oneShot.start();
        assertEquals(1, once.waitFor(1, 2000));
        // 150 ms, five times the delay, gives a second firing time to appear.
        Thread.sleep(150);
        assertEquals(1, once.count);
        assertTrue(once.onEventThread);
        assertTrue(!oneShot.isRunning());

        Counter many = new Counter();
        DelayedAction2 repeating = new DelayedAction2(20, many, true);
        repeating.start();
        assertTrue(many.waitFor(3, 3000) >= 3);
        repeating.stop();
        repeating.unregister();
        oneShot.unregister();
    }

    @Test
    public void stoppedActionDoesNotFire() throws Exception {
        Counter counter = new Counter();
        DelayedAction2 action = new DelayedAction2(40, counter);
        action.start();
        // stop follows start at once, well inside the 40 ms delay.
        action.stop();
        Thread.sleep(200);
        assertEquals(0, counter.count);
        action.unregister();
    }
}
