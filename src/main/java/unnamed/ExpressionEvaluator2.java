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
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatType;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.IntegerType;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongType;
import com.sun.jdi.LongValue;
import com.sun.jdi.Method;
import com.sun.jdi.NativeMethodException;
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
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidType;
import com.sun.jdi.VoidValue;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Type-checks parsed expressions and statements and builds the nodes that evaluate them in the target VM.
public class ExpressionEvaluator2 {

    private static String[] encodedNames;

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
    EvalSession debugSession;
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
    private Map localBindings;
    private Map classCache2;
    private Map localTypes;
    private Set definedNames;
    private Set excludedPackages;
    FrameCache context;
    AbortCheck abortCheck;
    List history;
    private int tempCounter;
    Map results;
    private String lastError;
    private Map primitiveZeroValues;
    private ThreadReference evalThread;
    private String errorMessage;
    private Map outerFieldCache;
    private boolean closed;
    private SavedState deferredError;

    static {
        encodedNames = new String[266];
        for (int i = 0; i < encodedNames.length; i++) {
            encodedNames[i] = decodeString(decodeChars(""));
        }
        classTypeNames = new ArrayList();
        argsVars = new ArrayList();
        fieldFinder = new FieldFinder();
        fieldCache = new AlternateValueFormatter();
    }

    public ExpressionEvaluator2(VirtualMachine vm, EvalSession session, RequestManager evalContext, ObjectReference thisObject, ReferenceType currentType, Tokenizer tokenizer, Map valueMap, EnumSet flags, String sourceName, FrameCache context, AbortCheck abortCheck, String tokens) {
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
    TypedValue wrapValue(Value value, Type type) {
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

    public FlagToggleAction bindName(QualifiedName name, TokenRange range, boolean removeOnly) {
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
            return new FlagToggleAction(this, fullName, removeOnly);
        }
        this.reportError(fullName + encodedNames[240], range, false);
        return null;
    }

    /**
     * Puts the argument into a message pattern ({0}); a null argument leaves the pattern as
     * it is.
     */
    String formatMessage(String pattern, String argument) {
        if (argument == null) {
            return pattern;
        }
        return MessageFormat.format(pattern, new Object[] {argument});
    }

    /**
     * The condition must be boolean or boxed boolean. The mismatch is reported against the
     * expected boolean type name.
     */
    public ConditionalExpr createConditional(TypedCachedEntry condition, TokenRange conditionRange, Expression2 trueExpr, Expression2 falseExpr) {
        Type conditionType = condition.getType();
        if (!this.isBooleanValueType(conditionType)) {
            reportMismatch(typeNameOf(conditionType), encodedNames[58], condition.range, conditionRange);
            return null;
        }
        return new ConditionalExpr(this, condition, trueExpr, falseExpr, null);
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
            if (!this.isAssignableValue(componentType, idx.type, (TypedCachedEntry) null)) {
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
            indexHolder.setValue(new ProxyValueNode(this, new IntConstant(this, 0), forRange, true));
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
            TypeResolver comparison = new TypeResolver(this, new ArrayLocalVariable(this, primitiveTypeOf(encodedNames[67]), indexName, forRange, null), new ArrayLengthExpression(this, new ArrayLocalVariable(this, iterableType, arrayVar, forRange, null), forRange, null), "<", forRange, null);
            LazyStatementStep increment = new LazyStatementStep(this, new CallEvaluator(this, new ArrayLocalVariable(this, primitiveTypeOf(encodedNames[67]), indexName, forRange, null), encodedNames[227], true, forRange, null));
            // On each pass the loop variable is assigned the element at the current index before
            // the body runs. The binder is placed first in loopParts so that this assignment
            // precedes the body.
            idx.setValue(new AssignExpr(this, new ArrayLocalVariable(this, iterableType, arrayVar, forRange, null), new ArrayLocalVariable(this, primitiveTypeOf(encodedNames[67]), indexName, forRange, null), forRange, null));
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
        ExpressionNodeImpl iteratorDecl = this.invokeMethodWithFlags(iterable, encodedNames[234], ExpressionEvaluator2.argsVars, false, forRange, forRange, forRange, forRange);
        if (iteratorDecl == null) {
            return null;
        }
        iteratorValue.setValue(iteratorDecl);
        List outerDecls = new ArrayList(1);
        outerDecls.add(iteratorValue);
        ParameterBinder whileDecls = this.createInstanceFromList(hasNext, outerDecls, binder.range);
        TypedCachedEntry condition = this.invokeMethodWithFlags(new ArrayLocalVariable(this, hasNext, iteratorName, forRange, null), encodedNames[233], ExpressionEvaluator2.argsVars, false, forRange, forRange, forRange, forRange);
        // This reads condition.getType() without a null check, unlike the checks on iteratorDecl
        // and nextValue.
        if (!(condition.getType() instanceof BooleanType)) {
            this.reportErrorWithFallback(encodedNames[228], iterable.range, forRange);
            return null;
        }
        TypedCachedEntry nextValue = this.invokeMethodWithFlags(new ArrayLocalVariable(this, hasNext, iteratorName, forRange, null), encodedNames[235], ExpressionEvaluator2.argsVars, false, forRange, forRange, forRange, forRange);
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

    ObjectValue newIntegerValue(int value) throws EvaluationException {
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
            if (QualifiedName.segmentsOf(name).size() != 1) {
                this.reportErrorWithFallback(encodedNames[169], NameSegment.rangeOf((NameSegment)QualifiedName.segmentsOf(name).get(1)), QualifiedName.ownerOf(name));
                return null;
            }
            String fieldName = NameSegment.nameOf((NameSegment)QualifiedName.segmentsOf(name).get(0));
            Field enumField = this.lookupField((ReferenceType)type, fieldName, null, false);
            // An enum label must resolve to a public static field of the enum type.
            if (enumField == null || !enumField.isStatic() || !enumField.isPublic()) {
                this.reportErrorWithFallback(encodedNames[262], QualifiedName.ownerOf(name), QualifiedName.ownerOf(name));
                return null;
            }
            return new FieldExpression(this, null, (ReferenceType)type, enumField, fieldName, QualifiedName.ownerOf(name), null);
        }
        else {
            return this.evaluate(name);
        }
    }

    public ResolvedValueNode createSwitch(TypedCachedEntry selector, List cases, TokenRange switchRange) throws EvaluationException {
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
                }
            }
            // The index counts case bodies across all groups, so each label maps to the
            // position of its group's first body in argsList.
            for (Expression2 caseValue2 : (List<Expression2>)group.args) {
                argsList.add(caseValue2);
                ++index;
            }
        }
        return new ResolvedValueNode(this, selector, argsList, numericKeys, stringKeys, defaultIndex, null);
    }

public Expression2 buildSequence(Expression2 body, List handlers, Expression2 finallyBody, List declarations) {
    Expression2 result = body;
    ReferenceType type = findReferenceType(encodedNames[112], null);
    if (type == null) {
      return null;
    }
    // The first declaration is expanded into temporaries, a handler and a guarded cleanup; the rest are handled recursively.
    if (declarations != null && declarations.size() > 0) {
      List statements = new ArrayList();
      ParameterBinder declaration = (ParameterBinder) declarations.get(0);
      String varName = ((FrameValueHolder) ParameterBinder.getValues(declaration).get(0)).name;
      TokenRange varContext = ((FrameValueHolder) ParameterBinder.getValues(declaration).get(0)).owner;
      statements.add(declaration);
      // tempCounter is incremented for every temporary name, so nested or recursive expansions in
      // the same evaluator never reuse a name.
      String savedName = encodedNames[207] + tempCounter ++;
      TokenRange context = varContext;
      FrameValueHolder savedSymbol = new FrameValueHolder(savedName, context);
      savedSymbol.setValue(new ProxyValueNode(this, new ObjectValue(this, null, null), context, true));
      List savedSymbols = new ArrayList();
      savedSymbols.add(savedSymbol);
      ParameterBinder savedDeclaration = createInstanceFromList(type, savedSymbols, context);
      if (savedDeclaration == null) {
        return null;
      }
      statements.add(savedDeclaration);
      String caughtName = encodedNames[210] + tempCounter ++;
      FrameValueHolder caughtSymbol = new FrameValueHolder(caughtName, context);
      List caughtSymbols = new ArrayList();
      caughtSymbols.add(caughtSymbol);
      ParameterBinder caughtDeclaration = createInstanceFromList(type, caughtSymbols, context);
      if (caughtDeclaration == null) {
        return null;
      }
      List handlerStatements = new ArrayList();
      // The catch clause first copies the caught throwable into the saved temporary, so the
      // cleanup can tell whether the body failed.
      TypedCachedEntry assignment = buildAssignment(new ArrayLocalVariable(this, type, savedName, context, null), context, "=", context, new ArrayLocalVariable(this, type, caughtName, context, null), context);
      if (assignment == null) {
        return null;
      }
      handlerStatements.add(new LazyStatementStep(this, assignment));
      ThrowingNode rethrow = createInstanceOf(new ArrayLocalVariable(this, type, caughtName, context, null), context);
      if (rethrow == null) {
        return null;
      }
      handlerStatements.add(rethrow);
      // The cleanup branches on whether the saved temporary was set. When it was, a failure in the
      // close call goes through the encodedNames[205] call on the saved throwable instead of replacing
      // it. When it was not, close is called without a guard.
      AbstractCompoundCondition savedCheck = buildBinaryOp(new ArrayLocalVariable(this, type, savedName, context, null), context, new ProxyValueNode(this, new ObjectValue(this, null, null), context, true), context, encodedNames[206], context);
      if (savedCheck == null) {
        return null;
      }
      // The resource variable is resolved again for each use, so each generated expression tree
      // gets its own node.
      TypedCachedEntry varRef = evaluate(new QualifiedName(varName, varContext));
      if (varRef == null) {
        return null;
      }
      AbstractCompoundCondition varCheck = buildBinaryOp(varRef, context, new ProxyValueNode(this, new ObjectValue(this, null, null), context, true), context, encodedNames[206], context);
      if (varCheck == null) {
        return null;
      }
      TypedCachedEntry target = evaluate(new QualifiedName(varName, varContext));
      if (target == null) {
        return null;
      }
      ExpressionNodeImpl call = invokeMethodWithFlags(target, encodedNames[208], argsVars, false, context, context, context, context);
      if (call == null) {
        return null;
      }
      ConditionalExpr guardedCall = createConditional(varCheck, context, new LazyStatementStep(this, call), null);
      if (guardedCall == null) {
        return null;
      }
      String innerName = encodedNames[209] + tempCounter ++;
      FrameValueHolder innerSymbol = new FrameValueHolder(innerName, context);
      List innerSymbols = new ArrayList();
      innerSymbols.add(innerSymbol);
      ParameterBinder innerDeclaration = createInstanceFromList(type, innerSymbols, context);
      if (innerDeclaration == null) {
        return null;
      }
      List innerArgs = new ArrayList();
      innerArgs.add(new ArrayLocalVariable(this, type, innerName, context, null));
      ExpressionNodeImpl innerCall = invokeMethodWithFlags(new ArrayLocalVariable(this, type, savedName, context, null), encodedNames[205], innerArgs, false, context, context, context, context);
      if (innerCall == null) {
        return null;
      }
      LazyStatementStep innerStatement = new LazyStatementStep(this, innerCall);
      ResolverPair innerHandler = new ResolverPair(innerDeclaration, innerStatement);
      List innerHandlers = new ArrayList();
      innerHandlers.add(innerHandler);
      // The recursive call passes no declarations, so it only builds a try with the inner handler
      // and cannot expand further.
      final Expression2 guardedTry = buildSequence(guardedCall, innerHandlers, null, null);
      if (guardedTry == null) {
        return null;
      }
      TypedCachedEntry secondVarRef = evaluate(new QualifiedName(varName, varContext));
      if (secondVarRef == null) {
        return null;
      }
      AbstractCompoundCondition secondVarCheck = buildBinaryOp(secondVarRef, context, new ProxyValueNode(this, new ObjectValue(this, null, null), context, true), context, encodedNames[206], context);
      if (secondVarCheck == null) {
        return null;
      }
      TypedCachedEntry secondTarget = evaluate(new QualifiedName(varName, varContext));
      if (secondTarget == null) {
        return null;
      }
      ExpressionNodeImpl secondCall = invokeMethodWithFlags(secondTarget, encodedNames[208], argsVars, false, context, context, context, context);
      if (secondCall == null) {
        return null;
      }
      ConditionalExpr plainCall = createConditional(secondVarCheck, context, new LazyStatementStep(this, secondCall), null);
      if (plainCall == null) {
        return null;
      }
      // Both branches check the resource for non-null first, so a resource initialised to null is
      // skipped instead of being dereferenced.
      ConditionalExpr cleanup = createConditional(savedCheck, context, guardedTry, plainCall);
      if (cleanup == null) {
        return null;
      }
      CompositeFinder handlerBlock = new CompositeFinder(this, handlerStatements, true);
      ResolverPair handler = new ResolverPair(caughtDeclaration, handlerBlock);
      List outerHandlers = new ArrayList();
      outerHandlers.add(handler);
      Expression2 inner = result;
      // Later declarations are nested inside the try for this one. That makes them close before
      // this resource, in reverse order of declaration.
      if (declarations.size() > 1) {
        inner = buildSequence(result, null, null, declarations.subList(1, declarations.size()));
        if (inner == null) {
          return null;
        }
      }
      // The outer try gets this declaration's catch and cleanup as its finally. It has no resource
      // list of its own, so the recursion ends here.
      Expression2 wrapped = buildSequence(inner, outerHandlers, cleanup, null);
      if (wrapped == null) {
        return null;
      }
      statements.add(wrapped);
      result = new CompositeFinder(this, statements, true);
    }
    // A try needs at least one handler or a finally. Without either, the result is returned as an
    // ordinary block.
    if (handlers != null && handlers.size() != 0 || finallyBody != null){
      // Every catch type must be the encodedNames[112] type or a subtype of it, otherwise the whole
      // construct is rejected.
      for (ResolverPair clause :  (List<ResolverPair>)handlers)
      {
        ParameterBinder clauseDeclaration = ResolverPair.getArbitrator(clause);
        Type clauseType = ((FrameValueHolder) ParameterBinder.getValues(clauseDeclaration).get(0)).type;
        if (!clauseType.equals(type) && !isSubtypeOf(type, clauseType, null)) {
          reportMismatch(typeNameOf(clauseType), encodedNames[112], clauseDeclaration.range, null);
          return null;
        }
      }

      return new FallbackHandler(this, result, handlers, finallyBody);
    }
    return result;
  }

/**
 * This folds one more catch type into a running common type. A null current means it is the first
 * type, and that type is taken as it is.
 */
public Type unifyTypes(Type current, Type candidate, TokenRange context) {
    ReferenceType baseType = findReferenceType(encodedNames[112], null);
    if (baseType == null) {
      return null;
    }
    // Any candidate that is neither the encodedNames[112] type nor a subtype of it is reported and
    // gives null.
    if (!candidate.equals(baseType) && !isSubtypeOf(baseType, candidate, null)) {
      reportMismatch(typeNameOf(candidate), encodedNames[112], context, null);
      return null;
    }
    if (current == null) {
      return candidate;
    }
    if (safeEquals((Object) current, (Object) candidate, context)) {
      return candidate;
    }
    // When one type is a subtype of the other, the more general one is kept. This avoids building
    // a composite type for types that are already related.
    if (isSubtypeOf(current, candidate, context)) {
      return current;
    }
    if (isSubtypeOf(candidate, current, context)) {
      return candidate;
    }
    return commonSuperType((ReferenceType) current, (ReferenceType) candidate, context, context);
  }

/**
 * This stores one element into a remote array. Failures from the target VM are turned into
 * evaluation errors, and failures that should not happen become internal errors.
 */
void setArrayElement(ArrayReference reference, int index, Value value) throws EvaluationException {
    try {
      Type arrayType = SafeJdi.valueType((Value) reference);
      if (arrayType == null) {
        throw new EvaluationException(this, encodedNames[178]);
      }
      Type elementType = SafeJdi.componentType((ArrayType) arrayType);
      if (elementType == null) {
        throw new EvaluationException(this, encodedNames[184]);
      }
      Type assignedType = value == null ? null : SafeJdi.valueType(value);
      // A null value is still allowed through here, so the assignability check must accept a null
      // source type.
      if (value != null && assignedType == null){
        throw new EvaluationException(this, encodedNames[177]);
      }
      if (!isAssignableValue(assignedType, elementType, (TypedCachedEntry) null)) {
        throw new EvaluationException(this, formatMessage(encodedNames[180], assignedType.toString()));
      }
      try {
        reference.setValue(index, value);
      } catch (ClassNotLoadedException e) {
        notifyThread(SafeJdi.componentTypeName((ArrayType) arrayType));
        reference.setValue(index, value);
      }
      return;
    } catch (ObjectCollectedException e) {
      throw new EvaluationException(this, encodedNames[183]);
    } catch (VMDisconnectedException e) {
      throw new EvaluationException(this, encodedNames[182]);
    } catch (VMOutOfMemoryException e) {
      throw new EvaluationException(this, encodedNames[179]);
    } catch (IndexOutOfBoundsException e) {
      throw new InvalidValueException("9");
    } catch (InvalidTypeException e) {
      throw new InvalidValueException(encodedNames[175]);
    } catch (ClassNotLoadedException e) {
      throw new InvalidValueException(encodedNames[176]);
    } catch (VMCannotBeModifiedException e) {
      throw new InvalidValueException(encodedNames[181]);
    }
  }

