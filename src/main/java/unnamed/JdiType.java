package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.Constructor;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.JgrdiNoSuchFieldException;
import solsavo.viewer.jgrdi.JgrdiNoSuchMethodException;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoSuchConstructorException;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.NotReferenceTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueIsNotAClassObjectException;
import solsavo.viewer.jgrdi.ValueIsNotAnObjectException;

public class JdiType implements solsavo.viewer.jgrdi.Type
{
    
    // Shared empty lists.
    private static List emptyFields = Collections.unmodifiableList(new ArrayList());
    private static List emptyMethods = Collections.unmodifiableList(new ArrayList());

    private static String[] strings;
    
    /**
     * The wrapped type.
     */
    private com.sun.jdi.Type jdiType;
    
    /**
     * Cached hash.
     */
    private int cachedHash = -1;
    
    /** The name of the type. */
    private String name;
    
    /** The element type, if this is an array type. */
    private Type elementType;

    /**
     * Fields visible from this type. Access through {@code getFields}.
     */
    private List fields;
    
    /**
     * Subset of {@code fields} that are static. Access only through
     * {@code getFields(int)}.
     */
    private List staticFields;
    
    /**
     * Subset of {@code fields} that are instance fields. Access only through
     * {@code getFields(int)}.
     */
    private List instanceFields;
    
    /**
     * All of the methods visible from the interface of this {@code Type}.
     * Access through {@code getMethods()}.
     */
    private List methods;
    
    /**
     * Every method (possibly nonvisible from the interface of this type) of
     * this type. Access through {@code getAllMethods()}.
     */
    private List allMethods;

    /** Cache of fields for this type. */
    private Map fieldCache;
    
    /**
     * List with one entry, which is this type's superclass, or {@code null} if
     * there is no superclass.
     */
    private List superclassList;
    
    /** {@code true} iff superclass list has been resolved. */
    private boolean superclassResolved;
    
    /** Useful information about this type. */
    private VisibleMethodFilter typeInfo;

    /** {@code true} iff type has been validated. */
    private boolean validated;
    
    /** Cache of field visibility results, keyed by declaring type and field name. */
    private Map visibilityCache;

