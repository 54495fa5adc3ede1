package unnamed;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IntegerType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpressionEvaluator2 {
    private static Map typeCache;
    private static Map methodCache;
    private static MemberFinder fieldFinder;
    private static MemberFinder fieldCache;
    static List classTypeNames;
    private static Map sharedCache;
    private ObjectReference thisObject;
    private ReferenceType currentType;
    private boolean allowPrimitive;
    private boolean strictMode;
    private Map localTypes;
    private Set definedNames;
    private Set excludedPackages;
    FrameCache context;
    Condition abortCheck;
    private PendingTask deferredError;

    /**
     * Resolves a method call or, when methodName is null, a constructor call. With no qualifier
     * the method is searched in the current type and then its enclosing types. With a qualifier
     * the name is resolved first and may turn out to be a type, a value or an unresolved name.
     */
    public InvokeExpr evaluateMethodInvocation(QualifiedName qname, String methodName, List arguments,
                                               TokenRange nameRange, TokenRange callRange, TokenRange targetRange,
                                               TokenRange argumentRange) {
        TypedCachedEntry target = null;
        Type type;
        if (qname == null) {
            TypedCachedEntry[] targetHolder = new TypedCachedEntry[1];
            // targetHolder is a one-element out parameter. findEnclosingType fills it with the
            // receiver it reached while walking outward, or with null when there is no this
            // object.
            type = findEnclosingType(methodName, nameRange, targetHolder);
            if (type == null) {
                // The error text lists the argument types comma-separated, for example
                // "(int,String)", so an unresolved call shows the signature that was tried.
                StringBuilder builder = new StringBuilder();
                boolean first = true;
                for (TypedCachedEntry argument : (List<TypedCachedEntry>) arguments) {
                    if (!first) {
                        builder.append(',');
                    }
                    first = false;
                    builder.append(typeNameOf(argument.getType()));
                }
                reportError(encodedNames[251] + methodName + "(" + builder.toString() + encodedNames[250]
                        + safeTypeName(currentType), callRange, callRange);
                return null;
            }
            target = targetHolder[0];
        } else {
            // A null methodName means the qualifier names a class to instantiate, so it must
            // resolve as a type. Otherwise it may be a type, for a static call, or a value, for an
            // instance call.
            Object resolved = resolveName(qname, methodName == null ? ExpressionKind.TYPE : ExpressionKind.AMBIGUOUS);
            if (resolved == null) {
                return null;
            }
            // resolveName returns a String when no segment matched a variable or type. That String
            // is treated as an unresolved package path.
            if (resolved instanceof String) {
                int segmentCount = qname.getSegmentCount();
                // With one segment the name is reported as an unknown name. With more segments the
                // last segment is reported as missing from the joined prefix.
                if (segmentCount == 1) {
                    NameSegment segment = (NameSegment) QualifiedName.segmentsOf(qname).get(0);
                    reportError(encodedNames[128] + qname.toString() + encodedNames[9] + safeTypeName(currentType),
                            NameSegment.rangeOf(segment), NameSegment.rangeOf(segment));
                } else {
                    NameSegment segment = (NameSegment) QualifiedName.segmentsOf(qname).get(segmentCount - 1);
                    reportError(encodedNames[13] + NameSegment.nameOf(segment) + encodedNames[143]
                                    + qname.joinSegments(segmentCount - 1), NameSegment.extendedRangeOf(segment),
                            NameSegment.rangeOf(segment));
                }
                return null;
            }
            if (resolved instanceof ReferenceType) {
                type = (ReferenceType) resolved;
                // a non-static nested class needs an instance of its enclosing class
                if (methodName == null && !((ReferenceType) type).isStatic()) {
                    ReferenceType enclosingType = getEnclosingType((ReferenceType) type);
                    if (enclosingType != null) {
                        // The outer instance becomes the target and is later passed as the hidden
                        // first constructor argument. If it cannot be found, the creation fails
                        // here.
                        target = outerInstance(enclosingType, null, false);
                        if (target == null) {
                            return null;
                        }
                    }
                }
            } else {
                target = (TypedCachedEntry) resolved;
                type = target.getType();
            }
        }
        return getLocalTypeValue(methodName, type, target, arguments, false, nameRange, targetRange, argumentRange,
                callRange);
    }

    /**
     * Checks and selects a method or constructor for the given receiver type and arguments, then
     * builds the invocation. It returns null after an error has been reported.
     */
    private InvokeExpr getLocalTypeValue(String methodName, Type type, TypedCachedEntry target, List arguments,
                                         boolean requireConcrete, TokenRange nameRange, TokenRange targetRange,
                                         TokenRange argumentRange, TokenRange callRange) {
        if (!(type instanceof ReferenceType)) {
            reportError(typeNameOf(type) + encodedNames[138], targetRange, targetRange);
            return null;
        }
        List invocationArguments = arguments;
        // For constructors the type must be a concrete, non-enum class.
        if (methodName == null) {
            if (!(type instanceof ClassType)) {
                reportError(typeNameOf(type) + encodedNames[247], argumentRange, argumentRange);
                return null;
            }
            if (((ClassType) type).isEnum()) {
                reportError(encodedNames[242], argumentRange, argumentRange);
                return null;
            }
            if (((ReferenceType) type).isAbstract()) {
                reportError(typeNameOf(type) + encodedNames[247], argumentRange, argumentRange);
                return null;
            }
            // For an inner class the outer instance is prepended, so the overload search sees the
            // same parameter list that the constructor declares. For example, two source arguments
            // become three.
            if (target != null) {
                List withOuter = new ArrayList<>(invocationArguments.size() + 1);
                withOuter.add(target);
                withOuter.addAll(invocationArguments);
                invocationArguments = withOuter;
            }
        }
        // Argument types are collected from invocationArguments, which includes the prepended
        // outer instance. Error messages, however, are built from the original arguments list.
        List argumentTypes = new ArrayList<>(invocationArguments.size());
        for (TypedCachedEntry argument : (List<TypedCachedEntry>) invocationArguments) {
            argumentTypes.add(argument.getType());
        }
        List availableMethods = findMethods((ReferenceType) type, methodName, argumentTypes);
        // The error location falls back from the argument range to the target range and then to
        // the whole call, because any of these ranges may be absent.
        TokenRange errorRange = argumentRange;
        if (errorRange == null) {
            errorRange = targetRange;
        }
        if (errorRange == null) {
            errorRange = callRange;
        }
        Method selectedMethod = getFormattedExpressionId(availableMethods, methodName, (ReferenceType) type, errorRange,
                arguments);
        if (selectedMethod == null) {
            return null;
        }
        // requireConcrete rejects an abstract method even when it is the only candidate.
        if (requireConcrete && selectedMethod.isAbstract()) {
            reportError(encodedNames[246] + selectedMethod + encodedNames[244], errorRange, errorRange);
            return null;
        }
        // A no-argument call on an array type that matches one specific name skips the access
        // check. Every other call must be accessible from currentType. isAccessible reports its
        // own error, so this method simply returns null.
        if (!(type instanceof ArrayType && methodName.equals(encodedNames[245]) && invocationArguments.size() == 0)
                && !isAccessible(selectedMethod, (ReferenceType) type, currentType, null, true)) {
            return null;
        }
        // A named method with no receiver object must be static. Constructors are exempt because
        // their target is the outer instance, if any.
        if (methodName != null && target == null && !selectedMethod.isStatic()) {
            reportError(encodedNames[249] + selectedMethod + encodedNames[248] + encodedNames[243], errorRange,
                    errorRange);
            return null;
        }
        // Failing to find the declaring type aborts the call without reporting a new error here.
        ReferenceType declaringType = getDeclaringType((TypeComponent) selectedMethod, (TokenRange) null);
        if (declaringType == null) {
            return null;
        }
        return new InvokeExpr(this, selectedMethod, declaringType, invocationArguments, target, requireConcrete,
                nameRange);
    }

    /**
     * Picks the most specific method from the candidate list. A single candidate is returned
     * without comparison. Ambiguity or an empty list is reported, and the method then returns
     * null.
     */
    private Method getFormattedExpressionId(List methods, String id, ReferenceType definingType, TokenRange location,
                                            List arguments) {
        if (methods.size() == 1) {
            return (Method) methods.get(0);
        }
        Method selectedMethod = null;
        // A candidate is dropped when another method is at least as specific as it is, while it is
        // not at least as specific as that other method.
        outerLoop: for (Method candidate : (List<Method>) methods) {
            // skip candidates for which a strictly more specific method exists
            for (Method other : (List<Method>) methods) {
                if (candidate == other || (!isMoreSpecific(other, candidate) || isMoreSpecific(candidate, other))) {
                    continue;
                }
                continue outerLoop;
            }
            if (selectedMethod != null) {
                // A synthetic candidate never replaces a non-synthetic method that was already
                // selected.
                if (candidate.isSynthetic() && !selectedMethod.isSynthetic()) {
                    continue;
                }
                // Two remaining candidates are ambiguous unless their parameter lists match and at
                // least one of them is abstract. When the kept method is concrete it wins. When it
                // is abstract, the later candidate replaces it.
                if (!sameParameters(selectedMethod, candidate)
                        || !selectedMethod.isAbstract() && !candidate.isAbstract()) {
                    reportError(encodedNames[89] + getMethodName(candidate) + encodedNames[259]
                            + getMethodSignature(candidate) + encodedNames[9]
                            + getDeclaringTypeName((TypeComponent) candidate) + encodedNames[260]
                            + getMethodSignature(selectedMethod) + encodedNames[9]
                            + getDeclaringTypeName((TypeComponent) selectedMethod) + encodedNames[85], location,
                            location);
                    return null;
                }
                if (!selectedMethod.isAbstract()) {
                    continue;
                }
            }
            selectedMethod = candidate;
        }
        // An empty candidate list reaches this point without any selection, so the "no such method
        // or constructor" error is produced here.
        if (selectedMethod == null) {
            StringBuilder builder = new StringBuilder("(");
            boolean first = true;
            for (int k = 0; k < arguments.size(); k++) {
                if (!first) {
                    builder.append(',');
                }
                first = false;
                builder.append(typeNameOf(((TypedCachedEntry) arguments.get(k)).getType()));
            }
            builder.append(')');
            if (id == null) {
                reportError(encodedNames[261] + simpleName(typeNameOf((Type) definingType)) + builder
                        + encodedNames[9] + safeTypeName(definingType), location, location);
            } else {
                reportError(encodedNames[251] + id + builder + encodedNames[9] + safeTypeName(definingType), location,
                        location);
            }
        }
        return selectedMethod;
    }

    /**
     * Compares only the parameter part of two JNI-style signatures. Everything from the last ')'
     * onward is cut off, so the return type is ignored. For example, "(I)V" and
     * "(I)Ljava/lang/Object;" both become "(I".
     */
    private boolean sameParameters(Method solid, Method exact) {
        String s1 = solid.signature();
        String s2 = exact.signature();
        // The value 41 is the character code of ')'.
        int end1 = s1.lastIndexOf(41);
        if (end1 >= 0) {
            s1 = s1.substring(0, end1);
        }
        int end2 = s2.lastIndexOf(41);
        if (end2 >= 0) {
            s2 = s2.substring(0, end2);
        }
        return s1.equals(s2);
    }

    /**
     * Returns true when every parameter of method equals or is a subtype of the matching parameter
     * of other. Shorter lists reuse their last parameter, and a trailing varargs array is compared
     * by its component type.
     */
    private boolean isMoreSpecific(Method method, Method other) {
        List methodParams = loadArgumentTypes(method, (TokenRange) null);
        List otherParams = loadArgumentTypes(other, (TokenRange) null);
        int size = methodParams.size();
        int otherSize = otherParams.size();
        int max = Math.max(size, otherSize);
        boolean isVarargs = method.isVarArgs();
        boolean otherIsVarargs = other.isVarArgs();
        // For example, comparing (int, String...) with (int, String, String) over max = 3
        // positions reads String for index 1 and reuses the component String for index 2.
        for (int i = 0; i < max; i++) {
            Type methodParamType = (Type) methodParams.get(i < size ? i : size - 1);
            if (isVarargs && i == size - 1) {
                methodParamType = getComponentType((ArrayType) methodParamType, (TokenRange) null);
            }
            Type otherParamType = (Type) otherParams.get(i < otherSize ? i : otherSize - 1);
            if (otherIsVarargs && i == otherSize - 1) {
                otherParamType = getComponentType((ArrayType) otherParamType, (TokenRange) null);
            }
            if (!methodParamType.equals(otherParamType) && !isSubtypeOf(otherParamType, methodParamType, null)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Interfaces and arrays have no ClassType method table that includes the members of the root
     * class. Those members are looked up on a named reference type and added to the results.
     */
    private List findMethods(ReferenceType type, String methodName, List argumentTypes) {
        if (!(type instanceof ClassType)) {
            ReferenceType objectType = findReferenceType(encodedNames[71], null);
            // Null here, like null from findApplicableMethods, tells the caller that the lookup
            // failed.
            if (objectType == null) {
                return null;
            }
            List objectMethods = findApplicableMethods(objectType, methodName, argumentTypes);
            // Arrays only expose the methods of that root type.
            if (type instanceof ArrayType) {
                return objectMethods;
            }
            List typeMethods = findApplicableMethods(type, methodName, argumentTypes);
            // The type's own methods come first, so they are ordered before the added ones.
            typeMethods.addAll(objectMethods);
            return typeMethods;
        }
        return findApplicableMethods(type, methodName, argumentTypes);
    }

    /**
     * Filters the methods with the given name by applicability, in three phases: exact subtype
     * matches, then matches by assignment conversion, then variable-arity matches. Only the
     * highest non-empty phase is returned. A null method name selects constructors declared
     * directly by classType.
     */
    private List findApplicableMethods(ReferenceType classType, String methodName, List arguments) {
        List nameMethods = classType.methodsByName(methodName == null ? encodedNames[119] : methodName);
        int argumentCount = arguments.size();
        List exactMatches = new ArrayList<>();
        List looseMatches = new ArrayList<>();
        List varargMatches = new ArrayList<>();
        // once an exact match is found only exact matches count; once a loose match is found varargs are skipped
        boolean exactFound = false;
        boolean looseFound = false;
        for (Method m : (List<Method>) nameMethods) {
            ReferenceType declaringType = getDeclaringType((TypeComponent) m, (TokenRange) null);
            if (declaringType == null) {
                return null;
            }
            // Constructors are not inherited, so those from supertypes are ignored.
            if (methodName == null && !classType.equals(declaringType)) {
                continue;
            }
            List parameters = loadArgumentTypes(m, (TokenRange) null);
            if (parameters == null) {
                continue;
            }
            int parameterCount = parameters.size();
            // A varargs method accepts any count of at least parameterCount - 1. Other methods
            // need an exact count.
            if (m.isVarArgs() && argumentCount < parameterCount - 1 || !m.isVarArgs() && argumentCount != parameterCount) {
                continue;
            }
            boolean exact = true;
            int j = 0;
            while (true) {
                if (j < parameterCount && j < argumentCount) {
                    Type argumentType = (Type) arguments.get(j);
                    Type parameterType = (Type) parameters.get(j);
                    // A parameter matches exactly when it equals the argument type or isSubtypeOf
                    // accepts it. The first mismatch turns the method into a loose candidate.
                    if (exact && (parameterType.equals(argumentType) || isSubtypeOf(parameterType, argumentType, null))) {
                        j++;
                        continue;
                    }
                    // After any exact match exists, loose matching is no longer attempted, so
                    // non-exact methods drop out.
                    if (!exactFound) {
                        exact = false;
                        if (isAssignable(argumentType, parameterType, (TypedCachedEntry) null)) {
                            j++;
                            continue;
                        }
                    }
                }
                // All parameters matched with equal counts, so the method is complete in the exact
                // or the loose phase.
                if (argumentCount == parameterCount && j == parameterCount) {
                    if (exact) {
                        exactMatches.add(m);
                        exactFound = true;
                        break;
                    }
                    looseFound = true;
                    looseMatches.add(m);
                    break;
                }
                // Variable-arity matching only applies while no fixed-arity match exists. Methods
                // examined before the first exact or loose match may already be in varargMatches,
                // but they are returned only when both other lists are empty.
                if (!exactFound && !looseFound && m.isVarArgs()) {
                    // No arguments are passed to the varargs slot, so the fixed parameters alone
                    // decide the match.
                    if (argumentCount == parameterCount - 1 && j == argumentCount) {
                        varargMatches.add(m);
                        break;
                    }
                    // A mismatch before the varargs slot rules the method out.
                    if (j < parameterCount - 1) {
                        break;
                    }
                    Type varargType = getComponentType((ArrayType) parameters.get(parameterCount - 1), (TokenRange) null);
                    int k;
                    // Every trailing argument must be assignable to the array's component type.
                    for (k = parameterCount - 1; k < argumentCount
                            && isAssignable((Type) arguments.get(k), varargType, (TypedCachedEntry) null); k++) {}
                    if (k == argumentCount) {
                        varargMatches.add(m);
                    }
                }
                break;
            }
        }
        if (exactMatches.size() > 0) {
            return exactMatches;
        }
        if (looseMatches.size() > 0) {
            return looseMatches;
        }
        return varargMatches;
    }

    /**
     * Walks from currentType outward through enclosing types until one declares methodName. A
     * receiver is tracked along the way by reading the outer-instance field at each step. When
     * allowPrimitive is set there is no lookup and the result is null.
     */
    private ReferenceType findEnclosingType(String methodName, TokenRange range, TypedCachedEntry[] targetHolder) {
        if (allowPrimitive) {
            return null;
        }
        ReferenceType targetType = this.currentType;
        TypedCachedEntry targetObject = thisObject == null ? null : thisExpression(range, false);
        while (true) {
            if (hasMethod(targetType, methodName)) {
                targetHolder[0] = targetObject;
                return targetType;
            }
            ReferenceType previousType = targetType;
            targetType = getEnclosingType(targetType);
            if (targetType == null) {
                return null;
            }
            if (targetObject == null) {
                continue;
            }
            // The outer instance of the next level is read from the current object, so
            // targetObject always matches targetType.
            targetObject = findField(previousType, targetType, targetObject, range);
            // The field read may have been aborted. In that case a failure is reported and the
            // search stops.
            if (abortCheck.isSet()) {
                reportFailure(encodedNames[68], null, false);
                return null;
            }
        }
    }

    /**
     * Recursively builds a multidimensional array, one level per entry of dimensions. Leaves are
     * zero values for primitives and null for references. For example, dimensions {2,3} give two
     * arrays of three elements each.
     */
    private EvaluatedValue buildArrayValue(Type type, int[] dimensions, int index) throws EvaluationException {
        if (index == dimensions.length) {
            Value result = null;
            if (type instanceof PrimitiveType) {
                result = primitiveZeroValue(safeTypeName(type));
            }
            return wrapValue(result, type);
        }
        Type componentType = getComponentType((ArrayType) type, (TokenRange) null);
        ArrayReference arrayReference = newArray((ArrayType) type, dimensions[index]);
        for (int j = 0; j < dimensions[index]; j++) {
            setArrayElement(arrayReference, j, buildArrayValue(componentType, dimensions, index + 1).getValue());
        }
        return wrapValue(arrayReference, type);
    }

    public ArrayCreation prepareArrayCreation(TokenRange typeRange, QualifiedName qualifiedName, List dimensions,
                                              int extraDimensions, ArrayInitializer initializer) {
        // The array depth is the number of dimension expressions plus the extra empty bracket
        // pairs. For example, new int[2][] gives 1 + 1 = 2.
        ReferenceType type = resolveType(qualifiedName, (dimensions == null ? 0 : dimensions.size()) + extraDimensions);
        if (type == null) {
            reportError(encodedNames[13] + qualifiedName + encodedNames[9] + safeTypeName(currentType),
                    QualifiedName.rangeOf(qualifiedName), QualifiedName.rangeOf(qualifiedName));
            return null;
        }
        if (dimensions != null) {
            for (TypedCachedEntry expr : (List<TypedCachedEntry>) dimensions) {
                // Each dimension expression must unbox to an integral type, so a boxed integer
                // passes and a long or float value is rejected.
                if (!(unboxedType(expr.getType()) instanceof IntegerType)) {
                    reportMismatch(typeNameOf(expr.getType()), encodedNames[67], expr.range, null);
                    return null;
                }
            }
        }
        // If there is an initializer, isLockType validates it against the array type and reports
        // its own error.
        if (initializer != null && !isLockType(type, initializer)) {
            return null;
        }
        return new ArrayCreation(this, type, dimensions, initializer, typeRange, false, null);
    }

    /**
     * Same as prepareArrayCreation, but the element type comes as a plain name, for example a
     * primitive name.
     */
    public ArrayCreation prepareArrayCreationByName(TokenRange typeRange, String typeName, TokenRange nameRange,
                                                    List dimensions, int extraDimensions, ArrayInitializer initializer) {
        ReferenceType type = findArrayClass(typeName, (dimensions == null ? 0 : dimensions.size()) + extraDimensions,
                nameRange);
        if (type == null) {
            return null;
        }
        if (dimensions != null) {
            for (TypedCachedEntry expr : (List<TypedCachedEntry>) dimensions) {
                if (!(unboxedType(expr.getType()) instanceof IntegerType)) {
                    reportMismatch(typeNameOf(expr.getType()), encodedNames[67], expr.range, null);
                    return null;
                }
            }
        }
        if (initializer != null && !isLockType(type, initializer)) {
            return null;
        }
        return new ArrayCreation(this, type, dimensions, initializer, typeRange, true, null);
    }

    private Object resolveName(QualifiedName name, ExpressionKind kind) {
        return resolveName(name, kind, 0);
    }

    public ReferenceType resolveType(QualifiedName name, int minLevel) {
        return (ReferenceType) resolveName(name, ExpressionKind.TYPE, minLevel);
    }

    public ReferenceType resolveTypeByName(String typeName, TokenRange nameRange, int minLevel) {
        return findArrayClass(typeName, minLevel, nameRange);
    }

    /**
     * Resolves a dotted name to a value, a type or an unresolved String. Errors from the first
     * pass are held back so that a retry can still succeed before anything is reported.
     */
    private Object resolveName(QualifiedName name, ExpressionKind kind, int minLevel) {
        // A recognised qualifier forces a lookup by the full name, with no scoping rules.
        if (kind == ExpressionKind.TYPE && encodedNames[173].equals(QualifiedName.qualifierOf(name))) {
            String canonicalName = name.toString();
            ReferenceType resolvedType = findReferenceType(canonicalName, null);
            if (resolvedType == null) {
                reportError(encodedNames[172] + canonicalName, null, null);
            }
            return resolvedType;
        }
        setDeferring(true);
        Object result = resolvePart(name, kind, minLevel, QualifiedName.segmentsOf(name).size() - 1, false);
        PendingTask firstError = deferredError;
        setDeferring(false);
        Object firstResult = result;
        // For an ambiguous name a leftover String counts as a failure, so the retry still runs.
        if (kind == ExpressionKind.AMBIGUOUS && result instanceof String) {
            result = null;
        }
        if (result != null) {
            return result;
        }
        // In the default package the retry would repeat the same lookup. The first result,
        // possibly a String, is returned along with its deferred error.
        if (packageNameOf((Type) currentType, (TokenRange) null).equals("") && !allowPrimitive) {
            if (firstError != null) {
                reportDeferredError(firstError);
            }
            return firstResult;
        }
        // retry, also looking the first segment up without the current package
        setDeferring(true);
        Object retryResult = resolvePart(name, kind, minLevel, QualifiedName.segmentsOf(name).size() - 1, true);
        PendingTask retryError = deferredError;
        setDeferring(false);
        // Both passes' errors are reported only when the retry also fails. If the retry succeeds,
        // the errors from the first pass are dropped.
        if (retryResult == null) {
            if (firstError != null) {
                reportDeferredError(firstError);
            }
            if (retryError != null) {
                reportDeferredError(retryError);
            }
        }
        return retryResult;
    }

    /**
     * Resolves segments 0..currentIndex recursively from left to right. The result is a value
     * expression, a ReferenceType, a String holding the package path so far, or null after an
     * error.
     */
    private Object resolvePart(QualifiedName fullName, ExpressionKind kind, int minLevel, int currentIndex,
                               boolean suppressErrors) {
        NameSegment currentName = (NameSegment) QualifiedName.segmentsOf(fullName).get(currentIndex);
        String name = NameSegment.nameOf(currentName);
        // The first segment is tried in scope order: local or qualified variable, then member
        // type, named or local type, same package, and finally imports.
        if (currentIndex == 0) {
            if (kind == ExpressionKind.EXPRESSION || kind == ExpressionKind.AMBIGUOUS) {
                if (QualifiedName.qualifierOf(fullName) != null) {
                    String work = QualifiedName.qualifierOf(fullName);
                    if (work.startsWith("`") && work.endsWith("`")) {
                        work = work.substring(1, work.length() - 1);
                    }
                    // The qualifier must split into one or two parts whose first part is a fixed
                    // word. The second part, if present, becomes the variable qualifier.
                    String[] bits = work.split(encodedNames[129]);
                    String qualifier;
                    if (bits.length == 1 && bits[0].equals(encodedNames[135])) {
                        qualifier = null;
                    } else {
                        if (bits.length != 2 || !bits[0].equals(encodedNames[135])) {
                            TokenRange invalidRange = QualifiedName.qualifierRangeOf(fullName) == null
                                    ? NameSegment.extendedRangeOf(currentName)
                                    : QualifiedName.qualifierRangeOf(fullName);
                            reportError(encodedNames[134] + QualifiedName.qualifierOf(fullName) + encodedNames[121],
                                    invalidRange, invalidRange);
                            return null;
                        }
                        qualifier = bits[1];
                    }
                    return resolveLocalVariable(name, qualifier, NameSegment.rangeOf(currentName),
                            NameSegment.extendedRangeOf(currentName), QualifiedName.qualifierRangeOf(fullName));
                }
                TypedCachedEntry result = resolveVariable(name, NameSegment.rangeOf(currentName),
                        NameSegment.extendedRangeOf(currentName));
                if (result == null && kind == ExpressionKind.EXPRESSION) {
                    TokenRange errorRange = NameSegment.extendedRangeOf(currentName) == null
                            ? NameSegment.rangeOf(currentName) : NameSegment.extendedRangeOf(currentName);
                    reportError(encodedNames[128] + name + encodedNames[9] + safeTypeName(currentType), errorRange,
                            errorRange);
                }
                if (result != null || kind == ExpressionKind.EXPRESSION) {
                    return result;
                }
            }
            if (kind == ExpressionKind.TYPE || kind == ExpressionKind.PACKAGE_OR_TYPE
                    || kind == ExpressionKind.AMBIGUOUS) {
                ReferenceType foundType = null;
                if (!allowPrimitive) {
                    foundType = findSupertypeWithMember(currentType, name);
                }
                // When allowPrimitive is set, the type-scope lookups relative to currentType are
                // skipped.
                if (foundType == null && !allowPrimitive) {
                    foundType = findNamedType(currentType, name);
                }
                if (foundType == null && context != null) {
                    if (localTypes != null) {
                        foundType = (ReferenceType) localTypes.get(name);
                    }
                    if (foundType == null) {
                        foundType = (ReferenceType) FrameCache.localTypesOf(context).get(name);
                    }
                }
                if (foundType == null) {
                    String packageName = packageNameOf((Type) currentType, (TokenRange) null);
                    boolean isDefaultPackage = packageName.equals("") && !allowPrimitive;
                    if (!isDefaultPackage) {
                        foundType = findReferenceType(packageName + '.' + name, null);
                    }
                    // The unqualified top-level name is tried in the default package, or during
                    // the retry pass requested by resolveName.
                    if (foundType == null && (isDefaultPackage || suppressErrors)) {
                        foundType = findReferenceType(name, null);
                    }
                }
                if (foundType == null) {
                    String foundInPackage = null;
                    Set importedPackages;
                    if (context == null) {
                        importedPackages = new HashSet<>();
                    } else {
                        importedPackages = new HashSet<>(FrameCache.importsOf(context));
                    }
                    // A fixed package is always searched as if imported, while excluded packages
                    // are removed from the set afterwards.
                    importedPackages.add(encodedNames[140]);
                    if (definedNames != null) {
                        importedPackages.addAll(definedNames);
                    }
                    if (excludedPackages != null) {
                        importedPackages.removeAll(excludedPackages);
                    }
                    for (String importPackage : (Set<String>) importedPackages) {
                        ReferenceType resolvedType = findReferenceType(importPackage + "." + name, null);
                        if (resolvedType == null) {
                            continue;
                        }
                        // A name found through two different imports is ambiguous and is reported
                        // instead of picking one.
                        if (foundType != null) {
                            reportError(encodedNames[89] + name + encodedNames[130] + typeNameOf((Type) foundType)
                                            + encodedNames[9] + foundInPackage + encodedNames[146]
                                            + typeNameOf((Type) resolvedType) + encodedNames[9] + importPackage
                                            + encodedNames[122] + encodedNames[144] + encodedNames[141],
                                    NameSegment.rangeOf(currentName), NameSegment.rangeOf(currentName));
                            return null;
                        }
                        foundType = resolvedType;
                        foundInPackage = importPackage;
                    }
                }
                if (foundType == null && kind == ExpressionKind.TYPE) {
                    reportError(encodedNames[13] + name + encodedNames[9] + safeTypeName(currentType),
                            NameSegment.rangeOf(currentName), NameSegment.rangeOf(currentName));
                    return null;
                }
                if (foundType != null || kind == ExpressionKind.TYPE) {
                    if (foundType != null && !isAccessible(foundType, currentType, currentType,
                            NameSegment.rangeOf(currentName), true)) {
                        return null;
                    }
                    // For array types the bracket suffix is appended minLevel times and looked up
                    // again. For example, a depth of 2 adds two suffixes.
                    if (minLevel > 0) {
                        StringBuilder arrayName = new StringBuilder();
                        arrayName.append(getTypeName((Type) foundType, (TokenRange) null));
                        for (int i = 0; i < minLevel; i++) {
                            arrayName.append(encodedNames[59]);
                        }
                        foundType = findReferenceType(arrayName.toString(), null);
                    }
                    return foundType;
                }
            }
            // An unmatched first segment is returned as a String and treated as the start of a
            // package name.
            return name;
        }
        ExpressionKind leftKind;
        // The prefix of a type name can only be a package or a type. The prefix of an expression
        // may also be a value.
        if (kind != ExpressionKind.TYPE && kind != ExpressionKind.PACKAGE_OR_TYPE) {
            if (kind == ExpressionKind.PACKAGE) {
                leftKind = ExpressionKind.PACKAGE;
            } else {
                leftKind = ExpressionKind.AMBIGUOUS;
            }
        } else {
            leftKind = ExpressionKind.PACKAGE_OR_TYPE;
        }
        Object left = resolvePart(fullName, leftKind, 0, currentIndex - 1, suppressErrors);
        if (left == null) {
            return null;
        }
        if (left instanceof String) {
            if (kind == ExpressionKind.EXPRESSION) {
                NameSegment firstSegment = (NameSegment) QualifiedName.segmentsOf(fullName).get(0);
                if (currentIndex < 1) {
                    reportError(encodedNames[128] + NameSegment.nameOf(firstSegment) + encodedNames[9]
                                    + safeTypeName(currentType), NameSegment.rangeOf(firstSegment),
                            NameSegment.rangeOf(firstSegment));
                } else {
                    NameSegment leftSegment = (NameSegment) QualifiedName.segmentsOf(fullName).get(currentIndex - 1);
                    reportError(encodedNames[13] + NameSegment.nameOf(leftSegment) + encodedNames[9]
                                    + (currentIndex > 1 ? encodedNames[131] + fullName.joinSegments(currentIndex - 1)
                                    : encodedNames[133]), NameSegment.extendedRangeOf(leftSegment),
                            NameSegment.rangeOf(leftSegment));
                }
                return null;
            }
            // A package prefix is extended by one segment. It becomes a type if that name exists,
            // and otherwise stays a longer package String.
            String qualifiedName = (String) left + '.' + name;
            if (kind != ExpressionKind.PACKAGE) {
                ReferenceType resolvedType = findArrayClass(qualifiedName, minLevel, null);
                if (resolvedType == null && kind == ExpressionKind.TYPE) {
                    NameSegment nameSegment = (NameSegment) QualifiedName.segmentsOf(fullName).get(currentIndex);
                    reportError(encodedNames[13] + name + encodedNames[143] + fullName.joinSegments(currentIndex),
                            NameSegment.extendedRangeOf(nameSegment), NameSegment.rangeOf(nameSegment));
                }
                if (resolvedType != null || kind == ExpressionKind.TYPE) {
                    if (resolvedType != null && !isAccessible(resolvedType, currentType, currentType,
                            NameSegment.rangeOf(currentName), true)) {
                        return null;
                    }
                    return resolvedType;
                }
            }
            return qualifiedName;
        }
        TokenRange errorRange = NameSegment.extendedRangeOf(currentName) == null
                ? NameSegment.rangeOf(currentName) : NameSegment.extendedRangeOf(currentName);
        if (left instanceof ReferenceType) {
            ReferenceType foundType = (ReferenceType) left;
            // A type prefix followed by a name in an expression must be a static field. A
            // non-static field is reported because there is no instance.
            if (kind == ExpressionKind.EXPRESSION || kind == ExpressionKind.AMBIGUOUS) {
                Field field = (Field) resolveAccessibleMember(currentType, foundType, name, fieldFinder,
                        NameSegment.rangeOf(currentName));
                if (field == null && kind == ExpressionKind.EXPRESSION) {
                    reportError(encodedNames[128] + name + encodedNames[9] + safeTypeName(foundType), errorRange,
                            errorRange);
                    return null;
                }
                if (field != null && !field.isStatic()) {
                    reportError(encodedNames[136] + name + encodedNames[125] + encodedNames[142], errorRange,
                            errorRange);
                    return null;
                }
                if (field != null) {
                    return new FieldExpression(this, null, foundType, field, name,
                            NameSegment.extendedRangeOf(currentName), null);
                }
            }
            // Otherwise the name must be a member type of the prefix type.
            ReferenceType memberType = (ReferenceType) resolveAccessibleMember(currentType, foundType, name, fieldCache,
                    NameSegment.rangeOf(currentName));
            if (memberType == null) {
                reportError(encodedNames[147] + name + encodedNames[9] + safeTypeName(foundType),
                        NameSegment.rangeOf(currentName), NameSegment.rangeOf(currentName));
            }
            return memberType;
        }
        TypedCachedEntry leftObject = (TypedCachedEntry) left;
        if (kind != ExpressionKind.TYPE && kind != ExpressionKind.PACKAGE_OR_TYPE) {
            Type type = leftObject.getType();
            if (!(type instanceof ReferenceType)) {
                reportError(typeNameOf(type) + encodedNames[138], errorRange, errorRange);
                return null;
            }
            ReferenceType typeReference = (ReferenceType) type;
            // A fixed name on an array value becomes a length access instead of a field lookup.
            if (typeReference instanceof ArrayType && name.equals(encodedNames[137])) {
                return new ArrayLengthAccess(this, leftObject, NameSegment.extendedRangeOf(currentName), null);
            }
            Field field = (Field) resolveAccessibleMember(currentType, typeReference, name, fieldFinder,
                    NameSegment.rangeOf(currentName));
            if (field != null) {
                if (field.isStatic()) {
                    return new FieldExpression(this, leftObject, typeReference, field, name,
                            NameSegment.extendedRangeOf(currentName), null);
                }
                return new InstanceFieldAccess(this, leftObject, field, name,
                        NameSegment.extendedRangeOf(currentName), null);
            }
            if (kind == ExpressionKind.EXPRESSION) {
                reportError(encodedNames[147] + name + encodedNames[9] + safeTypeName(typeReference),
                        NameSegment.rangeOf(currentName), NameSegment.rangeOf(currentName));
                return null;
            }
            // A member type reached through a value is still an error. The lookup only decides
            // whether the missing-member message is added first.
            if ((ReferenceType) resolveAccessibleMember(currentType, typeReference, name, fieldCache,
                    NameSegment.rangeOf(currentName)) == null) {
                reportError(encodedNames[147] + name + encodedNames[9] + safeTypeName(typeReference),
                        NameSegment.rangeOf(currentName), NameSegment.rangeOf(currentName));
            }
            String descrText = leftObject instanceof ExpressionSource ? encodedNames[127] : encodedNames[123];
            reportError(encodedNames[139] + descrText, leftObject.range, leftObject.range);
            return null;
        }
        // A value prefix cannot qualify a type or package name.
        String messageText = kind == ExpressionKind.TYPE ? encodedNames[124] : encodedNames[126];
        String descrText = leftObject instanceof ExpressionSource ? encodedNames[127] : encodedNames[123];
        reportError(encodedNames[145] + messageText + encodedNames[132] + descrText, leftObject.range,
                leftObject.range);
        return null;
    }
}
