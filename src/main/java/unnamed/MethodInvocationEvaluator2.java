/*
 * Compiles a method-call node into an invocation. The node is cast to ConditionalNode and must not
 * be empty. Each child is compiled in order into the argument list. When there is a then-branch,
 * it is compiled as the receiver and its static type drives invokeMethodOn. Otherwise
 * invokeMethod2 resolves the call from the node's condition. Both paths receive the location, the
 * first, second and third parts, and the original node.
 */
package unnamed;

import com.sun.jdi.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MethodInvocationEvaluator2 implements NodeBuilder {

    final ExpressionEvaluator owner;
	private static String errorText = decodeString(decodeChars(""));

    /**
     * Only stores the evaluator; nothing here throws the declared exceptions.
     */
    MethodInvocationEvaluator2(ExpressionEvaluator evaluator) throws ConfigParseException, CompileException {
        this.owner = evaluator;
    }

    public DelegatingNode buildNode(Node3 item, ExpressionEvaluator node) throws CompileException, ConfigParseException {
        ConditionalNode conditional = (ConditionalNode)item;

        // An empty node is rejected before any child is compiled, and the error is placed at the
        // node's location.
        if(conditional.isEmpty())
            throw new CompileException(owner.formatError(errorText, conditional.getLocation(), false));

        List children = conditional.getChildren();
        List params = new ArrayList(children.size());
        for(Iterator iter = children.iterator(); iter.hasNext();) {
            // Arguments keep their source order and are all compiled against the same context
            // evaluator, node.
            params.add(owner.compileExpression((ExpressionNode)iter.next(), node));
        }

        ExpressionNode thenBranch = conditional.getThenBranch();
        if(thenBranch != null) {
            Evaluator evaluator = owner.compileExpression(thenBranch, node);
            Type context_type = evaluator.getType();
            // The receiver's isSelectable result is passed with a fixed false flag.
            return owner.invokeMethodOn(conditional.getThird(), context_type, evaluator, params,
                false, thenBranch.isSelectable(), conditional.getLocation(), conditional.getFirst(),
                conditional.getSecond(), item);
        }
        else {
            return owner.invokeMethod2(conditional.getCondition(), conditional.getThird(), params, conditional.getLocation(),
                conditional.getFirst(), conditional.getSecond(), item);
        }
    }

    private static char[] decodeChars(String s) {
       char[] ac = s.toCharArray();
       if(ac.length == 1)
           ac[0] = (char)(ac[0] ^ 0x78);
       return ac;
   }

   private static String decodeString(char[] ac) {
       char c = '\0';
       int i;
       for(i = ac.length; i > 0; i--) {
           char c1 = ac[c];
           char c2;
           switch(c % 5) {
           case 0:
               c2 = '\\';
               break;
           case 1:
               c2 = '{';
               break;
           case 2:
               c2 = 'm';
               break;
           case 3:
               c2 = 'N';
               break;
           default:
               c2 = 'x';
               break;
           }
           ac[c] = (char)(c1 ^ c2);
           c++;
       }
       return (new String(ac)).intern();
   }
}
