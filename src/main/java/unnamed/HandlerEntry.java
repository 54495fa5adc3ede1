/*
 * Pairs a catch clause's declaration with the filter that runs as its handler. Both fields are set
 * only by the constructor and read through static accessors; TryCatchEvaluator scans a list of
 * these.
 */
package unnamed;

class HandlerEntry
{
    private LocalDeclaration clause;
    private AbstractFilter handler;
    
    HandlerEntry(LocalDeclaration clause, AbstractFilter handler)
    {
        this.clause = clause;
        this.handler = handler;
    }

    static LocalDeclaration clauseOf(HandlerEntry entry)
    {
        return entry.clause;
    }

    static AbstractFilter handlerOf(HandlerEntry entry)
    {
        return entry.handler;
    }
}
