/*
 * A condition that, once the debug session has a current source whose name its class lookup leaves
 * unresolved, evaluates the stored expression with the stored component and passes the resulting
 * text to a callback.
 */
package unnamed;

import java.awt.Component;

class ExpressionValidator2 implements Condition2 {
  ExpressionValidator2(DebugSession controller, Component debugSession, String expr, StringCallback displayer) {
    this.outer = controller;
    this.mdsi = debugSession;
    this.expr = expr;
    this.displayer = displayer;
  }

  /**
   * Returns false without evaluating when there is no current source or lookupClass returns
   * non-null; it returns true only after the callback has received the result.
   */
  public boolean check() {
    RequestManager mr = outer.currentSource();

    if (mr==null) {
      return false;
    }

    String info = outer.lookupClass(mr.getName());

    if (info!=null) {
      return false;
    }

    String ret = outer.evaluateExpression(expr, mdsi);
    displayer.onString(ret);

    return true;
  }

  @Override
  public String toString() {
    return ExpressionValidator2.description;
  }

  final DebugSession outer;
  final Component mdsi;
  final String expr;
  final StringCallback displayer;
  /**
   * The description returned by toString is built once, at class load, by XORing each char with a
   * key picked by its index modulo 5.
   */
  private static String description = decodeString(decodeChars(""));

  private static char[] decodeChars(String raw) {
    char[] res = raw.toCharArray();
    if (res.length== 1) {
      res[0] ^= 104;
    }

    return res;
  }

  private static String decodeString(char[] chars) {
    int len = chars.length;
    char[] res = chars;
    for (int i=0; (len = len)>i; i++) {
      char tmp = res[i];
      switch (i%5) {
        case 0 :
          tmp ^= 41;
          break;
        case 1 :
          tmp ^= 31;
          break;
        case 2 :
          tmp ^= 83;
          break;
        case 3 :
          tmp ^= 82;
          break;
        default :
          tmp ^= 104;
      }

      res[i] = tmp;
    }

    return new String(res).intern();
  }

}
