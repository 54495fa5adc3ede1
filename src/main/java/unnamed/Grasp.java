/*
 * Parses the command line, ending the program with status 1 if the arguments are rejected, then
 * sets up the install paths from where this class was loaded. It then prepares the settings
 * folders, using the configured path or else the install root. Finally it builds the splash window
 * on the default screen, with an AppStarter and a window listener, and shows it. A folder problem
 * does not stop startup.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The start class: reads the arguments, sets up the install and settings
 * folders and shows the splash, whose first paint starts the program
 * ({@link Main#start}).
 */
public final class Grasp
{
    /** Set by the splash's first paint, which starts the program once. */
    static boolean mainStarted;

    private Grasp()
    {
    }

    public static void main(String[] args)
    {
        // Setup runs on the Swing event thread through MainRunnable, not on the launching thread.
        SwingUtilities.invokeLater(new MainRunnable(args));
    }

    private static void start(String[] args)
    {
        if (!AppContext.parse(args))
        {
            // Rejected arguments end the program before any folder or window is set up.
            AccessChecker.exit(1);
            return;
        }
        ProjectPaths.initialize(ClassLookup.getLocation(Grasp.class));
        String settingsRoot = AppContext.getConfigPath();
        // With no configured settings path, settings go under the install root folder.
        if (settingsRoot == null)
            settingsRoot = ProjectPaths.getRootDir().getAbsolutePath();
        String problem = AppDirectories.initDirectories(settingsRoot);
        // A folder problem is only printed to standard error, and startup carries on without it.
        if (problem != null)
            System.err.println(problem);

        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration();
        // An unshown frame on the same screen configuration is handed to the splash along with the
        // starter.
        JFrame dummyFrame = new JFrame(gc);
        AppStarter starter = new AppStarter();
        SplashFrame splash = new SplashFrame(gc, null, Product.getName(),
            new Rectangle2D.Double(0.08, 0.15, 0.84, 0.35), new File(ProjectPaths.getLibDir(), ""), Font.TRUETYPE_FONT,
            new String[] { Product.getVersion() }, new Rectangle2D.Double(0.08, 0.6, 0.84, 0.15),
            "", new Rectangle2D.Double(0.08, 0.82, 0.84, 0.08),
            1, new Dimension(480, 300),
            starter, gc, dummyFrame, new File("").getAbsolutePath(), Product.getVersion());
        // The listener is added before the splash is made visible, so it receives the window's
        // events from the first one on.
        splash.addWindowListener(new SplashWindowListener(splash, starter));
        splash.setVisible(true);
    }

    static void launch(String[] args)
    {
        start(args);
    }
}
