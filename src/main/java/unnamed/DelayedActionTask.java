package unnamed;

import java.awt.event.ActionEvent;

/**
 * Runs on the event thread when a {@link DelayedAction2} expires: a one-shot
 * action stops, a repeating one is set to fire again after its delay, then
 * the listener is told.
 */
class DelayedActionTask implements Runnable {
    final DelayedAction2 action;

    DelayedActionTask(DelayedAction2 action) {
        this.action = action;
    }

    public void run() {
        // The monitor may queue this more than once before it runs: only the first run after
        // the fire time acts.
        if (!action.running || action.getNextFireTime() > System.currentTimeMillis()) {
            return;
        }
        // Restarting before the listener runs counts the next delay from now, not from when the
        // listener ends.
        if (action.repeating) {
            action.start();
        } else {
            // Cleared before the listener runs, so the listener may start the action again.
            action.running = false;
        }
        action.listener.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
    }
}
