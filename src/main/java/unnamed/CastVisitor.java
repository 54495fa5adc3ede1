/*
 * Compiles the left operand of a binary cast node and checks that its type can be cast. If the
 * check fails it raises the evaluator's cast error. Otherwise it compiles the right operand and
 * wraps both in a CastExpression.
 */
package unnamed;

import com.sun.jdi.Type;

class CastVisitor implements NodeBuilder {
   final ExpressionEvaluator evaluator;
   /**
    * Built once at class load by passing a literal through toXorChars and then xorDecode. The
    * result is used as the text of the cast error.
    */
   private static String message = xorDecode(toXorChars(""));

   CastVisitor(ExpressionEvaluator evaluator) throws ConfigParseException, CompileException {
      this.evaluator = evaluator;
   }

   /**
    * The node must be a BinaryNode, or the cast throws ClassCastException. The left side is
    * compiled first because its type decides whether the right side is compiled at all.
    */
   public DelegatingNode buildNode(Node3 node, ExpressionEvaluator context) throws CompileException, ConfigParseException {
      BinaryNode binaryNode = (BinaryNode)node;
      Evaluator left = this.evaluator.compileExpression(binaryNode.getLeft(), context);
      Type type = left.getType();
      // When this check fails, the right operand is never compiled.
      if (!this.evaluator.isCastable(type)) {
         throw this.evaluator.castError(this.evaluator.getTypeName(type), message, left);
      } else {
         return new CastExpression(this.evaluator, binaryNode.getCastType(), left, this.evaluator.compileExpression(binaryNode.getRight(), context), true, null, null, false, node, null);
      }
   }

   /**
    * Only a one-character string has its character XORed with 22 here. Longer and empty strings
    * pass through unchanged.
    */
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 22;
      }

      return chars;
   }

   /**
    * XORs each character in place with a key chosen by its index mod 5 (16, 7, 54, 88, 22). For
    * example, index 7 gives 7 % 5 = 2, so the key is 54. The result is interned.
    */
   private static String xorDecode(char[] chars) {
      char[] buffer;
      int length = (buffer = chars).length;

      for(int i = 0; i < length; ++i) {
         char c = buffer[i];
         int index = i;

         int key;
         switch(i % 5) {
         case 0:
            key = 16;
            break;
         case 1:
            key = 7;
            break;
         case 2:
            key = 54;
            break;
         case 3:
            key = 88;
            break;
         default:
            key = 22;
         }

         buffer[index] = (char)(c ^ key);
      }

      return (new String(buffer)).intern();
   }
}
