/*
 * Describes one element of an array in the debugger's value view. It keeps the element index, the
 * array reference and its type, and a declared type. It uses them to name the row [index], build a
 * type suffix with type parameters applied, and find the element's type and fields. Static
 * accessors expose the index and the array reference and set the declared type.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

class VariableNode extends ValueNode {

    private int index;
    private ReferenceType type3;
    private ArrayReference arrayRef;
    private ArrayType arrayType;
    private String label2;

    final DebugSession debugSession;
    /**
     * Used as the component type name when the declared type is not an array type.
     */
    private static String fallbackText = xorDecode(toXorChars(""));
    VariableNode(DebugSession debugSession, int index, ReferenceType type3, 
                Value value,
                ArrayReference ar) {
        super(debugSession);
        this.debugSession = debugSession;
        this.index = index;
        this.type3 = type3;
        this.value = value;
        this.arrayRef = ar;
        // The array's type is read once here; setIndex later changes only the index.
        this.arrayType = (ArrayType) SafeJdi.referenceType(arrayRef);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void clearChildrenCache(List typeParams, List args, 
                                   String signature) {
        // Replaces the child list with the given arguments and stores the signature in
        // type-signature form for getTypeName.
        this.childNodes = args;
        this.label2 = DebugSession.toTypeSignature(signature);
    }

    /**
     * Null until clearChildrenCache runs, which makes getSuffix fall back to the component type
     * name.
     */
    protected String getTypeName() {
        return label2;
    }

    public ValueLabel createRow(boolean isConstant,
        boolean multiple,
        boolean attachToDebugger,
        AccessLevel accessLevel) {
        ValueLabel debugItemNodeSource = super.createRow(
            isConstant,
            multiple,
            attachToDebugger,
            accessLevel);
        // Each element row gets the changeable category and the change-value action, and is named
        // by its index, such as [3].
        debugItemNodeSource.addAction(ValueAction.CATEGORY_CHANGEABLE);
        debugItemNodeSource.addAction(ValueAction.CHANGE_VALUE);
        debugItemNodeSource.setName("[" + index + "]");
        return debugItemNodeSource;
    }
    
    public String getPrefix() {
        return "[" + index + "]";
    }

    public String getSuffix(List typeParams, List typeVars,
                            ReferenceType type) {
        StringBuilder sb = new StringBuilder();
        String componentTypeName = fallbackText;
        if (type3 instanceof ArrayType) {
            componentTypeName = SafeJdi.componentTypeName((ArrayType) type3);
        }
        // The given type parameters are used, and the type's variables only when that list is
        // null.
        List typeDefinedParams = typeParams == null ?
            typeVars : typeParams;
        String typeName = getTypeName();
        if (typeName != null) {
            StringBuilder j8SignBuilder = new StringBuilder();
            String s1 = typeName;
            // The type name is formatted into its generic form, and then a simplified name built
            // from it and the component name is appended right after it.
            SignatureFormatter.appendSignature(s1, 0, s1.length(),
                null, j8SignBuilder, null, false, 
                typeDefinedParams, 1);
            String typeParamedName = j8SignBuilder.toString();
            sb.append(typeParamedName);
            String defaultName = JdiUtils.simplifyTypeName(typeParamedName,
                                                    componentTypeName, false);
            sb.append(defaultName);
        }
        else {
            sb.append(componentTypeName);
        }
        return sb.toString();
    }

    public Type getType() {
        if (type3 != null && type3 instanceof ArrayType) {
            Type componentType =
                           SafeJdi.componentType((ArrayType) type3);
            // When SafeJdi gives no component type, classes are looked up by the component name.
            // The type is used only if exactly one class matches; no match or several matches give
            // null.
            if (componentType != null)
                return componentType;
            List possibleTypes = 
                DebugSession.findClassesByName(debugSession, 
                    SafeJdi.componentTypeName((ArrayType) type3));
            if (possibleTypes.size() == 1)
                return (Type) possibleTypes.get(0);
            else
                return null;
        }
        return null;
    }

    protected List getFields() {
        // With a known effective type the inherited fields are used. Otherwise fields come from
        // the array's component type, and a component that is not a reference type gives null.
        if (getEffectiveType() != null)
            return super.getFields();
        Type t = SafeJdi.componentType(arrayType);
        if (t instanceof ReferenceType) {
            ReferenceType refType = (ReferenceType) t;
            return SafeJdi.visibleFields(refType);
        }
        else {
            return null;
        }
    }

    static int getIndex(VariableNode node) {
        return node.index;
    }

    static ReferenceType setType3(VariableNode node, ReferenceType type3) {
        node.type3 = type3;
        return type3;
    }

    static ArrayReference getArrayRef(VariableNode node) {
        return node.arrayRef;
    }

    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x68;
        }
        return ca;
    }
    private static String xorDecode(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            int key = 0;
            switch (i % 5) {
            case 0:
                key = 120;
                break;
            case 1:
                key = 25;
                break;
            case 2:
                key = 88;
                break;
            case 3:
                key = 40;
                break;
            default:
                key = 104;
                break;
            }
            ca[i] ^= key;
        }
        return new String(ca).intern();
    }
}
