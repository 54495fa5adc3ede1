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

   /**
    * Delegates to the private constructor and does not store the argument.
    */
   CursorCache(DragSourceHandler marker) {
      this();
   }

   static boolean[] getCursorsLoaded() {
      return cursorsLoaded;
   }

   static Cursor[] getCursors() {
      return cursors;
   }

   static boolean[] getAltCursorsLoaded() {
      return altCursorsLoaded;
   }

   static Cursor[] getAltCursors() {
      return altCursors;
   }

   static boolean isCustomCursorActive() {
      return customCursorActive;
   }

   static boolean setCustomCursorActive(boolean active) {
      customCursorActive = active;
      return active;
   }

   static Cursor setCurrentCursor(Cursor cursor) {
      currentCursor = cursor;
      return cursor;
   }

   static Cursor getCurrentCursor() {
      return currentCursor;
   }

   static Image getCursorImage() {
      return cursorImage;
   }

   static Image setCursorImage(Image image) {
      cursorImage = image;
      return image;
   }

   static {
      // All four arrays have two slots, so callers index them with 0 or 1.
      cursors = new Cursor[2];
      cursorsLoaded = new boolean[2];
      altCursors = new Cursor[2];
      altCursorsLoaded = new boolean[2];
   }
}
