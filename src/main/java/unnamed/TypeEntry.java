package unnamed;

import java.util.EnumSet;

/** A type declared in a source file, as {@link ActionPanel#parseFile} lists it. */
public class TypeEntry
{
   /** Simple name of the type. */
   private final String name;

   /** The {@link TypeModifier}s of its declaration. */
   private final EnumSet modifiers;

   /**
    * A type whose declaration has no modifiers: neither public nor an interface.
    */
   public TypeEntry(String name)
   {  this(name, EnumSet.noneOf(TypeModifier.class));
   }

   /**
    * The set is stored as given, not copied, so later changes to it show through getModifiers.
    */
   public TypeEntry(String name, EnumSet modifiers)
   {  this.name = name;
      this.modifiers = modifiers;
   }

   /** Returns the simple name of the type. */
   public String getName()
   {  return name;
   }

   /** Returns the set of {@link TypeModifier}s the declaration has. */
   public EnumSet getModifiers()
   {  return modifiers;
   }

   @Override
   public String toString()
   {  return name;
   }
}
