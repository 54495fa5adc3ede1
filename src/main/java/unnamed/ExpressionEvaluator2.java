package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanType;
import com.sun.jdi.CharType;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.Field;
import com.sun.jdi.FloatType;
import com.sun.jdi.IntegerType;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongType;
import com.sun.jdi.Method;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidType;
import com.sun.jdi.VoidValue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Type-checks parsed expressions and statements and builds the nodes that evaluate them in the target VM.
public class ExpressionEvaluator2 {

    static List classTypeNames;

    private static FinderContract fieldFinder;

    private static FinderContract fieldCache;

    private static Map classCache;
    private static Map typeCache;
    private static Map methodCache;
    private static Map arrayTypeMap;
    private static Map boxMethodNames;

    private static List argsVars;

    private Map objectFields;
    private String sourceName;
    VirtualMachine vm;
    DebugSession debugSession;
    RequestManager evalContext;
    private ObjectReference thisObject;
    private ReferenceType currentType;
    private boolean allowPrimitive;

    private boolean autoLoadClasses;
    private boolean strictMode;
    private boolean inStatic;
    private boolean attached;
    private Tokenizer errorReporter;
    private boolean allowInaccessible;
    private Map classCache2;
    private Map localTypes;
    private Set definedNames;
    private Set excludedPackages;
    FrameCache context;
    Condition abortCheck;
    List history;
    private int tempCounter;
    Map results;
    private String lastError;

    public ExpressionEvaluator2(VirtualMachine vm, DebugSession session, RequestManager evalContext, ObjectReference thisObject, ReferenceType currentType, Tokenizer tokenizer, Map valueMap, EnumSet flags, String sourceName, FrameCache context, Condition abortCheck, String tokens) {
        this.sourceName = tokens;
        this.vm = vm;
        this.debugSession = session;
        this.evalContext = evalContext;
        this.thisObject = thisObject;
        this.currentType = currentType;
        // allowPrimitive depends only on the current type's name, which is compared with one fixed
        // name.
        this.allowPrimitive = currentType.name().equals(encodedNames[14]);
        this.errorReporter = tokenizer;
        this.lastError = sourceName;
        this.context = context;
        this.abortCheck = abortCheck;
        this.autoLoadClasses = flags.contains(ClassLoadingFlag.FORCE_CLASS_LOADING);
        this.strictMode = flags.contains(ClassLoadingFlag.METHOD_ARGUMENT);
        this.inStatic = flags.contains(ClassLoadingFlag.VARARGS);
        this.attached = flags.contains(ClassLoadingFlag.FULL);
        this.allowInaccessible = !flags.contains(ClassLoadingFlag.ACCESS_CHECKING);
        
        if (valueMap != null) {
            this.classCache2 = new HashMap();
            this.results = new HashMap();
            // The value type is null for a null value. The type cache and the value map share the
            // same keys.
            for (Map.Entry entry : (Set<Map.Entry>)valueMap.entrySet()) {
                String key = (String)entry.getKey();
                Value value = (Value)entry.getValue();
                Type valueType = (value == null) ? null : SafeJdi.valueType(value);
                this.classCache2.put(key, valueType);
                this.results.put(key, value);
            }
        }
    }

    public static TokenRange parseSpan(String source) {
        String code = source;
        // Surrounding backticks are stripped before splitting. Offsets below are still measured in
        // the original, unstripped source.
        if (source.startsWith("`") && source.endsWith("`")) {
            code = code.substring(1, code.length() - 1);
        }
        String[] parts = code.split(encodedNames[129]);
        if (parts.length == 2 && parts[0].equals(encodedNames[135])) {
            int start = 0;
            // The span begins after the first whitespace-delimited word and any whitespace that
            // follows it. The end offset is inclusive, which is why 1 is subtracted.
            while (start < source.length() && !Character.isWhitespace(source.charAt(start))) {
                ++start;
            }
            while (start < source.length() && Character.isWhitespace(source.charAt(start))) {
                ++start;
            }
            TokenRange span = new TokenRange();
            span.start = start;
            span.end = start + parts[1].length() - 1;
            return span;
        }
        // A null result means the source does not have exactly two parts with the expected first
        // part.
        return null;
    }

