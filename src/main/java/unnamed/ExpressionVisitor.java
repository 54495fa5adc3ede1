/*
 * Turns a FieldNode into a condition node. Its body must be a CompositeNode, whose context goes to
 * the evaluator's createCondition together with both sides and the negation flag. Any other body
 * raises a CompileException.
 */
package unnamed;

class ExpressionVisitor implements NodeBuilder {
   final ExpressionEvaluator evaluator;
   /**
    * Each entry is built at class load through toXorChars and xorDecode. They are joined into the
    * compile error text.
    */
   private static String[] messages = new String[]{
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
   };

   ExpressionVisitor(ExpressionEvaluator evaluator) throws ConfigParseException, CompileException {
      this.evaluator = evaluator;
   }

   /**
    * The node must be a FieldNode. The negation flag is read before the type check because both
    * branches use it.
    */
   public DelegatingNode buildNode(Node3 node, ExpressionEvaluator context) throws CompileException, ConfigParseException {
      FieldNode fieldNode = (FieldNode)node;
      ExpressionNode body = fieldNode.getBody();
      boolean negated = fieldNode.isNegated();
      if (!(body instanceof CompositeNode)) {
         // The error text is messages[3], then messages[2] if negated or messages[0] if not, then
         // messages[1]. The error is anchored at the left-hand side.
         throw new CompileException(this.evaluator.createError(messages[3] + (negated ? messages[2] : messages[0]) + messages[1], fieldNode.getLhs(), false));
      } else {
         CompositeNode composite = (CompositeNode)body;
         return this.evaluator.createCondition(composite.getContext(), fieldNode.getLhs(), fieldNode.getRhs(), negated, node);
      }
   }

   /**
    * Only a one-character input has its character XORed with 113 beforehand.
    */
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 113;
      }

      return chars;
   }

   /**
    * Keys cycle 116, 13, 29, 53, 113 by index mod 5. For example, index 5 uses key 116 again. The
    * array is changed in place and the result is interned.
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
            key = 116;
            break;
         case 1:
            key = 13;
            break;
         case 2:
            key = 29;
            break;
         case 3:
            key = 53;
            break;
         default:
            key = 113;
         }

         buffer[index] = (char)(c ^ key);
      }

      return (new String(buffer)).intern();
   }
}
