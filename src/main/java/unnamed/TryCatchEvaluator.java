/*
 * Evaluates a try statement inside a scope pushed on the owning evaluator. If the body throws,
 * handlers are scanned in list order for the first whose catch type matches the thrown object's
 * runtime type. That handler runs in its own nested scope with the caught object bound as a local.
 * A finally block, when present, runs on every path, and a non-null result from it wins over any
 * result or pending exception. Otherwise the outer scope is popped and any pending exception from
 * the body or the handler is rethrown.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class TryCatchEvaluator extends AbstractFilter
{
    private AbstractFilter body;
    private List handlers;
    private AbstractFilter fallback;
    final ExpressionEvaluator owner;

    TryCatchEvaluator(ExpressionEvaluator owner, List statements, AbstractFilter body, List handlers, AbstractFilter fallback, Node3 node)
    {
        super(owner, statements, node);
		this.owner = owner;
        this.body = body;
        this.handlers = handlers;
        this.fallback = fallback;
    }

    // Runs the try body, then the first catch handler matching the thrown type, then the finally block.
    @Override
    public BlockResult build()
        throws EvalException2, ConfigParseException
    {
        BlockResult result = null;
        EvalException2 pending = null;
        // This scope is popped in the finally block on every path, including the return from
        // inside a handler.
        owner.pushScope();
        try
        {
            // Only EvalException2 is caught; other exceptions skip the handlers but still run the
            // finally block.
            result = body.build();
        }
        catch(EvalException2 thrown)
        {
            ObjectValue2 thrownObject = EvalException2.objectValueOf(thrown);
            // Handlers are matched against the runtime type of the thrown object.
            Type thrownType = SafeJdi.valueType((Value)ObjectValue2.objectRef(thrownObject));
            Iterator iterator = handlers.iterator();
            while(iterator.hasNext())
            {
                HandlerEntry handlerEntry = (HandlerEntry)iterator.next();
                LocalDeclaration clause = HandlerEntry.clauseOf(handlerEntry);
                // Only the first declaration in a clause is used as the catch variable.
                CatchVariable catchVariable = (CatchVariable)LocalDeclaration.declarationsOf(clause).get(0);
                if(!ExpressionEvaluator.matchesCatchType(owner, thrownType, CatchVariable.catchType(catchVariable), null))
                    continue;
                owner.pushScope();
                // The local variable map is created on the first binding if it does not exist yet.
                if(owner.localVariables == null)
                    owner.localVariables = new HashMap();
                // The new entry gets the clause's declared type, its final flag and the thrown
                // object reference, stored under the catch variable's name.
                EvaluationState2 localVariable = new EvaluationState2(null);
                EvaluationState2.setFrame(localVariable, LocalDeclaration.typeOf(clause));
                EvaluationState2.setValue(localVariable, LocalDeclaration.isFinalOf(clause));
                EvaluationState2.setStale(localVariable, ObjectValue2.objectRef(thrownObject));
                owner.localVariables.put(CatchVariable.variableName(catchVariable), localVariable);
                ((List)owner.entryList.get(owner.entryList.size() - 1)).add(CatchVariable.variableName(catchVariable));
                try
                {
                    result = HandlerEntry.handlerOf(handlerEntry).build();
                }
                catch(EvalException2 handlerException)
                {
                    // A handler's own exception is held rather than thrown, so the finally block
                    // runs first and may replace it with its own result.
                    pending = handlerException;
                }
                finally
                {
                    owner.popScope();
                }
                // Returning here still runs the outer finally, which may override this result or
                // rethrow pending.
                return result;
            }
            // No handler matched, so the original exception is rethrown after the finally block.
            pending = thrown;
        }
        finally
        {
            if(fallback != null)
            {
                BlockResult fallbackResult = fallback.build();
                // A null result from the finally block leaves the earlier result or exception in
                // effect.
                if(fallbackResult != null)
                {
                    // Popped here because this return skips the pop below.
                    owner.popScope();
                    return fallbackResult;
                }
            }
            owner.popScope();
            if(pending != null)
                throw pending;
        }
        return result;
    }
}
