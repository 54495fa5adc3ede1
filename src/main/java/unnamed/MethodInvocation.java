/*
 * Evaluator node for a method or constructor call in the target VM. The constructor fixes the
 * result type: constructors and true static calls use the origin type, and other calls use the
 * method's declared return type. evaluateOperand evaluates the target first, then the arguments in
 * order. It then lets the evaluator adapt the argument list to the method, invokes the call, and
 * converts the returned Value to the result type.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Evaluates Method invocations.
 */
class MethodInvocation extends Evaluator {
    final ExpressionEvaluator evaluator;
    private Method method;
    private List arguments;
    private Evaluator target;
    private boolean invokeNonVirtual;

    MethodInvocation(ExpressionEvaluator evaluatorX, Method method, ReferenceType origin,
                     List arguments, Evaluator targetObject,  boolean invokeNonVirtual,
                     boolean trueStaticCall, Node3 location) {
        super(evaluatorX, location);
        
        evaluator = evaluatorX;
        this.method = method;
        this.arguments = arguments;
        this.target = targetObject;
        this.invokeNonVirtual = invokeNonVirtual;
        // JDI gives constructors a void return type, so the origin class serves as the result
        // type, and the node is flagged as creating a new object.
        if (this.method.isConstructor()) { 
            setResultType(origin);
            setNewObject(true);
        } else if (trueStaticCall) {
            setResultType(origin);
        } else {
            try {
                // returnType() throws ClassNotLoadedException when the return type's class is not
                // yet loaded in the VM.
                setResultType(this.method.returnType());
            } catch (ClassNotLoadedException | ObjectCollectedException |
                    VMDisconnectedException | VMOutOfMemoryException cnle) {
                //return type not available; the result type stays unset
            }
        }
    }

    @Override
    public boolean isConstant() {
        // A call must run each time, so it is never folded as a constant.
        return false;
    }

    /**
     * Evaluate the method invocation.
     * May throw multiple exceptions to indicate various error conditions.
     */
    @Override
    public Operand evaluateOperand() throws EvalException2,  ConfigParseException {
        // The target is evaluated before any argument. A null target passes a null ObjectReference
        // to the invocation, as for static calls.
        Operand targetObj = null;
        if (target != null) {
            targetObj = target.evaluate();
        }

        List completeArgValues =
            new ArrayList(arguments.size());
        for (Iterator it = arguments.iterator(); it.hasNext(); ) {
            final Evaluator evaluator = (Evaluator)it.next();
            completeArgValues.add(evaluator.evaluate());
        }

        // access$4500 receives the method and the evaluated argument values, and returns the list
        // that is actually passed to the invocation.
        List actualArgs = ExpressionEvaluator.access$4500(evaluator, method, completeArgValues);

        Value rtn = ExpressionEvaluator.access$4600(evaluator, method,
                                                             actualArgs,
                                                             (ObjectReference)((targetObj == null)?null:targetObj.toMirror()),
                                                             invokeNonVirtual);
        // The raw returned Value is converted using the result type chosen in the constructor.
        return ExpressionEvaluator.access$500(evaluator, rtn, getResultType());
    }
    
    @Override
    public boolean hasSideEffects() {
        // Reported as having side effects so callers do not skip or reuse the call.
        return true;
    }
}
