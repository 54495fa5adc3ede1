/*
 * Privileged action whose run creates and returns a new PluginClassLoader.
 */
package unnamed;

import java.security.PrivilegedAction;

class PrivilegedFactory implements PrivilegedAction {

    public PluginClassLoader createDefault() {
        return new PluginClassLoader();
    }

    public Object run() {
        return createDefault();
    }
}
