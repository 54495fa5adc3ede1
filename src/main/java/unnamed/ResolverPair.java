/*
 * Pairs a parameter binder with a root expression. Both are set only in the constructor and read
 * through static accessors.
 */
package unnamed;

public class ResolverPair {

    private ParameterBinder arbitrator;
    private Expression2 rootNode;

    public ResolverPair(ParameterBinder arbitrator, Expression2 rootNode) {
        this.arbitrator = arbitrator;
        this.rootNode = rootNode;
    }

    static ParameterBinder getArbitrator(ResolverPair pair) {
        return pair.arbitrator;
    }

    static Expression2 getRootNode(ResolverPair pair) {
        return pair.rootNode;
    }
}
