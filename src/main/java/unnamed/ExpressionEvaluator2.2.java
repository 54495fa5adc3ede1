package unnamed;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.FloatType;
import com.sun.jdi.IntegerType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpressionEvaluator2 {
  private static Map typeCache;
  private static Map classCache;
  private static SharedContext primaryContext;
  private static SharedContext secondaryContext;
  static List globalEntries;
  private static List emptyArgs;
  private static Map nameTable;
  private static Map typeTable;
  private static Map valueTable;
  private Map localValues;
  private String contextName;
  ClassSource classSource;
  private ObjectReference thisObject;
  private ReferenceType currentType;
  private boolean restrictedMode;
  private boolean relaxedChecks;
  private boolean extendedSyntax;
  private boolean skipEvaluation;
  private int tempCounter;

public ArgumentExpr buildSequence(ArgumentExpr body, List handlers, ArgumentExpr finallyBody, List declarations) {
    ArgumentExpr result = body;
    ReferenceType type = findReferenceType(STRINGS[112], null);
    if (type == null) {
      return null;
    }
    // The first declaration is expanded into temporaries, a handler and a guarded cleanup; the rest are handled recursively.
    if (declarations != null && declarations.size() > 0) {
      List statements = new ArrayList();
      ArgumentList declaration = (ArgumentList) declarations.get(0);
      String varName = LocalSymbol.nameOf((LocalSymbol) ArgumentList.symbolsOf(declaration).get(0));
      ErrorContext3 varContext = LocalSymbol.contextOf((LocalSymbol) ArgumentList.symbolsOf(declaration).get(0));
      statements.add(declaration);
      // tempCounter is incremented for every temporary name, so nested or recursive expansions in
      // the same evaluator never reuse a name.
      String savedName = STRINGS[207] + tempCounter ++;
      ErrorContext3 context = varContext;
      LocalSymbol savedSymbol = new LocalSymbol(savedName, context);
      savedSymbol.setValue(new LiteralValue(this, new ClassObjectInfo(this, null, null), context, true));
      List savedSymbols = new ArrayList();
      savedSymbols.add(savedSymbol);
      ArgumentList savedDeclaration = createInstanceFromList(type, savedSymbols, context);
      if (savedDeclaration == null) {
        return null;
      }
      statements.add(savedDeclaration);
      String caughtName = STRINGS[210] + tempCounter ++;
      LocalSymbol caughtSymbol = new LocalSymbol(caughtName, context);
      List caughtSymbols = new ArrayList();
      caughtSymbols.add(caughtSymbol);
      ArgumentList caughtDeclaration = createInstanceFromList(type, caughtSymbols, context);
      if (caughtDeclaration == null) {
        return null;
      }
      List handlerStatements = new ArrayList();
      // The catch clause first copies the caught throwable into the saved temporary, so the
      // cleanup can tell whether the body failed.
      Expression2 assignment = buildAssignment(new VariableRef(this, type, savedName, context, null), context, "=", context, new VariableRef(this, type, caughtName, context, null), context);
      if (assignment == null) {
        return null;
      }
      handlerStatements.add(new NotExpr(this, assignment));
      InstanceCheck rethrow = createInstanceOf(new VariableRef(this, type, caughtName, context, null), context);
      if (rethrow == null) {
        return null;
      }
      handlerStatements.add(rethrow);
      // The cleanup branches on whether the saved temporary was set. When it was, a failure in the
      // close call goes through the STRINGS[205] call on the saved throwable instead of replacing
      // it. When it was not, close is called without a guard.
      CompareResult savedCheck = buildBinaryOp(new VariableRef(this, type, savedName, context, null), context, new LiteralValue(this, new ClassObjectInfo(this, null, null), context, true), context, STRINGS[206], context);
      if (savedCheck == null) {
        return null;
      }
      // The resource variable is resolved again for each use, so each generated expression tree
      // gets its own node.
      Expression2 varRef = evaluate(new QualifiedName(varName, varContext));
      if (varRef == null) {
        return null;
      }
      CompareResult varCheck = buildBinaryOp(varRef, context, new LiteralValue(this, new ClassObjectInfo(this, null, null), context, true), context, STRINGS[206], context);
      if (varCheck == null) {
        return null;
      }
      Expression2 target = evaluate(new QualifiedName(varName, varContext));
      if (target == null) {
        return null;
      }
      InvokeExpr call = invokeMethodWithFlags(target, STRINGS[208], emptyArgs, false, context, context, context, context);
      if (call == null) {
        return null;
      }
      ConditionalExpr guardedCall = createConditional(varCheck, context, new NotExpr(this, call), null);
      if (guardedCall == null) {
        return null;
      }
      String innerName = STRINGS[209] + tempCounter ++;
      LocalSymbol innerSymbol = new LocalSymbol(innerName, context);
      List innerSymbols = new ArrayList();
      innerSymbols.add(innerSymbol);
      ArgumentList innerDeclaration = createInstanceFromList(type, innerSymbols, context);
      if (innerDeclaration == null) {
        return null;
      }
      List innerArgs = new ArrayList();
      innerArgs.add(new VariableRef(this, type, innerName, context, null));
      InvokeExpr innerCall = invokeMethodWithFlags(new VariableRef(this, type, savedName, context, null), STRINGS[205], innerArgs, false, context, context, context, context);
      if (innerCall == null) {
        return null;
      }
      NotExpr innerStatement = new NotExpr(this, innerCall);
      ArgumentExpression innerHandler = new ArgumentExpression(innerDeclaration, innerStatement);
      List innerHandlers = new ArrayList();
      innerHandlers.add(innerHandler);
      // The recursive call passes no declarations, so it only builds a try with the inner handler
      // and cannot expand further.
      final ArgumentExpr guardedTry = buildSequence(guardedCall, innerHandlers, null, null);
      if (guardedTry == null) {
        return null;
      }
      Expression2 secondVarRef = evaluate(new QualifiedName(varName, varContext));
      if (secondVarRef == null) {
        return null;
      }
      CompareResult secondVarCheck = buildBinaryOp(secondVarRef, context, new LiteralValue(this, new ClassObjectInfo(this, null, null), context, true), context, STRINGS[206], context);
      if (secondVarCheck == null) {
        return null;
      }
      Expression2 secondTarget = evaluate(new QualifiedName(varName, varContext));
      if (secondTarget == null) {
        return null;
      }
      InvokeExpr secondCall = invokeMethodWithFlags(secondTarget, STRINGS[208], emptyArgs, false, context, context, context, context);
      if (secondCall == null) {
        return null;
      }
      ConditionalExpr plainCall = createConditional(secondVarCheck, context, new NotExpr(this, secondCall), null);
      if (plainCall == null) {
        return null;
      }
      // Both branches check the resource for non-null first, so a resource initialised to null is
      // skipped instead of being dereferenced.
      ConditionalExpr cleanup = createConditional(savedCheck, context, guardedTry, plainCall);
      if (cleanup == null) {
        return null;
      }
      ExprBlock handlerBlock = new ExprBlock(this, handlerStatements, true);
      ArgumentExpression handler = new ArgumentExpression(caughtDeclaration, handlerBlock);
      List outerHandlers = new ArrayList();
      outerHandlers.add(handler);
      ArgumentExpr inner = result;
      // Later declarations are nested inside the try for this one. That makes them close before
      // this resource, in reverse order of declaration.
      if (declarations.size() > 1) {
        inner = buildSequence(result, null, null, declarations.subList(1, declarations.size()));
        if (inner == null) {
          return null;
        }
      }
      // The outer try gets this declaration's catch and cleanup as its finally. It has no resource
      // list of its own, so the recursion ends here.
      ArgumentExpr wrapped = buildSequence(inner, outerHandlers, cleanup, null);
      if (wrapped == null) {
        return null;
      }
      statements.add(wrapped);
      result = new ExprBlock(this, statements, true);
    }
    // A try needs at least one handler or a finally. Without either, the result is returned as an
    // ordinary block.
    if (handlers != null && handlers.size() != 0 || finallyBody != null){
      // Every catch type must be the STRINGS[112] type or a subtype of it, otherwise the whole
      // construct is rejected.
      for (ArgumentExpression clause :  (List<ArgumentExpression>)handlers)
      {
        ArgumentList clauseDeclaration = ArgumentExpression.declarationOf(clause);
        Type clauseType = LocalSymbol.typeOf((LocalSymbol) ArgumentList.symbolsOf(clauseDeclaration).get(0));
        if (!clauseType.equals(type) && !isSubtypeOf(type, clauseType, null)) {
          reportMismatch(typeNameOf(clauseType), STRINGS[112], clauseDeclaration.context, null);
          return null;
        }
      }

      return new TryBlock(this, result, handlers, finallyBody);
    }
    return result;
  }

/**
 * This folds one more catch type into a running common type. A null current means it is the first
 * type, and that type is taken as it is.
 */
public Type unifyTypes(Type current, Type candidate, ErrorContext3 context) {
    ReferenceType baseType = findReferenceType(STRINGS[112], null);
    if (baseType == null) {
      return null;
    }
    // Any candidate that is neither the STRINGS[112] type nor a subtype of it is reported and
    // gives null.
    if (!candidate.equals(baseType) && !isSubtypeOf(baseType, candidate, null)) {
      reportMismatch(typeNameOf(candidate), STRINGS[112], context, null);
      return null;
    }
    if (current == null) {
      return candidate;
    }
    if (safeEquals((Object) current, (Object) candidate, context)) {
      return candidate;
    }
    // When one type is a subtype of the other, the more general one is kept. This avoids building
    // a composite type for types that are already related.
    if (isSubtypeOf(current, candidate, context)) {
      return current;
    }
    if (isSubtypeOf(candidate, current, context)) {
      return candidate;
    }
    return commonSuperType((ReferenceType) current, (ReferenceType) candidate, context, context);
  }

/**
 * This stores one element into a remote array. Failures from the target VM are turned into
 * evaluation errors, and failures that should not happen become internal errors.
 */
private void setArrayElement(ArrayReference reference, int index, Value value) throws EvalException {
    try {
      Type arrayType = JdiTypes.valueType((Value) reference);
      if (arrayType == null) {
        throw new EvalException(this, STRINGS[178]);
      }
      Type elementType = JdiTypes.componentType((ArrayType) arrayType);
      if (elementType == null) {
        throw new EvalException(this, STRINGS[184]);
      }
      Type assignedType = value == null ? null : JdiTypes.valueType(value);
      // A null value is still allowed through here, so the assignability check must accept a null
      // source type.
      if (value != null && assignedType == null){
        throw new EvalException(this, STRINGS[177]);
      }
      if (!isAssignableValue(assignedType, elementType, (Expression2) null)) {
        throw new EvalException(this, formatMessage(STRINGS[180], assignedType.toString()));
      }
      try {
        reference.setValue(index, value);
      } catch (ClassNotLoadedException e) {
        notifyThread(JdiTypes.componentTypeName((ArrayType) arrayType));
        reference.setValue(index, value);
      }
      return;
    } catch (ObjectCollectedException e) {
      throw new EvalException(this, STRINGS[183]);
    } catch (VMDisconnectedException e) {
      throw new EvalException(this, STRINGS[182]);
    } catch (VMOutOfMemoryException e) {
      throw new EvalException(this, STRINGS[179]);
    } catch (IndexOutOfBoundsException e) {
      throw new InternalEvalError("9");
    } catch (InvalidTypeException e) {
      throw new InternalEvalError(STRINGS[175]);
    } catch (ClassNotLoadedException e) {
      throw new InternalEvalError(STRINGS[176]);
    } catch (VMCannotBeModifiedException e) {
      throw new InternalEvalError(STRINGS[181]);
    }
  }

public BitwiseResult buildBitwiseOp(Expression2 operand, ErrorContext3 operandContext, char operator, ErrorContext3 context) {
    Type type = operand.getType();
    PrimitiveType primitive = toPrimitiveType(type);
    // Bitwise complement is rejected for float and double, while any other primitive type is
    // accepted. Non-primitive operands are always rejected.
    if (primitive == null || operator == '~' && (primitive instanceof FloatType || primitive instanceof DoubleType)) {
      reportErrorWithFallback(STRINGS[55] + operator + STRINGS[54] + typeNameOf(type), context, context);
      return null;
    }
    return new BitwiseResult(this, operand, operator, context, null);
  }

public DeferredValueNode buildBooleanNot(Expression2 operand, ErrorContext3 operandContext, ErrorContext3 context) {
    Type type = operand.getType();
    // This accepts a primitive boolean or a type whose name matches STRINGS[101]. A null type is
    // rejected before its name is read.
    if (type == null || (!(type instanceof BooleanType) && !safeTypeName(type).equals(STRINGS[101]))) {
      reportErrorWithFallback(STRINGS[100] + typeNameOf(type), context, context);
      return null;
    }
    return new DeferredValueNode(this, operand, context, null);
  }

public FieldAccess buildIncDec(Expression2 operand, ErrorContext3 operandContext, String operator, ErrorContext3 context, boolean prefix) {
    // Only variable-like expressions can be incremented or decremented. Read-only ones are
    // rejected with the variable's name.
    if (!(operand instanceof VariableValue)) {
      reportErrorWithFallback(STRINGS[156], operand.context, operandContext);
      return null;
    }
    VariableValue variable = (VariableValue) operand;
    if (variable.isReadOnly()) {
      reportErrorWithFallback(STRINGS[155] + variable.name, operand.context, operandContext);
      return null;
    }
    Type type = operand.getType();
    if (!isNonVoidValueType(type)) {
      reportErrorWithFallback(STRINGS[55] + operator + STRINGS[54] + typeNameOf(type), context, context);
      return null;
    }
    return new FieldAccess(this, variable, operator, prefix, context, null);
  }

/**
 * Plain "=" checks assignability directly. Every compound operator goes to the arithmetic, shift
 * or bitwise builder, which gets the full operator so it can detect the trailing "=".
 */
public Expression2 buildAssignment(Expression2 target, ErrorContext3 targetContext, String operator, ErrorContext3 context, Expression2 value, final ErrorContext3 valueContext) {
    if (!checkAssignable(target, targetContext)) {
      return null;
    }
    Type valueType = value.getType();
    Type targetType = target.getType();
    if (operator.equals("=")) {
      if (!isAssignableValue(valueType, targetType, value)) {
        reportMismatch(typeNameOf(valueType), typeNameOf(targetType), value.context, valueContext);
        return null;
      }
      return new AssignmentExpression(this, (VariableValue) target, value, context, null);
    }
    if (operator.equals(STRINGS[81]) || operator.equals(STRINGS[74]) || operator.equals(STRINGS[78]) || operator.equals(STRINGS[80]) || operator.equals(STRINGS[77])) {
      return buildArithmetic(target, targetContext, value, valueContext, operator, context);
    }
    if (operator.equals(STRINGS[76]) || operator.equals(STRINGS[75]) || operator.equals(STRINGS[79])) {
      return buildShift(target, targetContext, value, valueContext, operator, context);
    }
    // Any operator not matched above is treated as bitwise, so an unknown operator gets its error
    // from buildBitwise.
    return buildBitwise(target, targetContext, value, valueContext, operator, context);
  }

  private boolean checkAssignable(Expression2 target, ErrorContext3 targetContext) {
    if (!(target instanceof VariableValue)) {
      reportErrorWithFallback(STRINGS[156], target.context, targetContext);
      return false;
    }
    VariableValue variable = (VariableValue) target;
    if (variable.isReadOnly()) {
      reportErrorWithFallback(STRINGS[155] + variable.name, target.context, targetContext);
      return false;
    }
    return true;
  }

public TypeInfo newArray(final Type type) {
    if (skipEvaluation){
      return new ExprBlock(this, null, false);
    }
    // An array type with no initializer is only allowed when extendedSyntax or relaxedChecks is
    // set. A non-array type is always rejected.
    if (!extendedSyntax && !relaxedChecks || !(type instanceof ArrayType)) {
      reportError(STRINGS[204], null, false);
      return null;
    }
    return new ArrayCreation(this, (ArrayType) type, null, new ArrayInitializer(new ArrayList(), new ErrorContext3()), new ErrorContext3(), true, null);
  }

public Expression2 buildArrayInit(List elements, Type type, ErrorContext3 context) {
    // An empty list gives null without reporting an error. When no type is known, only the first
    // element is returned.
    if (elements.size() == 0) {
      return null;
    }
    if (type == null) {
      return (Expression2) elements.get(0);
    }
    if (elements.size() == 1) {
      Expression2 element = (Expression2) elements.get(0);
      Type elementType = element.getType();
      // A single element that already fits the target type is returned as it is, without wrapping
      // it in an array. In relaxed mode the element is not passed to the check.
      if (isAssignableValue(elementType, type, relaxedChecks ? null : element)){
        return element;
      }
      if (!extendedSyntax && !(type instanceof ArrayType)) {
        reportMismatch(typeNameOf(elementType), typeNameOf(type), element.context, context);
        return null;
      }
    }
    // In normal syntax a list of several elements needs an array target type.
    if (!extendedSyntax && !(type instanceof ArrayType)) {
      reportError(STRINGS[99], null, false);
      return null;
    }
    ArrayInitializer initializer = new ArrayInitializer(elements, context);
    if (!checkValueType(type, initializer)) {
      return null;
    }
    return new ArrayCreation(this, (ArrayType) type, null, initializer, new ErrorContext3(), true, null);
  }

/**
 * Four cases are handled. A primitive value going to a primitive type is converted, and a
 * primitive value going to a reference type is boxed after any narrowing to a sub-int type. A
 * non-primitive value going to a primitive type is unwrapped, and any other combination is
 * returned unchanged.
 */
public TypedValue coerceValue(TypedValue value, final Type type) throws EvalException {

    TypedValue current = value;
    if ((current instanceof ObjectCreator2) || !(type instanceof PrimitiveType)) {
      if (!(current instanceof ObjectCreator2) || (type instanceof PrimitiveType)){
        if (!(current instanceof ObjectCreator2) || !(type instanceof PrimitiveType)){
            return current;
        }
        return convertToPrimitive(current, (PrimitiveType) type);
      }
      if (isSubIntType(type)){
        current = convertToPrimitive(current, (PrimitiveType) unwrapType(type));
      }
      return ((ObjectCreator2) current).box();
    }
    return unwrapOperand(current);
  }

public Expression2 buildArithmetic(Expression2 left, ErrorContext3 leftContext, Expression2 right, ErrorContext3 rightContext, String operator, ErrorContext3 context) {
    String baseOperator;
    boolean compound;
    // An operator ending in "=" is a compound assignment. For example, "+=" gives base "+" with
    // compound true.
    if (operator.endsWith("=")) {
      baseOperator = operator.substring(0, operator.length() - 1);
      compound = true;
    } else {
      baseOperator = operator;
      compound = false;
    }
    Type leftType = left.getType();
    Type rightType = right.getType();
    // "+" becomes string concatenation as soon as either side is a string type. This is checked
    // before the numeric rule, so a string plus a number is never rejected.
    if (baseOperator.equals("+") && (isStringType(leftType) || isStringType(rightType))) {
      return new StringConcatExpression(this, left, leftContext, right, context, compound, null);
    }
    if (isNonVoidValueType(leftType) && isNonVoidValueType(rightType)) {
      return new SubstitutingTypeResolver(this, left, leftContext, right, baseOperator, context, compound, null);
    }
    reportErrorWithFallback(STRINGS[55] + baseOperator + STRINGS[54] + typeNameOf(leftType) + "," + typeNameOf(rightType), context, context);
    return null;
  }

public BinaryResult buildComparison(Expression2 left, ErrorContext3 leftContext, Expression2 right, ErrorContext3 rightContext, String operator, ErrorContext3 context) {
    Type leftType = left.getType();
    Type rightType = right.getType();
    if (!isNonVoidValueType(leftType) || !isNonVoidValueType(rightType)) {
      reportErrorWithFallback(STRINGS[55] + operator + STRINGS[54] + typeNameOf(leftType) + "," + typeNameOf(rightType), context, context);
      return null;
    }
    return new BinaryResult(this, left, right, operator, context, null);
  }

public CompareResult buildBinaryOp(Expression2 left, ErrorContext3 leftContext, Expression2 right, ErrorContext3 rightContext, String operator, ErrorContext3 context) {
    Type leftType = left.getType();
    Type rightType = right.getType();
    // Boolean equality is chosen only when at least one side is primitive. Two boxed booleans fall
    // through to reference equality.
    if (isBooleanValueType(leftType) && isBooleanValueType(rightType) && (leftType instanceof PrimitiveType || rightType instanceof PrimitiveType)) {
      return new BooleanComparison(this, left, right, operator, context, null);
    }
    if (isObjectType(leftType) && isObjectType(rightType)) {
      return new EqualityOperation(this, left, right, operator, context, null);
    }
    if (isNonVoidValueType(leftType) && isNonVoidValueType(rightType)) {
      return new BinaryResult(this, left, right, operator, context, null);
    }
    reportErrorWithFallback(STRINGS[55] + operator + STRINGS[54] + typeNameOf(leftType) + "," + typeNameOf(rightType), context, context);
    return null;
  }

public Expression2 buildShift(Expression2 left, ErrorContext3 leftContext, Expression2 right, ErrorContext3 rightContext, String operator, ErrorContext3 context) {
    String baseOperator;
    boolean compound;
    if (operator.endsWith("=")) {
      baseOperator = operator.substring(0, operator.length() - 1);
      compound = true;
    } else {
      baseOperator = operator;
      compound = false;
    }
    Type leftType = left.getType();
    Type rightType = right.getType();
    // Both shift operands must be integral, and the left operand's context is kept for a compound
    // store.
    if (isIntegralValueType(leftType) && isIntegralValueType(rightType)) {
      return new ShiftOperation(this, left, leftContext, right, baseOperator, context, compound);
    }
    reportErrorWithFallback(STRINGS[55] + baseOperator + STRINGS[54] + typeNameOf(leftType) + "," + typeNameOf(rightType), context, context);
    return null;
  }

public CompareResult buildBitwise(Expression2 left, ErrorContext3 leftContext, Expression2 right, ErrorContext3 rightContext, String operator, ErrorContext3 context) {
    String baseOperator;
    boolean compound;
    if (operator.endsWith("=")) {
      baseOperator = operator.substring(0, operator.length() - 1);
      compound = true;
    } else {
      baseOperator = operator;
      compound = false;
    }
    Type leftType = left.getType();
    Type rightType = right.getType();
    // The boolean forms are checked before the integral ones, so "&" on two booleans is logical
    // and not bitwise.
    if (isBooleanValueType(leftType) && isBooleanValueType(rightType)) {
      return new BooleanLogicOp(this, left, leftContext, right, baseOperator, context, compound, null);
    }
    if (isIntegralValueType(leftType) && isIntegralValueType(rightType)) {
      return new SubstitutingTypeResolver(this, left, leftContext, right, baseOperator, context, compound, null);
    }
    reportErrorWithFallback(STRINGS[55] + baseOperator + STRINGS[54] + typeNameOf(leftType) + "," + typeNameOf(rightType), context, context);
    return null;
  }

public LogicalResult buildIntegerOp(Expression2 left, ErrorContext3 leftContext, Expression2 right, ErrorContext3 rightContext, String operator, ErrorContext3 context) {
    Type leftType = left.getType();
    Type rightType = right.getType();
    if (!isBooleanValueType(leftType) || !isBooleanValueType(rightType)) {
      reportErrorWithFallback(STRINGS[55] + operator + STRINGS[54] + typeNameOf(leftType) + "," + typeNameOf(rightType), context, context);
      return null;
    }
    return new LogicalResult(this, left, right, operator, context, null);
  }

public TernaryExpr buildConditional(Expression2 condition, ErrorContext3 conditionContext, Expression2 whenTrue, ErrorContext3 trueContext, Expression2 whenFalse, ErrorContext3 falseContext, ErrorContext3 context) {
    Type type = condition.getType();
    if (!isBooleanValueType(type)) {
      reportMismatch(typeNameOf(type), STRINGS[58], condition.context, conditionContext);
      return null;
    }
    Type resultType = binaryResultType(whenTrue, trueContext, whenFalse, falseContext);
    return new TernaryExpr(this, condition, whenTrue, whenFalse, resultType, context, null);
  }

/**
 * This follows the conditional-operator typing rules. Null with a reference type gives the
 * reference type, two int-like types give STRINGS[90], and an int constant paired with a narrower
 * type gives the narrower type when the constant fits in it.
 */
public Type binaryResultType(Expression2 first, ErrorContext3 firstContext, Expression2 second, ErrorContext3 secondContext) {
    Type type = first.getType();
    Type type1 = second.getType();
    if (type == null && type1 == null) {
      return null;
    }
    if (type != null && safeEquals((Object) type, (Object) type1, firstContext)) {
      return type;
    }
    if (type == null && type1 instanceof ReferenceType) {
      return type1;
    }
    if (type1 == null && type instanceof ReferenceType) {
      return type;
    }
    if (isBooleanValueType(type) && isBooleanValueType(type1)) {
      return primitiveTypeOf(STRINGS[58]);
    }
    if (isNonVoidValueType(type) && isNonVoidValueType(type1)) {
      if (isIntLikeType(type) && isIntLikeType(type1)) {
        return primitiveTypeOf(STRINGS[90]);
      }
      if (first.isConstant() && type instanceof IntegerType && isSubIntType(type1)) {
        Object o = null;
        final IntConstant constant;
        try {
          constant = (IntConstant) first.constantValue();
        } catch (EvalException error) {
          reportErrorWithFallback(STRINGS[218], first.context, firstContext);
          return null;
        }
        // A constant such as 100 paired with a byte keeps the byte type, because 100 fits. A
        // constant that does not fit falls back to the type named by the converted descriptor.
        if (fitsInType(IntConstant.valueOf(constant), type1) && type1 instanceof PrimitiveType) {
          return type1;
        }
        return primitiveTypeOf(fromDescriptor(safeTypeName(type1)));
      }
      if (second.isConstant() && type1 instanceof IntegerType && isSubIntType(type)) {
        Object o = null;
        final IntConstant constant;
        try {
          constant = (IntConstant) second.constantValue();
        } catch (EvalException error) {
          reportErrorWithFallback(STRINGS[218], second.context, secondContext);
          return null;
        }
        if (fitsInType(IntConstant.valueOf(constant), type) && type instanceof PrimitiveType) {
          return type;
        }
        return primitiveTypeOf(fromDescriptor(safeTypeName(type)));
      }
      // Mixed numeric types with no constant special case use ordinary binary numeric promotion.
      return promoteNumericType(type, type1);
    }
    Type type2 = resolveReferenceType(type);
    Type type3 = resolveReferenceType(type1);
    if (isSubtypeOf(type2, type3, firstContext)) {
      return type2;
    }
    if (isSubtypeOf(type3, type2, firstContext)) {
      return type3;
    }
    // When one type implements the other as an interface, the interface is used as the common
    // type.
    if (implementsInterface(type2, type3, firstContext)) {
      return type3;
    }
    if (implementsInterface(type3, type2, firstContext)) {
      return type2;
    }
    if (!(type2 instanceof ReferenceType)) {
      reportErrorWithFallback(STRINGS[220], first.context, firstContext);
      return null;
    }
    if (!(type3 instanceof ReferenceType)) {
      reportErrorWithFallback(STRINGS[219], second.context, secondContext);
      return null;
    }
    return commonSuperType((ReferenceType) type2, (ReferenceType) type3, first.context == null ? firstContext : first.context, second.context == null ? secondContext : second.context);
  }

  /**
   * The superclass chains are compared from their roots, where the last index holds the root. The
   * walk continues while the entries match, and the deepest shared class ends up at index + 1.
   */
  private Type commonSuperType(ReferenceType first, ReferenceType second, ErrorContext3 firstContext, ErrorContext3 secondContext) {
    List firstChain = getSuperclassChain(first, firstContext);
    List secondChain = getSuperclassChain(second, secondContext);
    int firstIndex = firstChain.size() - 1;
    int secondIndex = secondChain.size() - 1;
    // Chains whose roots differ have no common class, so an error is reported.
    if (!safeEquals(firstChain.get(firstIndex), secondChain.get(secondIndex), null)) {
      reportErrorWithFallback(STRINGS[72], firstContext, null);
      return null;
    }
    while (safeEquals(firstChain.get(firstIndex), secondChain.get(secondIndex), null)) {
      firstIndex--;
      secondIndex--;
      // The loop stops when either chain runs out. That happens when one class is an ancestor of
      // the other, and the index + 1 below still points to the last match.
      if (firstIndex < 0 || secondIndex < 0) {
        break;
      }
    }
    ClassType sharedClass = (ClassType) firstChain.get(firstIndex + 1);
    Set interfaces = allInterfacesOf(first, firstContext);
    interfaces.retainAll(allInterfacesOf(second, secondContext));
    Set candidates = new HashSet();
    // Only shared interfaces that the common class does not already implement are kept, and each
    // one must not be a subtype of another shared interface. For example, if both types implement
    // List and Collection, only List remains.
    l2: for (InterfaceType candidate : (Set<InterfaceType>) interfaces) {
      if (classImplements(sharedClass, candidate, secondContext)) {
        continue;
      }
      for (InterfaceType other : (Set<InterfaceType>) interfaces) {
        if (candidate == other || !isSubtypeOf(candidate, other, firstContext)) {
          continue;
        }
        continue l2;
      }
      candidates.add(candidate);
    }
    if (candidates.size() == 0) {
      return sharedClass;
    }
    // When the shared class is STRINGS[71] and exactly one interface is left, that interface is
    // used alone instead of a composite type.
    if (candidates.size() == 1 && typeNameOf((Type) sharedClass).equals(STRINGS[71])) {
      return ((Type[]) candidates.toArray(new Type[0]))[0];
    }
    return new CompositeClassType(this, sharedClass, candidates, secondContext);
  }

public PrimitiveCastNode buildPrimitiveCast(String typeName, Expression2 operand, ErrorContext3 operandContext, ErrorContext3 context) {
    PrimitiveType type = primitiveTypeOf(typeName);
    Type operandType = operand.getType();
    if (!isCompatible(operandType, type)) {
      reportErrorWithFallback(STRINGS[11] + typeNameOf(operandType) + STRINGS[10] + typeName + STRINGS[12], operand.context, operandContext);
      return null;
    }
    return new PrimitiveCastNode(this, type, operand, context, null);
  }

/**
 * The named type is resolved with the given array dimensions. If it does not resolve, the error
 * names the current type as the lookup scope.
 */
public FieldAssignment buildFieldAssign(QualifiedName name, int dimensions, Expression2 operand, ErrorContext3 operandContext, ErrorContext3 context) {
    ReferenceType type = resolveType(name, dimensions);
    if (type == null) {
      reportErrorWithFallback(STRINGS[13] + name + STRINGS[9] + safeTypeName(currentType), QualifiedName.contextOf(name), QualifiedName.contextOf(name));
      return null;
    }
    Type operandType = operand.getType();
    if (!isCompatible(operandType, type)) {
      reportErrorWithFallback(STRINGS[11] + typeNameOf(operandType) + STRINGS[10] + name + STRINGS[12], operand.context, operandContext);
      return null;
    }
    return new FieldAssignment(this, type, operand, context, null);
  }

public FieldAssignment buildStaticFieldAssign(final String typeName, ErrorContext3 typeContext, int dimensions, Expression2 operand, ErrorContext3 operandContext, final ErrorContext3 context) {
    // findClassesOrThrow reports its own error, so a null result is returned here without a second
    // message.
    ReferenceType type = findClassesOrThrow(typeName, dimensions, typeContext);
    if (type == null) {
      return null;
    }
    Type operandType = operand.getType();
    if (!isCompatible(operandType, type)) {
      reportErrorWithFallback(STRINGS[11] + typeNameOf(operandType) + STRINGS[10] + typeNameOf((Type)type) + STRINGS[12], operand.context, operandContext);
      return null;
    }
    return new FieldAssignment(this, type, operand, context, null);
  }
}
