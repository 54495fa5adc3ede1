/*
 * A watch-list node for one source expression. Each reset re-evaluates the expression in the
 * current debug context and hands the latest value and type to the ValueNode machinery. createRow,
 * getSuffix and getType read the state that reset leaves behind.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

import java.util.EnumSet;
import java.util.List;

class ExpressionWatchItem extends ValueNode {

  ExpressionWatchItem(DebugSession debug, String expression) {
    super(debug);
    needsParens = true;
    this.debug = debug;
    this.expression = expression;
  }

  @Override
  public ValueLabel createRow(boolean defined, boolean isUnavailable, 
      boolean canSetValue, AccessLevel accessLevel) {
    ValueLabel row = super.createRow(defined, isUnavailable, 
      canSetValue, accessLevel);
    if(needsParens) {
      row.setName("" + expression + "");
    } else {
      row.setName(expression);
    }
    // typeKnown becomes true only when a reset gets past the missing-source check, so rows built
    // before that are marked as errors.
    if(!typeKnown) {
      row.addKind(LabelKind.IS_ERROR);
    }
    return row;
  }

  @Override
  public String getPrefix() {
    return null;
  }

  /**
   * A generic signature from getTypeName wins over the plain type name. The plain name comes from
   * the effective type, or otherwise from the value's runtime type.
   */
  @Override
  public String getSuffix(List typeParams, List methodTypeArgs, 
      ReferenceType declaringType) {
    String tname;
    StringBuilder suffix;
    suffix = new StringBuilder();
    Type type = getEffectiveType();
    tname = type != null ? SafeJdi.typeName(type) : null;
    if(tname == null && value != null) {
      tname = SafeJdi.valueTypeName(value);
    }
    String sig = getTypeName();
    if(sig != null) {
      StringBuilder formattedType = new StringBuilder();
      // Only the qualified builder is filled. Flags 1 is FLAG_NAMED_TYPE_VARS, so each type
      // variable shows its name together with its bound value.
      SignatureFormatter.appendSignature(sig, 0, sig.length(), null, formattedType, 
          null, false, typeParams, 1);
      suffix.append(formattedType.toString());
    } else if(tname != null) {
      suffix.append(tname);
    }
    return suffix.toString();
  }

  @Override
  public Type getType() {
    // The compile-time type from the last evaluation comes first, then the value's runtime type.
    // Null is returned when there is neither.
    if(resolvedType != null) {
      return resolvedType;
    }
    if(value == null) {
      return null;
    }
    return SafeJdi.valueType(value);
  }

  @Override
  public void clearChildrenCache(List typeParams, List methodTypeArgs, 
      String cacheKey) {
  }

  @Override
  public void reset() {
    boolean valueChanged = false;
    RequestManager source = debug.currentSource();
    // With no current source there is no context to evaluate in, so the old value, type and flags
    // are all kept.
    if(source == null) {
      return;
    }
    EvaluatedExpression result = ExpressionCompiler.compile(null, 
        expression, source, debug.vm, debug, 
        null, null, null, false, false, EnumSet.of(
        ClassLoadingFlag.FORCE_CLASS_LOADING), debug.getClassPath(source.getThread()), 
        null, debug.getSourcePath(), LABELS[1], LABELS[0], null);
    needsParens = !result.has(ParenPolicy.DONT_NEED_PAREN);
    // Change detection needs a previous evaluation, so the first reset that gets this far never
    // reports a change.
    if(typeKnown) {
      if(value == null && result.getValue() != null) {
        valueChanged = true;
      } else if(value != null && !SafeJdi.safeEqualsNaN(value, result.getValue())) {
        valueChanged = true;
      }
    }
    this.value = result.getValue();
    resolvedType = result.getType();
    typeKnown = true;
    load(AccessLevel.NOT_APPLICABLE, false, false, valueChanged, null, null, null, 
        null, null, false, null, null, AccessLevel3.CLASS);
  }

  private static String LABELS[] = {xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))};

  final DebugSession debug;
  private String expression;
  private boolean needsParens;
  private boolean typeKnown;
  private Type resolvedType;

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 53;
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    char[] cs = chars;
    for(int i = 0, ln = cs.length; i < ln; i++) {
      cs[i] ^= i%5 == 0 ? 31 : 
        i%5 == 1 ? 103 : 
        i%5 == 2 ? 72 : 
        i%5 == 3 ? 23 : 53;
    }
    return new String(cs).intern();
  }
}
