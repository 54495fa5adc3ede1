/*
 * Immutable key made of a label, type, location, line and enabled flag. equals compares all five;
 * the label may be null, but type and location must be non-null or equals throws. hashCode leaves
 * out the label and location, so equal keys still hash alike.
 */
package unnamed;

public class SourceKey {
   private String label;
   private String type;
   private String location;
   private int line;
   private boolean enabled;

   public SourceKey(String label, String type, String location, int line, boolean enabled) {
      this.label = label;
      this.type = type;
      this.location = location;
      this.line = line;
      this.enabled = enabled;
   }

   public String getLabel() {
      return this.label;
   }

   public String getType() {
      return this.type;
   }

   public String getLocation() {
      return this.location;
   }

   public int getLine() {
      return this.line;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public boolean equals(Object obj) {
      if(!(obj instanceof SourceKey)) {
         return false;
      } else {
         SourceKey other = (SourceKey)obj;
         if((this.label == null) != (other.label == null)) {
            return false;
         } else if(this.label != null && !this.label.equals(other.label)) {
            return false;
         } else if(!this.type.equals(other.type)) {
            return false;
         } else if(!this.location.equals(other.location)) {
            return false;
         } else if(this.line != other.line) {
            return false;
         } else {
            return this.enabled == other.enabled;
         }
      }
   }

   @Override
   public int hashCode() {
      return this.type.hashCode() + this.line * 327 + (this.enabled?101:0);
   }
}
