/*
 * Handles the end of an external run for an ExportJob. Aborted runs are ignored. If the job's
 * parent file is not newer than the recorded timestamp, a message is shown. Otherwise, the file's
 * current length is passed to the owning window's exportNumbered, and the result is written as a
 * file named after the job's label in the target directory. A write error is reported, and success
 * hides the window.
 */
package unnamed;

import java.io.File;

import solsavo.tool.PostExecData;

class ExecResultHandler implements ExecListener {
   private ExportJob context;
   private static String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

   ExecResultHandler(ExportJob context) {
      this.context = context;
   }

   public void handlePostExec(PostExecData data) {
      if (!data.wasAborted()) {
         // lastModified not greater than the saved value means the file is treated as unchanged,
         // and nothing is written.
         if (this.context.parentFile.lastModified() <= this.context.lastModified) {
            Dialogs.showMessage(this.context.kind, strings[0]);
         } else {
            long length = this.context.parentFile.length();
            // A null result ends handling silently: no file is written and the window stays
            // visible.
            String content = this.context.kind.exportNumbered(length);
            if (content == null) {
               return;
            }

            // The file name is label plus strings[2] inside targetFile, written with the preferred
            // charset.
            String error = FileUtil.writeFile(new File(this.context.targetFile, this.context.label + strings[2]), CharsetUtil.getPreferredCharset(), false, content);
            // A non-null return is error text, shown after the prefix strings[1].
            if (error != null) {
               Dialogs.showMessage(this.context.kind, strings[1] + error);
            } else {
               this.context.kind.setVisible(false);
            }
         }
      }

   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         // Only one-character literals get this extra XOR with 57.
         chars[0] = (char)(chars[0] ^ 57);
      }

      return chars;
   }

   // XOR-decodes an obfuscated string literal with a repeating five-value key
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      // Keys by i % 5 are 77, 125, 37, 39, 57.
      for(int i = 0; length > i; ++i) {
         int key;
         switch (i % 5) {
            case 0:
               key = 77;
               break;
            case 1:
               key = 125;
               break;
            case 2:
               key = 37;
               break;
            case 3:
               key = 39;
               break;
            default:
               key = 57;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
