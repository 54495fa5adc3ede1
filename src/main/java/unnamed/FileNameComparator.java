/*
 * Orders File objects by their simple name. When two names tie, it falls back to File.compareTo on
 * the whole path.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public class FileNameComparator
    implements Comparator, Serializable {
  public FileNameComparator() {
  }

  public int compareByName(File f1, File f2) {
    int result = f1.getName().compareTo(f2.getName());
    if (result != 0) {
      return result;
    }
    // Example: "/b/x.txt" and "/a/x.txt" tie on "x.txt", so the path comparison puts "/a/x.txt"
    // first.
    return f1.compareTo(f2);
  }

  public int compare(Object obj1, Object obj2) {
    // Arguments that are not Files throw a ClassCastException.
    File
        file1 = (File) obj1,
        file2 = (File) obj2;
    return compareByName(file1, file2);
  }
}
