/*
 * A Condition2 task that opens dropped debug data at a screen point through DebugSession, then
 * returns true from check.
 */
package unnamed;

import java.awt.Point;

class LocationActionTask implements Condition2 {

  LocationActionTask(DebugSession debug, 
      DebugData data, Point location) {
    this.debug = debug;
    this.data = data;
    this.location = location;
  }

  @Override
  public boolean check() {
    DebugSession.openDroppedValue(debug, data, location);
    return true;
  }

  final DebugSession debug;
  final DebugData data;
  final Point location;

}