public CharTokenNode buildBitwiseOp(TypedCachedEntry operand, TokenRange operandContext, char operator, TokenRange context) {
    Type type = operand.getType();
    PrimitiveType primitive = toPrimitiveType(type);
    // Bitwise complement is rejected for float and double, while any other primitive type is
    // accepted. Non-primitive operands are always rejected.
    if (primitive == null || operator == '~' && (primitive instanceof FloatType || primitive instanceof DoubleType)) {
      reportErrorWithFallback(encodedNames[55] + operator + encodedNames[54] + typeNameOf(type), context, context);
      return null;
    }
    return new CharTokenNode(this, operand, operator, context, null);
  }

public DeferredValueNode buildBooleanNot(TypedCachedEntry operand, TokenRange operandContext, TokenRange context) {
    Type type = operand.getType();
    // This accepts a primitive boolean or a type whose name matches encodedNames[101]. A null type is
    // rejected before its name is read.
    if (type == null || (!(type instanceof BooleanType) && !safeTypeName(type).equals(encodedNames[101]))) {
      reportErrorWithFallback(encodedNames[100] + typeNameOf(type), context, context);
      return null;
    }
    return new DeferredValueNode(this, operand, context, null);
  }

public CallEvaluator buildIncDec(TypedCachedEntry operand, TokenRange operandContext, String operator, TokenRange context, boolean prefix) {
    // Only variable-like expressions can be incremented or decremented. Read-only ones are
    // rejected with the variable's name.
    if (!(operand instanceof ExpressionSource)) {
      reportErrorWithFallback(encodedNames[156], operand.range, operandContext);
      return null;
    }
    ExpressionSource variable = (ExpressionSource) operand;
    if (variable.isExpandable()) {
      reportErrorWithFallback(encodedNames[155] + variable.name, operand.range, operandContext);
      return null;
    }
    Type type = operand.getType();
    if (!isNonVoidValueType(type)) {
      reportErrorWithFallback(encodedNames[55] + operator + encodedNames[54] + typeNameOf(type), context, context);
      return null;
    }
    return new CallEvaluator(this, variable, operator, prefix, context, null);
  }

/**
 * Plain "=" checks assignability directly. Every compound operator goes to the arithmetic, shift
 * or bitwise builder, which gets the full operator so it can detect the trailing "=".
 */
public TypedCachedEntry buildAssignment(TypedCachedEntry target, TokenRange targetContext, String operator, TokenRange context, TypedCachedEntry value, final TokenRange valueContext) {
    if (!checkAssignable(target, targetContext)) {
      return null;
    }
    Type valueType = value.getType();
    Type targetType = target.getType();
    if (operator.equals("=")) {
      if (!isAssignableValue(valueType, targetType, value)) {
        reportMismatch(typeNameOf(valueType), typeNameOf(targetType), value.range, valueContext);
        return null;
      }
      return new AssignmentExpression(this, (ExpressionSource) target, value, context, null);
    }
    if (operator.equals(encodedNames[81]) || operator.equals(encodedNames[74]) || operator.equals(encodedNames[78]) || operator.equals(encodedNames[80]) || operator.equals(encodedNames[77])) {
      return buildArithmetic(target, targetContext, value, valueContext, operator, context);
    }
    if (operator.equals(encodedNames[76]) || operator.equals(encodedNames[75]) || operator.equals(encodedNames[79])) {
      return buildShift(target, targetContext, value, valueContext, operator, context);
    }
    // Any operator not matched above is treated as bitwise, so an unknown operator gets its error
    // from buildBitwise.
    return buildBitwise(target, targetContext, value, valueContext, operator, context);
  }

  private boolean checkAssignable(TypedCachedEntry target, TokenRange targetContext) {
    if (!(target instanceof ExpressionSource)) {
      reportErrorWithFallback(encodedNames[156], target.range, targetContext);
      return false;
    }
    ExpressionSource variable = (ExpressionSource) target;
    if (variable.isExpandable()) {
      reportErrorWithFallback(encodedNames[155] + variable.name, target.range, targetContext);
      return false;
    }
    return true;
  }

public BaseValueInfo newArray(final Type type) {
    if (attached){
      return new CompositeFinder(this, null, false);
    }
    // An array type with no initializer is only allowed when inStatic or strictMode is
    // set. A non-array type is always rejected.
    if (!inStatic && !strictMode || !(type instanceof ArrayType)) {
      reportError(encodedNames[204], null, false);
      return null;
    }
    return new ArrayValueVariable(this, (ArrayType) type, null, new ArrayInitializer(new ArrayList(), new TokenRange()), new TokenRange(), true, null);
  }

public TypedCachedEntry buildArrayInit(List elements, Type type, TokenRange context) {
    // An empty list gives null without reporting an error. When no type is known, only the first
    // element is returned.
    if (elements.size() == 0) {
      return null;
    }
    if (type == null) {
      return (TypedCachedEntry) elements.get(0);
    }
    if (elements.size() == 1) {
      TypedCachedEntry element = (TypedCachedEntry) elements.get(0);
      Type elementType = element.getType();
      // A single element that already fits the target type is returned as it is, without wrapping
      // it in an array. In relaxed mode the element is not passed to the check.
      if (isAssignableValue(elementType, type, strictMode ? null : element)){
        return element;
      }
      if (!inStatic && !(type instanceof ArrayType)) {
        reportMismatch(typeNameOf(elementType), typeNameOf(type), element.range, context);
        return null;
      }
    }
    // In normal syntax a list of several elements needs an array target type.
    if (!inStatic && !(type instanceof ArrayType)) {
      reportError(encodedNames[99], null, false);
      return null;
    }
    ArrayInitializer initializer = new ArrayInitializer(elements, context);
    if (!checkValueType(type, initializer)) {
      return null;
    }
    return new ArrayValueVariable(this, (ArrayType) type, null, initializer, new TokenRange(), true, null);
  }

/**
 * Four cases are handled. A primitive value going to a primitive type is converted, and a
 * primitive value going to a reference type is boxed after any narrowing to a sub-int type. A
 * non-primitive value going to a primitive type is unwrapped, and any other combination is
 * returned unchanged.
 */
public TypedValue coerceValue(TypedValue value, final Type type) throws EvaluationException {

    TypedValue current = value;
    if ((current instanceof ObjectCreator2) || !(type instanceof PrimitiveType)) {
      if (!(current instanceof ObjectCreator2) || (type instanceof PrimitiveType)){
        if (!(current instanceof ObjectCreator2) || !(type instanceof PrimitiveType)){
            return current;
        }
        return convertToPrimitive(current, (PrimitiveType) type);
      }
      if (isSubIntType(type)){
        current = convertToPrimitive(current, (PrimitiveType) unwrapType(type));
      }
      return ((ObjectCreator2) current).createInstance();
    }
    return unwrapOperand(current);
  }

public TypedCachedEntry buildArithmetic(TypedCachedEntry left, TokenRange leftContext, TypedCachedEntry right, TokenRange rightContext, String operator, TokenRange context) {
    String baseOperator;
    boolean compound;
    // An operator ending in "=" is a compound assignment. For example, "+=" gives base "+" with
    // compound true.
    if (operator.endsWith("=")) {
      baseOperator = operator.substring(0, operator.length() - 1);
      compound = true;
    } else {
      baseOperator = operator;
      compound = false;
    }
    Type leftType = left.getType();
    Type rightType = right.getType();
    // "+" becomes string concatenation as soon as either side is a string type. This is checked
    // before the numeric rule, so a string plus a number is never rejected.
    if (baseOperator.equals("+") && (isStringType(leftType) || isStringType(rightType))) {
      return new StringConcatExpression(this, left, leftContext, right, context, compound, null);
    }
    if (isNonVoidValueType(leftType) && isNonVoidValueType(rightType)) {
      return new SubstitutingTypeResolver(this, left, leftContext, right, baseOperator, context, compound, null);
    }
    reportErrorWithFallback(encodedNames[55] + baseOperator + encodedNames[54] + typeNameOf(leftType) + "," + typeNameOf(rightType), context, context);
    return null;
  }

public TypeResolver buildComparison(TypedCachedEntry left, TokenRange leftContext, TypedCachedEntry right, TokenRange rightContext, String operator, TokenRange context) {
    Type leftType = left.getType();
    Type rightType = right.getType();
    if (!isNonVoidValueType(leftType) || !isNonVoidValueType(rightType)) {
      reportErrorWithFallback(encodedNames[55] + operator + encodedNames[54] + typeNameOf(leftType) + "," + typeNameOf(rightType), context, context);
      return null;
    }
    return new TypeResolver(this, left, right, operator, context, null);
  }

public AbstractCompoundCondition buildBinaryOp(TypedCachedEntry left, TokenRange leftContext, TypedCachedEntry right, TokenRange rightContext, String operator, TokenRange context) {
    Type leftType = left.getType();
    Type rightType = right.getType();
    // Boolean equality is chosen only when at least one side is primitive. Two boxed booleans fall
    // through to reference equality.
    if (isBooleanValueType(leftType) && isBooleanValueType(rightType) && (leftType instanceof PrimitiveType || rightType instanceof PrimitiveType)) {
      return new EqualityComparison2(this, left, right, operator, context, null);
    }
    if (isObjectType(leftType) && isObjectType(rightType)) {
      return new EqualityOperation(this, left, right, operator, context, null);
    }
    if (isNonVoidValueType(leftType) && isNonVoidValueType(rightType)) {
      return new TypeResolver(this, left, right, operator, context, null);
    }
    reportErrorWithFallback(encodedNames[55] + operator + encodedNames[54] + typeNameOf(leftType) + "," + typeNameOf(rightType), context, context);
    return null;
  }

public TypedCachedEntry buildShift(TypedCachedEntry left, TokenRange leftContext, TypedCachedEntry right, TokenRange rightContext, String operator, TokenRange context) {
    String baseOperator;
    boolean compound;
    if (operator.endsWith("=")) {
      baseOperator = operator.substring(0, operator.length() - 1);
      compound = true;
    } else {
      baseOperator = operator;
      compound = false;
    }
    Type leftType = left.getType();
    Type rightType = right.getType();
    // Both shift operands must be integral, and the left operand's context is kept for a compound
    // store.
    if (isIntegralValueType(leftType) && isIntegralValueType(rightType)) {
      return new ShiftOperation(this, left, leftContext, right, baseOperator, context, compound);
    }
    reportErrorWithFallback(encodedNames[55] + baseOperator + encodedNames[54] + typeNameOf(leftType) + "," + typeNameOf(rightType), context, context);
    return null;
  }

public AbstractCompoundCondition buildBitwise(TypedCachedEntry left, TokenRange leftContext, TypedCachedEntry right, TokenRange rightContext, String operator, TokenRange context) {
    String baseOperator;
    boolean compound;
    if (operator.endsWith("=")) {
      baseOperator = operator.substring(0, operator.length() - 1);
      compound = true;
    } else {
      baseOperator = operator;
      compound = false;
    }
    Type leftType = left.getType();
    Type rightType = right.getType();
    // The boolean forms are checked before the integral ones, so "&" on two booleans is logical
    // and not bitwise.
    if (isBooleanValueType(leftType) && isBooleanValueType(rightType)) {
      return new BooleanLogicOp(this, left, leftContext, right, baseOperator, context, compound, null);
    }
    if (isIntegralValueType(leftType) && isIntegralValueType(rightType)) {
      return new SubstitutingTypeResolver(this, left, leftContext, right, baseOperator, context, compound, null);
    }
    reportErrorWithFallback(encodedNames[55] + baseOperator + encodedNames[54] + typeNameOf(leftType) + "," + typeNameOf(rightType), context, context);
    return null;
  }

public LogicalResult buildIntegerOp(TypedCachedEntry left, TokenRange leftContext, TypedCachedEntry right, TokenRange rightContext, String operator, TokenRange context) {
    Type leftType = left.getType();
    Type rightType = right.getType();
    if (!isBooleanValueType(leftType) || !isBooleanValueType(rightType)) {
      reportErrorWithFallback(encodedNames[55] + operator + encodedNames[54] + typeNameOf(leftType) + "," + typeNameOf(rightType), context, context);
      return null;
    }
    return new LogicalResult(this, left, right, operator, context, null);
  }

public TernaryExpr buildConditional(TypedCachedEntry condition, TokenRange conditionContext, TypedCachedEntry whenTrue, TokenRange trueContext, TypedCachedEntry whenFalse, TokenRange falseContext, TokenRange context) {
    Type type = condition.getType();
    if (!isBooleanValueType(type)) {
      reportMismatch(typeNameOf(type), encodedNames[58], condition.range, conditionContext);
      return null;
    }
    Type resultType = binaryResultType(whenTrue, trueContext, whenFalse, falseContext);
    return new TernaryExpr(this, condition, whenTrue, whenFalse, resultType, context, null);
  }

/**
 * This follows the conditional-operator typing rules. Null with a reference type gives the
 * reference type, two int-like types give encodedNames[90], and an int constant paired with a narrower
 * type gives the narrower type when the constant fits in it.
 */
public Type binaryResultType(TypedCachedEntry first, TokenRange firstContext, TypedCachedEntry second, TokenRange secondContext) {
    Type type = first.getType();
    Type type1 = second.getType();
    if (type == null && type1 == null) {
      return null;
    }
    if (type != null && safeEquals(type, type1, firstContext)) {
      return type;
    }
    if (type == null && type1 instanceof ReferenceType) {
      return type1;
    }
    if (type1 == null && type instanceof ReferenceType) {
      return type;
    }
    if (isBooleanValueType(type) && isBooleanValueType(type1)) {
      return primitiveTypeOf(encodedNames[58]);
    }
    if (isNonVoidValueType(type) && isNonVoidValueType(type1)) {
      if (isIntLikeType(type) && isIntLikeType(type1)) {
        return primitiveTypeOf(encodedNames[90]);
      }
      if (first.isCacheable() && type instanceof IntegerType && isSubIntType(type1)) {
        final IntConstant constant;
        try {
          constant = (IntConstant) first.getValue();
        } catch (EvaluationException error) {
          reportErrorWithFallback(encodedNames[218], first.range, firstContext);
          return null;
        }
        // A constant such as 100 paired with a byte keeps the byte type, because 100 fits. A
        // constant that does not fit gives ordinary binary numeric promotion.
        if (fitsInType(IntConstant.intValue(constant), type1)) {
          return type1 instanceof PrimitiveType ? type1 : primitiveTypeOf(fromDescriptor(safeTypeName(type1)));
        }
        return promoteNumericType(type, type1);
      }
      if (second.isCacheable() && type1 instanceof IntegerType && isSubIntType(type)) {
        final IntConstant constant;
        try {
          constant = (IntConstant) second.getValue();
        } catch (EvaluationException error) {
          reportErrorWithFallback(encodedNames[218], second.range, secondContext);
          return null;
        }
        if (fitsInType(IntConstant.intValue(constant), type)) {
          return type instanceof PrimitiveType ? type : primitiveTypeOf(fromDescriptor(safeTypeName(type)));
        }
        return promoteNumericType(type1, type);
      }
      // Mixed numeric types with no constant special case use ordinary binary numeric promotion.
      return promoteNumericType(type, type1);
    }
    Type type2 = resolveReferenceType(type);
    Type type3 = resolveReferenceType(type1);
    if (isSubtypeOf(type2, type3, firstContext)) {
      return type2;
    }
    if (isSubtypeOf(type3, type2, firstContext)) {
      return type3;
    }
    // When one type implements the other as an interface, the interface is used as the common
    // type.
    if (implementsInterface(type2, type3, firstContext)) {
      return type3;
    }
    if (implementsInterface(type3, type2, firstContext)) {
      return type2;
    }
    if (!(type2 instanceof ReferenceType)) {
      reportErrorWithFallback(encodedNames[220], first.range, firstContext);
      return null;
    }
    if (!(type3 instanceof ReferenceType)) {
      reportErrorWithFallback(encodedNames[219], second.range, secondContext);
      return null;
    }
    return commonSuperType((ReferenceType) type2, (ReferenceType) type3, first.range == null ? firstContext : first.range, second.range == null ? secondContext : second.range);
  }

  /**
   * The superclass chains are compared from their roots, where the last index holds the root. The
   * walk continues while the entries match, and the deepest shared class ends up at index + 1.
   */
  private Type commonSuperType(ReferenceType first, ReferenceType second, TokenRange firstContext, TokenRange secondContext) {
    List firstChain = getSuperclassChain(first, firstContext);
    List secondChain = getSuperclassChain(second, secondContext);
    int firstIndex = firstChain.size() - 1;
    int secondIndex = secondChain.size() - 1;
    // Chains whose roots differ have no common class, so an error is reported.
    if (!safeEquals(firstChain.get(firstIndex), secondChain.get(secondIndex), null)) {
      reportErrorWithFallback(encodedNames[72], firstContext, null);
      return null;
    }
    while (safeEquals(firstChain.get(firstIndex), secondChain.get(secondIndex), null)) {
      firstIndex--;
      secondIndex--;
      // The loop stops when either chain runs out. That happens when one class is an ancestor of
      // the other, and the index + 1 below still points to the last match.
      if (firstIndex < 0 || secondIndex < 0) {
        break;
      }
    }
    ClassType sharedClass = (ClassType) firstChain.get(firstIndex + 1);
    Set interfaces = allInterfacesOf(first, firstContext);
    interfaces.retainAll(allInterfacesOf(second, secondContext));
    Set candidates = new HashSet();
    // Only shared interfaces that the common class does not already implement are kept, and each
    // one must not be a subtype of another shared interface. For example, if both types implement
    // List and Collection, only List remains.
    l2: for (InterfaceType candidate : (Set<InterfaceType>) interfaces) {
      if (classImplements(sharedClass, candidate, secondContext)) {
        continue;
      }
      for (InterfaceType other : (Set<InterfaceType>) interfaces) {
        if (candidate == other || !isSubtypeOf(candidate, other, firstContext)) {
          continue;
        }
        continue l2;
      }
      candidates.add(candidate);
    }
    if (candidates.size() == 0) {
      return sharedClass;
    }
    // When the shared class is encodedNames[71] and exactly one interface is left, that interface is
    // used alone instead of a composite type.
    if (candidates.size() == 1 && typeNameOf((Type) sharedClass).equals(encodedNames[71])) {
      return ((Type[]) candidates.toArray(new Type[0]))[0];
    }
    return new CompositeClassType(this, sharedClass, candidates, secondContext);
  }

