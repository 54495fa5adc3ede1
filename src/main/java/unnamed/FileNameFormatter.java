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
    sideInfo.orFlags(4);
    sideInfo.orFlags(1);

    return calOn ? null : srcFile.getName();
  }
}
