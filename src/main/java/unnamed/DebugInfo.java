/*
 * Holds one process-wide override string. Once it is set, applyOverride returns it in place of any
 * argument; setting it back to null restores pass-through.
 */
package unnamed;

public final class DebugInfo {

   private static String overrideValue;

//==============================================================================

   private DebugInfo() {}


//==============================================================================

   public static void setOverride(String s) {
      overrideValue = s;
   }


//==============================================================================

   public static String applyOverride(String s) {
      if (overrideValue == null) {
         return s;
      } 
      return overrideValue;
   }

}
