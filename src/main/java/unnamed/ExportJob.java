/*
 * A mutable record of public fields for one export job: source, target and parent files, key,
 * kind, title, label, description and modification time.
 */
package unnamed;

import java.io.File;

class ExportJob {

  public File parentFile;
  public String key;
  public RecordListDialog kind;
  public File sourceFile;
  public String title;
  public File targetFile;
  public long lastModified;
  public String description;
  public String label;

  private ExportJob() {
  }

  ExportJob(Object listener) {
    this();
  }
}
