/*
 * Callback interface that takes one untyped input per call to visit.
 */
package unnamed;

public interface MessageHandler3
{
   void visit(Object input);
}
