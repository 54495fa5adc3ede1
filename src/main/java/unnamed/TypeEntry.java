package unnamed;

/** A type declared in a source file, as {@link ActionPanel#parseFile} lists it. */
public class TypeEntry
{
   /** Simple name of the type. */
   private final String name;

   public TypeEntry(String name)
   {  this.name = name;
   }

   /** Returns the simple name of the type. */
   public String getName()
   {  return name;
   }

   @Override
   public String toString()
   {  return name;
   }
}