    private static String typeNameOf(Type type) {
        String name = safeTypeName(type);
        // Character 36 is '$'. Nested class names are shown with dots, so the name reads as it
        // does in source.
        if (name.indexOf(36) < 0) {
            return name;
        }
        return name.replace('$', '.');
    }

    /**
     * The name lookup can fail if the type has been collected or the VM is gone. In that case a
     * fixed placeholder string is returned instead of an exception.
     */
    private static String safeTypeName(Type type) {
        if (type == null) {
            return encodedNames[34];
        }
        try {
            return type.name();
        }
        catch (ObjectCollectedException e) {
            return encodedNames[195];
        }
        catch (VMDisconnectedException e) {
            return encodedNames[65];
        }
        catch (VMOutOfMemoryException e) {
            return encodedNames[65];
        }
    }

    /**
     * Characters 36 and 46 are '$' and '.'. Everything up to the last '$' is stripped first, then
     * everything up to the last '.'. For example "a.b.Outer$Inner" becomes "Inner".
     */
    private static String simpleName(String name) {
        String result = name;
        int dollar = result.lastIndexOf(36);
        if (dollar >= 0) {
            result = result.substring(dollar + 1);
        }
        int dot = result.lastIndexOf(46);
        if (dot >= 0) {
            result = result.substring(dot + 1);
        }
        return result;
    }

    /**
     * A lower rank means a wider type: double is 0, then float, long and int, and short and char
     * share rank 4. Byte, boolean and any other type get 5.
     */
    private static int typeRank(PrimitiveType type) {
        if (type instanceof DoubleType) {
            return 0;
        }
        if (type instanceof FloatType) {
            return 1;
        }
        if (type instanceof LongType) {
            return 2;
        }
        if (type instanceof IntegerType) {
            return 3;
        }
        if (type instanceof ShortType || type instanceof CharType) {
            return 4;
        }
        return 5;
    }

    /**
     * This lookup table is built lazily on first use and is never rebuilt. Both this table and the
     * one in fromDescriptor are unsynchronized static state.
     */
    private static String toDescriptor(String name) {
        if (typeCache == null) {
            Map map = new HashMap(9);
            map.put(encodedNames[264], encodedNames[265]);
            map.put(encodedNames[91], encodedNames[6]);
            map.put(encodedNames[150], encodedNames[5]);
            map.put(encodedNames[151], encodedNames[152]);
            map.put(encodedNames[154], encodedNames[149]);
            map.put(encodedNames[67], encodedNames[7]);
            map.put(encodedNames[148], encodedNames[153]);
            map.put(encodedNames[90], encodedNames[4]);
            map.put(encodedNames[58], encodedNames[101]);
            typeCache = map;
        }
        return (String)typeCache.get(name);
    }

    /**
     * This table holds the same pairs as toDescriptor but reversed. It has one entry fewer,
     * because the first entry there has no counterpart here.
     */
    private static String fromDescriptor(String value) {
        if (methodCache == null) {
            Map map = new HashMap(8);
            map.put(encodedNames[6], encodedNames[91]);
            map.put(encodedNames[5], encodedNames[150]);
            map.put(encodedNames[152], encodedNames[151]);
            map.put(encodedNames[149], encodedNames[154]);
            map.put(encodedNames[7], encodedNames[67]);
            map.put(encodedNames[153], encodedNames[148]);
            map.put(encodedNames[4], encodedNames[90]);
            map.put(encodedNames[101], encodedNames[58]);
            methodCache = map;
        }
        return (String)methodCache.get(value);
    }

    /**
     * Character 36 is '$'. The result lists each enclosing class name, innermost first. For
     * example "A$B$C" yields ["A$B", "A"]. A name without '$' yields an empty list.
     */
    private static List enclosingNames(String name) {
        List result = new ArrayList();
        String current = name;
        int index = current.lastIndexOf(36);
        while (index >= 0) {
            current = current.substring(0, index);
            result.add(current);
            index = current.lastIndexOf(36);
        }
        return result;
    }

