package unnamed;

/** What expanding the macros of a setting gave: the text, or why the
  * expansion failed.
  * @see FileNode#expand
  */
public class ResolveResult
{
   /** The expanded text. */
   private String string;

   /** Why the expansion failed, or null. */
   private String error;

   public String getString()
   {  return string;
   }

   public void setString(String string)
   {  this.string = string;
   }

   public String getError()
   {  return error;
   }

   public void setError(String error)
   {  this.error = error;
   }
}
