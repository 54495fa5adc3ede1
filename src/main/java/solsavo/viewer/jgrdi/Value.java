/*
 * Interface to a value in the debugged program, whether a primitive, null or an object reference.
 * Objects offer method lookup and invocation plus field reads and writes, with final fields
 * rejected by JgrdiIsFinalException. Primitives convert through the toX methods, which throw
 * NoConversionException. Arrays give their length, single elements, element lists and component
 * type. isSameNaN is the comparison that NodeData and PresentationListView use to decide whether a
 * field or list element changed between two updates.
 */
package solsavo.viewer.jgrdi;

import java.util.List;

import solsavo.viewer.ViewerException;

public interface Value {
    Object     getNativeValue();
    /**
     * Needs a context because producing the text may run code in the debugged program, so it can
     * throw ViewerException.
     */
    String     toString(DebugContext ctxt) throws ViewerException;

    Method     getMethod(DebugContext ctxt, String methodName, String obsolete, String [] args) 
               throws ValueIsNotAnObjectException, JgrdiNoSuchMethodException;
    Value      invokeMethod(DebugContext ctxt, Method method, Value [] args) throws ViewerException;
    Value      getFieldValue(DebugContext ctxt, String name) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException;
    Value      getFieldValue(DebugContext ctxt, Field field) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException;
    void       setFieldValue(DebugContext ctxt, String fieldName, Value newValue) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, JgrdiIsFinalException, BadArgumentException;
    void       setFieldValue(DebugContext ctxt, Field field,      Value newValue) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, JgrdiIsFinalException, BadArgumentException;

    boolean    toBoolean(DebugContext ctxt) throws NoConversionException;
    long       toLong(DebugContext ctxt) throws NoConversionException;
    int        toInt(DebugContext ctxt) throws NoConversionException;
    short      toShort(DebugContext ctxt) throws NoConversionException;
    char       toChar(DebugContext ctxt) throws NoConversionException;
    byte       toByte(DebugContext ctxt) throws NoConversionException;
    double     toDouble(DebugContext ctxt) throws NoConversionException;
    float      toFloat(DebugContext ctxt) throws NoConversionException;

    boolean    isObject();
    boolean    isNull();
    boolean    isPrimitive();

    boolean    isArray();
    /**
     * All array accessors throw ValueIsNotAnArrayException when this value is not an array.
     */
    int        getArrayLength(DebugContext ctxt) throws ValueIsNotAnArrayException;
    Value      getArrayElement(DebugContext ctxt, int index) throws ValueIsNotAnArrayException;
    /**
     * Range overload of getArrayElements; the other overload returns the whole array.
     */
    List       getArrayElements(DebugContext ctxt, int fromIndex, int toIndex) 
               throws ValueIsNotAnArrayException;
    List       getArrayElements(DebugContext ctxt) 
               throws ValueIsNotAnArrayException;
    Type       getArrayComponentType(DebugContext ctxt) throws ValueIsNotAnArrayException;

    Type       getType(DebugContext ctxt);
    boolean    isInstanceOf(DebugContext ctxt, String otherTypeName);

    /**
     * getUniqueID and isSame identify the underlying object, so two Value wrappers can be compared
     * by identity rather than by Java reference.
     */
    long       getUniqueID();
    boolean    isSame(Value otherValue);

    /**
     * disableCollection and enableCollection come as a pair.
     */
    void       disableCollection();
    void       enableCollection();

    String     getValueString();
    String     getDescription(String name, Type staticType, String labelSuffix);
    boolean    isSameNaN(solsavo.viewer.jgrdi.Value fromValue);
}