public PrimitiveCastNode buildPrimitiveCast(String typeName, TypedCachedEntry operand, TokenRange operandContext, TokenRange context) {
    PrimitiveType type = primitiveTypeOf(typeName);
    Type operandType = operand.getType();
    if (!isCompatible(operandType, type)) {
      reportErrorWithFallback(encodedNames[11] + typeNameOf(operandType) + encodedNames[10] + typeName + encodedNames[12], operand.range, operandContext);
      return null;
    }
    return new PrimitiveCastNode(this, type, operand, context, null);
  }

/**
 * The named type is resolved with the given array dimensions. If it does not resolve, the error
 * names the current type as the lookup scope.
 */
public FieldAssignment buildFieldAssign(QualifiedName name, int dimensions, TypedCachedEntry operand, TokenRange operandContext, TokenRange context) {
    ReferenceType type = resolveType(name, dimensions);
    if (type == null) {
      reportErrorWithFallback(encodedNames[13] + name + encodedNames[9] + safeTypeName(currentType), QualifiedName.ownerOf(name), QualifiedName.ownerOf(name));
      return null;
    }
    Type operandType = operand.getType();
    if (!isCompatible(operandType, type)) {
      reportErrorWithFallback(encodedNames[11] + typeNameOf(operandType) + encodedNames[10] + name + encodedNames[12], operand.range, operandContext);
      return null;
    }
    return new FieldAssignment(this, type, operand, context);
  }

