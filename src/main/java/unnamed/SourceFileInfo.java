package unnamed;

import java.io.File;

/** -------------------------------------------------------------------------
 * The comparable tokens of one source file, as {@link FileSimilarityReport}
 * reads them: a hash per token, whose top two bits flag differences that
 * some of the scores ignore.
 */

class SourceFileInfo
{
   /** The file read, or the archive holding it. */
   private File file;

   /** Language type of the file; only files of one type are compared. */
   private int index;

   /** Name of the file without its directory. */
   private String sourceName;

   /** Path shown in the report. */
   private String sourcePath;

   /** Hashes of the tokens, in order. */
   private long[] lineOffsets;

   /**
    * The accessors are static and take the record as an argument; a null record throws
    * NullPointerException.
    */
   static File getFile(SourceFileInfo info)
   {  return info.file;
   }

   static void setFile(SourceFileInfo info, File file)
   {  info.file = file;
   }

   static int getIndex(SourceFileInfo info)
   {  return info.index;
   }

   /**
    * Only records with equal index values are compared with each other.
    */
   static void setIndex(SourceFileInfo info, int index)
   {  info.index = index;
   }

   static String getSourceName(SourceFileInfo info)
   {  return info.sourceName;
   }

   static void setSourceName(SourceFileInfo info, String name)
   {  info.sourceName = name;
   }

   static String getSourcePath(SourceFileInfo info)
   {  return info.sourcePath;
   }

   static void setSourcePath(SourceFileInfo info, String path)
   {  info.sourcePath = path;
   }

   static long[] getLineOffsets(SourceFileInfo info)
   {  return info.lineOffsets;
   }

   /**
    * The array is stored as given, so later writes to it show here. The top two bits of each hash
    * carry the flags that some scores ignore.
    */
   static void setLineOffsets(SourceFileInfo info, long[] offsets)
   {  info.lineOffsets = offsets;
   }
}
