package unnamed;

import com.sun.jdi.StringReference;

import java.util.EnumSet;

/**
 * A row of the debugger's variables tree, as the tree draws and edits it: the text of the
 * row, the name, value and type shown, its marks and popup actions, and for an array the
 * part of its elements shown (first index, page size, length). The ValueNode that made it
 * owns the value.
 */
public class ValueLabel implements SliderModel {
    /** Elements of an array shown at once. */
    static final int PAGE_SIZE = 100;

    /**
     * The node that made this row; null until setNode, and then getLock and getStringValue fall
     * back.
     */
    private ValueNode node;
    private String label = "";
    private String name;
    private String valueText;
    private String typeText;
    private String declaredType;
    private String componentType;
    private String declaringTypeName;
    private EnumSet kinds = EnumSet.noneOf(LabelKind.class);
    private EnumSet actions = EnumSet.noneOf(ValueAction.class);
    private AccessLevel accessLevel = AccessLevel.NOT_APPLICABLE;
    private boolean primitive;
    private boolean editable;
    private boolean isStatic;
    /**
     * -1 for a value that is no array; getMaximum then gives 0.
     */
    private int arrayLength = -1;
    private int firstIndex;

    public void setNode(ValueNode node) {
        this.node = node;
    }

    public ValueNode getValueNode() {
        return node;
    }

    /**
     * The same node as getValueNode.
     */
    public ValueNode getOwner() {
        return node;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    /** The declared type if known, else the type of the value. */
    public String getTypeName() {
        return declaredType != null ? declaredType : typeText;
    }

    public void setDeclaredType(String declaredType) {
        this.declaredType = declaredType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public void setDeclaringTypeName(String declaringTypeName) {
        this.declaringTypeName = declaringTypeName;
    }

    public void addKind(LabelKind kind) {
        kinds.add(kind);
    }

    /** The marks of the row (LabelKind). */
    public EnumSet getFlags() {
        return kinds;
    }

    public void addAction(ValueAction action) {
        actions.add(action);
    }

    /** The popup actions of the row (ValueAction). */
    public EnumSet getOptions() {
        return actions;
    }

    public void setAccessLevel(AccessLevel accessLevel) {
        this.accessLevel = accessLevel;
    }

    public AccessLevel getScope() {
        return accessLevel;
    }

    public void setPrimitive(boolean primitive) {
        this.primitive = primitive;
    }

    public ContextInfo getContext() {
        // Only these two contexts are told apart, by the flag setPrimitive set.
        return primitive ? ContextInfo.PRIMITIVE : ContextInfo.OBJECT;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
        // Only setting the flag adds the STATIC mark; clearing it later leaves the mark in place.
        if (isStatic) {
            kinds.add(LabelKind.STATIC);
        }
    }

    public void setArrayLength(int arrayLength) {
        this.arrayLength = arrayLength;
    }

    /** The length of the array shown, or -1 when the value is no array. */
    public int getArrayLength() {
        return arrayLength;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public void setFirstIndex(int firstIndex) {
        // A negative index becomes 0. The index is not held below getMaximum here.
        this.firstIndex = Math.max(0, firstIndex);
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    /** The lowest first index of the shown part of an array. */
    public int getMinimum() {
        return 0;
    }

    /** The highest first index of the shown part of an array (0 when it all shows). */
    public int getMaximum() {
        // Example: a length of 250 gives 150, so the last page shows elements 150 to 249; a length
        // of 80, or -1, gives 0.
        return Math.max(0, arrayLength - PAGE_SIZE);
    }

    /** The first index of the shown part of an array. */
    public int getValue() {
        return firstIndex;
    }

    /** What to lock while the shown part of an array is read or moved: the session's lock. */
    public Object getLock() {
        // Without a node, the row locks on itself, so callers always get a monitor to synchronize
        // on.
        return node != null ? node.owner.lock : this;
    }

    /**
     * The expression of this row given its parent's: a local or workbench name alone, a field
     * after its object (or alone at the top), an element index after its array; a row without
     * a name (a heading) passes its parent's on.
     */
    public String resolve(String parentText, SliderModel child) {
        // Examples: parent "a" and name "b" give "a.b"; name "[3]" gives "a[3]"; no parent gives
        // "b"; no name gives "a".
        if (name == null) {
            return parentText;
        }
        if (parentText == null) {
            return name;
        }
        // A name that starts with '[' is an element index and needs no dot before it.
        return name.startsWith("[") ? parentText + name : parentText + '.' + name;
    }

    /** The text of a String value, for showing it whole; null for any other value. */
    public String getStringValue() {
        // No node, or a value that is no String: null, so callers offer no string view.
        if (node == null || !(node.value instanceof StringReference)) {
            return null;
        }
        return SafeJdi.stringValue((StringReference) node.value);
    }

    public String toString() {
        return label;
    }
}
