/*
 * Filter node that tries its child filters in order and returns the first non-null result after
 * passing it through this node's own filter. If every child yields null, so does this node. When
 * built as cancellable, it pushes a scope on the evaluator before running and pops it in finally,
 * so the children run inside a nested scope. Before each child, the evaluator's cancel flag is
 * checked, and a ConfigParseException stops the loop.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

class CompositeNode4 extends AbstractFilter
{

    @Override
    public BlockResult build() throws EvalException2,ConfigParseException
    {
        // The push happens outside the try, so if pushScope throws, no pop runs.
        if(cancellable)
            outer.pushScope();
        try{ 
        // A null child list yields null, and the scope is still popped.
        if(children == null)
            return null;
        
        AbstractFilter filter;
        BlockResult nc;
        for(Iterator iterator = children.iterator(); iterator.hasNext();)
        {
            filter = (AbstractFilter)iterator.next();
            if (outer.cancelFlag.isCancelled()) {
                throw new ConfigParseException(cancelMessage);
            }
            nc = filter.build();
            if(nc != null)
                return filter(nc);

            
        }

        return null;
        }
        finally {
            if(cancellable) {
                outer.popScope();   
            }
            
        }
        
        
    }

    CompositeNode4(ExpressionEvaluator expressionevaluator, List bufferedpattern, List list, boolean flag, Node3 node)
    {
        outer = expressionevaluator;
        super(expressionevaluator, bufferedpattern, node);
        children = list;
        cancellable = flag;
    }

    private List children;
    private boolean cancellable;
    final ExpressionEvaluator outer;
    /**
     * Built once at class load by decode.
     */
    private static String cancelMessage = decode(toChars(""));

    private static char[] toChars(String p){
        char[] chars = p.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }
    /**
     * XORs each character in place with a key chosen by its index modulo 5, then returns the
     * interned string.
     */
    private static String decode(char[] f) {
        int l = (f).length;
        char[] g = f;
        for (int i = 0; (l = l) > i; i++) {
            char[] repeated = (f);
            int x = i;
            int prev = repeated[x];
            char key;
            switch (i % 5) {

                case 0:

                    key = 'y';
                    break;
                case 1:

                    key = '\026';
                    break;
                case 2:

                    key = 'a';
                    break;
                case 3:

                    key = '\037';
                    break;
                default:
                    key = '\034';
            }
            repeated[x] = (char) (prev ^ key);
        }

        f = g;
        return new String(f).intern();
    }
}
