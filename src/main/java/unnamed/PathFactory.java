/*
 * Builds an ObjectValueNode for a ConfiguredNode. The node is applied to the evaluator's source
 * characters, and the result of a startsWith test on the resulting string is stored in a
 * BooleanValue2.
 */
package unnamed;

class PathFactory implements NodeBuilder {
    public DelegatingNode buildNode(Node3 node, ExpressionEvaluator evaluator)
        																																																										throws CompileException
    {
        ConfiguredNode configurednode = (ConfiguredNode)node;
      
        String s = configurednode.apply(outer.sourceChars);
        
        BooleanValue2 exception =new BooleanValue2(outer,s.startsWith(""));
        
        return new ObjectValueNode(outer,exception,configurednode,true);
    }
    PathFactory(ExpressionEvaluator expressionevaluator)
    {
       
        outer = expressionevaluator;
    }
    final ExpressionEvaluator outer;



}
