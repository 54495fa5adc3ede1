package unnamed;

class EntryInfo {
   EntryInfo(long timestamp, String path, int originalIndex) {
      this.timestamp = timestamp;
      this.path = path;
      this.count = originalIndex;
   }

   private long timestamp;
   private int count;
   private String path;

   /** When the class file was last modified as it was read. */
   long getModificationTime() {
      return timestamp;
   }

   /** The name of the class. */
   String getClassName() {
      return path;
   }

   /** 1: it has a main method, 2: an applet, 4: a MIDlet. */
   int getFlags() {
      return count;
   }
}
