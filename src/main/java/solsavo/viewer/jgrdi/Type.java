/*
 * Interface to a type in the debugged program. It looks up methods, constructors and fields,
 * creates instances and arrays, and invokes methods. It reads and writes fields, by name or by a
 * Field handle, and answers kind checks such as object, class object, interface or array. Most
 * operations take the DebugContext they run in. Operations that need a reference or array type
 * throw dedicated exceptions when the type is not one.
 */
package solsavo.viewer.jgrdi;

import java.util.List;

import solsavo.viewer.ViewerException;

public interface Type {
   Object        getNativeType();
   /**
    * The obsolete parameter is passed through as it stands; overloads are selected by the args
    * array of type names.
    */
   Method        getMethod(DebugContext ctxt, String methodName, String obsolete, String [] args) throws NotReferenceTypeException, JgrdiNoSuchMethodException;
   List          getMethods();
   List          getMethods(int flags);
   String        getName(DebugContext ctxt);
   Constructor   getConstructor(DebugContext ctxt, String [] args) throws NotReferenceTypeException, NoSuchConstructorException;
   Value         createInstance(DebugContext ctxt, Constructor constructor, Value [] args) throws ViewerException;
   /**
    * Throws NotArrayTypeException when this type is not an array type; it takes no context.
    */
   Value         createArray(int length) throws NotArrayTypeException;
   Value         invokeMethod(DebugContext ctxt, Method method, Value[] args) throws ViewerException;
   boolean       isObject();
   boolean       isClassObject();
   boolean       isInterface();
   List          getFields();
   List          getFields(int visibility);

   boolean         isFieldVisible(Field field, DebugContext ctxt);
   Field           getField(String name);
   boolean         isArray();
   Type            getArrayElementType(DebugContext ctxt) throws NotArrayTypeException;
   /**
    * Both overloads of getFieldValue read the same field, either by name or by an already resolved
    * Field; setFieldValue mirrors this and also throws BadArgumentException.
    */
   Value           getFieldValue(DebugContext ctxt, String fieldName) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException;
   Value           getFieldValue(DebugContext ctxt, Field field)      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException;
   void            setFieldValue(DebugContext ctxt, String fieldName, Value newValue) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, BadArgumentException;
   void            setFieldValue(DebugContext ctxt, Field field,      Value newValue) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, BadArgumentException;
   List            getSuperclassType(DebugContext ctxt) throws ValueIsNotAClassObjectException;
   void            validate(DebugContext ctxt);
   long            getHash();
   boolean         isInstanceOf(DebugContext ctxt, String otherTypeName);
   /**
    * INSTANCE, STATIC and NON_VISIBLE hold the distinct bit values 1, 2 and 4, so they can be
    * combined with bitwise OR.
    */
   static final int INSTANCE     = 1;
   static final int STATIC        = 2;
   static final int NON_VISIBLE   = 4;
}
