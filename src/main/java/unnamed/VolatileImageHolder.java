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
}
