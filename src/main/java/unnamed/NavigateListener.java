/*
 * On each action event, takes one queued entry from the dialogs' output queue and asks the window
 * manager to open its file with the entry's flags and index.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavigateListener implements ActionListener {
    final ConfirmDialogs dialogs;

    NavigateListener(ConfirmDialogs dialogs) {
        this.dialogs = dialogs;
    }

    public void actionPerformed(ActionEvent event) {
        // Once the queue is marked to ignore errors, events do nothing.
        if (this.dialogs.outputQueue.ignoreErrors) {
            return;
        } else {
            boolean autoRun = this.dialogs.outputQueue.autoFlush;
            QueuedText queued = this.dialogs.outputQueue.poll();
            if (queued != null) {
                WindowManager.queueOpenFile(queued.path, queued.flag1, queued.flag2, queued.index);
            }

            // autoFlush is read before poll; if it was set and the queue was empty, the run
            // finishes, otherwise the debug timer is started to poll again later.
            if (autoRun && queued == null) {
                this.dialogs.finishRun();
            } else {
                this.dialogs.debugTimer.start();
            }

            return;
        }
    }
}
