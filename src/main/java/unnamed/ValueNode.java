/*
 * Base class for nodes in a variables tree that show one JDI value as a labelled row and can be
 * expanded into children. load must run before setLabel or expand: it filters the field list
 * through the session's field filter, rebuilds the description, stores the display options and
 * then creates the row. expand inspects the live object and asks the session to build array or
 * object children, returning false when there is nothing to show or the VM call fails. Subclasses
 * supply the declared type, prefix, suffix and root type, which default to null or empty here.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public abstract class ValueNode {
    /**
     * Created by load; setLabel and the array branch of expand dereference it, so both need load
     * to have run first.
     */
    protected ValueLabel row;
    protected Value value;
    protected boolean expandable;
    protected boolean summarized;
    /**
     * When set, orders fields during expansion in place of the session's default field comparator.
     */
    protected Comparator comparator;
    protected Type type;
    protected AccessLevel3 tree;
    /**
     * When set, replaces getType for expansion and field lookup, while createRow still reports the
     * declared type from getType.
     */
    protected Type typeOverride;
    /**
     * Copied from load's inaccessible flag and returned by isSorted.
     */
    private boolean sorted;
    private String label;
    /**
     * Cleared by clearChildrenCache on every load and handed to the session on each expansion.
     */
    protected List childNodes;
    protected List fields;
    final DebugSession owner;
    /**
     * Shown as both value and type text when the value is null; filled at class load.
     */
    private static String strings;

    protected ValueNode(DebugSession owner) {
        this.owner = owner;
        this.expandable = true;
        this.label = "";
    }

    protected String getValueText() {
        return JdiUtils.describeValue(this.value);
    }

    protected List getFields() {
        // Only reference types have fields; a primitive type or no type at all gives null, not an
        // empty list.
        Type type = this.getEffectiveType();
        return type != null && type instanceof ReferenceType?SafeJdi.visibleFields((ReferenceType)type):null;
    }

    public boolean expand(Node2 node, boolean showHidden, boolean refresh) {
        // Non-object values, including null, have no children; any existing child nodes are
        // removed so stale rows disappear.
        if(this.value != null && this.value instanceof ObjectReference) {
            Type effectiveType = this.getEffectiveType();
            if(effectiveType == null || effectiveType instanceof ReferenceType) {
                ObjectReference objectReference = (ObjectReference)this.value;
                ReferenceType referenceType = (ReferenceType)effectiveType;

                try {
                    ReferenceType myReferenceType = objectReference.referenceType();
                    // Without a runtime type the object cannot be listed, so children are removed
                    // and false is returned.
                    if(myReferenceType == null) {
                        if(node != null) {
                            node.removeAllChildren();
                        }

                        return false;
                    }

                    if(myReferenceType instanceof ArrayType) {
                        ArrayType arrayType = (ArrayType)myReferenceType;
                        if(node != null) {
                            // Children are built only when a tree node is given; the return value
                            // is computed either way.
                            this.owner.expandArray(node, referenceType, arrayType, true,
                                    showHidden, refresh, this.childNodes, this.getTypeName(), this.fields, this.expandable,
                                    this.summarized, this.comparator, this.type, this.tree);
                        }

                        // Uses the length that createRow stored in the row, not the live array: an
                        // array of 3 gives true, an empty one false.
                        return this.row.getArrayLength() > 0;
                    }

                    List allFields = myReferenceType.allFields();
                    if(this.comparator != null) {
                        // allFields is sorted in place before its values are fetched, so the order
                        // of the children follows this sort.
                        Collections.sort(allFields, this.comparator);
                    } else {
                        Collections.sort(allFields, DebugSession.fieldComparator);
                    }

                    List fieldList = this.getFields();
                    // Fetches every field value in a single JDI call.
                    Map refValues = objectReference.getValues(allFields);
                    return this.owner.expandObject(node, allFields, fieldList, referenceType, refValues,
                            showHidden, objectReference, refresh, this.childNodes, this.fields, this.expandable, this.summarized,
                            this.comparator, this.type, this.tree);
                } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
                    return false;
                }
            }

            // Reached when the effective type is not a reference type, so the object is not
            // expanded.
            if(node != null) {
                node.removeAllChildren();
            }

            return false;
        } else {
            if(node != null) {
                node.removeAllChildren();
            }

            return false;
        }
    }

    public Type getType() {
        return null;
    }

    public Type getEffectiveType() {
        // The override wins over the declared type; with neither, the result is null.
        return this.typeOverride != null?this.typeOverride:this.getType();
    }

    public void setTypeOverride(Type typeOverride) {
        this.typeOverride = typeOverride;
    }

    public boolean isExpandable() {
        return this.expandable;
    }

    public boolean isEditable() {
        return true;
    }

    public boolean isSorted() {
        return this.sorted;
    }

    public void setLabel(String label) {
        this.label = label;
        // Updates the row at once, so the row must already exist.
        this.row.setLabel(this.label);
    }

    @Override
    public String toString() {
        return this.label;
    }

    public String getDescription(List fieldList, List otherFields, ReferenceType declaringType) {
        // Joins prefix, value text and suffix; here the prefix is null and the suffix empty unless
        // a subclass overrides them.
        return JdiUtils.formatVariable(this.getPrefix(), this.value, this.getValueText(), this.getSuffix(fieldList, otherFields, declaringType));
    }

    public String getPrefix() {
        return null;
    }

    public String getSuffix(List fieldList, List otherFields, ReferenceType declaringType) {
        return "";
    }

    protected String getTypeName() {
        return null;
    }

    public void clearChildrenCache(List fieldList, List otherFields, String filter) {
        this.childNodes = null;
    }

    protected ReferenceType getRootType() {
        return null;
    }

    public void load(AccessLevel accessLevel, boolean masked, boolean inaccessible, boolean changed, List fieldList, String filter, ReferenceType declaringType, ReferenceType runtimeType, List otherFields, boolean summarized, Comparator comparator, Type type, AccessLevel3 tree) {
        // onSelected runs first, before any fields are filtered.
        this.onSelected();
        // The filtered list becomes this.fields and drives the child cache and the description,
        // while the unfiltered list is passed along as the other list.
        List filteredFields = this.owner.getFieldFilter().getResolvedMembers(fieldList, declaringType, this.getRootType());
        this.fields = filteredFields;
        this.clearChildrenCache(filteredFields, fieldList, filter);
        this.label = this.getDescription(filteredFields, otherFields, declaringType);
        this.sorted = inaccessible;
        this.summarized = summarized;
        this.comparator = comparator;
        this.type = type;
        this.tree = tree;
        // The row is built after the options are stored; createRow still reads the previous row's
        // scroll position before this assignment replaces it.
        this.row = this.createRow(masked, inaccessible, changed, accessLevel);
        // createRow does not set the label itself, so it is applied here.
        this.row.setLabel(this.label);
    }

    public void reset() {
    }

    public void clear() {
    }

    public ValueLabel createRow(boolean masked, boolean inaccessible, boolean changed, AccessLevel accessLevel) {
        ValueLabel newRow = new ValueLabel();
        newRow.setNode(this);
        if(this.value instanceof ArrayReference) {
            newRow.setArrayLength(SafeJdi.arrayLength((ArrayReference)this.value));
            int visible = Math.min(newRow.getArrayLength(), newRow.getPageSize());
            // keep the previous scroll position, clamped so a full page stays visible
            int firstIndex = this.row == null?0:this.row.getFirstIndex();
            // Example: 100 elements, a page of 20 and a previous first index of 90 give 90 + 20 >
            // 100, so the first index becomes 80.
            if(firstIndex + visible > newRow.getArrayLength()) {
                firstIndex = newRow.getArrayLength() - visible;
            }

            newRow.setFirstIndex(firstIndex);
        }

        if(masked) {
            newRow.addKind(LabelKind.MASKED);
        }

        if(inaccessible) {
            newRow.addKind(LabelKind.INACCESSIBLE);
        }

        if(changed) {
            newRow.addKind(LabelKind.CHANGED);
        }

        // Wrapped and display values are marked as error rows.
        if(this.value instanceof WrappedValue || this.value instanceof DisplayValue) {
            newRow.addKind(LabelKind.IS_ERROR);
        }

        // Invoke and create actions apply only to object references, while array creation applies
        // to any non-null value.
        if(this.value instanceof ObjectReference) {
            newRow.addAction(ValueAction.CATEGORY_CREATE_INVOKE);
            newRow.addAction(ValueAction.INVOKE);
            newRow.addAction(ValueAction.CREATE);
        }

        if(this.value != null) {
            newRow.addAction(ValueAction.CREATE_ARRAY);
        }

        if(this.value instanceof ArrayReference) {
            newRow.addAction(ValueAction.CATEGORY_ARRAY);
        }

        // Scrolling is offered only when the array has more elements than one page, e.g. 25
        // elements with a page of 20.
        if(newRow.getArrayLength() - newRow.getPageSize() > 0) {
            newRow.addAction(ValueAction.SCROLL_ARRAY);
        }

        if(this.isExpandable()) {
            newRow.addAction(ValueAction.NAMED);
        }

        if(this.isEditable()) {
            newRow.addAction(ValueAction.VALUE_VIEW);
        }

        // A value counts as primitive when it is non-null and not an object reference; null is not
        // primitive.
        newRow.setPrimitive(this.value != null && !(this.value instanceof ObjectReference));
        newRow.setAccessLevel(accessLevel);
        if(this.value == null) {
            newRow.setValueText(strings);
            newRow.setTypeText(strings);
        } else {
            newRow.setValueText(JdiUtils.formatValue(this.value));
            newRow.setTypeText(SafeJdi.valueTypeName(this.value));
        }

        // Declared and component types come from getType, not from the override, and empty names
        // are not stored.
        Type type = this.getType();
        if(type != null) {
            String typeName = SafeJdi.typeName(type);
            if(typeName.length() > 0) {
                newRow.setDeclaredType(typeName);
            }

            if(type instanceof ArrayType) {
                String componentType = SafeJdi.componentTypeName((ArrayType)type);
                if(componentType.length() > 0) {
                    newRow.setComponentType(componentType);
                }
            }
        }

        // Only rows that report a string value get the string action.
        if(newRow.getStringValue() != null) {
            newRow.addAction(ValueAction.VALUE_STRING);
        }

        return newRow;
    }

    public void onSelected() {
    }

    public boolean isVisible() {
        return true;
    }

    public Object getNode() {
        return this;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input is XORed here and then again in decodeString, so the two steps
        // only make sense together.
        if(chars.length == 1) {
            char[] buffer = chars;
            buffer[0] = (char)(buffer[0] ^ 62);
        }

        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-character key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        for(int i = 0; length > i; ++i) {
            char[] target = buffer;
            int index = i;
            char current = buffer[i];
            byte key;
            // The key is picked by position modulo 5, so the pattern repeats every five
            // characters; the array is changed in place.
            switch(i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 62;
            }

            target[index] = (char)(current ^ key);
        }

        // Interning makes equal results share one String instance.
        return (new String(buffer)).intern();
    }

    static {
        strings = decodeString(decodeChars(""));
    }
}
