package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavigateListener implements ActionListener {
    final ConfirmDialogs dialogs;

    NavigateListener(ConfirmDialogs dialogs) {
        this.dialogs = dialogs;
    }

    public void actionPerformed(ActionEvent event) {
        if (this.dialogs.runState.done) {
            return;
        } else {
            boolean autoRun = this.dialogs.runState.autoRun;
            QueuedText queued = this.dialogs.runState.poll();
            if (queued != null) {
                WindowManager.queueOpenFile(queued.path, queued.flag1, queued.flag2, queued.index);
            }

            if (autoRun && queued == null) {
                this.dialogs.finishRun();
            } else {
                this.dialogs.debugTimer.reset();
            }

            return;
        }
    }
}
