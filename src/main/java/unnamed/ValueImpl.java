/*
 * Wraps one JDI value from the debugged VM and answers viewer queries about it: display strings,
 * type, field reads and writes, method lookup and invocation, primitive conversions and array
 * access. The wrapped value is fixed at construction and may be null, which most methods reject
 * with a not-an-object, not-an-array or no-conversion error. The hash code, type, component type,
 * unique id and some display strings are computed on first request and cached in fields for later
 * calls. Remote calls go through SafeJdi and MethodInvoker3, and user-facing messages are
 * assembled from the shared strings table.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LongValue;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortValue;
import com.sun.jdi.StringReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.JgrdiIsFinalException;
import solsavo.viewer.jgrdi.JgrdiNoSuchFieldException;
import solsavo.viewer.jgrdi.JgrdiNoSuchMethodException;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoConversionException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueIsNotAnArrayException;
import solsavo.viewer.jgrdi.ValueIsNotAnObjectException;
import solsavo.viewer.jgrdi.WrongStateException;

public class ValueImpl implements Value {
  // Argument list used when invoking toString() on a described object.
  private static List emptyArguments;
  /**
   * Assigned only in the constructor, so every cache below stays valid for the object's lifetime.
   */
  private com.sun.jdi.Value nativeValue;
  private Type type;  // Lazily set by getType().
  /**
   * -1 means not yet computed, which is why hashCode never stores -1 as a real result.
   */
  private int hashCodeCache = -1;
  /**
   * Set only when describeValue reports its result cachable; null means either not yet built or
   * not cachable.
   */
  private String cachedString;
  private String cachedValueString;
  private com.sun.jdi.Type cachedJdiType;
  private Type componentType;
  /**
   * 0 means not yet fetched; getUniqueID leaves it at 0 after a failed lookup so the next call
   * asks again.
   */
  private long uniqueId;
  /**
   * Message fragments looked up by index throughout the class, built once at class load by passing
   * each entry through toChars and then decode.
   */
  private static String[] strings = {// 0
      decode(toChars("")),
      // 1
      decode(toChars("")),
      // 2
      decode(toChars("")),
      // 3
      decode(toChars("")),
      // 4
      decode(toChars("")),
      // 5
      decode(toChars("")),
      // 6
      decode(toChars("")),
      // 7
      decode(toChars("")),
      // 8
      decode(toChars("")),
      // 9
      decode(toChars("")),
      // 10
      decode(toChars("")),
      // 11
      decode(toChars("")),
      // 12
      decode(toChars("")),
      // 13
      decode(toChars("")),
      // 14
      decode(toChars("")),
      // 15
      decode(toChars("")),
      // 16
      decode(toChars("")),
      // 17
      decode(toChars("")),
      // 18
      decode(toChars("")),
      // 19
      decode(toChars("")),
      // 20
      decode(toChars("")),
      // 21
      decode(toChars("")),
      // 22
      decode(toChars("")),
      // 23
      decode(toChars("")),
      // 24
      decode(toChars("")),
      // 25
      decode(toChars("")),
      // 26
      decode(toChars("")),
      // 27
      decode(toChars("")),
      // 28
      decode(toChars("")),
      // 29
      decode(toChars("")),
      // 30
      decode(toChars("")),
      // 31
      decode(toChars("")),
      // 32
      decode(toChars("")),
      // 33
      decode(toChars("")),
      // 34
      decode(toChars("")),
      // 35
      decode(toChars("")),
      // 36
      decode(toChars("")),};

  static {
    // Shared by every describeValue call on every instance for the argument-less invocation, so it
    // must stay empty.
    emptyArguments = new ArrayList<>();
  }

  /**
   * @param value Native object representing the value.
   */
  public ValueImpl(com.sun.jdi.Value value) {
    nativeValue = value;
  }

  /**
   * Builds a display string for a JDI value. cachable[0] is set to true when
   * the result may be cached. Arrays are expanded (one level only) when
   * longFormat is true.
   */
  public static String describeValue(com.sun.jdi.Value obj,
      DebugContext debugContext, boolean longFormat, boolean[] cachable)
      throws ViewerException {
    // Cleared first so that branches which never set it, namely long-format arrays, objects and
    // the final fallback, leave the result uncachable.
    cachable[0] = false; // Pre-set
    String ans;

    if (obj == null) {
      cachable[0] = true;
      ans = strings[24];
    } else if (obj instanceof StringReference) {
      // Strings, chars and other primitives are immutable in the target, so their descriptions can
      // be cached.
      cachable[0] = true;
      ans = SafeJdi.stringValue((StringReference) obj);
    } else if (obj instanceof CharValue) {
      // If the value string is a single control character, replace it so it
      // is not shown raw.
      cachable[0] = true;
      ans = SafeJdi.valueString(obj);

      // Only a one-character value string is inspected; anything longer, or any character not
      // listed below, is kept as returned.
      if (ans.length() == 1) {
        switch (ans.charAt(0)) {
          case '\0':
            ans = strings[25];
            break;
          case '\b':
            ans = strings[22];
            break;
          case '\t':
            ans = strings[21];
            break;
          case '\n':
            ans = strings[26];
            break;
          case '\f':
            ans = strings[27];
            break;
          case '\r':
            ans = strings[20];
            break;
          default:
        }
      }
    } else if (obj instanceof PrimitiveValue) {
      cachable[0] = true;
      ans = SafeJdi.valueString(obj);
    } else if ((obj instanceof ArrayReference) && longFormat) {
      // Handle arrays ourselves, recursively calling this method.
      ArrayReference aRef = (ArrayReference) obj;

      // Reached only with longFormat true; an array described with longFormat false is also an
      // ObjectReference and falls through to the invocation branch below.
      StringBuilder sb = new StringBuilder("");
      int arrayLen = SafeJdi.arrayLength(aRef);
      // The elements' cachable flags land in this scratch array and are ignored, so an expanded
      // array is never cached.
      boolean flag1[] = new boolean[1];

      for (int x = 0; x < arrayLen; x++) {
        com.sun.jdi.Value jdiVal = SafeJdi.arrayValue(aRef, x);

        if (x > 0) {
          sb.append(',');
        }

        // Each element is described with longFormat false, so a nested array is rendered through
        // the invocation branch instead of being expanded again.
        sb.append(describeValue(jdiVal, debugContext,
            false/*prevent more recursion*/, flag1));

        // Example: if appending an element takes the builder to 205 characters, it is cut back to
        // 197, the strings[19] suffix is appended and the remaining elements are skipped.
        if (sb.length() > 200) {  // Truncate long descriptions.
          sb.setLength(197);
          sb.append(strings[19]);
          break;
        }
      }

      sb.append("");
      return sb.toString();
    } else if (obj instanceof ObjectReference) {
      // An object (not a string or primitive): call its toString() method.
      try {
        ObjectReference objRef = (ObjectReference) obj;

        // The invocation result is cast to StringReference; a null or non-string result makes this
        // block throw, and the Throwable handler below turns that into a message.
        StringReference strRef_ = (StringReference) MethodInvoker3.invokeOnThread(null,
            objRef, MethodInvoker3.findMethod(debugContext),
            emptyArguments, debugContext);
        ans = strRef_.value();
      } catch (WrongStateException wse) {
        // WrongStateException propagates to the caller; any other failure becomes strings[23]
        // followed by the throwable's text.
        throw wse;
      } catch (Throwable t) {
        ans = strings[23] + t;
      }
    } else {
      // Values that are neither null, strings, primitives nor object references end here and are
      // not cached.
      ans = obj.toString();
    }

    return ans;
  }

  public Object getNativeValue() {
    return nativeValue;
  }

  public com.sun.jdi.Value getJdiValue() {
    return nativeValue;
  }

  @Override
  public int hashCode() {
    // Cached.
    if (hashCodeCache != -1) {
      return hashCodeCache;
    }

    if (this.nativeValue == null) {
      hashCodeCache = 0;
    } else {
      try {
        // A real hash of -1 would collide with the not-computed marker, so it is stored as -2; a
        // native hash of -1 makes every call return -2.
        hashCodeCache = this.nativeValue.hashCode();
        if (hashCodeCache == -1) {
          hashCodeCache = -2;
        }
      } catch (ObjectCollectedException oce) {
        // A collected object, disconnected VM or remote out-of-memory condition yields 0, and that
        // 0 stays cached.
        hashCodeCache = 0;
      } catch (VMDisconnectedException vme) {
        hashCodeCache = 0;
      } catch (VMOutOfMemoryException vmoome) {
        hashCodeCache = 0;
      }
    }

    return hashCodeCache;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ValueImpl)) {
      return false;
    }

    // Make this faster by screening based on hash code.
    ValueImpl otherVI = (ValueImpl) obj;
    // Unequal hashes rule out equality before any remote comparison; equal hashes still go through
    // the checks below.
    if (otherVI.hashCode() != this.hashCode()) {
      return false;
    }

    if (otherVI == this) {
      return true;
    }

    if (otherVI.nativeValue == null) {
      return nativeValue == null;
    } else if (otherVI.nativeValue == nativeValue) {
      return true;
    }

    // Only distinct, non-null wrapped values on the other side reach the remote comparison.
    return SafeJdi.safeEquals(otherVI.nativeValue, this.nativeValue);
  }

  public String toString(DebugContext debugContext) throws ViewerException {
    if (cachedString != null) {
      return cachedString;
    }

    // The description is cached only when describeValue marks it cachable, so object and
    // expanded-array descriptions are rebuilt on every call.
    boolean flag1[] = new boolean[1];
    String s = describeValue(this.nativeValue, debugContext,
        true, flag1);

    if (flag1[0]) {
      cachedString = s;
    }

    return s;
  }

  public String getValueString() {
    // Now with caching!
    if (cachedValueString != null) {
      return cachedValueString;
    }

    // Cached whatever formatValue returns; a null result is simply computed again on the next
    // call.
    cachedValueString = JdiUtils.formatValue(nativeValue);
    return cachedValueString;
  }

  public Method getMethod(DebugContext debugContext, String methodName,
      String returnType, String paramTypes[])
      throws ValueIsNotAnObjectException, JgrdiNoSuchMethodException {
    com.sun.jdi.Method jdiMethod = findMethod(debugContext, methodName,
        returnType, paramTypes);

    if (jdiMethod != null) {
      return new JdiMethod(jdiMethod);
    } else {
      // Builds the error text from the return type, the name and the parameter types joined by
      // strings[35]; a null paramTypes array adds no parameters.
      StringBuilder sb = new StringBuilder(strings[36] + returnType + " " + methodName + "");
      if (paramTypes != null) {
        for (int x = 0; x < paramTypes.length; x++) {
          if (x > 0) {
            sb.append(strings[35]);
          }

          sb.append(paramTypes[x]);
        }
      }

      sb.append(strings[34] + SafeJdi.valueTypeName(nativeValue) + strings[12]);

      throw new JgrdiNoSuchMethodException(sb.toString());
    }
  }

  public com.sun.jdi.Method findMethod(DebugContext debugContext,
      String methodName, String returnType, String paramTypes[])
      throws ValueIsNotAnObjectException {
    if (nativeValue == null) {
      // Write in simple description
      throw new ValueIsNotAnObjectException(strings[2]);
    } else if (!(nativeValue instanceof ObjectReference)) {
      // Write in specific type
      throw new ValueIsNotAnObjectException(strings[0] + SafeJdi.valueTypeName(nativeValue) + strings[4]);
    }

    ReferenceType rt = null;

    // Arrays are object references too, but their own reference type is not used: the method is
    // looked up on the first class the thread's VM lists under the name in strings[3], which
    // requires debugContext to be an EvalContext.
    if (nativeValue instanceof ArrayReference) {
      // For arrays, look the method up on a class found by name.
      rt = (ReferenceType) (((EvalContext) debugContext).getThread().virtualMachine().classesByName(
          strings[3])).get(0);
    } else {
      rt = ((ObjectReference) nativeValue).referenceType();
    }

    // The reference type must be a ClassType for this cast; the lookup matches the name and a
    // signature built from returnType and paramTypes, and a null result makes getMethod throw.
    ClassType ct = (ClassType) rt;
    return ct.concreteMethodByName(methodName, MethodInvoker3.buildSignature(
        returnType, paramTypes));
  }

  public Value invokeMethod(DebugContext debugContext, Method mthd,
      Value vals[]) throws ViewerException {
    if (nativeValue == null) {
      // Write in simple description
      throw new ValueIsNotAnObjectException(strings[2]);
    } else if (!(nativeValue instanceof ObjectReference)) {
      throw new ValueIsNotAnObjectException(strings[0] + SafeJdi.valueTypeName(nativeValue) + strings[4]);
    }
    // Runs the method on the debug context's thread with the unwrapped argument values and wraps
    // whatever comes back, a null reference included, in a new ValueImpl.
    com.sun.jdi.Value jdiVal = MethodInvoker3.invokeOnThread(null,
        (ObjectReference) nativeValue, (com.sun.jdi.Method) mthd.getNativeMethod(),
        MethodInvoker3.unwrapValues(vals), debugContext);

    return new ValueImpl(jdiVal);
  }

  public Value getFieldValue(DebugContext debugContext, String fieldName)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException {
    // Unlike setFieldValue, this rejects arrays as well as null and primitives.
    if (nativeValue == null) {
      // Write in simple description
      throw new ValueIsNotAnObjectException(strings[2]);
    } else if (!(nativeValue instanceof ObjectReference)
        || nativeValue instanceof ArrayReference) {
      // Write in specific type
      throw new ValueIsNotAnObjectException(strings[0] + SafeJdi.valueTypeName(nativeValue) + strings[4]);
    }
    try {
      ObjectReference objRef = (ObjectReference) nativeValue;
      // The field is looked up by name on the object's runtime type; a missing field throws a
      // message naming that type and the field.
      com.sun.jdi.Field jdiField = objRef.referenceType().fieldByName(fieldName);

      if (jdiField == null) {
        throw new JgrdiNoSuchFieldException(strings[7] + SafeJdi.valueTypeName(nativeValue) + strings[9] + strings[28] + fieldName + strings[12]);
      }
      com.sun.jdi.Value jdiVal = objRef.getValue(jdiField);
      return new ValueImpl(jdiVal);
    } catch (ObjectCollectedException oce) { // In case object collected...!
      return new ValueImpl(null);
    } catch (VMDisconnectedException vmde) {
      return new ValueImpl(null);
    } catch (VMOutOfMemoryException vme) {
      return new ValueImpl(null);
    }
  }

  public Value getFieldValue(DebugContext debugContext, solsavo.viewer.jgrdi.Field fld)
      throws ValueIsNotAnObjectException {
    if (nativeValue == null) {
      // Write in simple description
      throw new ValueIsNotAnObjectException(strings[2]);
    } else if (!(nativeValue instanceof ObjectReference)
        || nativeValue instanceof ArrayReference) {
      // Write in specific type
      throw new ValueIsNotAnObjectException(strings[0] + SafeJdi.valueTypeName(nativeValue) + strings[4]);
    }
    try {
      // The Field wrapper must hold a JDI Field as its native field; no name lookup or existence
      // check precedes the read.
      com.sun.jdi.Value jdiVal = ((ObjectReference) nativeValue).getValue((com.sun.jdi.Field) fld.getNativeField());
      return new ValueImpl(jdiVal);
    } catch (ObjectCollectedException oce) { // In case object collected...!
      return new ValueImpl(null);
    } catch (VMDisconnectedException vme) {
      return new ValueImpl(null);
    } catch (VMOutOfMemoryException vome) {
      return new ValueImpl(null);
    }
  }

  public void setFieldValue(DebugContext debugContext, String fieldName,
      Value val) throws ValueIsNotAnObjectException,
      JgrdiNoSuchFieldException, JgrdiIsFinalException,
      BadArgumentException {
    if (nativeValue == null) {
      // Write in simple description
      throw new ValueIsNotAnObjectException(strings[2]);
    } else if (!(nativeValue instanceof ObjectReference)) {
      throw new ValueIsNotAnObjectException(strings[0]
          + SafeJdi.valueTypeName(nativeValue) + strings[4]);
    }

    ObjectReference objRef = (ObjectReference) nativeValue;
    // Arrays are not rejected here; the field is found on the runtime type, and a missing or final
    // field is refused before any write.
    com.sun.jdi.Field jdiField = objRef.referenceType().fieldByName(fieldName);

    if (jdiField == null) {
      throw new JgrdiNoSuchFieldException(strings[7] + SafeJdi.valueTypeName(nativeValue) + strings[9] + strings[28] + fieldName + strings[12]);
    } else if (jdiField.isFinal()) {
      throw new JgrdiIsFinalException(strings[13] + fieldName + strings[11] + SafeJdi.valueTypeName(nativeValue) + strings[15]);
    }

    try {
      // The new value must wrap a JDI value; a type mismatch becomes BadArgumentException carrying
      // the JDI message, while the four other caught exceptions are absorbed and the method
      // returns normally.
      objRef.setValue(jdiField, (com.sun.jdi.Value) val.getNativeValue());
    } catch (InvalidTypeException ite) {
      throw new BadArgumentException(strings[14] + ite.getMessage());
    } catch (ClassNotLoadedException cnle) {
    } catch (ObjectCollectedException oce) {
    } catch (VMDisconnectedException vme) {
    } catch (VMOutOfMemoryException vme) {
    }
  }

  public void setFieldValue(DebugContext debugContext, solsavo.viewer.jgrdi.Field fld, Value val)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException,
      JgrdiIsFinalException, BadArgumentException {
    if (nativeValue == null) {
      // Write in simple description
      throw new ValueIsNotAnObjectException(strings[2]);
    } else if (!(nativeValue instanceof ObjectReference)) {
      throw new ValueIsNotAnObjectException(strings[0] + SafeJdi.valueTypeName(nativeValue) + strings[4]);
    }
    // The final check and its message use the Field wrapper and its declaring type's name, not the
    // object's runtime type.
    if (fld.isFinal(debugContext)) {
      throw new JgrdiIsFinalException(strings[13] + fld.getName() + strings[11] + fld.getDeclaringType(debugContext).getName(debugContext) + strings[15]);
    }

    ObjectReference objRef = (ObjectReference) nativeValue;

    try {
      objRef.setValue((com.sun.jdi.Field) fld.getNativeField(),
          (com.sun.jdi.Value) val.getNativeValue());
    } catch (IllegalArgumentException iae) {
      throw new JgrdiNoSuchFieldException(strings[13] + fld.getName() + strings[16] + strings[17] + SafeJdi.valueTypeName(nativeValue) + strings[12]);
    } catch (InvalidTypeException ite) {
      throw new BadArgumentException(strings[14] + ite.getMessage());
    } catch (ClassNotLoadedException cnle) {
    } catch (ObjectCollectedException oce) {
    } catch (VMDisconnectedException vme) {
    } catch (VMOutOfMemoryException vome) {
    }
  }

  public boolean toBoolean(DebugContext debugContext) throws NoConversionException {
    if (nativeValue == null) {
      throw new NoConversionException(strings[2]);
    }
    // Only a boolean converts; no other primitive is coerced to a boolean.
    if (!(nativeValue instanceof BooleanValue)) {
      throw new NoConversionException(strings[7] + SafeJdi.valueTypeName(nativeValue) + strings[9] + strings[10]);
    }
    return ((BooleanValue) nativeValue).value();
  }

  public long toLong(DebugContext debugContext) throws NoConversionException {
    // Non-long values fall back through the int, short/char and byte chain, each result widened
    // back up; a ByteValue 7 reaches byteValueOf and returns 7L, while a boolean fails with a
    // message naming the type in strings[33].
    if (nativeValue == null || !(nativeValue instanceof LongValue)) {
      return (long) intValueOf(debugContext, strings[33]);
    }

    return ((LongValue) nativeValue).value();
  }

  public int toInt(DebugContext debugContext) throws NoConversionException {
    return intValueOf(debugContext, strings[6]);
  }

  private int intValueOf(DebugContext debugContext, String typeName)
      throws NoConversionException {
    if (nativeValue == null) {
      throw new NoConversionException(strings[2]);
    }

    if (nativeValue instanceof IntegerValue) {
      return ((IntegerValue) nativeValue).value();
    }

    // The typeName from the public caller is carried down the chain so the final error names the
    // type that was actually requested.
    return (int) shortValueOf(debugContext, typeName);
  }

  public short toShort(DebugContext debugContext) throws NoConversionException {
    return shortValueOf(debugContext, strings[32]);
  }

  private short shortValueOf(DebugContext debugContext, String typeName)
      throws NoConversionException {
    if (nativeValue == null) {
      throw new NoConversionException(strings[2]);
    }

    if (nativeValue instanceof ShortValue) {
      return ((ShortValue) nativeValue).value();
    } else if (nativeValue instanceof CharValue) {
      return (short) ((CharValue) nativeValue).value();
    }

    return (short) byteValueOf(debugContext, typeName);
  }

  public char toChar(DebugContext debugContext) throws NoConversionException {
    return charValueOf(debugContext, strings[30]);
  }

  private char charValueOf(DebugContext debugContext, String typeName)
      throws NoConversionException {
    if (nativeValue == null) {
      throw new NoConversionException(strings[2]);
    }

    if (nativeValue instanceof ShortValue) {
      return (char) ((ShortValue) nativeValue).value();
    } else if (nativeValue instanceof CharValue) {
      return ((CharValue) nativeValue).value();
    }

    return (char) byteValueOf(debugContext, typeName);
  }

  public byte toByte(DebugContext debugContext) throws NoConversionException {
    return byteValueOf(debugContext, strings[18]);
  }

  private byte byteValueOf(DebugContext debugContext, String typeName)
      throws NoConversionException {
    if (nativeValue == null) {
      throw new NoConversionException(strings[2]);
    }

    if (nativeValue instanceof ByteValue) {
      return ((ByteValue) nativeValue).value();
    }

    // End of every integer conversion chain: anything not matched by an earlier step is rejected
    // here.
    throw new NoConversionException(strings[7] + SafeJdi.valueTypeName(nativeValue) + strings[9] + strings[8] + typeName + "");
  }

  public double toDouble(DebugContext debugContext) throws NoConversionException {
    if (nativeValue == null) {
      throw new NoConversionException(strings[2]);
    }

    if (nativeValue instanceof DoubleValue) {
      return ((DoubleValue) nativeValue).value();
    }

    // Accepts a double or, through floatValueOf, a float; integer values are not converted to
    // floating point.
    return (double) floatValueOf(debugContext, strings[31]);
  }

  public float toFloat(DebugContext debugContext) throws NoConversionException {
    return floatValueOf(debugContext, strings[29]);
  }

  private float floatValueOf(DebugContext debugContext, String typeName)
      throws NoConversionException {
    if (nativeValue == null) {
      throw new NoConversionException(strings[2]);
    }

    if (nativeValue instanceof FloatValue) {
      return ((FloatValue) nativeValue).value();
    }

    // Only a FloatValue is accepted; unlike the integer chain there is no further fallback.
    throw new NoConversionException(strings[7] + SafeJdi.valueTypeName(nativeValue) + strings[9] + strings[8] + typeName + "");
  }

  public boolean isObject() {
    // Null counts as an object reference here, while isPrimitive and isArray are false for null.
    return nativeValue == null || nativeValue instanceof ObjectReference;
  }

  public boolean isNull() {
    return nativeValue == null;
  }

  public boolean isPrimitive() {
    return nativeValue != null && nativeValue instanceof PrimitiveValue;
  }

  public boolean isArray() {
    return nativeValue != null && nativeValue instanceof ArrayReference;
  }

  public int getArrayLength(DebugContext debugContext)
      throws ValueIsNotAnArrayException {
    if (nativeValue == null) {
      // Write in simple description
      throw new ValueIsNotAnArrayException(strings[2]);
    } else if (!(nativeValue instanceof ArrayReference)) {
      // Write in specific type
      throw new ValueIsNotAnArrayException(strings[0] + SafeJdi.valueTypeName(nativeValue) + strings[1]);
    }

    ArrayReference arrRef = (ArrayReference) nativeValue;

    return SafeJdi.arrayLength(arrRef);
  }

  public Value getArrayElement(DebugContext debugContext, int idx)
      throws ValueIsNotAnArrayException {
    // There is no separate null check: a null value fails the instanceof test and takes the
    // not-an-array path. The index is passed to SafeJdi without a range check.
    if (!(nativeValue instanceof ArrayReference)) {
      // Write in specific type
      throw new ValueIsNotAnArrayException(strings[0] + SafeJdi.valueTypeName(nativeValue) + strings[1]);
    }

    ArrayReference arrRef = (ArrayReference) nativeValue;

    com.sun.jdi.Value jdiVal = SafeJdi.arrayValue(arrRef, idx);

    return new ValueImpl(jdiVal);
  }

  public List getArrayElements(DebugContext debugContext)
      throws ValueIsNotAnArrayException {
    // The length comes from getArrayLength, so null and non-array values are rejected before the
    // fetch; an index error while fetching is rethrown as ValueIsNotAnArrayException.
    int numElements = getArrayLength(debugContext);

    try {
      return getArrayElements(debugContext, 0, numElements);
    } catch (IndexOutOfBoundsException ioobe) {
      throw new ValueIsNotAnArrayException(strings[5]);
    }
  }

  public List getArrayElements(DebugContext debugContext, int idx, int len)
      throws ValueIsNotAnArrayException {
    if (!(nativeValue instanceof ArrayReference)) {
      // Write in specific type
      throw new ValueIsNotAnArrayException(strings[0] + SafeJdi.valueTypeName(nativeValue) + strings[1]);
    }

    ArrayList ans = new ArrayList();
    ArrayReference arrRef = (ArrayReference) nativeValue;
    // The loop runs exactly len times, so the list holds len entries; when arrayValues returns
    // null, every entry wraps null.
    List jdiVal = SafeJdi.arrayValues(arrRef, idx, len);
    com.sun.jdi.Value jdiVal2;

    for (int x = 0; x < len; x++) {
      jdiVal2 = (jdiVal == null ? null : (com.sun.jdi.Value) jdiVal.get(x));
      Value value = new ValueImpl(jdiVal2);
      ans.add(value);
    }

    return ans;
  }

  public Type getArrayComponentType(DebugContext debugContext)
      throws ValueIsNotAnArrayException {
    if (componentType != null) {
      return componentType;
    }

    // The component type is cached only on success, so a non-array throws again on every call.
    com.sun.jdi.Type jdiType = getJdiType();

    if (jdiType instanceof ArrayType) {
      ArrayType at = (ArrayType) jdiType;
      componentType = new JdiType(SafeJdi.componentType(at));
      return componentType;
    } else {
      throw new ValueIsNotAnArrayException(strings[0]
          + SafeJdi.valueTypeName(nativeValue) + strings[1]);
    }
  }

  public Type getType(DebugContext debugContext) {
    if (type != null) {
      return type;
    }

    // A null value still gets a JdiType, wrapping null, and it is cached like any other.
    if (nativeValue == null) {
      type = new JdiType(null);
    } else {
      type = new JdiType(getJdiType());
    }

    return type;
  }

  public boolean isInstanceOf(DebugContext debugContext, String typeName) {
    if (nativeValue == null) {
      return false;
    }

    // The check runs on the cached runtime JDI type through JdiType.hasSupertype.
    return JdiType.hasSupertype(debugContext, getJdiType(), typeName);
  }

  public long getUniqueID() {
    if (uniqueId != 0) {
      return uniqueId;
    }

    // Non-object values, null included, report 0 and nothing is cached.
    if (!(nativeValue instanceof ObjectReference)) {
      return 0L;
    }

    uniqueId = SafeJdi.uniqueId((ObjectReference) nativeValue);
    // A -1 from SafeJdi is returned to the caller but not cached: the field goes back to 0 so the
    // next call asks again, while any other id is kept.
    if (uniqueId == -1L) {
      uniqueId = 0L;
      return -1;
    }

    return uniqueId;
  }

  public boolean isSame(Value val) {
    // val must be a ValueImpl because it is cast without a check; two wrapped nulls count as the
    // same value.
    if (val == null) {
      return false;
    }

    if (nativeValue == null) {
      return ((ValueImpl) val).nativeValue == null;
    } else {
      return SafeJdi.safeEquals(nativeValue, ((ValueImpl) val).nativeValue);
    }
  }

  /**
   * Tell the JVM to not garbage collect this.
   */
  public void disableCollection() {
    // Only object references can be pinned; null and primitives are ignored, and enableCollection
    // applies the same filter.
    if (nativeValue == null || !(nativeValue instanceof ObjectReference)) {
      return;
    }

    SafeJdi.disableCollection((ObjectReference) nativeValue);
  }

  /**
   * Tell the JVM that it is OK to garbage collect this.
   */
  public void enableCollection() {
    if (nativeValue == null || !(nativeValue instanceof ObjectReference)) {
      return;
    }

    SafeJdi.enableCollection((ObjectReference) nativeValue);
  }

  private com.sun.jdi.Type getJdiType() {
    if (cachedJdiType != null) {
      return cachedJdiType;
    }

    // A null type from SafeJdi is not cached, so it is requested again on the next call.
    cachedJdiType = SafeJdi.valueType(nativeValue);
    return cachedJdiType;
  }

  public String getDescription(String aName, Type type, String aPrefix) {
    JdiType jt = (JdiType) type;
    // type may be null, in which case SafeJdi.typeName receives null; otherwise it must be a
    // JdiType. A non-null prefix is put directly before the type name.
    String typeName = SafeJdi.typeName(jt == null ? null : jt.getJdiType());

    return JdiUtils.formatVariable(aName, nativeValue,
        JdiUtils.describeValue(nativeValue),
        (aPrefix == null ? typeName : aPrefix + typeName));
  }

  /**
   * Compares with a NaN-aware test. Two null values are the same; a null and
   * a non-null value are not.
   */
  public boolean isSameNaN(Value valParm) {
    // valParm must be a non-null ValueImpl because it is cast and dereferenced without a check.
    com.sun.jdi.Value val = ((ValueImpl) valParm).nativeValue;

    if (this.nativeValue == null) {
      return val == null;
    } else if (val == null) {
      return false;
    } else {
      return SafeJdi.safeEqualsNaN(this.nativeValue, val);
    }
  }

  /**
   * Copies the input into a new char array; a single-character input has that character XORed with
   * a fixed constant before decode sees it.
   */
  private static char[] toChars(String raw) {
    char[] temp = raw.toCharArray();

    if (temp.length == 1) {
      temp[0] ^= 'l';
    }

    return temp;
  }

  /**
   * Overwrites the passed array in place, XORing each character with one of five constants picked
   * by its index modulo 5, and interns the result so equal table entries share one instance.
   */
  private static String decode(char[] enc) {
    int len = enc.length;
    char[] ans = enc;

    for (int x = 0; x < (len = len); x++) {
      switch (x % 5) {
        case 0:
          ans[x] = (char) (enc[x] ^ 'z');
          break;
        case 1:
          ans[x] = (char) (enc[x] ^ 'J');
          break;
        case 2:
          ans[x] = (char) (enc[x] ^ 0x2);
          break;
        case 3:
          ans[x] = (char) (enc[x] ^ 'H');
          break;
        default:
          ans[x] = (char) (enc[x] ^ 'l');
      }
    }

    return new String(ans).intern();
  }
}
