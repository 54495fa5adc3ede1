/*
 * Holds one named variable: its slot index, the parse context and source node it came from, a
 * value set later, and a JDI type. Static accessors read and write these fields.
 */
package unnamed;

import com.sun.jdi.Type;

class CatchVariable {

    private String name;
    private int index;
    private Object value;
    private Type type;
    private ParseContext context;
    private Node3 source;

    CatchVariable(String name, ParseContext context, int index, Node3 source) {
        this.name = name;
        this.context = context;
        this.index = index;
        this.source = source;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    static Object getValue(CatchVariable variable) {
        return variable.value;
    }

    static Type getType(CatchVariable variable) {
        return variable.type;
    }

    static String getName(CatchVariable variable) {
        return variable.name;
    }

    static Node3 getSource(CatchVariable variable) {
        return variable.source;
    }

    static int getIndex(CatchVariable variable) {
        return variable.index;
    }

    /**
     * Returns the type it stores, so a caller can assign it and use it in one expression.
     */
    static Type setType(CatchVariable variable, Type type) {
        variable.type = type;
        return type;
    }

    static ParseContext getContext(CatchVariable variable) {
        return variable.context;
    }
}
