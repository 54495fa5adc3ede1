package unnamed;
import com.sun.jdi.Accessible;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.Field;
import com.sun.jdi.FloatType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Expression evaluation support on top of JDI.
 */
public class ExpressionEvaluator2 {
    private static Map typeCache;
    private static Map methodCache;
    private static FinderContract fieldFinder;
    private static FinderContract fieldCache;
    static List classTypeNames;
    private static List argsVars;
    private static Map arrayTypeMap;
    private static Map boxMethodNames;
    VirtualMachine vm;
    EvalSession debugSession;
    ClassSource evalContext;
    private ObjectReference thisObject;
    private ReferenceType currentType;
    private boolean allowPrimitive;
    private boolean strictMode;
    private boolean inStatic;
    private Lexer errorReporter;
    private boolean allowInaccessible;
    private List bindingScopes;
    private boolean closed;
    private SavedState deferredError;

    /**
     * Applies a binary operator to two numeric operands after promoting them
     * to a common type.
     */
    private ValueHolder2 applyBinaryOperator(ValueHolder2 a, ValueHolder2 b, String op)
            throws EvalException
    {
        // Promote numeric operands
        ValueHolder2[] operands = numericOperands(a, b);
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
                throw new EvalException(this, newObjectValue(encodedNames[192], encodedNames[194]));
            case '%':
                if (y != 0L)
                    return new LongPrimitiveValue(this, x % y);
                throw new EvalException(this, newObjectValue(encodedNames[192], encodedNames[194]));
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
                throw new EvalException(this, newObjectValue(encodedNames[192], encodedNames[194]));
            case '%':
                if (y != 0)
                    return new IntConstant(this, x % y);
                throw new EvalException(this, newObjectValue(encodedNames[192], encodedNames[194]));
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

    private PrimitiveType promoteNumericType(Type a, Type b)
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

    private ValueHolder2[] numericOperands(ValueHolder2 left, ValueHolder2 right)
    {
        // Binary numeric promotion, widest first: double, then float, then long, otherwise int.
        // For example, int 3 with long 4 gives two longs, and float 1.5 with long 2 gives two
        // floats.
        if (left instanceof DoubleLiteral || right instanceof DoubleLiteral)
            return (new ValueHolder2[] {
                ((PrimitiveValueHolder) left).toDoubleLiteral(),
                ((PrimitiveValueHolder) right).toDoubleLiteral()
            });
        if (left instanceof FloatValue3 || right instanceof FloatValue3)
            return (new ValueHolder2[] {
                ((PrimitiveValueHolder) left).toFloatValue(),
                ((PrimitiveValueHolder) right).toFloatValue()
            });
        if (left instanceof LongPrimitiveValue || right instanceof LongPrimitiveValue)
            return (new ValueHolder2[] {
                ((PrimitiveValueHolder) left).toLongValue(),
                ((PrimitiveValueHolder) right).toLongValue()
            });
        else
            return (new ValueHolder2[] {
                ((PrimitiveValueHolder) left).toIntConstant(),
                ((PrimitiveValueHolder) right).toIntConstant()
            });
    }

    private Type unwrapType(Type x)
    {
        // Falls back to the original type when its name does not map to a primitive.
        String s = fromDescriptor(safeTypeName(x));
        if (s == null)
            return x;
        else
            return primitiveTypeOf(s);
    }

    private ValueHolder2 unwrapOperand(ValueHolder2 operand)
            throws EvalException
    {
        // A null operand is rejected before any unboxing so arithmetic never sees a missing value.
        if (operand.getValue() == null)
            throw new EvalException(this, createNullValue());
        if (!(operand instanceof ObjectValue))
            return operand;
        Value value = ObjectValue.objectRef((ObjectValue)operand);
        // Boxed wrappers are unboxed by invoking their unbox method in the target VM. Objects with
        // no such method pass through unchanged.
        PrimitiveValue pv = unboxPrimitive(value);
        if (pv == null)
            return operand;
        else
            return wrapPrimitiveValue(pv);
    }

    private PrimitiveValue unboxPrimitive(Value ref)
            throws EvalException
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
        Value value = invokeMethod4(m, classTypeNames, (ObjectReference)ref, false);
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

    private void reportError(String name, ErrorContext3 valueType, boolean evaluated)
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

    private void reportErrorWithFallback(String name, ErrorContext3 valueType1, ErrorContext3 valueType2)
    {
        ErrorContext3 valueType = valueType1;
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

    public boolean safeEquals(Object a, Object b, ErrorContext3 valueType)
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
     * Unlike safeEquals, this turns VM-side failures into EvalException so the evaluation is
     * aborted.
     */
    public boolean checkedEquals(Object a, Object b)
        throws EvalException
    {
        try
        {
            return a.equals(b);
        }
        catch (ObjectCollectedException e)
        {
            throw new EvalException(this, encodedNames[82]);
        }
        catch (VMDisconnectedException e)
        {
            throw new EvalException(this, encodedNames[2]);
        }
        catch (VMOutOfMemoryException e)
        {
            throw new EvalException(this, encodedNames[92]);
        }
    }

    private boolean isAccessible(Accessible accessible, ReferenceType compilationUnit, ReferenceType enclosingCls, ErrorContext3 valueType, boolean reportError)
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

    private boolean checkAccessible(Accessible i, ReferenceType ct, ReferenceType cp, ReferenceType rt, ErrorContext3 valueType, boolean reportError)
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

    private String packageNameOf(Type ct, ErrorContext3 valueType)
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

    public boolean isSameOuterType(Type ct1, Type ct2, ErrorContext3 valueType)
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

    private List getInterfaces(ClassType cls, ErrorContext3 valueType)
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

    private List getSuperinterfaces(InterfaceType cls, ErrorContext3 valueType)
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

    private Set getAllSuperinterfaces(InterfaceType type, ErrorContext3 valueType)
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

    private List getSuperclassChain(ReferenceType ct, ErrorContext3 valueType)
    {
        List chain = new ArrayList();
        // Non-class types such as interfaces get a one-element chain holding a single looked-up
        // class type instead of a superclass walk.
        if (!(ct instanceof ClassType))
        {
            chain.add((ClassType)findReferenceType(encodedNames[71], (ErrorContext3)null));
            return chain;
        }
        ClassType iter;
        // The chain starts with the type itself and ends at the first type with no superclass.
        for (iter = (ClassType)ct; iter != null; iter = superclassOf(iter, valueType))
            chain.add(iter);

        return chain;
    }

    private void reportMismatch(String expected, String found, ErrorContext3 ct, ErrorContext3 valueType1)
    {
        ErrorContext3 valueType;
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
        Type t = SafeJdi.localVariableType(var);
        if (t != null)
            return t;
        String tn = SafeJdi.localVariableTypeName(var);
        if (tn == null)
            return null;
        return findReferenceType(tn, (ErrorContext3)null);
    }

    public Type fieldType(Field var)
    {
        Type t = SafeJdi.fieldType(var);
        if (t != null)
            return t;
        String tn = SafeJdi.fieldTypeName(var);
        if (tn == null)
            return null;
        return findReferenceType(tn, (ErrorContext3)null);
    }

    /**
     * Passes the given message to the debug session together with the
     * evaluation thread; does nothing for a null message.
     */
    final void notifyThread(String mcmError)
        throws EvalException
    {
        if (mcmError == null)
            return;
        ThreadReference thread = getEvalThread();
        debugSession.reportThread(mcmError, thread);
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
}
