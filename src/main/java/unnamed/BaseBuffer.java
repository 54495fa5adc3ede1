/*
 * Holds an error string and an enabled flag that the constructor sets to true; subclasses can
 * change both through the protected fields.
 */
package unnamed;

class BaseBuffer {

   protected String error;
   protected boolean exists;

//==============================================================================

   BaseBuffer(String error) {
      this.error = error;
      this.exists = true;
   }


//==============================================================================

   public String getError() {
      return error;
   }


//==============================================================================

   public boolean isEnabled() {
      // Reports the exists field, which starts as true.
      return exists;
   }

}
