/*
 * Answers evaluator queries against a JDI thread, relative to a selected stack frame that starts
 * at the base frame. adjustForScope walks to older frames, wraps them lazily in RequestManager
 * objects kept in frames, and selects the first whose scope matches. It memoizes each scope and
 * test lookup in scopeCache, misses included, while restoreDefaultScope reselects the base frame.
 * Locals, values, context class and expression results all use the selected frame, and values and
 * types come from the thread's VirtualMachine and the DebugSession. JDI failures become the
 * viewer's exception types, with messages from the static strings table.
 */
package unnamed;

import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadFormatException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.LocalsNotAvailableException;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.UnknownTypeException;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;
import solsavo.viewer.jgrdi.ValueIsNotAClassObjectException;

/**
 * JDI-backed implementation of DebugContext.
 */
public class EvalContext implements DebugContext
{
    /**
     * Frame given at construction. restoreDefaultScope returns to it, and adjustForScope takes the
     * thread to walk from it.
     */
    private RequestManager baseFrame;
    /**
     * Frame that every frame-relative query uses. It starts as baseFrame and changes only on an
     * adjustForScope hit or restoreDefaultScope.
     */
    private RequestManager currentFrame;
    /**
     * Index of the deepest frame wrapped so far. It starts at the base frame's index and only
     * grows, so each older frame is wrapped at most once across calls.
     */
    private int frameIndex;
    /**
     * Frames older than the base frame in increasing index order, created on first use and reused
     * by later adjustForScope calls.
     */
    private List frames;
    /**
     * Maps a ScopeTestKey to its matching frame, or to null for a search that found nothing. It is
     * created on first store.
     */
    private Map scopeCache;
    /**
     * Thread passed to the constructor, used for the VM and the session's thread check. Frame
     * expansion uses baseFrame's thread instead.
     */
    private ThreadReference thread;
    private DebugSession session;

    /**
     * Creates the context.
     * baseFrame - the initially selected stack frame.
     */
    public EvalContext(RequestManager baseFrame, ThreadReference thread,  DebugSession session)
    {
        this.baseFrame = baseFrame;
        frameIndex = baseFrame.getFrameIndex();
        currentFrame = baseFrame;
        this.thread = thread;
        this.session = session;
    }

    /**
     * Alters this context so that the next GetValue operation will be relative
     * to a frame whose scope contains the 'scope' argument.
     */
    public boolean adjustForScope(Scope scope, Scope.Test test)
    {
        // Cache all the mappings from scope to frame.

        ScopeTestKey key = new ScopeTestKey(scope, test);

        // Look for hit in the cache.

        if (scopeCache != null) {
            // A non-null entry is a cached hit, and that frame becomes current without walking any
            // frames.
            RequestManager cache = (RequestManager)scopeCache.get(key);
            if (cache != null) {
                currentFrame = cache;
                return true;
            }
            // A key present with a null value records an earlier failed search, so the walk is
            // skipped and false is returned at once.
            if (scopeCache.containsKey(key))
                return false;
        }

        // Look at all the frames we've already expanded.

        if (frames != null) {
            // Frames wrapped by earlier calls are rechecked first, nearest first, before any new
            // frame is wrapped.
            Iterator si = frames.iterator();
            while (si.hasNext()) {
                RequestManager frame = (RequestManager)si.next();
                if (scope.includes(frame.getScope(), test)) {
                    currentFrame = frame;
                    if (scopeCache == null)
                        scopeCache = new HashMap();
                    scopeCache.put(key, frame);
                    return true;
                }
            }
        }

        // Expand and look at additional frames.

        ThreadReference thread = baseFrame.getThread();
        // totalFrames bounds the walk. For example, with frameIndex 2 and 5 frames in the thread,
        // only indices 3 and 4 are tried.
        int totalFrames = SafeJdi.frameCount(thread);
        if (frames == null)
            frames = new ArrayList();
        // Each new frame is appended to frames even when it does not match, so the next call
        // resumes after frameIndex instead of rewrapping. The walk stops at the first match and
        // leaves deeper frames unwrapped.
        while (frameIndex + 1 < totalFrames) {
            frameIndex++;
            RequestManager frame = new RequestManager(thread, frameIndex);
            frames.add(frame);
            if (scope.includes(frame.getScope(), test)) {
                currentFrame = frame;
                if (scopeCache == null)
                    scopeCache = new HashMap();
                scopeCache.put(key, frame);
                return true;
            }
        }

        // Failed to find a matching frame.

        if (scopeCache == null)
            scopeCache = new HashMap();
        // Storing null records the miss. currentFrame is left as it was, so a failed adjust keeps
        // the previously selected frame.
        scopeCache.put(key, null);
        return false;
    }

