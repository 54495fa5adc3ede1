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

   static VolatileImage _access$5400(VolatileImageHolder holder) {
      return holder.image;
   }

   static VolatileImage _access$5402(VolatileImageHolder holder, VolatileImage image) {
      return holder.image = image;
   }

   static int _access$5600(VolatileImageHolder holder) {
      return holder.height;
   }

   static int _access$5602(VolatileImageHolder holder, int height) {
      return holder.height = height;
   }

   static int _access$5700(VolatileImageHolder holder) {
      return holder.width;
   }

   static int _access$5702(VolatileImageHolder holder, int width) {
      return holder.width = width;
   }
}
