/*
 * Evaluation runs in two stages: the whole text is tokenized into parallel arrays of codes and
 * ranges, then a recursive-descent parser walks them with one cursor and asks ExpressionEvaluator2
 * for a node per construct, and the nodes run only if parsing recorded no message. Parse errors
 * are not thrown: each parse method returns null and the Tokenizer keeps the message, which
 * evaluate turns into the result. Lookahead helpers save and restore the cursor, so they consume
 * nothing. The primary flag follows the last construct parsed and decides the parenthesis mark.
 * Scopes pushed on the evaluator while parsing mirror those pushed while running, so pushes and
 * pops stay paired.
 */
package unnamed;

import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compiles a Java expression, or the statements typed at the debugger's interactions prompt,
 * against a suspended frame of the target VM, and runs it there. This is the evaluator's
 * grammar: the Tokenizer (in LexMode.EVAL) gives the tokens, ExpressionEvaluator2 checks and
 * builds each construct, and the nodes it builds run on the frame's thread. A bad expression
 * gives a DisplayValue with the error text, an exception thrown in the target a WrappedValue.
 */
public class ExpressionCompiler {
    // Token codes of the Tokenizer: characters stand for themselves.
    private static final int EOF = 0;
    private static final int IDENT = 308;
    private static final int NUMBER = 309;
    private static final int BOOLEAN_LITERAL = 310;
    private static final int CHAR_LITERAL = 311;
    private static final int STRING_LITERAL = 312;
    private static final int NULL_LITERAL = 313;
    private static final int QUALIFIER = 314;
    private static final int INC = 315;
    private static final int DEC = 316;
    private static final int SHL = 317;
    private static final int SHR = 318;
    private static final int USHR = 319;
    private static final int LE = 320;
    private static final int GE = 321;
    private static final int EQ = 322;
    private static final int NE = 323;
    private static final int AND_AND = 324;
    private static final int OR_OR = 325;
    /**
     * Codes from FIRST_ASSIGN_OP to LAST_ASSIGN_OP, both included, are compound assignments;
     * expression() treats the range alike and passes on the operator's text.
     */
    private static final int FIRST_ASSIGN_OP = 326;
    private static final int LAST_ASSIGN_OP = 336;
    /**
     * scan stores this code as EOF, so the token list ends at the first unreadable token.
     */
    private static final int BAD_TOKEN = 341;
    // Keywords, in the Tokenizer's numbering.
    private static final int KW_BOOLEAN = 260;
    private static final int KW_BYTE = 262;
    private static final int KW_CHAR = 265;
    private static final int KW_CLASS = 266;
    private static final int KW_DO = 270;
    private static final int KW_DOUBLE = 271;
    private static final int KW_ELSE = 272;
    private static final int KW_FLOAT = 277;
    private static final int KW_FOR = 278;
    private static final int KW_IF = 280;
    private static final int KW_INSTANCEOF = 283;
    private static final int KW_INT = 284;
    private static final int KW_LONG = 286;
    private static final int KW_NEW = 288;
    private static final int KW_RETURN = 293;
    private static final int KW_SHORT = 294;
    private static final int KW_SUPER = 297;
    private static final int KW_THIS = 300;
    private static final int KW_THROW = 301;
    private static final int KW_VOID = 305;
    private static final int KW_WHILE = 307;

    /**
     * Builds and resolves each construct the parser recognises and holds the scopes of declared
     * variables; its pushScope and popScope calls must pair up.
     */
    private ExpressionEvaluator2 evaluator;
    /**
     * Supplies the tokens and holds the error message; failed() reads that message to stop
     * parsing.
     */
    private Tokenizer lexer;
    /**
     * The text as characters; every TokenRange indexes into it with an inclusive end.
     */
    private char[] source;
    /**
     * Built once by scan and kept parallel: codes[i] belongs to ranges[i], and the last entry is
     * always EOF.
     */
    private int[] codes;
    private TokenRange[] ranges;
    /**
     * Cursor into codes and ranges; next never moves it past the last entry, and the lookahead
     * helpers reset it to a saved value.
     */
    private int pos;
    /**
     * True when the construct parsed last was a primary, a parenthesised expression, or a member
     * access, call or index after one; every operator sets it false.
     */
    private boolean primary;

    /**
     * Private: evaluate makes one instance per evaluation, and scan must run before any parse
     * method.
     */
    private ExpressionCompiler(ExpressionEvaluator2 evaluator, Tokenizer lexer, char[] source) {
        this.evaluator = evaluator;
        this.lexer = lexer;
        this.source = source;
    }

