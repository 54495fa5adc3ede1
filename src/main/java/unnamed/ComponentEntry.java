/*
 * Holds an enabled flag, an EntryHandler and an AWT component, set by the constructor and public
 * for direct change.
 */
package unnamed;

import java.awt.Component;

class ComponentEntry {
  public boolean enabled;
  public EntryHandler handler;
  public Component component;

  ComponentEntry(boolean b, String[] keys, EntryHandler h,
                 Component component) {
    this.enabled = b;
    this.handler = h;
    this.component = component;
  }
}
