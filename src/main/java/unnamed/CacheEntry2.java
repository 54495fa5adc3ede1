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

  public String toString() {
    return label;
  }

  static File _access$3900(CacheEntry2 entry) {
    return entry.file;
  }

  static String _access$5300(CacheEntry2 entry) {
    return entry.label;
  }

  static String _access$6600(CacheEntry2 entry) {
    return entry.displayName;
  }

  static String _access$5302(CacheEntry2 entry, String label) {
    entry.label = label;
    return label;
  }

  static long _access$6700(CacheEntry2 entry) {
    return entry.timestamp;
  }

  static long _access$6800(CacheEntry2 entry) {
    return entry.size;
  }

  CacheEntry2(EntryComparator2 entryComparator) {
    this();
  }

  static File _access$3902(CacheEntry2 entry, File file) {
    entry.file = file;
    return file;
  }

  static String _access$6602(CacheEntry2 entry, String path) {
    entry.displayName = path;
    return path;
  }

  static long _access$6702(CacheEntry2 entry, long timestamp) {
    entry.timestamp = timestamp;
    return timestamp;
  }

  static long _access$6802(CacheEntry2 entry, long size) {
    entry.size = size;
    return size;
  }
}
