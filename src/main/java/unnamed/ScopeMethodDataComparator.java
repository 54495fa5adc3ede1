/*
 * Orders Scope.MethodData by declaring type, then name, then description. A missing type or
 * description sorts before any present one.
 */
package unnamed;

import java.util.Comparator;

import solsavo.viewer.jgrdi.Scope;

class ScopeMethodDataComparator implements Comparator {

//==============================================================================

   public int compareMethods(Scope.MethodData a, Scope.MethodData b) {
      String at = a.getDeclaringType();
      String bt = b.getDeclaringType();
      // When exactly one side is null, the non-null side is greater; for example, a null type
      // against "A" gives -1.
      if ((at == null) != (bt == null)) {
         return ((at != null) ? 1 : -1);
      } 
      if (at != null) {
         int cmp = at.compareTo(bt);
         if (cmp != 0) {
            return cmp;
         } 
      } 
   
      // Names are compared without a null check, so both names must be non-null.
      int cmp = a.getName().compareTo(b.getName());
      if (cmp != 0) {
         return cmp;
      } 
      
      String ad = a.getDescription();
      String bd = b.getDescription();
      if ((ad == null) != (bd == null)) {
         return ((ad != null) ? 1 : -1);
      } 
      if (ad != null) {
         int descCmp = ad.compareTo(bd);
         if (descCmp != 0) {
            return descCmp;
         } 
      } 
      
      return 0;
   }


//==============================================================================

   public int compare(Object a, Object b) {
      // Raw Comparator bridge; arguments that are not Scope.MethodData throw ClassCastException.
      return compareMethods((Scope.MethodData) a, (Scope.MethodData) b);
   }

}
