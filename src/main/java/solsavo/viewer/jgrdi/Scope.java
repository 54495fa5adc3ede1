package solsavo.viewer.jgrdi;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.EnumDefault;
import unnamed.UpdateException;

/**
 * Where in the debuggee a viewer's expression applies (a method, a line in it): a viewer
 * shows its value only while the current frame lies in its scope, as the Test says.
 */
public interface Scope {
   /**
    * How a scope must match the current frame's: not at all, the same method, or the same
    * method and line.
    */
   public enum Test implements EnumDefault {
      NONE(""),
      METHOD(""),
      LINE("");

      private final String label;

      private Test(String label) {
         this.label = label;
      }

      public String getLabel() {
         return label;
      }

      /**
       * A scope that names no test is matched by method.
       */
      public static Test getDefault() {
         return METHOD;
      }

      public boolean isDefault() {
         return this == getDefault();
      }

      /** The name the test is saved under. */
      public String getID() {
         return name();
      }
   }

   /**
    * A method named by a scope: its declaring type, its name and its description (the
    * signature written out); equal when all three are.
    */
   public static class MethodData {
      private String declaringType;
      private String name;
      private String description;

      public MethodData(String declaringType, String name, String description) {
         this.declaringType = declaringType;
         this.name = name;
         this.description = description;
      }

      public String getDeclaringType() {
         return declaringType;
      }

      public String getName() {
         return name;
      }

      public String getDescription() {
         return description;
      }

      public boolean equals(Object obj) {
         // instanceof also rejects null, so equals(null) is false.
         if (!(obj instanceof MethodData)) {
            return false;
         }
         MethodData other = (MethodData) obj;
         return same(declaringType, other.declaringType) && same(name, other.name)
               && same(description, other.description);
      }

      /**
       * Hash is type + 31 * name + 961 * description, with 961 = 31 * 31 and a null part counting
       * as 0; three null parts give 0. Equal objects always get equal hashes, because same()
       * treats two nulls as equal.
       */
      public int hashCode() {
         return (declaringType == null ? 0 : declaringType.hashCode()) + 31 * (name == null ? 0 : name.hashCode())
               + 961 * (description == null ? 0 : description.hashCode());
      }

      /**
       * Null-safe: two nulls are equal, a null and a non-null are not.
       */
      private static boolean same(String a, String b) {
         return a == null ? b == null : a.equals(b);
      }
   }

   /** Whether this scope contains the other one, as the test says. */
   boolean includes(Scope other, Test test);

   void toXML(Document doc, Element node);

   String getID();

   /** The parts of the scope written out, as getTextDescriptionLabels names them. */
   List getTextDescription();

   /**
    * Labels for the entries of getTextDescription, in the same order.
    */
   List getTextDescriptionLabels();

   /** Adds the type names (String) and methods (MethodData) the scope names to the sets. */
   void getTypesAndMethods(Set classes, Set methods);

   /**
    * The scope after types and methods were renamed (old name to new name; MethodData to new
    * signature), or null if nothing changed.
    */
   Scope update(Map newClassNames, Map newMethodNames) throws UpdateException;
}
