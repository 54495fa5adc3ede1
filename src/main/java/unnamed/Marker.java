/*
 * Resolves a name on a reference type to the first field, in the evaluator's field order, whose
 * component name matches exactly. resolve delegates to findField, and the result is null when no
 * field matches.
 */
package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.Field;
import com.sun.jdi.ReferenceType;

import java.util.List;

class Marker implements AccessibleResolver {

    Marker() throws ConfigParseException {
    }

    public Field findField(ReferenceType type, String name,
                           ExpressionEvaluator evaluator) throws ConfigParseException {
        Field result = null;
        List<Field> fields = (List<Field>) ExpressionEvaluator.getFields(evaluator, type, null);
        for (Field field : fields) {
            // The match is case-sensitive, and the first match ends the search.
            if (ExpressionEvaluator.componentName(evaluator, field).equals(name)) {
                result = field;
                break;
            }
        }
        return result;
    }

    public Accessible resolve(ReferenceType type, String name,
                              ExpressionEvaluator evaluator) throws ConfigParseException {
        return findField(type, name, evaluator);
    }
}