    /**
     * Evaluates text in the given frame. context, when given, is a class object: the text is
     * then evaluated in the static context of that class. values are names bound for this
     * evaluation. With statements, the text is a list of statements and declarations (the
     * value of a last expression without ';' is the result); with keepDeclarations, variables
     * declared at its top level stay in the session. The class and source paths and owner are
     * the caller's: the session loads classes itself, so they are not used here.
     */
    public static EvaluatedExpression evaluate(Preferences preferences, String text, RequestManager frame,
            VirtualMachine vm, EvalSession session, ReferenceType type, ObjectReference context,
            NamedValue2[] values, boolean statements, boolean keepDeclarations, EnumSet flags, String classPath,
            AbortCheck abort, String sourcePath, String sourceName, String label, Object owner) {
        ObjectReference thisObject = null;
        ReferenceType currentType = type;
        // A class object as context switches to that class's static context: thisObject stays null
        // and the frame is not consulted.
        if (context instanceof ClassObjectReference) {
            currentType = ((ClassObjectReference)context).reflectedType();
        } else {
            // Otherwise this and, when no type was given, the declaring type of the current
            // location come from the suspended frame; a null frame leaves both unset.
            StackFrame stackFrame = frame.getFrame();
            if (stackFrame != null) {
                thisObject = stackFrame.thisObject();
                Location location = stackFrame.location();
                if (currentType == null) {
                    currentType = location.declaringType();
                }
            }
        }
        EnumSet noParens = EnumSet.noneOf(ParenPolicy.class);
        // Without a type to evaluate in nothing is compiled; the result is a DisplayValue with no
        // type and no marks.
        if (currentType == null) {
            return new EvaluatedExpression(new DisplayValue("", null), null, noParens);
        }
        Map valueMap = null;
        // A duplicate name keeps the value of its last entry; with no values the map stays null.
        if (values != null) {
            valueMap = new HashMap();
            for (int i = 0; i < values.length; i++) {
                valueMap.put(values[i].getName(), values[i].getValue());
            }
        }
        char[] chars = text.toCharArray();
        Tokenizer lexer = new Tokenizer();
        // The tokenizer gets the whole text before the evaluator is made, since the evaluator
        // receives this same tokenizer.
        lexer.write(preferences, chars, chars.length, sourceName, LexMode.EVAL);
        // A null flags set becomes an empty ClassLoadingFlag set and a null abort check a fresh
        // AbortCheck, so the evaluator always gets both.
        ExpressionEvaluator2 evaluator = new ExpressionEvaluator2(vm, session, frame, thisObject, currentType, lexer,
            valueMap, flags == null ? EnumSet.noneOf(ClassLoadingFlag.class) : flags, sourceName,
            new FrameCache(), abort == null ? new AbortCheck() : abort, label);
        ExpressionCompiler compiler = new ExpressionCompiler(evaluator, lexer, chars);
        // All tokens are read up front; the parse methods only move pos over the arrays.
        compiler.scan();
        TypedCachedEntry result = null;
        List body = null;
        // Parsing is skipped when tokenizing already left a message.
        if (lexer.getMessage() == null) {
            if (statements) {
                body = new ArrayList();
                // Without keepDeclarations the top-level variables live in a scope of this
                // evaluation, at compile time as when it runs.
                if (!keepDeclarations) {
                    evaluator.pushScope();
                }
                // In statement mode body is never null, so even empty text reaches the run stage,
                // where no statements and no trailing expression give a result with null value and
                // type.
                result = compiler.statements(body);
                if (!keepDeclarations) {
                    evaluator.popScope();
                }
            } else {
                result = compiler.expression();
                // A null result without a reported error still gets one here, so the DisplayValue
                // below carries a message.
                if (result == null) {
                    compiler.failOnce();
                }
                // Anything after a complete expression is an error: for "a b" the expression stops
                // after a and this reports at b.
                compiler.expect(EOF);
            }
        }
        // A recorded message wins over any partial result; a parse that built nothing without one
        // can only come from expression mode, since body is null only there.
        if (lexer.getMessage() != null || (result == null && body == null)) {
            return new EvaluatedExpression(new DisplayValue(lexer.getMessage(), null), null, noParens);
        }
        // Only a single expression whose last construct was a primary gets DONT_NEED_PAREN:
        // "a.b[0]" gets it, "a + b" and any statement list do not.
        EnumSet marks = compiler.primary && body == null ? EnumSet.of(ParenPolicy.DONT_NEED_PAREN) : noParens;
        try {
            // This scope matches the one pushed while compiling, so the nodes find their variables
            // at the same depth; the finally pops it even when building throws.
            if (!keepDeclarations && body != null) {
                evaluator.pushScope();
            }
            try {
                if (body != null) {
                    // Statements run in order through build; the first whose completion is a
                    // ValueResult ends the evaluation with that value, and later statements and
                    // the trailing expression do not run.
                    for (int i = 0; i < body.size(); i++) {
                        ScopedRobComponent completion = ((Expression2)body.get(i)).build();
                        if (completion instanceof ValueResult) {
                            TypedValue value = ((ValueResult)completion).getParentNode();
                            return new EvaluatedExpression(value == null ? null : value.getValue(),
                                value == null ? null : value.getType(), marks);
                        }
                    }
                    // With no such completion and no trailing expression, the statements ran only
                    // for their effects.
                    if (result == null) {
                        return new EvaluatedExpression(null, null, marks);
                    }
                }
                // The trailing expression, or the single expression in expression mode, gives the
                // value; the type comes from the node, not from the value.
                TypedValue value = result.getValue();
                return new EvaluatedExpression(value.getValue(), result.getType(), marks);
            }
            finally {
                if (!keepDeclarations && body != null) {
                    evaluator.popScope();
                }
            }
        }
        catch (EvaluationException e) {
            // An exception thrown in the target VM carries its object, kept in a WrappedValue with
            // the description; other evaluation errors give only their message.
            ObjectReference thrown = e.getObjectReference();
            if (thrown != null) {
                return new EvaluatedExpression(new WrappedValue(e.describe(), thrown), null, noParens);
            }
            return new EvaluatedExpression(new DisplayValue(e.getMessage(), null), null, noParens);
        }
        catch (InvalidValueException e) {
            // A value the evaluator rejected also ends as its message in a typeless DisplayValue.
            return new EvaluatedExpression(new DisplayValue(e.getMessage(), null), null, noParens);
        }
    }

    /** As evaluate; the watch list calls it at each stop. */
    public static EvaluatedExpression compile(Preferences preferences, String text, RequestManager frame,
            VirtualMachine vm, EvalSession session, ReferenceType type, ObjectReference context,
            NamedValue2[] values, boolean statements, boolean keepDeclarations, EnumSet flags, String classPath,
            AbortCheck abort, String sourcePath, String sourceName, String label, Object owner) {
        // Every argument passes through unchanged, so watch expressions and interactive evaluation
        // give the same results.
        return evaluate(preferences, text, frame, vm, session, type, context, values, statements,
            keepDeclarations, flags, classPath, abort, sourcePath, sourceName, label, owner);
    }

