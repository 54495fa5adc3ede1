/*
 * Drives the SimpleBinaryTreeView callbacks by evaluating the expressions held in a
 * BinaryTreeStructureType inside the debug context. Each callback binds the current root, node and
 * sometimes value under fixed binding names, then evaluates the matching expression. A blank
 * expression skips evaluation and returns a default. A ViewerException is not propagated: the
 * callback records a prefixed message through setError and returns a fallback. getArrayData builds
 * a capped list of element entries from size and element expressions. Settings are shared among
 * every view with the same typeKey through a static cache.
 */
package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

/**
View based on user-specified expressions.  Root node can also be set by expression.
*/
class ExpressionTreeView extends SimpleBinaryTreeView
{
    static
    {
        // settingsCache is declared further down without an initializer, so this block is the only
        // place that sets it.
        settingsCache = new HashMap();
    }

    ExpressionTreeView(GenericLinkedView.BinaryTreeStructureType structure, String typeKey, String typeName,
        List displayFields)
    {
        // The number of value expressions is passed up as the count of values per node, so
        // structure must not be null.
        super(structure.valueExpression.length);
        this.structure = structure;
        this.typeKey = typeKey;
        this.typeName = typeName;
        this.displayFields = displayFields;
    }

    /** {@inheritDoc} */
    @Override
    public List getDisplayFields()
    {
        // Returns the constructor's list itself, so changes to that list show up here.
        return displayFields;
    }

    /** {@inheritDoc} */
    @Override
    public Value getRoot(Value root, DebugContext context)
        throws ViewerException
    {
        // When there is no wrapper expression, the debugged value itself serves as the tree root.
        if (GenericLinkedView.isBlank(structure.wrapperExpression)) {
            return root;
        }
        try {
            // The original value is bound as NODE_BINDING; on failure the error is recorded and a
            // null value is returned as the root instead of throwing.
            return context.evaluate(structure.wrapperExpression, null,
                new NameToValue[]{
                    new NameToValue(NODE_BINDING, root),
                }).getValue();
        }
        catch (ViewerException e) {
            setError(ROOT_ERROR + e.getMessage());
            return context.createNullValue();
        }
    }

    /** {@inheritDoc} */
    @Override
    public Value getLeft(Value root, Value node, DebugContext context)
        throws ViewerException
    {
        try {
            // Binds the root as NODE_BINDING and the current node as LEFT_BINDING; on failure it
            // records LEFT_ERROR plus the message and returns a null value.
            return context.evaluate(structure.leftLinkExpression, null,
                new NameToValue[]{
                    new NameToValue(NODE_BINDING, root),
                    new NameToValue(LEFT_BINDING, node),
                }).getValue();
        }
        catch (ViewerException e) {
            setError(LEFT_ERROR + e.getMessage());
            return context.createNullValue();
        }
    }

    /** {@inheritDoc} */
    @Override
    public Value getRight(Value root, Value node, DebugContext context)
        throws ViewerException
    {
        try {
            // Uses the same two bindings as getLeft; only the expression and the error prefix
            // differ.
            return context.evaluate(structure.rightLinkExpression, null,
                new NameToValue[]{
                    new NameToValue(NODE_BINDING, root),
                    new NameToValue(LEFT_BINDING, node),
                }).getValue();
        }
        catch (ViewerException e) {
            setError(RIGHT_ERROR + e.getMessage());
            return context.createNullValue();
        }
    }

