package unnamed;

/** Kinds of entry that a project or a chooser deals with. */
public enum FileKind
{
   /** A source file of a project. */
   SOURCE,
   /** A test file of a project. */
   TEST,
   /** A directory. */
   DIRECTORY,
   /** A web address. */
   URL
}
