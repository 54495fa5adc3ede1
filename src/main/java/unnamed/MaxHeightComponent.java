package unnamed;

import java.awt.Dimension;

/**
 * A component that allocates no more than its preferred height
 */
class MaxHeightComponent extends NamedTextField {

   MaxHeightComponent(String name) {
      super(name);
   }

   @Override
   public void setBounds(int x, int y, int width, int height) {
      Dimension preferred = this.getPreferredSize();
      int cappedHeight = height;
      if(preferred.height < height) {
         cappedHeight = preferred.height;
      }

      super.setBounds(x, y, width, cappedHeight);
   }
}
