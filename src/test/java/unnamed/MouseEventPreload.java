package unnamed;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Sets up MouseEvent's class in each test JVM before any window exists. Its set-up takes the
 * toolkit's lock; begun on the event thread while the toolkit thread, holding that lock, waits
 * for it in a crossing event, the two wait for each other (seen in FileBrowserPanelTest).
 * Named in the pom as surefire's JUnit listener.
 */
public class MouseEventPreload extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        // Initializes MouseEvent on the test thread, once per run and before any test, so the
        // event thread never runs its set-up.
        Class.forName("java.awt.event.MouseEvent");
    }
}
