/*
 * Reacts to the end of an external process for an export job. Aborted runs are ignored. If the
 * job's parent file has not changed since the last recorded time, it shows an error and stops.
 * Otherwise it records the new time and looks for a target file in the source directory. If that
 * file is missing, the result goes straight to ExecResultHandler. If it exists, a follow-up
 * command line is built and run through the ConfirmDialogs runner, with ExecResultHandler
 * receiving that second result.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;

import solsavo.tool.PostExecData;

class CopyAndZipTask implements ExecListener {
   final Project p;
   private ExportJob ej;

    CopyAndZipTask(final Project p, final ExportJob ej) {
      this.p = p;
      this.ej = ej;
   }

    public void handlePostExec(final PostExecData ped) {

      if (ped.wasAborted()) {
         // The user aborted the process -- do nothing.
         return;
      }

      // A timestamp that is equal counts as unchanged: with lastModified 1000 and the parent still
      // at 1000, the error is shown.
      if (ej.parentFile.lastModified() <= ej.lastModified) {
         Dialogs.showErrorMessage(ej.kind, s[6]);
         return;
      } else {
         // Storing the new time makes the next call compare against this run, not an older one.
         ej.lastModified = ej.parentFile.lastModified();
         final File targetFile = new File(ej.sourceFile, s[1]);

         if (! targetFile.exists()) {
            new ExecResultHandler(ej).handlePostExec(ped);
            return;
         } else {
            // The last element is an empty string, so the joined line ends with a separator.
            final String[] cmd = new String[] {s[4],
                              s[5],
                              ej.parentFile.getAbsolutePath(),
                              s[3],
                              s[1], ""};
            final StringBuilder sb = new StringBuilder();
            // Elements are joined with s[0] between them and none before the first, so six
            // elements give five separators.
            for (int i = 0; i < cmd.length; i++) {
               sb.append(((i > 0) ? s[0] : "") + cmd[i] + "");
            } // end for
            final String wd = "";
            ej.lastModified = ej.parentFile.lastModified();
            // A new ExecResultHandler for the same job gets the outcome of this second run.
            ConfirmDialogs.getRunner().run(sb.toString(),
            s[7],
            s[2],
            null,
            ej.description,ej.key,"","","",
            "",
            ej.kind,ej.sourceFile.getAbsolutePath(),"","","","",wd,"","",ej.title,0,new ExecResultHandler(ej),null,10,null,
            null,Charset.defaultCharset(),p,null,false);
         }
      }
   }
   /**
    * Every entry is decoded once, when the class loads.
    */
   private static String[] s = {
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),};

   private static char[] toXorChars(final String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 28;
      return chars;
   }

   /**
    * Each char is XORed with a key chosen by its index mod 5, and the result is interned.
    */
   private static String xorDecode(final char[] chars) {
      for (int i = 0, len = chars.length; i < len; i++) {
         final int xorValue;
         switch (i % 5) {
            case 0 :
               xorValue = 75;
               break;
            case 1 :
               xorValue = 39;
               break;
            case 2 :
               xorValue = 85;
               break;
            case 3 :
               xorValue = 67;
               break;
            default :
               xorValue = 28;
               break;
         }
         chars[i] = (char) (chars[i] ^ xorValue);
      }
      return new String(chars).intern();
   }
}
