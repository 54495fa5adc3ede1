package solsavo.viewer.presentation;

/**
 * What is selected in a node-link presentation: nothing, a whole node, a
 * value of a node, or a displayed field.
 */
public enum SelectionType {
   /**
    * NONE means no selection. Every other constant names the selected thing.
    */
   NONE, CONTAINER, VALUE, FIELD
}
