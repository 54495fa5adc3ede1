/*
 * Serves as a hash-map key: two keys match only when their two ints, two item lists, graphics
 * configuration and toolkit are all equal.
 */
package unnamed;

import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

class LayoutCacheKey
{

  int primaryKey, secondaryKey;
  List primaryItems, secondaryItems;
  GraphicsConfiguration graphicsConfig;
  private Toolkit toolkit;
  LayoutCacheKey(int primaryKey, int secondaryKey,
      List primaryItems, List secondaryItems,
      GraphicsConfiguration graphicsConfig, Toolkit toolkit)
  {

    this.primaryKey = primaryKey;
    this.secondaryKey = secondaryKey;
    // The lists are copied, so later changes to the caller's lists do not alter this key's
    // equality or hash.
    this.primaryItems = new ArrayList(primaryItems);
    this.secondaryItems = new ArrayList(secondaryItems);
    this.graphicsConfig = graphicsConfig;
    this.toolkit = toolkit;

  }



  public boolean equals(Object object)
  {

    if (object instanceof LayoutCacheKey) {

      LayoutCacheKey key = (LayoutCacheKey) object;

      // The lists are compared element by element, in order.
      return primaryKey == key.primaryKey
             && secondaryKey == key.secondaryKey
             && primaryItems.equals(key.primaryItems)
             && secondaryItems.equals(key.secondaryItems)
             && graphicsConfig.equals(key.graphicsConfig)
             && toolkit.equals(key.toolkit);

    }
    else {
      return false;
    }

  }



  public int hashCode()
  {
    // The toolkit is left out, which still keeps equal keys hashing alike; the weighted sum may
    // overflow and wrap.
    return primaryKey + secondaryKey * 327 + primaryItems.hashCode() * 1371
           + secondaryItems.hashCode() * 9329 + graphicsConfig.hashCode() * 29937;
  }



}
