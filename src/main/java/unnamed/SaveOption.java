package unnamed;

/** Options of {@link FileUtil#writeFileChars}. */
public enum SaveOption
{
   /** Write a byte order mark first. */
   BOM,
   /** The user asked for the save (rather than an automatic one). */
   USER_SAVE,
   /** Read the file back and compare it with what was written. */
   CHECK,
   /** On a failed comparison, say where the file differs. */
   DETAIL_CHECK
}
