package unnamed;

/** Kinds of archive an {@link ArchiveDialog} makes. */
public enum ArchiveType
{
   /** A Java archive, with a manifest. */
   JAR,
   /** A plain zip file. */
   ZIP
}
