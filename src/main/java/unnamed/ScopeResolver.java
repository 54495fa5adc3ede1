package unnamed;

import java.util.List;

import solsavo.viewer.jgrdi.Scope;

import org.w3c.dom.Element;

public interface ScopeResolver {

   public int size();

   /**
    * Finds the scope for the given class hierarchy.
    */
   public Scope resolveScope(List hierarchy) throws MessageException2;

   /**
    * Finds the scope for the given element.
    */
   public Scope resolveScope(Element t) throws XmlException;

   /**
    * Determines if a class name is known to the resolver.
    */
   public boolean isKnown(String className);

   /**
    * Tries to qualify a class name.
    */
   public String qualify(String name);

   /**
    * Normalizes a class name.
    */
   public String normalize(String className);

   /**
    * Lists all of the names.
    */
   public List names();
}