    /**
     * Every lookup failure, including frames without debug information, native frames and
     * disconnection, is reported as "no such variable".
     */
    private static LocalVariable findVisibleVariable(StackFrame frame, String name) {
        try {
            return frame.visibleVariableByName(name);
        }
        catch (NativeMethodException e) {
            return null;
        }
        catch (AbsentInformationException e) {
            return null;
        }
        catch (InvalidStackFrameException e) {
            return null;
        }
        catch (VMDisconnectedException e) {
            return null;
        }
        catch (VMOutOfMemoryException e) {
            return null;
        }
    }

    private static long parseHexLong(String text) {
        // A full 16-digit hex literal can set the sign bit, which Long.parseLong(text, 16)
        // rejects. The two 8-digit halves are parsed separately so that each fits, and then
        // joined. For example "FFFFFFFFFFFFFFFF" yields -1L.
        if (text.length() == 16) {
            return Long.parseLong(text.substring(0, 8), 16) << 32 | Long.parseLong(
                text.substring(8), 16);
        }
        return Long.parseLong(text, 16);
    }

    private static long parseBinaryLong(String text) {
        // Same split as the hex case: a 64-digit binary literal with a leading 1 would overflow,
        // so each 32-bit half is parsed on its own and the halves are joined with a shift.
        if (text.length() == 64) {
            return Long.parseLong(text.substring(0, 32), 2) << 32 | Long.parseLong(
                text.substring(32), 2);
        }
        return Long.parseLong(text, 2);
    }

    private static int parseHexInt(String text) {
        // An 8-digit hex int may set bit 31. Each 4-digit half fits in an int, so the halves are
        // joined with a shift. For example "80000000" yields Integer.MIN_VALUE.
        if (text.length() == 8) {
            return Integer.parseInt(text.substring(0, 4), 16) << 16 | Integer.parseInt(
                text.substring(4), 16);
        }
        return Integer.parseInt(text, 16);
    }

    private static int parseBinaryInt(String text) {
        // A 32-digit binary int with a leading 1 would overflow Integer.parseInt, so it is parsed
        // as two 16-bit halves.
        if (text.length() == 32) {
            return Integer.parseInt(text.substring(0, 16), 2) << 16 | Integer.parseInt(
                text.substring(16), 2);
        }
        return Integer.parseInt(text, 2);
    }

    private static long parseOctalLong(String text) {
        // A leading '1' in a 22-digit octal literal is the sign bit
        if (text.length() == 22 && text.charAt(0) == '1') {
            return 0x8000000000000000L | Long.parseLong(text.substring(1), 8);
        }
        return Long.parseLong(text, 8);
    }

    private static int parseOctalInt(String text) {
        // An 11-digit octal int literal with a leading digit 2 or 3 sets bit 31 and exceeds
        // Integer.MAX_VALUE. The leading digit supplies bits 31..30 and the other ten digits
        // supply bits 29..0. Leading digits 0 and 1 fit and go through the plain parse below.
        if (text.length() == 11 && (text.charAt(0) == '2' || text.charAt(0) == '3')) {
            int low = Integer.parseInt(text.substring(1), 8);
            // Subtraction binds tighter than the shift, so this is the digit value shifted left by
            // 30. For example '3' gives 3 << 30, which is 0xC0000000.
            return text.charAt(0) - 48 << 30 | low;
        }
        return Integer.parseInt(text, 8);
    }

    private static String primitiveNameOf(String descriptor) {
        if (ExpressionEvaluator2.classCache == null) {
            Map map = new HashMap(8);
            map.put("B", encodedNames[6]);
            map.put("C", encodedNames[5]);
            map.put("D", encodedNames[152]);
            map.put("F", encodedNames[149]);
            map.put("I", encodedNames[7]);
            map.put("J", encodedNames[153]);
            map.put("S", encodedNames[4]);
            map.put("Z", encodedNames[101]);
            ExpressionEvaluator2.classCache = map;
        }
        return (String)ExpressionEvaluator2.classCache.get(descriptor);
    }

