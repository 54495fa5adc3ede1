/*
 * Wraps single JDI calls on a target virtual machine so that the usual failures are caught and a
 * fallback is returned in place of an exception. The failures are a collected object, a
 * disconnected or out-of-memory VM, and for some methods a few others such as an unloaded or
 * unprepared class. The fallbacks are null, an empty string, -1, 0, false, an empty collection, or
 * an entry of the static strings table used as a placeholder name. The table and two flags are set
 * once when the class loads. The flags come from a system property and let the monitor and
 * breakpoint queries be skipped unless the caller passes ignoreChecks.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InconsistentDebugInfoException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Locatable;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper to provide safe JDI methods, that catch the usual JDI failures and
 * return default values. <br/>
 *
 * Also contains flags, read from a system property when the class is loaded,
 * that let the thread checks be skipped.
 */
public final class SafeJdi
{
    // XOR encoded strings
    private static String[] strings = { //
            decode(encode("")), //
            decode(encode("")), //
            decode(encode("")), //
            decode(encode("")), //
            decode(encode("")), //
            decode(encode("")), //
            decode(encode("")), //
    };

    /**
     * Set once in the static initializer. When true, the three queries that take ignoreChecks
     * return their fallback without asking the target, unless the caller passes ignoreChecks as
     * true.
     */
    private static boolean disableAllChecks;
    /**
     * Also set once at class load. When true, those queries are skipped only for a thread whose
     * name equals strings[3], again unless ignoreChecks is true.
     */
    private static boolean disableThreadChecks;
    static {
        // The property defaults to an empty string so the startsWith tests below never run on
        // null. It is read once, so changing the property after class loading has no effect.
        final String property = System.getProperties()
                .getProperty(decode(encode("")), "");
        // Both flags are prefix tests on the same property value, so one value can set either
        // flag, both or neither.
        disableAllChecks = property.startsWith(decode(encode("")));
        disableThreadChecks = property.startsWith(decode(encode("")));
    }

    /**
     * No instances are made, since every member is static.
     */
    private SafeJdi()
    {
    }

    /**
     * Unlike typeName, a collected component maps to strings[5], and both disconnect and
     * out-of-memory map to strings[4]. A null ref is not checked and throws an uncaught
     * NullPointerException.
     */
    public static String componentName(final TypeComponent ref)
    {
        String result = "";
        try {
            result = ref.name();
        } catch (final ObjectCollectedException e) {
            result = strings[5];
        } catch (final VMDisconnectedException e) {
            result = strings[4];
        } catch (final VMOutOfMemoryException e) {
            result = strings[4];
        }

        return result;
    }

    /**
     * Mapping shared with valueTypeName, fieldTypeName and localVariableTypeName: strings[0] for a
     * collected type, strings[1] on disconnect, strings[2] on out-of-memory, and here strings[6]
     * for a null type.
     */
    public static String typeName(final Type value)
    {
        String result = "";
        if (value != null) {
            try {
                result = value.name();
            } catch (final ObjectCollectedException e) {
                result = strings[0];
            } catch (final VMDisconnectedException e) {
                result = strings[1];
            } catch (final VMOutOfMemoryException e) {
                result = strings[2];
            }
        } else {
            result = strings[6];
        }
        return result;
    }

