/*
 * Runs an ActionListener after a delay with the help of the shared TimeoutMonitor, which each
 * instance registers with on construction and leaves only through unregister(). start() marks the
 * action running, sets nextFireTime and notifies the monitor; fire() then posts task to the Swing
 * event thread, but only while running.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class DelayedAction2 {
    ActionListener listener;
    private int delayMillis;
    boolean repeating;
    private Runnable task;
    boolean running;
    private long nextFireTime;
    
    public DelayedAction2(final int delayMillis, final ActionListener actionListener) {
        this(delayMillis, actionListener, false);
    }
    
    public DelayedAction2(final int delayMillis, final ActionListener actionListener, final boolean repeating) {
        this.task = new DelayedActionTask(this);
        this.delayMillis = delayMillis;
        // The fire time stays at the top of the long range until start() gives it a real value.
        this.nextFireTime = Long.MAX_VALUE;
        this.listener = actionListener;
        this.repeating = repeating;
        TimeoutMonitor.getInstance().register(this);
    }
    
    public void unregister() {
        TimeoutMonitor.getInstance().unregister(this);
    }
    
    public boolean isRunning() {
        return this.running;
    }
    
    public long getNextFireTime() {
        return this.nextFireTime;
    }
    
    public void start() {
        this.running = true;
        // With delayMillis 500 and a clock reading of 1000, nextFireTime becomes 1500.
        this.nextFireTime = System.currentTimeMillis() + this.delayMillis;
        TimeoutMonitor.getInstance().notifyChanged();
    }
    
    public void stop() {
        // Only the flag is cleared; nextFireTime keeps its old value.
        this.running = false;
    }
    
    public void setDelay(final int delayMillis) {
        this.delayMillis = delayMillis;
        TimeoutMonitor.getInstance().notifyChanged();
    }
    
    /**
     * When stopped, this returns without doing anything; otherwise the work is posted to the event
     * thread through task instead of running on the caller's thread.
     */
    synchronized void fire() {
        if (!this.running) {
            return;
        }
        SwingUtilities.invokeLater(this.task);
    }
}
