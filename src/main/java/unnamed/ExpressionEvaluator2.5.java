package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteType;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharType;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatType;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerType;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongValue;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortType;
import com.sun.jdi.ShortValue;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpressionEvaluator2 {
    private static Map typeCache;
    private static Map methodCache;
    private static LoopVarType fieldFinder;
    private static LoopVarType fieldCache;
    private static List argsVars;
    private static List sharedList;
    private static Map classCache;
    private static Map boxMethodNames;
    private static Map sharedMap;
    private Map objectFields;
    private String sourceName;
    VirtualMachine vm;
    DebugSession debugSession;
    ClassSource evalContext;
    private ObjectReference thisObject;
    private ReferenceType currentType;
    private boolean allowPrimitive;
    private boolean autoLoadClasses;
    private boolean strictMode;
    private boolean allowInaccessible;
    private Map localBindings;
    private Map classCache2;
    AbortCheck abortCheck;

    private ReferenceType findNamedType(ReferenceType type, String simpleName) {
        if (type == null) return null;
        String fullName = getTypeName(type, null);
        if (fullName.endsWith(simpleName)) {
            int offset = fullName.length() - simpleName.length() - 1;
            // The character codes 36 and 46 are '$' and '.', so the name must match a whole
            // trailing segment or the entire name. With "Inner", "a.Outer$Inner" matches but
            // "a.MyInner" does not.
            if (offset < 0 || fullName.charAt(offset) == 36 || fullName.charAt(offset) == 46) {
                return type;
            }
        }
        // Falls back to the enclosing names of the type and loads the first one whose last segment
        // matches.
        List parts = enclosingNames(fullName);
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            String part = (String) it.next();
            if (part.endsWith(simpleName)) {
                int offset = part.length() - simpleName.length() - 1;
                if (offset < 0 || part.charAt(offset) == 36 || part.charAt(offset) == 46) {
                    return findReferenceType(part, null);
                }
            }
        }
        return null;
    }

    private ReferenceType findSupertypeWithMember(ReferenceType type, String name) {
        for (ReferenceType current = type; current != null; current = getEnclosingType(current)) {
            ReferenceType found = (ReferenceType) resolveMember(current, name, fieldCache, null);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Walks outward through enclosing types until a field matches. The receiver expression is
     * rebuilt for each enclosing level so that instance fields of outer classes can be reached.
     */
    private Expression2 resolveFieldName(String name, ErrorContext3 location, ErrorContext3 location2) {
        if (allowPrimitive) return null;
        ReferenceType current = currentType;
        Expression2 inner = this.thisObject == null ? null : thisExpression(location, false);
        while (true) {
            Field field = (Field) resolveMember(current, name, fieldFinder, location);
            if (field != null) {
                // An instance field found where no enclosing instance expression exists (for
                // example in a static context) is an error, not a miss.
                if (inner != null || field.isStatic()) {
                    return field.isStatic()
                           ? new FieldExpression(this, null, current, field, name, location, null)
                           : new InstanceFieldAccess(this, inner, field, name, location, null);
                }
                ErrorContext3 pos = location2 == null ? location : location2;
                reportErrorWithFallback(
                    encodedNames[136] + name + encodedNames[125] + encodedNames[142],
                    pos, pos
                );
                return null;
            }
            ReferenceType prev = current;
            current = getEnclosingType(current);
            if (current == null) {
                return null;
            }
            // Once the instance chain is lost, only static fields can still be found further out.
            if (inner == null) continue;
            inner = findField(prev, current, inner, location);
            if (abortCheck.isAborted()) {
                reportError(encodedNames[68], null, false);
                return null;
            }
        }
    }

    /**
     * Zero matches give null without an error. More than one match is reported as ambiguous,
     * naming only the first two, and also yields null.
     */
    private Accessible resolveMember(ReferenceType type, String name, LoopVarType member, ErrorContext3 location) {
        List matches = collectMembers(type, null, name, member);
        if (matches.size() == 0) return null;
        if (matches.size() == 1) return (Accessible) matches.get(0);
        String where1, where2;
        Accessible a1 = (Accessible) matches.get(0);
        Accessible a2 = (Accessible) matches.get(1);
        if (a1 instanceof TypeComponent) {
            where1 = encodedNames[87] + getComponentName((TypeComponent) a1);
            where2 = encodedNames[87] + getComponentName((TypeComponent) a2);
        } else {
            where1 = encodedNames[33] + getTypeName((ReferenceType) a1);
            where2 = encodedNames[33] + getTypeName((ReferenceType) a2);
        }
        reportErrorWithFallback(
            encodedNames[89] + name + encodedNames[88]
                + where1 + encodedNames[9] + describeAccessible((Accessible) a1)
                + encodedNames[86]
                + where2 + encodedNames[9] + describeAccessible((Accessible) a2)
                + encodedNames[85],
            location, location
        );
        return null;
    }

    /**
     * Like resolveMember, but inaccessible members are removed before the ambiguity check. An
     * inaccessible duplicate therefore does not make a visible member ambiguous.
     */
    private Accessible resolveAccessibleMember(ReferenceType source, ReferenceType type, String name, LoopVarType member, ErrorContext3 location) {
        List all = collectMembers(type, null, name, member);
        List filtered = new ArrayList();
        Iterator it = all.iterator();
        while (it.hasNext()) {
            Accessible mem = (Accessible) it.next();
            if (allowInaccessible || isAccessible(mem, type, source, location, false)) {
                filtered.add(mem);
            }
        }
        if (filtered.size() == 0) return null;
        if (filtered.size() == 1) return (Accessible) filtered.get(0);
        String where1, where2;
        Accessible a1 = (Accessible) filtered.get(0);
        Accessible a2 = (Accessible) filtered.get(1);
        if (a1 instanceof TypeComponent) {
            where1 = encodedNames[87] + getComponentName((TypeComponent) a1);
            where2 = encodedNames[87] + getComponentName((TypeComponent) a2);
        } else {
            where1 = encodedNames[33] + getTypeName((ReferenceType) a1);
            where2 = encodedNames[33] + getTypeName((ReferenceType) a2);
        }
        reportErrorWithFallback(
            encodedNames[89] + name + encodedNames[88]
                + where1 + encodedNames[9] + describeAccessible((Accessible) a1)
                + encodedNames[86]
                + where2 + encodedNames[9] + describeAccessible((Accessible) a2)
                + encodedNames[85],
            location, location
        );
        return null;
    }

    /**
     * A member declared directly on the type hides all inherited ones, so the search stops there.
     * When reached through a subclass (source set), a private or inaccessible member is dropped
     * rather than searched past.
     */
    private List collectMembers(ReferenceType current, ReferenceType source, String name, LoopVarType member) {
        List result = new ArrayList();
        Accessible direct = member.find(current, name, this);
        if (direct != null) {
            if (source == null || (!direct.isPrivate() && isAccessible(direct, source, source, null, false))) {
                result.add(direct);
            }
            return result;
        }
        List iface;
        if (current instanceof ClassType) {
            ClassType superclass = superclassOf((ClassType) current, null);
            if (superclass != null) {
                // The superclass result starts the list, and interface members are then appended
                // without duplicates. The same interface member reached along several paths
                // therefore counts once, while two distinct members make the lookup ambiguous.
                result = collectMembers(superclass, current, name, member);
            }
            iface = getInterfaces((ClassType) current, null);
        } else if (current instanceof InterfaceType) {
            iface = getSuperinterfaces((InterfaceType) current, null);
        } else {
            // Array and other non-class types declare no members here.
            return result;
        }
        for (Iterator it = iface.iterator(); it.hasNext();) {
            InterfaceType i = (InterfaceType) it.next();
            List list = collectMembers(i, null, name, member);
            for (Iterator it2 = list.iterator(); it2.hasNext();) {
                Accessible mem = (Accessible) it2.next();
                if (!result.contains(mem)) {
                    result.add(mem);
                }
            }
        }
        return result;
    }

    /**
     * The lookup order fixes precedence: class-cache names, then local bindings, then session
     * static and instance fields, then frame locals, and finally fields of the current and
     * enclosing types. A name found earlier shadows the same name further down.
     */
    private Expression2 resolveVariable(String name, ErrorContext3 location, ErrorContext3 location2) {
        Type classType = classCache2 == null ? null : (Type) classCache2.get(name);
        if (classType != null) {
            return new VariableRef(this, classType, name, location, null);
        }
        Type cached = localBindings == null ? null : (Type) localBindings.get(name);
        if (cached != null) {
            return new ObjectFieldVariable(this, cached, name, location, null);
        }
        ClassLookupResult sv = debugSession.lookupStaticField(name);
        if (sv != null) {
            return new ObjectFieldVariable(this, sv.getType(), name, location, null);
        }
        ClassLookupResult iv = debugSession.lookupInstanceField(name);
        if (iv != null) {
            return new FieldVariableRef(this, iv.getType(), name, location, null);
        }
        // Frame locals are consulted only when a current frame exists.
        StackFrame frame = evalContext.currentFrame();
        if (frame != null) {
            LocalVariable local = findVisibleVariable(frame, name);
            if (local != null) {
                return new LocalVariableRef(this, local, name, location, null);
            }
        }
        return resolveFieldName(name, location, location2);
    }

    /**
     * When no visible local matches the name and optional type hint, the method's full variable
     * table is scanned only to choose the error message. It always returns null on that path.
     */
    private Expression2 resolveLocalVariable(String name, String hint, ErrorContext3 location, ErrorContext3 location2, ErrorContext3 location3) {
        StackFrame frame = evalContext.currentFrame();
        if (frame == null) return null;
        LocalVariable local = findVisibleVariable(frame, name);
        if (local != null) {
            if (hint == null || hint.equals(ClassPreparer.localVariableTypeName(local))) {
                return new LocalVariableRef(this, local, name, location, null);
            }
        }
        boolean hasMatch = false;
        boolean hasUnique = false;
        try {
            List all = frame.location().method().variablesByName(name);
            if (hint != null) {
                Iterator it = all.iterator();
                while (it.hasNext()) {
                    LocalVariable v = (LocalVariable) it.next();
                    String vtype = ClassPreparer.localVariableTypeName(v);
                    // hasMatch records a variable of the hinted type that is out of scope at this
                    // point, and hasUnique records one of another type. The loop stops once both
                    // are known.
                    if (hint.equals(vtype)) {
                        hasMatch = true;
                        if (hasUnique) break;
                    } else {
                        hasUnique = true;
                        if (hasMatch) break;
                    }
                }
            } else {
                // Without a hint, any variable of that name counts as a match, and more than one
                // as several.
                hasMatch = all.size() > 0;
                hasUnique = all.size() > 1;
            }
        } catch (AbsentInformationException e) {
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        ErrorContext3 pos = location != null ? location : location2;
        if (hasMatch) {
            if (hint == null || !hasUnique) {
                reportErrorWithFallback(
                    encodedNames[61] + name + encodedNames[63],
                    pos, pos
                );
            } else {
                reportErrorWithFallback(
                    encodedNames[61] + name + encodedNames[62]
                        + hint + encodedNames[63],
                    pos, pos
                );
            }
        } else if (hint != null) {
            reportErrorWithFallback(
                encodedNames[60] + name + encodedNames[62]
                    + hint + encodedNames[9] + safeTypeName(currentType),
                pos, pos
            );
        } else {
            reportErrorWithFallback(
                encodedNames[60] + name + encodedNames[9] + safeTypeName(currentType),
                pos, pos
            );
        }
        return null;
    }

    /**
     * A primitive receiver has no fields and is an error. For arrays, the name in
     * encodedNames[137] is handled as the built-in array length access before any field lookup.
     */
    public Expression2 resolveFieldOf(Expression2 receiver, ErrorContext3 receiverLoc, ErrorContext3 dotLoc, String name, ErrorContext3 nameLoc) {
        Type receiverType = receiver.getType();
        if (!(receiverType instanceof ReferenceType)) {
            ErrorContext3 pos = dotLoc == null ? nameLoc : dotLoc;
            reportErrorWithFallback(getTypeName(receiverType) + encodedNames[138], pos, pos);
            return null;
        }
        ReferenceType refType = (ReferenceType) receiverType;
        if (refType instanceof ArrayType && name.equals(encodedNames[137])) {
            return new ArrayLengthAccess(this, receiver, dotLoc, null);
        }
        Field field = (Field) resolveAccessibleMember(currentType, refType, name, fieldFinder, nameLoc);
        if (field != null) {
            // A static field reached through an instance expression keeps the receiver, which is
            // passed to FieldExpression.
            return field.isStatic()
                   ? new FieldExpression(this, receiver, refType, field, name, dotLoc, null)
                   : new InstanceFieldAccess(this, receiver, field, name, dotLoc, null);
        }
        ErrorContext3 pos = dotLoc == null ? nameLoc : dotLoc;
        reportErrorWithFallback(encodedNames[128] + name + encodedNames[9] + safeTypeName(refType), pos, pos);
        return null;
    }

    public AssignExpr createArrayAccess(QualifiedName qname, ErrorContext3 open, Expression2 index, ErrorContext3 close) {
        Expression2 target = (Expression2) resolveName(qname, ExpressionKind.EXPRESSION);
        if (target == null) {
            return null;
        }
        return createArrayAccess(target, open, QualifiedName.ownerOf(qname), index, close);
    }

    /**
     * The array expression must have an array type. The index must be an integral primitive, or a
     * wrapper that unboxes to one, as decided by toPrimitiveType.
     */
    public AssignExpr createArrayAccess(Expression2 target, ErrorContext3 open, ErrorContext3 openLoc, Expression2 index, ErrorContext3 close) {
        Type arrType = target.getType();
        if (!(arrType instanceof ArrayType)) {
            reportErrorWithFallback(encodedNames[222] + getTypeName(arrType) + encodedNames[221], open, open);
            return null;
        }
        PrimitiveType idxType = toPrimitiveType(index.getType());
        if (!(idxType instanceof IntegerType)) {
            reportMismatch(getTypeName(index.getType()), encodedNames[67], index.range, close);
            return null;
        }
        return new AssignExpr(this, target, index, open, null);
    }

    // Loads missing argument classes one by one until the argument types resolve.
    private List loadArgumentTypes(Method method, ErrorContext3 location) {
        try {
            return method.argumentTypes();
        } catch (ClassNotLoadedException e) {
        }
        // Without auto-loading, an unloaded argument class makes the whole lookup fail with null.
        if (!autoLoadClasses) return null;
        List names = method.argumentTypeNames();
        Iterator it = names.iterator();
        // The first pass resolves each argument type by name. Classes that are still missing are
        // then loaded on the evaluation thread, one per caught exception.
        while (it.hasNext()) {
            String name = (String) it.next();
            findReferenceType(name, location);
        }
        ThreadReference evalThread = null;
        Set toplevel = null;
        while (true) {
            try {
                return method.argumentTypes();
            } catch (ClassNotLoadedException e) {
                // The evaluation thread is fetched lazily, only when a class actually has to be
                // loaded.
                if (evalThread == null) {
                    try {
                        evalThread = getEvalThread();
                    } catch (EvalException e2) {
                        reportError(e2.getMessage(), location, false);
                        return null;
                    }
                }
                if (toplevel == null) {
                    toplevel = new HashSet();
                }
                String cls = e.className();
                if (toplevel.contains(cls)) {
                    return null;
                }
                toplevel.add(cls);
                debugSession.loadClassOnThread(cls, evalThread);
                // Loading a class runs code in the target VM, so an abort request is honoured
                // after each load.
                if (this.abortCheck.isAborted()) {
                    reportError(encodedNames[68], null, false);
                    return null;
                }
            }
        }
    }

    /**
     * Calls the target object's toString in the VM. When the call returns null, a text built from
     * the runtime type name and the JDI unique id is used instead.
     */
    private String objectToString(ObjectReference value) throws EvalException {
        ReferenceType valueClass = loadClass(encodedNames[71]);
        if (!(valueClass instanceof ClassType)) {
            throw new EvalException(this, encodedNames[190]);
        }
        Method toStringMethod = findConcreteMethod(
            (ClassType) valueClass,
            encodedNames[188],
            encodedNames[103]
        );
        StringReference sr = (StringReference) invokeMethod5(
            toStringMethod, argsVars, value, false
        );
        if (sr == null) {
            ReferenceType cls = ClassPreparer.referenceType(value);
            return encodedNames[186] + getTypeName(cls) + encodedNames[185]
                + encodedNames[189] + ClassPreparer.uniqueId(value) + encodedNames[187];
        }
        return stringValueOf(sr);
    }

    /**
     * Returns null when the argument types cannot be resolved, and an empty list for a call with
     * no arguments, without touching the types.
     */
    private List coerceArguments(Method method, List holders) throws EvalException {
        if (holders.size() == 0) return new ArrayList();
        List argTypes = loadArgumentTypes(method, null);
        if (argTypes == null) return null;
        List result = new ArrayList(argTypes.size());
        boolean variadic = method.isVarArgs();
        // A varargs call whose argument count differs from the parameter count always packs the
        // trailing arguments into a new array.
        boolean exactArray = variadic && holders.size() != argTypes.size();
        // When the counts are equal, the last argument is passed directly if it is already
        // assignable to the array parameter. Otherwise it is wrapped as a single element. A null
        // last value is always passed as is.
        if (variadic && holders.size() == argTypes.size()) {
            int last = argTypes.size() - 1;
            Value newest = ((ValueHolder2) holders.get(last)).getValue();
            if (newest != null) {
                Type pt = typeOf(newest);
                if (pt == null) return null;
                if (!isAssignableValue(pt, (Type) argTypes.get(last), null)) {
                    exactArray = true;
                }
            }
        }
        // Example: with two parameters (int, String...) and four holders, fixedCount is 1 and the
        // remaining three values fill a new String array of length 3.
        int fixedCount = argTypes.size() - (exactArray ? 1 : 0);
        for (int i = 0; i < fixedCount; i++) {
            ValueHolder2 holder = coerceValue((ValueHolder2) holders.get(i), (Type) argTypes.get(i));
            result.add(holder.getValue());
        }
        if (exactArray) {
            int varargCount = holders.size() - fixedCount;
            ArrayType arrType = (ArrayType) argTypes.get(argTypes.size() - 1);
            ArrayReference array = newArray(arrType, varargCount);
            // If the array cannot be created, or its component type cannot be found, the partial
            // list is returned as it stands.
            if (array == null) return result;
            result.add(array);
            if (varargCount > 0) {
                Type componentType = getComponentType(arrType, null);
                if (componentType == null) return result;
                for (int i = fixedCount; i < holders.size(); i++) {
                    ValueHolder2 sv = coerceValue((ValueHolder2) holders.get(i), componentType);
                    // Elements are written at 0 .. varargCount-1, offset back from the holder
                    // index.
                    ArrayElementSetter setter = new ArrayElementSetter(this, array, i - fixedCount);
                    setter.setValue2(sv.getValue());
                }
            }
        }
        return result;
    }

    /**
     * Maps each JDI primitive value to the matching local constant holder. Any other value yields
     * null.
     */
    private ObjectCreator2 wrapPrimitiveValue(PrimitiveValue value) {
        if (value instanceof BooleanValue) {
            return new TypedValue2(this, ((BooleanValue) value).value());
        }
        if (value instanceof ByteValue) {
            return new ByteValue2(this, ((ByteValue) value).value());
        }
        if (value instanceof CharValue) {
            return new StringInfo(this, ((CharValue) value).value());
        }
        if (value instanceof DoubleValue) {
            return new DoubleLiteral(this, ((DoubleValue) value).value());
        }
        if (value instanceof FloatValue) {
            return new FloatValue3(this, ((FloatValue) value).value());
        }
        if (value instanceof IntegerValue) {
            return new IntConstant(this, ((IntegerValue) value).value());
        }
        if (value instanceof LongValue) {
            return new LongPrimitiveValue(this, ((LongValue) value).value());
        }
        if (value instanceof ShortValue) {
            return new ShortValueRef(this, ((ShortValue) value).value());
        }
        return null;
    }

    /**
     * The wrapper and primitive name table is built lazily, once per evaluator, and reused
     * afterwards. Names not in the table give null, so the result doubles as a "numeric or
     * boolean" test.
     */
    private PrimitiveType toPrimitiveType(Type t) {
        if (t == null) return null;
        if (objectFields == null) {
            objectFields = new HashMap(12);
            objectFields.put(encodedNames[152], primitiveTypeOf(encodedNames[151]));
            objectFields.put(encodedNames[149], primitiveTypeOf(encodedNames[154]));
            objectFields.put(encodedNames[7], primitiveTypeOf(encodedNames[67]));
            objectFields.put(encodedNames[4], primitiveTypeOf(encodedNames[67]));
            objectFields.put(encodedNames[5], primitiveTypeOf(encodedNames[67]));
            objectFields.put(encodedNames[6], primitiveTypeOf(encodedNames[67]));
            objectFields.put(encodedNames[153], primitiveTypeOf(encodedNames[148]));
            objectFields.put(encodedNames[151], primitiveTypeOf(encodedNames[151]));
            objectFields.put(encodedNames[154], primitiveTypeOf(encodedNames[154]));
            objectFields.put(encodedNames[67], primitiveTypeOf(encodedNames[67]));
            objectFields.put(encodedNames[90], primitiveTypeOf(encodedNames[67]));
            objectFields.put(encodedNames[150], primitiveTypeOf(encodedNames[67]));
            objectFields.put(encodedNames[91], primitiveTypeOf(encodedNames[67]));
            objectFields.put(encodedNames[148], primitiveTypeOf(encodedNames[148]));
        }
        String sig = safeTypeName(t);
        return (PrimitiveType) objectFields.get(sig);
    }

    /**
     * Wrappers are checked by name after fromDescriptor. An unknown name gives false.
     */
    private boolean isNonVoidValueType(Type t) {
        if (t == null) return false;
        if (t instanceof PrimitiveType) {
            return !(t instanceof BooleanType);
        }
        String sig = fromDescriptor(safeTypeName(t));
        return sig != null && !sig.equals(encodedNames[58]);
    }

    private boolean isIntegralValueType(Type t) {
        if (t == null) return false;
        if (t instanceof PrimitiveType) {
            return !(t instanceof BooleanType)
                   && !(t instanceof FloatType)
                   && !(t instanceof DoubleType);
        }
        String sig = fromDescriptor(safeTypeName(t));
        return sig != null
               && !sig.equals(encodedNames[58])
               && !sig.equals(encodedNames[154])
               && !sig.equals(encodedNames[151]);
    }

    private boolean isStringType(Type t) {
        if (t == null) return false;
        return safeTypeName(t).equals(encodedNames[106]);
    }

    private boolean isBooleanValueType(Type t) {
        if (t == null) return false;
        if (t instanceof PrimitiveType) {
            return t instanceof BooleanType;
        }
        return safeTypeName(t).equals(encodedNames[101]);
    }

    private boolean isIntLikeType(Type t) {
        if (t == null) return false;
        String sig = safeTypeName(t);
        return sig.equals(encodedNames[91])
               || sig.equals(encodedNames[90])
               || sig.equals(encodedNames[6])
               || sig.equals(encodedNames[4]);
    }

    private boolean isSubIntType(Type t) {
        if (t instanceof PrimitiveType) {
            return t instanceof ByteType
                   || t instanceof ShortType
                   || t instanceof CharType;
        }
        String sig = safeTypeName(t);
        return sig.equals(encodedNames[6]) || sig.equals(encodedNames[4]) || sig.equals(encodedNames[5]);
    }

    private boolean isIntConvertibleType(Type t) {
        if (t instanceof PrimitiveType) {
            return isIntegralPrimitive(t);
        }
        String sig = safeTypeName(t);
        return sig.equals(encodedNames[6]) || sig.equals(encodedNames[4]) || sig.equals(encodedNames[5]) || sig.equals(encodedNames[7]);
    }

    private boolean isIntegralPrimitive(Type t) {
        return t instanceof ByteType
               || t instanceof ShortType
               || t instanceof CharType
               || t instanceof IntegerType;
    }

    // Checks by bit mask whether the int value fits the range of the given narrow type.
    private boolean fitsInType(int value, Type t) {
        String sig = safeTypeName(t);
        if (sig.equals(encodedNames[91]) || sig.equals(encodedNames[6])) {
            return (value & -128) == -128 || (value & -128) == 0;
        }
        if (sig.equals(encodedNames[90]) || sig.equals(encodedNames[4])) {
            // The same sign-extension test for a 16-bit signed range, from -32768 to 32767.
            return (value & -32768) == -32768 || (value & -32768) == 0;
        }
        // Any other type is treated as unsigned 16-bit, so 65535 fits and -1 fails because its
        // upper bits are all one.
        return (value & -65536) == 0;
    }

    /**
     * A null type counts as an object type, so a null value is accepted wherever a reference is
     * expected.
     */
    private boolean isObjectType(Type t) {
        return t == null || t instanceof ReferenceType;
    }

    /**
     * Byte, short and char holders are promoted, so callers always receive a holder of int or a
     * wider type.
     */
    private PrimitiveValue2 getUnboxedValue(ValueHolder2 holder) throws EvalException {
        ValueHolder2 unboxed = unwrapOperand(holder);
        if (unboxed instanceof ByteValue2
            || unboxed instanceof ShortValueRef
            || unboxed instanceof StringInfo) {
            return ((PrimitiveValueHolder) unboxed).promote();
        }
        return (PrimitiveValue2) unboxed;
    }

}
