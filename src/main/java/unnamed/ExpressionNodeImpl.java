/*
 * Evaluates a method or constructor call in the target JVM through JDI. The constructor fixes the
 * node's type: the created type for a constructor, otherwise the declared return type. Each
 * computeValue call evaluates the target and the arguments, has the evaluator coerce the arguments
 * to the method, invokes the method, and wraps the returned value with the node's type.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpressionNodeImpl extends TypedCachedEntry {

    private Method method;
    private List argumentNodes;
    private TypedCachedEntry targetNode;
    private boolean nonVirtual;

    final ExpressionEvaluator2 evaluator;

    public ExpressionNodeImpl(ExpressionEvaluator2 evaluator,
                          Method method, ReferenceType creationType,
                          List argumentNodes, TypedCachedEntry targetNode,
                          boolean nonVirtual, TokenRange range) {
        super(evaluator, range);
        this.evaluator = evaluator;
        this.method = method;
        this.argumentNodes = argumentNodes;
        this.targetNode = targetNode;
        this.nonVirtual = nonVirtual;

        // A constructor call takes the created type as its type.
        if (this.method.isConstructor()) {
            setType(creationType);
            setFlag(true);
        }
        else {
            // Retrieving the return type can throw a ClassNotLoadedException
            // if the method signature refers to a class that is not loaded.
            try {
                setType(this.method.returnType());
            } catch (ClassNotLoadedException e) {
                // the type stays unset
            }
        }
    }

    public boolean computeCacheable() {
        return false;
    }

    public TypedValue computeValue() throws EvaluationException {
        TypedValue targetValue = null;
        // With no target node, null is passed as the receiver object.
        if (targetNode != null) {
            targetValue = targetNode.getValue();
        }

        // Arguments are evaluated in list order, and each node's value is taken once per call.
        List args = new ArrayList(argumentNodes.size());
        for (Iterator it = argumentNodes.iterator(); it.hasNext(); ) {
            TypedCachedEntry node = (TypedCachedEntry) it.next();
            args.add(node.getValue());
        }

        List ca = evaluator.coerceArguments(this.method, args);
        Value value = evaluator.invokeMethod(
            this.method, ca,
            (ObjectReference) (targetValue == null ? null : targetValue.getValue()),
            nonVirtual);

        // If loading the return type failed in the constructor, the type stays unset, and that
        // unset type is what the wrapper receives.
        return evaluator.wrapValue(value, getType());
    }

    public boolean isShared() {
        return true;
    }
}
