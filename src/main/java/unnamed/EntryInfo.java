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
   
   private static final int FLAG_ONE = 1;
   private static final int FLAG_TWO = 2;
   private static final int FLAG_FOUR = 4;
   
   
   static long _access$1000(EntryInfo info) {
      return info.timestamp;
   }
   
   static String _access$1100(EntryInfo info) {
      return info.path;
   }
   
   static int _access$1200(EntryInfo info) {
      return info.count;
   }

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
