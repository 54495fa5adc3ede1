/*
 * Static helpers over JDI mirrors of a target VM, grouped as type relations, text formatting and
 * path lookup. The type relations cover base-name equality, the outer class, subtype and supertype
 * paths, the relation between two types and whether a member is accessible. The text formatters
 * handle values, modifiers and variables, and the path helpers cover class path entries and source
 * roots. Most JDI access goes through SafeJdi. Many methods catch disconnection, collection or
 * out-of-memory exceptions and return a neutral result such as null, false or NONE. isAccessible
 * combines packageOf, isSameBaseType, isSubtype and findOuterClass. All fixed text comes from the
 * strings table, which members read by fixed index.
 */
package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PathSearchingVirtualMachine;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import solsavo.viewer.Util;

public final class JdiUtils {
    /**
     * Each entry is passed through decodeChars then decodeString once, at class initialisation.
     * Members read entries by position (indices up to 52 are used), so reordering or removing
     * entries changes what every formatter emits.
     */
    private static String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    /**
     * The eight primitive wrapper classes; isBoxedType compares typeName against their
     * Class.getName() values.
     */
    private static final Class[] BOXED_TYPES = {Boolean.class, Byte.class, Character.class, Short.class,
            Integer.class, Long.class, Float.class, Double.class};

    private JdiUtils()
    {
    }

    /**
     * Types count as the same base type when they are equal, or when their names match after
     * cutting each at its first '$'. For example "a.B$C" and "a.B$D" both become "a.B" and match.
     * A '$' at index 0 is not cut because pos must be greater than 0.
     */
    public static boolean isSameBaseType(Type type1, Type type2) {
        if (SafeJdi.safeEquals(type1, type2)) {
            return true;
        }
        String name1 = SafeJdi.typeName(type1);
        String name2 = SafeJdi.typeName(type2);
        int pos = name1.indexOf('$');
        if (pos > 0) {
            name1 = name1.substring(0, pos);
        }
        pos = name2.indexOf('$');
        if (pos > 0) {
            name2 = name2.substring(0, pos);
        }
        return name1.equals(name2);
    }

