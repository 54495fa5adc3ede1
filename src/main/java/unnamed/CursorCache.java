package unnamed;

import java.awt.Cursor;
import java.awt.Image;

class CursorCache {
   private static Cursor[] cursors;
   private static boolean[] cursorsLoaded;
   private static Cursor[] altCursors;
   private static boolean[] altCursorsLoaded;
   private static Cursor currentCursor;
   private static boolean customCursorActive;
   private static Image cursorImage;

   private CursorCache() {
   }

   CursorCache(DragSourceHandler marker) {
      this();
   }

   static boolean[] _access$1400() {
      return cursorsLoaded;
   }

   static Cursor[] _access$1500() {
      return cursors;
   }

   static boolean[] _access$1600() {
      return altCursorsLoaded;
   }

   static Cursor[] _access$1700() {
      return altCursors;
   }

   static boolean _access$1800() {
      return customCursorActive;
   }

   static boolean _access$1802(boolean active) {
      customCursorActive = active;
      return active;
   }

   static Cursor _access$1902(Cursor cursor) {
      currentCursor = cursor;
      return cursor;
   }

   static Cursor _access$1900() {
      return currentCursor;
   }

   static Image _access$2000() {
      return cursorImage;
   }

   static Image _access$2002(Image image) {
      cursorImage = image;
      return image;
   }

   static {
      cursors = new Cursor[2];
      cursorsLoaded = new boolean[2];
      altCursors = new Cursor[2];
      altCursorsLoaded = new boolean[2];
   }
}
