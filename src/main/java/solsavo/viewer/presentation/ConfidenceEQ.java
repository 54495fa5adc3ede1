/*
 * Factory for expression tree nodes that compute a double through eval, built from constants,
 * variable lookups by index, sums, differences and products.
 */
package solsavo.viewer.presentation;

public class ConfidenceEQ {
   public interface Node {
      double eval();
   }

   public static Node getConst(double c) {
      return new ConstantNode(c);
   }

   public static Node getVar(int varIndex, boolean cubed) {
      return new LookupNode(varIndex, cubed);
   }

   public static Node add(Node n1, Node n2) {
      return new SumNode(n1, n2);
   }

   public static Node sub(Node n1, Node n2) {
      return new DifferenceNode(n1, n2);
   }

   public static Node mul(Node n1, Node n2) {
      return new ProductNode(n1, n2);
   }

   /**
    * Builds node + c * var. For example, addConstMulVar(getConst(1), 2.0, 3, false) yields a tree
    * for 1 + 2.0 * variable 3.
    */
   public static Node addConstMulVar(Node node, double c, int refVarIndex, boolean cubed) {
      return add(node, mul(getConst(c), getVar(refVarIndex, cubed)));
   }
}
