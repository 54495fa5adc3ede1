package unnamed;

import java.util.EventObject;

/**
 * An event of a source window for the main window: an {@link EventHandler2}
 * (the main window's ThreadSafeNotifier) takes it in on any thread and hands
 * it to the main window on the event thread (EditorEventTask).
 */
public class EditorEvent extends EventObject {

    /** An event of {@code source}, the window it comes from. */
    public EditorEvent(Object source) {
        // source must not be null, because EventObject throws IllegalArgumentException for null.
        super(source);
    }
}
