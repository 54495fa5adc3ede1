/*
 * Builds a primary expression, and when that throws an EvaluationException carrying a debuggee
 * object, builds the first handler whose declared type accepts the object's type. The object is
 * bound under the handler's name in a scope pushed on the evaluator. An optional fallback
 * expression is built in the finally block on every exit, and its non-null result replaces
 * whatever the primary or handler produced.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FallbackHandler extends Expression2
{
    private Expression2 primary;
    private List handlers;
    private Expression2 fallback;
    final ExpressionEvaluator2 outer;

/* -- methods -- */

    public FallbackHandler(ExpressionEvaluator2 ee, Expression2 primary,
                                List handlers, Expression2 fallback)
    {
        super(ee);
        outer = ee;
        this.primary = primary;
        this.handlers = handlers;
        this.fallback = fallback;
    }

    @Override
    public ScopedRobComponent build() throws EvaluationException
    {
        ScopedRobComponent result = null;
        EvaluationException pending = null;

        try {
            result = primary.build();
        } catch (EvaluationException ex) {
            ObjectValue ov = ex.getObjectValue();
            // Without an object value no handler can match. The exception is kept in pending so
            // the finally block rethrows it unless the fallback yields a result.
            if (ov == null) {
                pending = ex;
                return null;
            }
            Type type = SafeJdi.valueType(
                                  (Value)ov.getValue());
            for (Iterator i = handlers.iterator(); i.hasNext(); ) {
                ResolverPair pair = (ResolverPair)i.next();
                FrameValueHolder ls
                    = (FrameValueHolder)ResolverPair.getArbitrator(pair).values.get(0);
                // Handlers are tried in list order. The first whose declared type, taken from its
                // first arbitrator value, accepts the thrown value's type wins, and later handlers
                // are not consulted.
                if (outer.isAssignableValue(type, ls.type, null)) {
                    // The binding is stored in results and appended to the newest history list.
                    // popScope in the inner finally removes the scope even when the handler body
                    // fails.
                    outer.pushScope();
                    if (outer.results == null)
                        outer.results = new HashMap();
                    outer.results.put(ls.name, ov.getValue());
                    List list = (List)outer.history.get(outer.history.size()-1);
                    list.add(ls.name);
                    try {
                        Expression2 body = ResolverPair.getRootNode(pair);
                        result = body.build();
                    } catch (EvaluationException ee) {
                        // A failing handler body is kept in pending, so the outer finally still
                        // tries the fallback before rethrowing.
                        pending = ee;
                    } finally {
                        outer.popScope();
                    }
                    return result;
                }
            }
            // No handler matched the exception.
            pending = ex;
        } finally {
            // This runs on every exit, including the returns above. A non-null fallback result
            // replaces the returned value; otherwise any pending exception is thrown.
            if (fallback != null) {
                ScopedRobComponent alternative = fallback.build();
                if (alternative != null)
                    return alternative;
            }
            if (pending != null)
                throw pending;
        }
        return result;
    }

}
