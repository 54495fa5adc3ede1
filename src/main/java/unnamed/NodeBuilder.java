/*
 * The contract for turning a parse node into an evaluator node, which may throw compile or parse
 * errors.
 */
package unnamed;

interface NodeBuilder {
    DelegatingNode buildNode(Node3 node, ExpressionEvaluator evaluator) throws CompileException, ConfigParseException;
}
