package unnamed;

/** Orders in which an {@link ArchiveViewer} lists the entries of an archive. */
public enum SortMode
{
   SORT_ORIGINAL(""),
   SORT_NAME(""),
   SORT_SIZE(""),
   SORT_TIME("");

   /** Name shown in the sort menu. */
   private final String label;

   private SortMode(String label)
   {  this.label = label;
   }

   /**
    * The sort menu shows the label given to the constant, not its name.
    */
   @Override
   public String toString()
   {  return label;
   }
}
