package unnamed;

/** What the declaration of a {@link TypeEntry} says of the type besides its name. */
public enum TypeModifier
{
   /** Declared public. */
   PUBLIC,
   /** An interface rather than a class. */
   INTERFACE
}