    /**
     * Returns the evaluation context to the default state before
     * any AdjustForScope operations were performed.
     */
    public void restoreDefaultScope()
    {
        currentFrame = baseFrame;
    }


    /**
     * Returns the session for this context.
     */
    public DebugSession getSession()
    {
        return session;
    }

    /**
     * Returns the thread reference for this context.
     */
    public ThreadReference getThread()
    {
        return thread;
    }

    /**
     * Creates a primitive value given its type and string representation.
     * Throws ViewerException if there is any error creating the value.
     */
    public Value createPrimitiveValue(String typeName, String valueString) throws ViewerException
    {
        VirtualMachine vm = getThread().virtualMachine();
        try {
            com.sun.jdi.Value nativeValue = null;
            // The type name is matched against fixed entries of the strings table, with one branch
            // per wrapper parse method, and two names both mirror the text as a string.
            // Boolean.parseBoolean never throws, so any text other than true, in any case, gives
            // false.
            if (typeName.equals(strings[19]))
                nativeValue = vm.mirrorOf(Boolean.parseBoolean(valueString));
            else if (typeName.equals(strings[28]))
                nativeValue = vm.mirrorOf(Long.parseLong(valueString));
            else if (typeName.equals(strings[23]))
                nativeValue = vm.mirrorOf(Integer.parseInt(valueString));
            else if (typeName.equals(strings[21]))
                nativeValue = vm.mirrorOf(Short.parseShort(valueString));
            else if (typeName.equals(strings[27])) {
                // Character text must be exactly one char long. Empty or longer text is a format
                // error rather than being truncated.
                if (valueString.length() != 1)
                    throw new BadFormatException(strings[25]);
                nativeValue = vm.mirrorOf(valueString.charAt(0));
            } else if (typeName.equals(strings[22]))
                nativeValue = vm.mirrorOf(Byte.parseByte(valueString));
            else if (typeName.equals(strings[30]))
                nativeValue = vm.mirrorOf(Double.parseDouble(valueString));
            else if (typeName.equals(strings[20]))
                nativeValue = vm.mirrorOf(Float.parseFloat(valueString));
            else if (typeName.equals(strings[24]) || typeName.equals(strings[29]))
                nativeValue = vm.mirrorOf(valueString);
            else
                throw new UnknownTypeException(strings[26]
                                               + typeName + strings[8]);
            return new ValueImpl(nativeValue);
        } catch (java.lang.NumberFormatException exc) {
            // Number parse failures become BadFormatException carrying the parser's message, so
            // text such as 12x for an int reports the NumberFormatException text. Disconnect and
            // out-of-memory become ViewerException with the cause kept.
            throw new BadFormatException(strings[18] + exc.getMessage());
        } catch (com.sun.jdi.VMDisconnectedException exc) {
            throw new ViewerException(strings[9], exc);
        } catch (com.sun.jdi.VMOutOfMemoryException exc) {
            throw new ViewerException(strings[10], exc);
        }
    }

    /**
     * Returns the context class for evaluators.
     */
    public Type getContextClass()
    {
        ReferenceType refType = currentFrame.getReferenceType();
        if (refType == null)
            return null;
        // A frame whose declaring type has the name held in strings[17] is reported as having no
        // context class, the same as a frame with no reference type.
        if (refType.name().equals(strings[17]))
            return null;
        return new JdiType(refType);
    }

    /**
     * Returns the current scope.
     */
    public Scope getContextScope()
    {
        return currentFrame.getScope();
    }

    /**
     * Creates a null value.
     */
    public Value createNullValue()
    {
        return new ValueImpl(null);
    }

