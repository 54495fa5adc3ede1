/*
 * Runnable that selects a previously active internal frame again if it is still visible when run.
 */
package unnamed;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

class SelectFrameTask implements Runnable {
    final JInternalFrame previousFrame;
    final BaseWindow window;

    SelectFrameTask(BaseWindow window, JInternalFrame previousFrame) {
        this.window = window;
        this.previousFrame = previousFrame;
    }

    public void run() {
        if (this.previousFrame.isVisible()) {
            try {
                this.previousFrame.setSelected(true);
            } catch (PropertyVetoException e) {
                ;
            }

        }
    }
}