    private static String unboxMethodOf(String typeName) {
        if (arrayTypeMap == null) {
            Map map = new HashMap(8);
            map.put(encodedNames[15], encodedNames[25]);
            map.put(encodedNames[26], encodedNames[28]);
            map.put(encodedNames[20], encodedNames[29]);
            map.put(encodedNames[30], encodedNames[17]);
            map.put(encodedNames[21], encodedNames[18]);
            map.put(encodedNames[19], encodedNames[16]);
            map.put(encodedNames[27], encodedNames[22]);
            map.put(encodedNames[24], encodedNames[23]);
            arrayTypeMap = map;
        }
        return (String)arrayTypeMap.get(typeName);
    }

    private static String boxMethodOf(String typeName) {
        if (boxMethodNames == null) {
            Map map = new HashMap(8);
            map.put(encodedNames[15], encodedNames[46]);
            map.put(encodedNames[26], encodedNames[47]);
            map.put(encodedNames[20], encodedNames[53]);
            map.put(encodedNames[30], encodedNames[52]);
            map.put(encodedNames[21], encodedNames[51]);
            map.put(encodedNames[19], encodedNames[49]);
            map.put(encodedNames[27], encodedNames[48]);
            map.put(encodedNames[24], encodedNames[50]);
            boxMethodNames = map;
        }
        return (String)boxMethodNames.get(typeName);
    }

    /**
     * A class that is not prepared, a missing method and VM failures are all turned into
     * EvaluationException, so callers handle a single exception type.
     */
    public Method findConcreteMethod(ClassType type, String methodName, String signature) throws EvaluationException {
        try {
            Method method = type.concreteMethodByName(methodName, signature);
            if (method == null) {
                throw new EvaluationException(this, encodedNames[163] + typeNameOf((Type)type) + encodedNames[164] + methodName + signature);
            }
            return method;
        }
        catch (ClassNotPreparedException e) {
            throw new EvaluationException(this, "");
        }
        catch (VMDisconnectedException e) {
            throw new EvaluationException(this, encodedNames[2]);
        }
        catch (VMOutOfMemoryException e) {
            throw new EvaluationException(this, encodedNames[92]);
        }
    }

    /**
     * A null value is treated as an object reference. Primitive values are converted to the
     * declared primitive type, so the type must be a PrimitiveType here.
     */
    private TypedValue wrapValue(Value value, Type type) {
        if (value == null || value instanceof ObjectReference) {
            return new ObjectValue(this, (ObjectReference)value, type);
        }
        if (value instanceof VoidValue) {
            return new VoidResult(this, (VoidValue)value);
        }
        return this.convertToPrimitive(this.wrapPrimitiveValue((PrimitiveValue)value), (PrimitiveType)type);
    }

    public ClassCacheUpdate resolveLocal(QualifiedName name, TokenRange range, boolean isFrameLocal) {
        ReferenceType type = (ReferenceType)this.resolveName(name, ExpressionKind.TYPE);
        if (type == null) {
            return null;
        }
        String simpleName = name.getSegment(name.getSegmentCount() - 1);
        if (localTypes == null) {
            localTypes = new HashMap<String, ReferenceType>();
        }
        ReferenceType cachedType = (ReferenceType)this.localTypes.get(simpleName);
        // When a frame-local binding matches a type already cached here, the cached entry is
        // dropped and an empty update is returned; no new binding is added.
        if (cachedType != null && isFrameLocal && cachedType.equals(type)) {
            this.localTypes.remove(simpleName);
            return new ClassCacheUpdate(this, null, null, false);
        }
        if (cachedType == null) {
            cachedType = (ReferenceType)this.context.localTypes.get(simpleName);
        }
        // A frame-local binding must match a type that is already known, either in this evaluator
        // or in the shared frame context. Otherwise the binding is rejected.
        if (isFrameLocal && (cachedType == null || !cachedType.equals(type))) {
            this.reportError(typeNameOf((Type)type) + encodedNames[226], range, false);
            return null;
        }
        // Rebinding a name that is already cached to the same type is a no-op. Rebinding it to a
        // different type is an error.
        if (cachedType != null && !isFrameLocal) {
            if (cachedType.equals(type)) {
                return new ClassCacheUpdate(this, null, null, false);
            }
            this.reportError(typeNameOf((Type)cachedType) + encodedNames[224] + encodedNames[225] + typeNameOf((Type)cachedType) + encodedNames[223], range, false);
            return null;
        }
        else {
            // Only bindings that are not frame-local are remembered in localTypes; frame-local
            // ones are carried only by the returned update.
            if (!isFrameLocal) {
                this.localTypes.put(simpleName, type);
            }
            return new ClassCacheUpdate(this, simpleName, type, isFrameLocal);
        }
    }

