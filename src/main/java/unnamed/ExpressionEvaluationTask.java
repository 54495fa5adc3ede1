/*
 * A Condition2 task that evaluates one expression against a UI component through the debug session
 * and shows the resulting text.
 */
package unnamed;

import java.awt.Component;

class ExpressionEvaluationTask implements Condition2 {

  ExpressionEvaluationTask(DebugSession debug,
      String expression, Component component) {
    this.debug = debug;
    this.expression = expression;
    this.component = component;
  }

  @Override
  public boolean check() {
    String valueText;
    valueText = debug.evaluateExpression(expression, component);
    if(valueText != null) {
      DebugSession.showEvaluatedValue(component, valueText);
    }
    return true;
  }

  @Override
  public String toString() {
    return LABEL;
  }

  private static String LABEL = xorDecode(toXorChars(""));

  /**
   * Only a single-character array is changed, by XORing it with a fixed constant. Arrays of any
   * other length pass through unchanged.
   */
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 89;
    }
    return chars;
  }

  /**
   * XORs each character in place with one of five keys, chosen by index modulo 5, and then interns
   * the resulting string.
   */
  private static String xorDecode(char[] chars) {
    char[] cs = chars;
    for(int i = 0, ln = cs.length; i < ln; i++) {
      cs[i] ^= i%5 == 0 ? 43 : 
        i%5 == 1 ? 84 : 
        i%5 == 2 ? 78 : 
        i%5 == 3 ? 104 : 89;
    }
    return new String(cs).intern();
  }

  final DebugSession debug;
  final String expression;
  final Component component;
}
