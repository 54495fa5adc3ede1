/*
 * Callback contract that takes a RecordListDialog to act on.
 */
package unnamed;

public interface EventHandler {
    void handle(RecordListDialog dialog);
}