public FieldAssignment buildStaticFieldAssign(final String typeName, TokenRange typeContext, int dimensions, TypedCachedEntry operand, TokenRange operandContext, final TokenRange context) {
    // findClassesOrThrow reports its own error, so a null result is returned here without a second
    // message.
    ReferenceType type = findArrayClass(typeName, dimensions, typeContext);
    if (type == null) {
      return null;
    }
    Type operandType = operand.getType();
    if (!isCompatible(operandType, type)) {
      reportErrorWithFallback(encodedNames[11] + typeNameOf(operandType) + encodedNames[10] + typeNameOf((Type)type) + encodedNames[12], operand.range, operandContext);
      return null;
    }
    return new FieldAssignment(this, type, operand, context);
  }
   private ClassType getSuperClass(ClassType type, TokenRange range) {
      try {
         return type.superclass();
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], range, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], range, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], range, false);
      }

      return null;
   }

   TypedValue convertToPrimitive(TypedValue value, PrimitiveType type) {
      if(value.getType().equals(type)) {
         return value;
      } else {
         AbstractTypeNode node = (AbstractTypeNode)value;
         return type instanceof ByteType?node.createByteValue():(type instanceof ShortType?node.createShortValueRef():(type instanceof IntegerType?node.createIntConstant():(type instanceof LongType?node.createLongPrimitiveValue():(type instanceof CharType?node.createStringInfo():(type instanceof FloatType?node.createFloatValue():(type instanceof DoubleType?node.createDoubleLiteral():null))))));
      }
   }

   boolean isAssignable(Type target, Type source, boolean checkRank, TokenRange range) {
      if(source == null) {
         return target instanceof ReferenceType;
      } else {
         String targetSignature = this.getTypeSignature(target, range);
         if(targetSignature == null) {
            return false;
         } else {
            String sourceSignature = this.getTypeSignature(source, range);
            if(sourceSignature == null) {
               return false;
            } else if(targetSignature.equals(sourceSignature)) {
               return true;
            } else if(target instanceof PrimitiveType && source instanceof PrimitiveType) {
               return target instanceof BooleanType || source instanceof BooleanType?false:(!checkRank?true:this.typeRank((PrimitiveType)source) >= this.typeRank((PrimitiveType)target));
            } else if(target instanceof ReferenceType && source instanceof ReferenceType) {
               return this.isSubtypeOf((ReferenceType)target, (ReferenceType)source, range);
            } else {
               return false;
            }
         }
      }
   }

   private boolean isSubtypeOf(Type target, Type source, TokenRange range) {
      Type targetType = target;
      Type sourceType = source;
      if(!(targetType instanceof VoidType) && !(sourceType instanceof VoidType)) {
         if(targetType instanceof PrimitiveType && sourceType instanceof PrimitiveType) {
            return this.typeRank((PrimitiveType)targetType) < this.typeRank((PrimitiveType)sourceType);
         } else if(!(targetType instanceof PrimitiveType) && !(sourceType instanceof PrimitiveType)) {
            if(sourceType == null) {
               return targetType != null;
            } else {
               if(targetType instanceof ArrayType && sourceType instanceof ArrayType) {
                  // arrays are compared by their element types from here on
                  targetType = this.getComponentType((ArrayType)targetType, range);
                  sourceType = this.getComponentType((ArrayType)sourceType, range);
                  if(targetType instanceof ArrayType == sourceType instanceof ArrayType) {
                     return this.isSubtypeOf(targetType, sourceType, range);
                  }
               }

               if(targetType instanceof ArrayType) {
                  return false;
               } else if(sourceType instanceof ArrayType) {
                  String name = this.getTypeName(targetType, range);
                  return targetType instanceof ClassType && name.equals(encodedNames[71])?true:targetType instanceof InterfaceType && (name.equals(encodedNames[97]) || name.equals(encodedNames[98]));
               } else if(sourceType instanceof InterfaceType) {
                  return targetType instanceof InterfaceType?this.hasSuperinterface((InterfaceType)targetType, (InterfaceType)sourceType):this.getTypeName(targetType, range).equals(encodedNames[71]);
               } else if(targetType instanceof ClassType) {
                  // walk up the superclass chain of the source class
                  ClassType current = (ClassType)sourceType;
                  while(current != null && !current.equals(targetType)) {
                     current = this.getSuperClass(current, range);
                     if(this.abortCheck.isAborted()) {
                        this.reportError(encodedNames[68], (TokenRange)null, false);
                        return false;
                     }
                  }

                  return current != null;
               } else {
                  return this.classImplements((ClassType)sourceType, (InterfaceType)targetType, range);
               }
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public boolean hasSuperinterface(InterfaceType superType, InterfaceType subType) {
      try {
         HashSet seen = new HashSet();
         List current;
         List next;
         // breadth-first search through the superinterfaces of subType
         for(current = subType.superinterfaces(); current.size() > 0; current = next) {
            if(current.contains(superType)) {
               return true;
            }

            seen.addAll(current);
            next = new ArrayList();
            Iterator iterator = current.iterator();

            while(iterator.hasNext()) {
               Iterator parents = ((InterfaceType)iterator.next()).superinterfaces().iterator();

               while(parents.hasNext()) {
                  InterfaceType parent = (InterfaceType)parents.next();
                  if(!seen.contains(parent)) {
                     next.add(parent);
                  }
               }
            }

            if(this.abortCheck.isAborted()) {
               this.reportError(encodedNames[68], (TokenRange)null, false);
               return false;
            }
         }

         return current.contains(superType);
      } catch (ClassNotPreparedException e) {
         this.reportError(encodedNames[8], (TokenRange)null, true);
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], (TokenRange)null, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], (TokenRange)null, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], (TokenRange)null, false);
      }

      return false;
   }

   private boolean implementsInterface(Type type, Type interfaceType, TokenRange range) {
      return !(type instanceof ClassType)?false:(!(interfaceType instanceof InterfaceType)?false:this.classImplements((ClassType)type, (InterfaceType)interfaceType, range));
   }

   private boolean classImplements(ClassType type, InterfaceType interfaceType, TokenRange range) {
      try {
         return type.allInterfaces().contains(interfaceType);
      } catch (ClassNotPreparedException e) {
         this.reportError(encodedNames[8], range, true);
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], range, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], range, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], range, false);
      }

      return false;
   }

   private Set allInterfacesOf(ReferenceType type, TokenRange range) {
      if(type instanceof InterfaceType) {
         return this.getAllSuperinterfaces((InterfaceType)type, range);
      } else {
         HashSet interfaces = new HashSet();
         if(type instanceof ArrayType) {
            ReferenceType first = this.findReferenceType(encodedNames[97], range);
            ReferenceType second = this.findReferenceType(encodedNames[98], range);
            if(first instanceof InterfaceType) {
               interfaces.add((InterfaceType)first);
            }

            if(second instanceof InterfaceType) {
               interfaces.add((InterfaceType)second);
            }

            return interfaces;
         } else {
            try {
               interfaces.addAll(((ClassType)type).allInterfaces());
               return interfaces;
            } catch (ClassNotPreparedException e) {
               this.reportError(encodedNames[8], range, true);
            } catch (ObjectCollectedException e) {
               this.reportError(encodedNames[3], range, true);
            } catch (VMDisconnectedException e) {
               this.reportError(encodedNames[2], range, false);
            } catch (VMOutOfMemoryException e) {
               this.reportError(encodedNames[1], range, false);
            }

            return Collections.emptySet();
         }
      }
   }

   boolean isAssignableValue(Type valueType, Type targetType, TypedCachedEntry entry) {
      boolean unboxed = false;
      boolean boxed = false;
      Type converted = valueType;
      if(valueType instanceof VoidType) {
         return false;
      } else {
         if(valueType instanceof ReferenceType && targetType instanceof PrimitiveType) {
            converted = this.unwrapType(valueType);
            unboxed = true;
         } else if(valueType instanceof PrimitiveType && targetType instanceof ReferenceType) {
            converted = this.resolveReferenceType(valueType);
            boxed = true;
         }

         if(targetType.equals(converted)) {
            return true;
         } else if(targetType instanceof PrimitiveType != converted instanceof PrimitiveType) {
            return false;
         } else if(targetType instanceof PrimitiveType) {
            if(targetType instanceof BooleanType != converted instanceof BooleanType) {
               return false;
            } else {
               boolean narrowing = this.typeRank((PrimitiveType)converted) > this.typeRank((PrimitiveType)targetType);
               // a constant value may still fit into the narrower type
               if(!narrowing && !unboxed && entry != null && entry.isCacheable() && this.isSubIntType(targetType) && this.isIntegralPrimitive(converted)) {
                  try {
                     return this.fitsInType(IntConstant.intValue(((AbstractTypeNode)entry.getValue()).createIntConstant()), targetType);
                  } catch (EvaluationException e) {
                     throw new InvalidValueException("");
                  }
               } else {
                  return narrowing;
               }
            }
         } else {
            boolean subtype = this.isSubtypeOf(targetType, converted, (TokenRange)null);
            if(!subtype && boxed && entry != null && entry.isCacheable() && this.isSubIntType(targetType) && this.isIntegralPrimitive(valueType)) {
               try {
                  return this.fitsInType(IntConstant.intValue(((AbstractTypeNode)entry.getValue()).createIntConstant()), targetType);
               } catch (EvaluationException e) {
                  throw new InvalidValueException("");
               }
            } else {
               return subtype;
            }
         }
      }
   }

   private boolean isCompatible(Type type, Type target) {
      Type converted = type;
      if(target instanceof PrimitiveType && !(type instanceof PrimitiveType)) {
         converted = this.unwrapType(type);
      } else if(!(target instanceof PrimitiveType) && type instanceof PrimitiveType) {
         converted = this.resolveReferenceType(type);
      }

      if(target instanceof PrimitiveType) {
         if(!(converted instanceof PrimitiveType)) {
            return false;
         } else {
            return converted instanceof BooleanType == target instanceof BooleanType;
         }
      } else if(converted != null && !converted.equals(target)) {
         if(target == null || !(converted instanceof ReferenceType)) {
            return false;
         } else {
            ReferenceType convertedReference = (ReferenceType)converted;
            ReferenceType targetReference = (ReferenceType)target;
            if(converted instanceof ClassType) {
               if(target instanceof ClassType) {
                  return this.isSubtypeOf(converted, target, (TokenRange)null) || this.isSubtypeOf(target, converted, (TokenRange)null);
               } else if(target instanceof InterfaceType) {
                  return !convertedReference.isFinal() || this.classImplements((ClassType)converted, (InterfaceType)target, (TokenRange)null);
               } else {
                  return this.safeTypeName(converted).equals(encodedNames[71]);
               }
            } else if(converted instanceof InterfaceType) {
               if(target instanceof ArrayType) {
                  String name = this.safeTypeName(converted);
                  return name.equals(encodedNames[97]) || name.equals(encodedNames[98]);
               } else if(!targetReference.isFinal()) {
                  return true;
               } else {
                  return target instanceof ClassType?this.classImplements((ClassType)target, (InterfaceType)converted, (TokenRange)null):this.hasSuperinterface((InterfaceType)converted, (InterfaceType)target);
               }
            } else {
               if(target instanceof ClassType) {
                  return this.safeTypeName(target).equals(encodedNames[71]);
               } else if(target instanceof InterfaceType) {
                  String name = this.safeTypeName(converted);
                  return name.equals(encodedNames[97]) || name.equals(encodedNames[98]);
               }

               // both are arrays: compare the element types
               Type convertedComponent = this.getComponentType((ArrayType)converted, (TokenRange)null);
               Type targetComponent = this.getComponentType((ArrayType)target, (TokenRange)null);
               if(convertedComponent instanceof PrimitiveType != targetComponent instanceof PrimitiveType) {
                  return false;
               } else {
                  return convertedComponent instanceof PrimitiveType?convertedComponent.equals(targetComponent):this.isCompatible(convertedComponent, targetComponent);
               }
            }
         }
      } else {
         return true;
      }
   }

   Value primitiveZeroValue(String name) {
      if(this.primitiveZeroValues == null) {
         this.primitiveZeroValues = new HashMap();
         this.primitiveZeroValues.put(encodedNames[91], this.vm.mirrorOf((byte)0));
         this.primitiveZeroValues.put(encodedNames[150], this.vm.mirrorOf('\u0000'));
         this.primitiveZeroValues.put(encodedNames[151], this.vm.mirrorOf(0.0D));
         this.primitiveZeroValues.put(encodedNames[154], this.vm.mirrorOf(0.0F));
         this.primitiveZeroValues.put(encodedNames[67], this.vm.mirrorOf(0));
         this.primitiveZeroValues.put(encodedNames[148], this.vm.mirrorOf(0L));
         this.primitiveZeroValues.put(encodedNames[90], this.vm.mirrorOf((short)0));
         this.primitiveZeroValues.put(encodedNames[58], this.vm.mirrorOf(false));
      }

      return (Value)this.primitiveZeroValues.get(name);
   }

   public PrimitiveType primitiveTypeOf(String name) {
      return (PrimitiveType)this.primitiveZeroValue(name).type();
   }

   String stringValueOf(StringReference reference) throws EvaluationException {
      try {
         return reference.value();
      } catch (ObjectCollectedException e) {
         throw new EvaluationException(this, "");
      } catch (VMDisconnectedException e) {
         throw new EvaluationException(this, encodedNames[2]);
      } catch (VMOutOfMemoryException e) {
         throw new EvaluationException(this, encodedNames[92]);
      }
   }

   public int getSuspendCount(ThreadReference thread, TokenRange range) {
      try {
         return thread.suspendCount();
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], range, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], range, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], range, false);
      }

      return 0;
   }

   public ThreadReference getEvalThread() throws EvaluationException {
      if(this.errorMessage != null) {
         throw new EvaluationException(this, this.errorMessage);
      } else if(this.evalThread != null) {
         return this.evalThread;
      } else {
         this.evalThread = this.evalContext.getThread();
         int count = this.getSuspendCount(this.evalThread, (TokenRange)null);
         if(count != 1) {
            if(count == 0) {
               this.errorMessage = encodedNames[96];
            } else {
               this.errorMessage = encodedNames[94] + count + encodedNames[95];
            }
         } else {
            // every other thread must be running
            try {
               Iterator threads = this.vm.allThreads().iterator();

               while(threads.hasNext()) {
                  ThreadReference thread = (ThreadReference)threads.next();
                  if(!thread.equals(this.evalThread) && this.getSuspendCount(thread, (TokenRange)null) != 0) {
                     this.errorMessage = encodedNames[93];
                     break;
                  }
               }
            } catch (VMDisconnectedException e) {
               this.errorMessage = encodedNames[2];
            } catch (VMOutOfMemoryException e) {
               this.errorMessage = encodedNames[92];
            }
         }

         if(this.errorMessage != null) {
            this.evalThread = null;
            throw new EvaluationException(this, this.errorMessage);
         } else {
            return this.evalThread;
         }
      }
   }

   private ReferenceType getEnclosingType(ReferenceType type) {
      String name = this.safeTypeName((Type)type);
      int separator = name.lastIndexOf(36);
      return separator >= 0?this.findReferenceType(name.substring(0, separator), (TokenRange)null):null;
   }

   private ReferenceType findArrayClass(String elementName, int dimensions, TokenRange range) {
      StringBuilder builder = new StringBuilder();
      builder.append(elementName);

      for(int i = 0; i < dimensions; ++i) {
         builder.append(encodedNames[59]);
      }

      return this.findReferenceType(builder.toString(), range);
   }

   ReferenceType findReferenceType(String name, TokenRange range) {
      List classes = this.findClassesByName(name, range);
      ReferenceType type = null;
      if(classes.size() > 0) {
         type = (ReferenceType)classes.get(0);
         if(type.isPrepared()) {
            SafeJdi.fields(type);
            return type;
         }
      }

      if(type == null && !this.autoLoadClasses) {
         if(range != null) {
            this.reportError(encodedNames[38] + name + encodedNames[70], range, false);
         }

         return null;
      } else {
         ThreadReference thread;
         try {
            thread = this.getEvalThread();
         } catch (EvaluationException e) {
            this.reportError(e.getMessage(), range, false);
            return null;
         }

         // let the debuggee load the class
         ReferenceType loaded = this.debugSession.loadClass(name, thread);
         if(loaded != null) {
            return loaded;
         }

         if(range != null) {
            this.reportError(encodedNames[69] + name + "\"", range, false);
         }

         return null;
      }
   }

   private List findClassesByName(String name, TokenRange range) {
      try {
         return this.vm.classesByName(name);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], range, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], range, false);
      }

      return Collections.emptyList();
   }

   final ReferenceType loadClass(String name) throws EvaluationException {
      List classes = this.findClassesOrThrow(name);
      ReferenceType type = null;
      if(classes.size() > 0) {
         type = (ReferenceType)classes.get(0);
         if(type.isPrepared()) {
            return type;
         }
      }

      if(type == null && !this.autoLoadClasses) {
         throw new EvaluationException(this, encodedNames[38] + name + encodedNames[70]);
      } else {
         ThreadReference thread = this.getEvalThread();
         ReferenceType loaded = this.debugSession.loadClass(name, thread);
         if(loaded != null) {
            return loaded;
         } else {
            throw new EvaluationException(this, encodedNames[69] + name + "\"");
         }
      }
   }

   private List findClassesOrThrow(String name) throws EvaluationException {
      try {
         return this.vm.classesByName(name);
      } catch (VMDisconnectedException e) {
         throw new EvaluationException(this, encodedNames[2]);
      } catch (VMOutOfMemoryException e) {
         throw new EvaluationException(this, encodedNames[92]);
      }
   }

   private ObjectValue getClassObject(ReferenceType type, TokenRange range) {
      ClassObjectReference classObject = null;

      try {
         classObject = type.classObject();
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], range, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], range, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], range, false);
      }

      if(classObject == null) {
         return null;
      } else {
         ReferenceType classType = this.getObjectType(classObject, range);
         return classType == null?null:new ObjectValue(this, classObject, classType);
      }
   }

   private Type typeOf(Value value) {
      try {
         return value.type();
      } catch (ObjectCollectedException e) {
         return null;
      } catch (VMDisconnectedException e) {
         return null;
      } catch (VMOutOfMemoryException e) {
         return null;
      }
   }

   private ArrayReference newArray(ArrayType type, int length) throws EvaluationException {
      try {
         return type.newInstance(length);
      } catch (ObjectCollectedException e) {
         throw new EvaluationException(this, "");
      } catch (VMDisconnectedException e) {
         throw new EvaluationException(this, encodedNames[2]);
      } catch (VMOutOfMemoryException e) {
         throw new EvaluationException(this, encodedNames[92]);
      }
   }

   public TypedCachedEntry evaluate(QualifiedName node) {
      return (TypedCachedEntry)this.resolveName(node, ExpressionKind.EXPRESSION);
   }

   Value invokeMethod(Method method, List arguments, ObjectReference object, boolean singleThreaded) throws EvaluationException {
      if(method.isConstructor() || method.isStatic() || object != null) {
         ThreadReference thread = this.getEvalThread();
         Value result;

         try {
            try {
               this.debugSession.beginInvoke(this.sourceName + encodedNames[43]);
               if(method.isConstructor()) {
                  result = ((ClassType)method.declaringType()).newInstance(thread, method, arguments, 0);
               } else if(!method.isStatic()) {
                  // option 2 resumes only the invoking thread
                  try {
                     result = object.invokeMethod(thread, method, arguments, singleThreaded?2:0);
                  } catch (ClassCastException e) {
                     if(!method.isAbstract() && method.isPublic() && method.declaringType() instanceof InterfaceType) {
                        throw new EvaluationException(this, encodedNames[37]);
                     }

                     throw e;
                  } catch (IllegalArgumentException e) {
                     try {
                        Method concrete = SafeJdi.concreteMethodFor(method, object);
                        if(concrete == null) {
                           throw new EvaluationException(this, encodedNames[39]);
                        }

                        result = object.invokeMethod(thread, concrete, arguments, singleThreaded?2:0);
                     } catch (ClassCastException e1) {
                        throw new EvaluationException(this, encodedNames[41]);
                     }
                  }
               } else {
                  ReferenceType declaringType = method.declaringType();
                  if(!(declaringType instanceof ClassType)) {
                     throw new EvaluationException(this, encodedNames[42]);
                  }

                  result = ((ClassType)declaringType).invokeMethod(thread, method, arguments, 0);
               }
            } catch (InvalidTypeException e) {
               throw new EvaluationException(this, e.getMessage());
            } catch (ClassNotLoadedException e) {
               throw new EvaluationException(this, encodedNames[38] + e.className() + encodedNames[45]);
            } catch (IncompatibleThreadStateException e) {
               throw new EvaluationException(this, encodedNames[40]);
            } catch (InvocationException e) {
               ObjectReference exception = e.exception();
               ObjectValue thrown = (ObjectValue)this.wrapValue(exception, SafeJdi.valueType((Value)exception));
               throw new EvaluationException(this, thrown);
            } catch (ObjectCollectedException e) {
               throw new EvaluationException(this, encodedNames[36] + this.getComponentName((TypeComponent)method) + encodedNames[44]);
            } catch (VMDisconnectedException e) {
               throw new EvaluationException(this, encodedNames[2]);
            } catch (VMOutOfMemoryException e) {
               throw new EvaluationException(this, encodedNames[1]);
            } catch (UnsupportedOperationException e) {
               throw new EvaluationException(this, encodedNames[35]);
            }
         } finally {
            try {
               thread.suspend();
               this.debugSession.threadSuspended();
            } catch (Throwable ignored) {
            }

            this.debugSession.endInvoke();
         }

         return result;
      } else {
         throw new EvaluationException(this, this.createNullValue());
      }
   }

   public ExpressionNodeImpl invokeMethodWithFlags(TypedCachedEntry entry, String name, List arguments, boolean flag, TokenRange first, TokenRange second, TokenRange third, TokenRange fourth) {
      return this.getLocalTypeValue(name, entry.getType(), entry, arguments, flag, first, third, fourth, second);
   }

   public ExpressionNodeImpl invokeOnExpression(QualifiedName node, String name, List arguments, TokenRange first, TokenRange second, TokenRange third) {
      TypedCachedEntry entry = this.evaluate(node);
      return entry == null?null:this.invokeInstanceMethod(entry, name, arguments, first, second, third);
   }

   public ExpressionNodeImpl invokeInstanceMethod(TypedCachedEntry entry, String name, List arguments, TokenRange first, TokenRange second, TokenRange third) {
      Type type = entry.getType();
      if(!(type instanceof ReferenceType)) {
         this.reportErrorWithFallback(encodedNames[212] + this.typeNameOf(type) + encodedNames[211], entry.range, entry.range);
         return null;
      } else {
         ReferenceType ownerType = (ReferenceType)type;
         // the member type to instantiate on the evaluated object
         ReferenceType memberType = (ReferenceType)this.resolveAccessibleMember(this.currentType, ownerType, name, fieldCache, (TokenRange)null);
         if(memberType == null) {
            this.reportErrorWithFallback(encodedNames[13] + name + encodedNames[9] + this.safeTypeName(ownerType), second, second);
            return null;
         } else if(memberType.isStatic()) {
            this.reportErrorWithFallback(encodedNames[239], entry.range, entry.range);
            return null;
         } else {
            return this.getLocalTypeValue((String)null, memberType, entry, arguments, false, first, (TokenRange)null, third, second);
         }
      }
   }
    /**
     * Resolves a method call or, when methodName is null, a constructor call. With no qualifier
     * the method is searched in the current type and then its enclosing types. With a qualifier
     * the name is resolved first and may turn out to be a type, a value or an unresolved name.
     */
    public ExpressionNodeImpl evaluateMethodInvocation(QualifiedName qname, String methodName, List arguments,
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
                reportErrorWithFallback(encodedNames[251] + methodName + "(" + builder.toString() + encodedNames[250]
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
                    reportErrorWithFallback(encodedNames[128] + qname.toString() + encodedNames[9] + safeTypeName(currentType),
                            NameSegment.rangeOf(segment), NameSegment.rangeOf(segment));
                } else {
                    NameSegment segment = (NameSegment) QualifiedName.segmentsOf(qname).get(segmentCount - 1);
                    reportErrorWithFallback(encodedNames[13] + NameSegment.nameOf(segment) + encodedNames[143]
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
                        target = findInSuperclasses(enclosingType, null, false);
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
    private ExpressionNodeImpl getLocalTypeValue(String methodName, Type type, TypedCachedEntry target, List arguments,
                                         boolean requireConcrete, TokenRange nameRange, TokenRange targetRange,
                                         TokenRange argumentRange, TokenRange callRange) {
        if (!(type instanceof ReferenceType)) {
            reportErrorWithFallback(typeNameOf(type) + encodedNames[138], targetRange, targetRange);
            return null;
        }
        List invocationArguments = arguments;
        // For constructors the type must be a concrete, non-enum class.
        if (methodName == null) {
            if (!(type instanceof ClassType)) {
                reportErrorWithFallback(typeNameOf(type) + encodedNames[247], argumentRange, argumentRange);
                return null;
            }
            if (((ClassType) type).isEnum()) {
                reportErrorWithFallback(encodedNames[242], argumentRange, argumentRange);
                return null;
            }
            if (((ReferenceType) type).isAbstract()) {
                reportErrorWithFallback(typeNameOf(type) + encodedNames[247], argumentRange, argumentRange);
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
        if (availableMethods == null) {
            return null;
        }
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
            reportErrorWithFallback(encodedNames[246] + selectedMethod + encodedNames[244], errorRange, errorRange);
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
            reportErrorWithFallback(encodedNames[249] + selectedMethod + encodedNames[248] + encodedNames[243], errorRange,
                    errorRange);
            return null;
        }
        // Failing to find the declaring type aborts the call without reporting a new error here.
        ReferenceType declaringType = getDeclaringType((TypeComponent) selectedMethod, (TokenRange) null);
        if (declaringType == null) {
            return null;
        }
        return new ExpressionNodeImpl(this, selectedMethod, declaringType, invocationArguments, target, requireConcrete,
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
                    reportErrorWithFallback(encodedNames[89] + getMethodName(candidate) + encodedNames[259]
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
                reportErrorWithFallback(encodedNames[261] + simpleName(typeNameOf((Type) definingType)) + builder
                        + encodedNames[9] + safeTypeName(definingType), location, location);
            } else {
                reportErrorWithFallback(encodedNames[251] + id + builder + encodedNames[9] + safeTypeName(definingType), location,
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
                        if (isAssignableValue(argumentType, parameterType, (TypedCachedEntry) null)) {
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
                            && isAssignableValue((Type) arguments.get(k), varargType, (TypedCachedEntry) null); k++) {}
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
            if (abortCheck.isAborted()) {
                reportError(encodedNames[68], null, false);
                return null;
            }
        }
    }

    /**
     * Recursively builds a multidimensional array, one level per entry of dimensions. Leaves are
     * zero values for primitives and null for references. For example, dimensions {2,3} give two
     * arrays of three elements each.
     */
    TypedValue buildArrayValue(Type type, int[] dimensions, int index) throws EvaluationException {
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

    public ArrayValueVariable prepareArrayCreation(TokenRange typeRange, QualifiedName qualifiedName, List dimensions,
                                              int extraDimensions, ArrayInitializer initializer) {
        // The array depth is the number of dimension expressions plus the extra empty bracket
        // pairs. For example, new int[2][] gives 1 + 1 = 2.
        ReferenceType type = resolveType(qualifiedName, (dimensions == null ? 0 : dimensions.size()) + extraDimensions);
        if (type == null) {
            reportErrorWithFallback(encodedNames[13] + qualifiedName + encodedNames[9] + safeTypeName(currentType),
                    QualifiedName.ownerOf(qualifiedName), QualifiedName.ownerOf(qualifiedName));
            return null;
        }
        if (dimensions != null) {
            for (TypedCachedEntry expr : (List<TypedCachedEntry>) dimensions) {
                // Each dimension expression must unbox to an integral type, so a boxed integer
                // passes and a long or float value is rejected.
                if (!(toPrimitiveType(expr.getType()) instanceof IntegerType)) {
                    reportMismatch(typeNameOf(expr.getType()), encodedNames[67], expr.range, null);
                    return null;
                }
            }
        }
        // If there is an initializer, checkValueType validates it against the array type and reports
        // its own error.
        if (initializer != null && !checkValueType(type, initializer)) {
            return null;
        }
        return new ArrayValueVariable(this, type, dimensions, initializer, typeRange, false, null);
    }

    /**
     * Same as prepareArrayCreation, but the element type comes as a plain name, for example a
     * primitive name.
     */
    public ArrayValueVariable prepareArrayCreationByName(TokenRange typeRange, String typeName, TokenRange nameRange,
                                                    List dimensions, int extraDimensions, ArrayInitializer initializer) {
        ReferenceType type = findArrayClass(typeName, (dimensions == null ? 0 : dimensions.size()) + extraDimensions,
                nameRange);
        if (type == null) {
            return null;
        }
        if (dimensions != null) {
            for (TypedCachedEntry expr : (List<TypedCachedEntry>) dimensions) {
                if (!(toPrimitiveType(expr.getType()) instanceof IntegerType)) {
                    reportMismatch(typeNameOf(expr.getType()), encodedNames[67], expr.range, null);
                    return null;
                }
            }
        }
        if (initializer != null && !checkValueType(type, initializer)) {
            return null;
        }
        return new ArrayValueVariable(this, type, dimensions, initializer, typeRange, true, null);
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
        if (kind == ExpressionKind.TYPE && encodedNames[173].equals(QualifiedName.ownerNameOf(name))) {
            String canonicalName = name.toString();
            ReferenceType resolvedType = findReferenceType(canonicalName, null);
            if (resolvedType == null) {
                reportErrorWithFallback(encodedNames[172] + canonicalName, null, null);
            }
            return resolvedType;
        }
        setDeferring(true);
        Object result = resolvePart(name, kind, minLevel, QualifiedName.segmentsOf(name).size() - 1, false);
        SavedState firstError = deferredError;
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
        SavedState retryError = deferredError;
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
                if (QualifiedName.ownerNameOf(fullName) != null) {
                    String work = QualifiedName.ownerNameOf(fullName);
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
                            TokenRange invalidRange = QualifiedName.ownerTypeOf(fullName) == null
                                    ? NameSegment.extendedRangeOf(currentName)
                                    : QualifiedName.ownerTypeOf(fullName);
                            reportErrorWithFallback(encodedNames[134] + QualifiedName.ownerNameOf(fullName) + encodedNames[121],
                                    invalidRange, invalidRange);
                            return null;
                        }
                        qualifier = bits[1];
                    }
                    return resolveLocalVariable(name, qualifier, NameSegment.rangeOf(currentName),
                            NameSegment.extendedRangeOf(currentName), QualifiedName.ownerTypeOf(fullName));
                }
                TypedCachedEntry result = resolveVariable(name, NameSegment.rangeOf(currentName),
                        NameSegment.extendedRangeOf(currentName));
                if (result == null && kind == ExpressionKind.EXPRESSION) {
                    TokenRange errorRange = NameSegment.extendedRangeOf(currentName) == null
                            ? NameSegment.rangeOf(currentName) : NameSegment.extendedRangeOf(currentName);
                    reportErrorWithFallback(encodedNames[128] + name + encodedNames[9] + safeTypeName(currentType), errorRange,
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
                        foundType = (ReferenceType) context.localTypes.get(name);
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
                        importedPackages = new HashSet<>(context.excludedNames);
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
                            reportErrorWithFallback(encodedNames[89] + name + encodedNames[130] + typeNameOf((Type) foundType)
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
                    reportErrorWithFallback(encodedNames[13] + name + encodedNames[9] + safeTypeName(currentType),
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
                    reportErrorWithFallback(encodedNames[128] + NameSegment.nameOf(firstSegment) + encodedNames[9]
                                    + safeTypeName(currentType), NameSegment.rangeOf(firstSegment),
                            NameSegment.rangeOf(firstSegment));
                } else {
                    NameSegment leftSegment = (NameSegment) QualifiedName.segmentsOf(fullName).get(currentIndex - 1);
                    reportErrorWithFallback(encodedNames[13] + NameSegment.nameOf(leftSegment) + encodedNames[9]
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
                    reportErrorWithFallback(encodedNames[13] + name + encodedNames[143] + fullName.joinSegments(currentIndex),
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
                    reportErrorWithFallback(encodedNames[128] + name + encodedNames[9] + safeTypeName(foundType), errorRange,
                            errorRange);
                    return null;
                }
                if (field != null && !field.isStatic()) {
                    reportErrorWithFallback(encodedNames[136] + name + encodedNames[125] + encodedNames[142], errorRange,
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
                reportErrorWithFallback(encodedNames[147] + name + encodedNames[9] + safeTypeName(foundType),
                        NameSegment.rangeOf(currentName), NameSegment.rangeOf(currentName));
            }
            return memberType;
        }
        TypedCachedEntry leftObject = (TypedCachedEntry) left;
        if (kind != ExpressionKind.TYPE && kind != ExpressionKind.PACKAGE_OR_TYPE) {
            Type type = leftObject.getType();
            if (!(type instanceof ReferenceType)) {
                reportErrorWithFallback(typeNameOf(type) + encodedNames[138], errorRange, errorRange);
                return null;
            }
            ReferenceType typeReference = (ReferenceType) type;
            // A fixed name on an array value becomes a length access instead of a field lookup.
            if (typeReference instanceof ArrayType && name.equals(encodedNames[137])) {
                return new ArrayLengthExpression(this, leftObject, NameSegment.extendedRangeOf(currentName), null);
            }
            Field field = (Field) resolveAccessibleMember(currentType, typeReference, name, fieldFinder,
                    NameSegment.rangeOf(currentName));
            if (field != null) {
                if (field.isStatic()) {
                    return new FieldExpression(this, leftObject, typeReference, field, name,
                            NameSegment.extendedRangeOf(currentName), null);
                }
                return new FieldVariable2(this, leftObject, field, name,
                        NameSegment.extendedRangeOf(currentName), null);
            }
            if (kind == ExpressionKind.EXPRESSION) {
                reportErrorWithFallback(encodedNames[147] + name + encodedNames[9] + safeTypeName(typeReference),
                        NameSegment.rangeOf(currentName), NameSegment.rangeOf(currentName));
                return null;
            }
            // A member type reached through a value is still an error. The lookup only decides
            // whether the missing-member message is added first.
            if ((ReferenceType) resolveAccessibleMember(currentType, typeReference, name, fieldCache,
                    NameSegment.rangeOf(currentName)) == null) {
                reportErrorWithFallback(encodedNames[147] + name + encodedNames[9] + safeTypeName(typeReference),
                        NameSegment.rangeOf(currentName), NameSegment.rangeOf(currentName));
            }
            String descrText = leftObject instanceof ExpressionSource ? encodedNames[127] : encodedNames[123];
            reportErrorWithFallback(encodedNames[139] + descrText, leftObject.range, leftObject.range);
            return null;
        }
        // A value prefix cannot qualify a type or package name.
        String messageText = kind == ExpressionKind.TYPE ? encodedNames[124] : encodedNames[126];
        String descrText = leftObject instanceof ExpressionSource ? encodedNames[127] : encodedNames[123];
        reportErrorWithFallback(encodedNames[145] + messageText + encodedNames[132] + descrText, leftObject.range,
                leftObject.range);
        return null;
    }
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
    private TypedCachedEntry resolveFieldName(String name, TokenRange location, TokenRange location2) {
        if (allowPrimitive) return null;
        ReferenceType current = currentType;
        TypedCachedEntry inner = this.thisObject == null ? null : thisExpression(location, false);
        while (true) {
            Field field = (Field) resolveMember(current, name, fieldFinder, location);
            if (field != null) {
                // An instance field found where no enclosing instance expression exists (for
                // example in a static context) is an error, not a miss.
                if (inner != null || field.isStatic()) {
                    return field.isStatic()
                           ? new FieldExpression(this, null, current, field, name, location, null)
                           : new FieldVariable2(this, inner, field, name, location, null);
                }
                TokenRange pos = location2 == null ? location : location2;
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
    private Accessible resolveMember(ReferenceType type, String name, FinderContract member, TokenRange location) {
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
            where1 = encodedNames[33] + getTypeName((ReferenceType) a1, null);
            where2 = encodedNames[33] + getTypeName((ReferenceType) a2, null);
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
    private Accessible resolveAccessibleMember(ReferenceType source, ReferenceType type, String name, FinderContract member, TokenRange location) {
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
            where1 = encodedNames[33] + getTypeName((ReferenceType) a1, null);
            where2 = encodedNames[33] + getTypeName((ReferenceType) a2, null);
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
    private List collectMembers(ReferenceType current, ReferenceType source, String name, FinderContract member) {
        List result = new ArrayList();
        Accessible direct = member.findAccessible(current, name, this);
        if (direct != null) {
            if (source == null || (!direct.isPrivate() && isAccessible(direct, source, source, null, false))) {
                result.add(direct);
            }
            return result;
        }
        List iface;
        if (current instanceof ClassType) {
            ClassType superclass = getSuperClass((ClassType) current, null);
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
    private TypedCachedEntry resolveVariable(String name, TokenRange location, TokenRange location2) {
        Type classType = classCache2 == null ? null : (Type) classCache2.get(name);
        if (classType != null) {
            return new ArrayLocalVariable(this, classType, name, location, null);
        }
        Type cached = localBindings == null ? null : (Type) localBindings.get(name);
        if (cached != null) {
            return new ObjectFieldVariable(this, cached, name, location);
        }
        ClassLookupResult sv = debugSession.lookupVariable(name);
        if (sv != null) {
            return new ObjectFieldVariable(this, sv.getType(), name, location);
        }
        ClassLookupResult iv = debugSession.lookupVariable(name);
        if (iv != null) {
            return new FieldVariableRef(this, iv.getType(), name, location, null);
        }
        // Frame locals are consulted only when a current frame exists.
        StackFrame frame = evalContext.getFrame();
        if (frame != null) {
            LocalVariable local = findVisibleVariable(frame, name);
            if (local != null) {
                return new LocalVariableItem(this, local, name, location, null);
            }
        }
        return resolveFieldName(name, location, location2);
    }

    /**
     * When no visible local matches the name and optional type hint, the method's full variable
     * table is scanned only to choose the error message. It always returns null on that path.
     */
    private TypedCachedEntry resolveLocalVariable(String name, String hint, TokenRange location, TokenRange location2, TokenRange location3) {
        StackFrame frame = evalContext.getFrame();
        if (frame == null) return null;
        LocalVariable local = findVisibleVariable(frame, name);
        if (local != null) {
            if (hint == null || hint.equals(SafeJdi.localVariableTypeName(local))) {
                return new LocalVariableItem(this, local, name, location, null);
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
                    String vtype = SafeJdi.localVariableTypeName(v);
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
        TokenRange pos = location != null ? location : location2;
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
    public TypedCachedEntry resolveFieldOf(TypedCachedEntry receiver, TokenRange receiverLoc, TokenRange dotLoc, String name, TokenRange nameLoc) {
        Type receiverType = receiver.getType();
        if (!(receiverType instanceof ReferenceType)) {
            TokenRange pos = dotLoc == null ? nameLoc : dotLoc;
            reportErrorWithFallback(getTypeName(receiverType, null) + encodedNames[138], pos, pos);
            return null;
        }
        ReferenceType refType = (ReferenceType) receiverType;
        if (refType instanceof ArrayType && name.equals(encodedNames[137])) {
            return new ArrayLengthExpression(this, receiver, dotLoc, null);
        }
        Field field = (Field) resolveAccessibleMember(currentType, refType, name, fieldFinder, nameLoc);
        if (field != null) {
            // A static field reached through an instance expression keeps the receiver, which is
            // passed to FieldExpression.
            return field.isStatic()
                   ? new FieldExpression(this, receiver, refType, field, name, dotLoc, null)
                   : new FieldVariable2(this, receiver, field, name, dotLoc, null);
        }
        TokenRange pos = dotLoc == null ? nameLoc : dotLoc;
        reportErrorWithFallback(encodedNames[128] + name + encodedNames[9] + safeTypeName(refType), pos, pos);
        return null;
    }

    public AssignExpr createArrayAccess(QualifiedName qname, TokenRange open, TypedCachedEntry index, TokenRange close) {
        TypedCachedEntry target = (TypedCachedEntry) resolveName(qname, ExpressionKind.EXPRESSION);
        if (target == null) {
            return null;
        }
        return createArrayAccess(target, open, QualifiedName.ownerOf(qname), index, close);
    }

    /**
     * The array expression must have an array type. The index must be an integral primitive, or a
     * wrapper that unboxes to one, as decided by toPrimitiveType.
     */
    public AssignExpr createArrayAccess(TypedCachedEntry target, TokenRange open, TokenRange openLoc, TypedCachedEntry index, TokenRange close) {
        Type arrType = target.getType();
        if (!(arrType instanceof ArrayType)) {
            reportErrorWithFallback(encodedNames[222] + getTypeName(arrType, null) + encodedNames[221], open, open);
            return null;
        }
        PrimitiveType idxType = toPrimitiveType(index.getType());
        if (!(idxType instanceof IntegerType)) {
            reportMismatch(getTypeName(index.getType(), null), encodedNames[67], index.range, close);
            return null;
        }
        return new AssignExpr(this, target, index, open, null);
    }

    // Loads missing argument classes one by one until the argument types resolve.
    private List loadArgumentTypes(Method method, TokenRange location) {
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
                    } catch (EvaluationException e2) {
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
                debugSession.loadClass(cls, evalThread);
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
    String objectToString(ObjectReference value) throws EvaluationException {
        ReferenceType valueClass = loadClass(encodedNames[71]);
        if (!(valueClass instanceof ClassType)) {
            throw new EvaluationException(this, encodedNames[190]);
        }
        Method toStringMethod = findConcreteMethod(
            (ClassType) valueClass,
            encodedNames[188],
            encodedNames[103]
        );
        StringReference sr = (StringReference) invokeMethod(
            toStringMethod, argsVars, value, false
        );
        if (sr == null) {
            ReferenceType cls = SafeJdi.referenceType(value);
            return encodedNames[186] + getTypeName(cls, null) + encodedNames[185]
                + encodedNames[189] + SafeJdi.uniqueId(value) + encodedNames[187];
        }
        return stringValueOf(sr);
    }

    /**
     * Returns null when the argument types cannot be resolved, and an empty list for a call with
     * no arguments, without touching the types.
     */
    List coerceArguments(Method method, List holders) throws EvaluationException {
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
            Value newest = ((TypedValue) holders.get(last)).getValue();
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
            TypedValue holder = coerceValue((TypedValue) holders.get(i), (Type) argTypes.get(i));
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
                    TypedValue sv = coerceValue((TypedValue) holders.get(i), componentType);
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
    PrimitiveType toPrimitiveType(Type t) {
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

    boolean isStringType(Type t) {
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
    PrimitiveValue2 getUnboxedValue(TypedValue holder) throws EvaluationException {
        TypedValue unboxed = unwrapOperand(holder);
        if (unboxed instanceof ByteValue2
            || unboxed instanceof ShortValueRef
            || unboxed instanceof StringInfo) {
            return ((AbstractTypeNode) unboxed).createIntConstant();
        }
        return (PrimitiveValue2) unboxed;
    }

    /**
     * Applies a binary operator to two numeric operands after promoting them
     * to a common type.
     */
    TypedValue applyBinaryOperator(TypedValue a, TypedValue b, String op)
            throws EvaluationException
    {
        // Promote numeric operands
        TypedValue[] operands = numericOperands(a, b);
        char opChar = op.charAt(0);
        // Operands arrive already promoted to one common kind, so only the first operand's class
        // is tested and the second is cast to the same kind.
        if (operands[0] instanceof LongPrimitiveValue) {
            long x = LongPrimitiveValue.longValue((LongPrimitiveValue)operands[0]);
            long y = LongPrimitiveValue.longValue((LongPrimitiveValue)operands[1]);
            switch (opChar) {
            case '+':
                return new LongPrimitiveValue(this, x + y);
            case '-':
                return new LongPrimitiveValue(this, x - y);
            case '*':
                return new LongPrimitiveValue(this, x * y);
            case '/':
                // Integer division and remainder by zero raise an evaluation error instead of
                // letting the ArithmeticException escape. The floating-point branches below do not
                // check, so they yield Infinity or NaN as Java does.
                if (y != 0L)
                    return new LongPrimitiveValue(this, x / y);
                throw new EvaluationException(this, newObjectValue(encodedNames[192], encodedNames[194]));
            case '%':
                if (y != 0L)
                    return new LongPrimitiveValue(this, x % y);
                throw new EvaluationException(this, newObjectValue(encodedNames[192], encodedNames[194]));
            case '<':
                // The first character alone cannot tell "<" from "<=". The full operator string
                // picks between the strict and inclusive comparison.
                return new TypedValue2(
                    this, op.equals("<")? x < y : x <= y);
            case '>':
                return new TypedValue2(
                    this, op.equals(">")? x > y : x >= y);
            case '=':
                return new TypedValue2(this, x == y);
            case '!':
                return new TypedValue2(this, x != y);
            case '&':
                return new LongPrimitiveValue(this, x & y);
            case '|':
                return new LongPrimitiveValue(this, x | y);
            case '^':
                return new LongPrimitiveValue(this, x ^ y);
            default:
                throw new InvalidValueException(
                    encodedNames[193]);
            }
        }
        if (operands[0] instanceof IntConstant) {
            int x = IntConstant.intValue((IntConstant)operands[0]);
            int y = IntConstant.intValue((IntConstant)operands[1]);
            switch (opChar) {
            case '+':
                return new IntConstant(this, x + y);
            case '-':
                return new IntConstant(this, x - y);
            case '*':
                return new IntConstant(this, x * y);
            case '/':
                if (y != 0)
                    return new IntConstant(this, x / y);
                throw new EvaluationException(this, newObjectValue(encodedNames[192], encodedNames[194]));
            case '%':
                if (y != 0)
                    return new IntConstant(this, x % y);
                throw new EvaluationException(this, newObjectValue(encodedNames[192], encodedNames[194]));
            case '<':
                return new TypedValue2(
                    this, op.equals("<")? x < y : x <= y);
            case '>':
                return new TypedValue2(
                    this, op.equals(">")? x > y : x >= y);
            case '=':
                return new TypedValue2(this, x == y);
            case '!':
                return new TypedValue2(this, x != y);
            case '&':
                return new IntConstant(this, x & y);
            case '|':
                return new IntConstant(this, x | y);
            case '^':
                return new IntConstant(this, x ^ y);
            default:
                throw new InvalidValueException(
                    encodedNames[193]);
            }
        }
        if (operands[0] instanceof DoubleLiteral) {
            double x = DoubleLiteral.value((DoubleLiteral)operands[0]);
            double y = DoubleLiteral.value((DoubleLiteral)operands[1]);
            switch (opChar) {
            case '+':
                return new DoubleLiteral(this, x + y);
            case '-':
                return new DoubleLiteral(this, x - y);
            case '*':
                return new DoubleLiteral(this, x * y);
            case '/':
                return new DoubleLiteral(this, x / y);
            case '%':
                return new DoubleLiteral(this, x % y);
            case '<':
                return new TypedValue2(
                    this, op.equals("<")? x < y : x <= y);
            case '>':
                return new TypedValue2(
                    this, op.equals(">")? x > y : x >= y);
            case '=':
                // Floating-point equality goes through ExitControl.isEqual and does not use ==.
                return new TypedValue2(this, ExitControl.isEqual(x, y));
            case '!':
                return new TypedValue2(this, !ExitControl.isEqual(x, y));
            default:
                throw new InvalidValueException(
                    encodedNames[193]);
            }
        }
        // Reached only when neither operand was long, int or double after promotion, so both are
        // taken to be floats.
        float x = FloatValue3.value((FloatValue3)operands[0]);
        float y = FloatValue3.value((FloatValue3)operands[1]);
        switch (opChar) {
        case '+':
            return new FloatValue3(this, x + y);
        case '-':
            return new FloatValue3(this, x - y);
        case '*':
            return new FloatValue3(this, x * y);
        case '/':
            return new FloatValue3(this, x / y);
        case '%':
            return new FloatValue3(this, x % y);
        case '<':
            return new TypedValue2(
                this, op.equals("<")? x < y : x <= y);
        case '>':
            return new TypedValue2(
                this, op.equals(">")? x > y : x >= y);
        case '=':
            return new TypedValue2(this, ExitControl.isEqual(x, y));
        case '!':
            return new TypedValue2(this, !ExitControl.isEqual(x, y));
        default:
            throw new InvalidValueException(
                encodedNames[193]);
        }
    }

    PrimitiveType promoteNumericType(Type a, Type b)
    {
        if (a == null || b == null)
            return null;
        PrimitiveType left = toPrimitiveType(a);
        PrimitiveType right = toPrimitiveType(b);
        // Resolves the result type with the same precedence as numericOperands: double beats
        // float, float beats long, and anything narrower falls back to the left operand's type.
        if (left instanceof DoubleType)
            return left;
        if (right instanceof DoubleType)
            return right;
        if (left instanceof FloatType)
            return left;
        if (right instanceof FloatType)
            return right;
        if (left instanceof LongType)
            return left;
        if (right instanceof LongType)
            return right;
        return left;
    }

    private TypedValue[] numericOperands(TypedValue left, TypedValue right)
    {
        // Binary numeric promotion, widest first: double, then float, then long, otherwise int.
        // For example, int 3 with long 4 gives two longs, and float 1.5 with long 2 gives two
        // floats.
        if (left instanceof DoubleLiteral || right instanceof DoubleLiteral)
            return (new TypedValue[] {
                ((AbstractTypeNode) left).createDoubleLiteral(),
                ((AbstractTypeNode) right).createDoubleLiteral()
            });
        if (left instanceof FloatValue3 || right instanceof FloatValue3)
            return (new TypedValue[] {
                ((AbstractTypeNode) left).createFloatValue(),
                ((AbstractTypeNode) right).createFloatValue()
            });
        if (left instanceof LongPrimitiveValue || right instanceof LongPrimitiveValue)
            return (new TypedValue[] {
                ((AbstractTypeNode) left).createLongPrimitiveValue(),
                ((AbstractTypeNode) right).createLongPrimitiveValue()
            });
        else
            return (new TypedValue[] {
                ((AbstractTypeNode) left).createIntConstant(),
                ((AbstractTypeNode) right).createIntConstant()
            });
    }

    Type unwrapType(Type x)
    {
        // Falls back to the original type when its name does not map to a primitive.
        String s = fromDescriptor(safeTypeName(x));
        if (s == null)
            return x;
        else
            return primitiveTypeOf(s);
    }

    TypedValue unwrapOperand(TypedValue operand)
            throws EvaluationException
    {
        // A null operand is rejected before any unboxing so arithmetic never sees a missing value.
        if (operand.getValue() == null)
            throw new EvaluationException(this, createNullValue());
        if (!(operand instanceof ObjectValue))
            return operand;
        Value value = ObjectValue.getObjectReference((ObjectValue)operand);
        // Boxed wrappers are unboxed by invoking their unbox method in the target VM. Objects with
        // no such method pass through unchanged.
        PrimitiveValue pv = unboxPrimitive(value);
        if (pv == null)
            return operand;
        else
            return wrapPrimitiveValue(pv);
    }

    private PrimitiveValue unboxPrimitive(Value ref)
            throws EvaluationException
    {
        if (ref == null)
            return null;
        Type type = typeOf(ref);
        if (!(type instanceof ClassType))
            return null;
        String signature = getSignatureOrThrow(type);
        // Types without a known unbox method, meaning non-wrapper classes, yield null, and callers
        // then keep the original reference.
        String methodName = unboxMethodOf(signature);
        if (methodName == null)
            return null;
        String methodSig = boxMethodOf(signature);
        ClassType ct = (ClassType)type;
        Method m = findConcreteMethod(ct, methodName, methodSig);
        // The result is cast straight to PrimitiveValue, so the method found must return a
        // primitive.
        Value value = invokeMethod(m, classTypeNames, (ObjectReference)ref, false);
        return (PrimitiveValue)value;
    }

    private Type resolveReferenceType(Type type)
    {
        if (type == null)
            return null;
        String sig = getTypeSignature(type, null);
        if (sig == null)
            return type;
        String name = primitiveNameOf(sig);
        if (name == null)
            return type;
        // Keeps the given type when the named reference type cannot be found, so callers never get
        // null for a non-null input.
        Type rt = findReferenceType(name, null);
        if (rt == null)
            return type;
        else
            return rt;
    }

    private void reportError(String name, TokenRange valueType, boolean evaluated)
    {
        // While deferring, only the first non-null message is kept. Later errors are dropped so
        // that the earliest cause is the one reported.
        if (closed) {
            if (deferredError == null && name != null) {
                deferredError = new SavedState();
                deferredError.name = name;
                deferredError.valueType = valueType;
                deferredError.evaluated = evaluated;
            }
            return;
        } else {
            errorReporter.reportErrorAt(name, valueType, evaluated, false);
            return;
        }
    }

    private void reportErrorWithFallback(String name, TokenRange valueType1, TokenRange valueType2)
    {
        TokenRange valueType = valueType1;
        if (valueType == null)
            valueType = valueType2;
        if (closed) {
            if (deferredError == null && name != null) {
                deferredError = new SavedState();
                deferredError.name = name;
                deferredError.valueType = valueType;
                deferredError.evaluated = false;
            }
            return;
        } else {
            errorReporter.reportErrorAt(name, valueType, false, false);
            return;
        }
    }

    private void setDeferring(boolean deferring)
    {
        // Leaving deferred mode discards any held error, so a caller that wants it must read
        // deferredError before switching off.
        if (deferring)
            closed = true;
        else {
            closed = false;
            deferredError = null;
        }
    }

    private void reportDeferredError(SavedState m)
    {
        errorReporter.reportErrorAt(m.name, m.valueType, m.evaluated, false);
    }

    public boolean safeEquals(Object a, Object b, TokenRange valueType)
    {
        try {
            // VM-side failures during equals are reported and treated as "not equal", so callers
            // see false and not an exception.
            return a.equals(b);
        }
        catch (ObjectCollectedException e) {
            reportError(encodedNames[82], valueType, false);
            return false;
        } catch (VMDisconnectedException e) {
            reportError(encodedNames[2], valueType, false);
            return false;
        } catch (VMOutOfMemoryException e) {
            reportError(encodedNames[1], valueType, false);
        }
        return false;
    }

    /**
     * Unlike safeEquals, this turns VM-side failures into EvaluationException so the evaluation is
     * aborted.
     */
    public boolean checkedEquals(Object a, Object b)
        throws EvaluationException
    {
        try
        {
            return a.equals(b);
        }
        catch (ObjectCollectedException e)
        {
            throw new EvaluationException(this, encodedNames[82]);
        }
        catch (VMDisconnectedException e)
        {
            throw new EvaluationException(this, encodedNames[2]);
        }
        catch (VMOutOfMemoryException e)
        {
            throw new EvaluationException(this, encodedNames[92]);
        }
    }

    private boolean isAccessible(Accessible accessible, ReferenceType compilationUnit, ReferenceType enclosingCls, TokenRange valueType, boolean reportError)
    {
        // When reporting is requested and inaccessible members are allowed, access passes before
        // any modifier or type lookup is done.
        if (reportError && allowInaccessible)
            return true;
        if (accessible.isPublic())
            return true;
        ReferenceType type;
        if (accessible instanceof TypeComponent)
            type = getDeclaringType((TypeComponent)accessible, valueType);
        else
            type = getEnclosingType((ReferenceType)accessible);
        return checkAccessible(accessible, type, compilationUnit, enclosingCls, valueType, reportError);
    }

    private boolean checkAccessible(Accessible i, ReferenceType ct, ReferenceType cp, ReferenceType rt, TokenRange valueType, boolean reportError)
    {
        if (i.isPrivate())
        {
            // A private member whose declaring type cannot be found is always rejected, whatever
            // the reportError flag says.
            if (ct == null)
            {
                reportError(encodedNames[120] + describeMember(i) + encodedNames[161], valueType, false);
                return false;
            }
            if (isSameOuterType(ct, rt, valueType))
                return true;
            if (reportError)
                reportErrorWithFallback(describeMember(i) + encodedNames[158] + typeNameOf((Type)ct), valueType, valueType);
            return false;
        }
        String s;
        if (ct == null)
            s = packageNameOf((Type)i, valueType);
        else
            s = packageNameOf((Type)ct, valueType);
        // Members in the same package are accessible whatever their modifier, so package-private
        // and protected members pass here. The check uses the declaring type's package, or the
        // member's own package when there is no declaring type.
        if (s.equals(packageNameOf((Type)rt, valueType)))
            return true;
        if (i.isPackagePrivate())
        {
            if (reportError)
                reportErrorWithFallback(describeMember(i) + encodedNames[162] + (ct != null ? typeNameOf((Type)ct) : s) + encodedNames[160], valueType, valueType);
            return false;
        }
        if (ct == null){
            reportErrorWithFallback(encodedNames[120] + describeMember(i) + encodedNames[159], valueType, valueType);
            return false;
        }
        ReferenceType type;
        // The protected check walks outward from the accessing class through its enclosing types.
        // It succeeds when one of them is a subtype of the compilation-unit type and the declaring
        // type is a subtype of it.
        for (type = rt; type != null; type = getEnclosingType(type))
            if (isSubtypeOf(type, cp, valueType) && isSubtypeOf(ct, type, valueType))
                return true;

        if (reportError)
            reportErrorWithFallback(describeMember(i) + encodedNames[157] + typeNameOf((Type)ct), valueType, valueType);
        return false;
    }

    private String describeMember(Accessible i)
    {
        if (i instanceof Field)
            return getComponentName((TypeComponent)i);
        if (i instanceof Method)
        {
            Method m = (Method)i;
            StringBuilder buf = new StringBuilder(getComponentName((TypeComponent)m) + "(");
            List args = m.argumentTypeNames();
            boolean first = true;
            for (Iterator it = args.iterator(); it.hasNext();)
            {
                String arg = (String)it.next();
                if (!first)
                    buf.append(',');
                first = false;
                buf.append(arg);
            }

            buf.append(')');
            return buf.toString();
        }
        else
        {
            return typeNameOf((Type)(ReferenceType)i);
        }
    }

    private String packageNameOf(Type ct, TokenRange valueType)
    {
        String packageName = "";
        if (ct == null)
            return packageName;
        String fullName = getTypeName(ct, valueType);
        int dot = fullName.lastIndexOf('.');
        if (dot >= 0)
            packageName = fullName.substring(0, dot);
        return packageName;
    }

    public boolean isSameOuterType(Type ct1, Type ct2, TokenRange valueType)
    {
        // Identical types match at once; the name comparison below then lets a private member be
        // reached from any class nested under the same outermost class.
        if (safeEquals((Object)ct1, (Object)ct2, valueType))
            return true;
        String name1 = getTypeName(ct1, valueType);
        String name2 = getTypeName(ct2, valueType);
        // A '$' at index 0 is not treated as a nesting separator, so only names with text before
        // the first '$' are trimmed to their outermost type. For example, "a.B$C$D" and "a.B$E"
        // both reduce to "a.B" and count as the same outer type.
        int n1 = name1.indexOf('$');
        if (n1 > 0)
            name1 = name1.substring(0, n1);
        int n2 = name2.indexOf('$');
        if (n2 > 0)
            name2 = name2.substring(0, n2);
        return name1.equals(name2);
    }

    private List getInterfaces(ClassType cls, TokenRange valueType)
    {
        try
        {
            // A failed interface lookup is reported and an empty list is returned, so callers can
            // iterate without a null check.
            return cls.interfaces();
        }
        catch (ClassNotPreparedException e)
        {
            reportError(encodedNames[8], valueType, true);
        }
        catch (ObjectCollectedException e)
        {
            reportError(encodedNames[3], valueType, true);
        }
        catch (VMDisconnectedException e)
        {
            reportError(encodedNames[2], valueType, false);
        }
        catch (VMOutOfMemoryException e)
        {
            reportError(encodedNames[1], valueType, false);
        }
        return new ArrayList();
    }

    private List getSuperinterfaces(InterfaceType cls, TokenRange valueType)
    {
        try
        {
            return cls.superinterfaces();
        }
        catch (ClassNotPreparedException e)
        {
            reportError(encodedNames[8], valueType, true);
        }
        catch (ObjectCollectedException e)
        {
            reportError(encodedNames[3], valueType, true);
        }
        catch (VMDisconnectedException e)
        {
            reportError(encodedNames[2], valueType, false);
        }
        catch (VMOutOfMemoryException e)
        {
            reportError(encodedNames[1], valueType, false);
        }
        return new ArrayList();
    }

    private Set getAllSuperinterfaces(InterfaceType type, TokenRange valueType)
    {
        // Breadth-first walk; the contains check stops an interface from being expanded twice.
        Set superinterfaces = new HashSet();
        List tocheck = new ArrayList();
        for (tocheck.add(type); tocheck.size() > 0;)
        {
            InterfaceType iter = (InterfaceType)tocheck.get(0);
            tocheck.remove(0);
            if (!superinterfaces.contains(iter))
            {
                superinterfaces.addAll(getSuperinterfaces(iter, valueType));
            }
        }

        return superinterfaces;
    }

    private List getSuperclassChain(ReferenceType ct, TokenRange valueType)
    {
        List chain = new ArrayList();
        // Non-class types such as interfaces get a one-element chain holding a single looked-up
        // class type instead of a superclass walk.
        if (!(ct instanceof ClassType))
        {
            chain.add((ClassType)findReferenceType(encodedNames[71], (TokenRange)null));
            return chain;
        }
        ClassType iter;
        // The chain starts with the type itself and ends at the first type with no superclass.
        for (iter = (ClassType)ct; iter != null; iter = getSuperClass(iter, valueType))
            chain.add(iter);

        return chain;
    }

    private void reportMismatch(String expected, String found, TokenRange ct, TokenRange valueType1)
    {
        TokenRange valueType;
        // The first error context wins; the second is used only when the first is null.
        if (ct == null)
            valueType = valueType1;
        else
            valueType = ct;
        reportError(encodedNames[241] + expected + encodedNames[10] + found + encodedNames[12], valueType, false);
    }

    public Type localVariableType(LocalVariable var)
    {
        // When JDI cannot give the type directly, it is looked up by its declared name; null means
        // neither way worked.
        Type t = SafeJdi.localVariableTypeOrNull(var);
        if (t != null)
            return t;
        String tn = SafeJdi.localVariableTypeName(var);
        if (tn == null)
            return null;
        return findReferenceType(tn, (TokenRange)null);
    }

    public Type fieldType(Field var)
    {
        Type t = SafeJdi.fieldTypeOrNull(var);
        if (t != null)
            return t;
        String tn = SafeJdi.fieldTypeName(var);
        if (tn == null)
            return null;
        return findReferenceType(tn, (TokenRange)null);
    }

    /**
     * Passes the given message to the debug session together with the
     * evaluation thread; does nothing for a null message.
     */
    final void notifyThread(String mcmError)
        throws EvaluationException
    {
        if (mcmError == null)
            return;
        ThreadReference thread = getEvalThread();
        debugSession.loadClass(mcmError, thread);
    }

    static String displayTypeName(Type type) {
        return typeNameOf(type);
    }

    static TypedValue unwrapOperand(ExpressionEvaluator2 evaluator, TypedValue value) throws EvaluationException {
        return evaluator.unwrapOperand(value);
    }

    static Type getComponentType(ExpressionEvaluator2 evaluator, ArrayType type, TokenRange range) {
        return evaluator.getComponentType(type, range);
    }

    static boolean isAssignableValue(ExpressionEvaluator2 evaluator, Type valueType, Type targetType, TypedCachedEntry entry) {
        return evaluator.isAssignableValue(valueType, targetType, entry);
    }

    static TypedValue wrapValue(ExpressionEvaluator2 evaluator, Value value, Type type) {
        return evaluator.wrapValue(value, type);
    }

    static PrimitiveValue2 getUnboxedValue(ExpressionEvaluator2 evaluator, TypedValue value) throws EvaluationException {
        return evaluator.getUnboxedValue(value);
    }

    static ObjectValue newIntegerValue(ExpressionEvaluator2 evaluator, int index) throws EvaluationException {
        return evaluator.newIntegerValue(index);
    }

    static String formatMessage(ExpressionEvaluator2 evaluator, String pattern, String argument) {
        return evaluator.formatMessage(pattern, argument);
    }

    static void setArrayElement(ExpressionEvaluator2 evaluator, ArrayReference array, int index, Value value) throws EvaluationException {
        evaluator.setArrayElement(array, index, value);
    }

    static Value invokeMethod(ExpressionEvaluator2 evaluator, Method method, List arguments, ObjectReference object, boolean nonVirtual) throws EvaluationException {
        return evaluator.invokeMethod(method, arguments, object, nonVirtual);
    }

    static PrimitiveType toPrimitiveType(ExpressionEvaluator2 evaluator, Type type) {
        return evaluator.toPrimitiveType(type);
    }

    static PrimitiveType promoteNumericType(ExpressionEvaluator2 evaluator, Type left, Type right) {
        return evaluator.promoteNumericType(left, right);
    }

    static boolean isAssignable(ExpressionEvaluator2 evaluator, Type target, Type source, boolean checkRank, TokenRange range) {
        return evaluator.isAssignable(target, source, checkRank, range);
    }

    static String stringValueOf(ExpressionEvaluator2 evaluator, StringReference reference) throws EvaluationException {
        return evaluator.stringValueOf(reference);
    }

    static TypedValue convertValue(ExpressionEvaluator2 evaluator, Type type, Object value) throws EvaluationException {
        return evaluator.convertValue(type, value);
    }

    static Value primitiveZeroValue(ExpressionEvaluator2 evaluator, String name) {
        return evaluator.primitiveZeroValue(name);
    }

    static String getTypeName(ExpressionEvaluator2 evaluator, Type type, TokenRange range) {
        return evaluator.getTypeName(type, range);
    }

    static ReferenceType findReferenceType(ExpressionEvaluator2 evaluator, String name, TokenRange range) {
        return evaluator.findReferenceType(name, range);
    }

    static String safeNameOf(Type type) {
        return safeTypeName(type);
    }

    static String descriptorOf(String name) {
        return toDescriptor(name);
    }

    private static char[] decodeChars(String encoded)
    {
        // A single-character string has its only character XOR-ed with 0x31.
        char[] chars = encoded.toCharArray();
        // Only one-character input is changed here. Longer strings are returned as their raw
        // characters for decodeString, and an empty string would fail on chars[0].
        if (chars.length == 1)
            chars[0] ^= 0x31;
        return chars;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decodeString(char[] data)
    {
        int n = data.length;
        for (int i = 0; i < n; i++) {
            switch (i % 5) {
                case 0: data[i] ^= 47;   // '/'
                    break;
                case 1: data[i] ^= 5;
                    break;
                case 2: data[i] ^= 19;
                    break;
                case 3: data[i] ^= 16;
                    break;
                default: data[i] ^= 49;  // '1'
                    break;
            }
        }
        // Interning makes equal decoded strings share one instance.
        return new String(data).intern();
    }
   public ReferenceValueNode castTo(TypedCachedEntry expr, TokenRange position, ReferenceType newType, TokenRange position2) {
      Type prevType = expr.getType();
      if (!(prevType instanceof ReferenceType) || !isCompatible(prevType, newType)) {
         if (prevType instanceof PrimitiveType) {
            reportErrorWithFallback(encodedNames[212] + typeNameOf(prevType) + encodedNames[211], expr.range, position);
         } else {
            reportErrorWithFallback(encodedNames[11] + typeNameOf(prevType) + encodedNames[10] + this.typeNameOf((Type)newType) + encodedNames[12], expr.range, position);
         }

         return null;
      } else {
         return new ReferenceValueNode(this, newType, expr, position2, null);
      }
   }

   TypedValue convertValue(Type type, Object param) throws EvaluationException {
      if (param instanceof TypedCachedEntry) {
         return wrapValue(((TypedCachedEntry)param).getValue().getValue(), type);
      } else {
         // Anything that is not an TypedCachedEntry is taken to be an ArrayInitializer, so type must be
         // an ArrayType here. Elements are converted recursively; for {{1,2},{3}} an int[][] of
         // length 2 is created, and its rows have lengths 2 and 1.
         Type componentType = getComponentType((ArrayType)type, (TokenRange)null);
         List values = ((ArrayInitializer)param).values;
         ArrayReference newArray = newArray((ArrayType)type, values.size());

         for(int i = 0; i < values.size(); ++i) {
            setArrayElement(newArray, i, convertValue(componentType, values.get(i)).getValue());
         }

         return wrapValue(newArray, type);
      }
   }

   public ParameterBinder createInstance(Type type, FrameValueHolder param, TokenRange position) {
      if (!(type instanceof ClassType)) {
         reportErrorWithFallback(encodedNames[111] + typeNameOf(type) + encodedNames[107], position, position);
         return null;
      } else {
         ReferenceType annotationType = this.findReferenceType(encodedNames[108], null);
         if (annotationType == null) {
            // The annotation type is missing, so the target VM version is checked. The error is
            // reported only when both major and minor parse and the version is below the
            // threshold; otherwise null is returned without a message. An unparseable version is
            // ignored.
            String[] split = vm.version().split(encodedNames[109]);
            if (split.length > 1) {
               try {
                  int major = Integer.parseInt(split[0]);
                  int minor = Integer.parseInt(split[1]);
                  if (major < 2 && minor < 7) {
                     this.reportErrorWithFallback(encodedNames[110] + major + "." + minor + ")", position, position);
                  }
               } catch (NumberFormatException e) {
               }
            }

            return null;
         } else if (!this.classImplements((ClassType)type, (InterfaceType)annotationType, position)) {
            this.reportErrorWithFallback(encodedNames[111] + this.typeNameOf(type) + encodedNames[107], position, position);
            return null;
         } else {
            List list = new ArrayList();
            list.add(param);
            // A single symbol is wrapped into a one-element list, so it goes through the same
            // duplicate check and binding steps as a declaration list.
            return this.createInstanceFromList(type, list, position);
         }
      }
   }

   public ParameterBinder createInstanceFromList(Type type, List param, TokenRange position) {
      Type localType = type;
      Iterator iterator = ((List)param).iterator();

      while(true) {
         while(iterator.hasNext()) {
            FrameValueHolder symbol = (FrameValueHolder)iterator.next();
            // A declaration is accepted only if the name is unknown to the debug session, to the
            // session's local variables, to top-level bindings and to the open scopes. A duplicate
            // stops the whole declaration list, leaving earlier symbols in the list already bound.
            if (this.debugSession.lookupVariable(symbol.name) == null && this.debugSession.lookupLocalVariable(symbol.name) == null && (this.localBindings == null || !this.localBindings.containsKey(symbol.name)) && (this.classCache2 == null || !this.classCache2.containsKey(symbol.name))) {
               if (symbol.refCount > 0) {
                  // Per-symbol array dimensions are added to the declared base type, so for int
                  // x[][] with base int the bound type is int[][]. localType keeps the widened
                  // type, so later symbols in the same list start from it rather than from the
                  // base.
                  localType = this.findArrayClass(this.safeTypeName(localType), symbol.refCount, null);
                  if (localType == null) {
                     return null;
                  }
               }

               symbol.type = localType;
               // While any scope is open, the name goes into classCache2 and is recorded in the
               // innermost scope so popScope can remove it. With no open scope, it becomes a
               // top-level binding that popScope never clears.
               if (this.history != null && this.history.size() > 0) {
                  if (this.classCache2 == null) {
                     this.classCache2 = new HashMap();
                  }

                  this.classCache2.put(symbol.name, localType);
                  ((List)this.history.get(this.history.size() - 1)).add(symbol.name);
               } else {
                  if (this.localBindings == null) {
                     this.localBindings = new HashMap();
                  }

                  this.localBindings.put(symbol.name, localType);
               }

               // The initializer is checked only after the name is bound, so a type mismatch
               // returns null but leaves the binding in place.
               if (symbol.value != null) {
                  if (!this.checkValueType(localType, symbol.value)) {
                     return null;
                  }
               }
            } else {
               this.reportErrorWithFallback(symbol.name + encodedNames[238], symbol.owner, symbol.owner);
               return null;
            }
         }

         return new ParameterBinder(this, (List)param, position, null);
      }
   }

   private boolean checkValueType(Type type, Object param) {
      if (param instanceof TypedCachedEntry) {
         TypedCachedEntry valueNode = (TypedCachedEntry)param;
         Type valueType = valueNode.getType();
         if (isAssignableValue(valueType, type, valueNode)) {
            return true;
         } else {
            this.reportMismatch(this.typeNameOf(valueType), this.typeNameOf(type), valueNode.range, null);
            return false;
         }
      } else {
         ArrayInitializer init = (ArrayInitializer)param;
         if (!(type instanceof ArrayType)) {
            this.reportErrorWithFallback(encodedNames[263] + this.typeNameOf(type), init.range, init.range);
            return false;
         } else {
            Type componentType = this.getComponentType((ArrayType)type, (TokenRange)null);
            Iterator iterator = init.values.iterator();

            // Nested initializers are checked recursively against the component type, and the
            // first invalid element stops the check.
            while(iterator.hasNext()) {
               Object value = iterator.next();
               boolean valid = this.checkValueType(componentType, value);
               if (!valid) {
                  return valid;
               }
            }

            return true;
         }
      }
   }

   public void pushScope() {
      if (this.history == null) {
         this.history = new ArrayList();
      }

      this.history.add(new ArrayList());
   }

   public void popScope() {
      if (this.history == null) {
         throw new InvalidValueException(encodedNames[64]);
      } else {
         // Only names declared in the innermost scope are removed. Calling this after a matching
         // number of pushes has emptied the list makes remove(-1) throw IndexOutOfBoundsException,
         // not the error thrown when no scope was ever pushed.
         List scope = (List)this.history.remove(this.history.size() - 1);
         if (this.classCache2 == null) {
            return;
         } else {
            Iterator iterator = scope.iterator();

            while(iterator.hasNext()) {
               String name = (String)iterator.next();
               this.classCache2.remove(name);
               if (this.results != null) this.results.remove(name);
            }

         }
      }
   }

   /**
    * Type names are matched in pairs, presumably a primitive and its box. Any other name,
    * including double, returns the value unchanged.
    */
   private AbstractTypeNode castPrimitive(AbstractTypeNode val, Type type) {
      String name = safeTypeName(type);
      if (!name.equals(encodedNames[91]) && !name.equals(encodedNames[6])) {
         if (!name.equals(encodedNames[150]) && !name.equals(encodedNames[5])) {
            if (!name.equals(encodedNames[90]) && !name.equals(encodedNames[4])) {
               if (!name.equals(encodedNames[67]) && !name.equals(encodedNames[7])) {
                  if (!name.equals(encodedNames[148]) && !name.equals(encodedNames[153])) {
                     return (!name.equals(encodedNames[154]) && !name.equals(encodedNames[149]) ? val : val.createFloatValue());
                  } else {
                     return val.createLongPrimitiveValue();
                  }
               } else {
                  return val.createIntConstant();
               }
            } else {
               return val.createShortValueRef();
            }
         } else {
            return val.createStringInfo();
         }
      } else {
         return val.createByteValue();
      }
   }

   public AbstractTypeNode parseLiteral(String text, TokenRange position) {
      // An earlier error suppresses parsing, so only the first error is reported.
      if (this.errorReporter.getMessage() != null) {
         return null;
      } else {
         // Underscores are stripped first, so 1_000L parses as 1000. The checks that follow assume
         // the text is not empty, because charAt(length-1) would throw on an empty string.
         String num = text.replace("_", "");
         boolean hex = !encodedNames[217].isEmpty() && num.startsWith(encodedNames[217]) || !encodedNames[214].isEmpty() && num.startsWith(encodedNames[214]);
         boolean bin = !encodedNames[216].isEmpty() && num.startsWith(encodedNames[216]) || !encodedNames[215].isEmpty() && num.startsWith(encodedNames[215]);
         char last = num.charAt(num.length() - 1);
         // The trailing 'd' check is skipped for hex and binary literals, because d and D are hex
         // digits there. 0x1D is therefore an int, not a double.
         if (hex || bin || last != 'd' && last != 'D') {
            if (last == 'l' || last == 'L') {
               // A long literal that fails to parse reports an error but does not return.
               // Execution continues to the int and double paths with the suffix already removed.
               num = num.substring(0, num.length() - 1);

               try {
                  long longVal;
                  if (hex) {
                     longVal = parseHexLong(num.substring(2));
                  } else if (bin) {
                     longVal = parseBinaryLong(num.substring(2));
                  } else if (num.startsWith("0") && num.length() > 1) {
                     longVal = parseOctalLong(num.substring(1));
                  } else {
                     longVal = Long.parseLong(num);
                  }

                  return new LongPrimitiveValue(this, longVal);
               } catch (NumberFormatException e) {
                  this.reportErrorWithFallback(encodedNames[213] + num, position, position);
               }
            }

            // The f suffix is honored only for non-hex, non-binary text, since F is a hex digit.
            if (!hex && !bin && (last == 'f' || last == 'F')) {
               String valueStr = num.substring(0, num.length() - 1);
               return new FloatValue3(this, Float.parseFloat(valueStr));
            }

            // The text is treated as an integer only when it has no '.', no decimal exponent (e/E,
            // ignored for hex), no 'p' for hex, and no 'P' at all. Anything else falls through to
            // Double.parseDouble.
            if (num.indexOf(46) < 0 && (hex || num.indexOf(101) < 0 && num.indexOf(69) < 0) && (!hex || num.indexOf(112) < 0) && num.indexOf(80) < 0) {
               try {
                  int intVal;
                  if (hex) {
                     intVal = parseHexInt(num.substring(2));
                  } else if (bin) {
                     intVal = parseBinaryInt(num.substring(2));
                  } else if (num.startsWith("0") && num.length() > 1) {
                     intVal = parseOctalInt(num.substring(1));
                  } else {
                     intVal = Integer.parseInt(num);
                  }

                  return new IntConstant(this, intVal);
               } catch (NumberFormatException e) {
                  this.reportErrorWithFallback(encodedNames[213] + num, position, position);
                  return null;
               }
            }

            return new DoubleLiteral(this, Double.parseDouble(num));
         } else {
            String valueStr = num.substring(0, num.length() - 1);
            return new DoubleLiteral(this, Double.parseDouble(valueStr));
         }
      }
   }

   public StringInfo parseCharLiteral(String text) {
      // Only the opening quote is cut off; after unescaping, the first character is taken, so the
      // closing quote left in the text is ignored.
      String newVal = StringUtils.unescapeJava(text.substring(1));
      return new StringInfo(this, newVal.charAt(0));
   }

   public ObjectValue createStringLiteral(String text, TokenRange position) {
      // Both quotes are stripped before unescaping, so "a\\n" becomes a, a backslash and n before
      // unescape and a, a newline after.
      text = StringUtils.unescapeJava(text.substring(1, text.length() - 1));
      StringReference string;

      try {
         string = this.vm.mirrorOf(text);
      } catch (UnsupportedOperationException e) {
         this.reportErrorWithFallback(encodedNames[104], position, position);
         return null;
      }

      ClassType stringType = (ClassType)this.getObjectType(string, position);

      StringReference result;
      try {
         // The freshly mirrored string is passed through a method call on itself. The resulting
         // reference is the one wrapped, not the mirror.
         result = (StringReference)this.invokeMethod(this.findConcreteMethod(stringType, encodedNames[105], encodedNames[103]), ExpressionEvaluator2.classTypeNames, string, false);
      } catch (EvaluationException e) {
         this.reportErrorWithFallback(encodedNames[102] + e.getMessage(), position, position);
         return null;
      }

      return new ObjectValue(this, result, stringType);
   }

   public ProxyValueNode classObject(String text, TokenRange position) {
      text = this.toDescriptor(text);
      ReferenceType classType = this.findReferenceType(text, null);
      if (classType == null) {
         // The two messages differ only by whether automatic class loading was enabled, so the
         // user can tell whether loading was tried.
         if (this.autoLoadClasses) {
            this.reportErrorWithFallback(encodedNames[38] + text + encodedNames[257], position, position);
         } else {
            this.reportErrorWithFallback(encodedNames[38] + text + encodedNames[45], position, position);
         }

         return null;
      } else {
         // The class object is obtained by reading a static field of the resolved type, and the
         // value must be a ClassObjectReference.
         Field field = this.findFieldByName(classType, encodedNames[254], position);
         if (field == null) {
            this.reportErrorWithFallback(encodedNames[38] + text + encodedNames[252], position, position);
            return null;
         } else {
            Value value = this.getStaticValue(classType, field, position);
            if (value == null) {
               return null;
            } else if (!(value instanceof ClassObjectReference)) {
               this.reportErrorWithFallback("\"" + text + encodedNames[256], position, position);
               return null;
            } else {
               Type valueType = this.typeOf(value);
               if (valueType == null) {
                  this.reportErrorWithFallback(encodedNames[255] + text + encodedNames[253], position, position);
                  return null;
               } else {
                  ObjectValue info = new ObjectValue(this, (ClassObjectReference)value, valueType);
                  return new ProxyValueNode(this, info, position, false);
               }
            }
         }
      }
   }

   public ProxyValueNode thisExpression(TokenRange position, boolean isSuper) {
      ProxyValueNode thisObject = this.thisObjectValue(position, isSuper);
      if (thisObject == null) {
         return null;
      } else {
         if (isSuper) {
            // For super, the same this object is kept and only its static type is changed to the
            // superclass of the current type.
            ClassType superType = this.getSuperClass((ClassType)this.currentType, (TokenRange)null);
            if (superType == null) {
               return null;
            }

            thisObject.setType(superType);
         }

         return thisObject;
      }
   }

   public ProxyValueNode thisObjectValue(TokenRange position, boolean isSuper) {
      if (this.thisObject == null) {
         this.reportErrorWithFallback(encodedNames[136] + (isSuper ? encodedNames[200] : encodedNames[202]) + encodedNames[201], position, position);
         return null;
      } else if (isSuper && this.safeTypeName((Type)this.currentType).equals(encodedNames[71])) {
         this.reportErrorWithFallback(encodedNames[199], position, position);
         return null;
      } else {
         ObjectValue value = new ObjectValue(this, this.thisObject, this.currentType);
         return new ProxyValueNode(this, value, position, false);
      }
   }

   public TypedCachedEntry findObject(QualifiedName expr, TokenRange position, TokenRange position2, boolean isSuper) {
      ReferenceType type = (ReferenceType)this.resolveName(expr, ExpressionKind.TYPE);
      if (type == null) {
         this.reportErrorWithFallback(encodedNames[13] + expr + encodedNames[9] + this.getTypeDisplayName(this.currentType), position2, position2);
         return null;
      } else {
         return this.findInSuperclasses(type, position, isSuper);
      }
   }

   // Walks outward through the enclosing types of the current type until the requested type is reached.
   private TypedCachedEntry findInSuperclasses(ReferenceType type, TokenRange position, boolean isSuper) {
      // Reaching the requested type directly means no enclosing hops are needed, so the plain this
      // or super expression is returned.
      if (type.equals(this.currentType)) {
         return this.thisExpression(position, isSuper);
      } else {
         TypedCachedEntry obj = this.thisObjectValue(position, isSuper);
         if (obj == null) {
            return null;
         } else {
            ReferenceType child = this.currentType;
            ReferenceType parent = child;

            // Each pass moves one level outward: child becomes the previous parent, and obj is
            // rebound to the field of child that holds the parent instance. The loop stops early
            // only when an abort is requested.
            while(!this.abortCheck.isAborted()) {
               child = parent;
               parent = this.getEnclosingType(parent);
               if (parent == null) {
                  this.reportErrorWithFallback(encodedNames[203] + this.typeNameOf((Type)type), position, position);
                  return null;
               }

               // Each hop wraps the previous expression, so after two hops obj reads the outer
               // field of the outer field of this.
               obj = this.findField(child, parent, obj, position);
               if (obj == null) {
                  this.reportErrorWithFallback(encodedNames[203] + this.typeNameOf((Type)type), position, position);
                  return null;
               }

               if (parent.equals(type)) {
                  if (isSuper) {
                     if (this.safeTypeName((Type)parent).equals(encodedNames[71])) {
                        this.reportErrorWithFallback(encodedNames[199], position, position);
                        return null;
                     }

                     ClassType superType = this.getSuperClass((ClassType)parent, (TokenRange)null);
                     if (superType == null) {
                        return null;
                     }

                     // For a qualified super, the enclosing instance is kept but its static type
                     // is narrowed to the superclass, so later member lookup starts there.
                     obj.setType(superType);
                  }

                  return obj;
               }
            }

            // Reached only when the abort check fires before the requested enclosing type is
            // found.
            this.reportError(encodedNames[68], null, false);
            return null;
         }
      }
   }

   // Finds the non-static field of the child type that holds the enclosing parent instance; results are cached per child type.
   private FieldVariable2 findField(ReferenceType child, ReferenceType parent, TypedCachedEntry obj, TokenRange position) {
      // The cache map is created lazily; on a first call there is nothing to consult, so the field
      // scan below always runs.
      if (this.outerFieldCache == null) {
         this.outerFieldCache = new HashMap();
      } else {
         Field field = (Field)this.outerFieldCache.get(child);
         // A cached field is reused only if its type still equals the requested parent; otherwise
         // the visible fields are scanned again and the cache entry is replaced.
         if (field != null && parent.equals(this.fieldType(field))) {
            String name = this.readComponentName(field, null);
            if (name == null) {
               return null;
            }

            return new FieldVariable2(this, obj, field, name, position, null);
         }
      }

      // getVisibleFields returns null when the type is not prepared, the object was collected, or
      // the VM is gone or out of memory, so iterating this list assumes that none of these
      // occurred.
      List fields = this.getVisibleFields(child);
      Iterator iterator = fields.iterator();

      while(iterator.hasNext()) {
         Field field = (Field)iterator.next();
         // Static fields cannot hold an enclosing instance and are skipped. The first non-static
         // field whose name has the expected prefix and whose type is exactly parent is taken.
         if (!field.isStatic()) {
            String name = this.readComponentName(field, null);
            if (name == null) {
               return null;
            }

            if (name.startsWith(encodedNames[258]) && parent.equals(this.fieldType(field))) {
               this.outerFieldCache.put(child, field);
               return new FieldVariable2(this, obj, field, name, position, null);
            }
         }
      }

      return null;
   }

   public ProxyValueNode typeByIndex(QualifiedName base, int arrayDims, TokenRange position) {
      ReferenceType type = this.resolveType(base, arrayDims);
      if (type == null) {
         return null;
      } else {
         ObjectValue value = this.getClassObject(type, position);
         return value == null ? null : new ProxyValueNode(this, value, position, false);
      }
   }

   public ProxyValueNode typeByName(String text, TokenRange position, int arrayDims) {
      ReferenceType type = this.findArrayClass(text, arrayDims, position);
      if (type == null) {
         return null;
      } else {
         ObjectValue value = this.getClassObject(type, position);
         return value == null ? null : new ProxyValueNode(this, value, position, false);
      }
   }

   /**
    * The four read helpers report errors and return null instead of throwing. VM disconnect and
    * out-of-memory are reported with the last flag false, while the other failures pass true.
    */
   Value getFieldValue(ObjectReference object, Field field, TokenRange position) {
      try {
         return object.getValue(field);
      } catch (IllegalArgumentException e) {
         this.reportError(encodedNames[0], position, true);
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], position, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return null;
   }

   Value getLocalValue(LocalVariable var, TokenRange position) {
      StackFrame frame = this.evalContext.getFrame();
      if (frame == null) {
         this.reportError(encodedNames[113], position, true);
         return null;
      } else {
         try {
            return frame.getValue(var);
         } catch (IllegalArgumentException e) {
            this.reportError(encodedNames[0], position, true);
         } catch (InvalidStackFrameException e) {
            this.reportError(encodedNames[114], position, true);
         } catch (VMDisconnectedException e) {
            this.reportError(encodedNames[2], position, false);
         } catch (VMOutOfMemoryException e) {
            this.reportError(encodedNames[1], position, false);
         }

         return null;
      }
   }

   Value getStaticValue(ReferenceType type, Field field, TokenRange position) {
      try {
         return type.getValue(field);
      } catch (IllegalArgumentException e) {
         this.reportError(encodedNames[0], position, true);
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], position, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return null;
   }

   private Field findFieldByName(ReferenceType type, String name, TokenRange position) {
      return this.lookupField(type, name, position, true);
   }

   private Field lookupField(ReferenceType type, String name, TokenRange position, boolean report) {
      try {
         return type.fieldByName(name);
      } catch (ClassNotPreparedException e) {
         if (report) {
            this.reportError(encodedNames[8], position, true);
         }
      } catch (ObjectCollectedException e) {
         if (report) {
            this.reportError(encodedNames[3], position, true);
         }
      } catch (VMDisconnectedException e) {
         if (report) {
            this.reportError(encodedNames[2], position, false);
         }
      } catch (VMOutOfMemoryException e) {
         if (report) {
            this.reportError(encodedNames[1], position, false);
         }
      }

      return null;
   }

   List getAllFields(ReferenceType type, TokenRange position) {
      try {
         return type.fields();
      } catch (ClassNotPreparedException e) {
         this.reportError(encodedNames[8], position, true);
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], position, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      // On failure an empty list is returned instead of null, so callers can iterate without
      // checking.
      return new ArrayList();
   }

   private boolean hasMethod(ReferenceType type, String name) {
      try {
         return type.methodsByName(name).size() > 0;
      } catch (ClassNotPreparedException e) {
         return false;
      } catch (ObjectCollectedException e) {
         return false;
      } catch (VMDisconnectedException e) {
         return false;
      } catch (VMOutOfMemoryException e) {
         return false;
      }
   }

   /**
    * Unlike getAllFields, this returns null on every failure and reports nothing.
    */
   private List getVisibleFields(ReferenceType type) {
      try {
         return type.visibleFields();
      } catch (ClassNotPreparedException e) {
         return null;
      } catch (ObjectCollectedException e) {
         return null;
      } catch (VMDisconnectedException e) {
         return null;
      } catch (VMOutOfMemoryException e) {
         return null;
      }
   }

   private ReferenceType getObjectType(ObjectReference obj, TokenRange position) {
      if (obj == null) {
         return null;
      } else {
         try {
            return obj.referenceType();
         } catch (ObjectCollectedException e) {
            this.reportError(encodedNames[3], position, true);
         } catch (VMDisconnectedException e) {
            this.reportError(encodedNames[2], position, false);
         } catch (VMOutOfMemoryException e) {
            this.reportError(encodedNames[1], position, false);
         }

         return null;
      }
   }

   String getTypeName(Type type, TokenRange position) {
      if (type == null) {
         // A null type yields a fixed placeholder name, while a failed lookup yields the empty
         // string.
         return encodedNames[198];
      } else {
         try {
            return type.name();
         } catch (ObjectCollectedException e) {
            this.reportError(encodedNames[3], position, true);
         } catch (VMDisconnectedException e) {
            this.reportError(encodedNames[2], position, false);
         } catch (VMOutOfMemoryException e) {
            this.reportError(encodedNames[1], position, false);
         }

         return "";
      }
   }

   private String describeAccessible(Accessible param) {
      return param instanceof TypeComponent ? this.getDeclaringTypeName((TypeComponent)param) : this.typeNameOf((Type)this.getEnclosingType((ReferenceType)param));
   }

   private String getDeclaringTypeName(TypeComponent component) {
      try {
         return this.typeNameOf((Type)component.declaringType());
      } catch (ObjectCollectedException e) {
         return encodedNames[166];
      } catch (VMDisconnectedException e) {
         return encodedNames[65];
      } catch (VMOutOfMemoryException e) {
         return encodedNames[65];
      }
   }

   private ReferenceType getDeclaringType(TypeComponent component, TokenRange position) {
      try {
         return component.declaringType();
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[174] + this.getComponentName(component) + encodedNames[44], position, false);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return null;
   }

   private String getMethodSignature(Method method) {
      StringBuilder sb = new StringBuilder();
      String methodName = this.getMethodName(method);
      sb.append(methodName);
      sb.append('(');
      List argTypeNames = method.argumentTypeNames();
      int cnt = 0;
      // For a constructor of a non-static nested class, the first argument is the enclosing
      // instance. It is detected when that argument's type name plus '.' plus the simple class
      // name equals the declaring type name, with '$' read as '.', and cnt = 1 skips that argument
      // when listing.
      if (method.isConstructor()) {
         if (argTypeNames.size() > 0) {
            ReferenceType declType = this.getDeclaringType((TypeComponent)method, (TokenRange)null);
            if (declType != null && !declType.isStatic()) {
               String name1 = this.getDeclaringTypeName((TypeComponent)method);
               String name2 = (String)argTypeNames.get(0) + '.' + this.getMethodName(method);
               name2 = name2.replace('$', '.');
               if (name2.equals(name1)) {
                  cnt = 1;
               }
            }
         }
      }

      boolean first = true;
      boolean varargs = method.isVarArgs();

      for(int i = 0; i < argTypeNames.size(); ++i) {
         String argTypeName = (String)argTypeNames.get(i);
         if (cnt != 0) {
            cnt = 0;
         } else {
            if (!first) {
               sb.append(',');
            }

            first = false;
            argTypeName = argTypeName.replace('$', '.');
            // For varargs methods the last parameter's array suffix is replaced, so String[] shows
            // in the varargs form.
            if (varargs && i == argTypeNames.size() - 1) {
               if (argTypeName.endsWith(encodedNames[59])) {
                  argTypeName = argTypeName.substring(0, argTypeName.length() - 2) + encodedNames[165];
               }
            }

            sb.append(argTypeName);
         }
      }

      sb.append(')');
      return sb.toString();
   }

   private String getMethodName(Method method) {
      if (method.isConstructor()) {
         String declName = this.getDeclaringTypeName((TypeComponent)method);
         String name = simpleName(declName);
         return name;
      } else {
         return this.getComponentName((TypeComponent)method);
      }
   }

   String getComponentName(TypeComponent component) {
      try {
         return component.name();
      } catch (ObjectCollectedException e) {
         return encodedNames[66];
      } catch (VMDisconnectedException e) {
         return encodedNames[65];
      } catch (VMOutOfMemoryException e) {
         return encodedNames[65];
      }
   }

   private String readComponentName(TypeComponent component, TokenRange position) {
      try {
         return component.name();
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[174] + this.getComponentName(component) + encodedNames[44], position, false);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return null;
   }

   private String getTypeDisplayName(ReferenceType type) {
      String prefix;
      if (type instanceof InterfaceType) {
         prefix = encodedNames[31];
      } else {
         prefix = encodedNames[33];
      }

      // prefix is chosen before the null check. That works because instanceof is false for null,
      // and the null branch returns its own text.
      if (type == null) {
         return encodedNames[34];
      } else {
         try {
            String name = type.name();
            name = name.replace('$', '.');
            // A class with this name gets a fixed display string instead of the prefixed name.
            if (type instanceof ClassType && name.equals(encodedNames[14])) {
               return encodedNames[32];
            } else {
               name = prefix + name;
               return name;
            }
         } catch (ObjectCollectedException e) {
            return "";
         } catch (VMDisconnectedException e) {
            return "";
         } catch (VMOutOfMemoryException e) {
            return "";
         }
      }
   }

   private String getTypeSignature(Type type, TokenRange position) {
      try {
         return type.signature();
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[174] + this.typeNameOf(type) + encodedNames[44], position, false);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return "";
   }

   /**
    * Unlike getTypeSignature, failures are thrown as EvaluationException so evaluation stops rather than
    * continuing with an empty string.
    */
   private String getSignatureOrThrow(Type type) throws EvaluationException {
      try {
         return type.signature();
      } catch (ObjectCollectedException e) {
         throw new EvaluationException(this, encodedNames[191] + this.typeNameOf(type) + encodedNames[44]);
      } catch (VMDisconnectedException e) {
         throw new EvaluationException(this, encodedNames[2]);
      } catch (VMOutOfMemoryException e) {
         throw new EvaluationException(this, encodedNames[92]);
      }
   }

   Type getComponentType(ArrayType arrayType, TokenRange position) {
      try {
         return arrayType.componentType();
      } catch (ClassNotLoadedException e) {
         // With auto-loading on, the component type's class is looked up once and componentType is
         // retried. If the retry also fails, the error is reported twice, once inside and once
         // after this block.
         if (this.autoLoadClasses) {
            this.findReferenceType(arrayType.componentTypeName(), position);
            try {
               return arrayType.componentType();
            } catch (ClassNotLoadedException e1) {
               this.reportError(encodedNames[57] + e1.className() + encodedNames[45], position, false);
            }
         }
         this.reportError(encodedNames[57] + e.className() + encodedNames[45], position, false);
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[56], position, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return null;
   }
}
