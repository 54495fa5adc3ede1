/*
 * Turns a parsed chain node into an evaluable node inside a fresh evaluator scope. When the
 * chain's left side is a try-style block, it compiles the declared variables or the expression
 * entries, then an optional finalizer and each resource, and wraps them with the compiled right
 * side in an Assignment. Any other left side is cast to EnabledNode and handed to an evaluator
 * helper. The toChars and decode pair fills the static strings table at class load, and that table
 * supplies the error message texts.
 */
package unnamed;

import com.sun.jdi.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DeclarationConverter implements EventSlot {
   /**
    * Owning evaluator; it supplies the source characters, the scope stack, compilation and the
    * error helpers.
    */
   final ExpressionEvaluator outer;

   DeclarationConverter(ExpressionEvaluator evaluator) throws ExpressionException, EvaluationException {
      this.outer = evaluator;
   }

   /**
    * Expects node to be a ChainNode; any other node type fails the cast with ClassCastException.
    */
   public DelegatingNode buildNode(EvalOptions node, ExpressionEvaluator evaluator) throws ExpressionException, EvaluationException {
      // This pushScope is matched by popScope in the finally block, so the scope is removed on
      // both return paths and on any thrown exception.
      this.outer.pushScope();

      try {
         ChainNode chain = (ChainNode)node;
         AbstractRowStrip left = chain.getLeft();
         if (left instanceof TryBlockNode) {
            TryBlockNode block = (TryBlockNode)left;
            AbstractFilter declaration = null;
            DeclaredTypeNode target = block.getTarget();
            List elseList = block.getElseList();
            // A declared target wins over the else list; if both are absent, declaration stays
            // null and the Assignment gets none.
            if (target != null) {
               ArrayList variables = new ArrayList();
               Iterator declarators = block.getThenList().iterator();

               while(declarators.hasNext()) {
                  Declarator declarator = (Declarator)declarators.next();
                  NameExpression source = declarator.getSource();
                  // Each declarator becomes a CatchVariable named by its source text and keeping
                  // its index; its initializer is compiled only when a handler is present.
                  CatchVariable variable = new CatchVariable(source.getText(this.outer.sourceChars), source, declarator.getIndex(), declarator);
                  ArrayInitNode handler = declarator.getHandler();
                  if (handler != null) {
                     variable.setInitializer(ExpressionEvaluator.access$7200(this.outer, handler, evaluator));
                  }

                  variables.add(variable);
               }

               declaration = this.outer.createDeclaration(ElementKind.VARIABLE, chain.getLocation(), block.isDefault(), ExpressionEvaluator.access$7900(this.outer, target), variables, node);
            } else if (elseList != null) {
               ArrayList entries = new ArrayList();
               Iterator expressions = elseList.iterator();

               while(expressions.hasNext()) {
                  Expression expression = (Expression)expressions.next();
                  ExpressionValue value = this.outer.compileExpression(expression, evaluator);
                  // The first invalid entry aborts the whole build with an ExpressionException, so
                  // no partial composite is created.
                  if (!value.isValid()) {
                     throw new ExpressionException(ExpressionEvaluator.access$000(this.outer, strings[1], value, false));
                  }

                  entries.add(new ArgumentEntry(this.outer, null, value, expression));
               }

               CompositeNode4 composite = new CompositeNode4(this.outer, null, entries, false, node);
               declaration = composite;
            }

            Expression finalizer = block.getFinalizer();
            ExpressionValue finalizerValue = null;
            // The finalizer is optional; when it is given, its compiled type must pass the
            // evaluator's check, or the call throws the error built from that type.
            if (finalizer != null) {
               finalizerValue = this.outer.compileExpression(finalizer, evaluator);
               Type finalizerType = finalizerValue.getType();
               if (!ExpressionEvaluator.access$7400(this.outer, finalizerType)) {
                  throw ExpressionEvaluator.access$7500(this.outer, ExpressionEvaluator.access$1400(this.outer, finalizerType), strings[0], finalizerValue);
               }
            }

            ArrayList resourceValues = new ArrayList();
            // Resources are compiled and passed on in list order; an empty list gives an empty
            // value list.
            Iterator resources = block.getResources().iterator();

            while(resources.hasNext()) {
               Expression resource = (Expression)resources.next();
               ExpressionValue resourceValue = this.outer.compileExpression(resource, evaluator);
               resourceValues.add(resourceValue);
            }

            // The finalizer value is null here when the block had no finalizer.
            return new Assignment(this.outer, chain.getLocation(), finalizerValue, this.outer.compileExpression(chain.getRight(), evaluator), false, declaration, resourceValues, true, node, null);
         }

         // Any left side that is not a TryBlockNode must be an EnabledNode, or the cast throws.
         EnabledNode enabled = (EnabledNode)left;
         return ExpressionEvaluator.access$8100(this.outer, chain, enabled, evaluator);
      } finally {
         this.outer.popScope();
      }

   }

   /**
    * Pre-XORs a lone character with a fixed value before decode; longer inputs pass through
    * unchanged.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 117);
      }

      return chars;
   }

   // XORs each character with a five-value repeating key
   private static String decode(char[] chars) {
      // Works on the caller's array in place and returns an interned String, so equal decoded
      // texts share one instance.
      char[] buffer = chars;
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         buffer[index] = (char)(buffer[index] ^ (
            index % 5 == 0 ? 4 : (index % 5 == 1 ? 46 : (index % 5 == 2 ? 62 : (index % 5 == 3 ? 118 : 117)))
         ));
      }

      return (new String(buffer)).intern();
   }

   /**
    * Filled once at class load; index 1 feeds the invalid-entry message and index 0 the finalizer
    * type error.
    */
   private static String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};
}
