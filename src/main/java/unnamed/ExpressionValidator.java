package unnamed;

/**
 * Parses Java text for its structure diagram: the parse tree is walked by an
 * {@link InstructionEmitter}, which marks each structure in the
 * {@link CodeBuffer} that {@link KeyCodes} has begun.
 */
public class ExpressionValidator {
    private ExpressionValidator() {
    }

    /**
     * Parses a whole compilation unit of {@code length} characters.
     *
     * @return null when it parsed, else the error message
     */
    public static String checkSyntax(Preferences prefs, char[] source, int length, String name) {
        // Each call uses a fresh parser in LexMode.CSD.
        ScriptParser parser = new ScriptParser(prefs, source, length, name, LexMode.CSD);
        try {
            // The emitter walks the tree only after the whole parse has succeeded. An
            // EvalException from either step becomes the returned message.
            parser.parseCompilationUnit().visit(new InstructionEmitter());
            return null;
        } catch (EvalException e) {
            // Only EvalException is caught; other exceptions propagate to the caller.
            return e.getMessage();
        }
    }

    /**
     * Parses a sequence of statements, declarations and imports, as typed in
     * the interactions window.
     *
     * @return null when it parsed, else the error message
     */
    public static String checkExpression(Preferences prefs, char[] source, int length, String name) {
        ScriptParser parser = new ScriptParser(prefs, source, length, name, LexMode.CSD);
        try {
            // Same as checkSyntax, but the input is read as a script rather than a compilation
            // unit.
            parser.parseScript().visit(new InstructionEmitter());
            return null;
        } catch (EvalException e) {
            return e.getMessage();
        }
    }
}
