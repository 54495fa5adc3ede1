/*
 * A splash window that holds the arguments needed to launch the application and launches it from
 * its paint method. The first paint sets a shared flag and calls Main.start; later paints only
 * draw the splash, because the flag stays set.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

class SplashFrame extends SplashWindow {

    /**
     * These fields are kept only to be passed to Main.start on the first paint.
     */
    final AppStarter starter;
    final GraphicsConfiguration gc;
    final JFrame dummyFrame;
    final String fbInitDir;
    final String libLoadResult;

    SplashFrame(
            GraphicsConfiguration graphicsConfiguration,
            URL url, String title,
            Rectangle2D titleRect,
            File fontFile,
            int fontSize,
            String[] strings,
            Rectangle2D copyrightRect,
            String string,
            Rectangle2D stringRect,
            int x, Dimension dimension,
            AppStarter starter, GraphicsConfiguration gc, JFrame dummyFrame,
            String fbInitDir, String libLoadResult) {
        super(graphicsConfiguration, url, title,
                titleRect, fontFile, fontSize, strings, copyrightRect, string, stringRect, x, dimension);
        this.starter = starter;
        this.gc = gc;
        this.dummyFrame = dummyFrame;
        this.fbInitDir = fbInitDir;
        this.libLoadResult = libLoadResult;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // start the application only once, on the first paint
        if (!Grasp.mainStarted) {
            // The flag is set before Main.start runs, so a repaint during startup, or a failure
            // inside start, does not launch again.
            Grasp.mainStarted = true;
            Main.start(starter, gc,
                    dummyFrame, fbInitDir, libLoadResult);
        }
    }
}