    public NameBinding bindName(QualifiedName name, TokenRange range, boolean removeOnly) {
        if (definedNames == null) {
            definedNames = new HashSet<String>();
        }
        if (excludedPackages == null) {
            excludedPackages = new HashSet<String>();
        }
        String fullName = name.toString();
        // Adding a name always succeeds. Removing a name succeeds only if it was defined here or
        // is listed in the shared context's excluded names. The definedNames and excludedPackages
        // sets are kept disjoint for each name.
        if (!removeOnly || definedNames.contains(fullName) || context.excludedNames.contains(fullName)) {
            if (!removeOnly) {
                definedNames.add(fullName);
                this.excludedPackages.remove(fullName);
            }
            else {
                this.excludedPackages.add(fullName);
                this.definedNames.remove(fullName);
            }
            return new NameBinding(this, fullName, removeOnly);
        }
        this.reportError(fullName + encodedNames[240], range, false);
        return null;
    }

    public void pushScope() {
        if (history == null) {
            history = new ArrayList();
        }
        history.add(new ArrayList());
    }

    public void popScope() {
        if (history == null) {
            // Popping a scope before any push is an error. After pushes, history must be
            // non-empty; otherwise remove(-1) throws.
            throw new InvalidValueException(encodedNames[73]);
        }
        List last = (List) history.remove(history.size() - 1);
        // Every name recorded in the popped scope is dropped from results, so locals do not
        // outlive their block.
        for (String name : (List<String>)last) {
            results.remove(name);
        }
    }

    /**
     * The condition must be boolean or boxed boolean. The mismatch is reported against the
     * expected boolean type name.
     */
    public TernaryExpression createConditional(TypedCachedEntry condition, TokenRange conditionRange, Expression2 trueExpr, Expression2 falseExpr) {
        Type conditionType = condition.getType();
        if (!this.isBooleanValueType(conditionType)) {
            reportMismatch(typeNameOf(conditionType), encodedNames[58], condition.range, conditionRange);
            return null;
        }
        return new TernaryExpression(this, condition, trueExpr, falseExpr, null);
    }

    public CallExpr createCall(TypedCachedEntry fieldEntry, TokenRange fieldRange, Expression2 initializer, boolean isValueSetter, Expression2 arrayVar, Expression2 args, boolean isValueSetter2) {
        // A null condition is accepted without a check; only a present condition has to be
        // boolean.
        if (fieldEntry != null) {
            Type fieldType = fieldEntry.getType();
            if (!this.isBooleanValueType(fieldType)) {
                reportMismatch(typeNameOf(fieldType), encodedNames[58], fieldEntry.range, fieldRange);
                return null;
            }
        }
        return new CallExpr(this, fieldEntry, initializer, isValueSetter, arrayVar, args, isValueSetter2, null);
    }

