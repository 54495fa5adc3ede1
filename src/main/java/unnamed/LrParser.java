/*
 * Runs a table-driven LR parse: a state stack of shorts and a parallel TokenRange value stack,
 * indexed by sp and sink, both grown together. Each loop pushes the current state, looks up an
 * action from the HuffmanDecoder's arrays (using one lookahead token read lazily from
 * tables.state), and then shifts, reduces through tables.decodeBlock or stops. A reduce pops the
 * rule's length from both stacks and pushes the rule's value. It then picks the next state by a
 * goto lookup. Errors and stack overflow are reported through tables.state before the matching
 * ParseResult is returned.
 */
package unnamed;

/**
 *   Virtual machine to execute parsing according to LR parsing tables.
 */
public class LrParser {
    /**
     * Values of decodeBlock's result OR'd with the reporter's status: 1 ends the parse as SUCCESS,
     * 2 as ABORT.
     */
    public static final int FIRST_FLAG = 1;
    public static final int SECOND_FLAG = 2;
    /**
     * Means no lookahead has been read; the next action that needs one calls nextToken.
     */
    private static final int LOOKAHEAD_UNSET = -2;
    private static final int ZERO_VALUE = 0;
    private static final boolean DEBUG_FLAG = false;
    private static final int INITIAL_STACK_SIZE = 200;
    private static final int MAX_STACK_SIZE = 10000;
    private static final int ONE_VALUE = 1;
    private static final int TABLE_SIZE = 256;
    /**
     * Short.MIN_VALUE sentinel: in codeLengths it marks a state whose action ignores the
     * lookahead; in offsets it marks an error entry.
     */
    private static final short ERROR_ACTION = -0x8000;
    private static final int KIND_DEFAULT = 1;
    private static final int KIND_REDUCE = 2;
    private static final int KIND_ERROR = 3;
    private static String[] strings = {decrypt(toChars("")), decrypt(toChars(""))};
    public LrParser() {}
    
