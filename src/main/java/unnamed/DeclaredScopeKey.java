/*
 * A key that pairs a ShowMode with a class name, where the name counts only in SHOW_DECLARED_IN
 * mode. Ordering, equality and hashing follow that rule. Two declared-in keys compare by name;
 * every other pair compares by scope, so keys of the same non-declared-in mode are equal whatever
 * their names. toString picks a fixed label for the default, all and visible modes, and for any
 * other mode adds the name to a prefix. The static accessors let other code in the package read
 * the private fields.
 */
package unnamed;

class DeclaredScopeKey implements Comparable {

   private String name;
   private ShowMode scope;
   /**
    * True only for a declared-in key whose name equals the first lookup string; fixed at
    * construction.
    */
   private boolean declaredIn;
   /**
    * Label strings used by the constructor and toString, built once at class load.
    */
   private static String[] lookupStrings = {
      xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor("")), 
      xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor("")) };

//==============================================================================

   DeclaredScopeKey(String name, ShowMode scope) {
      this.name = name;
      this.scope = scope;
      // Because of short-circuiting, name.equals runs only in declared-in mode, so a null name
      // throws here only in that mode.
      declaredIn = (scope == ShowMode.SHOW_DECLARED_IN && this.name.equals(lookupStrings[0]));
   }


//==============================================================================

   public int compareToKey(DeclaredScopeKey other) {
      // A mixed pair falls back to scope.compareTo, so a declared-in key against a SHOW_ALL key is
      // ordered by their modes whatever the name.
      if ((scope == ShowMode.SHOW_DECLARED_IN) && (other.scope == ShowMode.SHOW_DECLARED_IN)) {
         return (name.compareTo(other.name));
      }
   
      return scope.compareTo(other.scope);
   }


//==============================================================================

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof DeclaredScopeKey)) {
         return false;
      }
   
      DeclaredScopeKey other = (DeclaredScopeKey) obj;
      // Applies the same rule as compareToKey: declared-in keys match by name, all others by scope
      // alone.
      if ((scope == ShowMode.SHOW_DECLARED_IN) && (other.scope == ShowMode.SHOW_DECLARED_IN)) {
         return (name.equals(other.name));
      }
   
      return (scope == other.scope);
   }


//==============================================================================

   @Override
   public int hashCode() {
      // A declared-in key hashes by name alone, so equal declared-in keys share a hash; any other
      // key hashes by its scope.
      if (scope == ShowMode.SHOW_DECLARED_IN) {
         return name.hashCode();
      }
   
      return scope.hashCode();
   }


//==============================================================================

   @Override
   public String toString() {
      if (scope == ShowMode.SHOW_DEFAULT) {
         return lookupStrings[1];
      } 
   
      if (scope == ShowMode.SHOW_ALL) {
         return lookupStrings[3];
      } 
   
      if (scope == ShowMode.SHOW_VISIBLE) {
         return lookupStrings[4];
      } 
      
      return lookupStrings[2] + name;
   }


   /**
    * These static accessors give package code read access to the private fields.
    */
   static ShowMode modeOf(DeclaredScopeKey key) {
      return key.scope;
   }

   static boolean isHiddenClass(DeclaredScopeKey key) {
      return key.declaredIn;
   }

   static String classNameOf(DeclaredScopeKey key) {
      return key.name;
   }

   /**
    * Raw Comparable bridge; an argument that is not a DeclaredScopeKey throws ClassCastException.
    */
   public int compareTo(Object o)
   {
      return this.compareToKey((DeclaredScopeKey)o);
   }

   /**
    * A one-character input gets a fixed XOR mask on its char; input of any other length is
    * returned unchanged.
    */
   private static char[] toCharArrayXor(String s)
   {
      char[] chars = s.toCharArray();
      if(chars.length == 1) chars[0] ^= 0x41;
      return chars;
   }

   /**
    * XORs each char with a key chosen by its position modulo 5 and returns the interned string.
    */
   private static String xorDecode(char[] chars)
   {
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
         case 0:  key = 103; break;
         case 1:  key = 45; break;
         case 2:  key = 5; break;
         case 3:  key = 7; break;
         default: key = 65;
         }
         chars[i] ^= key;
      }
      return new String(chars).intern();
   }

}
