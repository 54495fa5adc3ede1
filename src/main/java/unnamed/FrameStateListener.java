/*
 * Callbacks for start, stop, and messages that carry a level, text and details.
 */
package unnamed;

public interface FrameStateListener {
    void onStart();
    void onStop();
    void onMessage(int level, String text, String details);
}
