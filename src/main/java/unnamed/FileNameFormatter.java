/*
 * A named option whose execute marks two modifier bits on the side info and yields the source
 * file's bare name unless calOn is set.
 */
package unnamed;

import java.io.File;

class FileNameFormatter extends NamedOption {
  FileNameFormatter(String name) {
    super(name);
  }

  @Override
  public String execute(boolean calOn,
                        EntryInfo2 sideInfo,
                        FileNode fileNode,
                        boolean mustExist,
                        boolean fastRootFileCheck,
                        File srcFile,
                        String longPathPrefix,
                        String rootMarker,
                        File hsfInitialPath,
                        boolean dryRun,
                        boolean echoToConsole) {
    // Bits 4 and 1 are added on every call, before the calOn check, so they are set even when null
    // is returned.
    EntryInfo2.addModifierBits(sideInfo, 4);
    EntryInfo2.addModifierBits(sideInfo, 1);

    // File.getName gives the last path segment, e.g. "a/b/c.txt" gives "c.txt".
    return calOn ? null : srcFile.getName();
  }
}
