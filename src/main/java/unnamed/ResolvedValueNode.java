/*
 * Picks and builds one branch from an ordered list. It evaluates a value, finds a starting index
 * either by the value's description text or by the value itself, and uses the default index if
 * that finds nothing. It then builds branches from that index onward until one yields a component.
 * Whether lookup goes by name is decided once from the value node's type.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Type;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResolvedValueNode extends Expression2 {

    private TypedCachedEntry valueNode;
    private boolean isEnum;
    private boolean keyedByName;
    private List alternatives;  // branch expressions
    private Map indexByValue = new HashMap();
    private Map indexByName = new HashMap();
    private Integer defaultIndex;

    final ExpressionEvaluator2 evaluator;
    /**
     * Message for the exception thrown when the evaluator's abort check reports an abort.
     */
    private static String abortText = xorDecode(toXorChars(""));
    
    private ResolvedValueNode(ExpressionEvaluator2 evaluator, TypedCachedEntry valueNode, List alternatives, 
                            Map indexByValue, Map indexByName, Integer defaultIndex) {
        super(evaluator);
        this.evaluator = evaluator;
        this.valueNode = valueNode;
        this.alternatives = alternatives;
        this.indexByValue = indexByValue;
        this.indexByName = indexByName;
        this.defaultIndex = defaultIndex;
        // Cache some info about the value for later
        Type effectiveType = this.valueNode.getType();
        // Enum and string status come from the value node's type at construction and are not
        // rechecked in build.
        this.isEnum = (effectiveType instanceof ClassType &&
                       ((ClassType)effectiveType).isEnum());
        this.keyedByName = evaluator.isStringType(effectiveType);
    }
    
    public ScopedRobComponent build() throws EvaluationException {
        TypedValue value = valueNode.getValue();
        if (isEnum) {
            // A null enum value cannot be looked up, so it raises the evaluator's null-value
            // error.
            if (value.getValue() == null) {
                throw new EvaluationException(evaluator, 
                                              evaluator.createNullValue());
            }
        }
        else if (!keyedByName) {
            // Values that are neither enums nor strings are unboxed before the lookup in
            // indexByValue.
            value = evaluator.getUnboxedValue(value);
        }
        Integer index;
        if (keyedByName) {
            // A string value is cast to ObjectValue and checked for a null reference before
            // describe is called on it.
            if (ObjectValue.getObjectReference((ObjectValue) value) == null) {
                throw new EvaluationException(evaluator, 
                                              evaluator.createNullValue());
            }
            String valueString = value.describe();
            index = (Integer) indexByName.get(valueString);
        }
        else {
            index = (Integer) indexByValue.get(value);
        }
        // An unmatched value starts at the default index; with no default either, nothing is built
        // and null is returned.
        if (index == null) {
            index = defaultIndex;
        }
        if (index == null)
            return null;
        
        // A branch that builds to null is skipped and the next is tried. For example, with four
        // branches and start index 2, a null from branch 2 moves on to branch 3.
        for (int i = index.intValue(); i < alternatives.size(); i++) {
            // The abort flag is checked before each branch, so falling through can stop between
            // branches.
            if (this.evaluator.abortCheck.isAborted()) {
                throw new EvaluationException(evaluator, abortText);
            }
            Expression2 branchNode = (Expression2) alternatives.get(i);
            ScopedRobComponent node = branchNode.build();
            if (node == null)
                continue;
            // A built NamedNode whose name is null ends the search with null instead of moving on.
            if (node instanceof NamedNode &&
                ((NamedNode) node).getName() == null) {
                return null;
            }
            return node;
        }
        return null;
    }

    /**
     * The extra argument is not read; only this constructor is package-visible.
     */
    ResolvedValueNode(ExpressionEvaluator2 evaluator, TypedCachedEntry valueNode, List alternatives,
                      Map indexByValue, Map indexByName, Integer defaultIndex, FieldFinder tag) {
        this(evaluator, valueNode, alternatives, indexByValue, indexByName, defaultIndex);
    }

    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 5;
        }
        return ca;
    }
    private static String xorDecode(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            int key = 0;
            switch (i % 5) {
            case 0:
                key = 108;
                break;
            case 1:
                key = 91;
                break;
            case 2:
                key = 102;
                break;
            case 3:
                key = 79;
                break;
            default:
                key = 5;
                break;
            }
            ca[i] ^= key;
        }
        return new String(ca).intern();
    }
}
