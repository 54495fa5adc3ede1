/*
 * Holds a VolatileImage with its width and height, all read and written only through static
 * methods that take the holder. The store methods return the stored value, so a caller can assign
 * and use it in one expression. getImage and imageOf read the same field, as do the width and
 * height pairs. The image starts null and the sizes start at 0.
 */
package unnamed;

import java.awt.image.VolatileImage;

/**
 * Handles the management of a VolatileImage
 */
class VolatileImageHolder {
   private VolatileImage image;
   private int width;
   private int height;

   private VolatileImageHolder() {
   }

   /**
    * The package-visible entry point; the marker argument is ignored and only selects this
    * overload over the private constructor.
    */
   VolatileImageHolder(AccessMarker marker) {
      this();
   }

   static VolatileImage getImage(VolatileImageHolder holder) {
      return holder.image;
   }

   static void setImage(VolatileImageHolder holder, VolatileImage image) {
      holder.image = image;
   }

   static int getWidth(VolatileImageHolder holder) {
      return holder.width;
   }

   static int getHeight(VolatileImageHolder holder) {
      return holder.height;
   }

   static VolatileImage imageOf(VolatileImageHolder holder) {
      return holder.image;
   }

   static VolatileImage storeImage(VolatileImageHolder holder, VolatileImage image) {
      return holder.image = image;
   }

   static int heightOf(VolatileImageHolder holder) {
      return holder.height;
   }

   static int storeHeight(VolatileImageHolder holder, int height) {
      return holder.height = height;
   }

   static int widthOf(VolatileImageHolder holder) {
      return holder.width;
   }

   static int storeWidth(VolatileImageHolder holder, int width) {
      return holder.width = width;
   }
}
