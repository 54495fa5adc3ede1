/*
 * Immutable pair of an evaluated value and its declared type, plus a needParen flag; the
 * two-argument constructor sets needParen to true.
 */
package solsavo.viewer.jgrdi;

public class ValueAndType {
   private Value   value;
   private Type    type;
   /**
    * The initializer is always overwritten, because both constructors assign needParen.
    */
   private boolean needParen = true;

   public ValueAndType(Value value, Type type, boolean needParenArg) {
      this.value     = value;
      this.type      = type;
      this.needParen = needParenArg;
   }

   public ValueAndType(Value value, Type type) {
      this(value, type, true);
   }

   public Value getValue() {
      return value;
   }

   public Type getDeclaredType() {
      return type;
   }

   public boolean getNeedParen() {
      return needParen;
   }

}
