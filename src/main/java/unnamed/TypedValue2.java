/*
 * Holds one mutable boolean for the expression evaluator and exposes it as a JDI value. The
 * constructor registers the primitive type the evaluator returns for key. getValue mirrors the
 * current flag into the target VM on each call, and toggle flips the flag so later mirrors and
 * strings follow the change.
 */
package unnamed;

import com.sun.jdi.Value;

public class TypedValue2 extends ObjectCreator2 {
  private boolean value;
  final ExpressionEvaluator2 evaluator;
  private static String key = decode(toChars(""));
  
  public TypedValue2(ExpressionEvaluator2 evaluator, boolean value) {
    super(evaluator, evaluator.primitiveTypeOf(key));
    this.evaluator = evaluator;
    this.value = value;
  }

  @Override
  public String toString() {
    return String.valueOf(this.value);
  }

  @Override
  public Value getValue() {
    return evaluator.vm.mirrorOf(this.value);
  }

  public void toggle() {
    this.value = !this.value;
  }

  @Override
  public String describe() {
    return Boolean.valueOf(this.value).toString();
  }

  @Override
  public String getMethodSuffix() {
    return "";
  }
  

  static boolean isTrue(TypedValue2 value) {
    return value.value;
  }

  private static char[] toChars(String raw){
    char[] temp = raw.toCharArray();
    
    if (temp.length == 1){
      temp[0] ^= '4';
    }
    
    return temp;
  }
    
  /**
   * Overwrites the passed array in place, XORing each character with one of five constants picked
   * by its index modulo 5, and returns the interned string.
   */
  private static String decode(char[] enc){
    int len = enc.length;
    char[] ans = enc;
    
    for (int x = 0; x < (len = len); x++){
      switch (x % 5){
        case 0: ans[x] = (char) (enc[x] ^ '?'); break;
        case 1: ans[x] = (char) (enc[x] ^ '?'); break;
        case 2: ans[x] = (char) (enc[x] ^ 'I'); break;
        case 3: ans[x] = (char) (enc[x] ^ '{'); break;
        default: ans[x] = (char) (enc[x] ^ '4');
      }
    }
    
    return new String(ans).intern();
  }
}