    /**
     * Reads tokens into lists until EOF, then copies them into the arrays; each token gets a fresh
     * TokenRange, so no entry of ranges is null.
     */
    private void scan() {
        List codeList = new ArrayList();
        List rangeList = new ArrayList();
        while (true) {
            TokenRange range = new TokenRange();
            int code = lexer.nextToken(range);
            if (code == BAD_TOKEN) {
                code = EOF;
            }
            codeList.add(Integer.valueOf(code));
            rangeList.add(range);
            if (code == EOF) {
                break;
            }
        }
        codes = new int[codeList.size()];
        ranges = new TokenRange[codes.length];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = ((Integer)codeList.get(i)).intValue();
            ranges[i] = (TokenRange)rangeList.get(i);
        }
    }

    /**
     * Lookahead clamps to the final EOF entry, so peek(2) near the end returns EOF instead of
     * reading past the array.
     */
    private int peek(int ahead) {
        int index = Math.min(pos + ahead, codes.length - 1);
        return codes[index];
    }

    private TokenRange range() {
        return ranges[pos];
    }

    /**
     * Returns the current range and advances, except on the final EOF entry, where it stays;
     * repeated calls at the end keep returning the EOF range.
     */
    private TokenRange next() {
        TokenRange range = ranges[pos];
        if (pos < codes.length - 1) {
            pos++;
        }
        return range;
    }

    /**
     * Range ends are inclusive: a range from 3 to 5 gives the three characters at 3, 4 and 5.
     */
    private String text(TokenRange range) {
        return new String(source, range.start, range.end - range.start + 1);
    }

    /**
     * Copies first so the caller's range stays unchanged, then takes last's end: spanning "a" and
     * "b" in "a + b" covers all five characters.
     */
    private TokenRange span(TokenRange first, TokenRange last) {
        TokenRange range = first.copy();
        range.end = last.end;
        return range;
    }

    /** Reports a syntax error at the current token (the message text is blank). */
    private Object fail() {
        // The error marks the current token's range; returning null lets callers write return (T)
        // fail() in one step.
        lexer.reportErrorAt("", range(), true, false);
        return null;
    }

    /**
     * On a match the token is consumed and its range returned; otherwise an error is reported,
     * nothing is consumed and null comes back.
     */
    private TokenRange expect(int code) {
        if (peek(0) != code) {
            fail();
            return null;
        }
        return next();
    }

    /**
     * Parsing stops at the first recorded message, whether it came from the tokenizer or from
     * fail.
     */
    private boolean failed() {
        return lexer.getMessage() != null;
    }

    // ---------------------------------------------------------------- statements

    /**
     * Parses statements up to the end; a last expression without ';' is returned, the
     * statements before it go to body.
     */
    private TypedCachedEntry statements(List body) {
        while (peek(0) != EOF && !failed()) {
            // An expression start is parsed as an expression unless it is also a declaration: "int
            // x = 1" is a declaration, "int.class" and "x = 1" are expressions.
            if (isExpressionStart() && !isDeclarationStart()) {
                TypedCachedEntry value = expression();
                if (value == null) {
                    return (TypedCachedEntry)failOnce();
                }
                // For "x = 1; x + 1" the first expression is followed by ';' and goes into body,
                // the second reaches EOF and is returned as the result.
                if (peek(0) == EOF) {
                    return value;
                }
                if (expect(';') == null) {
                    return null;
                }
                // Wrapped as a statement step, the expression runs with the other statements and
                // its value is discarded.
                body.add(new LazyStatementStep(evaluator, value));
                continue;
            }
            Expression2 statement = statement();
            if (statement == null) {
                // A failed statement may not have reported anything, so failOnce makes sure a
                // message exists.
                return (TypedCachedEntry)failOnce();
            }
            body.add(statement);
        }
        // Reaching the end after a ';' means there is no trailing value.
        return null;
    }

    /** Makes sure a part that could not be built leaves an error behind. */
    private Object failOnce() {
        // Adding an error only when none exists keeps the message at the place that failed first.
        return failed() ? null : fail();
    }

    private Expression2 statement() {
        int code = peek(0);
        TokenRange start = range();
        // An empty statement becomes a statement list with no entries.
        if (code == ';') {
            next();
            return new CompositeFinder(evaluator, new ArrayList(), false);
        }
        if (code == '{') {
            return block();
        }
        if (code == KW_IF) {
            next();
            TypedCachedEntry condition = condition();
            Expression2 then = condition == null ? null : statement();
            if (then == null) {
                return null;
            }
            Expression2 otherwise = null;
            // The else is looked for right after the then statement, so in "if (a) if (b) x; else
            // y;" it belongs to the inner if.
            if (peek(0) == KW_ELSE) {
                next();
                otherwise = statement();
                if (otherwise == null) {
                    return null;
                }
            }
            return evaluator.createConditional(condition, condition.range, then, otherwise);
        }
        if (code == KW_WHILE) {
            next();
            TypedCachedEntry condition = condition();
            Expression2 body = condition == null ? null : statement();
            // The while loop passes true where the do loop passes false, in the same argument of
            // createCall; neither has an initializer or update.
            return body == null ? null : evaluator.createCall(condition, condition.range, body, true, null, null, false);
        }
        if (code == KW_DO) {
            next();
            Expression2 body = statement();
            // The while keyword after the body and the closing ';' are both required.
            if (body == null || expect(KW_WHILE) == null) {
                return null;
            }
            TypedCachedEntry condition = condition();
            if (condition == null || expect(';') == null) {
                return null;
            }
            return evaluator.createCall(condition, condition.range, body, false, null, null, false);
        }
        if (code == KW_FOR) {
            return forStatement();
        }
        if (code == KW_RETURN) {
            next();
            TypedCachedEntry value = null;
            // "return;" has no value, so LazyResult then gets null.
            if (peek(0) != ';') {
                value = expression();
                if (value == null) {
                    return null;
                }
            }
            return expect(';') == null ? null : new LazyResult(evaluator, value);
        }
        if (code == KW_THROW) {
            next();
            TypedCachedEntry value = expression();
            if (value == null || expect(';') == null) {
                return null;
            }
            // The node built by createInstanceOf spans from the throw keyword to the end of the
            // thrown expression.
            return evaluator.createInstanceOf(value, span(start, value.range));
        }
        if (isDeclarationStart()) {
            // A declaration needs its own ';' here; the for header calls declaration directly
            // because forStatement reads that ';' itself.
            Expression2 declaration = declaration();
            return declaration == null || expect(';') == null ? null : declaration;
        }
        // Inside blocks and loop bodies expression statements reach this branch, and the
        // expression must end with ';'.
        TypedCachedEntry value = expression();
        if (value == null || expect(';') == null) {
            return null;
        }
        return new LazyStatementStep(evaluator, value);
    }

    private Expression2 block() {
        // Consumes the opening brace.
        next();
        List statements = new ArrayList();
        // Variables declared in the block get a scope of their own at compile time; the finally
        // pops it on every exit, including the early returns.
        evaluator.pushScope();
        try {
            while (peek(0) != '}') {
                // A missing closing brace shows up as EOF and is reported there.
                if (peek(0) == EOF) {
                    return (Expression2)fail();
                }
                Expression2 statement = statement();
                if (statement == null) {
                    return null;
                }
                statements.add(statement);
            }
        }
        finally {
            evaluator.popScope();
        }
        next();
        return new CompositeFinder(evaluator, statements, true);
    }

    /**
     * The parenthesised condition of if, while and do; a missing parenthesis or expression gives
     * null.
     */
    private TypedCachedEntry condition() {
        if (expect('(') == null) {
            return null;
        }
        TypedCachedEntry condition = expression();
        if (condition == null || expect(')') == null) {
            return null;
        }
        return condition;
    }

    private Expression2 forStatement() {
        // start is the for keyword's range, used for the whole loop node.
        TokenRange start = next();
        if (expect('(') == null) {
            return null;
        }
        // The scope holds the loop variable or the initializer's declarations for both header and
        // body, and is popped on every exit.
        evaluator.pushScope();
        try {
            // For-each needs a type, a name and ':', as in "for (String s : list)"; anything else
            // is a classic for.
            if (isDeclarationStart() && isForEach()) {
                TokenRange typeStart = range();
                Type type = declaredType();
                TokenRange nameRange = expect(IDENT);
                if (type == null || nameRange == null || expect(':') == null) {
                    return null;
                }
                TypedCachedEntry iterable = expression();
                if (iterable == null || expect(')') == null) {
                    return null;
                }
                // The loop variable is declared through the same list form as a declaration, with
                // one holder and no initial value.
                List holders = new ArrayList();
                holders.add(new FrameValueHolder(text(nameRange), nameRange));
                ParameterBinder binder = evaluator.createInstanceFromList(type, holders, span(typeStart, nameRange));
                Expression2 body = binder == null ? null : statement();
                return body == null ? null : evaluator.createForEach(binder, iterable, span(start, iterable.range), body);
            }
            // Each header part is optional: "for (;;)" leaves init, condition and update null but
            // still needs both ';' and the ')'.
            Expression2 init = null;
            if (peek(0) != ';') {
                // An initializer is a declaration or a comma-separated list of expressions, such
                // as "i = 0, j = 10".
                init = isDeclarationStart() ? declaration() : expressionList();
                if (init == null) {
                    return null;
                }
            }
            if (expect(';') == null) {
                return null;
            }
            TypedCachedEntry condition = null;
            if (peek(0) != ';') {
                condition = expression();
                if (condition == null) {
                    return null;
                }
            }
            if (expect(';') == null) {
                return null;
            }
            Expression2 update = null;
            if (peek(0) != ')') {
                update = expressionList();
                if (update == null) {
                    return null;
                }
            }
            if (expect(')') == null) {
                return null;
            }
            Expression2 body = statement();
            return body == null ? null : evaluator.createCall(condition, start, body, true, init, update, true);
        }
        finally {
            evaluator.popScope();
        }
    }

    /**
     * Looks ahead without consuming: pos is restored whatever skipType consumed.
     */
    private boolean isForEach() {
        int saved = pos;
        boolean forEach = skipType() && peek(0) == IDENT && peek(1) == ':';
        pos = saved;
        return forEach;
    }

    /**
     * Each comma-separated expression becomes its own statement step, in order; next() always
     * returns a range, so the loop condition only consumes the comma.
     */
    private Expression2 expressionList() {
        List statements = new ArrayList();
        do {
            TypedCachedEntry value = expression();
            if (value == null) {
                return null;
            }
            statements.add(new LazyStatementStep(evaluator, value));
        } while (peek(0) == ',' && next() != null);
        return new CompositeFinder(evaluator, statements, false);
    }

    /** Type name [= value] {, name [= value]}: a local variable declaration. */
    private Expression2 declaration() {
        // Each declarator may add brackets after its name: in "int a, b[] = {1, 2}" the holder for
        // b gets incrementRefCount once for its one pair.
        TokenRange start = range();
        Type type = declaredType();
        if (type == null) {
            return null;
        }
        List holders = new ArrayList();
        TokenRange last;
        do {
            TokenRange nameRange = expect(IDENT);
            if (nameRange == null) {
                return null;
            }
            FrameValueHolder holder = new FrameValueHolder(text(nameRange), nameRange);
            for (int d = brackets(); d > 0; d--) {
                holder.incrementRefCount();
            }
            last = nameRange;
            if (peek(0) == '=') {
                next();
                // A value starting with '{' is an array initializer, anything else an ordinary
                // expression.
                Object value = peek(0) == '{' ? arrayInitializer() : (Object)expression();
                if (value == null) {
                    return null;
                }
                holder.setValue(value);
            }
            holders.add(holder);
        } while (peek(0) == ',' && next() != null);
        // The node covers the range from the type to the last declared name.
        return evaluator.createInstanceFromList(type, holders, span(start, last));
    }

    private ArrayInitializer arrayInitializer() {
        // Consumes the '{'; elements may be expressions or nested initializers.
        TokenRange start = next();
        List values = new ArrayList();
        while (peek(0) != '}') {
            Object value = peek(0) == '{' ? arrayInitializer() : (Object)expression();
            if (value == null) {
                return null;
            }
            values.add(value);
            // A trailing comma is accepted: in "{1, 2,}" the loop sees '}' after the last comma
            // and stops, and "{}" gives an empty list.
            if (peek(0) != ',') {
                break;
            }
            next();
        }
        TokenRange end = expect('}');
        return end == null ? null : new ArrayInitializer(values, span(start, end));
    }

    /** A declaration starts with a type followed by a name. */
    private boolean isDeclarationStart() {
        // Cheap check first: only a primitive keyword or an identifier can start a type.
        if (!isPrimitive(peek(0)) && peek(0) != IDENT) {
            return false;
        }
        int saved = pos;
        // "a.b c" and "int[] x" pass, "System.out.println(x)" does not, since after the dotted
        // name comes '(' rather than a name.
        boolean declaration = skipType() && peek(0) == IDENT;
        pos = saved;
        return declaration;
    }

    /**
     * Consumes a primitive keyword or a dotted name, then any "[]" pairs; it returns false only
     * when no type can start here, and callers restore pos.
     */
    private boolean skipType() {
        if (isPrimitive(peek(0))) {
            next();
        } else {
            if (peek(0) != IDENT) {
                return false;
            }
            next();
            // A dot belongs to the name only when an identifier follows it.
            while (peek(0) == '.' && peek(1) == IDENT) {
                next();
                next();
            }
        }
        brackets();
        return true;
    }

    /** A primitive or class type with its brackets, as a type of the target VM. */
    private Type declaredType() {
        TokenRange start = range();
        // A primitive without brackets is a primitive type; with brackets it is resolved by name
        // with the count, so "int[][]" resolves int with 2.
        if (isPrimitive(peek(0))) {
            String name = text(next());
            int dimensions = brackets();
            if (dimensions == 0) {
                return evaluator.primitiveTypeOf(name);
            }
            return evaluator.resolveTypeByName(name, start, dimensions);
        }
        QualifiedName name = typeName();
        return name == null ? null : evaluator.resolveType(name, brackets());
    }

    private QualifiedName typeName() {
        TokenRange first = expect(IDENT);
        if (first == null) {
            return null;
        }
        QualifiedName name = new QualifiedName(text(first), first);
        while (peek(0) == '.' && peek(1) == IDENT) {
            TokenRange dot = next();
            TokenRange part = next();
            name.addSegment(text(part), part, span(dot, part));
        }
        return name;
    }

    /**
     * Counts only empty "[]" pairs: in "a[0]" the '[' is followed by a number, so nothing is
     * consumed and 0 is returned.
     */
    private int brackets() {
        int dimensions = 0;
        while (peek(0) == '[' && peek(1) == ']') {
            next();
            next();
            dimensions++;
        }
        return dimensions;
    }

    private static boolean isPrimitive(int code) {
        return code == KW_BOOLEAN || code == KW_BYTE || code == KW_CHAR || code == KW_SHORT || code == KW_INT
            || code == KW_LONG || code == KW_FLOAT || code == KW_DOUBLE;
    }

    /**
     * Primitive keywords and void are included for class literals such as "int.class" and
     * "void.class".
     */
    private boolean isExpressionStart() {
        int code = peek(0);
        return code == IDENT || code == NUMBER || code == BOOLEAN_LITERAL || code == CHAR_LITERAL
            || code == STRING_LITERAL || code == NULL_LITERAL || code == QUALIFIER || code == INC || code == DEC
            || code == '(' || code == '!' || code == '~' || code == '+' || code == '-' || code == KW_THIS
            || code == KW_SUPER || code == KW_NEW || isPrimitive(code) || code == KW_VOID;
    }

    // ---------------------------------------------------------------- expressions

    private TypedCachedEntry expression() {
        // Reset so an operator anywhere in this expression leaves the flag false; primary() sets
        // it again when a primary is read.
        primary = false;
        TokenRange start = range();
        TypedCachedEntry target = conditional();
        if (target == null) {
            return null;
        }
        int code = peek(0);
        // The value is parsed by a recursive call, so assignment nests to the right: "a = b = c"
        // assigns c to b first, then that result to a.
        if (code == '=' || code >= FIRST_ASSIGN_OP && code <= LAST_ASSIGN_OP) {
            TokenRange operator = next();
            TokenRange valueStart = range();
            TypedCachedEntry value = expression();
            if (value == null) {
                return null;
            }
            primary = false;
            return evaluator.buildAssignment(target, span(start, operator), text(operator), operator, value,
                span(valueStart, value.range));
        }
        return target;
    }

    private TypedCachedEntry conditional() {
        TokenRange start = range();
        TypedCachedEntry condition = binary(0);
        if (condition == null || peek(0) != '?') {
            return condition;
        }
        next();
        TokenRange firstStart = range();
        // The middle operand is a full expression, the last a conditional, so "a ? b : c ? d : e"
        // nests as "a ? b : (c ? d : e)".
        TypedCachedEntry first = expression();
        if (first == null || expect(':') == null) {
            return null;
        }
        TokenRange secondStart = range();
        TypedCachedEntry second = conditional();
        if (second == null) {
            return null;
        }
        primary = false;
        return evaluator.buildConditional(condition, span(start, condition.range), first, span(firstStart, first.range),
            second, span(secondStart, second.range), span(start, second.range));
    }

    /** The binary operators, weakest first. */
    private static final int[][] LEVELS = {
        {OR_OR}, {AND_AND}, {'|'}, {'^'}, {'&'}, {EQ, NE}, {'<', '>', LE, GE, KW_INSTANCEOF},
        {SHL, SHR, USHR}, {'+', '-'}, {'*', '/', '%'}
    };

    /**
     * Each level parses its operands one level tighter and loops on its own operators, so they
     * associate to the left: "a - b * c - d" becomes "(a - (b * c)) - d".
     */
    private TypedCachedEntry binary(int level) {
        // Past the tightest level the operands are unary expressions.
        if (level == LEVELS.length) {
            return unary();
        }
        TokenRange start = range();
        TypedCachedEntry left = binary(level + 1);
        while (left != null && contains(LEVELS[level], peek(0))) {
            TokenRange operatorRange = next();
            primary = false;
            // The operator just consumed is instanceof, whose right side is a type rather than an
            // expression.
            if (codes[pos - 1] == KW_INSTANCEOF) {
                TokenRange typeStart = range();
                QualifiedName name = typeName();
                Type type = name == null ? null : evaluator.resolveType(name, brackets());
                // A type that is not a reference type, or was not resolved, gives null, which
                // travels up to a failOnce that reports an error if none was recorded.
                if (!(type instanceof ReferenceType)) {
                    return null;
                }
                // The test is built by castTo with the type, and the loop goes on so a further
                // comparison can follow.
                left = evaluator.castTo(left, span(start, left.range), (ReferenceType)type, span(start, typeStart));
                continue;
            }
            String operator = text(operatorRange);
            TokenRange rightStart = range();
            TypedCachedEntry right = binary(level + 1);
            if (right == null) {
                return null;
            }
            primary = false;
            TokenRange leftRange = span(start, left.range);
            TokenRange rightRange = span(rightStart, right.range);
            TokenRange whole = span(start, right.range);
            // Levels 0 and 1 (|| and &&) go to buildIntegerOp, 2 to 4 (|, ^, &) to buildBitwise, 5
            // (== and !=) to buildBinaryOp, 6 to buildComparison, 7 (shifts) to buildShift, and 8
            // and 9 to buildArithmetic.
            switch (level) {
                case 0:
                case 1:
                    left = evaluator.buildIntegerOp(left, leftRange, right, rightRange, operator, whole);
                    break;
                case 2:
                case 3:
                case 4:
                    left = evaluator.buildBitwise(left, leftRange, right, rightRange, operator, whole);
                    break;
                case 5:
                    left = evaluator.buildBinaryOp(left, leftRange, right, rightRange, operator, whole);
                    break;
                case 6:
                    left = evaluator.buildComparison(left, leftRange, right, rightRange, operator, whole);
                    break;
                case 7:
                    left = evaluator.buildShift(left, leftRange, right, rightRange, operator, whole);
                    break;
                default:
                    left = evaluator.buildArithmetic(left, leftRange, right, rightRange, operator, whole);
                    break;
            }
        }
        return left;
    }

    /**
     * Linear search; no level holds more than five codes.
     */
    private static boolean contains(int[] codes, int code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                return true;
            }
        }
        return false;
    }

    private TypedCachedEntry unary() {
        TokenRange start = range();
        int code = peek(0);
        // Prefix ++ and -- take a unary operand; their buildIncDec call passes false in the last
        // argument, where postfix passes true.
        if (code == INC || code == DEC) {
            next();
            TypedCachedEntry operand = unary();
            primary = false;
            return operand == null ? null
                : evaluator.buildIncDec(operand, operand.range, text(start), span(start, operand.range), false);
        }
        if (code == '+' || code == '-' || code == '~' || code == '!') {
            next();
            // A '-' directly before a number forms one literal: "-2147483648" is parsed as that
            // whole text, then postfix operators may follow.
            if (code == '-' && peek(0) == NUMBER) {
                // -2147483648 and the smallest long only exist negated
                TokenRange number = next();
                TokenRange literal = span(start, number);
                primary = false;
                return postfix(numberLiteral(text(literal), literal), start);
            }
            TypedCachedEntry operand = unary();
            primary = false;
            if (operand == null) {
                return null;
            }
            if (code == '!') {
                return evaluator.buildBooleanNot(operand, operand.range, span(start, operand.range));
            }
            // Unary +, - and ~ all go to buildBitwiseOp with the operator character.
            return evaluator.buildBitwiseOp(operand, operand.range, (char)code, span(start, operand.range));
        }
        // A '(' starts a cast only when isCast says so; otherwise it opens a parenthesised
        // primary.
        if (code == '(' && isCast()) {
            return cast();
        }
        return postfix(primary(), start);
    }

    /** ( primitive-type ) or ( Name[] ) followed by an operand, or ( Name ) followed by one. */
    private boolean isCast() {
        // A primitive type needs only ')'; a name also needs an operand start after ')', so "(Foo)
        // x" is a cast while "(a) + b" and "(a) - 1" stay parenthesised expressions.
        int saved = pos;
        next();
        boolean cast = false;
        if (isPrimitive(peek(0))) {
            cast = skipType() && peek(0) == ')';
        } else if (peek(0) == IDENT && skipType() && peek(0) == ')') {
            int after = peek(1);
            cast = after == IDENT || after == NUMBER || after == BOOLEAN_LITERAL || after == CHAR_LITERAL
                || after == STRING_LITERAL || after == NULL_LITERAL || after == QUALIFIER || after == '('
                || after == '!' || after == '~' || after == KW_THIS || after == KW_SUPER || after == KW_NEW
                || isPrimitive(after);
        }
        pos = saved;
        return cast;
    }

    private TypedCachedEntry cast() {
        // start is the '(' so the node's range covers the whole cast.
        TokenRange start = next();
        TokenRange typeStart = range();
        boolean isPrimitive = isPrimitive(peek(0));
        String primitiveName = null;
        QualifiedName name = null;
        if (isPrimitive) {
            primitiveName = text(next());
        } else {
            name = typeName();
        }
        int dimensions = brackets();
        TokenRange close = expect(')');
        if (close == null) {
            return null;
        }
        TokenRange operandStart = range();
        // The operand is a unary expression, so "(int) a + b" casts only a.
        TypedCachedEntry operand = unary();
        primary = false;
        if (operand == null) {
            return null;
        }
        TokenRange operandRange = span(operandStart, operand.range);
        TokenRange whole = span(start, operand.range);
        // Reference types go to buildFieldAssign with the name and bracket count; primitives
        // without brackets to buildPrimitiveCast, with brackets to buildStaticFieldAssign.
        if (!isPrimitive) {
            return evaluator.buildFieldAssign(name, dimensions, operand, operandRange, whole);
        }
        if (dimensions == 0) {
            return evaluator.buildPrimitiveCast(primitiveName, operand, operandRange, whole);
        }
        return evaluator.buildStaticFieldAssign(primitiveName, typeStart, dimensions, operand, operandRange, whole);
    }

    /** Member access, calls, indexing and ++/-- after a primary. */
    private TypedCachedEntry postfix(TypedCachedEntry value, TokenRange start) {
        // Suffixes apply left to right, so "a.b(1)[2].c" is call, then index, then field; a null
        // from a builder ends the loop and the method returns null.
        while (value != null) {
            int code = peek(0);
            if (code == '.' && peek(1) == IDENT) {
                TokenRange dot = next();
                TokenRange nameRange = next();
                String name = text(nameRange);
                if (peek(0) == '(') {
                    List arguments = arguments();
                    if (arguments == null) {
                        return null;
                    }
                    // The call's range runs from the start of the whole chain to the ')' just
                    // consumed.
                    TokenRange call = span(start, ranges[pos - 1]);
                    // The false argument is where superAccess passes true.
                    value = evaluator.invokeMethodWithFlags(value, name, arguments, false, nameRange, dot, call, call);
                } else {
                    value = evaluator.resolveFieldOf(value, span(start, value.range), span(dot, nameRange), name,
                        nameRange);
                }
                primary = true;
            } else if (code == '[') {
                TokenRange open = next();
                TypedCachedEntry index = expression();
                TokenRange close = index == null ? null : expect(']');
                if (close == null) {
                    return null;
                }
                value = evaluator.createArrayAccess(value, span(start, close), open, index, span(open, close));
                primary = true;
            } else if (code == INC || code == DEC) {
                TokenRange operator = next();
                // the last argument asks for the value before the change
                value = evaluator.buildIncDec(value, value.range, text(operator), span(start, operator), true);
                primary = false;
            } else {
                // No suffix left: the value built so far is the result.
                return value;
            }
        }
        return null;
    }

    private List arguments() {
        // Consumes the '('; "()" gives an empty list, and "f(a,)" fails where an expression is
        // expected at ')'.
        next();
        List arguments = new ArrayList();
        if (peek(0) == ')') {
            next();
            return arguments;
        }
        while (true) {
            TypedCachedEntry argument = expression();
            if (argument == null) {
                return null;
            }
            arguments.add(argument);
            if (peek(0) == ',') {
                next();
                continue;
            }
            return expect(')') == null ? null : arguments;
        }
    }

    private TypedCachedEntry primary() {
        TokenRange start = range();
        int code = peek(0);
        // Set before the switch; the parse of a parenthesised expression resets it, which is why
        // that case sets it again.
        primary = true;
        switch (code) {
            case NUMBER:
                next();
                return numberLiteral(text(start), start);
            case CHAR_LITERAL: {
                next();
                StringInfo value = evaluator.parseCharLiteral(text(start));
                return value == null ? null : new ProxyValueNode(evaluator, value, start, true);
            }
            case STRING_LITERAL: {
                next();
                ObjectValue value = evaluator.createStringLiteral(text(start), start);
                return value == null ? null : new ProxyValueNode(evaluator, value, start, true);
            }
            case BOOLEAN_LITERAL:
                next();
                // The literal's first character tells the two apart: 't' means true.
                return new ProxyValueNode(evaluator, new TypedValue2(evaluator, source[start.start] == 't'), start, true);
            case NULL_LITERAL:
                next();
                // null is an ObjectValue with neither value nor type.
                return new ProxyValueNode(evaluator, new ObjectValue(evaluator, null, null), start, true);
            case '(': {
                next();
                TypedCachedEntry value = expression();
                if (value == null || expect(')') == null) {
                    return null;
                }
                // "(a + b)" counts as a primary once parenthesised, so a lone parenthesised
                // expression is marked as not needing parentheses.
                primary = true;
                return value;
            }
            case KW_THIS:
                next();
                return evaluator.thisExpression(start, false);
            case KW_SUPER:
                return superAccess();
            case KW_NEW:
                // creation consumes the new keyword itself.
                return creation(null, start);
            case IDENT:
            case QUALIFIER:
                return name();
            default:
                // A primitive or void keyword here can only start a class literal: "int.class"
                // goes to classObject, "int[].class" to typeByName with 1 dimension.
                if (isPrimitive(code) || code == KW_VOID) {
                    String name = text(next());
                    int dimensions = brackets();
                    TokenRange dot = expect('.');
                    if (dot == null || expect(KW_CLASS) == null) {
                        return null;
                    }
                    TokenRange literal = span(start, ranges[pos - 1]);
                    return dimensions == 0 ? evaluator.classObject(name, literal)
                        : evaluator.typeByName(name, literal, dimensions);
                }
                // No other token can start an expression.
                return (TypedCachedEntry)fail();
        }
    }

    private TypedCachedEntry numberLiteral(String text, TokenRange range) {
        AbstractTypeNode value;
        try {
            // The text may carry a leading '-' taken over from unary, as in "-5".
            value = evaluator.parseLiteral(text, range);
        }
        catch (NumberFormatException e) {
            // a literal the number forms do not read is a syntax error
            lexer.reportErrorAt("", range, false, false);
            return null;
        }
        // A null from parseLiteral passes on as null.
        return value == null ? null : new ProxyValueNode(evaluator, value, range, true);
    }

    private TypedCachedEntry superAccess() {
        // Only "super.name" and "super.name(args)" are accepted; a bare super fails at the
        // expected '.'.
        TokenRange start = next();
        TokenRange dot = expect('.');
        TokenRange nameRange = dot == null ? null : expect(IDENT);
        if (nameRange == null) {
            return null;
        }
        // thisExpression is asked with true here, where a plain this passes false.
        TypedCachedEntry self = evaluator.thisExpression(start, true);
        if (self == null) {
            return null;
        }
        String name = text(nameRange);
        if (peek(0) == '(') {
            List arguments = arguments();
            if (arguments == null) {
                return null;
            }
            TokenRange call = span(start, ranges[pos - 1]);
            // Passes true where a member call after a primary passes false.
            return evaluator.invokeMethodWithFlags(self, name, arguments, true, nameRange, dot, call, call);
        }
        return evaluator.resolveFieldOf(self, start, span(dot, nameRange), name, nameRange);
    }

    /**
     * A dotted name: a variable, field or class, then a method called on it, Name.class,
     * Name.this or Name.new Inner().
     */
    private TypedCachedEntry name() {
        TokenRange start = range();
        String qualifier = null;
        TokenRange qualifierRange = null;
        // A QUALIFIER token, when present, goes in front of the name together with its range.
        if (peek(0) == QUALIFIER) {
            qualifierRange = next();
            qualifier = text(qualifierRange);
        }
        TokenRange first = expect(IDENT);
        if (first == null) {
            return null;
        }
        // A lone identifier followed by '(' is an unqualified call, such as "foo(1)", with no
        // target name.
        if (peek(0) == '(') {
            List arguments = arguments();
            if (arguments == null) {
                return null;
            }
            TokenRange call = span(start, ranges[pos - 1]);
            return evaluator.evaluateMethodInvocation(null, text(first), arguments, first, call, first, call);
        }
        QualifiedName name = qualifier == null ? new QualifiedName(text(first), first)
            : new QualifiedName(text(first), first, qualifier, qualifierRange);
        // Segments are added while a dot is followed by an identifier; the first dot followed by
        // something else decides the form.
        while (peek(0) == '.') {
            int after = peek(1);
            // In "a.b.c(x)" the name so far is a.b and c is the method; the call ends the name.
            if (after == IDENT && peek(2) == '(') {
                TokenRange dot = next();
                TokenRange method = next();
                List arguments = arguments();
                if (arguments == null) {
                    return null;
                }
                TokenRange call = span(start, ranges[pos - 1]);
                return evaluator.evaluateMethodInvocation(name, text(method), arguments, method, call, span(start, dot),
                    call);
            }
            if (after == IDENT) {
                TokenRange dot = next();
                TokenRange part = next();
                name.addSegment(text(part), part, span(dot, part));
                continue;
            }
            // "Name.class": the two next calls consume the dot and the class keyword, and
            // typeByIndex gets 0 dimensions.
            if (after == KW_CLASS) {
                next();
                TokenRange end = next();
                return evaluator.typeByIndex(name, 0, span(start, end));
            }
            // "Outer.this" is resolved by findObject over the whole range.
            if (after == KW_THIS) {
                next();
                TokenRange end = next();
                return evaluator.findObject(name, span(start, end), span(start, end), false);
            }
            // "a.new Inner()": the name is evaluated as the outer object, and creation consumes
            // the new keyword.
            if (after == KW_NEW) {
                next();
                TypedCachedEntry outer = evaluator.evaluate(name);
                return outer == null ? null : creation(outer, start);
            }
            // A dot followed by anything else is left unread for the caller.
            break;
        }
        // "String[].class" counts the bracket pairs and then requires .class.
        if (peek(0) == '[' && peek(1) == ']') {
            int dimensions = brackets();
            TokenRange dot = expect('.');
            TokenRange end = dot == null ? null : expect(KW_CLASS);
            return end == null ? null : evaluator.typeByIndex(name, dimensions, span(start, end));
        }
        // A plain dotted name goes to the evaluator to resolve as a variable, field or class.
        return evaluator.evaluate(name);
    }

    /** new Type(arguments), new Type[size]..., new Type[]{...}; outer.new Inner(arguments). */
    private TypedCachedEntry creation(TypedCachedEntry outer, TokenRange start) {
        // Consumes the new keyword.
        next();
        TokenRange typeStart = range();
        // On an outer object only a simple name with arguments may follow; anything else is a
        // syntax error at the current token.
        if (outer != null) {
            TokenRange inner = expect(IDENT);
            List arguments = inner == null || peek(0) != '(' ? null : arguments();
            if (arguments == null) {
                return (TypedCachedEntry)fail();
            }
            TokenRange call = span(start, ranges[pos - 1]);
            return evaluator.invokeInstanceMethod(outer, text(inner), arguments, inner, call, call);
        }
        String primitiveName = null;
        QualifiedName name = null;
        if (isPrimitive(peek(0))) {
            primitiveName = text(next());
        } else {
            name = typeName();
            if (name == null) {
                return null;
            }
        }
        TokenRange typeRange = span(typeStart, ranges[pos - 1]);
        // A class name with '(' is a constructor call, built as a method invocation with no method
        // name.
        if (name != null && peek(0) == '(') {
            List arguments = arguments();
            if (arguments == null) {
                return null;
            }
            TokenRange call = span(start, ranges[pos - 1]);
            return evaluator.evaluateMethodInvocation(name, null, arguments, typeRange, call, typeRange, call);
        }
        List dimensions = new ArrayList();
        // Sized dimensions come first, each "[expr]", then empty pairs are counted: "new int[3][]"
        // gives one size and extra 1.
        while (peek(0) == '[' && peek(1) != ']') {
            next();
            TypedCachedEntry size = expression();
            if (size == null || expect(']') == null) {
                return null;
            }
            dimensions.add(size);
        }
        int extra = brackets();
        ArrayInitializer initializer = null;
        // Without sizes an initializer must follow at least one "[]": "new int[]{1, 2}" is
        // accepted, "new Foo" and "new int[]" fail.
        if (dimensions.isEmpty()) {
            if (extra == 0 || peek(0) != '{') {
                return (TypedCachedEntry)fail();
            }
            initializer = arrayInitializer();
            if (initializer == null) {
                return null;
            }
        }
        primary = false;
        // sizes is null, not empty, when the array comes from an initializer.
        List sizes = dimensions.isEmpty() ? null : dimensions;
        // Primitive element types go to prepareArrayCreationByName with the type's range, class
        // types to prepareArrayCreation with the name.
        if (primitiveName != null) {
            return evaluator.prepareArrayCreationByName(span(start, ranges[pos - 1]), primitiveName, typeRange, sizes,
                extra, initializer);
        }
        return evaluator.prepareArrayCreation(span(start, ranges[pos - 1]), name, sizes, extra, initializer);
    }
}
