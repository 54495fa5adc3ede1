package unnamed;

import java.nio.charset.Charset;

/** -------------------------------------------------------------------------
 * What reading a text file gave: its characters, or why they could not
 * be read.
 * @see FileUtil#readFile
 */

public class FileReadResult
{
   /** True if the file exists. */
   boolean exists;

   /** Why the file could not be read, or null. */
   String error;

   /** Note on a file that was read but changed length meanwhile, or null. */
   String warning;

   /** Character set the text was decoded with. */
   Charset charset;

   /** True if the text began with a byte order mark. */
   boolean detail;

   /** True if the bytes could not be decoded in the character set. */
   boolean encodingError;

   /** The characters read; only the first {@link #length} count. */
   char[] data = new char[0];

   /** Number of characters read. */
   int length;

   /** Returns the characters read; only the first getLength() count. */
   public char[] getChars()
   {  return data;
   }

   /** Returns the number of characters read. */
   public int getLength()
   {  return length;
   }

   /** Returns why the file could not be read, or null if it was. */
   public String getError()
   {  return error;
   }

   /** Returns true if the file exists. */
   public boolean exists()
   {  return exists;
   }

   /** Returns the characters read, as {@link #getChars}. */
   public char[] chars()
   {  return data;
   }

   /** Returns the number of characters read, as {@link #getLength}. */
   public int length()
   {  return length;
   }

   /** Returns why the file could not be read, as {@link #getError}. */
   public String errorText()
   {  return error;
   }

   /** Returns true if the file exists but could not be read. */
   public boolean isFailed()
   {  return exists && error != null;
   }

   /** Returns true if the text could not be decoded in its character set. */
   public boolean isMalformed()
   {  return encodingError;
   }

   /** Turns the line ends "\r\n" and "\r" of the text into "\n". */
   public void normalizeNewlines()
   {  int to = 0;
      // The write index never passes the read index, so the text can be rewritten in place.
      for (int from = 0; from < length; from++)
      {  char c = data[from];
         // A "\r" followed by "\n" is dropped and the "\n" kept; a lone "\r", including one at the
         // end, becomes "\n".
         if (c == '\r')
         {  if (from + 1 < length && data[from + 1] == '\n')
               continue;
            c = '\n';
         }
         data[to++] = c;
      }
      // Example: "a\r\nb\rc" (6 chars) becomes "a\nb\nc" with length 5. Characters past length are
      // left as they were.
      length = to;
   }

   /** Makes the text ready to be split into lines, as {@link #normalizeNewlines}. */
   public void prepare()
   {  normalizeNewlines();
   }

   /** Returns the character set the text was decoded with. */
   public Charset getCharset()
   {  return charset;
   }
}
