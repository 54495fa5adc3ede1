/*
 * Hash key made of a packed int, color, configuration, toolkit and flag; two keys are equal only
 * when all five match.
 */
package unnamed;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;

class GraphicsKey {
    int packed;
    Color color;
    GraphicsConfiguration configuration;
    Toolkit toolkit;
    boolean flag;

    GraphicsKey(int packed, Color color, GraphicsConfiguration configuration, Toolkit toolkit, boolean flag) {
        this.packed = packed;
        this.color = color;
        this.configuration = configuration;
        this.toolkit = toolkit;
        this.flag = flag;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof GraphicsKey)) return false;
        GraphicsKey key = (GraphicsKey) other;
        // Color, configuration and toolkit of this key are dereferenced, so a null among them
        // throws NullPointerException.
        return packed == key.packed &&
                flag == key.flag &&
                color.equals(key.color) &&
                configuration.equals(key.configuration) &&
                toolkit.equals(key.toolkit);
    }

    @Override
    public int hashCode() {
        // Leaving toolkit out still gives equal keys equal hashes; packed 5 with flag true adds
        // 102 before the weighted color and configuration hashes.
        return packed + (flag ? 97 : 0) + 1371 * color.hashCode() + 29937 * configuration.hashCode();
    }
}
