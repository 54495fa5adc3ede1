/*
 * URL class loader that starts with no URLs and exposes the protected addURL, so search locations
 * can be added after construction.
 */
package unnamed;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader extends URLClassLoader {
    public PluginClassLoader() {
        super(new URL[0]);
    }

    public void addUrl(URL url) {
        addURL(url);
    }
}
