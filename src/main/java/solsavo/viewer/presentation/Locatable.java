/*
 * Lets a location tell whether it moved or was repositioned.
 */
package solsavo.viewer.presentation;

public interface Locatable {
   boolean isMoved(NodeLocation prevLocation);
   boolean isRepositioned(NodeLocation prevLocation);
}
