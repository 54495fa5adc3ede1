/*
 * Turns the token stream of a Tokenizer into node trees, either a full compilation unit through
 * parseCompilationUnit or a looser script through parseScript. Tokens are pulled on demand into a
 * lookahead list by fill. peek inspects that list without consuming, while next and expect consume
 * the front token, set currentToken and record where tokens 40 and 41 sit. Declarations and
 * statements are parsed by recursive descent. Expressions use precedence climbing driven by static
 * prefix and infix parselet tables indexed by token code. The scan methods look ahead by index and
 * return negative values on mismatch, so the parser can choose between declaration, expression,
 * cast and lambda before it consumes anything. Each error is first reported to the lexer with a
 * range and then thrown as an EvalException carrying the lexer's message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The parse methods never reset lookahead, atEof, currentToken or the paren position lists, so an
 * instance stays bound to the one source buffer and base offset given to its constructor.
 */
public class ScriptParser {

    /**
     * Token codes run consecutively from 0x102 (258) to 0x15a (346). Codes below 256 stand for
     * single characters and are named by that character in tokenNames. Code 0 ends the input and
     * code 341 is the lexer's error result, as fill and the loops below show.
     */
    public static final int TOKEN_1 = 0x102;
    public static final int TOKEN_2 = 0x103;
    public static final int TOKEN_3 = 0x104;
    public static final int TOKEN_4 = 0x105;
    public static final int TOKEN_5 = 0x106;
    public static final int TOKEN_6 = 0x107;
    public static final int TOKEN_7 = 0x108;
    public static final int TOKEN_8 = 0x109;
    public static final int TOKEN_9 = 0x10a;
    public static final int TOKEN_10 = 0x10b;
    public static final int TOKEN_11 = 0x10c;
    public static final int TOKEN_12 = 0x10d;
    public static final int TOKEN_13 = 0x10e;
    public static final int TOKEN_14 = 0x10f;
    public static final int TOKEN_15 = 0x110;
    public static final int TOKEN_16 = 0x111;
    public static final int TOKEN_17 = 0x112;
    public static final int TOKEN_18 = 0x113;
    public static final int TOKEN_19 = 0x114;
    public static final int TOKEN_20 = 0x115;
    public static final int TOKEN_21 = 0x116;
    public static final int TOKEN_22 = 0x117;
    public static final int TOKEN_23 = 0x118;
    public static final int TOKEN_24 = 0x119;
    public static final int TOKEN_25 = 0x11a;
    public static final int TOKEN_26 = 0x11b;
    public static final int TOKEN_27 = 0x11c;
    public static final int TOKEN_28 = 0x11d;
    public static final int TOKEN_29 = 0x11e;
    public static final int TOKEN_30 = 0x11f;
    public static final int TOKEN_31 = 0x120;
    public static final int TOKEN_32 = 0x121;
    public static final int TOKEN_33 = 0x122;
    public static final int TOKEN_34 = 0x123;
    public static final int TOKEN_35 = 0x124;
    public static final int TOKEN_36 = 0x125;
    public static final int TOKEN_37 = 0x126;
    public static final int TOKEN_38 = 0x127;
    public static final int TOKEN_39 = 0x128;
    public static final int TOKEN_40 = 0x129;
    public static final int TOKEN_41 = 0x12a;
    public static final int TOKEN_42 = 0x12b;
    public static final int TOKEN_43 = 0x12c;
    public static final int TOKEN_44 = 0x12d;
    public static final int TOKEN_45 = 0x12e;
    public static final int TOKEN_46 = 0x12f;
    public static final int TOKEN_47 = 0x130;
    public static final int TOKEN_48 = 0x131;
    public static final int TOKEN_49 = 0x132;
    public static final int TOKEN_50 = 0x133;
    public static final int TOKEN_51 = 0x134;
    public static final int TOKEN_52 = 0x135;
    public static final int TOKEN_53 = 0x136;
    public static final int TOKEN_54 = 0x137;
    public static final int TOKEN_55 = 0x138;
    public static final int TOKEN_56 = 0x139;
    public static final int TOKEN_57 = 0x13a;
    public static final int TOKEN_58 = 0x13b;
    public static final int TOKEN_59 = 0x13c;
    public static final int TOKEN_60 = 0x13d;
    public static final int TOKEN_61 = 0x13e;
    public static final int TOKEN_62 = 0x13f;
    public static final int TOKEN_63 = 0x140;
    public static final int TOKEN_64 = 0x141;
    public static final int TOKEN_65 = 0x142;
    public static final int TOKEN_66 = 0x143;
    public static final int TOKEN_67 = 0x144;
    public static final int TOKEN_68 = 0x145;
    public static final int TOKEN_69 = 0x146;
    public static final int TOKEN_70 = 0x147;
    public static final int TOKEN_71 = 0x148;
    public static final int TOKEN_72 = 0x149;
    public static final int TOKEN_73 = 0x14A;
    public static final int TOKEN_74 = 0x14b;
    public static final int TOKEN_75 = 0x14c;
    public static final int TOKEN_76 = 0x14d;
    public static final int TOKEN_77 = 0x14e;
    public static final int TOKEN_78 = 0x14f;
    public static final int TOKEN_79 = 0x150;
    public static final int TOKEN_80 = 0x151;
    public static final int TOKEN_81 = 0x152;
    public static final int TOKEN_82 = 0x153;
    public static final int TOKEN_83 = 0x154;
    public static final int TOKEN_84 = 0x155;
    public static final int TOKEN_85 = 0x156;
    public static final int TOKEN_86 = 0x157;
    public static final int TOKEN_87 = 0x158;
    public static final int TOKEN_88 = 0x159;
    public static final int TOKEN_89 = 0x15a;

    /**
     * Display names indexed by token code, with 347 slots so that TOKEN_89 itself fits. Codes 256
     * and 257 are never filled, so expect falls back to errorMessages[9] plus the number for them.
     */
    private static String[] tokenNames = new String[TOKEN_89 + 1];

    /**
     * Bit flags OR-ed together per token code in tokenFlags. MODIFIER_FLAG is read by
     * parseModifiersList and parseStatementWithLabel. TYPE_START_FLAG is read wherever a primitive
     * type may start a type. EXPR_START_FLAG is read by isCastAhead. CLOSE_FLAG is read wherever
     * one closing angle may be consumed.
     */
    private static final int MODIFIER_FLAG = 0x1;
    private static final int TYPE_START_FLAG = 0x2;
    private static final int EXPR_START_FLAG = 0x4;
    private static final int CLOSE_FLAG = 0x8;

    /**
     * Covers codes 0 through 345, the same range as the two parselet tables; indexing any of them
     * with a larger code throws ArrayIndexOutOfBoundsException.
     */
    private static int[] tokenFlags = new int[TOKEN_89];
    /**
     * The codes that get TYPE_START_FLAG and EXPR_START_FLAG and a ReferenceExpressionFactory
     * prefix entry; the static blocks below iterate it, so it must be assigned before them.
     */
    static int[] primitiveTokens;

    /**
     * prefixParselets is chosen by the first token of an expression and infixParselets by the
     * token after a parsed operand. A null infix entry means that token ends the expression, which
     * currentPrecedence reports as -2.
     */
    private static SymbolResolver[] prefixParselets = new SymbolResolver[TOKEN_89];
    private static ResultRule[] infixParselets = new ResultRule[TOKEN_89];

    /**
     * Returned by peek, next and expect once the lookahead is exhausted. It is zero width at
     * baseOffset, so nodes ending on it end at the buffer's start.
     */
    private TextRange eofToken;
    /**
     * Unconsumed tokens, front first; peek(i) is element i and both next and expect remove element
     * 0.
     */
    private LinkedList lookahead = new LinkedList<>();
    Tokenizer lexer;
    private char[] source;
    private int baseOffset;
    /**
     * Handed to lexer.nextToken for every token; fill wraps it in a new TextRange per token before
     * the next call refills it.
     */
    private TokenRange scanState = new TokenRange();
    /**
     * Latched once the lexer returns code 0, so fill never calls the lexer again after the end of
     * input.
     */
    private boolean atEof;
    /**
     * The most recently consumed token. Many builders take currentToken.getEnd() as the end of the
     * construct they just parsed, so it must be read before any further next or expect.
     */
    TextRange currentToken;
    /**
     * One Set of label texts per labelled statement currently being parsed, innermost last; pushed
     * and popped in parseSimpleStatement and searched by lookupScopeDepth.
     */
    private List scopeStack = new ArrayList<>();
    /**
     * Start positions of every consumed token 40 and, next field, end positions of every consumed
     * token 41, in consumption order. Only next and expect record them, so peeks and scans do not;
     * both lists end up in the CompositeNode3 that parseCompilationUnit returns.
     */
    private List openParenLines = new ArrayList<>();
    private List closeParenLines = new ArrayList<>();
    /**
     * True only while parseScript runs; parseImport then accepts token 45 right after the import
     * keyword and marks the import as negated.
     */
    private boolean scriptMode;