    static
    {
        // Initialize statics.
        String[] string = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
        };
        strings = string;
    }

    /**
     * Create a new {@code Type}.
     * @param jdiType   The JDI type to wrap.
     */
    public JdiType(final com.sun.jdi.Type jdiType)
    {
        this.jdiType = jdiType;
    }

    /**
     * Determines if the specified type has the specified class/interface name
     * in its type hierarchy.
     * @param jdiType   The JDI type to check.
     * @param name      The name of the class/interface to find.
     * @return          {@code true} iff the class/interface named by the
     *                  specified name is a supertype of the {@code Type}.
     */
    public static boolean hasSupertype(final DebugContext context, final com.sun.jdi.Type jdiType, final String name)
    {
        if (jdiType == null)
        {
            return false;
        }

        if (jdiType instanceof ClassType)
        {
            final ClassType base = (ClassType)jdiType; 
            for (ClassType cur = base; cur != null; cur = cur.superclass())
            {
                if (SafeJdi.typeName(cur).equals(name))
                {
                    return true;
                }
            }
            final List interfaces;
            try
            {
                interfaces = base.allInterfaces();
            }
            catch (ClassNotPreparedException cnpe)
            {
                return false;
            }
            for (int ii = 0; ii < interfaces.size(); ++ii)
            {
                if (SafeJdi.typeName((InterfaceType)interfaces.get(ii)).equals(name))
                {
                    return true;
                }
            }
        }
        else if (jdiType instanceof InterfaceType)
        {
            return hasSuperinterface((InterfaceType)jdiType, name);
        }

        return false;
    }

    private static boolean hasSuperinterface(final InterfaceType type, final String name)
    {
        if (SafeJdi.typeName(type).equals(name))
        {
            return true;
        }
        List superinterfaces = type.superinterfaces();
        for (int ii = 0; ii < superinterfaces.size(); ++ii)
        {
            if (hasSuperinterface((InterfaceType)superinterfaces.get(ii), name))
            {
                return true;
            }
        }
        return false;
    }

    public Object getNativeType()
    {
        return jdiType;
    }

    public solsavo.viewer.jgrdi.Method getMethod(final DebugContext context, String name,
                                                      String returnType, String[] argumentTypes)
        throws NotReferenceTypeException, JgrdiNoSuchMethodException
    {
        com.sun.jdi.Method meth = findMethod(context, name, returnType, argumentTypes);
        if (meth == null)
        {
            StringBuilder sb = new StringBuilder(strings[4] + returnType + " " + name + "");
            if (argumentTypes != null)
            {
                for (int ii = 0; ii < argumentTypes.length; ++ii)
                {
                    if (ii > 0)
                    {
                        sb.append(strings[6]);
                    }
                    sb.append(argumentTypes[ii]);
                }
            }
            sb.append(strings[5] + SafeJdi.typeName(jdiType) + strings[1]);
            throw new JgrdiNoSuchMethodException(sb.toString());
        }

        return new JdiMethod(meth);
    }

    private com.sun.jdi.Method findMethod(final DebugContext context, String name, String returnType,
                              String[] argumentTypes) throws NotReferenceTypeException
    {
        if (!(jdiType instanceof ReferenceType))
        {
            throw new NotReferenceTypeException(strings[7] + SafeJdi.typeName(jdiType) + strings[8]);
        }
        ReferenceType res = null;
        if (jdiType instanceof ArrayType)
        {
            // Array types are looked up on a class found by name in the target VM.
            res = (ReferenceType)((EvalContext)context).getThread().virtualMachine().classesByName(strings[9]).get(0);
        }
        else
        {
            res = (ReferenceType)jdiType;
        }
        
        String signature = MethodInvoker3.buildSignature(returnType, argumentTypes);
        
        return ((ClassType)res).concreteMethodByName(name, signature);
    }

    public String getName(final DebugContext context)
    {
        if (name != null)
        {
            return name;
        }
        
        name = SafeJdi.typeName(jdiType);
        return name;
    }

    public Constructor getConstructor(final DebugContext context, final String[] argumentTypes)
        throws NotReferenceTypeException, NoSuchConstructorException
    {
        String typeName = getName(context);
        com.sun.jdi.Method meth = findConstructor(context, argumentTypes);
        if (meth == null)
        {
            StringBuilder sb = new StringBuilder(strings[22] + typeName + "");
            if (argumentTypes != null)
            {
                for (int ii = 0; ii < argumentTypes.length; ++ii)
                {
                    if (ii > 0)
                    {
                        sb.append(strings[6]);
                    }
                    sb.append(argumentTypes[ii]);
                }
            }
            sb.append(strings[21]);
            throw new NoSuchConstructorException(sb.toString());
        }

        return new ConstructorImpl(meth);
    }

    private com.sun.jdi.Method findConstructor(final DebugContext context, final String[] argumentTypes)
        throws NotReferenceTypeException
    {
        if (!(jdiType instanceof ClassType))
        {
            throw new NotReferenceTypeException(strings[7] + SafeJdi.typeName(jdiType) + strings[25]);
        }

        String signature = MethodInvoker3.buildSignature(strings[24], argumentTypes);
        return ((ClassType)jdiType).concreteMethodByName(strings[23], signature);
    }

    public solsavo.viewer.jgrdi.Value invokeMethod(final DebugContext context,
                                                        final solsavo.viewer.jgrdi.Method method,
                                                        final solsavo.viewer.jgrdi.Value[] args)
        throws ViewerException
    {
        if (!(jdiType instanceof ClassType))
        {
            throw new NotReferenceTypeException(strings[7] + SafeJdi.typeName(jdiType) + strings[15]);
        }

        com.sun.jdi.Value rv = MethodInvoker3.invokeOnThread((ClassType)jdiType, // Our ref to the class.
                                                 null, // Not an instance method, this is a static.
                                                 (com.sun.jdi.Method)method.getNativeMethod(),
                                                 MethodInvoker3.unwrapValues(args),
                                                 context);

        if (rv == null)
        {
            return null;
        }
        return new ValueImpl(rv);
    }

    public Value createArray(final int size) throws NotArrayTypeException
    {
        if (!(jdiType instanceof ArrayType))
        {
            throw new NotArrayTypeException(strings[7] + SafeJdi.typeName(jdiType) + strings[26]);
        }
        
        ArrayReference ref = ((ArrayType)jdiType).newInstance(size);
        return new ValueImpl(ref);
    }
    
    public Value createInstance(final DebugContext context, final solsavo.viewer.jgrdi.Constructor constructor,
                                final solsavo.viewer.jgrdi.Value[] args)
        throws ViewerException
    {
        if (!(jdiType instanceof ClassType))
        {
            throw new NotReferenceTypeException(strings[7] + SafeJdi.typeName(jdiType) + strings[15]);
        }

        com.sun.jdi.Value rv = MethodInvoker3.invokeOnThread((ClassType)jdiType, // Our ref to the class.
                                                 null, // Not an instance method, this is a static.
                                                 (com.sun.jdi.Method)constructor.getNativeConstructor(),
                                                 MethodInvoker3.unwrapValues(args),
                                                 context);

        if (rv == null)
        {
            return null;
        }
        return new ValueImpl(rv);
    }

    /**
     * Determines if this type represents a Java object type.
     * @return {@code true} iff this type represents a Java object instead of a primitive.
     */
    public boolean isObject()
    {
        return jdiType instanceof ReferenceType;
    }

    public boolean isClassObject()
    {
        return jdiType instanceof ClassType;
    }

    public boolean isInterface()
    {
        return jdiType instanceof InterfaceType;
    }
    
    public boolean isArray()
    {
        return jdiType instanceof ArrayType;
    }

    /**
     * Determines if this {@code Type} is the same as another {@code Type}. Good
     * for comparing types just to make sure you have the right object.
     * @param obj   The object to compare with this type.
     * @return {@code true} iff {@code obj} is a {@code Type} that represents
     *         the same type exactly as the current {@code Type}.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (!(obj instanceof JdiType))
        {
            return false;
        }
        JdiType bt = (JdiType)obj;
        if (bt.hashCode() != hashCode())
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        if (jdiType == null)
        {
            return bt.jdiType == null;
        }
        if (jdiType == bt.jdiType)
        {
            return true;
        }
        return SafeJdi.safeEquals(jdiType, bt.jdiType);
    }

    @Override
    public int hashCode()
    {
        if (cachedHash != -1)
        {
            return cachedHash;
        }
        
        if (jdiType == null)
        {
            cachedHash = 0;
        }
        else
        {
            cachedHash = jdiType.hashCode();
            if (cachedHash == -1)
            {
                cachedHash = -2;
            }
        }
        return cachedHash;
    }

    public com.sun.jdi.Type getJdiType()
    {
        return jdiType;
    }

    /**
     * Gets a complete list of all the fields visible from this type.
     * @return A complete list of the fields for this type.
     */
    public List getFields()
    {
        if (fields != null)
        {
            return fields;
        }

        if (jdiType == null || !(jdiType instanceof ReferenceType))
        {
            fields = emptyFields;
            return fields;
        }

        ReferenceType refType = (ReferenceType)jdiType;
        
        List rawFields = null;
        try
        {
            // Get the fields visible from this type.
            rawFields = refType.visibleFields();
        }
        catch (ClassNotPreparedException ex)
        {
            return emptyFields;
        }
        catch (ObjectCollectedException ex)
        {
            fields = emptyFields;
            return fields;
        }

        // Wrap them all in our own implementation of Field.
        List tmpFields = new ArrayList(rawFields.size());
        Iterator i = rawFields.iterator();
        while (i.hasNext())
        {
            tmpFields.add(new FieldImpl((Field)i.next()));
        }

        // Make the instance variable unmodifiable so we can access it again
        // without hoop jumping and return it.
        fields = Collections.unmodifiableList(tmpFields);
        return fields;
    }

    /**
     * Determines if the specified field is visible to this type.
     * @param f            The field to check for visibility.
     * @param context   An evaluation context in which to evaluate the
     *                  expression.
     * @return          {@code true} if this field is visible from it's place in
     *                  the type hierarchy to this type.
     */
    public boolean isFieldVisible(final solsavo.viewer.jgrdi.Field f, final DebugContext context)
    {
        if (!(jdiType instanceof ClassType))
        {
            return true;
        }
        Type fieldType = f.getDeclaringType(context);
        if (fieldType == null)
        {
            return false;
        }
        com.sun.jdi.Type jtyp = ((JdiType)fieldType).jdiType;
        if (!(jtyp instanceof ClassType))
        {
            return true;
        }

        String key = fieldType.getName(context) + "" + f.getName();
        if (visibilityCache != null)
        {
            Boolean res = (Boolean)visibilityCache.get(key);
            if (res != null)
            {
                return res.booleanValue();
            }
        }
        else
        {
            visibilityCache = new HashMap();
        }

        ReferenceType fieldRefType = (ReferenceType)jtyp;
        ReferenceType thisClassType = (ReferenceType)jdiType;

        // No pedantics necessary for anything except super classes.
        if (JdiUtils.getRelation(fieldRefType, thisClassType) != AccessLevel.SUPER)
        {
            visibilityCache.put(key, Boolean.TRUE);
            return true;
        }

        // Fields hidden from subclasses are not visible.
        if (((FieldImpl)f).isHiddenFromSubclasses())
        {
            visibilityCache.put(key, Boolean.FALSE);
            return false;
        }

        // The field is declared in a superclass. It is visible only if it is
        // accessible from the class below its declaring class.

        // Find the direct subclass of the declaring class that is now
        // being used as the superclass of this class. This is what we
        // need to test access on.
        ClassType acc = JdiUtils.findDirectSubclass((ClassType)fieldRefType, (ClassType)thisClassType);
        if (acc != null &&
            !JdiUtils.isAccessible(acc, fieldRefType, acc, (Accessible)((FieldImpl)f).getNativeField(),
                                   AccessLevel3.CLASS))
        {
            visibilityCache.put(key, Boolean.FALSE);
            return false;
        }

        visibilityCache.put(key, Boolean.TRUE);
        return true;
    }

    /**
     * Gets the specific subset of the complete list of all the fields visible
     * from this type. Possible subsets include static fields and instance
     * fields.
     * @param fieldCategory The part of the list wanted.
     * @return  {@code List} of fields for this type representing the desired
     *          subset. The contents of the list will be consistent with the
     *          list returned from {@link #getFields()}.
     */
    public List getFields(final int fieldCategory)
    {
        // Get ahold of what fields we can store. Bit 2 selects static fields,
        // bit 1 instance fields.
        boolean wantStatic = (fieldCategory & 2) != 0;
        boolean wantInstance = (fieldCategory & 1) != 0;

        // Check on what else we are given.
        if (wantStatic == wantInstance)
        {
            // Both or neither.
            if (wantStatic)
            {
                // Both. Just give the full list.
                return getFields();
            }
            else
            {
                // Neither.
                return emptyFields;
            }
        }

        if ((wantStatic && staticFields == null) || (wantInstance && instanceFields == null))
        {
            // Do filtering work.
            int ii = 0;
            int fieldInfoSize = 0;
            Iterator i;
            List allFields = getFields();
            if (fields == null)
            {
                return emptyFields;
            }

            // Count how much data we'll have inside our new arrays.
            i = allFields.iterator();
            while (i.hasNext())
            {
                solsavo.viewer.jgrdi.Field field = (solsavo.viewer.jgrdi.Field)i.next();
                if ((field.isStatic() && wantStatic) ||
                    (!field.isStatic() && wantInstance))
                {
                    ++fieldInfoSize;
                }
            }

            List sortedFields = null;
            if (fieldInfoSize == fields.size())
            {
                // They're all the same. So don't duplicate the array.
                sortedFields = fields;
            }
            else
            {
                // Collect the matching fields in their original order.
                sortedFields = new ArrayList(fieldInfoSize);
                i = allFields.iterator();
                while (i.hasNext())
                {
                    solsavo.viewer.jgrdi.Field field = (solsavo.viewer.jgrdi.Field)i.next();
                    if ((field.isStatic() && wantStatic) ||
                        (!field.isStatic() && wantInstance))
                    {
                        sortedFields.add(field);
                    }
                }
            }

            if (wantStatic)
            {
                // If they wanted static fields, they get static fields.
                staticFields = Collections.unmodifiableList(sortedFields);
            }
            else
            {
                // If they wanted non-static fields, they get non-static fields.
                instanceFields = Collections.unmodifiableList(sortedFields);
            }
        }

        if (wantStatic)
        {
            return staticFields;
        }
        return this.instanceFields;
    }

    public List getMethods()
    {
        // If we already filled the data field, we'll use it.
        if (methods != null)
        {
            return methods;
        }

        List rawMeths = null;

        // If we're not an object, we can't have any methods. Just fill this
        // field with the shared zero-meths list.
        if (jdiType == null || !(jdiType instanceof ReferenceType))
        {
            methods = emptyMethods;
            return methods;
        }

        ReferenceType refType = (ReferenceType)jdiType;

        // Get the methods.
        try
        {
            rawMeths = refType.visibleMethods();
        }
        catch (ClassNotPreparedException ex)
        {
            return emptyMethods;
        }
        catch (ObjectCollectedException ex)
        {
            methods = emptyMethods;
            return methods;
        }

        // Wrap them all in our own implementation of Method.
        List tmpMeths = new ArrayList(rawMeths.size());
        Iterator i = rawMeths.iterator();
        while (i.hasNext())
        {
            tmpMeths.add(new JdiMethod((com.sun.jdi.Method)i.next()));
        }

        // Make the instance variables unmodifiable so we can access them later
        // without hoop jumping and return the list.
        methods = Collections.unmodifiableList(tmpMeths);
        return methods;
    }

    public List getAllMethods()
    {
        // If we already filled the data field, we'll use it.
        if (allMethods != null)
        {
            return allMethods;
        }

        List rawMeths = null;

        // If we're not an object, we can't have any methods. Just fill this
        // field with the shared zero-meths list.
        if (jdiType == null || !(jdiType instanceof ReferenceType))
        {
            allMethods = emptyMethods;
            return allMethods;
        }

        ReferenceType refType = (ReferenceType)jdiType;

        // Get all the methods.
        try
        {
            rawMeths = refType.allMethods();
        }
        catch (ClassNotPreparedException ex)
        {
            return emptyMethods;
        }
        catch (ObjectCollectedException ex)
        {
            allMethods = emptyMethods;
            return allMethods;
        }

        // Wrap them all in our own implementation of Method.
        List tmpMeths = new ArrayList(rawMeths.size());
        Iterator i = rawMeths.iterator();
        while (i.hasNext())
        {
            tmpMeths.add(new JdiMethod((com.sun.jdi.Method)i.next()));
        }

        // Make the instance variable unmodifiable so we can access it again
        // without hoop jumping and return it.
        allMethods = Collections.unmodifiableList(tmpMeths);
        return allMethods;
    }

    public List getMethods(final int methodCategory)
    {
        if (jdiType == null || !(jdiType instanceof ReferenceType))
        {
            return emptyMethods;
        }

        // Get ahold of what methods we can store. Bit 2 selects static
        // methods, bit 1 instance methods, bit 4 all methods of the type.
        boolean wantStatic = (methodCategory & 2) != 0;
        boolean wantInstance = (methodCategory & 1) != 0;

        // Check on what else we are given.
        if (!wantStatic && !wantInstance)
        {
            // Neither.
            return emptyMethods;
        }

        if (wantStatic && wantInstance &&
            ((methodCategory & 4) == 0))
        {
            return getMethods();
        }

        // Choose the list to filter.
        List allMethods = null;
        if ((methodCategory & 4) != 0)
        {
            allMethods = getAllMethods();
        }
        else
        {
            allMethods = getMethods();
        }

        // Filter the list for what we want.                        
        int trueMeths = 0;
        Iterator i = allMethods.iterator();
        while (i.hasNext())
        {
            Method meth = (Method)i.next();
            if ((meth.isStatic() && wantStatic) || (!meth.isStatic() && wantInstance))
            {
                ++trueMeths;
            }
        }
        if (trueMeths == allMethods.size())
        {
            // They want all the methods. So don't create another list.
            return allMethods;
        }

        List staticMethods = new ArrayList(trueMeths);
        i = allMethods.iterator();
        int ii = 0;
        while (i.hasNext())
        {
            Method meth = (Method)i.next();
            if ((meth.isStatic() && wantStatic) || (!meth.isStatic() && wantInstance))
            {
                staticMethods.add(meth);
            }
        }
        return staticMethods;
    }

    /**
     * Retrieves a particular field, given the name of a field of this type.
     * @param fieldName The name of the field to retrieve.
     * @return A field description for the named field, or {@code null} if no
     *          such field can be found.
     */
    public solsavo.viewer.jgrdi.Field getField(final String fieldName)
    {
        if (jdiType == null || !(jdiType instanceof ReferenceType))
        {
            return null;
        }

        // If we don't have a field cache, make one. Not much to it.
        if (fieldCache == null)
        {
            fieldCache = new HashMap();
        }
        else
        {
            solsavo.viewer.jgrdi.Field field = (solsavo.viewer.jgrdi.Field)fieldCache.get(fieldName);
            if (field != null || fieldCache.containsKey(fieldName))
            {
                return field;
            }
        }

        Field jdiField = ((ReferenceType)jdiType).fieldByName(fieldName);
        if (jdiField == null)
        {
            fieldCache.put(fieldName, null);
            return null;
        }

        FieldImpl result = new FieldImpl(jdiField);
        fieldCache.put(fieldName, result);
        return result;
    }

    /**
     * Retrieves the element type of an array type. Afterwards, you
     * can use that Type to get it's name, invoke methods, etc.
     * @return The {@code Type} of the element type.
     * @throws NotArrayTypeException if the {@code Type} is not an array type.
     */
    public Type getArrayElementType(final DebugContext context) throws NotArrayTypeException
    {
        if (elementType != null)
        {
            return elementType;
        }
        if (!(jdiType instanceof ArrayType))
        {
            throw new NotArrayTypeException(strings[7] + SafeJdi.typeName(jdiType) + strings[26]);
        }
        ArrayType at = (ArrayType)jdiType;
        com.sun.jdi.Type elemType = SafeJdi.componentType(at);
        if (elemType == null)
        {
            // No component type available; look it up by name.
            try
            {
                elementType = context.getType(SafeJdi.componentTypeName(at));
            }
            catch (NoSuchTypeException nste)
            {
                return null;
            }
        }
        else
        {
            elementType = new JdiType(elemType);
        }
        return elementType;
    }

    public solsavo.viewer.jgrdi.Value getFieldValue(final DebugContext context, final String fieldName)
        throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException
    {
        solsavo.viewer.jgrdi.Field fld = getField(fieldName);
        if (fld == null)
        {
                throw new JgrdiNoSuchFieldException(strings[2] + fieldName +
                                                    strings[0] + strings[3] +
                                                    SafeJdi.typeName(jdiType) +
                                                    strings[1]);
        }

        return getFieldValue(context, fld);
    }

    public solsavo.viewer.jgrdi.Value getFieldValue(final DebugContext context,
                                                         final solsavo.viewer.jgrdi.Field field)
        throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException
    {
        if (!field.isStatic())
        {
            throw new JgrdiNoSuchFieldException(strings[14]
                                                + field.getName() + strings[10]
                                                + SafeJdi.typeName(jdiType)
                                                + strings[11]);
        }
        if (jdiType == null || !(jdiType instanceof ReferenceType))
        {
            throw new ValueIsNotAnObjectException(strings[7] +
                                                  SafeJdi.typeName(jdiType) +
                                                  strings[8]);
        }

        try
        {
            com.sun.jdi.Value value = ((ReferenceType)jdiType).getValue((Field)field.getNativeField());
            return new ValueImpl(value);
        }
        catch (IllegalArgumentException jex)
        {
            throw new JgrdiNoSuchFieldException(strings[14] + field.getName() +
                                                strings[13] + strings[12] +
                                                SafeJdi.typeName(jdiType) +
                                                strings[1]);
        }
        catch (ClassNotPreparedException x)
        {
            // The class is not prepared yet; report a null value.
            return new ValueImpl(null);
        }
        catch (ObjectCollectedException ex)
        {
            // This class must have been garbage collected a moment ago.
            return new ValueImpl(null);
        }
        catch (VMDisconnectedException ex)
        {
            // The virtual machine is gone; report a null value.
            return new ValueImpl(null);
        }
        catch (VMOutOfMemoryException ex)
        {
            // Out of memory. Well, there's bigger problems than simple field
            // grabs to worry about, really.
            return new ValueImpl(null);
        }
    }

    public void setFieldValue(final DebugContext context, final String fieldName,
                              final solsavo.viewer.jgrdi.Value newValue)
        throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, BadArgumentException
    {
        solsavo.viewer.jgrdi.Field fld = getField(fieldName);
        if (fld == null)
        {
                throw new JgrdiNoSuchFieldException(strings[2] + fieldName +
                                                    strings[0] + strings[3] +
                                                    SafeJdi.typeName(jdiType) +
                                                    strings[1]);
        }
        setFieldValue(context, fld, newValue);
    }

    public void setFieldValue(final DebugContext context, final solsavo.viewer.jgrdi.Field field,
                              final solsavo.viewer.jgrdi.Value newValue)
        throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, BadArgumentException
    {
        if (!field.isStatic())
        {
            throw new JgrdiNoSuchFieldException(strings[14]
                                                + field.getName() + strings[17]
                                                + SafeJdi.typeName(jdiType) +
                                                strings[11]);
        }
        if (((Field)field.getNativeField()).isFinal())
        {
            throw new JgrdiNoSuchFieldException(strings[14]
                                                + field.getName() + strings[17]
                                                + SafeJdi.typeName(jdiType) +
                                                strings[20]);
        }
        if (jdiType == null || !(jdiType instanceof ReferenceType))
        {
            throw new ValueIsNotAnObjectException(strings[19] +
                                                  SafeJdi.typeName(jdiType) +
                                                  strings[18]);
        }

        try
        {
            ((ClassType)jdiType).setValue((Field)field.getNativeField(),
                                          (com.sun.jdi.Value)newValue.getNativeValue());
        }
        catch (IllegalArgumentException aex)
        {
                throw new JgrdiNoSuchFieldException(strings[14] + field.getName() +
                                                    strings[13] + strings[12] +
                                                    SafeJdi.typeName(jdiType) +
                                                    strings[1]);
        }
        catch (InvalidTypeException itex)
        {
            throw new BadArgumentException(strings[16] + itex.getMessage());
        }
        catch (ClassNotLoadedException cnlx)
        {
            // A needed class is not loaded; nothing is set.
        }
        catch (ObjectCollectedException ex)
        {
            // This class must have been garbage collected a moment ago.
        }
        catch (VMDisconnectedException ex)
        {
            // The virtual machine is gone; nothing is set.
        }
        catch (VMOutOfMemoryException ex)
        {
            // Out of memory. Well, there's bigger problems than simple field
            // sets to worry about, really.
            // We're done silently.
        }
    }

    public List getSuperclassType(final DebugContext context)
        throws ValueIsNotAClassObjectException
    {
        // Do we already have the class?
        if (superclassResolved)
        {
            return superclassList;
        }

        if (jdiType == null || !(jdiType instanceof ClassType))
        {
            throw new ValueIsNotAClassObjectException(strings[7] + SafeJdi.typeName(jdiType) + strings[27]);
        }

        // A class reference. All we have to do is get the superclass and create
        // a type.
        ClassType superType = null;
        try
        {
            superType = ((ClassType)jdiType).superclass();
        }
        catch (ClassNotPreparedException ex)
        {
            return null;
        }
        catch (ObjectCollectedException ex)
        {
            // Ignore. No superclass is recorded.
        }
        catch (VMDisconnectedException ex)
        {
            // Ignore. No superclass is recorded.
        }
        catch (VMOutOfMemoryException ex)
        {
            // Ignore. Return nothing for now.
        }

        superclassResolved = true;
        if (superType == null)
        {
            superclassList = null;
        }
        else
        {
            JdiType superTypeWrapped = new JdiType(superType);
            superclassList = new ArrayList();
            superclassList.add(superTypeWrapped);
        }

        return superclassList;
    }

    public void validate(final DebugContext context)
    {
        if (validated)
        {
            return;
        }
        validated = true;
        
        if (!(jdiType instanceof ReferenceType))
        {
            return;
        }
        ReferenceType refType = (ReferenceType)jdiType;
        if (refType.isPrepared())
        {
            return;
        }

        // Have the type loaded in the target VM.
        EvalContext evalContext = (EvalContext)context;
        evalContext.getSession().loadClass(refType.name(), evalContext.getThread());
    }

    public VisibleMethodFilter getTypeInfo()
    {
        if (typeInfo != null)
        {
            return typeInfo;
        }

        typeInfo = new VisibleMethodFilter(jdiType);
        return typeInfo;
    }

    public long getHash()
    {
        long retval = 0;

        Iterator iter = getAllMethods().iterator();
        while (iter.hasNext())
        {
            solsavo.viewer.jgrdi.Method meth = (solsavo.viewer.jgrdi.Method)iter.next();
            retval += meth.getHash();
        }
        // 3 selects both static and instance fields.
        iter = getFields(3).iterator();
        while (iter.hasNext())
        {
            solsavo.viewer.jgrdi.Field f = (solsavo.viewer.jgrdi.Field)iter.next();

            retval += 127L + f.getHash();
        }

        return retval;
    }

    /**
     * Determines if this type is a given class name or has a superclass or
     * a superinterface with that name.
     * @param context   The debug context.
     * @param name      The name of the type to check against.
     * @return          {@code true} iff the name given matches this type's name
     *                  anywhere in the hierarchy. 
     */
    public boolean isInstanceOf(final DebugContext context, final String name)
    {
        return hasSupertype(context, jdiType, name);
    }
    private static char[] encodeChars(String str) {
      char[] result = str.toCharArray();
      if (result.length == 1) result[0] ^= 0x78;
      return result;
    }

    private static String decodeString(char[] str) {
      for (int i=0,len=str.length; i<len; ++i) {
        str[i] ^= (i % 5 == 0 ? 0x0D : i % 5 == 1 ? 0x65 : i % 5 == 2 ? 0x12 : i % 5 == 3 ? 0x7F : 0x78);
      }
      return new String(str).intern();
    }}