    /**
     * Retrieves a named Type from the debuggee.
     * Throws NoSuchTypeException if there is no such type in the debuggee.
     */
    public Type getType(String name) throws NoSuchTypeException
    {
        VirtualMachine vm = getThread().virtualMachine();
        // Classes already loaded in the debuggee are checked first. When several share the name,
        // the first one JDI lists is used.
        List refTypes = vm.classesByName(name);
        if (refTypes.size() > 0)
            return new JdiType((com.sun.jdi.Type)refTypes.get(0));

        // Ask the session to find the type.

        ReferenceType refType = session.loadClass(name, getThread());
        // Only when none is loaded does the session try to load the class through this context's
        // thread. A null result falls through to NoSuchTypeException.
        if (refType != null)
            return new JdiType(refType);

        // No such type in the debuggee or the session.

        throw new NoSuchTypeException(strings[7] + name + strings[8]);
    }

    /**
     * Executes the given string as a Java expression.
     */
    public ValueAndType evaluate(String expressionText, Value context,
                                 NameToValue[] completions)
        throws ViewerException
    {
        com.sun.jdi.Value resultValue;
        com.sun.jdi.Type type;
        boolean wantsParens;
        try {
            ClassObjectReference contextObject = null;
            if (context != null) {
                com.sun.jdi.Value nativeValue = (com.sun.jdi.Value)context.getNativeValue();
                // The optional context value must be a class object in the debuggee. Any other
                // value, a null mirror included, is rejected with its type name in the message.
                if ((nativeValue instanceof ClassObjectReference) == false)
                    throw new ValueIsNotAClassObjectException(strings[3]
                                      + SafeJdi.valueTypeName(nativeValue)
                                      + strings[2]);
                contextObject = (ClassObjectReference)nativeValue;
            }

            // Completions become NamedValue2 entries at the same indices, pairing each name with
            // its raw JDI value. A null array is passed on as null.
            NamedValue2[] nvbs = null;
            if (completions != null) {
                nvbs = new NamedValue2[completions.length];
                for (int index = 0; index < completions.length; index++) {
                    nvbs[index] = new NamedValue2(completions[index].getName(),
                       (com.sun.jdi.Value)completions[index].getValue()
                           .getNativeValue());
                }
            }

            VirtualMachine vm = getThread().virtualMachine();


            // Evaluation runs against currentFrame, so any adjustForScope call made before this
            // decides which frame the expression sees. The session supplies the class path for
            // that frame's thread and the source path.
            EvaluatedExpression result = ExpressionCompiler.evaluate(
                null,
                expressionText,
                currentFrame,
                vm,
                session,
                null,
                contextObject,
                nvbs,
                false,
                false,
                EnumSet.of(
                    ClassLoadingFlag.FORCE_CLASS_LOADING),
                session.getClassPath(
                    currentFrame.getThread()),
                null,
                session.getSourcePath(),
                strings[0],
                strings[1],
                null);
            resultValue = result.getValue();
            type = result.getType();
            // wantsParens is true unless the result reports DONT_NEED_PAREN.
            wantsParens = !result.has(
                ParenPolicy.DONT_NEED_PAREN);
        } catch (Throwable ex) {
            // Every Throwable raised in the try block, including the class-object rejection above,
            // is printed and rewrapped as ViewerException. Callers therefore never receive
            // ValueIsNotAClassObjectException as its own type.
            ex.printStackTrace();
            throw new ViewerException(strings[4] + ex, ex);
        }
        // A DisplayValue or WrappedValue result carries a message rather than a debuggee value.
        // Its text is raised as an error that names the expression, with no cause attached.
        if (resultValue instanceof DisplayValue) {
            throw new ViewerException(((DisplayValue)resultValue).getText()
                                     + strings[5]
                                     + expressionText
                                     + strings[6], null);
        }
        if (resultValue instanceof WrappedValue) {
            throw new ViewerException(((WrappedValue)resultValue).getDescription()
                                     + strings[5]
                                     + expressionText
                                     + strings[6], null);
        }
        return new ValueAndType(new ValueImpl(resultValue),
                                new JdiType(type), wantsParens);
    }