    /**
     * Messages used by fixed index at each throw site (0 to 13), each built at class
     * initialization through decodeChars followed by decodeString.
     */
    private static String[] errorMessages = new String[]{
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

    static {
        // Each code from 0 to 255 is named by the character with that value, so expect can name a
        // missing single-character token directly.
        for (int i = 0; i < 256; i++) tokenNames[i] = "" + (char) i + "";
        // The multi-character codes get their names at class initialization through the same
        // decodeChars and decodeString pair used for errorMessages.
        tokenNames[TOKEN_1] = decodeString(decodeChars(""));
        tokenNames[TOKEN_2] = decodeString(decodeChars(""));
        tokenNames[TOKEN_3] = decodeString(decodeChars(""));
        tokenNames[TOKEN_4] = decodeString(decodeChars(""));
        tokenNames[TOKEN_5] = decodeString(decodeChars(""));
        tokenNames[TOKEN_6] = decodeString(decodeChars(""));
        tokenNames[TOKEN_7] = decodeString(decodeChars(""));
        tokenNames[TOKEN_8] = decodeString(decodeChars(""));
        tokenNames[TOKEN_9] = decodeString(decodeChars(""));
        tokenNames[TOKEN_10] = decodeString(decodeChars(""));
        tokenNames[TOKEN_11] = decodeString(decodeChars(""));
        tokenNames[TOKEN_12] = decodeString(decodeChars(""));
        tokenNames[TOKEN_13] = decodeString(decodeChars(""));
        tokenNames[TOKEN_14] = decodeString(decodeChars(""));
        tokenNames[TOKEN_15] = decodeString(decodeChars(""));
        tokenNames[TOKEN_16] = decodeString(decodeChars(""));
        tokenNames[TOKEN_17] = decodeString(decodeChars(""));
        tokenNames[TOKEN_18] = decodeString(decodeChars(""));
        tokenNames[TOKEN_19] = decodeString(decodeChars(""));
        tokenNames[TOKEN_20] = decodeString(decodeChars(""));
        tokenNames[TOKEN_21] = decodeString(decodeChars(""));
        tokenNames[TOKEN_22] = decodeString(decodeChars(""));
        tokenNames[TOKEN_23] = decodeString(decodeChars(""));
        tokenNames[TOKEN_24] = decodeString(decodeChars(""));
        tokenNames[TOKEN_25] = decodeString(decodeChars(""));
        tokenNames[TOKEN_26] = decodeString(decodeChars(""));
        tokenNames[TOKEN_27] = decodeString(decodeChars(""));
        tokenNames[TOKEN_28] = decodeString(decodeChars(""));
        tokenNames[TOKEN_29] = decodeString(decodeChars(""));
        tokenNames[TOKEN_30] = decodeString(decodeChars(""));
        tokenNames[TOKEN_31] = decodeString(decodeChars(""));
        tokenNames[TOKEN_32] = decodeString(decodeChars(""));
        tokenNames[TOKEN_33] = decodeString(decodeChars(""));
        tokenNames[TOKEN_34] = decodeString(decodeChars(""));
        tokenNames[TOKEN_35] = decodeString(decodeChars(""));
        tokenNames[TOKEN_36] = decodeString(decodeChars(""));
        tokenNames[TOKEN_37] = decodeString(decodeChars(""));
        tokenNames[TOKEN_38] = decodeString(decodeChars(""));
        tokenNames[TOKEN_39] = decodeString(decodeChars(""));
        tokenNames[TOKEN_40] = decodeString(decodeChars(""));
        tokenNames[TOKEN_41] = decodeString(decodeChars(""));
        tokenNames[TOKEN_42] = decodeString(decodeChars(""));
        tokenNames[TOKEN_43] = decodeString(decodeChars(""));
        tokenNames[TOKEN_44] = decodeString(decodeChars(""));
        tokenNames[TOKEN_45] = decodeString(decodeChars(""));
        tokenNames[TOKEN_46] = decodeString(decodeChars(""));
        tokenNames[TOKEN_47] = decodeString(decodeChars(""));
        tokenNames[TOKEN_48] = decodeString(decodeChars(""));
        tokenNames[TOKEN_49] = decodeString(decodeChars(""));
        tokenNames[TOKEN_50] = decodeString(decodeChars(""));
        tokenNames[TOKEN_51] = decodeString(decodeChars(""));
        tokenNames[TOKEN_52] = decodeString(decodeChars(""));
        tokenNames[TOKEN_53] = decodeString(decodeChars(""));
        tokenNames[TOKEN_54] = decodeString(decodeChars(""));
        tokenNames[TOKEN_55] = decodeString(decodeChars(""));
        tokenNames[TOKEN_56] = decodeString(decodeChars(""));
        tokenNames[TOKEN_57] = decodeString(decodeChars(""));
        tokenNames[TOKEN_58] = decodeString(decodeChars(""));
        tokenNames[TOKEN_59] = decodeString(decodeChars(""));
        tokenNames[TOKEN_60] = decodeString(decodeChars(""));
        tokenNames[TOKEN_61] = decodeString(decodeChars(""));
        tokenNames[TOKEN_62] = decodeString(decodeChars(""));
        tokenNames[TOKEN_63] = decodeString(decodeChars(""));
        tokenNames[TOKEN_64] = decodeString(decodeChars(""));
        tokenNames[TOKEN_65] = decodeString(decodeChars(""));
        tokenNames[TOKEN_66] = decodeString(decodeChars(""));
        tokenNames[TOKEN_67] = decodeString(decodeChars(""));
        tokenNames[TOKEN_68] = decodeString(decodeChars(""));
        tokenNames[TOKEN_69] = decodeString(decodeChars(""));
        tokenNames[TOKEN_70] = decodeString(decodeChars(""));
        tokenNames[TOKEN_71] = decodeString(decodeChars(""));
        tokenNames[TOKEN_72] = decodeString(decodeChars(""));
        tokenNames[TOKEN_73] = decodeString(decodeChars(""));
        tokenNames[TOKEN_74] = decodeString(decodeChars(""));
        tokenNames[TOKEN_75] = decodeString(decodeChars(""));
        tokenNames[TOKEN_76] = decodeString(decodeChars(""));
        tokenNames[TOKEN_77] = decodeString(decodeChars(""));
        tokenNames[TOKEN_78] = decodeString(decodeChars(""));
        tokenNames[TOKEN_79] = decodeString(decodeChars(""));
        tokenNames[TOKEN_80] = decodeString(decodeChars(""));
        tokenNames[TOKEN_81] = decodeString(decodeChars(""));
        tokenNames[TOKEN_82] = decodeString(decodeChars(""));
        tokenNames[TOKEN_83] = decodeString(decodeChars(""));
        tokenNames[TOKEN_84] = decodeString(decodeChars(""));
        tokenNames[TOKEN_85] = decodeString(decodeChars(""));
        tokenNames[TOKEN_86] = decodeString(decodeChars(""));
        tokenNames[TOKEN_87] = decodeString(decodeChars(""));
        tokenNames[TOKEN_88] = decodeString(decodeChars(""));
        tokenNames[TOKEN_89] = "";
    }

    static {
        // Builds tokenFlags; this block runs after the name block and before the parselet block,
        // which reads primitiveTokens again.
        primitiveTokens = new int[]{};
        for (int i : new int[]{}) {
            tokenFlags[i] |= MODIFIER_FLAG;
        }
        for (int i : primitiveTokens) {
            tokenFlags[i] |= TYPE_START_FLAG | EXPR_START_FLAG;
        }
        for (int i : new int[]{}) {
            tokenFlags[i] |= EXPR_START_FLAG;
        }
        for (int i : new int[]{}) {
            tokenFlags[i] |= EXPR_START_FLAG;
        }
        // Codes 62, 318 and 319 may each close a type argument list. consumeCloseAngle takes 62
        // whole and peels a single 62 off the front of 318 or 319, and scanCloseAngle mirrors that
        // during lookahead.
        for (int i : new int[]{62, 318, 319}) {
            tokenFlags[i] |= CLOSE_FLAG;
        }
    }

    static {
        // Infix precedence levels: 1 for 339; 2 for 61, 326 to 336 and 63; then 4 up to 13 for the
        // binary operators; 14 for infix 315 and 316; 16 for 338, 46 and 91. parseExpression keeps
        // looping while minPrecedence is below the next level. For example, parseCast parses its
        // operand at 13, so only levels 14 and 16 attach to it, and parseConditionalExpr parses at
        // 2, so 339, 61, 326 to 336 and 63 are left for the caller.
        infixParselets[339] = new BlockOrExprParser(1);
        infixParselets[61] = new IndexedArgumentBinder(2, true);
        infixParselets[326] = new IndexedArgumentBinder(2, true);
        infixParselets[327] = new IndexedArgumentBinder(2, true);
        infixParselets[329] = new IndexedArgumentBinder(2, true);
        infixParselets[330] = new IndexedArgumentBinder(2, true);
        infixParselets[328] = new IndexedArgumentBinder(2, true);
        infixParselets[331] = new IndexedArgumentBinder(2, true);
        infixParselets[332] = new IndexedArgumentBinder(2, true);
        infixParselets[333] = new IndexedArgumentBinder(2, true);
        infixParselets[334] = new IndexedArgumentBinder(2, true);
        infixParselets[335] = new IndexedArgumentBinder(2, true);
        infixParselets[336] = new IndexedArgumentBinder(2, true);
        infixParselets[63] = new ConditionalOperator(2);
        infixParselets[325] = new IndexedArgumentBinder(4, false);
        infixParselets[324] = new IndexedArgumentBinder(5, false);
        infixParselets[124] = new IndexedArgumentBinder(6, false);
        infixParselets[94] = new IndexedArgumentBinder(7, false);
        infixParselets[38] = new IndexedArgumentBinder(8, false);
        infixParselets[322] = new IndexedArgumentBinder(9, false);
        infixParselets[323] = new IndexedArgumentBinder(9, false);
        infixParselets[60] = new ConditionalTokenRule(10, false);
        infixParselets[320] = new IndexedArgumentBinder(10, false);
        infixParselets[62] = new IndexedArgumentBinder(10, false);
        infixParselets[321] = new IndexedArgumentBinder(10, false);
        infixParselets[283] = new ExpressionFactory2(10, false);
        infixParselets[317] = new IndexedArgumentBinder(11, false);
        infixParselets[318] = new IndexedArgumentBinder(11, false);
        infixParselets[319] = new IndexedArgumentBinder(11, false);
        infixParselets[43] = new ArityTermFactory(12, false);
        infixParselets[45] = new IndexedArgumentBinder(12, false);
        infixParselets[42] = new IndexedArgumentBinder(13, false);
        infixParselets[47] = new IndexedArgumentBinder(13, false);
        infixParselets[37] = new IndexedArgumentBinder(13, false);
        infixParselets[315] = new NodeFactory(14, true);
        infixParselets[316] = new NodeFactory(14, true);
        // Codes 315, 316, 43 and 45 also have infix entries, so the same token is read as prefix
        // at the start of an operand and as infix after one. UnaryParselet receives 15, which lies
        // above every binary level except 16.
        prefixParselets[315] = new UnaryParselet(15);
        prefixParselets[316] = new UnaryParselet(15);
        prefixParselets[43] = new UnaryParselet(15);
        prefixParselets[45] = new UnaryParselet(15);
        prefixParselets[126] = new UnaryParselet(15);
        prefixParselets[33] = new UnaryParselet(15);
        prefixParselets[309] = new ExpressionFactory3(null);
        prefixParselets[310] = new ViewFactory2();
        prefixParselets[311] = new DefaultNodeFactory(null);
        prefixParselets[312] = new ExpressionFactory3(null);
        prefixParselets[313] = new ViewFactory2();
        infixParselets[338] = new MethodInvoker(16, false);
        infixParselets[46] = new PrimaryExpressionParser(16, false);
        infixParselets[91] = new ArrayAccessParser(16, false);
        prefixParselets[40] = new ParserRule(null);
        prefixParselets[288] = new DefaultValueResolver(null);
        prefixParselets[300] = new ThisParselet(null);
        prefixParselets[297] = new CallExpressionParser();
        prefixParselets[60] = new ParseHandler(null);
        prefixParselets[308] = new IdentifierParselet(null);
        // Every code in primitiveTokens, plus 305 just below, starts an expression through
        // ReferenceExpressionFactory.
        for (int i : primitiveTokens) {
            prefixParselets[i] = new ReferenceExpressionFactory(null);
        }
        prefixParselets[305] = new ReferenceExpressionFactory(null);
    }

    /**
     * Configures the lexer over the buffer but reads no token; the first peek, next or expect
     * triggers fill. Positions in the lexer and in eofToken both start at baseOffset.
     */
    public ScriptParser(Preferences preferences, char[] source, int baseOffset, String sourceName, LexMode lexMode) {
        this.source = source;
        this.baseOffset = baseOffset;
        TokenRange range = new TokenRange();
        range.start = this.baseOffset;
        range.end = this.baseOffset;
        eofToken = new TextRange(range);

        lexer = new Tokenizer();
        lexer.write(preferences, this.source, this.baseOffset, sourceName, lexMode);
        lexer.enableAllFeatures();
    }

    /**
     * True when any element of the list has type TOKEN_1 (258). Callers pass the modifier list
     * from parseModifiersList, whose elements are the tokens it peeked, and the result becomes the
     * first constructor argument of WritableEntry and SequencedNode.
     */
    private static boolean hasToken258(List list) {
        for (Declaration declaration : (List<Declaration>) list) {
            if (declaration.getType() == TOKEN_1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enforces the order annotations, package, imports, declarations. Leading annotations, unless
     * one is followed by 285, are skipped, and the start of the first is kept in modifierLine. The
     * package statement's range, or else the first declaration's start, then stretches back to
     * cover them. Annotations followed by an import, or by a lone 59, are rejected with
     * errorMessages[0].
     */
    public CompositeNode3 parseCompilationUnit() throws EvalException {

        // Annotations
        // Package
        // Import
        // Type declarations

        // start of the leading annotations, if any
        int modifierLine = -1;
        // An annotation followed by 285 begins an annotation type declaration, so it is left for
        // parseStatement instead of being skipped here.
        while (peek(0).offset == 64 && peek(1).offset != 285) {
            if (modifierLine == -1) modifierLine = peek(0).getStart();
            skipAnnotation();
        }
        SizeApplier packageStatement = null;
        if (peek(0).offset == 289) {
            int start = next().getStart();
            parseQualifiedNameRef();
            int end = expect(59).getEnd();
            // With annotations first, the package statement starts at the first annotation, not at
            // the 289 keyword, and modifierLine is then cleared so no declaration claims them too.
            packageStatement = new SizeApplier(modifierLine >= 0 ? modifierLine : start, end);
            modifierLine = -1;
        }
        List imports = new ArrayList<>();
        // Stray 59 tokens between imports are consumed here, so a sequence such as import, 59, 59,
        // import still parses.
        while (peek(0).offset == 282 || peek(0).offset == 59) {
            if (modifierLine >= 0) {
                lexer.reportRangeError(errorMessages[0], peek(0).getStart(), peek(0).getEnd());
                throw new EvalException(lexer.getMessage());
            }
            if (peek(0).offset == 59) {
                next();
                continue;
            }
            imports.add(parseImport(peek(0).range));
        }
        List statements = new ArrayList<>();
        // Only the first declaration receives modifierLine; it is reset to -1 after each pass, so
        // later declarations start at their own first token.
        while (peek(0).offset != 0) {
            OperationVisitor statement = parseStatement(modifierLine);
            if (statement != null) statements.add(statement);
            modifierLine = -1;
        }
        String message = lexer.getMessage();
        // The lexer can record a message without making fill throw, so a parse that otherwise
        // succeeded still fails on any recorded message.
        if (message != null) throw new EvalException(message);
        return new CompositeNode3(0, openParenLines, closeParenLines, packageStatement, imports, statements, baseOffset);
    }

    /**
     * Script items may mix imports and statements in any order. Statements are parsed with
     * topLevel true, so the final statement may omit its 59 at end of input and comma-separated
     * expressions are allowed. scriptMode is only cleared when the loop finishes normally.
     */
    public ScriptNode parseScript() throws EvalException {
        scriptMode = true;
        List items = new ArrayList<>();
        while (peek(0).offset != 0) {
            if (peek(0).offset == 59) {
                next();
                continue;
            }
            if (peek(0).offset == 282) {
                items.add(parseImport(peek(0).range));
                continue;
            }
            items.add(parseStatementWithLabel(true));
        }
        scriptMode = false;
        String message = lexer.getMessage();
        if (message != null) throw new EvalException(message);
        return new ScriptNode(items);
    }

    /**
     * A lone 59 between declarations yields null, which parseCompilationUnit drops; one that
     * directly follows annotations is rejected instead, since those annotations would qualify
     * nothing.
     */
    private OperationVisitor parseStatement(int modifierLine) throws EvalException {
        if (peek(0).offset == 59) {
            if (modifierLine >= 0) {
                lexer.reportRangeError(errorMessages[0], peek(0).getStart(), peek(0).getEnd());
                throw new EvalException(lexer.getMessage());
            }
            next();
            return null;
        }
        return parseDeclaration(modifierLine);
    }

    /**
     * The declaration starts at the first leading annotation when modifierLine is set, else at the
     * current token. Only the 266 branch receives the parsed modifiers; the 285 and 273 branches
     * drop them. Anything else after the modifiers is reported with errorMessages[8].
     */
    private OperationVisitor parseDeclaration(int modifierLine) throws EvalException {
        int startLine = modifierLine >= 0 ? modifierLine : peek(0).getStart();
        List modifiers = parseModifiersList();
        int offset = peek(0).offset;
        if (offset == 285 || offset == 64 && peek(1).offset == 285) return parseTypeDecl(startLine);
        if (offset == 266) return parseInterfaceDecl(startLine, modifiers);
        if (offset == 273) return parseEnumDecl(startLine);
        lexer.reportRangeError(errorMessages[8], peek(0).getStart(), peek(0).getEnd());
        throw new EvalException(lexer.getMessage());
    }

    /**
     * For a static import the final segment is kept apart as lastPart instead of joining the name.
     * For example 282 295 a 46 b 46 c 59 gives name a.b with lastPart c, while without 295 all
     * three segments join the name. A 46 followed by 42 ends the name and clears isWhole. The node
     * spans from the given range's start to the end of the closing 59.
     */
    private ValueNode3 parseImport(TokenRange range) throws EvalException {
        expect(282);
        boolean negated = false;
        if (scriptMode && peek(0).offset == 45) {
            next();
            negated = true;
        }
        boolean isStatic = false;
        if (peek(0).offset == 295) {
            next();
            isStatic = true;
        }
        TextRange first = expect(308);
        Expression name = new Expression(first);
        boolean isWhole = true;
        TextRange lastPart = null;
        while (peek(0).offset == 46) {
            TextRange dot = next();
            if (peek(0).offset == 42) {
                next();
                isWhole = false;
                break;
            }
            TextRange part = expect(308);
            // lastPart is taken only when the segment just read is the last one, meaning the next
            // token is not 46; a wildcard after a static prefix leaves lastPart null.
            if (isStatic && peek(0).offset != 46) {
                lastPart = part;
                break;
            }
            name.push(part, dot);
        }
        expect(59);
        TokenRange endRange = currentToken.range;
        return new ValueNode3(range.start, name, isWhole, isStatic, lastPart, negated, endRange.end);
    }

    /**
     * Precedence climbing: the first token picks a prefix parselet that builds the left operand,
     * then each following token whose infix precedence exceeds minPrecedence is consumed and
     * combined with it. Passing -1 accepts every infix level, because the lowest is 1, and stops
     * only where currentPrecedence returns -2.
     */
    public ExpressionNode parseExpression(int minPrecedence) throws EvalException {
        TextRange token = next();
        SymbolResolver prefix = prefixParselets[token.offset];
        if (prefix == null) {
            lexer.reportRangeError(
                    errorMessages[12],
                    peek(0).getStart(),
                    peek(0).getEnd()
            );
            throw new EvalException(lexer.getMessage());
        }
        ExpressionNode left = prefix.resolve(this, token);
        // The infix parselet receives the parser and may recurse into parseExpression with its own
        // level; this loop only decides which operators the current call may take.
        while (minPrecedence < currentPrecedence()) {
            TextRange op = next();
            left = infixParselets[op.offset].parse(this, left, op);
        }
        return left;
    }

    /**
     * Requires token 40. An immediate 41 yields an empty list; otherwise comma-separated
     * expressions are parsed at -1 until a token other than 44, which must then be 41.
     */
    final List parseArguments() throws EvalException {
        List list = new ArrayList<>();
        expect(40);
        if (peek(0).offset == 41) {
            next();
            return list;
        }
        while (true) {
            list.add(parseExpression(-1));
            if (peek(0).offset != 44) break;
            next();
        }
        expect(41);
        return list;
    }

    /**
     * Type arguments are mandatory here because skipAngleBrackets expects token 60; the member
     * access after them follows parseMemberAccess.
     */
    private ExpressionNode parseSuffix(int line, ExpressionNode target, Declaration dot) throws EvalException {
        skipAngleBrackets();
        return parseMemberAccess(line, target, dot);
    }

    /**
     * After optional explicit type arguments, 297 leads to parseFieldAccess and 308 to a call
     * whose arguments must follow at once. The call node is built with a null target and dot when
     * no target was given. Any other token is reported with errorMessages[13].
     */
    private ExpressionNode parseMemberAccess(int line, ExpressionNode target, Declaration dot) throws EvalException {
        if (peek(0).offset == 297) return parseFieldAccess(line, target, dot, next());
        if (peek(0).offset == 308) {
            TextRange methodName = next();
            TextRange argStart = peek(0);
            List args = parseArguments();
            int end = currentToken.getEnd();
            if (target == null) return new ConditionalNode(line, null, null, null, null, methodName, argStart, args, end);
            return new ConditionalNode(line, null, target, dot, null, methodName, argStart, args, end);
        }
        lexer.reportRangeError(errorMessages[13], peek(0).getStart(), peek(0).getEnd());
        throw new EvalException(lexer.getMessage());
    }

    /**
     * Builds a NameNode2 when there is no target or a FieldNode qualified by it, ending at
     * superToken. A following 338 makes a method reference instead, and 46 then 308 makes a member
     * reference, or a call when 40 follows. A bare 40 makes a call that has no method name and is
     * built on the original target; any other token fails with errorMessages[2].
     */
    private ExpressionNode parseFieldAccess(int line, ExpressionNode target, Declaration dot, Declaration superToken) throws EvalException {
        if (peek(0).offset == 338) {
            return parseMethodReference(line, target, null, next());
        }
        ExpressionNode node;
        if (target == null)
            node = new NameNode2(line, superToken, true, currentToken.getEnd());
        else
            node = new FieldNode(line, target, dot, superToken, true, currentToken.getEnd());
        if (peek(0).offset == 46) {
            TextRange memberDot = next();
            skipTypeArgs();
            TextRange memberName = expect(308);
            if (peek(0).offset != 40)
                return new MemberRefNode(line, node, memberDot, memberName, currentToken.getEnd());
            TextRange argStart = peek(0);
            List args = parseArguments();
            return new ConditionalNode(line, null, node, memberDot, null, memberName, argStart, args, currentToken.getEnd());
        }
        if (peek(0).offset != 40) {
            lexer.reportRangeError(errorMessages[2], peek(0).getStart(), peek(0).getEnd());
            throw new EvalException(lexer.getMessage());
        }
        TextRange argStart = peek(0);
        List args = parseArguments();
        return new ConditionalNode(line, null, target, null, null, null, argStart, args, currentToken.getEnd());
    }

    /**
     * Optional type arguments come first; then either 288 or a 308 name becomes the referenced
     * member. Exactly one of newToken and identifier is set on the node.
     */
    final ExpressionNode parseMethodReference(int line, ExpressionNode target, Declaration qualifier, Declaration colons) throws EvalException {
        if (peek(0).offset == 60) skipAngleBrackets();
        TextRange newToken = null;
        TextRange identifier = null;
        if (peek(0).offset == 288) {
            newToken = next();
        } else {
            identifier = expect(308);
        }
        return new MethodRefNode(line, target, qualifier, colons, identifier, newToken, currentToken.getEnd());
    }

    /**
     * Type arguments that must start with 60 and may not be empty.
     */
    final void skipAngleBrackets() throws EvalException {
        skipOptionalGenerics(false, false);
    }

    /**
     * Type arguments that must start with 60 and may close at once, as in an empty pair.
     */
    private void skipOptionalTypeArgs() throws EvalException {
        skipOptionalGenerics(true, false);
    }

    /**
     * openConsumed lets a caller that already took the 60 reuse this. With allowDiamond an
     * immediate closing token ends the list, and otherwise parseTypeList reads one or more
     * declarators before exactly one closing angle is consumed.
     */
    private void skipOptionalGenerics(boolean allowDiamond, boolean openConsumed) throws EvalException {
        if (!openConsumed) expect(60);
        if (allowDiamond && (tokenFlags[peek(0).offset] & CLOSE_FLAG) != 0) {
            consumeCloseAngle();
            return;
        }
        parseTypeList();
        consumeCloseAngle();
    }

    /**
     * A no-op unless the next token is 60. Unlike parseTypeList, the arguments may be wildcards.
     */
    private void skipBrackets(boolean allowDiamond) throws EvalException {
        if (peek(0).offset != 60) return;
        next();
        skipDeclarators(allowDiamond);
    }

    /**
     * Each argument may be a bare 63, a 63 followed by 274 or 297 and then a bound declarator, or
     * a plain declarator. Arguments are comma-separated and the list ends with one
     * consumeCloseAngle.
     */
    private void skipDeclarators(boolean allowDiamond) throws EvalException {
        if (allowDiamond && (tokenFlags[peek(0).offset] & CLOSE_FLAG) != 0) {
            consumeCloseAngle();
            return;
        }
        while (true) {
            boolean more = true;
            skipAnnotations();
            if (peek(0).offset == 63) {
                more = false;
                next();
                if (peek(0).offset == 274 || peek(0).offset == 297) {
                    next();
                    more = true;
                }
            }
            if (more) parseVariableDeclarator();
            if (peek(0).offset != 44) break;
            next();
        }
        consumeCloseAngle();
    }

    // The scan methods look ahead without consuming tokens; they return the
    // index after the scanned construct or a negative value on mismatch.
    private int scanTypeArgs(int index, int[] outDims) throws EvalException {
        // Requires 60 at index and hands the position after it to scanTypeParams; outDims receives
        // the closings the nested scan left pending.
        int pos = index;
        if (peek(pos).offset != 60) return -1;
        pos++;
        return scanTypeParams(pos, outDims);
    }

    /**
     * dims holds how many closing angles the last nested argument left for this level to take. It
     * is reset to 0 after each comma, because only the last argument's pending closings can share
     * this level's closing token.
     */
    private int scanTypeParams(int index, int[] outDims) throws EvalException {
        int pos = index;
        int dims = 0;
        while (true) {
            boolean more = true;
            pos = skipAnnotationsAt(pos);
            if (pos < 0) return -1;
            if (peek(pos).offset == 63) {
                more = false;
                pos++;
                if (peek(pos).offset == 274 || peek(pos).offset == 297) {
                    pos++;
                    more = true;
                }
            }
            if (more) {
                int[] innerDims = new int[1];
                pos = scanType(pos, null, innerDims);
                if (pos < 0) return pos;
                dims = innerDims[0];
            }
            if (peek(pos).offset != 44) break;
            pos++;
            dims = 0;
        }
        return scanCloseAngle(pos, dims, outDims);
    }

    /**
     * Here dims is the number of closings the inner levels left pending in the same token. For
     * A<B<C>> the innermost level sees 318 with dims 0 and does not advance but reports 1; B's
     * level then sees 318 with dims 1 and advances past it. Likewise 319 is taken only by the
     * level that arrives with dims 2, and shallower levels report dims + 1.
     */
    private int scanCloseAngle(int pos, int dims, int[] outDims) throws EvalException {
        if (peek(pos).offset == 62) return pos + 1;
        if (peek(pos).offset == 318) {
            if (dims == 1) pos++;
            else outDims[0] = 1;
            return pos;
        }
        if (peek(pos).offset == 319) {
            if (dims == 2) pos++;
            else outDims[0] = dims + 1;
            return pos;
        }
        return -1;
    }

    /**
     * Same scan as scanTypeParams but without annotations or wildcards; isCastAhead uses it to
     * check that a 60 after the closing 41 really opens type arguments.
     */
    private int scanTypeArgsAfter(int index, int[] outDims) throws EvalException {
        int pos = index;
        if (peek(pos).offset != 60) return -1;
        pos++;
        while (true) {
            int[] innerDims = new int[1];
            pos = scanType(pos, null, innerDims);
            if (pos < 0) return pos;
            int dims = innerDims[0];
            if (peek(pos).offset != 44) return scanCloseAngle(pos, dims, outDims);
            pos++;
        }
    }

    /**
     * index points at the first token of the supposed type. The type, optionally joined to more
     * types by 38, must be followed by 41. If the scan showed a primitive, type arguments or array
     * brackets, it is a cast. Otherwise the token after 41 must carry EXPR_START_FLAG, and a 60
     * there must open a valid argument list. The result is true only when those checks pass.
     */
    private boolean isCastAhead(int index) throws EvalException {
        int pos = index;
        boolean[] definitelyType = new boolean[1];
        int[] dims = new int[1];
        int idx = scanType(pos, definitelyType, dims);
        if (idx < 0) return false;
        while (peek(idx).offset == 38) {
            idx++;
            idx = scanType(idx, definitelyType, dims);
            if (idx < 0) return false;
        }
        if (peek(idx).offset != 41) return false;
        idx++;
        if (definitelyType[0]) return true;
        int following = peek(idx).offset;
        if ((tokenFlags[following] & EXPR_START_FLAG) == 0) return false;
        if (following == 60) {
            return scanTypeArgsAfter(idx, dims) >= 0;
        }
        return true;
    }

    /**
     * Shortcuts come first: 308 followed by 44, or 41 followed by 339. Otherwise scanLambda
     * decides: -2 is a sure lambda, -1 a sure non-lambda, and any other value is the index after
     * one parameter, which then needs 41 and 339. For example String s 41 339 scans to the 41 and
     * returns true.
     */
    final boolean isLambdaAhead() throws EvalException {
        if (peek(0).offset == 308 && peek(1).offset == 44) return true;
        if (peek(0).offset == 41 && peek(1).offset == 339) return true;
        int k = scanLambda(0);
        if (k == -1) return false;
        if (k == -2) return true;
        if (peek(k).offset != 41) return false;
        k++;
        return peek(k).offset == 339;
    }

    /**
     * Parses the type name after qualified 288 creation, dropping the name and type arguments; the
     * node starts at the outer expression and carries it as the enclosing instance.
     */
    private ExpressionNode parseQualifiedCreation(Declaration dot, Declaration newToken, ExpressionNode outer) throws EvalException {
        skipAnnotations();
        expect(308);
        if (peek(0).offset == 60) {
            skipOptionalTypeArgs();
        }
        return parseNewInstance(outer.getStart(), newToken, null, outer);
    }

    /**
     * Without a following 123 this yields a plain creation call node with the given type and
     * outer. With one it yields a BlockNode holding the arguments and the member list parsed by
     * parseBodyMembers, and the type and outer are not passed to it.
     */
    private ExpressionNode parseNewInstance(int line, Declaration newToken, Expression type, ExpressionNode outer) throws EvalException {
        TextRange argStart = peek(0);
        List args = parseArguments();
        int end = currentToken.getEnd();
        if (peek(0).offset != 123) {
            return new ConditionalNode(line, type, outer, null, newToken, null, argStart, args, end);
        }
        TextRange open = next();
        int bodyLine = peek(0).getStart();
        List body = parseBodyMembers();
        TextRange close = expect(125);
        return new BlockNode(line, args, end, open, bodyLine, body, close, close.getEnd());
    }

    /**
     * Dispatch for a member after modifiers. A primitive, or a 308 not followed by 40, starts a
     * typed field or method. 305 and then a name starts parseVoidMethod. A 308 followed by 40 is
     * consumed as the name before parseEachLoop. 60 starts parseClassicLoop. 266, 273 and 285
     * start nested type declarations, and any other token fails with errorMessages[5].
     */
    private NodeVisitor parseStatementWithModifiers(int startLine, List modifiers) throws EvalException {
        int offset = peek(0).offset;
        if ((tokenFlags[offset] & TYPE_START_FLAG) != 0 || offset == 308 && peek(1).offset != 40)
            return parseNameStatement(startLine, modifiers);
        if (offset == 305) {
            next();
            expect(308);
            return parseVoidMethod(startLine, modifiers);
        }
        if (offset == 308) {
            next();
            return parseEachLoop(startLine, modifiers);
        }
        if (offset == 60) return parseClassicLoop(startLine, modifiers);
        if (offset == 266) return parseInterfaceDecl(startLine, modifiers);
        if (offset == 273) return parseEnumDecl(startLine);
        if (offset == 285 || offset == 64 && peek(1).offset == 285)
            return parseTypeDecl(startLine);
        lexer.reportRangeError(errorMessages[5], peek(0).getStart(), peek(0).getEnd());
        throw new EvalException(lexer.getMessage());
    }

    /**
     * The clause after 281 is parsed and dropped. The constants come first, and members follow
     * only after an optional 59; without one the member list is an empty list. startLine is the
     * end of the last header token before 123.
     */
    private GroupNode2 parseEnumDecl(int line) throws EvalException {
        expect(273);
        expect(308);

        if (peek(0).offset == 281) {
            next();
            parseTypeList();
        }
        int startLine = currentToken.getEnd();
        TextRange open = expect(123);
        List constants = parseEnumConstants();
        TextRange semicolon = null;
        List members;
        if (peek(0).offset == 59) {
            // semicolon optional
            semicolon = next();
            members = parseBodyMembers();
        } else {
            members = Collections.emptyList();
        }
        TextRange close = expect(125);
        return new GroupNode2(line, startLine, open, constants, semicolon, members, close, close.getEnd());
    }

    /**
     * A leading 44 becomes its own PointAdapter entry. Each constant may have annotations,
     * arguments and a member body, and the loop keeps going while the next token is 64 or 308, so
     * commas between constants are not required. It stops at anything else, such as the 59 that
     * introduces members.
     */
    private List parseEnumConstants() throws EvalException {
        List list = new ArrayList<>();
        if (peek(0).offset == 44) {
            // leading comma
            TextRange comma = next();
            list.add(new PointAdapter(comma));
        }
        while (peek(0).offset == 64 || peek(0).offset == 308) {
            int line = peek(0).getStart();
            skipAnnotations();
            expect(308);
            List args = null;
            if (peek(0).offset == 40) {
                args = parseArguments();
            }
            int startLine = currentToken.getEnd();
            TextRange body = null;
            TextRange bodyClose = null;
            int bodyLine = -1;
            List members;
            if (peek(0).offset == 123) {
                body = next();
                bodyLine = peek(0).getStart();
                members = parseBodyMembers();
                bodyClose = expect(125);
            } else {
                members = new ArrayList<>();
            }
            int endLine = currentToken.getEnd();
            TextRange comma = null;
            if (peek(0).offset == 44) {
                comma = next();
            }
            list.add(new CompositeStatement(line, args, startLine, body, bodyLine, members, bodyClose, comma, endLine));
        }
        return list;
    }

    /**
     * Header parts are consumed only for validation: type parameters, a single declarator after
     * 274 and a list after 281. The node keeps whether the modifiers held TOKEN_1, plus the body's
     * ranges and members.
     */
    private SequencedNode parseInterfaceDecl(int line, List modifiers) throws EvalException {
        expect(266);
        expect(308);
        parseTypeParams();
        if (peek(0).offset == 274) {
            next();
            parseVariableDeclarator();
        }
        if (peek(0).offset == 281) {
            next();
            parseTypeList();
        }

        int startLine = currentToken.getEnd();
        TextRange open = expect(123);
        int bodyLine = peek(0).getStart();
        List members = parseBodyMembers();
        TextRange close = expect(125);
        return new SequencedNode(hasToken258(modifiers), line, startLine, open, bodyLine, members, close, close.getEnd());
    }

    /**
     * Reads members until 125 without consuming it; the caller must expect it. A 295 directly
     * followed by 123 becomes a PositionedItem that starts at the 295, a bare block becomes a
     * WrappedBlock, and lone 59 tokens are skipped.
     */
    private List parseBodyMembers() throws EvalException {
        List list = new ArrayList<>();
        while (peek(0).offset != 125) {
            if (peek(0).offset == 59) {
                next();
                continue;
            }
            if (peek(0).offset == 295 && peek(1).offset == 123) {
                int line = next().getStart();
                BodyNode body = parseBlock();
                int end = body.getEnd();
                list.add(new PositionedItem(line, body, end));
                continue;
            }
            if (peek(0).offset == 123) {
                BodyNode body = parseBlock();
                list.add(new WrappedBlock(body.getStart(), body, body.getEnd()));
                continue;
            }
            list.add(parseStatementWithModifiers(peek(0).getStart(), parseModifiersList()));
        }
        return list;
    }

    /**
     * Reached on 60 from parseStatementWithModifiers; the type parameters are consumed first. A
     * 308 directly followed by 40 is then treated like the parseEachLoop form. Otherwise a return
     * type (305 or a declarator) and a name come before parseLoopVariant.
     */
    private WritableEntry parseClassicLoop(int line, List modifiers) throws EvalException {
        parseTypeParamList();
        if (peek(0).offset == 308 && peek(1).offset == 40) {
            next();
            return parseEachLoop(line, modifiers);
        }
        if (peek(0).offset == 305) next();
        else parseVariableDeclarator();
        expect(308);
        return parseLoopVariant(line, modifiers);
    }

    /**
     * Parameters, an optional list after 302 and a mandatory block. startLine is the end of the
     * token just before the block.
     */
    private WritableEntry parseEachLoop(int line, List modifiers) throws EvalException {
        parseParenParams();
        if (peek(0).offset == 302) {
            next();
            parseThrowsList();
        }

        int startLine = currentToken.getEnd();
        BodyNode body = parseBlock();
        return new WritableEntry(hasToken258(modifiers), line, startLine, body, currentToken.getEnd());
    }

    /**
     * Same as parseEachLoop except that a 59 instead of a block gives a null body.
     */
    private WritableEntry parseVoidMethod(int line, List modifiers) throws EvalException {
        parseParenParams();
        if (peek(0).offset == 302) {
            next();
            parseThrowsList();
        }
        int startLine = currentToken.getEnd();
        BodyNode body;
        if (peek(0).offset == 59) {
            next();
            body = null;
        } else {
            body = parseBlock();
        }
        return new WritableEntry(hasToken258(modifiers), line, startLine, body, currentToken.getEnd());
    }

    /**
     * An opening 64 means an annotation type declaration, and anything else goes to
     * parseClassDecl; parseAnnotationOrType below repeats this with AbstractRange as its return
     * type.
     */
    private OperationVisitor parseTypeDecl(int line) throws EvalException {
        if (peek(0).offset == 64) return parseAnnotationDecl(line);
        return parseClassDecl(line);
    }

    private AbstractRange parseAnnotationOrType(int line) throws EvalException {
        if (peek(0).offset == 64) return parseAnnotationDecl(line);
        return parseClassDecl(line);
    }

    /**
     * The node records the name's end, the braces and the members; nothing between 64 and 285 is
     * allowed.
     */
    private SequenceNode parseAnnotationDecl(int line) throws EvalException {
        expect(64);
        expect(285);
        TextRange name = expect(308);
        TextRange open = expect(123);
        List members = parseAnnotationBody();
        TextRange close = expect(125);
        return new SequenceNode(line, name.getEnd(), open, members, close, close.getEnd());
    }

    /**
     * Lone 59 tokens are skipped and each other member goes through parseMemberDecl with its
     * modifiers; the loop stops on 125, which the caller consumes.
     */
    private List parseAnnotationBody() throws EvalException {
        List list = new ArrayList<>();
        while (peek(0).offset != 125) {
            if (peek(0).offset == 59) {
                next();
                continue;
            }
            list.add(parseMemberDecl(peek(0).getStart(), parseModifiersList()));
        }
        return list;
    }

    /**
     * Nested type declarations are tried first. Otherwise a type or 305 and a name follow: 40
     * makes an element declaration ending in 59 (OffsetPairInsn), and anything else is a field
     * list in which each declarator must have an initializer.
     */
    private GenericEmittable parseMemberDecl(int line, List modifiers) throws EvalException {
        int offset = peek(0).offset;
        if (offset == 266) return parseInterfaceDecl(line, modifiers);
        if (offset == 285 || offset == 64 && peek(1).offset == 285)
            return parseTypeDecl(line);
        if (offset == 273) return parseEnumDecl(line);
        if (offset == 64) return parseAnnotationDecl(line);

        if (peek(0).offset == 305) next();
        else parseVariableDeclarator();

        TextRange name = expect(308);
        if (peek(0).offset == 40) {
            parseMethodSuffix(line);
            expect(59);
            return new OffsetPairInsn(line, currentToken.getEnd());
        }
        List names = parseVariableList(name);
        expect(59);
        return new CompositeNode6(line, names, currentToken.getEnd());
    }

    /**
     * Only an empty parameter list is accepted, then an optional single 91 93 pair and an optional
     * value after 269.
     */
    private void parseMethodSuffix(int line) throws EvalException {
        expect(40);
        expect(41);

        if (peek(0).offset == 91) {
            next();
            expect(93);
        }
        if (peek(0).offset == 269) {
            next();
            parseElementValue();
        }
    }

    /**
     * The 125 is taken with next instead of expect because parseClassBody returns only when the
     * next token is 125. typeName is the last header token, so the node's header end follows any
     * clause after 274.
     */
    private RangeNode parseClassDecl(int line) throws EvalException {
        expect(285);
        expect(308);
        parseTypeParams();
        if (peek(0).offset == 274) {
            next();
            parseTypeList();
        }
        TextRange typeName = currentToken;
        TextRange open = expect(123);
        List members = parseClassBody();
        TextRange close = next();
        return new RangeNode(line, typeName.getEnd(), open, members, close, close.getEnd());
    }

    private List parseClassBody() throws EvalException {
        List list = new ArrayList<>();
        while (peek(0).offset != 125) {
            if (peek(0).offset == 59) {
                next();
                continue;
            }
            list.add(parseClassMember(peek(0).getStart(), parseModifiersList()));
        }
        return list;
    }

    /**
     * Like parseStatementWithModifiers, except that every 308 goes to parseFieldMember whatever
     * follows it, 60 leads to parseGenericMember, and the failure message is errorMessages[1].
     */
    private NodeVisitor parseClassMember(int line, List modifiers) throws EvalException {
        int offset = peek(0).offset;
        if ((tokenFlags[offset] & TYPE_START_FLAG) != 0 || offset == 308)
            return parseFieldMember(line, modifiers);
        if (offset == 305) {
            next();
            expect(308);
            return parseVoidMember(line, modifiers);
        }
        if (offset == 60)
            return parseGenericMember(line, modifiers);
        if (offset == 266)
            return parseInterfaceDecl(line, modifiers);
        if (offset == 273)
            return parseEnumDecl(line);
        if (offset == 285 || offset == 64 && peek(1).offset == 285)
            return parseTypeDecl(line);
        lexer.reportRangeError(errorMessages[1], peek(0).getStart(), peek(0).getEnd());
        throw new EvalException(lexer.getMessage());
    }

    /**
     * The name is already consumed. A 59 after the header gives an OffsetPairInsn and a block
     * gives a WritableEntry.
     */
    private NodeVisitor parseVoidMember(int line, List modifiers) throws EvalException {
        parseParenParams();
        if (peek(0).offset == 302) {
            next();
            parseThrowsList();
        }
        int startLine = currentToken.getEnd();
        if (peek(0).offset == 59) {
            next();
            return new OffsetPairInsn(line, currentToken.getEnd());
        }
        BodyNode body = parseBlock();
        return new WritableEntry(hasToken258(modifiers), line, startLine, body, currentToken.getEnd());
    }

    /**
     * Type parameters, then a return type (305 or a declarator) and a name before the shared
     * method tail.
     */
    private NodeVisitor parseGenericMember(int line, List modifiers) throws EvalException {
        parseTypeParamList();
        if (peek(0).offset == 305) next();
        else parseVariableDeclarator();
        expect(308);
        return parseMethodBody(line, modifiers);
    }

    private NodeVisitor parseFieldMember(int line, List modifiers) throws EvalException {
        parseVariableDeclarator();
        return parseFieldOrMethod(line, expect(308), modifiers);
    }

    /**
     * A 40 after the name means a method; otherwise a field list that must end in 59.
     */
    private NodeVisitor parseFieldOrMethod(int line, TextRange name, List modifiers) throws EvalException {
        if (peek(0).offset == 40) {
            return parseMethodBody(line, modifiers);
        }
        List names = parseVariableList(name);
        expect(59);
        return new CompositeNode6(line, names, currentToken.getEnd());
    }

    /**
     * Array brackets after the parameter list are consumed and dropped. A 59 yields OffsetPairInsn
     * and a block yields WritableEntry.
     */
    private NodeVisitor parseMethodBody(int line, List modifiers) throws EvalException {
        parseParenParams();
        parseArrayDims();
        if (peek(0).offset == 302) {
            next();
            parseThrowsList();
        }
        int startLine = currentToken.getEnd();
        if (peek(0).offset == 59) {
            next();
            return new OffsetPairInsn(line, currentToken.getEnd());
        }
        BodyNode body = parseBlock();
        return new WritableEntry(hasToken258(modifiers) || body == null, line, startLine, body, currentToken.getEnd());
    }

    /**
     * The first declarator's name is already taken; each later one follows a 44. Every declarator
     * here requires an initializer.
     */
    private List parseVariableList(TextRange first) throws EvalException {
        List list = new ArrayList<>();
        list.add(parseDeclaratorWithInit(first));
        while (peek(0).offset == 44) {
            next();
            list.add(parseDeclaratorMore());
        }
        return list;
    }

    private HandlerEntry2 parseDeclaratorMore() throws EvalException {
        return parseDeclaratorWithInit(expect(308));
    }

    /**
     * Brackets after the name are counted into dims, then 61 is required before the initializer.
     */
    private HandlerEntry2 parseDeclaratorWithInit(TextRange name) throws EvalException {
        int dims = parseArrayDims();
        expect(61);
        Initializer init = parseInitializer();
        int end = currentToken.getEnd();
        return new HandlerEntry2(name, dims, init, end);
    }

    /**
     * One or more declarators separated by 44; the types are consumed and not returned.
     */
    private void parseTypeList() throws EvalException {
        while (true) {
            parseVariableDeclarator();
            if (peek(0).offset != 44) return;
            next();
        }
    }

    /**
     * Type parameters are optional here, unlike parseTypeParamList, which requires the 60.
     */
    private void parseTypeParams() throws EvalException {
        if (peek(0).offset != 60) return;
        parseTypeParamList();
    }

    /**
     * Comma-separated parameters closed by consumeCloseAngle, so a 318 or 319 that also closes an
     * enclosing list is split correctly.
     */
    private void parseTypeParamList() throws EvalException {
        expect(60);
        while (true) {
            parseTypeParam();
            if (peek(0).offset != 44) break;
            next();
        }
        consumeCloseAngle();
    }

    private void parseTypeParam() throws EvalException {
        skipAnnotations();
        expect(308);
        parseTypeBound();
    }

    /**
     * After 274 comes one qualified name, and each further bound follows a 38.
     */
    private void parseTypeBound() throws EvalException {
        if (peek(0).offset != 274) return;
        next();
        parseQualifiedName();
        parseAdditionalBounds();
    }

    private void parseAdditionalBounds() throws EvalException {
        while (peek(0).offset == 38) {
            next();
            parseQualifiedName();
        }
    }

    /**
     * Declarator type, then a name: 40 turns it into a method via parseLoopVariant, anything else
     * into a non-strict declarator list ending in 59.
     */
    private NodeVisitor parseNameStatement(int line, List modifiers) throws EvalException {
        parseVariableDeclarator();
        TextRange first = expect(308);
        if (peek(0).offset == 40) {
            return parseLoopVariant(line, modifiers);
        }
        List names = parseVariableDecls(first, false);
        return new CompositeNode6(line, names, currentToken.getEnd());
    }

    /**
     * When strict, used for script top-level declarations, the trailing 59 may be dropped only at
     * end of input. For example int x = 1 at the end is accepted, but int x = 1 followed by
     * another name fails with errorMessages[11]. When not strict a 59 is always expected.
     */
    private List parseVariableDecls(TextRange first, boolean strict) throws EvalException {
        List list = new ArrayList<>();
        list.add(parseDeclaratorInit(first));
        while (peek(0).offset == 44) {
            next();
            list.add(parseDeclaratorBinding());
        }
        if (strict && peek(0).offset != 59 && peek(0).offset != 0) {
            lexer.reportRangeError(errorMessages[11], peek(0).getStart(), peek(0).getEnd());
            throw new EvalException(lexer.getMessage());
        }
        if (!strict || peek(0).offset == 59) expect(59);
        return list;
    }

    /**
     * Each declarator may or may not have an initializer; used by for-loop headers.
     */
    private List parseDeclaratorsNoInit() throws EvalException {
        List list = new ArrayList<>();
        list.add(parseDeclaratorBinding());
        while (peek(0).offset == 44) {
            next();
            list.add(parseDeclaratorBinding());
        }
        return list;
    }

    private HandlerEntry2 parseDeclaratorBinding() throws EvalException {
        TextRange name = expect(308);
        return parseDeclaratorInit(name);
    }

    /**
     * The initializer is optional: without 61 the entry has a null initializer and ends after any
     * brackets.
     */
    private HandlerEntry2 parseDeclaratorInit(TextRange name) throws EvalException {
        int dims = parseArrayDims();
        if (peek(0).offset != 61) {
            int end = currentToken.getEnd();
            return new HandlerEntry2(name, dims, null, end);
        }
        next();
        Initializer init = parseInitializer();
        int end = currentToken.getEnd();
        return new HandlerEntry2(name, dims, init, end);
    }

    /**
     * A 123 starts a nested array initializer; anything else is a full expression at -1.
     */
    private Initializer parseInitializer() throws EvalException {
        if (peek(0).offset == 123) return parseArrayInit();
        return parseExpression(-1);
    }

    /**
     * Accepts an empty pair of braces, elements with or without a trailing 44, and a single 44
     * alone between the braces. For 123 a 44 b 44 125 the loop reads a and b, then the second 44
     * is consumed as a trailing comma before 125 is expected.
     */
    private Initializer parseArrayInit() throws EvalException {
        List list = new ArrayList<>();
        int start = expect(123).getStart();
        if (peek(0).offset != 44) {
            while (peek(0).offset != 125) {
                list.add(parseInitializer());
                if (peek(0).offset != 44) break;
                next();
            }
            if (peek(0).offset == 44) next();
        } else {
            next();
        }
        int end = expect(125).getEnd();
        return new Initializer(start, list, end);
    }

    /**
     * Method tail shared by parseClassicLoop and parseNameStatement: parameters, dropped array
     * brackets, an optional list after 302, then a block or a 59 giving a null body.
     */
    private WritableEntry parseLoopVariant(int line, List modifiers) throws EvalException {
        parseParenParams();
        parseArrayDims();
        if (peek(0).offset == 302) {
            next();
            parseThrowsList();
        }

        int startLine = currentToken.getEnd();
        BodyNode body;
        if (peek(0).offset == 59) {
            next();
            body = null;
        } else {
            body = parseBlock();
        }
        return new WritableEntry(hasToken258(modifiers), line, startLine, body, currentToken.getEnd());
    }

    private void parseThrowsList() throws EvalException {
        while (true) {
            parseQualifiedNameRef();
            if (peek(0).offset != 44) return;
            next();
        }
    }

    /**
     * An immediate 41 means no parameters; otherwise parseParamList reads them, and nothing is
     * returned.
     */
    private void parseParenParams() throws EvalException {
        expect(40);
        if (peek(0).offset != 41) parseParamList();
        expect(41);
    }

    /**
     * The first parameter is special: its name position may also be 300 alone or a name followed
     * by 46 and 300, as parseParamType allows. A 337 after any parameter's type ends the list
     * after that name.
     */
    final void parseParamList() throws EvalException {
        parseModifiers();
        parseVariableDeclarator();
        if (peek(0).offset == 337) {
            next();
            parseParamDecl();
            return;
        }
        parseParamType();
        if (peek(0).offset == 44) {
            next();
            parseParamRest();
        }
    }

    private void parseParamRest() throws EvalException {
        while (true) {
            parseModifiers();
            parseVariableDeclarator();
            if (peek(0).offset == 337) {
                next();
                parseParamDecl();
                return;
            }
            parseParamDecl();
            if (peek(0).offset != 44) return;
            next();
        }
    }

    final void parseNameList() throws EvalException {
        expect(308);
        while (peek(0).offset == 44) {
            next();
            expect(308);
        }
    }

    /**
     * Name plus trailing brackets; the entry has a null initializer.
     */
    private HandlerEntry2 parseParamDecl() throws EvalException {
        TextRange name = expect(308);
        int dims = parseArrayDims();
        return new HandlerEntry2(name, dims, null, currentToken.getEnd());
    }

    /**
     * Accepts 300 alone, a 308 followed by 46 and 300, or a 308 with optional brackets.
     */
    private void parseParamType() throws EvalException {
        if (peek(0).offset == 300) {
            next();
            return;
        }
        expect(308);
        if (peek(0).offset == 46) {
            next();
            expect(300);
            return;
        }
        parseArrayDims();
    }

    // -2: certainly a lambda parameter list, -1: not one
    private int scanLambda(int index) throws EvalException {
        // Annotations are scanned first, and a 275 among them already answers -2. The type scan
        // restarts at index, and scanType skips the same annotations again. After the type, 337
        // expects a name; otherwise the name scan runs, and a 44 after it makes the list certain
        // (-2).
        int pos = scanAnnotationsLoop(index);
        if (pos < 0) return pos;
        int typeEnd = scanTypeAt(index);
        if (typeEnd < 0) return -1;
        if (peek(typeEnd).offset == 337) {
            typeEnd++;
            return scanNameAfter(typeEnd);
        }
        int nameEnd = scanQualifiedName(typeEnd);
        if (nameEnd < 0) return nameEnd;
        if (peek(nameEnd).offset == 44) return -2;
        return nameEnd;
    }

    /**
     * Returns -2 at the first 275, the index of the first token that is neither 275 nor 64, or -1
     * when an annotation fails to scan.
     */
    private int scanAnnotationsLoop(int index) throws EvalException {
        int pos = index;
        do {
            if (peek(pos).offset == 275) return -2;
            if (peek(pos).offset != 64) return pos;
            pos = scanAnnotation(pos);
        } while (pos >= 0);
        return -1;
    }

    /**
     * Requires a 308 and then accepts optional 91 93 pairs; -1 when no 308.
     */
    private int scanNameAfter(int index) throws EvalException {
        int pos = index;
        if (peek(pos).offset != 308) return -1;
        pos++;
        return skipArrayDimsScan(pos, null);
    }

    /**
     * Mirrors parseParamType without consuming: 300 alone, 308 followed by 46 and 300, or 308 with
     * brackets; -1 on any other shape.
     */
    private int scanQualifiedName(int index) throws EvalException {
        int pos = index;
        if (peek(pos).offset == 300) {
            pos++;
            return pos;
        }
        if (peek(pos).offset != 308) return -1;
        pos++;
        if (peek(pos).offset == 46) {
            pos++;
            if (peek(pos).offset != 300) return -1;
            pos++;
            return pos;
        }
        return skipArrayDimsScan(pos, null);
    }

    /**
     * Skips annotations and 275 tokens in any order and reports whether any 275 was seen, as catch
     * clauses, resources and for headers use it.
     */
    private boolean parseModifiers() throws EvalException {
        boolean hasFinal = false;
        while (true) {
            if (peek(0).offset == 275) {
                hasFinal = true;
                next();
                continue;
            }
            if (peek(0).offset != 64) return hasFinal;
            skipAnnotation();
        }
    }

    /**
     * A primitive is taken as one token and anything else as a qualified name with type arguments.
     * Exactly one of primitive and type is non-null, and dims counts the trailing bracket pairs.
     * The node starts before any leading annotations.
     */
    final DeclaratorSpec parseVariableDeclarator() throws EvalException {
        int line = peek(0).getStart();

        skipAnnotations();

        TextRange primitive = null;
        Expression type = null;
        if ((tokenFlags[peek(0).offset] & TYPE_START_FLAG) != 0) {
            primitive = next();
        } else {
            type = parseQualifiedName();
        }
        int dims = parseArrayDims();
        int end = currentToken.getEnd();
        return new DeclaratorSpec(line, primitive, type, dims, end);
    }

    /**
     * Counts 91 93 pairs and allows annotations before and between them; returns 0 when no 91
     * follows.
     */
    final int parseArrayDims() throws EvalException {
        int dims = 0;
        skipAnnotations();
        while (peek(0).offset == 91) {
            next();
            expect(93);
            dims++;
            skipAnnotations();
        }
        return dims;
    }

    private int scanTypeAt(int index) throws EvalException {
        return scanType(index, null, new int[1]);
    }

    /**
     * definitelyType is set for a primitive, type arguments or any brackets, none of which a plain
     * expression name can have. dims receives the closings still pending from the last type
     * argument list.
     */
    private int scanType(int index, boolean[] definitelyType, int[] dims) throws EvalException {
        int p = skipAnnotationsAt(index);
        if (p < 0) return -1;
        if ((tokenFlags[peek(p).offset] & TYPE_START_FLAG) != 0) {
            p++;
            if (definitelyType != null) definitelyType[0] = true;
        } else {
            p = scanQualifiedTypeName(p, definitelyType, dims);
            if (p < 0) return p;
        }
        return skipArrayDimsScan(p, definitelyType);
    }

    /**
     * Brackets must be empty pairs; a 91 followed by anything but 93 fails with -1.
     */
    private int skipArrayDimsScan(int index, boolean[] definitelyType) throws EvalException {
        int p = skipAnnotationsAt(index);
        if (p < 0) return -1;
        while (peek(p).offset == 91) {
            p++;
            if (peek(p).offset != 93) return -1;
            p++;
            if (definitelyType != null) definitelyType[0] = true;
            p = skipAnnotationsAt(p);
            if (p < 0) return -1;
        }
        return p;
    }

    /**
     * The type arguments after each segment are consumed and dropped, and only the names and dots
     * go into the Expression.
     */
    private Expression parseQualifiedName() throws EvalException {
        skipAnnotations();
        TextRange first = expect(308);
        skipTypeArgs();
        Expression name = new Expression(first);
        while (peek(0).offset == 46) {
            TextRange dot = next();
            skipAnnotations();
            TextRange part = expect(308);
            skipTypeArgs();
            name.push(part, dot);
        }
        return name;
    }

    /**
     * dims[0] is cleared for every segment, so only the last segment's pending closings reach the
     * caller.
     */
    private int scanQualifiedTypeName(int index, boolean[] definitelyType, int[] dims) throws EvalException {
        int pos = index;
        while (true) {
            pos = skipAnnotationsAt(pos);
            if (pos < 0) return -1;
            if (peek(pos).offset != 308) return -1;
            dims[0] = 0;
            pos++;
            if (peek(pos).offset == 60) {
                pos = scanTypeArgs(pos, dims);
                if (pos < 0) return pos;
                if (definitelyType != null) definitelyType[0] = true;
            }
            if (peek(pos).offset != 46) return pos;
            pos++;
        }
    }

    /**
     * Collects every token flagged MODIFIER_FLAG and skips annotations in between. It stops at a
     * 64 followed by 285, so an annotation type declaration after modifiers still reaches its own
     * parser.
     */
    private List parseModifiersList() throws EvalException {
        List list = new ArrayList<>();
        while (true) {
            if ((tokenFlags[peek(0).offset] & MODIFIER_FLAG) != 0) {
                list.add(peek(0));
                next();
                continue;
            }
            if (peek(0).offset == 64 && peek(1).offset != 285) {
                skipAnnotation();
                continue;
            }
            return list;
        }
    }

    /**
     * Consumes any number of annotations in a row, arguments included.
     */
    private void skipAnnotations() throws EvalException {
        while (peek(0).offset == 64) skipAnnotation();
    }

    /**
     * A 64, a dotted name and optionally a parenthesized argument; an immediate 41 means empty
     * arguments.
     */
    private void skipAnnotation() throws EvalException {
        expect(64);
        parseQualifiedIdent();
        if (peek(0).offset == 40) {
            next();
            if (peek(0).offset != 41) parseAnnotationArg();
            expect(41);
        }
    }

    /**
     * Index form of skipAnnotations; -1 when any annotation fails to scan.
     */
    private int skipAnnotationsAt(int index) throws EvalException {
        int pos = index;
        while (peek(pos).offset == 64) {
            pos = scanAnnotation(pos);
            if (pos < 0) return -1;
        }
        return pos;
    }

    /**
     * Arguments are not parsed but skipped by counting 40 and 41. For 64 a 40 x 40 y 41 41 the
     * depth goes 1, 2, 1, 0 and the result is the index after the last 41. Reaching code 0 first
     * yields -1.
     */
    private int scanAnnotation(int index) throws EvalException {
        if (peek(index).offset != 64) return -1;
        int pos = scanDottedName(index + 1);
        if (pos < 0) return -1;
        if (peek(pos).offset != 40) return pos;
        pos++;
        int depth = 1;
        while (depth > 0) {
            int tokenType = peek(pos).offset;
            if (tokenType == 40) depth++;
            else if (tokenType == 41) depth--;
            else if (tokenType == 0) return -1;
            pos++;
        }
        return pos;
    }

    /**
     * Dotted name without annotations, type arguments or a result.
     */
    private void parseQualifiedIdent() throws EvalException {
        expect(308);
        while (peek(0).offset == 46) {
            next();
            expect(308);
        }
    }

    /**
     * Annotations are allowed before each segment, and the result keeps the names with their dots.
     */
    private Expression parseQualifiedNameRef() throws EvalException {
        skipAnnotations();
        Expression name = new Expression(expect(308));
        while (peek(0).offset == 46) {
            TextRange dot = next();
            skipAnnotations();
            name.push(expect(308), dot);
        }
        return name;
    }

    /**
     * A 308 followed by any number of 46 308 pairs; a 46 not followed by 308 makes the whole scan
     * fail with -1.
     */
    private int scanDottedName(int index) throws EvalException {
        int pos = index;
        if (peek(pos).offset != 308) return -1;
        pos++;
        for (; peek(pos).offset == 46; pos++) {
            pos++;
            if (peek(pos).offset != 308) return -1;
        }
        return pos;
    }

    /**
     * A 308 directly followed by 61 means name=value pairs; anything else is a single element
     * value.
     */
    private void parseAnnotationArg() throws EvalException {
        if (peek(0).offset == 308 && peek(1).offset == 61) parseNamedArgs();
        else parseElementValue();
    }

    private void parseNamedArgs() throws EvalException {
        while (true) {
            expect(308);
            expect(61);
            parseElementValue();
            if (peek(0).offset != 44) break;
            next();
        }
    }

    /**
     * A nested annotation, a braced list of values, or an expression parsed without assignment or
     * conditional operators.
     */
    private void parseElementValue() throws EvalException {
        if (peek(0).offset == 64) skipAnnotation();
        else if (peek(0).offset == 123) parseArrayInitializer();
        else parseConditionalExpr();
    }

    private ExpressionNode parseConditionalExpr() throws EvalException {
        return parseExpression(2);
    }

    /**
     * Same comma handling as parseArrayInit, but the elements are element values and nothing is
     * kept.
     */
    private void parseArrayInitializer() throws EvalException {
        expect(123);
        if (peek(0).offset != 44) {
            while (peek(0).offset != 125) {
                parseElementValue();
                if (peek(0).offset != 44) break;
                next();
            }
            if (peek(0).offset == 44) next();
        } else {
            next();
        }
        expect(125);
    }

    private BodyNode parseBlock() throws EvalException {
        TextRange open = expect(123);
        List statements = parseBlockBody();
        TextRange close = expect(125);
        return new BodyNode(open, statements, close);
    }

    /**
     * Reads statements until 125 without consuming it; parseBlock expects it.
     */
    final List parseBlockBody() throws EvalException {
        List list = new ArrayList<>();
        while (peek(0).offset != 125) list.add(parseStatementWithLabel(false));
        return list;
    }

    /**
     * Decides between declaration and expression without consuming. A primitive or a 308 start is
     * scanned as a type, and a 308 right after the type means a local declaration. For example,
     * 308 60 308 62 308 61 is a declaration, while 308 60 308 59 fails the type scan and parses as
     * an expression. A 308 directly followed by 58 is left for the label handling in
     * parseSimpleStatement, and tokens that open modifiers or type declarations go to the final
     * branch.
     */
    private AbstractRange parseStatementWithLabel(boolean topLevel) throws EvalException {
        int tokenType = peek(0).offset;
        // Tested before the modifier branch so that 299 followed by 40 is always a statement, even
        // if 299 were flagged as a modifier.
        if (tokenType == 299 && peek(1).offset == 40) {
            return parseSynchronized();
        }
        if ((tokenFlags[tokenType] & MODIFIER_FLAG) == 0 && tokenType != 266 && tokenType != 273 && tokenType != 285 && tokenType != 64) {
            if ((tokenFlags[tokenType] & TYPE_START_FLAG) != 0) {
                int typeEnd = scanTypeAt(0);
                if (typeEnd >= 0 && peek(typeEnd).offset == 308) {
                    return parseLocalVariableDecl(peek(0).getStart(), Collections.emptyList(), topLevel);
                }
                int line = peek(0).getStart();
                ExpressionNode expr = parseExpression(-1);
                if (topLevel) {
                    return parseExpressionStatementList(line, expr);
                }
                int end = expect(59).getEnd();
                return new ConvertibleNode(line, expr, end);
            }
            if (tokenType == 308 && peek(1).offset != 58) {
                // Two names in a row can only be a type and a variable, so no scan is needed.
                if (peek(1).offset == 308) {
                    return parseLocalVariableDecl(peek(0).getStart(), Collections.emptyList(), topLevel);
                }
                // Only 46, 60, 91 or 64 after the name can extend it into a longer type, so any
                // other second token means an expression.
                if (peek(1).offset != 46 && peek(1).offset != 60 && peek(1).offset != 91 && peek(1).offset != 64) {
                    int line = peek(0).getStart();
                    ExpressionNode expr = parseExpression(-1);
                    if (topLevel) {
                        return parseExpressionStatementList(line, expr);
                    }
                    int end = expect(59).getEnd();
                    return new ConvertibleNode(line, expr, end);
                }
                int typeEnd = scanTypeAt(0);
                if (typeEnd >= 0 && peek(typeEnd).offset == 308) {
                    return parseLocalVariableDecl(peek(0).getStart(), Collections.emptyList(), topLevel);
                }
                int line = peek(0).getStart();
                ExpressionNode expr = parseExpression(-1);
                if (topLevel) {
                    return parseExpressionStatementList(line, expr);
                }
                int end = expect(59).getEnd();
                return new ConvertibleNode(line, expr, end);
            }
            return parseInnerStatement(false, topLevel);
        }
        // After modifiers: 266 and 273 begin local type declarations, 285 or 64 285 an annotated
        // or plain class, and anything else is a local variable with those modifiers.
        int line = peek(0).getStart();
        List modifiers = parseModifiersList();
        int declType = peek(0).offset;
        if (declType == 266) {
            return parseInterfaceDecl(line, modifiers);
        }
        if (declType == 273) {
            return parseEnumDecl(line);
        }
        if (declType != 285 && (declType != 64 || peek(1).offset != 285)) {
            return parseLocalVariableDecl(line, modifiers, topLevel);
        }
        return parseAnnotationOrType(line);
    }

    /**
     * A block is wrapped in ValueNode2 with the substatement flag; every other statement gets that
     * flag through setFlag after it is built.
     */
    private AbstractRange parseInnerStatement(boolean substatement, boolean topLevel) throws EvalException {
        if (peek(0).offset == 123) {
            BodyNode block = parseBlock();
            return new ValueNode2(block.getStart(), block, block.getEnd(), substatement);
        }
        AbstractRange statement = parseSimpleStatement(substatement, topLevel);
        statement.setFlag(substatement);
        return statement;
    }

    /**
     * Dispatches on the keyword codes; the default branch handles labels and expression
     * statements.
     */
    private AbstractRange parseSimpleStatement(boolean substatement, boolean topLevel) throws EvalException {
        int tokenType = peek(0).offset;
        switch (tokenType) {
            case 59:
                {
                    TextRange semicolon = next();
                    return new EmptyStatementNode(semicolon.getStart(), semicolon.getEnd());
                }
            case 259:
                return parseAssert();
            case 261:
                return parseBreak();
            case 268:
                return parseContinue();
            case 270:
                return parseDoWhile();
            case 278:
                return parseForStatement();
            case 280:
                return parseIf();
            case 293:
                return parseReturn();
            case 298:
                return parseSwitch();
            case 299:
                return parseSynchronized();
            case 301:
                return parseThrow();
            case 304:
                return parseTry();
            case 307:
                return parseWhile();
            default:
                {
                    // Consecutive labels share one scope Set, which is pushed before the labelled
                    // statement is parsed and popped after it, so a break or continue inside it
                    // can find its label's depth. The labelled statement is parsed with topLevel
                    // false, so it needs its own 59 even in a script.
                    if (tokenType == 308 && peek(1).offset == 58) {
                        List labels = new ArrayList<>();
                        Set names = new HashSet<>();
                        scopeStack.add(names);
                        do {
                            TextRange label = next();
                            int start = label.getStart();
                            names.add(label.format(source));
                            int end = next().getEnd();
                            labels.add(new TargetNode(start, label, end));
                        } while (peek(0).offset == 308 && peek(1).offset == 58);
                        AbstractRange statement = parseInnerStatement(substatement, false);
                        scopeStack.remove(scopeStack.size() - 1);
                        statement.setItems(labels);
                        return statement;
                    }
                    int line = peek(0).getStart();
                    ExpressionNode expr = parseExpression(-1);
                    if (topLevel) {
                        return parseExpressionStatementList(line, expr);
                    }
                    int end = expect(59).getEnd();
                    return new ConvertibleNode(line, expr, end);
                }
        }
    }

    /**
     * A 59 ends a single expression statement. Otherwise further comma-separated expressions are
     * read, and the statement must reach end of input, code 0, or fail with errorMessages[7]. This
     * form only arises for script top-level statements.
     */
    private AbstractRange parseExpressionStatementList(int line, ExpressionNode first) throws EvalException {
        if (peek(0).offset == 59) {
            int end = next().getEnd();
            return new ConvertibleNode(line, first, end);
        }
        List list = new ArrayList<>();
        list.add(first);
        while (peek(0).offset == 44) {
            next();
            list.add(parseExpression(-1));
        }
        if (peek(0).offset != 0) {
            lexer.reportRangeError(errorMessages[7], peek(0).getStart(), peek(0).getEnd());
            throw new EvalException(lexer.getMessage());
        }
        int end = currentToken.getEnd();
        return new GroupNode(line, list, end);
    }

    /**
     * Resources, catch clauses and the finally clause are each optional here. The finally clause
     * reuses ListEntryNode with a false flag and null types and name.
     */
    private CompositeNode2 parseTry() throws EvalException {
        int start = expect(304).getStart();
        List resources = null;
        if (peek(0).offset == 40) {
            resources = parseResources();
        }
        BodyNode body = parseBlock();
        List catches = new ArrayList<>();
        while (peek(0).offset == 264) {
            int catchStart = expect(264).getStart();
            expect(40);
            boolean isFinal = parseModifiers();
            List types = parseCatchTypes();
            TextRange name = expect(308);
            expect(41);
            BodyNode catchBody = parseBlock();
            catches.add(new ListEntryNode(catchStart, isFinal, types, name, catchBody, catchBody.getEnd()));
        }
        ListEntryNode finallyClause = null;
        if (peek(0).offset == 276) {
            int finallyStart = expect(276).getStart();
            BodyNode finallyBody = parseBlock();
            finallyClause = new ListEntryNode(finallyStart, false, null, null, finallyBody, finallyBody.getEnd());
        }
        int end = currentToken.getEnd();
        return new CompositeNode2(start, resources, body, catches, finallyClause, end);
    }

    /**
     * Resources are separated by 59, and a 59 directly before 41 ends the list as a trailing
     * separator.
     */
    private List parseResources() throws EvalException {
        List list = new ArrayList<>();
        expect(40);
        list.add(parseResource());
        while (peek(0).offset == 59) {
            next();
            if (peek(0).offset == 41) {
                break;
            }
            list.add(parseResource());
        }
        expect(41);
        return list;
    }

    /**
     * Each resource must be a full declaration with 61 and an initializer, and it ends where the
     * initializer ends.
     */
    private ValueEntry2 parseResource() throws EvalException {
        int start = peek(0).getStart();
        boolean isFinal = parseModifiers();
        DeclaratorSpec type = parseVariableDeclarator();
        TextRange name = expect(308);
        int dims = parseArrayDims();
        expect(61);
        ExpressionNode init = parseExpression(-1);
        HandlerEntry2 declarator = new HandlerEntry2(name, dims, init, init.getEnd());
        return new ValueEntry2(start, isFinal, type, declarator, declarator.getEnd());
    }

    /**
     * Union of qualified names separated by 124; each becomes a DeclaratorSpec with no primitive
     * and dims 0.
     */
    private List parseCatchTypes() throws EvalException {
        List list = new ArrayList<>();
        int start = peek(0).getStart();
        Expression type = parseQualifiedNameRef();
        list.add(new DeclaratorSpec(start, null, type, 0, currentToken.getEnd()));
        while (peek(0).offset == 124) {
            next();
            int nextStart = peek(0).getStart();
            Expression nextType = parseQualifiedNameRef();
            list.add(new DeclaratorSpec(nextStart, null, nextType, 0, currentToken.getEnd()));
        }
        return list;
    }

    private BinaryNode2 parseSynchronized() throws EvalException {
        int start = expect(299).getStart();
        ExpressionNode lock = parseParenExpression();
        BodyNode body = parseBlock();
        return new BinaryNode2(start, lock, body, body.getEnd());
    }

    private WrappedNode parseThrow() throws EvalException {
        int start = expect(301).getStart();
        ExpressionNode thrown = parseExpression(-1);
        int end = expect(59).getEnd();
        return new WrappedNode(start, thrown, end);
    }

    private ReturnNode parseReturn() throws EvalException {
        int start = expect(293).getStart();
        ExpressionNode value = null;
        if (peek(0).offset != 59) {
            value = parseExpression(-1);
        }
        int end = expect(59).getEnd();
        return new ReturnNode(start, value, end);
    }

    /**
     * An unlabelled break has depth -1. A labelled one gets its distance from the innermost label
     * scope, or 255 when the label is not in scopeStack.
     */
    private IndexedStatement parseBreak() throws EvalException {
        int start = expect(261).getStart();
        TextRange label;
        int depth;
        if (peek(0).offset == 308) {
            label = next();
            depth = lookupScopeDepth(label);
        } else {
            label = null;
            depth = -1;
        }
        int end = expect(59).getEnd();
        return new IndexedStatement(start, depth, label, end);
    }

    /**
     * Same depth rule as parseBreak, for continue.
     */
    private ModeledLaneItem parseContinue() throws EvalException {
        int start = expect(268).getStart();
        TextRange label;
        int depth;
        if (peek(0).offset == 308) {
            label = next();
            depth = lookupScopeDepth(label);
        } else {
            label = null;
            depth = -1;
        }
        int end = expect(59).getEnd();
        return new ModeledLaneItem(start, depth, label, end);
    }

    private ChainNode parseForStatement() throws EvalException {
        int start = expect(278).getStart();
        AbstractRowStrip control = parseForControl();
        AbstractRange body = parseInnerStatement(true, false);
        int end = currentToken.getEnd();
        return new ChainNode(start, control, body, end);
    }

    /**
     * Lookahead after modifiers picks the form: a type and then a name followed by 58 means
     * for-each, and a type and name followed by anything else means a declaration. For 308 61 the
     * name scan fails at 61, so i = 0 parses as an expression list. Each of the three parts may be
     * empty, and the update list is an empty list, not null, when missing.
     */
    private AbstractRowStrip parseForControl() throws EvalException {
        int start = expect(40).getStart();
        boolean isDeclaration = false;
        boolean isForEach = false;
        boolean isFinal = parseModifiers();
        int typeEnd = scanTypeAt(0);
        if (typeEnd >= 0) {
            int nameEnd = scanNameAfter(typeEnd);
            if (nameEnd >= 0) {
                if (peek(nameEnd).offset == 58) {
                    isForEach = true;
                } else {
                    isDeclaration = true;
                }
            }
        }
        if (isForEach) {
            DeclaratorSpec type = parseVariableDeclarator();
            HandlerEntry2 variable = parseParamDecl();
            expect(58);
            ExpressionNode iterable = parseExpression(-1);
            int end = expect(41).getEnd();
            return new EnabledNode(start, isFinal, type, variable, iterable, end);
        }
        DeclaratorSpec type = null;
        List declarators = null;
        List initExpressions = null;
        if (peek(0).offset != 59) {
            if (isDeclaration) {
                type = parseVariableDeclarator();
                declarators = parseDeclaratorsNoInit();
            } else {
                initExpressions = parseExpressionSequence();
            }
        }
        expect(59);
        ExpressionNode condition = null;
        if (peek(0).offset != 59) {
            condition = parseExpression(-1);
        }
        expect(59);
        List updates = new ArrayList<>();
        if (peek(0).offset != 41) {
            updates.addAll(parseExpressionSequence());
        }
        int end = expect(41).getEnd();
        return new TryBlockNode(start, isFinal, type, declarators, initExpressions, condition, updates, end);
    }

    /**
     * One or more expressions separated by 44, each parsed at -1.
     */
    private List parseExpressionSequence() throws EvalException {
        List list = new ArrayList<>();
        list.add(parseExpression(-1));
        while (peek(0).offset == 44) {
            next();
            list.add(parseExpression(-1));
        }
        return list;
    }

    /**
     * Body first, then 307 with a parenthesized condition and a closing 59.
     */
    private MemberAccessNode parseDoWhile() throws EvalException {
        int start = expect(270).getStart();
        AbstractRange body = parseInnerStatement(true, false);
        int whileStart = expect(307).getStart();
        ExpressionNode condition = parseParenExpression();
        int end = expect(59).getEnd();
        return new MemberAccessNode(start, body, whileStart, condition, end);
    }

    private BinaryNode parseWhile() throws EvalException {
        int start = expect(307).getStart();
        ExpressionNode condition = parseParenExpression();
        AbstractRange body = parseInnerStatement(true, false);
        int end = currentToken.getEnd();
        return new BinaryNode(start, condition, body, end);
    }

    /**
     * Consecutive 263 and 269 labels are grouped into one case, each label ending in 58. The
     * statements after them run until the next label or 125. Any other token right after 123 skips
     * the loop, so expect(125) then reports it.
     */
    private ChoiceNode parseSwitch() throws EvalException {
        int start = expect(298).getStart();
        ExpressionNode selector = parseParenExpression();
        TextRange open = expect(123);
        List cases = new ArrayList<>();
        while (peek(0).offset == 263 || peek(0).offset == 269) {
            int caseStart = peek(0).getStart();
            List labels = new ArrayList<>();
            while (peek(0).offset == 263 || peek(0).offset == 269) {
                if (peek(0).offset == 269) {
                    Declaration defaultToken = next();
                    labels.add(new SizedPlaceholder(defaultToken.getStart(), defaultToken.getEnd()));
                    expect(58);
                    continue;
                }
                next();
                labels.add(parseExpression(-1));
                expect(58);
            }
            int labelsEnd = currentToken.getEnd();
            List statements = new ArrayList<>();
            while (peek(0).offset != 125 && peek(0).offset != 263 && peek(0).offset != 269) {
                statements.add(parseStatementWithLabel(false));
            }
            cases.add(new StatementBlock(caseStart, labels, labelsEnd, statements, currentToken.getEnd()));
        }
        TextRange close = expect(125);
        return new ChoiceNode(start, selector, open, cases, close, close.getEnd());
    }

    /**
     * The optional message follows a 58 and is a full expression.
     */
    private BinaryNode3 parseAssert() throws EvalException {
        int start = expect(259).getStart();
        ExpressionNode condition = parseExpression(-1);
        ExpressionNode message = null;
        if (peek(0).offset == 58) {
            next();
            message = parseExpression(-1);
        }
        int end = expect(59).getEnd();
        return new BinaryNode3(start, condition, message, end);
    }

    /**
     * Any number of 340 branches with conditions, then at most one 272 branch stored with a null
     * condition. Because the then-statement is parsed first, a nested statement that itself
     * accepts 272 takes the following else before this one can.
     */
    private LoopNode parseIf() throws EvalException {
        int start = expect(280).getStart();
        ExpressionNode condition = parseParenExpression();
        AbstractRange thenStatement = parseInnerStatement(true, false);
        List branches = new ArrayList<>();
        while (peek(0).offset == 340) {
            int branchStart = next().getStart();
            ExpressionNode branchCondition = parseParenExpression();
            AbstractRange branchBody = parseInnerStatement(true, false);
            branches.add(new PaintNode(branchStart, branchCondition, branchBody, branchBody.getEnd()));
        }
        if (peek(0).offset == 272) {
            int elseStart = next().getStart();
            AbstractRange elseBody = parseInnerStatement(true, false);
            branches.add(new PaintNode(elseStart, null, elseBody, elseBody.getEnd()));
        }
        int end = currentToken.getEnd();
        return new LoopNode(start, condition, thenStatement, branches, end);
    }

    /**
     * Requires 40, one full expression and 41.
     */
    private ExpressionNode parseParenExpression() throws EvalException {
        expect(40);
        ExpressionNode expr = parseExpression(-1);
        expect(41);
        return expr;
    }

    /**
     * The declarator list is strict for script top-level statements, so the last one may end at
     * end of input without 59.
     */
    private AbstractRange parseLocalVariableDecl(int line, List modifiers, boolean topLevel) throws EvalException {
        DeclaratorSpec type = parseVariableDeclarator();
        List declarators = parseVariableDecls(expect(308), topLevel);
        return new ListNode(line, modifiers, type, declarators, currentToken.getEnd());
    }

    /**
     * A primitive must be followed by 91, or errorMessages[4] is reported. Explicit type arguments
     * before the type name rule out array creation, so a 91 then goes to the instance path. The
     * type name may carry type arguments or an empty pair after each segment.
     */
    private ExpressionNode parseNew(int line, Declaration newToken) throws EvalException {
        skipAnnotations();
        if ((tokenFlags[peek(0).offset] & TYPE_START_FLAG) != 0) {
            TextRange primitive = next();
            skipAnnotations();
            if (peek(0).offset == 91) {
                return parseArrayCreation(line, primitive, null);
            }
            lexer.reportRangeError(errorMessages[4], peek(0).getStart(), peek(0).getEnd());
            throw new EvalException(lexer.getMessage());
        }
        boolean hasTypeArgs = false;
        if (peek(0).offset == 60) {
            skipAngleBrackets();
            hasTypeArgs = true;
        }
        Expression type = parseCreatedTypeName();
        skipAnnotations();
        if (!hasTypeArgs && peek(0).offset == 91) {
            return parseArrayCreation(line, null, type);
        }
        return parseNewInstance(line, newToken, type, null);
    }

    /**
     * Sized dimensions come first and empty pairs after them. For 91 a 93 91 93 91 93 the sizes
     * are [a] and extraDims is 2. A first empty pair means no sizes at all, and only then may an
     * initializer follow. For example 91 93 91 93 123 yields extraDims 2 and an initializer.
     */
    private CompositeNode5 parseArrayCreation(int line, TextRange primitive, Expression type) throws EvalException {
        Initializer initializer = null;
        expect(91);
        List dimensions = new ArrayList<>();
        int extraDims = 0;
        if (peek(0).offset != 93) {
            dimensions.add(parseExpression(-1));
            expect(93);
            skipAnnotations();
            while (peek(0).offset == 91) {
                next();
                if (peek(0).offset == 93) {
                    extraDims++;
                    next();
                    break;
                }
                dimensions.add(parseExpression(-1));
                expect(93);
                skipAnnotations();
            }
            while (peek(0).offset == 91) {
                next();
                expect(93);
                extraDims++;
                skipAnnotations();
            }
        } else {
            next();
            extraDims++;
            extraDims += parseArrayDims();
            if (peek(0).offset == 123) {
                initializer = parseArrayInit();
            }
        }
        return new CompositeNode5(line, primitive, type, dimensions, extraDims, initializer, currentToken.getEnd());
    }

    /**
     * Like parseQualifiedName, except that an empty argument pair is allowed after any segment.
     */
    private Expression parseCreatedTypeName() throws EvalException {
        skipAnnotations();
        TextRange first = expect(308);
        skipTypeArgsOrDiamond();
        Expression name = new Expression(first);
        while (peek(0).offset == 46) {
            TextRange dot = next();
            skipAnnotations();
            TextRange part = expect(308);
            skipTypeArgsOrDiamond();
            name.push(part, dot);
        }
        return name;
    }

    /**
     * Optional type arguments, without an empty pair.
     */
    final void skipTypeArgs() throws EvalException {
        skipBrackets(false);
    }

    /**
     * Optional type arguments, possibly an empty pair.
     */
    private void skipTypeArgsOrDiamond() throws EvalException {
        skipBrackets(true);
    }

    /**
     * Reads a dotted name greedily, then decides by the next token. 91 93 makes an array type for
     * a method reference after 338 or a class literal after 46 266, while 91 with an expression
     * makes an index access. A 40 makes a call whose last segment is the method name: a.b.c
     * followed by 40 gives qualifier a.b and method c, and f alone gives a null qualifier. 46 266
     * makes a class literal with no dims, and otherwise the plain name node is returned.
     */
    private ExpressionNode parseName(TextRange first) throws EvalException {
        Expression name = new Expression(first);
        while (peek(0).offset == 46 && peek(1).offset == 308) {
            TextRange dot = next();
            name.push(next(), dot);
        }
        CompositeNode nameNode = new CompositeNode(first.getStart(), currentToken.getEnd(), name);
        skipAnnotations();
        int end = currentToken.getEnd();
        TextRange following = peek(0);
        if (following.offset == 91) {
            TextRange open = next();
            if (peek(0).offset == 93) {
                next();
                int dims = 1 + parseArrayDims();
                if (peek(0).offset == 338) {
                    TextRange colons = next();
                    return parseMethodReference(nameNode.getStart(), nameNode, null, colons);
                }
                int typeEnd = currentToken.getEnd();
                TextRange dot = expect(46);
                Declaration classToken = expect(266);
                DeclaratorSpec type = new DeclaratorSpec(first.getStart(), null, name, dims, typeEnd);
                return new ActionNode(first.getStart(), type, dot, classToken, classToken.getEnd());
            }
            ExpressionNode index = parseExpression(-1);
            TextRange close = expect(93);
            return new ForkNode(nameNode, open, index, close);
        }
        if (following.offset == 40) {
            // Popping removes the method name from the qualifier, so the same Expression cannot
            // serve as both name and target.
            NodePair last = name.pop();
            if (name.size() == 0) {
                name = null;
            }
            List args = parseArguments();
            int argsEnd = currentToken.getEnd();
            return new ConditionalNode(first.getStart(), name, null, last.getSecond(), null, last.getFirst(), following, args, argsEnd);
        }
        if (following.offset == 46 && peek(1).offset == 266) {
            TextRange dot = next();
            Declaration classToken = next();
            DeclaratorSpec type = new DeclaratorSpec(first.getStart(), null, name, 0, end);
            return new ActionNode(first.getStart(), type, dot, classToken, classToken.getEnd());
        }
        return nameNode;
    }

    /**
     * The types are joined by 38 and closed by 41. The operand is parsed at 13, so only infix
     * levels 14 and 16 bind inside it; in a cast followed by x 43 y, the 43 at level 12 is left
     * for the caller.
     */
    final ExpressionNode parseCast(int line) throws EvalException {
        List types = new ArrayList<>();
        types.add(parseVariableDeclarator());
        while (peek(0).offset == 38) {
            next();
            types.add(parseVariableDeclarator());
        }
        expect(41);
        ExpressionNode operand = parseExpression(13);
        return new DelegatingCollector(line, types, operand, currentToken.getEnd());
    }

    /**
     * A token without an infix entry returns -2, below every minPrecedence used here, so
     * parseExpression's loop stops there.
     */
    private int currentPrecedence() throws EvalException {
        ResultRule rule = infixParselets[peek(0).offset];
        if (rule != null) return rule.getPrecedence();
        return -2;
    }

    /**
     * On mismatch the message names the expected token from tokenNames, or errorMessages[9] with
     * the number when no name exists. It is reported over the actual next token's range. On
     * success the token is consumed exactly as next would, including the paren position records.
     */
    final TextRange expect(int tokenType) throws EvalException {
        if (peek(0).offset != tokenType) {
            String s;
            if (tokenType < tokenNames.length && tokenNames[tokenType] != null) {
                s = tokenNames[tokenType];
            } else {
                s = errorMessages[9] + tokenType;
            }
            lexer.reportRangeError(
                    errorMessages[10] + s + "",
                    peek(0).getStart(),
                    peek(0).getEnd()
            );
            throw new EvalException(lexer.getMessage());
        }
        fill(1);
        // Empty only when the expected code matched eofToken itself; the end token is then
        // returned and no position is recorded.
        if (lookahead.size() < 1) {
            currentToken = eofToken;
            return eofToken;
        } else {
            currentToken = (TextRange) lookahead.remove();
            if (currentToken.offset == 40) {
                openParenLines.add(currentToken.getStart());
            } else if (currentToken.offset == 41) {
                closeParenLines.add(currentToken.getEnd());
            }
        }
        return currentToken;
    }

    // Consumes one '>', splitting '>>' and '>>>' tokens when needed.
    private TextRange consumeCloseAngle() throws EvalException {
        // For 62 the token is removed whole. For 318 or 319 a zero-width 62 at the token's start
        // is returned, and the token stays at the front one position later with code 318 turned
        // into 62 and 319 into 318. Three calls on one 319 therefore yield 62, 62 and then the
        // last 62 removed.
        if ((tokenFlags[peek(0).offset] & CLOSE_FLAG) == 0) {
            lexer.reportRangeError(errorMessages[3], peek(0).getStart(), peek(0).getEnd());
            throw new EvalException(lexer.getMessage());
        }
        fill(1);
        if (lookahead.size() < 1) return eofToken;
        TextRange first = (TextRange) lookahead.get(0);
        if (first.offset == 62) {
            currentToken = (TextRange) lookahead.remove();
            return currentToken;
        }
        TokenRange firstRange = new TokenRange();
        firstRange.start = first.getStart();
        firstRange.end = first.getStart();
        firstRange.length = first.getLength();

        TextRange split = new TextRange(firstRange);
        split.offset = 62;
        TokenRange restRange = new TokenRange();
        restRange.start = first.getStart() + 1;
        restRange.end = first.getEnd();
        restRange.length = first.getLength();
        first.range = restRange;
        first.offset = first.offset == 319 ? 318 : 62;
        currentToken = split;
        return split;
    }

    /**
     * Consumes one token, or returns eofToken once input is exhausted, and records positions for
     * tokens 40 and 41.
     */
    final TextRange next() throws EvalException {
        fill(1);
        if (lookahead.size() < 1) {
            currentToken = eofToken;
            return eofToken;
        } else {
            currentToken = (TextRange) lookahead.remove();
            if (currentToken.offset == 40) openParenLines.add(currentToken.getStart());
            else if (currentToken.offset == 41) closeParenLines.add(currentToken.getEnd());
        }
        return currentToken;
    }

    /**
     * Fills the lookahead up to index, so peek(3) reads four tokens ahead from the lexer but
     * consumes none.
     */
    final TextRange peek(int index) throws EvalException {
        fill(index + 1);
        if (lookahead.size() <= index) return eofToken;
        return (TextRange) lookahead.get(index);
    }

    /**
     * Reads from the lexer until count tokens are buffered or input ends. Code 0 latches atEof
     * instead of adding a token. Code 341 throws with the lexer's message, or reports
     * errorMessages[6] at the scan position first when the lexer set none.
     */
    private void fill(int count) throws EvalException {
        if (atEof) return;
        while (lookahead.size() < count) {
            int tokenType = lexer.nextToken(scanState);
            if (tokenType == 0) {
                atEof = true;
                break;
            }
            if (tokenType == 341) {
                String message = lexer.getMessage();
                if (message == null) {
                    lexer.reportRangeError(errorMessages[6], scanState.start, scanState.start);
                    message = lexer.getMessage();
                }
                throw new EvalException(message);
            }
            TextRange token = new TextRange(scanState);
            token.offset = tokenType;
            lookahead.add(token);
        }
    }

    /**
     * Searches innermost first and returns how many scopes lie above the match. With scopes outer
     * then inner, outer gives 2 - 1 - 0 = 1 and inner gives 0; a label in no scope gives 255.
     */
    private int lookupScopeDepth(Declaration name) {
        String text = name.format(source);
        for (int i = scopeStack.size() - 1; i >= 0; i--) {
            if (((Set) scopeStack.get(i)).contains(text)) {
                return scopeStack.size() - 1 - i;
            }
        }
        return 255;
    }

    /**
     * True at end of input and also while the lexer reports being inside a comment.
     */
    public boolean isAtEnd() {
        return atEof || lexer.isInComment();
    }

    /**
     * Package-level static forwarders, down to parseQualifiedCreation, expose private instance
     * methods to code that holds a ScriptParser, such as the parselet classes that receive the
     * parser in their resolve and parse calls.
     */
    static ExpressionNode parseName(ScriptParser parser, TextRange token) throws EvalException {
        return parser.parseName(token);
    }

    static ExpressionNode parseNew(ScriptParser parser, int line, Declaration newToken) throws EvalException {
        return parser.parseNew(line, newToken);
    }

    static boolean isCastAhead(ScriptParser parser, int index) throws EvalException {
        return parser.isCastAhead(index);
    }

    static void skipOptionalGenerics(ScriptParser parser, boolean allowDiamond, boolean openConsumed) throws EvalException {
        parser.skipOptionalGenerics(allowDiamond, openConsumed);
    }

    static ExpressionNode parseMemberAccess(ScriptParser parser, int line, ExpressionNode target, Declaration dot) throws EvalException {
        return parser.parseMemberAccess(line, target, dot);
    }

    static int scanTypeParams(ScriptParser parser, int index, int[] outDims) throws EvalException {
        return parser.scanTypeParams(index, outDims);
    }

    static int skipArrayDimsScan(ScriptParser parser, int index, boolean[] definitelyType) throws EvalException {
        return parser.skipArrayDimsScan(index, definitelyType);
    }

    static void skipDeclarators(ScriptParser parser, boolean allowDiamond) throws EvalException {
        parser.skipDeclarators(allowDiamond);
    }

    static ExpressionNode parseSuffix(ScriptParser parser, int line, ExpressionNode target, Declaration dot) throws EvalException {
        return parser.parseSuffix(line, target, dot);
    }

    static ExpressionNode parseFieldAccess(ScriptParser parser, int line, ExpressionNode target, Declaration dot, Declaration superToken) throws EvalException {
        return parser.parseFieldAccess(line, target, dot, superToken);
    }

    static ExpressionNode parseQualifiedCreation(ScriptParser parser, Declaration dot, Declaration newToken, ExpressionNode outer) throws EvalException {
        return parser.parseQualifiedCreation(dot, newToken, outer);
    }

    /**
     * Arrays of length 1 have their single char XOR-ed with 'a'; all other lengths come back
     * unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 'a';
        }
        return cs;
    }

    /**
     * XORs each char in place with a mask chosen by its index modulo 5, so the array passed in is
     * overwritten; the result is interned.
     */
    private static String decodeString(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] cs2 = cs1;
            int index = i;
            char c = cs2[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 25;
                    break;
                default:
                    mask = 97;
                    break;
            }
            cs2[index] = (char) (c ^ mask);
        }
        return new String(cs1).intern();
    }
}
