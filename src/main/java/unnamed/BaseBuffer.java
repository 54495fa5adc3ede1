package unnamed;

class BaseBuffer {

   protected String name;
   protected boolean enabled;

//==============================================================================

   BaseBuffer() {
      this.enabled = true;
   }


//==============================================================================

   public String getName() {
      return name;
   }


//==============================================================================

   public boolean isEnabled() {
      return enabled;
   }

}