    // Rewrites an enhanced for loop as an indexed loop over an array or as an iterator loop
    public CallExpr createForEach(ParameterBinder binder, TypedCachedEntry iterable, TokenRange forRange, Expression2 body) {
        FrameValueHolder idx = (FrameValueHolder) binder.values.get(0);
        Type iterableType = iterable.getType();
        if (iterableType instanceof ArrayType) {
            Type componentType = this.getComponentType((ArrayType)iterableType, forRange);
            if (componentType == null) {
                return null;
            }
            if (!this.isAssignableValue(idx.type, componentType, (TypedCachedEntry) null)) {
                reportMismatch(typeNameOf(idx.type), typeNameOf(componentType), iterable.range, forRange);
                return null;
            }
            List arrayArgs = new ArrayList(1);
            // tempCounter is advanced for every synthetic name, so nested or repeated for-each
            // loops never reuse a temporary.
            String arrayVar = encodedNames[236] + tempCounter++;
            FrameValueHolder arrayValue = new FrameValueHolder(arrayVar, forRange);
            arrayValue.setValue(iterable);
            arrayArgs.add(arrayValue);
            ParameterBinder declaration = this.createInstanceFromList(iterableType, arrayArgs, binder.range);
            String indexName = encodedNames[230] + tempCounter++;
            FrameValueHolder indexHolder = new FrameValueHolder(indexName, forRange);
            indexHolder.setValue(new ProxyValueNode(this, new Accessor(this, 0), forRange, true));
            List indexArgs = new ArrayList(1);
            indexArgs.add(indexHolder);
            ParameterBinder indexDecl = this.createInstanceFromList(primitiveTypeOf(encodedNames[67]), indexArgs, binder.range);
            List headerDecls = new ArrayList(2);
            headerDecls.add(declaration);
            headerDecls.add(indexDecl);
            CompositeFinder declarations = new CompositeFinder(this, headerDecls, false);
            // The rewritten array loop uses the condition index < array.length and the update
            // index++ on the fresh temporary. The array expression is evaluated once into its own
            // temporary, so it is not re-evaluated on each pass.
            TypeResolver comparison = new TypeResolver(this, new VariableRef(this, primitiveTypeOf(encodedNames[67]), indexName, forRange, null), new ArrayLengthAccess(this, new VariableRef(this, iterableType, arrayVar, forRange, null), forRange, null), "<", forRange, null);
            NotExpr increment = new NotExpr(this, new CallEvaluator(this, new VariableRef(this, primitiveTypeOf(encodedNames[67]), indexName, forRange, null), encodedNames[227], true, forRange, null));
            // On each pass the loop variable is assigned the element at the current index before
            // the body runs. The binder is placed first in loopParts so that this assignment
            // precedes the body.
            idx.setValue(new AssignExpr(this, new VariableRef(this, iterableType, arrayVar, forRange, null), new VariableRef(this, primitiveTypeOf(encodedNames[67]), indexName, forRange, null), forRange, null));
            List loopParts = new ArrayList(2);
            loopParts.add(binder);
            loopParts.add(body);
            CompositeFinder loopBody = new CompositeFinder(this, loopParts, false);
            return new CallExpr(this, comparison, loopBody, true, declarations, increment, true, null);
        }
        ReferenceType iterableInterface = this.findReferenceType(encodedNames[71], null);
        if (iterableInterface == null) {
            return null;
        }
        if (!this.isAssignableValue((Type) iterableInterface, idx.type, (TypedCachedEntry) null)) {
            this.reportErrorWithFallback(encodedNames[237], iterable.range, forRange);
            return null;
        }
        ReferenceType iteratorType = this.findReferenceType(
            encodedNames[231], null);
        if (iteratorType == null) {
            return null;
        }
        if (!this.isCompatible(iteratorType, iterableType)) {
            this.reportErrorWithFallback(encodedNames[237], iterable.range, forRange);
            return null;
        }
        ReferenceType hasNext = this.findReferenceType(
            encodedNames[232], null);
        if (hasNext == null) {
            return null;
        }
        String iteratorName = encodedNames[230] + tempCounter++;
        FrameValueHolder iteratorValue = new FrameValueHolder(iteratorName, forRange);
        // The iterator-producing call is type-checked once, up front, and its result is stored in
        // a temporary that is declared before the loop.
        InvokeExpr iteratorDecl = this.invokeMethodWithFlags(iterable, encodedNames[234], ExpressionEvaluator2.argsVars, false, forRange, forRange, forRange, forRange);
        if (iteratorDecl == null) {
            return null;
        }
        iteratorValue.setValue(iteratorDecl);
        List outerDecls = new ArrayList(1);
        outerDecls.add(iteratorValue);
        ParameterBinder whileDecls = this.createInstanceFromList(hasNext, outerDecls, binder.range);
        TypedCachedEntry condition = this.invokeMethodWithFlags(new VariableRef(this, hasNext, iteratorName, forRange, null), encodedNames[233], ExpressionEvaluator2.argsVars, false, forRange, forRange, forRange, forRange);
        // This reads condition.getType() without a null check, unlike the checks on iteratorDecl
        // and nextValue.
        if (!(condition.getType() instanceof BooleanType)) {
            this.reportErrorWithFallback(encodedNames[228], iterable.range, forRange);
            return null;
        }
        TypedCachedEntry nextValue = this.invokeMethodWithFlags(new VariableRef(this, hasNext, iteratorName, forRange, null), encodedNames[235], ExpressionEvaluator2.argsVars, false, forRange, forRange, forRange, forRange);
        if (nextValue == null) {
            return null;
        }
        // The type of the element returned by the iterator must equal the resolved type exactly,
        // not merely be assignable to it.
        if (!nextValue.getType().equals(iterableInterface)) {
            this.reportErrorWithFallback(encodedNames[229], iterable.range, forRange);
            return null;
        }
        idx.setValue(nextValue);
        List loopParts = new ArrayList(2);
        loopParts.add(binder);
        loopParts.add(body);
        CompositeFinder finder = new CompositeFinder(this, loopParts, false);
        return new CallExpr(this, condition, finder, true, whileDecls, null, true, null);
    }

