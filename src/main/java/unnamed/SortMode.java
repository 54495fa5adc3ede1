package unnamed;

/** Orders in which an {@link ArchiveViewer} lists the entries of an archive. */
public enum SortMode
{
   SORT_ORIGINAL("Archive Order"),
   SORT_NAME("Name"),
   SORT_SIZE("Size"),
   SORT_TIME("Time");

   /** Name shown in the sort menu. */
   private final String label;

   private SortMode(String label)
   {  this.label = label;
   }

   @Override
   public String toString()
   {  return label;
   }
}
