package unnamed;

/** Options of {@link FileSimilarityReport#compareFiles}. */
public enum CompareOption
{
   /** Look in the subdirectories of the start directory too. */
   RECURSE,
   /** Compare only files of the same name. */
   SAME_ONLY,
   /** Print whole paths, without taking off their common part. */
   VERBOSE
}
