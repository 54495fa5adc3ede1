/*
 * Position of a node: row number, row id, label, entry description and an opaque scope.
 */
package solsavo.viewer.presentation;

public interface NodeLocation {
   int getRow();
   String getRowId();
   String getLabel();
   String getEntryDescription();
   Object getScope();
}