    /**
     * Returns the local variables in the current scope.
     * Throws LocalsNotAvailableException if local variables are not
     * available while executing this stack frame.
     */
    public LocalVariable[] getLocalVariables()
        throws LocalsNotAvailableException
    {
        // No selected frame, no JDI StackFrame and a native frame all raise the same message with
        // true as the second argument. Synthetic frames get their own message, and the JDI
        // failures below pass false.
        if (currentFrame == null)
            throw new LocalsNotAvailableException(strings[11], true);

        StackFrame sf = currentFrame.getFrame();
        if (sf == null)
            throw new LocalsNotAvailableException(strings[11], true);

        if (DebugSession.isNativeFrame(sf) == true)
            throw new LocalsNotAvailableException(strings[11], true);
        if (DebugSession.isSyntheticFrame(sf) == true)
            throw new LocalsNotAvailableException(strings[15], true);

        // Attempt to retrieve locals using JDI.

        List jLocals = null;
        try {
            jLocals = sf.visibleVariables();
        } catch (com.sun.jdi.AbsentInformationException exc) {
            // Each JDI failure maps to its own message. Disconnect and out-of-memory reuse the
            // messages that createPrimitiveValue uses.
            throw new LocalsNotAvailableException(strings[14], false);
        } catch (com.sun.jdi.NativeMethodException exc) {
            throw new LocalsNotAvailableException(strings[13], false);
        } catch (com.sun.jdi.InvalidStackFrameException exc) {
            throw new LocalsNotAvailableException(strings[16], false);
        } catch (com.sun.jdi.VMDisconnectedException exc) {
            throw new LocalsNotAvailableException(strings[9], false);
        } catch (com.sun.jdi.VMOutOfMemoryException exc) {
            throw new LocalsNotAvailableException(strings[10], false);
        }
        if (jLocals == null)
            throw new LocalsNotAvailableException(strings[12], false);

        // Wrap the local variables in connector objects.

        LocalVariable[] locals = new LocalVariable[jLocals.size()];
        // One wrapper is made per visible variable, in the order JDI lists them. An empty list
        // gives an empty array, not an exception.
        for (int index = 0; index < jLocals.size(); index++) {
            com.sun.jdi.LocalVariable jLocal
                = (com.sun.jdi.LocalVariable)jLocals.get(index);
            locals[index] = new JdiLocalVariable(jLocal);
        }

        return locals;
    }

    /**
     * Reads the value of the given local variable.
     * Returns the value, or null if it cannot be read in
     * the current context.
     */
    public Value getValue(LocalVariable localVariable)
    {
        if (currentFrame == null)
            return null;

        StackFrame sf = currentFrame.getFrame();
        if (sf == null)
            return null;

        // Any Throwable while reading the variable yields null, the same answer as when no frame
        // is selected.
        try {
            com.sun.jdi.Value nativeValue = sf.getValue(
                (com.sun.jdi.LocalVariable)localVariable
                     .getNativeLocalVariable());
            return new ValueImpl(nativeValue);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns the session's reason why method calls and field references
     * cannot be evaluated in this context, or null if they can.
     */
    public String canInvokeOrEval()
    {
        // The answer comes from the session's check of the constructor's thread. A null result
        // means method calls and field references are allowed.
        String result = session.checkThread(thread);
        if (result != null)
            return result;

        return null;
    }

    //#########################################################################
    //# String Constants.
    //#########################################################################
    private static final int decodex[] =
    {  0x29, 0x7b, 0x1b, 0x6b, 0x7};

    /**
     * Message and type-name table filled once at class load through decodeChars and decodeString.
     * The indices used by the methods above depend on this order.
     */
    private static String strings[] = {
        decodeString(decodeChars("")), // 0
        decodeString(decodeChars("")), // 1
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), // 3
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), // 5
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), // 7
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), // 9
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), // 11
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), // 13
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), // 15
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), // 17
        decodeString(decodeChars("")),

        decodeString(decodeChars("")), // 19
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),

        decodeString(decodeChars("")), // 23
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private static char[]
    decodeChars(String s)
    {
        char[] ca = s.toCharArray();
        // Only a single-character input gets this extra XOR with 0x7.
        if (ca.length == 1) ca[0] ^= (char)0x7;
        return ca;
    }

    private static String
    decodeString(char[] ca)
    {
        String result;
        int    i;

        // Each char is XORed with decodex at its index modulo 5, and the result is interned.
        for (i = 0, result = new String(ca); i < result.length() ; i++)
            ca[i] = (char)((int)ca[i] ^ decodex[i % decodex.length]);
        result = new String(ca).intern();
        return result;
    }

}
