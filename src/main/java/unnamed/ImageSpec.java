/*
 * Groups a width, a height and a URL in public mutable fields, all set by the constructor.
 */
package unnamed;

import java.net.URL;

class ImageSpec {
    public int width;
    public int height;
    public URL url;

    ImageSpec(int width, int height, URL url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }
}
