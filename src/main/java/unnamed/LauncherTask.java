/*
 * Runnable that, when run, builds a WindowManager from the stored AppStarter, graphics
 * configuration and frame, reading the settings and defaults from AppContext at run time rather
 * than at construction.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;

    class LauncherTask implements Runnable {
        final AppStarter starter;
        final GraphicsConfiguration gc;
        final JFrame dummyFrame;
        LauncherTask(AppStarter starter, GraphicsConfiguration gc, JFrame dummyFrame) {
            this.starter = starter;
            this.gc = gc;
            this.dummyFrame = dummyFrame;
        }
        public void run() {
            new WindowManager(starter, AppContext.getSettings(), AppContext.getDefaults(), gc, dummyFrame);
        }
    }