    final ObjectValue createNullValue() throws EvaluationException {
        return this.newObjectValue(encodedNames[84], (String)null);
    }

    private ObjectValue newObjectValue(String className, String ctorArg) throws EvaluationException {
        ReferenceType type = this.loadClass(className);
        if (!(type instanceof ClassType)) {
            throw new EvaluationException(this, encodedNames[120] + className + encodedNames[118] + encodedNames[115]);
        }
        // Either the no-argument or the single-String constructor signature is chosen, depending
        // on whether an argument is given.
        String signature = (ctorArg == null) ? encodedNames[197] : encodedNames[196];
        Method ctor = this.findConcreteMethod((ClassType)type, encodedNames[119], signature);
        List args;
        if (ctorArg == null) {
            args = ExpressionEvaluator2.classTypeNames;
        }
        else {
            args = new ArrayList(1);
            args.add(this.vm.mirrorOf(ctorArg));
        }
        ObjectReference instance = (ObjectReference)this.invokeMethod(ctor, args, null, false);
        return new ObjectValue(this, instance, type);
    }

    private ObjectValue newIntegerValue(int value) throws EvaluationException {
        String typeName = encodedNames[116];
        ReferenceType type = this.loadClass(typeName);
        if (!(type instanceof ClassType)) {
            throw new EvaluationException(this, encodedNames[120] + typeName + encodedNames[118] + encodedNames[115]);
        }
        Method ctor = this.findConcreteMethod((ClassType)type, encodedNames[119], encodedNames[117]);
        List args = new ArrayList(1);
        args.add(this.vm.mirrorOf(value));
        ObjectReference instance = (ObjectReference)this.invokeMethod(ctor, args, null, false);
        return new ObjectValue(this, instance, type);
    }

    public ThrowingNode createInstanceOf(TypedCachedEntry expr, TokenRange exprRange) {
        ReferenceType classClass = this.findReferenceType(encodedNames[112], null);
        if (classClass == null) {
            return null;
        }
        Type operandType = expr.getType();
        if (!this.isAssignable(classClass, operandType, false, null)) {
            reportMismatch(typeNameOf(operandType), encodedNames[112], expr.range, exprRange);
            return null;
        }
        return new ThrowingNode(this, expr, null);
    }

    public ArrayStore createArrayStore(TypedCachedEntry lhs, TokenRange lhsRange, TypedCachedEntry rhs, TokenRange rhsRange) {
        Type lhsType = lhs.getType();
        if (!this.isBooleanValueType(lhsType)) {
            this.reportMismatch(typeNameOf(lhsType), encodedNames[58], lhs.range, lhsRange);
            return null;
        }
        // A void expression cannot be used as the value here.
        if (rhs != null && rhs.getType() instanceof VoidType) {
            this.reportErrorWithFallback(encodedNames[83], rhs.range, rhsRange);
            return null;
        }
        return new ArrayStore(this, lhs, rhs, null);
    }