    /**
     *  Run the table driven parse and return its result.
     */
    public static ParseResult parse(HuffmanDecoder tables) {
        int     limit = INITIAL_STACK_SIZE;
        short[] state = new short[INITIAL_STACK_SIZE];
        TokenRange[] stack = new TokenRange[INITIAL_STACK_SIZE];
        stack[0] = new TokenRange();
        // Starts at -1 so the first push puts start state 0 at index 0; sink starts at 0, where
        // stack[0] is preallocated.
        int     sp = -1;
        TokenRange lookAhead = new TokenRange();
        Object  value = null;
        // One-element holder so decodeBlock can hand back a replaced semantic value.
        Object[] stub = new Object[1];
        int     offset = 0;
        int     symbol = 0;
        int     errorStatus = 0;
        int     sink = 0;
        int     token = LOOKAHEAD_UNSET;
        int     kind = 0;
        
        while (true) {
            state[++sp] = (short) symbol;
            
            // Growth keeps one slot free; the limit doubles 200, 400 … 6400, then 12800 is capped
            // to 10000, and a stack already at 10000 reports strings[1] and returns overflow.
            if (sp >= limit - 1) {
                short[] old = state;
                TokenRange[] oldStack = stack;
                int size = sp + 1;
                
                if (limit >= MAX_STACK_SIZE) {
                    reportError(strings[1], null, tables.state);
                    return ParseResult.PARSER_STACK_OVERFLOW;
                }
                
                limit *= 2;
                
                if (limit > MAX_STACK_SIZE) {
                    limit = MAX_STACK_SIZE;
                }
                
                state = new short[limit];
                System.arraycopy(old, 0, state, 0, size);
                stack = new TokenRange[limit];
                System.arraycopy(oldStack, 0, stack, 0, size);
                sp = size - 1;
                sink = size - 1;
                
                if (sp >= limit - 1) {
                    return ParseResult.PARSER_STACK_OVERFLOW;
                }
            }
            
            // The base index for this state; a lookahead-dependent action is found at base plus
            // translated token.
            offset = tables.codeLengths[symbol];
            
            if (offset == ERROR_ACTION) {
                kind = KIND_DEFAULT;
            }
            else {
                if (token == LOOKAHEAD_UNSET) {
                    token = tables.state.nextToken(lookAhead);
                }
                
                int translated;
                
                // Any token of zero or below is end of input and is normalized to 0.
                if (token <= 0) {
                    translated = 0;
                    token = 0;
                }
                else {
                    translated = tables.decodeSymbol(token);
                }
                
                offset += translated;
                
                // Out of range or a symbols entry that does not match the token means the table
                // has no entry, so the state's default action is used.
                if ((offset < 0) || (offset > tables.width) || (tables.symbols[offset] != translated)) {
                    kind = KIND_DEFAULT;
                }
                else {
                    offset = tables.offsets[offset];
                    
                    // Negative entries are reductions by rule -offset, except the error sentinel.
                    if (offset < 0) {
                        if (offset == ERROR_ACTION) {
                            kind = KIND_ERROR;
                        }
                        else {
                            offset = -offset;
                            kind = KIND_REDUCE;
                        }
                    }
                    else {
                        if (offset == 0) {
                            kind = KIND_ERROR;
                        }
                        else {
                            // Reaching the state numbered height accepts the input.
                            if (offset == tables.height) {
                                return ParseResult.SUCCESS;
                            }
                            
                            // shift the lookahead token
                            if (token != 0) {
                                token = LOOKAHEAD_UNSET;
                            }
                            
                            // Shifts the lookahead's state, end and value onto the value stack;
                            // each shift lowers a nonzero errorStatus by one.
                            sink++;
                            
                            if (stack[sink] == null) {
                                stack[sink] = new TokenRange();
                            }
                            
                            stack[sink].state = lookAhead.state;
                            stack[sink].end = lookAhead.end;
                            stack[sink].value = lookAhead.value;
                            
                            if (errorStatus != 0) {
                                errorStatus--;
                            }
                            
                            symbol = offset;
                            continue;
                        }
                    }
                }
            }
            
            if (kind == KIND_DEFAULT) {
                // Default rule for the state; 0 means the state has none, which is an error.
                offset = tables.counts[symbol];
                
                if (offset == 0) {
                    kind = KIND_ERROR;
                }
            }
            
            if ((kind == KIND_REDUCE) || (kind == KIND_DEFAULT)) {
                // Rule length; the value defaults to the first right-hand element, e.g. length 3
                // with sink 10 reads stack[8].
                short length = tables.limits[offset];
                
                if (length > 0) {
                    value = stack[sink + ONE_VALUE - length].value;
                }
                
                stub[0] = value;
                
                int result;
                
                try {
                    // Runs the rule's semantic action; any exception is rethrown wrapped in
                    // WrappedException.
                    result = tables.decodeBlock(offset, stack, sink, stub);
                }
                catch (Exception e) {
                    throw new WrappedException(e);
                }
                
                if ((result != 0) || (tables.state.getStatus() != 0)) {
                    // Combinations other than 1 or 2 fall through and the reduction completes
                    // normally.
                    switch (result | tables.state.getStatus()) {
                        case FIRST_FLAG:
                            return ParseResult.SUCCESS;
                        case SECOND_FLAG:
                            return ParseResult.ABORT;
                    }
                }
                
                value = stub[0];
                
                // Pops the rule's length from both stacks and pushes one value entry; the matching
                // state is pushed at the top of the next iteration.
                sp -= length;
                sink -= length;
                sink++;
                
                if (stack[sink] == null) {
                    stack[sink] = new TokenRange();
                }
                
                stack[sink].value = value;
                
                // An empty rule takes its end from the entry below, since it covers no input.
                if (length == ZERO_VALUE) {
                    stack[sink].state = lookAhead.state;
                    stack[sink].end = stack[sink - 1].end;
                }
                else {
                    stack[sink].end = stack[sink + length - 1].end;
                }
                
                // goto on the reduced symbol
                short lhs = tables.bases[offset];
                // Goto on the rule's left side: the permutations base plus the exposed state,
                // checked against symbols; a failed check uses the lengths default.
                int gotoIndex = tables.permutations[lhs - tables.depth] + state[sp];
                
                if ((gotoIndex < 0) || (gotoIndex > tables.width) || (tables.symbols[gotoIndex] != state[sp])) {
                    symbol = tables.lengths[lhs - tables.depth];
                }
                else {
                    symbol = tables.offsets[gotoIndex];
                }
            }
            else {
                if (kind == KIND_ERROR) {
                    // Reports only while errorStatus is zero; the return value tells whether the
                    // error was at end of input.
                    if (errorStatus == 0) {
                        reportError(strings[0], lookAhead, tables.state);
                    }
                    
                    if (token == 0) {
                        return ParseResult.PARSE_ERROR_AT_EOF;
                    }
                    
                    return ParseResult.PARSE_ERROR_BEFORE_EOF;
                }
            }
        }
    }
    
    /**
     * Passes the message and the offending token range (null for overflow) straight to the
     * reporter.
     */
    public static void reportError(String message, TokenRange lookAhead, ErrorReporter reporter) {
        reporter.report(message, lookAhead);
    }
    
    /**
     * Single-character input gets an extra XOR with 17 before decrypt runs.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        
        if (cs.length == 1) {
            cs[0] ^= 17;
        }
        
        return cs;
    }
    
    /**
     * XORs each character in place with a key chosen by its position modulo 5, and returns the
     * interned string.
     */
    private static String decrypt(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            switch (i % 5) {
                case 0: { cs[i] ^= 60; break; }
                case 1: { cs[i] ^= 44; break; }
                case 2: { cs[i] ^= 66; break; }
                case 3: { cs[i] ^= 125; break; }
                default: { cs[i] ^= 17; break; }
            }
        }
        
        return (new String(cs).intern());
    }
}
