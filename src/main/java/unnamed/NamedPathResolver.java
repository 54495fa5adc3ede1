/*
 * A resolver whose buildPath ignores the output directory and the write flag and returns only the
 * node's name.
 */
package unnamed;

import java.io.File;

class NamedPathResolver extends FileNameResolver2 {

   NamedPathResolver(String pattern) {
      super(pattern);
   }

   @Override
   public String buildPath(FileInfo treeNode, File outputDir,
         boolean requireWrite) {
      return treeNode.getName();
   }
}
