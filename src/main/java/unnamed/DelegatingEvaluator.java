/*
 * Builds a node for a delegating filter by compiling the filter's delegate with the owning
 * evaluator and the given context, so the filter adds no node of its own.
 */
package unnamed;

class DelegatingEvaluator implements NodeBuilder
{
    final ExpressionEvaluator owner; 
    
    DelegatingEvaluator(ExpressionEvaluator owner)
        throws ConfigParseException, CompileException
    {
        this.owner = owner;
    }
    
    public DelegatingNode buildNode(Node3 node, ExpressionEvaluator context)
        throws CompileException, ConfigParseException
    {
        // Any Node3 that is not a DelegatingFilter fails this cast with ClassCastException.
        DelegatingFilter filter = (DelegatingFilter)node;
        return owner.compileTree(filter.getDelegate(), context);
    }
}
