package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class DelayTimerTest {

    static class Counter implements ActionListener {
        int count;
        boolean onEventThread = true;
        public synchronized void actionPerformed(ActionEvent e) {
            count++;
            onEventThread &= SwingUtilities.isEventDispatchThread();
            notifyAll();
        }
        synchronized int waitFor(int n, long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            while (count < n && System.currentTimeMillis() < end)
                wait(50);
            return count;
        }
    }

    @Test
    public void firesOnceOnTheEventThreadAfterItsDelay() throws Exception {
        Counter c = new Counter();
        DelayTimer timer = new DelayTimer(100, c);
        long start = System.currentTimeMillis();
        timer.start();
        assertTrue(timer.isRunning());
        assertEquals(1, c.waitFor(1, 5000));
        assertTrue(System.currentTimeMillis() - start >= 90);
        assertTrue(c.onEventThread);
        Thread.sleep(300);
        assertEquals(1, c.count);
        timer.clean();
    }

    @Test
    public void aStoppedTimerDoesNotFire() throws Exception {
        Counter c = new Counter();
        DelayTimer timer = new DelayTimer(100, c);
        timer.start();
        timer.stop();
        Thread.sleep(300);
        assertEquals(0, c.count);
        timer.clean();
    }
}
