/*
 * Tree node for a JDI local variable inside a DebugSession. The name and signatures come from the
 * variable through SafeJdi. The row it builds is editable with change-value actions. Its type is
 * resolved from the variable directly, or else by looking the type name up in the session.
 */
package unnamed;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

class LocalVariableNode extends OwnedNode {

    private LocalVariable variable;

	final DebugSession session;

    /**
     * The owner part is created with a null second argument; the current value is stored in the
     * inherited value field.
     */
    LocalVariableNode(DebugSession session, LocalVariable localvariable, Value initial) {
        super(session, null);
        this.variable = localvariable;
        this.value = initial;
		this.session = session;
    }

    @Override
    public Object getPayload() {
        return variable;
    }

    @Override
    protected String getTypeName() {
        return 
                SafeJdi.localVariableGenericSignature(variable);
    }

    /**
     * Only the first list is used. The children are rebuilt from the generic signature and replace
     * childNodes outright.
     */
    @Override
    public void clearChildrenCache(List list, List list1, String s) {
        childNodes =
           DebugSession.loadChildren(
                        SafeJdi.localVariableGenericSignature(variable),
                        list);
    }

    @Override
    public ValueLabel createRow(boolean flag, boolean flag1, boolean flag2, AccessLevel accesslevel) {
        ValueLabel row =
         super.createRow(flag, flag1, flag2, accesslevel);
        row.addAction(ValueAction.CATEGORY_CHANGEABLE);
        row.addAction(ValueAction.CHANGE_VALUE);
        row.setName(variable.name());
        row.setEditable(true);
        return row;
    }

    @Override
    public String getPrefix() {
        return variable.name();
    }

    /**
     * With a generic signature, the formatted signature is followed by its simplified form against
     * the plain type name. Without one, only the plain type name is used.
     */
    @Override
    public String getSuffix(List arraylist, List arraylist1, ReferenceType referencetype) {
        StringBuilder stringbuilder = new StringBuilder();
        String s = variable.typeName();
        String s1 = 
                SafeJdi.localVariableGenericSignature(variable);
        if (s1 != null) {
            StringBuilder stringbuilder1 = new StringBuilder();
            SignatureFormatter.appendSignature(s1, 0, s1.length(), null, stringbuilder1, null, false, arraylist, 1);
            String s2 = stringbuilder1.toString();
            stringbuilder.append(s2);
            stringbuilder.append(
                    JdiUtils.simplifyTypeName(
                            s2, s, false));
        } else {
            stringbuilder.append(s);
        }
        return stringbuilder.toString();
    }

    /**
     * Falls back to searching the session by type name and returns a type only when exactly one
     * matches; zero or several matches give null.
     */
    @Override
    public Type getType() {
        Type type = 
                SafeJdi.localVariableTypeOrNull(variable);
        if (type != null) {
            return type;
        }
        List list = 
                session.findTypes(
                        SafeJdi.localVariableTypeName(variable));
        if (list.size() == 1) {
            return (Type) list.get(0);
        } else {
            return null;
        }
    }

    static LocalVariable getVariable(LocalVariableNode node) {
        return node.variable;
    }
}
