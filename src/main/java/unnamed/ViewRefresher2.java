/*
 * A condition that asks the debug session to refresh its view each time it is checked and always
 * reports true.
 */
package unnamed;

class ViewRefresher2 implements Condition2 {
  ViewRefresher2(DebugSession controller) {
    this.outer = controller;
  }

  public boolean check() {
    outer.refreshView();
    return true;
  }

  final DebugSession outer;
}
