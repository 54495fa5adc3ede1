package unnamed;

import java.io.File;

class NamedFileExporter  extends FileNamer {
   NamedFileExporter(String label, boolean enabled) {
      super(label, enabled);
   }

   @Override
   public String getFileName(FileInfo info, File file, boolean flag) {
      return info.getName();
   }
}
