package solsavo.viewer.presentation;

/**
 * How a node changed since the previous update: it is new, or it moved.
 */
public enum ChangeType {
   /**
    * There is no constant for an unchanged node.
    */
   CHANGE_NEW, CHANGE_MOVED
}
