/*
 * Runs a local-variable declaration. For each declared variable it works out an initial Value,
 * then either defers the variable into the evaluator's pending map or declares it in the local
 * scope at once. Initializers are evaluated for the variable's type and mirrored into the VM. A
 * variable without an initializer gets a placeholder picked by whether its type is primitive.
 * build returns null in every case.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Value;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*
 * Support declaration of local variables
 */
final class LocalDeclaration extends AbstractFilter {
    private TypeSpec type;
    private boolean isFinal;
    private List declarations;
    final ExpressionEvaluator evaluator;

    /**
     * Private, so instances are created only from within this class.
     */
    private LocalDeclaration(ExpressionEvaluator evalautorX, TypeSpec typeX, List statements, boolean isFinalX, List declarationsX, Node3 cNode) {
        super(evalautorX, statements, cNode);
        
        evaluator = evalautorX;
        type = typeX;
        isFinal = isFinalX;
        declarations = declarationsX;
    }

    @Override
    public BlockResult build() throws EvalException2,  ConfigParseException {
        for (Iterator it = declarations.iterator(); it.hasNext(); ) {
            CatchVariable catchVar = (CatchVariable)it.next();
            
            Value assignment;
            
            // When an initializer exists, it is evaluated against the variable's type and
            // converted to a JDI mirror.
            if (CatchVariable._access$3900(catchVar) != null) {
                assignment = ExpressionEvaluator.access$4100(evaluator, CatchVariable._access$4000(catchVar), CatchVariable._access$3900(catchVar)).toMirror();
            } else if (CatchVariable._access$4000(catchVar) instanceof PrimitiveType) {
                // Without an initializer, primitive types get a VoidValue2 placeholder and all
                // other types a StubObjectReference.
                assignment = new VoidValue2(evaluator);
            } else {
                assignment = new StubObjectReference(evaluator);
            }

            // While entryList holds groups, the declaration is deferred. An EvaluationState
            // holding the type, the final flag and the value goes into mapC under the variable's
            // key, and that key is added to the last list in entryList. mapC is created lazily the
            // first time this happens.
            if(evaluator.entryList != null && evaluator.entryList.size() != 0)
            {
                if(evaluator.mapC == null)
                    evaluator.mapC = new HashMap();
                EvaluationState entry = new EvaluationState(null);
                EvaluationState.setFrame(entry, type);
                EvaluationState.setStale(entry, isFinal);
                EvaluationState.setValue(entry, assignment);
                evaluator.mapC.put(CatchVariable._access$4300(catchVar), entry);
                
                ((List)(evaluator.entryList.get(evaluator.entryList.size()-1))).add(CatchVariable._access$4300(catchVar));
            }
            else
            {
            
                // Otherwise the variable is declared right away. If lookup then finds nothing for
                // the key, the declaration did not take effect, and ConfigParseException reports
                // the decoded prefix followed by the key.
                evaluator.localScope.declare(CatchVariable._access$4000(catchVar), assignment, CatchVariable._access$4300(catchVar), isFinal);

                if (evaluator.localScope.lookup(CatchVariable._access$4300(catchVar)) == null) {
                    throw new ConfigParseException(errorPrefix + CatchVariable._access$4300(catchVar));
                }
            }
        }
        // No block result is produced. The effects are only the scope or map updates above.
        return null;
    }
    
    private static String errorPrefix = decodeString(toXorChars(""));
    
    private static char[] toXorChars(String str)
    {
        char [] chars = str.toCharArray();
        // A one-character input is XORed with 31 before the cycling keys are applied.
        if(chars.length == 1)
            chars[0] ^= 31;
        return chars;
    }
    
    private static String decodeString(char[] chars)
    {
        // XORs each char with a key chosen by index mod 5 and interns the result.
        for(int i = 0, length; i < (length = chars.length); i++)
        {
            int key;
            switch(i%5)
            {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
