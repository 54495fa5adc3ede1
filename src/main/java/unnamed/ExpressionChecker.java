/*
 * Parses the source as a compilation unit in LexMode.CPG and runs a ByteCodeEmitter over the tree.
 * It returns null on success or the EvalException message on failure; other exceptions propagate.
 */
package unnamed;

public class ExpressionChecker {
   public static String validate(Preferences prefs, char[] source, int offset, String lang) {
      ScriptParser parser = new ScriptParser(prefs, source, offset, lang, LexMode.CPG);

      try {
         ScriptNode program = parser.parseCompilationUnit();
         program.visit((Object) new ByteCodeEmitter());
         return null;
      } catch (EvalException e) {
         return e.getMessage();
      }
   }
}
