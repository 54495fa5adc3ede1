/*
 * Variable backed by a field of the object produced by another evaluator, with the field's type as
 * its type. It counts as available only for final fields, and computeCacheable always returns
 * false. resolveTarget evaluates the target again on each call and returns a setter bound to that
 * object and field.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.Value;

final class FieldAccessValue extends VariableBase
{
  private Evaluator target;
  private Field field;
  final ExpressionEvaluator evaluator;

  private FieldAccessValue(ExpressionEvaluator initDelegate,
      Evaluator initTarget, Field initField, String name,
      Node3 node)
      throws CompileException, ConfigParseException
  {
    super(initDelegate, name, node);

    this.evaluator = initDelegate;
    this.target = initTarget;
    this.field = initField;

    setType(this.evaluator.getFieldType(this.field));
  }

  @Override
  public boolean isAvailable()
  {
    return this.field.isFinal();
  }

  @Override
  public ValueSetter resolveTarget(boolean setIfAbsent)
      throws EvalException2, ConfigParseException
  {
    ObjectValue2 mirror = (ObjectValue2) this.target
        .getResult();
    FieldSetter2 setter = new FieldSetter2(this.evaluator, mirror,
        this.field);
    // With setIfAbsent, the setter is first given the field's current value, read from the object
    // and wrapped as this variable's type. A null object reference is reported as an
    // EvalException2 before the field is read.
    if (setIfAbsent) {
      if (mirror.getObjectReference() == null) {
        throw new EvalException2(this.evaluator,
            this.evaluator.newNullMirror());
      }
      Value value = this.evaluator.getFieldValue(mirror
          .getObjectReference(), this.field, null);

      setter.set(this.evaluator.wrapValue(value,
          getType()));
    }
    return setter;
  }

  @Override
  public boolean computeCacheable()
  {
    return false;
  }

  /**
   * The AccessToken is never read; the other arguments go to the private constructor.
   */
  FieldAccessValue(ExpressionEvaluator paramExpressionEvaluator,
      Evaluator paramEvaluator, Field paramField, String paramString, Node3 paramNode, AccessToken paramAccessToken)
      throws CompileException, ConfigParseException
  {
    this(paramExpressionEvaluator, paramEvaluator, paramField, paramString, paramNode);
  }
}