    public TypedCachedEntry resolveConstant(QualifiedName name, TypedCachedEntry typeExpr) {
        Type type = typeExpr.getType();
        if (type instanceof ClassType && ((ClassType)type).isEnum()) {
            // An enum constant label must be a single unqualified name; the second segment is
            // reported as the error.
            if (name.segments.size() != 1) {
                this.reportErrorWithFallback(encodedNames[169], ((NameSegment)name.segments.get(1)).range, name.range);
                return null;
            }
            String fieldName = ((NameSegment)name.segments.get(0)).name;
            Field enumField = this.lookupField((ReferenceType)type, fieldName, null, false);
            // An enum label must resolve to a public static field of the enum type.
            if (enumField == null || !enumField.isStatic() || !enumField.isPublic()) {
                this.reportErrorWithFallback(encodedNames[262], name.range, name.range);
                return null;
            }
            return new FieldExpression(this, null, (ReferenceType)type, enumField, fieldName, name.range, null);
        }
        else {
            return this.evaluate(name);
        }
    }

    public SwitchExpr createSwitch(TypedCachedEntry selector, List cases, TokenRange switchRange) throws EvaluationException {
        Type selectorType = selector.getType();
        boolean enumType = selectorType instanceof ClassType && ((ClassType)selectorType).isEnum();
        boolean stringType = this.isStringType(selectorType);
        // A switch selector must be int-convertible, an enum or a String.
        if (!this.isIntConvertibleType(selectorType) && !enumType && !stringType) {
            this.reportMismatch(typeNameOf(selectorType), encodedNames[168], selector.range, switchRange);
            return null;
        }
        List argsList = new ArrayList();
        Map<TypedValue, Integer> numericKeys = null;
        Map<String, Integer> stringKeys = null;
        if (stringType) {
            stringKeys = new HashMap<String, Integer>();
        }
        else {
            numericKeys = new HashMap<TypedValue, Integer>();
        }
        Integer defaultIndex = null;
        int index = 0;
        for (ArgumentGroup group : (List<ArgumentGroup>)cases) {
            for (TypedCachedEntry caseLabel : (List<TypedCachedEntry>)group.items) {
                // A ReadOnlyValue label marks the default case. Only one is allowed per switch.
                if (caseLabel instanceof ReadOnlyValue) {
                    if (defaultIndex != null) {
                        this.reportErrorWithFallback(encodedNames[171], caseLabel.range, caseLabel.range);
                        return null;
                    }
                    defaultIndex = index;
                    // The index counts case bodies across all groups, so each label maps to the
                    // position of its group's first body in argsList.
                    for (Expression2 caseValue : (List<Expression2>)group.args) {
                        argsList.add(caseValue);
                        ++index;
                    }
                }
                else {
                    // A non-enum label must be a cacheable constant; enum labels are exempt.
                    if (!enumType && !caseLabel.isCacheable()) {
                        this.reportErrorWithFallback(encodedNames[167], caseLabel.range, caseLabel.range);
                        return null;
                    }
                    Type labelType = caseLabel.getType();
                    if (!this.isAssignableValue(labelType, selectorType, caseLabel)) {
                        if (enumType) {
                            this.reportErrorWithFallback(encodedNames[169], caseLabel.range, caseLabel.range);
                        }
                        else {
                            this.reportMismatch(typeNameOf(selectorType), typeNameOf(labelType), caseLabel.range, caseLabel.range);
                        }
                        return null;
                    }
                    TypedValue labelValue = null;
                    try {
                        labelValue = caseLabel.getValue();
                    }
                    catch (EvaluationException e) {
                        throw new InvalidValueException("");
                    }
                    if (stringType) {
                        // String labels are keyed by their described text, and other labels by
                        // their value. A repeated key is reported as a duplicate label.
                        String key = labelValue.describe();
                        if (stringKeys.containsKey(key)) {
                            this.reportErrorWithFallback(encodedNames[170], caseLabel.range, caseLabel.range);
                            return null;
                        }
                        stringKeys.put(key, index);
                    }
                    else {
                        if (numericKeys.containsKey(labelValue)) {
                            this.reportErrorWithFallback(encodedNames[170], caseLabel.range, caseLabel.range);
                            return null;
                        }
                        numericKeys.put(labelValue, index);
                    }
                    for (Expression2 caseValue2 : (List<Expression2>)group.args) {
                        argsList.add(caseValue2);
                        ++index;
                    }
                }
            }
        }
        return new SwitchExpr(this, selector, argsList, numericKeys, stringKeys, defaultIndex, null);
    }

}