    /**
     * Get the containing class of a nested type.
     * @return null if this class is not nested in another class or the outer class is not found
     */
    public static Type findOuterClass(Type refType) {
        // Only the text before the first '$' is used, so for "a.B$C$D" the result is "a.B", the
        // top-level class, not the immediate enclosing one.
        String name = SafeJdi.typeName(refType);
        int pos = name.indexOf('$');
        if (pos < 0) {
            return null;
        }
        name = name.substring(0, pos);
        try {
            // classesByName only lists classes already loaded in the target VM; when several
            // loaders loaded that name, whichever the VM lists first is returned.
            List types = refType.virtualMachine().classesByName(name);
            if (types.size() == 0) {
                return null;
            }
            return (Type)types.get(0);
        } catch (VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    /**
     * Searches depth-first through type2's superinterfaces, direct and inherited, for type1.
     * Passing the same interface twice gives false unless it appears among its own
     * superinterfaces, and a null list from SafeJdi also gives false.
     */
    public static boolean implementsInterface(InterfaceType type1, InterfaceType type2) {
        List supers = SafeJdi.superinterfaces(type2);
        if (supers == null) {
            return false;
        }
        if (supers.contains(type1)) {
            return true;
        }
        for (Iterator supersItr = supers.iterator(); supersItr.hasNext(); ) {
            InterfaceType superinterface = (InterfaceType) supersItr.next();
            if (implementsInterface(type1, superinterface)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Despite the name, the code tests whether type1 is a supertype of type2. For two classes it
     * walks type2's superclass chain, type2 itself included, looking for type1. For two interfaces
     * type1 must be a superinterface of type2. A class type1 with a non-class type2 is true only
     * when type1's name equals strings[16]. An interface type1 with a class type2 gives false.
     */
    public static boolean isSubtype(ReferenceType type1, ReferenceType type2) {
        if (type1 instanceof ClassType && !(type2 instanceof ClassType)) {
            String name = SafeJdi.typeName(type1);
            return name.equals(strings[16]);
        } else if (type1 instanceof ClassType && type2 instanceof ClassType) {
            for (ClassType t1 = (ClassType) type2; t1 != null; t1 = SafeJdi.superclass(t1)) {
                if (SafeJdi.safeEquals(type1, t1)) {
                    return true;
                }
            }
            return false;
        } else if (type1 instanceof InterfaceType && type2 instanceof InterfaceType) {
            return implementsInterface((InterfaceType) type1, (InterfaceType) type2);
        }
        return false;
    }

    /**
     * Find the subtype of the given type.  Assumes 'superType' is a superclass of 'type1'.
     * @return The direct subtype of 'superType'
     */
    public static ClassType findDirectSubclass(ClassType superType, ClassType type1) {
        // Walks up from type1 until a class whose superclass is superType is found. The superclass
        // is compared with == rather than equals, so the match depends on SafeJdi returning the
        // same mirror object. The result is null when the chain ends without meeting superType.
        ClassType curSub = type1;
        ClassType superClass;
        while (curSub != null) {
            superClass = SafeJdi.superclass(curSub);
            if (superClass == superType) {
                return curSub;
            }
            curSub = superClass;
        }
        return null;
    }

    /**
     * The result describes type1 as seen from type2. A null type1, a primitive type2 or equal
     * types give CLASS. Any JDI failure inside the try gives NONE, including
     * ClassNotPreparedException from allInterfaces.
     */
    public static AccessLevel getRelation(ReferenceType type1, Type type2) {
        if (type1 == null) {
            return AccessLevel.CLASS;
        }
        if (!(type2 instanceof ReferenceType)) {
            return AccessLevel.CLASS;
        }
        try {
            if (type1.equals(type2)) {
                return AccessLevel.CLASS;
            }
            // For two classes, SUPER means type1 is a proper superclass of type2; any other pair,
            // unrelated classes included, falls through to SUB.
            if (type1 instanceof ClassType && type2 instanceof ClassType) {
                for (ClassType supers = SafeJdi.superclass((ClassType) type2);
                    supers != null; supers = SafeJdi.superclass(supers))
                {
                    if (type1.equals(supers)) {
                        return AccessLevel.SUPER;
                    }
                }
                return AccessLevel.SUB;
            } else if (type1 instanceof InterfaceType && type2 instanceof ClassType) {
                // allInterfaces includes inherited interfaces, so a class implementing the
                // interface through a superclass still gives INTERFACE.
                if (((ClassType)type2).allInterfaces().indexOf(type1) < 0) {
                    return AccessLevel.SUB_INTERFACE;
                } else {
                    return AccessLevel.INTERFACE;
                }
            } else if (type1 instanceof ClassType) {
                if (type2 instanceof InterfaceType) {
                    if (((ClassType)type1).allInterfaces().indexOf(type2) >= 0) {
                        return AccessLevel.IMPLEMENTATION;
                    }
                }
                String name = SafeJdi.typeName(type1);
                if (name.equals(strings[16])) {
                    return AccessLevel.SUPER;
                } else {
                    return AccessLevel.NONE;
                }
            } else if (type1 instanceof ArrayType) {
                return AccessLevel.SUB;
            } else if (type2 instanceof ArrayType) {
                return AccessLevel.NONE;
            } else {
                // Only the interface-to-interface case can reach here, because class type1, array
                // type1 and array type2 were all handled above. SUPER means type1 is an ancestor
                // interface of type2 and SUB means the reverse.
                if (implementsInterface((InterfaceType)type1, (InterfaceType)type2)) {
                    return AccessLevel.SUPER;
                } else if (implementsInterface((InterfaceType)type2, (InterfaceType)type1)) {
                    return AccessLevel.SUB;
                } else {
                    return AccessLevel.NONE;
                }
            }
        } catch (	ClassNotPreparedException |
                    ObjectCollectedException |
                    VMDisconnectedException |
                    VMOutOfMemoryException e)
        {
            return AccessLevel.NONE;
        }
    }

    public static boolean isInThreadGroup(ObjectReference group, ThreadReference thread) {
        // A null thread group matches every thread
        if (group == null) {
            return true;
        }
        try {
            // A thread reference passed as the group matches only that same thread.
            if (group.equals(thread)) {
                return true;
            }
            if (!(group instanceof ThreadGroupReference)) {
                return false;
            }
            // Climbs from the thread's own group through each parent until the root, where
            // parent() returns null.
            ThreadGroupReference threadGroupRef = SafeJdi.threadGroup(thread);
            while (threadGroupRef != null) {
                if (SafeJdi.safeEquals(group, threadGroupRef)) {
                    return true;
                }
                threadGroupRef = threadGroupRef.parent();
            }
            return false;
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return false;
        }
    }

    private static String packageOf(Type type) {
        // The package is the text before the last '.', for example "a.b.C" gives "a.b". A null
        // type or a name without a dot gives an empty string, which is how the default package and
        // an absent type compare equal below.
        String pkg = "";
        if (type != null) {
            String name = SafeJdi.typeName(type);
            int lastDot = name.lastIndexOf('.');
            if (lastDot >= 0) {
                pkg = name.substring(0, lastDot);
            }
        }
        return pkg;
    }

    /**
     * Check if 'access' can be reached through 'outerScope' from reference type 'in'.
     *
     * @param outerScope  Type from which the accessing class has outer scope.
     * @param in  Reference type to determine access scope from
     * @param inTop  Reference type the outer classes are checked against
     * @param access  Field, method or type we're trying to access
     * @param accessLevel  The AccessLevel we've _claimed_ to access with.
     * @return true if the thing marked 'accessLevel' is accessible.
     */
    public static boolean isAccessible(Type outerScope, ReferenceType in, ReferenceType inTop,
                                Accessible access, AccessLevel3 accessLevel) {
        // Steps run in a fixed order, and each can settle the answer. A public member always
        // passes, and a claim of only PUBLIC access passes nothing else. SUPER becomes CLASS
        // access from the superclass, and PPP accepts protected members before narrowing to
        // PACKAGE. Private members need CLASS level, and then a same package settles it. Protected
        // members at wider levels go to the outer-class walk at the end.
        Type from = outerScope; // Default is in-scope
        AccessLevel3 level = accessLevel;
        if (access.isPublic()) {
            return true;
        }
        if (level == AccessLevel3.PUBLIC) {
            return false;
        }
        // A SUPER claim needs a class scope; after this step 'from' is that class's superclass,
        // which is null for a class with no superclass and then fails the checks further down.
        if (level == AccessLevel3.SUPER) {
            if (!(from instanceof ClassType)) {
                return false;
            }
            // Continue as class access from the superclass
            level = AccessLevel3.CLASS;
            from = SafeJdi.superclass((ClassType) from);
        }
        if (level == AccessLevel3.PPP) {
            if (access.isProtected()) {
                return true;
            }
            // fall through to package-private...
            level = AccessLevel3.PACKAGE;
        }
        // Privates are shared across one top-level class and its nested classes: from "p.A$B" and
        // in "p.A" both reduce to "p.A" and pass.
        if (access.isPrivate()) {
            // private is only accessible from the immediate class
            if (level != AccessLevel3.CLASS) {
                return false;
            }
            if (from == null) {
                return false;
            }
            return isSameBaseType(from, in);
        }
        // With a null 'from', packageOf gives an empty string, so a null scope still passes here
        // when 'in' is in the default package.
        if (packageOf(in).equals(packageOf(from))) {
            return true;
        }
        if (level == AccessLevel3.PACKAGE) {
            return false;
        }
        if (access.isPackagePrivate()) {
            return false;
        }
        if (from == null) {
            return false;
        }

        // Because findOuterClass jumps straight to the top-level class, this loop checks at most
        // 'from' and its top-level class before findOuterClass returns null.
        Type curOuter = from;
        while (curOuter != null) {
            // Is the current outer class a supertype of 'inTop' and a subtype of 'in'?
            if (curOuter instanceof ReferenceType && isSubtype((ReferenceType)curOuter, inTop)) {
                if (isSubtype(in, (ReferenceType)curOuter)) {
                    return true;
                }
            }
            curOuter = findOuterClass(curOuter);
        }

        return false;
    }

    /**
     * Returns an empty string when name already matches longName, either whole or as the part
     * after strings[10]. Otherwise it cuts the text before the first strings[10], drops one
     * character there and removes every bracketed type-argument list. It then returns empty if
     * what is left equals name, else strings[30] or strings[31] followed by name, depending on
     * noImports.
     */
    public static String simplifyTypeName(String longName, String name, boolean noImports) {
        String simpleName = "";
        String longNameNoArgs = longName;

        if (longName.equals(name) || longName.endsWith(strings[10] + name)) {
            return simpleName;
        }
        // Drop everything up to the first separator
        int outerPos = longNameNoArgs.indexOf(strings[10]);
        if (outerPos >= 0) {
            longNameNoArgs = longNameNoArgs.substring(outerPos + 1);
        }
        // Now remove anything between < and >, and add 'em up.
        StringBuilder builder = new StringBuilder();
        int curPos = 0;
        int pos = 0;
        // Each pass copies text up to the next '<' and then skips past its matching '>'. Once no
        // '<' is left, the rest of the text is appended and the result is chosen.
        while (true) {
            curPos = pos;
            pos = longNameNoArgs.indexOf('<', curPos);
            if (pos < 0) {
                builder.append(longNameNoArgs.substring(curPos, longNameNoArgs.length()));
                if (builder.toString().equals(name)) {
                    return simpleName;
                }
                if (noImports) {
                    return strings[30];
                } else {
                    return strings[31] + name + "";
                }
            }
            builder.append(longNameNoArgs.substring(curPos, pos));
            int nested = 1;
            int argPos = pos+1;
            // The depth counter handles nested arguments. In "List<Map<K,V>>" the counter goes 1,
            // 2, 1, 0 and scanning stops after the last '>', leaving "List". An unmatched '<'
            // simply skips to the end of the text.
            while (argPos < longNameNoArgs.length() && nested > 0) {
                if (longNameNoArgs.charAt(argPos) == '>') {
                    nested -= 1;
                } else if (longNameNoArgs.charAt(argPos) == '<') {
                    nested += 1;
                }
                ++argPos;
            }
            pos = argPos;
        }
    }

    public static boolean canReachSupertype(ReferenceType parent, ReferenceType child,
                                     List pathToParent) {
        // A null child or equal types succeed at once without adding anything to pathToParent.
        if (child == null || SafeJdi.safeEquals(child, parent)) {
            return true;
        }
        // A class is never a supertype of an interface, so that search is skipped.
        if (parent instanceof InterfaceType && child instanceof ClassType) {
            return false;
        }
        return collectSupertypePath(parent, child, pathToParent);
    }

    private static boolean collectSupertypePath(ReferenceType parent, ReferenceType child,
                                                List pathToParent) {
        // Searches depth-first from parent upward for child and appends to pathToParent only on
        // success. Failed branches add nothing, so the list holds exactly one path. Entries run
        // from child back toward parent's direct supertype. With C extends B extends A, searching
        // C for A first finds A under B, adds A, and the outer call then adds B, giving [A, B].
        List supers = null;
        ReferenceType superRef;
        if (parent instanceof ClassType) {
            supers = new ArrayList();
            // A class's interfaces are searched, and searched first, only when the target is an
            // interface; superclasses are searched in every case.
            if (child instanceof InterfaceType) {
                supers.addAll(SafeJdi.interfaces((ClassType) parent));
            }
            superRef = SafeJdi.superclass((ClassType) parent);
            if (superRef != null) {
                supers.add(superRef);
            }
        } else if (parent instanceof InterfaceType) {
            supers = SafeJdi.superinterfaces((InterfaceType) parent);
            if (supers == null) {
                return false;
            }
        } else {
            return false;
        }
        for (int i=0; i<supers.size(); i++) {
            superRef = (ReferenceType)supers.get(i);
            if (SafeJdi.safeEquals(superRef, child)) {
                pathToParent.add(superRef);
                return true;
            }
            if (collectSupertypePath(superRef, child, pathToParent)) {
                pathToParent.add(superRef);
                return true;
            }
        }
        return false;
    }

    /** Whether the name is that of a wrapper of a primitive type (java.lang.Integer ...). */
    public static boolean isBoxedType(String typeName) {
        // Matches fully qualified names only, for example "java.lang.Integer" but not "Integer".
        for (int i = 0; i < BOXED_TYPES.length; i++) {
            if (BOXED_TYPES[i].getName().equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    public static String formatValue(Value value) {
        // Only primitives and strings produce text; null and every other object reference give
        // null. Chars are escaped with the flag true and strings with false, so the two kinds are
        // escaped differently.
        if (value == null) {
            return null;
        }
        if (value instanceof PrimitiveValue) {
            // Special-case chars, which get escaped
            if (value instanceof CharValue) {
                return "" +
                        StringUtils.escapeJava(SafeJdi.valueString(value), true) +
                        "";
            } else {
                return SafeJdi.valueString(value);
            }
        }
        if (value instanceof StringReference) {
            return "" +
                    StringUtils.escapeJava(SafeJdi.stringValue((StringReference)value), false) +
                    "";
        }
        return null;
    }

    /**
     * Returns 0 for equal types. For two classes it returns 1 when type2 is in type1's superclass
     * chain and -1 otherwise, so unrelated classes give -1 in both orders. Two interfaces compare
     * by name ignoring case. In mixed pairs a class type1 gives -1 and any other type1 gives 1.
     */
    public static int compareTypes(ReferenceType type1, ReferenceType type2) {
        if (SafeJdi.safeEquals(type1, type2)) {
            return 0;
        }
        if (type1 instanceof ClassType && type2 instanceof ClassType) {
            for (ClassType t1 = (ClassType) type1; t1 != null; t1 = SafeJdi.superclass(t1)) {
                if (SafeJdi.safeEquals(t1, type2)) {
                    return 1;
                }
            }
            return -1;
        }
        if (type1 instanceof InterfaceType && type2 instanceof InterfaceType) {
            return SafeJdi.typeName(type1).compareToIgnoreCase(SafeJdi.typeName(type2));
        }
        if (type1 instanceof ClassType) {
            return -1;
        } else {
            return 1;
        }
    }

    public static String describeModifiers(TypeComponent component) {
        // Same as the two-argument form with ignoreDefault false, so the access word follows the
        // component's actual modifiers.
        return describeModifiers(component, false);
    }

    public static String describeModifiers(TypeComponent component, boolean ignoreDefault) {
        // Every modifier has two table entries: one used while nothing has been written yet and
        // one used once earlier text exists. This lets the first word be formatted differently
        // from the words after it.
        StringBuilder builder = new StringBuilder();
        boolean handledAccessBits = false;

        // With ignoreDefault the public entry is written even for private, protected or
        // package-private components, and the default check below is enabled as well.
        if (component.isPublic() || ignoreDefault) {
            builder.append(strings[49]);
            handledAccessBits = true;
        } else if (component.isPrivate()) {
            builder.append(strings[37]);
        } else if (component.isProtected()) {
            builder.append(strings[32]);
        }

        // ABSTRACT
        if (component instanceof Method && ((Method)component).isAbstract()) {
            builder.append(builder.length() > 0? strings[39] : strings[44]);
        }

        // DEFAULT
        if (handledAccessBits && !component.isStatic() &&
            component instanceof Method &&
            !((Method)component).isAbstract() &&
            SafeJdi.declaringType2(component) instanceof InterfaceType)
        {
            builder.append(builder.length() > 0? strings[50] : strings[40]);
        }

        // STATIC
        if (component.isStatic()) {
            builder.append(builder.length() > 0? strings[46] : strings[36]);
        }

        // FINAL
        if (component.isFinal()) {
            builder.append(builder.length() > 0? strings[42] : strings[52]);
        }

        // SYNCHRONIZED
        if (component instanceof Method && ((Method)component).isSynchronized()) {
            builder.append(builder.length() > 0? strings[41] : strings[43]);
        }

        // NATIVE
        if (component instanceof Method && ((Method)component).isNative()) {
            builder.append(builder.length() > 0? strings[48] : strings[33]);
        }

        // STRICTFP
        if ((component instanceof Method) && (component.modifiers() & 0x00000800) != 0)
        {
            builder.append(builder.length() > 0? strings[45] : strings[38]);
        }

        // VOLATILE, TRANSIENT
        if (component instanceof Field && ((Field)component).isVolatile()) {
            builder.append(builder.length() > 0? strings[47] : strings[35]);
        }

        if (component instanceof Field && ((Field)component).isTransient()) {
            builder.append(builder.length() > 0? strings[34] : strings[51]);
        }

        return builder.toString();
    }

    public static List getClassPathEntries(VirtualMachine vm) {
        // Returns null, not an empty list, when the VM cannot report a class path.
        if (!(vm instanceof PathSearchingVirtualMachine)) {
            return null;
        }
        List pathEntries = new ArrayList();
        PathSearchingVirtualMachine pathVM = (PathSearchingVirtualMachine)vm;
        String baseDir = pathVM.baseDirectory();
        List classPath = pathVM.classPath();
        for (Iterator iter = classPath.iterator(); iter.hasNext(); ) {
            String path = (String) iter.next();
            if (path.length() == 0) {
                // Skip empty entries
                continue;
            }
            // A relative entry is joined to the VM's base directory, and stays relative if that
            // directory is null; each entry is then passed through FileUtil.normalizePath.
            if (!(new File(path).isAbsolute()) && baseDir != null) {
                path = baseDir + File.separatorChar + path;
            }
            pathEntries.add(FileUtil.normalizePath(path));
        }

        return pathEntries;
    }

    /**
     * See if we can find the package source directory as a subdirectory of
     * one of some given parent paths.
     */
    public static boolean isInSourceRoots(String filename, String packageName, List sourcePaths) {
        // The file's parent directory must equal a root plus the package path. For root "/src",
        // package "a.b" and file "/src/a/b/X.java", "/src/a/b" equals the parent and gives true.
        // Roots that are not existing directories are skipped. File.equals compares path text, so
        // equivalent but differently spelled paths do not match.
        File sourceDirectory = new File(filename).getParentFile();
        for (Iterator iter = sourcePaths.iterator(); iter.hasNext(); ) {
            File parentDir = new File((String)iter.next());
            if (!parentDir.isDirectory()) {
                continue;
            }
            // If no package, assume parent path itself is package path.
            if (packageName != null) {
                parentDir = new File(parentDir, packageName.replace('.', File.separatorChar));
            }
            if (parentDir.equals(sourceDirectory)) {
                return true;
            }
        }
        return false;
    }

    public static String describeValue(Value value) {
        try {
            // A null value maps to a fixed table entry rather than null.
            if (value == null) {
                return strings[3];
            } else if (value instanceof StringReference) {
                StringReference string = (StringReference) value;
                String displayValue = "";
                ReferenceType refType = SafeJdi.referenceType(string);
                try {
                    // The field named by strings[14] is read only to check that it is non-null;
                    // the shown text itself comes from stringValue.
                    Value referentValue = string.getValue(refType.fieldByName(strings[14]));
                    if (referentValue != null) {
                        displayValue = SafeJdi.stringValue(string);
                    }
                } catch (Throwable exc) {
                    // Ignored; the value is shown as empty
                }
                // Up to 14 characters are shown whole. A longer text keeps its first 12 characters
                // followed by strings[2], so a 20-character string shows 12 characters plus that
                // suffix.
                if (displayValue.length() < 15) {
                    return "" + displayValue + "";
                } else {
                    return "" + displayValue.substring(0, 12) + strings[2];
                }
            }
            if (value instanceof ObjectReference) {
                ObjectReference object = (ObjectReference) value;
                ReferenceType refType = SafeJdi.referenceType(object);
                if (refType == null) {
                    return null;
                }
                String valueTypeName = SafeJdi.valueTypeName(value);
                // Only type names that start with strings[8] and equal one of seven listed entries
                // take this path. Their strings[14] field is read and shown when it holds a
                // primitive. A char also gets strings[10] and its numeric code.
                if (valueTypeName.startsWith(strings[8]) && (valueTypeName.equals(strings[4]) || valueTypeName.equals(strings[5]) || valueTypeName.equals(strings[1]) || valueTypeName.equals(strings[15]) || valueTypeName.equals(strings[0]) || valueTypeName.equals(strings[13]) || valueTypeName.equals(strings[7]))) {
                    Value primValue = null;
                    try {
                        primValue = object.getValue(
                                              refType.fieldByName(strings[14]));
                    } catch (Throwable exc) {
                        // Ignored; no value is shown
                    }
                    if (primValue != null &&
                        (primValue instanceof PrimitiveValue) ) {
                        String valueStr = SafeJdi.valueString(primValue);
                        // Special case chars to give extra value info
                        if (primValue instanceof CharValue) {
                            return "" +
                                    StringUtils.escapeJava(SafeJdi.valueString(primValue), true) +
                                    "" +
                                    strings[10] +
                                    ((CharValue)primValue).intValue();
                        } else {
                            return valueStr;
                        }
                    }
                    return null;
                } else if (refType instanceof ClassType && SafeJdi.isEnum((ClassType)refType))
                {
                    Value nameValue = null;
                    try {
                        nameValue = object.getValue(refType.fieldByName(strings[12]));
                    } catch (Throwable exc) {
                        // Ignored; no value is shown
                    }
                    if (nameValue != null &&
                        (nameValue instanceof StringReference) )
                    {
                        return SafeJdi.stringValue((StringReference)nameValue);
                    }
                    return null;
                }
                return null;
            } else {
                // Primitive values other than char are shown as their plain value text. A char is
                // escaped and followed by strings[10] and its numeric code, as in the wrapper case
                // above.
                String valueStr = SafeJdi.valueString(value);
                if (!(value instanceof CharValue)) {
                    return valueStr;
                }
                return "" +
                        StringUtils.escapeJava(SafeJdi.valueString(value), true) +
                        "" +
                        strings[10] +
                        ((CharValue)value).intValue();
            }
        }
        catch (ObjectCollectedException e) {
            return strings[6];
        }
        catch (VMDisconnectedException exc) {
            return strings[9];
        }
        catch (VMOutOfMemoryException e) {
            return strings[11];
        }
    }

    public static String formatVariable(String fromClass, Value value, String oldJdiName, String variable) {
        StringBuilder builder = new StringBuilder();
        Type refType = SafeJdi.valueType(value);
        boolean isObject = (value instanceof ObjectReference);

        if (fromClass != null) {
            builder.append(fromClass);
            builder.append(" ");
        }

        // A non-null value whose type could not be read is marked with strings[23] and then
        // handled as a non-object, so no id or type name follows.
        boolean badReference = value != null && refType == null;
        if (badReference) {
            builder.append(strings[23]);
            isObject = false;
        } else if (isObject) {
            builder.append(strings[25]);
        } else if (oldJdiName != null){
            builder.append(strings[29]);
        }

        // The old name is written through Util.encodeString. It is left out only for a bad
        // reference that is not a DisplayValue.
        if ((!badReference || value instanceof DisplayValue) && oldJdiName != null) {
            builder.append(Util.encodeString(oldJdiName, true));
            builder.append(" ");
        }

        if (isObject) {
            builder.append(strings[27]);
            // Objects show strings[27], their unique id, strings[10] and their type name in that
            // order.
            builder.append(String.valueOf(SafeJdi.uniqueId((ObjectReference)value)));
            builder.append(strings[10]);
            int length = -1;
            if (value instanceof ArrayReference) {
                length = SafeJdi.arrayLength((ArrayReference)value);
            }
            String valueTypeName = SafeJdi.valueTypeName(value);
            // For an array whose type name ends with strings[26], the last character of the name
            // is replaced by the array length. A name of n characters keeps its first n-1
            // characters and then the length.
            if (valueTypeName.endsWith(strings[26]) && length >= 0) {
                valueTypeName = (valueTypeName.substring(0, valueTypeName.length()-1) + length + "");
            }
            builder.append(valueTypeName);
            builder.append("");
        }
        // The variable part uses strings[24] after object details and strings[28] otherwise, and
        // is skipped when null or empty.
        if (variable != null && variable.length() > 0) {
            if (isObject) {
                builder.append(strings[24]);
            } else {
                builder.append(strings[28]);
            }
            builder.append(variable);
        }
        return builder.toString();
    }

    public static boolean startsWithKnownPrefix(String type) {
        // True when type begins with any of the six table entries 17 to 22.
        return (type.startsWith(strings[17]) || type.startsWith(strings[21]) || type.startsWith(strings[18]) || type.startsWith(strings[22]) || type.startsWith(strings[20]) || type.startsWith(strings[19]));
    }

    private static char[] decodeChars(String encoded) {
        // Only a one-character input is changed, by XOR with '$'; longer input is returned as its
        // char array unchanged.
        char[] toXor = encoded.toCharArray();
        if (toXor.length == 1) {
            toXor[0] ^= '$';
        }
        return toXor;
    }

    private static String decodeString(char[] toXor) {
        char[] decodedChars = toXor;
        // Each char is XORed with one of five numeric keys chosen by position modulo 5; index 3
        // uses 8 and index 9 uses 36. The result is interned.
        for(int i = 0, j = decodedChars.length; i < j; i++) {
            switch(i % 5) {
                case 0: decodedChars[i] ^= 22; break;
                case 1: decodedChars[i] ^= 23; break;
                case 2: decodedChars[i] ^= 109; break;
                case 3: decodedChars[i] ^= 8; break;
                default: decodedChars[i] ^= 36; break;
            }
        }
        return new String(decodedChars).intern();
    }
}