    /** {@inheritDoc} */
    @Override
    public Value getNodeValue(Value root, Value node, int index, DebugContext context)
        throws ViewerException
    {
        // The index must be below the value expression count given to the constructor; a blank
        // entry yields an empty string value of EMPTY_STRING_TYPE without evaluating anything.
        if (GenericLinkedView.isBlank(structure.valueExpression[index])) {
            return context.createPrimitiveValue(EMPTY_STRING_TYPE, "");
        }
        try {
            return context.evaluate(structure.valueExpression[index], null,
                new NameToValue[]{
                    new NameToValue(NODE_BINDING, root),
                    new NameToValue(LEFT_BINDING, node),
                }).getValue();
        }
        catch (ViewerException e) {
            setError(VALUE_ERROR + e.getMessage());
            // A failure returns the same empty value as a blank expression, so callers can tell
            // the two apart only through the recorded error.
            return context.createPrimitiveValue(EMPTY_STRING_TYPE, "");
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getNodeValueText(Value root, Value node, Value value, int index, DebugContext context)
        throws ViewerException
    {
        // The text array may be shorter than the value array; a missing or blank entry falls back
        // to the inherited text. For example, with two value expressions and one text expression,
        // index 1 uses super.
        if (structure.textExpression.length <= index
            || GenericLinkedView.isBlank(structure.textExpression[index])) {
            return super.getNodeValueText(root, node, value, index, context);
        }
        try {
            // Also binds the already computed value as VALUE_BINDING, and converts the result to a
            // string within the debug context.
            return context.evaluate(structure.textExpression[index], null,
                new NameToValue[]{
                    new NameToValue(NODE_BINDING, root),
                    new NameToValue(LEFT_BINDING, node),
                    new NameToValue(VALUE_BINDING, value),
                }).getValue().toString(context);
        }
        catch (ViewerException e) {
            setError(TEXT_ERROR + e.getMessage());
            return super.getNodeValueText(root, node, value, index, context);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Value getDummyNode(Value root, DebugContext context)
        throws ViewerException
    {
        // A blank expression returns null directly, while a failed evaluation below defers to
        // super's dummy node.
        if (GenericLinkedView.isBlank(structure.dummyNodeExpression)) {
            return null;  // default = null
        }
        try {
            return context.evaluate(structure.dummyNodeExpression, null,
                new NameToValue[]{
                    new NameToValue(NODE_BINDING, root),
                }).getValue();
        }
        catch (ViewerException e) {
            setError(DUMMY_ERROR + e.getMessage());
            return super.getDummyNode(root, context);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Integer getNodeColor(Value root, Value node, Value[] values, DebugContext context)
        throws ViewerException
    {
        // Null means no color; callers get null both for a blank expression and for a failed
        // evaluation.
        if (GenericLinkedView.isBlank(structure.colorExpression)) {
            return null;
        }
        try {
            // The result is converted with toInt and autoboxed to Integer.
            return context.evaluate(structure.colorExpression, null,
                new NameToValue[]{
                    new NameToValue(NODE_BINDING, root),
                    new NameToValue(LEFT_BINDING, node),
                    new NameToValue(VALUE_BINDING, node),
                }).getValue().toInt(context);
        }
        catch (ViewerException e) {
            setError(COLOR_ERROR + e.getMessage());
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getRootNodeField()
    {
        return structure.getWrapperField();
    }

    /** {@inheritDoc} */
    @Override
    public SimpleBinaryTreeView.ArrayData getArrayData(Value root, ViewerUpdateData data, DebugContext context)
        throws ViewerException
    {
        // Returning null here means there is no array data; the structure's array strings must not
        // be null because length is called on them.
        if (structure.arrayElementExpression.length() == 0) {
            // no array element expression
            return null;
        }
        ArrayData arrayData = new ArrayData();
        // type starts at 2 and is refined below from the declared field type, or from the first
        // element.
        arrayData.type = 2;
        // The field lookup is optional: if there is no name or no matching field, fieldName and
        // fieldValue stay unset and type stays 2.
        if (structure.arrayFieldName.length() > 0) {
            Field field = root.getType(context).getField(structure.arrayFieldName);
            if (field != null) {
                arrayData.fieldName = structure.arrayFieldName;
                arrayData.fieldValue = root.getFieldValue(context, field);
                Type fieldType = field.getType(context);
                // A field whose type cannot be resolved abandons the array data entirely.
                if (fieldType == null) {
                    return null;
                }
                else if (!fieldType.isArray()) {
                    arrayData.type = 2;
                }
                else {
                    Type elementType = fieldType.getArrayElementType(context);
                    // Arrays with object or unresolved element types get type 0 and primitive
                    // element arrays get type 1, while non-array fields keep 2.
                    if (elementType == null || elementType.isObject()) {
                        arrayData.type = 0;
                    }
                    else {
                        arrayData.type = 1;
                    }
                }
            }
        }
        int size;
        try {
            // If the size cannot be evaluated, the partly filled arrayData is returned with no
            // element data, and unlike the other callbacks no error is recorded.
            size = context.evaluate(structure.arraySizeExpression, null,
                new NameToValue[]{
                    new NameToValue(NODE_BINDING, root),
                }).getValue().toInt(context);
        }
        catch (ViewerException e) {
            return arrayData;
        }
        // Slot 0 keeps the root binding for the whole loop; slot 1 is replaced for each element,
        // first with the index and in keyed mode then with the key.
        NameToValue[] arrayBindings = new NameToValue[]{
            new NameToValue(NODE_BINDING, root),
            null,
        };
        // Caps evaluation at the size limit plus the supplemental margin; continued marks that
        // more elements exist than are evaluated.
        int limit = getSizeLimit() + SUPPLEMENTAL_ARRAY_ELEMENTS;
        if (limit <= size) {
            arrayData.continued = true;
        }
        // One slot past limit is reserved for the placeholder. For example, a size limit of 100
        // gives limit 110, and a size of 500 gives 111 slots: elements 0 to 109 are evaluated and
        // slot 110 holds the placeholder. A size of 40 gives 40 slots and no placeholder.
        int count = Math.min(size, limit + 1);
        ArrayElementData[] elementData = new ArrayElementData[count];
        boolean forceKey = structure.arrayElementExpression.startsWith("");
        String elementExpression = forceKey ? structure.arrayElementExpression.substring(1)
            : structure.arrayElementExpression;
        for (int i = 0; i < count; ++i) {
            if (i == limit) {
                // terminal placeholder element
                elementData[i] = new ArrayElementData(null, null, null);
                break;
            }
            try {
                // The index is passed as an INT_TYPE primitive built from its decimal string.
                arrayBindings[1] = new NameToValue(INDEX_BINDING,
                    context.createPrimitiveValue(INT_TYPE, String.valueOf(i)));
                Value value = context.evaluate(elementExpression, null, arrayBindings).getValue();
                Value key = null;
                // In keyed mode the element result becomes the key, is rebound as LEFT_BINDING,
                // and is turned into the displayed value by the first value expression.
                if (forceKey) {
                    key = value;
                    arrayBindings[1] = new NameToValue(LEFT_BINDING, key);
                    value = context.evaluate(structure.valueExpression[0], null, arrayBindings).getValue();
                }
                // A null value gets null text rather than a string form.
                String text = value.isNull() ? null : value.toString(context);
                if (forceKey) {
                    // Keyed entries carry the text, the value and the key, while plain entries
                    // carry the text and put the evaluated value in the third position.
                    elementData[i] = new ArrayElementData(text, value, key);
                }
                else {
                    elementData[i] = new ArrayElementData(text, null, value);
                }
                // Only the first element is checked, and only when no array field type set the
                // kind, that is when type is still 2.
                if (i == 0 && arrayData.type == 2 && value.isPrimitive()) {
                    // instantiation is a primitive
                    arrayData.type = 1;
                }
            }
            catch (ViewerException e) {
                // A failed element gets ARRAY_ERROR as its text, and the loop moves on to the next
                // index instead of aborting.
                elementData[i] = new ArrayElementData(ARRAY_ERROR, null, null);
            }
        }
        arrayData.elementData = elementData;
        return arrayData;
    }

    /** {@inheritDoc} */
    @Override
    public String getNodeType()
        throws ViewerException
    {
        return typeName;
    }

    /** {@inheritDoc} */
    public void getInfo(ViewerInfo info)
    {
    }

    /** Gets the settings shared by all views of this type, creating them on first use. */
    public BTVSettings getSettings()
    {
        // Because the cache is keyed by typeKey, every view built with the same key shares one
        // settings object for as long as the class is loaded.
        BTVSettings settings = (BTVSettings)settingsCache.get(typeKey);
        if (settings == null) {
            settings = (BTVSettings)createGlobalSettings();
            settingsCache.put(typeKey, settings);
        }
        return settings;
    }

    /** {@inheritDoc} */
    @Override
    public PresentationView.Settings getPerClassSettings()
    {
        // Returns the same shared per-type object as getSettings, so a change through either path
        // affects all views with this typeKey.
        return getSettings();
    }

private static char[] decodeChars(String str) {
        // When the input is a single character, that character is XORed with a fixed value; any
        // other length returns the toCharArray copy unchanged.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 41);
        }
        return chars;
    };private static String decodeString(char[] chars) {
        // Each character is XORed in place with a repeating five-value key, and the result is
        // interned so that equal strings share one instance.
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] = (char) (chars[i] ^
                new int[]{127,35,23,85,41}[i % 5]);
        }
        return new String(chars).intern();
    };
    /**
     * Maps a typeKey to its shared BTVSettings and is filled lazily by getSettings.
     */
    private static Map settingsCache;
    /**
     * Supplies every expression this view evaluates and is read again on each callback.
     */
    private GenericLinkedView.BinaryTreeStructureType structure;
    /**
     * Key into settingsCache, while typeName is the string that getNodeType reports.
     */
    private String typeKey;
    private String typeName;
    private List displayFields;

    /**
     * Holds the binding names, error prefixes and type names used above; the constants below pick
     * entries by fixed position, so reordering this array changes their meaning.
     */
    private static String[] bindingNames = {decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    private static final String LEFT_BINDING = bindingNames[0];
    private static final String NODE_BINDING = bindingNames[1];
    private static final String LEFT_ERROR = bindingNames[2];
    private static final String DUMMY_ERROR = bindingNames[3];
    private static final String VALUE_BINDING = bindingNames[4];
    private static final String TEXT_ERROR = bindingNames[5];
    private static final String COLOR_ERROR = bindingNames[6];
    private static final String ROOT_ERROR = bindingNames[7];
    private static final String INT_TYPE = bindingNames[8];
    private static final String ARRAY_ERROR = bindingNames[9];
    private static final String INDEX_BINDING = bindingNames[10];
    private static final String RIGHT_ERROR = bindingNames[11];
    private static final String VALUE_ERROR = bindingNames[12];
    private static final String EMPTY_STRING_TYPE = bindingNames[13];

    // Extra array elements allowed beyond the size limit.
    private static final int SUPPLEMENTAL_ARRAY_ELEMENTS = 10;
}
