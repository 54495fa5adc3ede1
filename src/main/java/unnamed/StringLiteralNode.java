package unnamed;

import com.sun.jdi.StringReference;
import com.sun.jdi.Type;

/**
 * Node which creates a string object in the debuggee VM.
 */

final class StringLiteralNode
    extends VariableBase
{
/* -- fields -- */

    final ExpressionEvaluator outer;
    
/* -- static -- */

    private static final int decodex[] =
    {  0x3, 0x30, 0x57, 0x4f, 0x76};

    private static String errorMessage = decodeString(
        decodeChars(""));

/* -- constructors -- */

    private StringLiteralNode(ExpressionEvaluator outer, Type t, String s, Node3 n)
    {
        super(outer, s, n);

        this.outer = outer;
        setType(t);
    }

/* -- methods -- */

    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * Returns a value holder; when 'flg' is set, the holder receives a
     * string object created in the debuggee.
     * Throws ConfigParseException if the string cannot be created.
     */

    @Override
    public ValueHolder3 resolveTarget(boolean flg) throws EvalException2, ConfigParseException {
        ValueHolder2 vh = new ValueHolder2(this.outer, null);
        if (flg) {
            String s = SymbolTables._access$2600(this.outer.frameInfo);
            StringReference sr = (s == null) ? null : this.outer.virtualMachine.mirrorOf(s);
            if (sr == null)
                throw new ConfigParseException(StringLiteralNode.errorMessage);
            vh.setValue(ExpressionEvaluator.access$500(this.outer, sr, getType()));
        }
        return vh;
    }

    /**
     * The result of this node is never cached.
     */

    @Override
    public boolean computeCacheable() {
        return false;
    }

    StringLiteralNode(ExpressionEvaluator outer, Type t, String s, Node3 n, Marker m)
    {
        this(outer, t, s, n);
    }

    private static char[]
    decodeChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length == 1) ca[0] ^= (char)0x76;
        return ca;
    }

    private static String
    decodeString(char[] ca)
    {
        String result;
        int    i;

        for (i = 0, result = new String(ca); i < result.length() ; i++)
            ca[i] = (char)((int)ca[i] ^ decodex[i % decodex.length]);
        result = new String(ca).intern();
        return result;
    }

}
