/*
 * Looks up a JDI field by name in a reference type, using the evaluator both to list the fields
 * and to name each one; findAccessible just delegates to that search.
 */
package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.Field;
import com.sun.jdi.ReferenceType;

import java.util.Iterator;
import java.util.List;

class FieldFinder implements FinderContract {

  /**
   * Find for a field in a ReferenceType. Return null if none found.
   */
  public Field findField(ReferenceType refType, String name, ExpressionEvaluator2 jcc) {
    Field field = null;
    List fields = jcc.getAllFields(refType, null);
    for (Iterator i = fields.iterator(); i.hasNext(); ) {
      Field f = (Field) i.next();
      String fName = jcc.getComponentName(f);
      // Matching is case-sensitive and the first match in list order wins, so a later field with
      // the same name is never returned; with no match the result stays null.
      if (fName.equals(name)) {
        field = f;
        break;
      }

    }

    return field;
  }

  public Accessible findAccessible(ReferenceType refType, String name, ExpressionEvaluator2 jcc) {
    return findField(refType, name, jcc);
  }
}
