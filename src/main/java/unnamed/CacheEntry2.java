/*
 * A plain holder for a cached file record: a label, a display name, the File, a timestamp and a
 * size. Package-level static getters and setters read and write these fields, and each setter
 * returns the value it stored.
 */
package unnamed;

import java.io.File;

class CacheEntry2 {

  String label;
  String displayName;
  File file;
  long timestamp;
  long size;

  CacheEntry2() {
  }

  /**
   * Returns the label, so a list or combo box showing these entries displays it; it is null until
   * setLabel runs.
   */
  public String toString() {
    return label;
  }

  static File getFile(CacheEntry2 entry) {
    return entry.file;
  }

  static String getLabel(CacheEntry2 entry) {
    return entry.label;
  }

  static String getDisplayName(CacheEntry2 entry) {
    return entry.displayName;
  }

  static String setLabel(CacheEntry2 entry, String label) {
    entry.label = label;
    return label;
  }

  static long getTimestamp(CacheEntry2 entry) {
    return entry.timestamp;
  }

  static long getSize(CacheEntry2 entry) {
    return entry.size;
  }

  CacheEntry2(EntryComparator2 entryComparator) {
    this();
  }

  static File setFile(CacheEntry2 entry, File file) {
    entry.file = file;
    return file;
  }

  static String setDisplayName(CacheEntry2 entry, String path) {
    entry.displayName = path;
    return path;
  }

  static long setTimestamp(CacheEntry2 entry, long timestamp) {
    entry.timestamp = timestamp;
    return timestamp;
  }

  static long setSize(CacheEntry2 entry, long size) {
    entry.size = size;
    return size;
  }
}
