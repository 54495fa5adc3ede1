/*
 * Immutable holder for a declaring type, one of its fields and a visited set. Access goes through
 * static getters that take the holder as an argument.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.ReferenceType;

import java.util.Set;

class FieldContext {
   private ReferenceType declaringType;
   private Field field;
   /**
    * The set is stored by reference, so callers sharing it see each other's additions.
    */
   private Set visited;

   FieldContext(ReferenceType declaringType, Field field, Set visited) {
      this.declaringType = declaringType;
      this.field = field;
      this.visited = visited;
   }

   /**
    * Static accessors take the instance explicitly. A null context throws NullPointerException.
    */
   static ReferenceType getDeclaringType(FieldContext context) {
      return context.declaringType;
   }

   static Field getField(FieldContext context) {
      return context.field;
   }

   static Set getVisited(FieldContext context) {
      return context.visited;
   }
}
