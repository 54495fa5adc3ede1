/*
 * DataRecord that adds a collapsed flag, a read-only flag and a label. All three are set only by
 * the constructor and read through getters.
 */
package unnamed;

public class ChangeRecord extends DataRecord {
   private boolean collapsed, readOnly;
   private String label;

   public ChangeRecord(DataSource namePath, boolean collapsed, boolean readOnly, String label) {
      super(namePath);
      this.collapsed = collapsed;
      this.readOnly = readOnly;
      this.label = label;
   }

   public boolean isCollapsed() {
      return collapsed;
   }

   public boolean isReadOnly() {
      return readOnly;
   }

   public String getLabel() {
      return label;
   }

}
