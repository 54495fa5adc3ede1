/*
 * Compiles a switch-style node into an IndexedValueEvaluator. The selector is compiled first and
 * must be integral, an enum or a string. Each branch's labels then become constant values, mapped
 * to the position in one flat statement list where that branch's statements start, and a default
 * label is mapped the same way. A second default, a non-constant or duplicate label, or one not
 * assignable to the selector type stops compilation with an exception, and the selector, statement
 * list, maps and default position are handed to the result.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CollectionLiteralEvaluator implements NodeBuilder
{
  final ExpressionEvaluator evaluator;
  /**
   * Messages chosen by index: 0 for a non-constant label, 1 for a duplicate label, 2 for the
   * expected type in a selector mismatch, 3 for a second default, 4 for a failed label evaluation
   * and 5 for a malformed or mismatched enum label.
   */
  private static String strings[] = {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
  };

  CollectionLiteralEvaluator(ExpressionEvaluator initDelegate)
      throws ConfigParseException, CompileException
  {
    this.evaluator = initDelegate;
  }

  public DelegatingNode buildNode(Node3 node, ExpressionEvaluator compiler)
      throws CompileException, ConfigParseException
  {
    ChoiceNode pMirror = (ChoiceNode) node;

    Evaluator selector = this.evaluator.compileExpression(
        pMirror.getCondition(), compiler);
    Type targetType = selector.getType();

    // Enum selectors take their own path below, where labels are bare constant names looked up as
    // fields of the enum class instead of compiled as expressions.
    boolean enumType = (targetType instanceof ClassType) &&
        (((ClassType) targetType).isEnum());

    boolean stringType = this.evaluator.isStringType(targetType);

    if ((!this.evaluator.isIntegralType(targetType)) &&
        (!enumType)
        && (!stringType)) {
      throw this.evaluator.typeMismatch(
          this.evaluator.getTypeName(targetType), strings[2],
          selector);
    }

    // fill with child expressions additively over all branches.
    List list = new ArrayList();
    // Only one of the two maps is created, chosen by stringType, and the other is passed on as
    // null. String labels are keyed by their Java string contents and all other labels by the
    // evaluated Operand.
    Map indexByValue = null;
    Map indexByStringValue = null;
    if (stringType) {
      indexByStringValue = new HashMap();
    } else {
      indexByValue = new HashMap();
    }
    Integer defaultCase = null;
    // Position in list where the next compiled statement will go. Labels record it before their
    // block is compiled, which lets several labels share one block. For example, case 1: case 2:
    // {a; b} default: {c} maps 1 and 2 to 0, compiles a and b so currentIndex becomes 2, then maps
    // default to 2 and adds c at index 2.
    int currentIndex = 0;
    for (Iterator i = pMirror.getBranches().iterator(); i.hasNext();) {
      StatementBlock bNode = (StatementBlock) i.next();
      for (Iterator<ExpressionNode> i2 = bNode.getStatements().iterator(); i2.hasNext();) {
        ExpressionNode kNode = (ExpressionNode) i2.next();
        // SizedPlaceholder marks the default label; a second one is rejected.
        if ((kNode instanceof SizedPlaceholder)) {
          if (defaultCase != null) {
            throw new CompileException(
                this.evaluator.describeNode(strings[3], kNode, false));
          }
          defaultCase = currentIndex;
          // The block is compiled once, after its last label.
          if (!i2.hasNext()) {
            for (Iterator i3 = bNode.getAlternatives().iterator(); i3.hasNext();) {
              StatementNode stmt3 = (StatementNode) i3.next();
              list.add(this.evaluator.compileStatement(stmt3,
                  compiler));
              currentIndex++;
            }
          }
        } else {
          Evaluator caseValue;
          if (enumType) {
            boolean malformed = false;

            Field enumField = null;
            String id = null;
            Expression ctx = null;
            // An enum label must be a composite node with exactly one part; anything else ends in
            // a CompileException with strings[5].
            if (!(kNode instanceof CompositeNode)) {
              malformed = true;
            } else {
              ctx = ((CompositeNode) kNode).getContext();
              if (ctx.getPartCount() != 1) {
                malformed = true;
              }
            }
            if (!malformed) {
              Declaration decl = ctx.getPart(0).getDeclaration();

              // The label's name is rebuilt from the source characters and resolved as a field of
              // the enum type, looked up from the evaluator's context type.
              id = decl.format(this.evaluator.sourceChars);

              enumField = (Field) this.evaluator.findField(
                  this.evaluator.contextType,
                  (ClassType) targetType, id,
                  ExpressionEvaluator.fieldLookup, decl);
            }
            if (malformed) {
              throw new CompileException(
                  this.evaluator.describeNode(strings[5], kNode,
                      false));
            }

            // The enum label becomes a read of that constant's field; enum labels skip the
            // cacheable check below.
            caseValue = new FieldVariable(
                this.evaluator, null, (ClassType) targetType,
                enumField, id, kNode, null);
          } else {
            caseValue = this.evaluator.compileExpression(kNode,
                compiler);
          }

          // Non-enum labels must be cacheable, because their value is taken now during compilation
          // and stored in a map.
          if ((!enumType) && (!caseValue.isCacheable())) {
            throw new CompileException(this.evaluator.describeNode(
                strings[0], caseValue, false));
          }

          Type type2 = caseValue.getType();
          // The label's type must be assignable to the selector's type; enum labels report
          // strings[5], others a type mismatch naming both types.
          if (!this.evaluator.isAssignable(type2, targetType,
              caseValue)) {
            if (enumType) {
              throw new CompileException(
                  this.evaluator.describeNode(strings[5], caseValue,
                      false));
            }
            throw this.evaluator.typeMismatch(
                this.evaluator.getTypeName(targetType),
                this.evaluator.getTypeName(type2), caseValue);
          }

          Operand operand = null;
          // Label values are evaluated here at compile time; an evaluation failure becomes an
          // InternalError, not a compile error.
          try {
            operand = caseValue.getResult();
          }
          catch (EvalException2 eInvoke) {
            throw new InternalError(strings[4]);
          }
          if (stringType) {
            String idx = this.evaluator.getStringValue((StringReference) operand
                .getValue());
            // A repeated value, such as case 3 written twice, is rejected on its second occurrence
            // with strings[1].
            if (indexByStringValue.containsKey(idx)) {
              throw new CompileException(
                  this.evaluator.describeNode(strings[1], caseValue, false));
            }
            indexByStringValue.put(idx, currentIndex);
          } else {
            if (indexByValue.containsKey(operand)) {
              throw new CompileException(
                  this.evaluator.describeNode(strings[1], caseValue, false));
            }
            indexByValue.put(operand, currentIndex);
          }

          // As on the default path, the block's statements are appended only when this label is
          // the block's last, with currentIndex advancing once per statement.
          if (!i2.hasNext()) {
            for (Iterator i2b = bNode.getAlternatives().iterator(); i2b.hasNext();) {
              StatementNode k2Node = (StatementNode) i2b.next();
              list.add(this.evaluator.compileStatement(k2Node,
                  compiler));
              currentIndex++;
            }
          }
        }
      }
    }

    // The maps hold start positions into list; defaultCase stays null when no default label
    // appeared.
    return new IndexedValueEvaluator(this.evaluator,
        pMirror.getHeader(), selector, list, indexByValue,
        indexByStringValue, defaultCase, node, null);
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char) (chars[0] ^ 0x34)); }
    return chars;
  }

  // XOR-decodes an obfuscated string with a repeating five-value key.
  private static String decode(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 103;
        break;
      case 1:
        key = 6;
        break;
      case 2:
        key = 35;
        break;
      case 3:
        key = 121;
        break;
      default:
        key = 52;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
