/*
 * Path builder that ignores the file and the flag and uses the file info's name as the path.
 */
package unnamed;

import java.io.File;

class NamedFileExporter  extends FileNameResolver2 {
   NamedFileExporter(String label, boolean enabled) {
      super(label, enabled);
   }

   @Override
   public String buildPath(FileInfo info, File file, boolean flag) {
      return info.getName();
   }
}
