package unnamed;

/** Hears about the file a {@link RecentFile} entry stands for; the entries
  * that {@link FileListUtil} makes have none.
  */
public interface FileCallback
{
}
