package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Type;
import com.sun.jdi.VirtualMachine;

import java.util.Iterator;
import java.util.Set;

/**
 * The type of a conditional whose branches have no one common supertype: their deepest common
 * class together with the interfaces both implement (an intersection type, Class & I1 & I2).
 */
public class CompositeClassType implements Type {
    private ClassType sharedClass;
    private Set interfaces;
    final ExpressionEvaluator2 evaluator;

    CompositeClassType(ExpressionEvaluator2 evaluator, ClassType sharedClass, Set interfaces, TokenRange range) {
        this.evaluator = evaluator;
        this.sharedClass = sharedClass;
        this.interfaces = interfaces;
    }

    public String name() {
        // For shared class A and interfaces I1 and I2 the name is "A & I1 & I2", the interfaces in
        // the set's iteration order.
        StringBuilder name = new StringBuilder(sharedClass.name());
        for (Iterator it = interfaces.iterator(); it.hasNext();) {
            name.append(" & ").append(((InterfaceType)it.next()).name());
        }
        return name.toString();
    }

    public String signature() {
        // Only the shared class's signature; unlike name(), it leaves out the interfaces.
        return sharedClass.signature();
    }

    public VirtualMachine virtualMachine() {
        return sharedClass.virtualMachine();
    }

    public String toString() {
        return name();
    }
}