    /**
     * Returns null both when JDI reports no generic signature and when the call fails, so callers
     * cannot tell these cases apart.
     */
    public static String typeGenericSignature(final ReferenceType refType)
    {
        String typeGenericSignature = null;
        try {
            typeGenericSignature = refType.genericSignature();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return typeGenericSignature;
    }

    /**
     * Uses the same null-for-absent-or-failed rule as typeGenericSignature, applied to a local
     * variable.
     */
    public static String localVariableGenericSignature(
            final LocalVariable localVariable)
    {
        String genericSignature = null;
        try {
            genericSignature = localVariable.genericSignature();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return genericSignature;
    }

    /**
     * False doubles as the failure result, so a disconnected VM makes every class look like a
     * non-enum.
     */
    public static boolean isEnum(final ClassType refType)
    {
        boolean isEnum = false;
        try {
            isEnum = refType.isEnum();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return isEnum;
    }

    /**
     * Null covers both a missing generic signature and a failed read, as in typeGenericSignature.
     */
    public static String typeComponentGenericSignature(
            final TypeComponent typeComp)
    {
        String typeGenerigSignature = null;
        try {
            typeGenerigSignature = typeComp.genericSignature();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return typeGenerigSignature;
    }

    /**
     * Resolves the type through valueType, so a null value or a failed type lookup ends in
     * strings[6]. Only a failure inside name() yields strings[0], strings[1] or strings[2].
     */
    public static String valueTypeName(final Value value)
    {
        String result = "";
        final Type type = valueType(value);
        if (type != null) {
            try {
                result = type.name();
            } catch (final ObjectCollectedException e) {
                result = strings[0];
            } catch (final VMDisconnectedException e) {
                result = strings[1];
            } catch (final VMOutOfMemoryException e) {
                result = strings[2];
            }
        } else {
            result = strings[6];
        }
        return result;
    }

    /**
     * The gate below is shared with ownedMonitors and isAtBreakpoint. With ignoreChecks false,
     * disableAllChecks skips every thread and disableThreadChecks skips only the thread named
     * strings[3]. A skipped or failed query returns null, the same as a thread that waits on no
     * monitor.
     */
    public static ObjectReference currentContendedMonitor(
            final ThreadReference ref, final boolean ignoreChecks)
    {
        ObjectReference currentContendedMonitor = null;
        if (!ignoreChecks && disableAllChecks) {
            return null;
        } else if (!ignoreChecks && disableThreadChecks
                && threadName(ref).equals(strings[3])) {
            return null;
        } else {
            try {
                currentContendedMonitor = ref.currentContendedMonitor();
            } catch (final UnsupportedOperationException e) {
            } catch (final IncompatibleThreadStateException e) {
            } catch (final ObjectCollectedException e) {
            } catch (final VMDisconnectedException e) {
            } catch (final VMOutOfMemoryException e) {
            }
            return currentContendedMonitor;
        }
    }

    public static List ownedMonitors(final ThreadReference ref,
            final boolean ignoreChecks)
    {
        // Starts from a fresh empty list, so a skipped query or any caught failure returns an
        // empty, modifiable list. On success the caller gets the list JDI returned.
        List ownedMonitors = new ArrayList();
        if (!ignoreChecks && disableAllChecks) {
            return ownedMonitors;
        } else if (!ignoreChecks && disableThreadChecks
                && threadName(ref).equals(strings[3])) {
            return ownedMonitors;
        } else {
            try {
                ownedMonitors = ref.ownedMonitors();
            } catch (final UnsupportedOperationException e) {
            } catch (final IncompatibleThreadStateException e) {
            } catch (final ObjectCollectedException e) {
            } catch (final VMDisconnectedException e) {
            } catch (final VMOutOfMemoryException e) {
            }
            return ownedMonitors;
        }
    }

    public static boolean isAtBreakpoint(final ThreadReference ref,
            final boolean ignoreChecks)
    {
        // False covers three cases here: the gate skipped the query, the query failed, or the
        // thread is not at a breakpoint.
        if (!ignoreChecks && disableAllChecks) {
            return false;
        } else if (!ignoreChecks && disableThreadChecks
                && threadName(ref).equals(strings[3])) {
            return false;
        } else {
            try {
                return ref.isAtBreakpoint();
            } catch (final ObjectCollectedException e) {
                return false;
            } catch (final VMDisconnectedException e) {
                return false;
            } catch (final VMOutOfMemoryException e) {
            }
            // Reached only after a VMOutOfMemoryException, whose catch block has no return of its
            // own.
            return false;
        }
    }

    /**
     * Returns an empty string on failure. The three gated queries above compare this result with
     * strings[3].
     */
    public static String threadName(final ThreadReference ref)
    {
        String threadName = "";
        try {
            threadName = ref.name();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return threadName;
    }

    public static String threadGroupName(final ThreadGroupReference ref)
    {
        String threadGroupName = "";
        try {
            threadGroupName = ref.name();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return threadGroupName;
    }

    /**
     * Walks from the thread's own group up through each parent, so the list runs innermost group
     * first and top-level group last. For example, a thread in group worker under main under
     * system yields [worker, main, system].
     */
    public static List threadGroupNames(final ThreadReference ref)
    {
        final List ids = new ArrayList();
        ThreadGroupReference threadGroup = SafeJdi.threadGroup(ref);
        // Stops when threadGroup or parentThreadGroup returns null. That happens at a top-level
        // group and on any caught failure, so a failure shortens the list instead of throwing.
        while (threadGroup != null) {
            ids.add(SafeJdi.threadGroupName(threadGroup));
            threadGroup = SafeJdi.parentThreadGroup(threadGroup);
        }
        return ids;
    }

    /**
     * The failure value -1 equals ThreadReference.THREAD_STATUS_UNKNOWN, so a failed read looks
     * like an unknown status.
     */
    public static int threadStatus(final ThreadReference ref)
    {
        int threadStatus = -1;
        try {
            threadStatus = ref.status();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return threadStatus;
    }

    public static long uniqueId(final ObjectReference ref)
    {
        // -1 marks a failed read.
        long id = -1;
        try {
            id = ref.uniqueID();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return id;
    }

    /**
     * Treats two NaNs of the same primitive kind as equal, so a NaN value matches another NaN.
     * ref1 must be non-null: a null ref1 fails both instanceof tests and reaches ref1.equals,
     * which throws an uncaught NullPointerException.
     */
    public static boolean safeEqualsNaN(final Object ref1, final Object ref2)
    {
        try {
            // Mixed kinds, such as a DoubleValue paired with a FloatValue, skip both branches and
            // are left to equals.
            if (ref1 instanceof DoubleValue && ref2 instanceof DoubleValue) {
                final double value1 = ((DoubleValue) ref1).value();
                final double value2 = ((DoubleValue) ref2).value();
                if (Double.isNaN(value1) && Double.isNaN(value2)) {
                    return true;
                }
            } else if (ref1 instanceof FloatValue
                    && ref2 instanceof FloatValue) {
                final float value1 = ((FloatValue) ref1).value();
                final float value2 = ((FloatValue) ref2).value();
                if (Float.isNaN(value1) && Float.isNaN(value2)) {
                    return true;
                }
            }
            // Reached for non-NaN values, mixed kinds and non-primitive values alike. Any caught
            // failure makes the result false.
            return ref1.equals(ref2);
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return false;
    }

    /** Whether two types are the same type of the target (false once it is gone). */
    public static boolean isSameType(final ReferenceType type1, final ReferenceType type2)
    {
        return safeEquals(type1, type2);
    }

    /**
     * Returns false instead of throwing when the target fails during the comparison. ref1 must be
     * non-null, since nothing guards ref1.equals against a null receiver.
     */
    public static boolean safeEquals(final Object ref1, final Object ref2)
    {
        boolean safeEquals;
        try {
            safeEquals = ref1.equals(ref2);
        } catch (final ObjectCollectedException e) {
            safeEquals = false;
        } catch (final VMDisconnectedException e) {
            safeEquals = false;
        } catch (final VMOutOfMemoryException e) {
            safeEquals = false;
        }
        return safeEquals;
    }

    public static ThreadGroupReference parentThreadGroup(
            final ThreadGroupReference ref)
    {
        // Null both at a top-level group and on failure. threadGroupNames relies on this null to
        // end its walk.
        ThreadGroupReference parentThreadGroup = null;
        try {
            parentThreadGroup = ref.parent();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return parentThreadGroup;
    }

    public static List interfaces(final ClassType classRef)
    {
        // Returns an empty list on failure, including ClassNotPreparedException for a class not
        // yet prepared in the target. By contrast, superinterfaces returns null on failure.
        List interfaces = new ArrayList();
        try {
            interfaces = classRef.interfaces();
        } catch (final ClassNotPreparedException e) {
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return interfaces;
    }

    public static ThreadGroupReference threadGroup(final ThreadReference ref)
    {
        ThreadGroupReference threadGroup = null;
        try {
            threadGroup = ref.threadGroup();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return threadGroup;
    }

    public static ReferenceType reflectedType(final ClassObjectReference ref)
    {
        ReferenceType reflectedType = null;
        try {
            reflectedType = ref.reflectedType();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return reflectedType;
    }

    public static List superinterfaces(final InterfaceType ref)
    {
        // Unlike interfaces, the failure result is null, so callers must check it before
        // iterating.
        List superinterfaces = null;
        try {
            superinterfaces = ref.superinterfaces();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        } catch (final ClassNotPreparedException e) {
        }
        return superinterfaces;
    }

    public static ClassType superclass(final ClassType ref)
    {
        // JDI also reports null as the superclass of java.lang.Object, so null alone does not mean
        // the call failed.
        ClassType superclass = null;
        try {
            superclass = ref.superclass();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        } catch (final ClassNotPreparedException e) {
        }
        return superclass;
    }

    public static String valueString(final Value value)
    {
        // Returns an empty string on failure. A null value throws a NullPointerException, which is
        // not caught.
        String result = "";
        try {
            result = value.toString();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return result;
    }

    /**
     * Returns the value of the string in the debuggee, or an empty string if
     * it can not be read.
     * 
     * @param reference the string reference
     * @return the string
     */
    public static String stringValue(final StringReference reference)
    {
        String string = "";
        try {
            string = reference.value();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return string;
    }

    public static String declaringTypeName(final TypeComponent ref)
    {
        String name = "";
        // declaringType() and name() run inside one try, so a failure in either gives an empty
        // string.
        try {
            name = ref.declaringType().name();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return name;
    }

    public static ReferenceType declaringType2(final TypeComponent field)
    {
        // Returns the declaring ReferenceType itself, where declaringTypeName returns its name.
        // Null on failure.
        ReferenceType referenceType = null;
        try {
            referenceType = field.declaringType();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return referenceType;
    }

    public static ReferenceType referenceType(final ObjectReference ref)
    {
        // Null on failure.
        ReferenceType referenceType = null;
        try {
            referenceType = ref.referenceType();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return referenceType;
    }

    public static Type fieldTypeOrNull(final Field field)
    {
        // ClassNotLoadedException means the field's declared type is not loaded in the target yet.
        // That case, like the other failures, yields null, while fieldTypeName can still report
        // the type's name.
        Type type;
        try {
            type = field.type();
        } catch (final ClassNotLoadedException e) {
            type = null;
        } catch (final ObjectCollectedException e) {
            type = null;
        } catch (final VMDisconnectedException e) {
            type = null;
        } catch (final VMOutOfMemoryException e) {
            type = null;
        }
        return type;
    }

    public static String fieldTypeName(final Field field)
    {
        // Uses the same placeholders as typeName. Field.typeName() needs no loaded class, so this
        // still works where fieldTypeOrNull returns null.
        String name;
        try {
            name = field.typeName();
        } catch (final ObjectCollectedException e) {
            name = strings[0];
        } catch (final VMDisconnectedException e) {
            name = strings[1];
        } catch (final VMOutOfMemoryException e) {
            name = strings[2];
        }
        return name;
    }

    public static Type localVariableTypeOrNull(
            final LocalVariable localVariable)
    {
        Type type;
        try {
            // Returns from inside the try on success. Every caught failure, including an unloaded
            // type, falls through to the null return.
            type = localVariable.type();
            return type;
        } catch (final ClassNotLoadedException e) {
            type = null;
        } catch (final ObjectCollectedException e) {
            type = null;
        } catch (final VMDisconnectedException e) {
            type = null;
        } catch (final VMOutOfMemoryException e) {
            type = null;
        }
        return type;
    }

    public static String localVariableTypeName(
            final LocalVariable localVariable)
    {
        // Uses the same placeholder mapping as fieldTypeName, applied to a local variable.
        String name;
        try {
            name = localVariable.typeName();
        } catch (final ObjectCollectedException e) {
            name = strings[0];
        } catch (final VMDisconnectedException e) {
            name = strings[1];
        } catch (final VMOutOfMemoryException e) {
            name = strings[2];
        }
        return name;
    }

    public static Type valueType(final Value arrayValue)
    {
        // Null for a null value as well as on failure. valueTypeName relies on this to map both
        // cases to strings[6].
        Type type = null;
        if (arrayValue == null) {
            // Do nothing as the type is null
        } else {
            try {
                type = arrayValue.type();
            } catch (final ObjectCollectedException e) {
                type = null;
            } catch (final VMDisconnectedException e) {
                type = null;
            } catch (final VMOutOfMemoryException e) {
                type = null;
            }
        }
        return type;
    }

    public static Type componentType(final ArrayType ref)
    {
        // Null when the component type is not loaded, or on failure. componentTypeName gives the
        // name without needing the class loaded.
        Type componentType = null;
        try {
            componentType = ref.componentType();
        } catch (final ObjectCollectedException e) {
        } catch (final ClassNotLoadedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return componentType;
    }

    public static String componentTypeName(final ArrayType ref)
    {
        String componentTypeName = "";
        try {
            componentTypeName = ref.componentTypeName();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return componentTypeName;
    }

    public static String signature(final TypeComponent ref)
    {
        // Catches only disconnect and out-of-memory, so any other JDI exception propagates to the
        // caller.
        String signature = "";
        try {
            signature = ref.signature();
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return signature;
    }

    /**
     * Stops the target's garbage collector from reclaiming the object until enableCollection is
     * called for it. A null ref is ignored.
     */
    public static void disableCollection(final ObjectReference ref)
    {
        if (ref == null) {
            return;
        }
        try {
            ref.disableCollection();
        } catch (final UnsupportedOperationException e) {
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
    }

    /**
     * Releases the hold set by disableCollection. After this the object may be collected, and
     * later reads on it may raise ObjectCollectedException, which the other wrappers absorb.
     */
    public static void enableCollection(final ObjectReference ref)
    {
        if (ref == null) {
            return;
        }
        try {
            ref.enableCollection();
        } catch (final UnsupportedOperationException e) {
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
    }

    /**
     * i1 is the start index and i2 the element count, as in ArrayReference.getValues, where -1
     * means up to the end. For example, i1 = 2 and i2 = 3 on a length-10 array return elements 2,
     * 3 and 4. The result is null for a null array, out-of-range bounds or any other caught
     * failure.
     */
    public static List arrayValues(final ArrayReference arrayRef, final int i1,
            final int i2)
    {
        List values = null;
        if (arrayRef != null) {
            try {
                values = arrayRef.getValues(i1, i2);
            } catch (final ObjectCollectedException e) {
            } catch (final IndexOutOfBoundsException e) {
            } catch (final VMDisconnectedException e) {
            } catch (final VMOutOfMemoryException e) {
            }
        }
        return values;
    }

    public static Value arrayValue(final ArrayReference arrayRef,
            final int index)
    {
        // Null for a null array, an index outside 0 to length-1, or a failure. A Java null element
        // is also returned as null, so null alone does not signal an error.
        Value value = null;
        if (arrayRef != null) {
            try {
                value = arrayRef.getValue(index);
            } catch (final ObjectCollectedException e) {
            } catch (final IndexOutOfBoundsException e) {
            } catch (final VMDisconnectedException e) {
            } catch (final VMOutOfMemoryException e) {
            }
        }
        return value;
    }

    public static int arrayLength(final ArrayReference ref)
    {
        // 0 on failure, which callers cannot tell apart from an empty array.
        int length = 0;
        try {
            length = ref.length();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return length;
    }

    public static List subThreadGroups(final ThreadGroupReference ref)
    {
        // Returns an empty list on failure, so a walk over the group tree stops at a group that
        // cannot be read.
        List threadGroups = new ArrayList(0);
        try {
            threadGroups = ref.threadGroups();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return threadGroups;
    }

    public static List threads(final ThreadGroupReference ref)
    {
        // Returns an empty list on failure, like subThreadGroups.
        List threads = new ArrayList(0);
        try {
            threads = ref.threads();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return threads;
    }

    public static int suspendCount(final ThreadReference ref)
    {
        // 0 on failure, which reads the same as a thread that is not suspended. InternalException
        // and IllegalThreadStateException are absorbed as well.
        int suspendCount = 0;
        try {
            suspendCount = ref.suspendCount();
        } catch (final IllegalThreadStateException e) {
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final InternalException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return suspendCount;
    }

    public static Set allInterfaces(final ClassType ref)
    {
        Set allInterfaces = new HashSet();
        try {
            // Copies the result into a HashSet, so it can be modified and holds no duplicates. An
            // empty set is returned on failure.
            allInterfaces = new HashSet(ref.allInterfaces());
        } catch (final ClassNotPreparedException e) {
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return allInterfaces;
    }

    public static List allThreads(final VirtualMachine ref)
    {
        List allThreads = new ArrayList(0);
        // A null VM returns the empty list without any JDI call.
        if (ref == null) {
            return allThreads;
        }

        try {
            allThreads = ref.allThreads();

        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return allThreads;
    }

    public static List topLevelThreadGroups(final VirtualMachine ref)
    {
        List topLevelThreadGroups = new ArrayList(0);
        // A null VM returns the empty list without any JDI call. On failure the empty list is kept
        // as well.
        if (ref == null) {
            return topLevelThreadGroups;
        }
        try {
            topLevelThreadGroups = ref.topLevelThreadGroups();

        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return topLevelThreadGroups;
    }

    public static Type returnType(final Method ref)
    {
        // Null when the return type's class is not loaded yet, or on disconnect or out-of-memory.
        // Other failures propagate.
        Type returnType = null;
        try {
            returnType = ref.returnType();
        } catch (final ClassNotLoadedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return returnType;
    }

    public static List fields(final ReferenceType referenceType)
    {
        // Lists only the fields declared in this type. Null on failure, including a class not yet
        // prepared.
        List fields = null;
        try {
            fields = referenceType.fields();
        } catch (final ClassNotPreparedException e) {
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return fields;
    }

    public static List visibleFields(final ReferenceType typeRef)
    {
        // Includes inherited fields that are not hidden, unlike fields. Null on failure.
        List visibleFields = null;
        try {
            visibleFields = typeRef.visibleFields();
        } catch (final ClassNotPreparedException e) {
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return visibleFields;
    }

    public static String locationMethodSignature(final Locatable locatable)
    {
        String methodSignature = "";
        // The location lookup and the name reads share one try, so any caught failure returns an
        // empty string.
        try {
            final Location location = locatable.location();
            final Method method = location.method();
            // With no method the result is only the declaring type's name. Otherwise it joins the
            // type name, the method name and the method's JVM signature in that order.
            if (method == null) {
                methodSignature = location.declaringType().name();
            } else {
                methodSignature = location.declaringType().name()
                        + ""
                        + method.name() + method.signature();
            }
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return methodSignature;
    }

    public static String locationClassName(final Locatable locatable)
    {
        // Empty string on failure.
        String classSignature = "";
        try {
            final Location location = locatable.location();
            classSignature = location.declaringType().name();
        } catch (final ObjectCollectedException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return classSignature;
    }

    public static int frameCount(final ThreadReference ref)
    {
        // -1 on failure, including for a thread that is not suspended, so it differs from a
        // suspended thread with zero frames.
        int count = -1;
        try {
            count = ref.frameCount();
        } catch (final ObjectCollectedException e) {
        } catch (final IncompatibleThreadStateException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        }
        return count;
    }

    public static Map frameValues(final StackFrame frame, final List list)
    {
        Map values = null;
        // JDI throws IllegalArgumentException when a variable in list does not belong to this
        // frame, and InvalidStackFrameException once the frame's thread has resumed. Both return
        // null.
        try {
            values = frame.getValues(list);
        } catch (final InconsistentDebugInfoException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        } catch (final IllegalArgumentException e) {
        } catch (final InvalidStackFrameException e) {
        }
        return values;

    }

    public static StackFrame stackFrame(final ThreadReference ref,
            final int frameId)
    {
        // Null for an index outside 0 to frameCount-1, a thread that is not suspended, or a
        // failure. Frame 0 is the topmost, current frame.
        StackFrame stackFrame = null;
        try {
            stackFrame = ref.frame(frameId);
        } catch (final ObjectCollectedException e) {
        } catch (final IncompatibleThreadStateException e) {
        } catch (final VMDisconnectedException e) {
        } catch (final VMOutOfMemoryException e) {
        } catch (final IndexOutOfBoundsException e) {
        }
        return stackFrame;
    }

    public static StackFrame stackFrameOrNull(final ThreadReference ref,
            final int frameId)
    {
        // Behaves like stackFrame, except that VMOutOfMemoryException is not caught and reaches
        // the caller.
        StackFrame stackFrame = null;
        try {
            stackFrame = ref.frame(frameId);
        } catch (final ObjectCollectedException e) {
        } catch (final IncompatibleThreadStateException e) {
        } catch (final ArrayIndexOutOfBoundsException e) {
        } catch (final IndexOutOfBoundsException e) {
        } catch (final VMDisconnectedException e) {
        }

        return stackFrame;
    }

    public static boolean suspendThread(final ThreadReference threadRef)
    {
        // Returns true once the suspend request went through. JDI suspends nest, so each
        // successful call needs a matching resumeThread before the thread runs again.
        try {
            threadRef.suspend();
            return true;
        } catch (final ObjectCollectedException e) {
            return false;
        } catch (final VMDisconnectedException e) {
            return false;
        } catch (final VMOutOfMemoryException e) {
            return false;
        }
    }

    public static boolean resumeThread(final ThreadReference ref)
    {
        // Each successful resume lowers the thread's suspend count by one, and the thread runs
        // only when the count reaches zero.
        try {
            ref.resume();
            return true;
        } catch (final ObjectCollectedException e) {
            return false;
        } catch (final VMDisconnectedException e) {
            return false;
        } catch (final VMOutOfMemoryException e) {
            return false;
        }
    }

    /**
     * Finds the method implementation that runs for method on this receiver. A receiver whose type
     * is not a ClassType, such as an array, gives null. Unlike the rest of the class, JDI
     * exceptions from these calls are not caught here.
     */
    public static Method concreteMethodFor(final Method method, ObjectReference receiver) {
    	ReferenceType receiverType = receiver.referenceType();
    	if (!(receiverType instanceof ClassType)) {
    		return null;
    	}
    	ClassType classType = (ClassType) receiverType;
    	// Look the method up again on the receiver's own type.
    	Method concreteMethod = classType.concreteMethodByName(method.name(), method.signature());
    	if (concreteMethod != null) {
    		return concreteMethod;
    	}
    	// Otherwise take the first non-abstract method with the same name and signature.
    	List<Method> methods = classType.allMethods();
    	// Scans in the order allMethods returns, so when several non-abstract methods share the
    	// name and signature, the first one listed wins. Null if none matches.
    	for (Method currMethod : methods) {
    		if (currMethod.isAbstract()) {
    			continue;
    		}
            if (!currMethod.name().equals(method.name())) {
            	continue;
            }
            if (!currMethod.signature().equals(method.signature())) {
            	continue;
            }
            return currMethod;
    	}
    	return null;
    }
    
    // Undoes the position dependent XOR applied to the stored strings
    private static String decode(char[] chars)
    {
        // XORs each character in place with one of five constants chosen by its index modulo 5, so
        // the pattern repeats every five characters.
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 22;
                break;
            case 1:
                chars[i] ^= 36;
                break;
            case 2:
                chars[i] ^= 56;
                break;
            case 3:
                chars[i] ^= 51;
                break;
            default:
                chars[i] ^= 50;
            }
        }
        // Interned so equal decoded strings share one instance. The comparison against strings[3]
        // still uses equals.
        return new String(chars).intern();
    }


    private static char[] encode(final String str)
    {
        // Returns a copy of the characters. Only a one-character string has its character XORed
        // here; strings of any other length pass through unchanged before decode runs.
        final char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 50);
        }
        return chars;
    }
}
