/*
 * Builds typed expression nodes for a debugger expression language against a live target VM
 * reached through JDI: numeric, char, string and class literals, this, super and type-qualified
 * outer instances, reference casts, and local variable declarations. Failures are reported through
 * reportErrorWithFallback or reportError, and the method then returns null, so callers must check
 * every result. Declared names go into localBindings, or into scopedBindings while a scope opened
 * by pushScope is active, and popScope removes exactly the names its scope added, so the two calls
 * must be paired. Most private helpers wrap one JDI call, catch collected-object, disconnect and
 * out-of-memory exceptions, and hand back null, an empty string or an empty list instead.
 */
package unnamed;
import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExpressionEvaluator {
   private static Map boxMethodNames;
   private static Map typeCache;
   private static LoopVarType fieldFinder;
   private static LoopVarType fieldCache;
   static List classTypeNames;
   private static List argsVars;
   private static Map methodCache;
   private static Map classCache;
   private static Map arrayTypeMap;
   private Map objectFields;
   private String sourceName;
   VirtualMachine vm;
   EvalSession debugSession;
   ClassSource evalContext;
   /**
    * Receiver used for this and super; when null, thisObjectValue reports an error instead of
    * building a node.
    */
   private ObjectReference thisObject;
   /**
    * Static type given to this, and the starting point of the walk through enclosing types in
    * findInSuperclasses.
    */
   private ReferenceType currentType;
   /**
    * Selects the error wording in classObject, and in getComponentType allows one retry after an
    * attempt to find the missing component class.
    */
   private boolean autoLoadClasses;
   private boolean strictMode;
   /**
    * parseLiteral checks getMessage on this object and returns null without parsing if a message
    * is already pending.
    */
   private Lexer errorReporter;
   /**
    * Declared name to Type for declarations made while no scope is open; created lazily on the
    * first such declaration.
    */
   private Map localBindings;
   /**
    * Declared name to Type for declarations made inside an open scope; entries are removed again
    * by popScope.
    */
   private Map scopedBindings;
   /**
    * Stack of scopes, each a list of the names declared in it; the last element is the innermost
    * scope.
    */
   private List bindingScopes;
   /**
    * Polled on each step of the outer-instance walk so a long or endless walk can be stopped.
    */
   AbortCheck abortCheck;
   /**
    * Maps a nested type to the field that holds its enclosing instance, so later lookups skip
    * scanning visibleFields.
    */
   private Map outerFieldCache;

   /**
    * Checks a reference cast and wraps expr in a ReferenceValueNode typed as newType, positioned
    * at position2; the expression's value is left untouched.
    */
   public ReferenceValueNode castTo(Expression expr, ErrorContext position, ReferenceType newType, ErrorContext position2) {
      Type prevType = expr.getType();
      // A primitive source type gets its own message because it can never be cast to a reference
      // type; any other rejection is reported with both type names.
      if (!(prevType instanceof ReferenceType) || !isAssignable(prevType, newType)) {
         if (prevType instanceof PrimitiveType) {
            reportErrorWithFallback(encodedNames[212] + typeNameOf(prevType) + encodedNames[211], expr.range, position);
         } else {
            reportErrorWithFallback(encodedNames[11] + typeNameOf(prevType) + encodedNames[10] + this.typeNameOf((Type)newType) + encodedNames[12], expr.range, position);
         }

         return null;
      } else {
         return new ReferenceValueNode(this, newType, expr, position2, null);
      }
   }

   /**
    * Produces the value to store for a declaration: an Expression is evaluated and wrapped, while
    * an ArrayInitializer allocates a new array in the target VM and fills it element by element.
    * Nested initializers recurse with the component type, so {{1,2},{3}} for int[][] creates an
    * outer array of length 2 and then two int[] arrays of lengths 2 and 1.
    */
   private ValueHolder convertValue(Type type, Object param) throws EvalException {
      if (param instanceof Expression) {
         return wrapValue(((Expression)param).getValue(), type);
      } else {
         // When param is not an Expression it must be an ArrayInitializer and type must be an
         // ArrayType; checkValueType has already enforced this pairing.
         Type componentType = getComponentType((ArrayType)type, (ErrorContext)null);
         List values = ((ArrayInitializer)param).values;
         ArrayReference newArray = newArray((ArrayType)type, values.size());

         for(int i = 0; i < values.size(); ++i) {
            setArrayElement(newArray, i, convertValue(componentType, values.get(i)).mirror());
         }

         return wrapValue(newArray, type);
      }
   }

   /**
    * Accepts a single declared symbol only for a class type that implements the interface found
    * under encodedNames[108], then hands it to createInstanceFromList as a one-element list.
    */
   public ArgumentList createInstance(Type type, LocalSymbol param, ErrorContext position) {
      if (!(type instanceof ClassType)) {
         reportErrorWithFallback(encodedNames[111] + typeNameOf(type) + encodedNames[107], position, position);
         return null;
      } else {
         ReferenceType annotationType = this.findReferenceType(encodedNames[108], null);
         // If the interface type cannot be found in the target VM, the declaration fails whatever
         // the version check below concludes.
         if (annotationType == null) {
            // Parses the first two dot-separated parts of the VM version as integers; a
            // non-numeric version is ignored and only the extra message is skipped.
            String[] split = vm.version().split(encodedNames[109]);
            if (split.length > 1) {
               try {
                  int major = Integer.parseInt(split[0]);
                  int minor = Integer.parseInt(split[1]);
                  if (major < 2 && minor < 7) {
                     this.reportErrorWithFallback(encodedNames[110] + major + "." + minor + ")", position, position);
                  }
               } catch (NumberFormatException e) {
               }
            }

            return null;
         } else if (!this.classImplements((ClassType)type, (InterfaceType)annotationType, position)) {
            this.reportErrorWithFallback(encodedNames[111] + this.typeNameOf(type) + encodedNames[107], position, position);
            return null;
         } else {
            List list = new ArrayList();
            list.add(param);
            return this.createInstanceFromList(type, list, position);
         }
      }
   }

   /**
    * Declares each symbol in the list. A name already known to the debug session, to localBindings
    * or to scopedBindings is rejected, array dimensions are applied, the binding is recorded and
    * any initializer is type-checked. The method returns null at the first failure, and symbols
    * bound before that point stay bound.
    */
   public ArgumentList createInstanceFromList(Type type, List param, ErrorContext position) {
      Type localType = type;
      Iterator iterator = ((List)param).iterator();

      // The outer loop runs only once: the inner loop either returns null or finishes, and then
      // the ArgumentList is returned.
      while(true) {
         while(iterator.hasNext()) {
            LocalSymbol symbol = (LocalSymbol)iterator.next();
            // Rejecting names already present in either binding map means a name is never bound
            // twice, which is what lets popScope remove names without disturbing outer scopes.
            if (this.debugSession.lookupVariable(symbol.name) == null && this.debugSession.lookupLocalVariable(symbol.name) == null && (this.localBindings == null || !this.localBindings.containsKey(symbol.name)) && (this.scopedBindings == null || !this.scopedBindings.containsKey(symbol.name))) {
               localType = type;
               if (symbol.arrayDims > 0) {
                  // Per-symbol array dimensions are added to the declared base type, so for int
                  // x[][] with base int the bound type is int[][]. localType is reset to the base
                  // for each symbol, so later symbols in the same list start from the base.
                  localType = this.findArrayClass(this.safeTypeName(localType), symbol.arrayDims, null);
                  if (localType == null) {
                     return null;
                  }
               }

               // The resolved type is stored on the symbol before its initializer is checked, so a
               // symbol whose check fails still carries its type.
               symbol.type = localType;
               // Inside an open scope the binding goes to scopedBindings, and the name is also
               // appended to the innermost scope list so popScope can undo it.
               if (this.bindingScopes != null && this.bindingScopes.size() > 0) {
                  if (this.scopedBindings == null) {
                     this.scopedBindings = new HashMap();
                  }

                  this.scopedBindings.put(symbol.name, localType);
                  ((List)this.bindingScopes.get(this.bindingScopes.size() - 1)).add(symbol.name);
               } else {
                  if (this.localBindings == null) {
                     this.localBindings = new HashMap();
                  }

                  this.localBindings.put(symbol.name, localType);
               }

               // A symbol without an initializer has a null value and skips the type check.
               if (symbol.value != null) {
                  if (!this.checkValueType(localType, symbol.value)) {
                     return null;
                  }
               }
            } else {
               this.reportErrorWithFallback(symbol.name + encodedNames[238], symbol.owner, symbol.owner);
               return null;
            }
         }

         return new ArgumentList(this, (List)param, position, null);
      }
   }

   /**
    * Recursively verifies that an initializer fits the declared type. Expressions are checked with
    * isAssignableValue; array initializers require an ArrayType, and each element is checked
    * against the component type. For int[] with {1, "a"} the second element fails, a mismatch is
    * reported and false is returned without checking any later elements.
    */
   private boolean checkValueType(Type type, Object param) {
      if (param instanceof Expression) {
         Expression valueNode = (Expression)param;
         Type valueType = valueNode.getType();
         if (isAssignableValue(valueType, type, valueNode)) {
            return true;
         } else {
            this.reportMismatch(this.typeNameOf(valueType), this.typeNameOf(type), valueNode.range, null);
            return false;
         }
      } else {
         ArrayInitializer init = (ArrayInitializer)param;
         if (!(type instanceof ArrayType)) {
            this.reportErrorWithFallback(encodedNames[263] + this.typeNameOf(type), init.range, init.range);
            return false;
         } else {
            Type componentType = this.getComponentType((ArrayType)type, (ErrorContext)null);
            Iterator iterator = init.values.iterator();

            while(iterator.hasNext()) {
               Object value = iterator.next();
               boolean valid = this.checkValueType(componentType, value);
               if (!valid) {
                  return valid;
               }
            }

            return true;
         }
      }
   }

   /**
    * Opens a new innermost scope; the stack is created on first use.
    */
   public void pushScope() {
      if (this.bindingScopes == null) {
         this.bindingScopes = new ArrayList();
      }

      this.bindingScopes.add(new ArrayList());
   }

   /**
    * Closes the innermost scope and unbinds the names declared in it. It must follow a matching
    * pushScope: with no stack it throws InvalidValueException, and with an empty stack remove(-1)
    * throws IndexOutOfBoundsException.
    */
   public void popScope() {
      if (this.bindingScopes == null) {
         throw new InvalidValueException(encodedNames[64]);
      } else {
         List scope = (List)this.bindingScopes.remove(this.bindingScopes.size() - 1);
         // If nothing was ever declared inside a scope there are no scoped bindings to remove, but
         // the scope list itself has already been popped.
         if (this.scopedBindings == null) {
            return;
         } else {
            Iterator iterator = scope.iterator();

            while(iterator.hasNext()) {
               String name = (String)iterator.next();
               this.scopedBindings.remove(name);
            }

         }
      }
   }

   /**
    * Converts a numeric value to the primitive named by type. Each branch accepts either of two
    * names from encodedNames and calls the matching toXValue conversion; a name matching none of
    * the pairs returns val unchanged.
    */
   private NumericValue castPrimitive(NumericValue val, Type type) {
      String name = safeTypeName(type);
      if (!name.equals(encodedNames[91]) && !name.equals(encodedNames[6])) {
         if (!name.equals(encodedNames[150]) && !name.equals(encodedNames[5])) {
            if (!name.equals(encodedNames[90]) && !name.equals(encodedNames[4])) {
               if (!name.equals(encodedNames[67]) && !name.equals(encodedNames[7])) {
                  if (!name.equals(encodedNames[148]) && !name.equals(encodedNames[153])) {
                     return (!name.equals(encodedNames[154]) && !name.equals(encodedNames[149]) ? val : val.toFloatValue());
                  } else {
                     return val.toLongValue();
                  }
               } else {
                  return val.toIntValue();
               }
            } else {
               return val.toShortValue();
            }
         } else {
            return val.toCharValue();
         }
      } else {
         return val.toByteValue();
      }
   }

   /**
    * Turns numeric literal text into a literal node. Underscores are removed first. A trailing d
    * or D on a non-hex, non-binary literal gives a double; l or L gives a long; f or F on a
    * non-hex, non-binary literal gives a float; text with no decimal point and no exponent marker
    * gives an int; anything else is parsed as a double.
    */
   public NumericValue parseLiteral(String text, ErrorContext position) {
      if (this.errorReporter.getMessage() != null) {
         return null;
      } else {
         // Removing underscores first means "1_000L" is handled as "1000L", which then parses to
         // the long 1000.
         String num = text.replace("_", "");
         boolean hex = num.startsWith(encodedNames[217]) || num.startsWith(encodedNames[214]);
         boolean bin = num.startsWith(encodedNames[216]) || num.startsWith(encodedNames[215]);
         // text must be non-empty, because charAt is called on the last index.
         char last = num.charAt(num.length() - 1);
         // For hex literals a trailing d, D, f or F is a hex digit rather than a suffix, which is
         // why the hex and bin flags are tested before the suffix character.
         if (hex || bin || last != 'd' && last != 'D') {
            if (last == 'l' || last == 'L') {
               num = num.substring(0, num.length() - 1);

               try {
                  long longVal;
                  if (hex) {
                     // The first two characters, the radix prefix, are dropped before parsing the
                     // digits.
                     longVal = parseHexLong(num.substring(2));
                  } else if (bin) {
                     longVal = parseBinaryLong(num.substring(2));
                  } else if (num.startsWith("0") && num.length() > 1) {
                     longVal = parseOctalLong(num.substring(1));
                  } else {
                     longVal = Long.parseLong(num);
                  }

                  return new LongPrimitiveValue(this, longVal);
               } catch (NumberFormatException e) {
                  this.reportErrorWithFallback(encodedNames[213] + num, position, position);
               }
            }

            // Example: "3f" drops the suffix and yields FloatLiteral 3.0.
            if (!hex && !bin && (last == 'f' || last == 'F')) {
               String valueStr = num.substring(0, num.length() - 1);
               return new FloatLiteral(this, Float.parseFloat(valueStr));
            }

            // The indexOf calls test for the character codes of '.', 'e', 'E', 'p' and 'P'. For
            // hex literals e and E are allowed because they are digits, so "1e3" becomes the
            // double 1000.0 while an all-digit literal stays an int.
            if (num.indexOf(46) < 0 && (hex || num.indexOf(101) < 0 && num.indexOf(69) < 0) && (!hex || num.indexOf(112) < 0) && num.indexOf(80) < 0) {
               try {
                  int intVal;
                  if (hex) {
                     intVal = parseHexInt(num.substring(2));
                  } else if (bin) {
                     intVal = parseBinaryInt(num.substring(2));
                  } else if (num.startsWith("0") && num.length() > 1) {
                     intVal = parseOctalInt(num.substring(1));
                  } else {
                     intVal = Integer.parseInt(num);
                  }

                  return new IntLiteral(this, intVal);
               } catch (NumberFormatException e) {
                  this.reportErrorWithFallback(encodedNames[213] + num, position, position);
                  return null;
               }
            }

            // Text that reaches this point is left to Double.parseDouble, which may throw
            // NumberFormatException because this call is not wrapped.
            return new DoubleLiteral(this, Double.parseDouble(num));
         } else {
            String valueStr = num.substring(0, num.length() - 1);
            return new DoubleLiteral(this, Double.parseDouble(valueStr));
         }
      }
   }

   /**
    * Drops the opening quote and passes the rest to StringUtils.unescapeJava; only the first
    * character of the result is used, so the closing quote that follows it is ignored.
    */
   public CharLiteral parseCharLiteral(String text) {
      String newVal = StringUtils.unescapeJava(text.substring(1));
      return new CharLiteral(this, newVal.charAt(0));
   }

   /**
    * Strips the surrounding quotes, unescapes the text and mirrors it as a String in the target
    * VM. It then invokes the method found under encodedNames[105] and encodedNames[103] on that
    * mirror and wraps the returned StringReference with the String type.
    */
   public ClassObjectInfo createStringLiteral(String text, ErrorContext position) {
      text = StringUtils.unescapeJava(text.substring(1, text.length() - 1));
      StringReference string;

      try {
         string = this.vm.mirrorOf(text);
      } catch (UnsupportedOperationException e) {
         this.reportErrorWithFallback(encodedNames[104], position, position);
         return null;
      }

      ClassType stringType = (ClassType)this.getObjectType(string, position);

      StringReference result;
      try {
         result = (StringReference)this.invokeMethod(this.findConcreteMethod(stringType, encodedNames[105], encodedNames[103]), ExpressionEvaluator.classTypeNames, string, false);
      } catch (EvalException e) {
         this.reportErrorWithFallback(encodedNames[102] + e.getMessage(), position, position);
         return null;
      }

      return new ClassObjectInfo(this, result, stringType);
   }

   /**
    * Resolves the named type and reads its static field named by encodedNames[254]. The value must
    * be a ClassObjectReference, and its type is resolved before a non-assignable LiteralValue is
    * built from it.
    */
   public LiteralValue classObject(String text, ErrorContext position) {
      text = this.toDescriptor(text);
      ReferenceType classType = this.findReferenceType(text, null);
      if (classType == null) {
         // The message for a missing type depends on whether classes may be loaded automatically.
         if (this.autoLoadClasses) {
            this.reportErrorWithFallback(encodedNames[38] + text + encodedNames[257], position, position);
         } else {
            this.reportErrorWithFallback(encodedNames[38] + text + encodedNames[45], position, position);
         }

         return null;
      } else {
         Field field = this.findFieldByName(classType, encodedNames[254], position);
         if (field == null) {
            this.reportErrorWithFallback(encodedNames[38] + text + encodedNames[252], position, position);
            return null;
         } else {
            Value value = this.getStaticValue(classType, field, position);
            if (value == null) {
               return null;
            } else if (!(value instanceof ClassObjectReference)) {
               this.reportErrorWithFallback("\"" + text + encodedNames[256], position, position);
               return null;
            } else {
               Type valueType = this.typeOf(value);
               if (valueType == null) {
                  this.reportErrorWithFallback(encodedNames[255] + text + encodedNames[253], position, position);
                  return null;
               } else {
                  ClassObjectInfo info = new ClassObjectInfo(this, (ClassObjectReference)value, valueType);
                  return new LiteralValue(this, info, position, false);
               }
            }
         }
      }
   }

   /**
    * For super, the same receiver is retyped as the superclass of currentType, so member lookup
    * starts there while the object reference stays the same.
    */
   public LiteralValue thisExpression(ErrorContext position, boolean isSuper) {
      LiteralValue thisObject = this.thisObjectValue(position, isSuper);
      if (thisObject == null) {
         return null;
      } else {
         if (isSuper) {
            ClassType superType = this.superclassOf((ClassType)this.currentType, (ErrorContext)null);
            if (superType == null) {
               return null;
            }

            thisObject.setType(superType);
         }

         return thisObject;
      }
   }

   /**
    * Builds a literal for the current receiver typed as currentType; super is refused when
    * currentType's name equals encodedNames[71].
    */
   public LiteralValue thisObjectValue(ErrorContext position, boolean isSuper) {
      if (this.thisObject == null) {
         this.reportErrorWithFallback(encodedNames[136] + (isSuper ? encodedNames[200] : encodedNames[202]) + encodedNames[201], position, position);
         return null;
      } else if (isSuper && this.safeTypeName((Type)this.currentType).equals(encodedNames[71])) {
         this.reportErrorWithFallback(encodedNames[199], position, position);
         return null;
      } else {
         ClassObjectInfo value = new ClassObjectInfo(this, this.thisObject, this.currentType);
         return new LiteralValue(this, value, position, false);
      }
   }

   /**
    * Resolves expr as a type name for a type-qualified this or super, then locates that type's
    * instance starting from the current receiver.
    */
   public Expression findObject(ExprNode expr, ErrorContext position, ErrorContext position2, boolean isSuper) {
      ReferenceType type = (ReferenceType)this.resolveName(expr, ExpressionKind.TYPE);
      if (type == null) {
         this.reportErrorWithFallback(encodedNames[13] + expr + encodedNames[9] + this.getTypeDisplayName(this.currentType), position2, position2);
         return null;
      } else {
         return this.findInSuperclasses(type, position, isSuper);
      }
   }

   // Walks outward through the enclosing types of the current type until the requested type is reached.
   private Expression findInSuperclasses(ReferenceType type, ErrorContext position, boolean isSuper) {
      if (type.equals(this.currentType)) {
         return this.thisExpression(position, isSuper);
      } else {
         // The search starts from the current receiver; each loop step wraps it in another field
         // access.
         Expression obj = this.thisObjectValue(position, isSuper);
         if (obj == null) {
            return null;
         } else {
            ReferenceType child = this.currentType;
            ReferenceType parent = child;

            // Each step moves child and parent one level outward. For Inner nested in Mid nested
            // in Outer, asking for Outer first reads Inner's field that references the Mid
            // instance, then Mid's field that references the Outer instance, and returns that
            // chain once parent equals Outer.
            while(!this.abortCheck.isAborted()) {
               child = parent;
               parent = this.getEnclosingType(parent);
               if (parent == null) {
                  this.reportErrorWithFallback(encodedNames[203] + this.typeNameOf((Type)type), position, position);
                  return null;
               }

               obj = this.findField(child, parent, obj, position);
               if (obj == null) {
                  this.reportErrorWithFallback(encodedNames[203] + this.typeNameOf((Type)type), position, position);
                  return null;
               }

               if (parent.equals(type)) {
                  // For a qualified super the found instance is retyped to its superclass,
                  // mirroring thisExpression.
                  if (isSuper) {
                     if (this.safeTypeName((Type)parent).equals(encodedNames[71])) {
                        this.reportErrorWithFallback(encodedNames[199], position, position);
                        return null;
                     }

                     ClassType superType = this.superclassOf((ClassType)parent, (ErrorContext)null);
                     if (superType == null) {
                        return null;
                     }

                     obj.setType(superType);
                  }

                  return obj;
               }
            }

            // Reached only when abortCheck reports an abort before the requested type was found.
            this.reportError(encodedNames[68], null, false);
            return null;
         }
      }
   }

   // Finds the non-static field of the child type that holds the enclosing parent instance; results are cached per child type.
   private InstanceFieldAccess findField(ReferenceType child, ReferenceType parent, Expression obj, ErrorContext position) {
      if (this.outerFieldCache == null) {
         // The first call only creates the cache, so it goes straight to the field scan.
         this.outerFieldCache = new HashMap();
      } else {
         Field field = (Field)this.outerFieldCache.get(child);
         // A cached field is reused only if its type still equals the expected parent; otherwise
         // the fields are scanned again.
         if (field != null && parent.equals(this.fieldType(field))) {
            String name = this.readComponentName(field, null);
            if (name == null) {
               return null;
            }

            return new InstanceFieldAccess(this, obj, field, name, position, null);
         }
      }

      List fields = this.getVisibleFields(child);
      Iterator iterator = fields.iterator();

      while(iterator.hasNext()) {
         Field field = (Field)iterator.next();
         if (!field.isStatic()) {
            String name = this.readComponentName(field, null);
            if (name == null) {
               return null;
            }

            // The first non-static field whose name starts with encodedNames[258] and whose type
            // equals parent is taken as the enclosing-instance reference and cached for child.
            if (name.startsWith(encodedNames[258]) && parent.equals(this.fieldType(field))) {
               this.outerFieldCache.put(child, field);
               return new InstanceFieldAccess(this, obj, field, name, position, null);
            }
         }
      }

      return null;
   }

   /**
    * Resolves base with the given number of array dimensions, then wraps that type's class object
    * as a literal; either step can fail and produce null.
    */
   public LiteralValue typeByIndex(ExprNode base, int arrayDims, ErrorContext position) {
      ReferenceType type = this.resolveType(base, arrayDims);
      if (type == null) {
         return null;
      } else {
         ClassObjectInfo value = this.getClassObject(type, position);
         return value == null ? null : new LiteralValue(this, value, position, false);
      }
   }

   /**
    * Same as typeByIndex, but the type comes from a name resolved through findArrayClass.
    */
   public LiteralValue typeByName(String text, ErrorContext position, int arrayDims) {
      ReferenceType type = this.findArrayClass(text, arrayDims, position);
      if (type == null) {
         return null;
      } else {
         ClassObjectInfo value = this.getClassObject(type, position);
         return value == null ? null : new LiteralValue(this, value, position, false);
      }
   }

   /**
    * Reads an instance field from the target VM. JDI raises IllegalArgumentException when the
    * field is not valid for the object's type; each failure is reported and null is returned.
    */
   private Value getFieldValue(ObjectReference object, Field field, ErrorContext position) {
      try {
         return object.getValue(field);
      } catch (IllegalArgumentException e) {
         this.reportError(encodedNames[0], position, true);
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], position, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return null;
   }

   private Value getLocalValue(LocalVariable var, ErrorContext position) {
      // Locals are read from the frame the evaluation context currently holds; without a frame
      // there is nothing to read from.
      StackFrame frame = this.evalContext.currentFrame();
      if (frame == null) {
         this.reportError(encodedNames[113], position, true);
         return null;
      } else {
         try {
            return frame.getValue(var);
         } catch (IllegalArgumentException e) {
            this.reportError(encodedNames[0], position, true);
         } catch (InvalidStackFrameException e) {
            this.reportError(encodedNames[114], position, true);
         } catch (VMDisconnectedException e) {
            this.reportError(encodedNames[2], position, false);
         } catch (VMOutOfMemoryException e) {
            this.reportError(encodedNames[1], position, false);
         }

         return null;
      }
   }

   /**
    * Reads a static field; failures are reported as in getFieldValue and produce null.
    */
   private Value getStaticValue(ReferenceType type, Field field, ErrorContext position) {
      try {
         return type.getValue(field);
      } catch (IllegalArgumentException e) {
         this.reportError(encodedNames[0], position, true);
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], position, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return null;
   }

   /**
    * Reporting variant of lookupField. JDI's fieldByName returns null for an unknown name, and
    * that null is passed back without a report.
    */
   private Field findFieldByName(ReferenceType type, String name, ErrorContext position) {
      return this.lookupField(type, name, position, true);
   }

   /**
    * With report false, failures are swallowed, so callers can probe for a field without producing
    * an error message.
    */
   private Field lookupField(ReferenceType type, String name, ErrorContext position, boolean report) {
      try {
         return type.fieldByName(name);
      } catch (ClassNotPreparedException e) {
         if (report) {
            this.reportError(encodedNames[8], position, true);
         }
      } catch (ObjectCollectedException e) {
         if (report) {
            this.reportError(encodedNames[3], position, true);
         }
      } catch (VMDisconnectedException e) {
         if (report) {
            this.reportError(encodedNames[2], position, false);
         }
      } catch (VMOutOfMemoryException e) {
         if (report) {
            this.reportError(encodedNames[1], position, false);
         }
      }

      return null;
   }

   /**
    * Failures are reported and an empty list is returned, so callers can iterate without a null
    * check.
    */
   private List getAllFields(ReferenceType type, ErrorContext position) {
      try {
         return type.fields();
      } catch (ClassNotPreparedException e) {
         this.reportError(encodedNames[8], position, true);
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], position, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return new ArrayList();
   }

   /**
    * Any JDI failure counts as the method not existing; nothing is reported.
    */
   private boolean hasMethod(ReferenceType type, String name) {
      try {
         return type.methodsByName(name).size() > 0;
      } catch (ClassNotPreparedException e) {
         return false;
      } catch (ObjectCollectedException e) {
         return false;
      } catch (VMDisconnectedException e) {
         return false;
      } catch (VMOutOfMemoryException e) {
         return false;
      }
   }

   /**
    * Returns null on any failure without reporting, unlike getAllFields, which returns an empty
    * list.
    */
   private List getVisibleFields(ReferenceType type) {
      try {
         return type.visibleFields();
      } catch (ClassNotPreparedException e) {
         return null;
      } catch (ObjectCollectedException e) {
         return null;
      } catch (VMDisconnectedException e) {
         return null;
      } catch (VMOutOfMemoryException e) {
         return null;
      }
   }

   private ReferenceType getObjectType(ObjectReference obj, ErrorContext position) {
      if (obj == null) {
         return null;
      } else {
         try {
            return obj.referenceType();
         } catch (ObjectCollectedException e) {
            this.reportError(encodedNames[3], position, true);
         } catch (VMDisconnectedException e) {
            this.reportError(encodedNames[2], position, false);
         } catch (VMOutOfMemoryException e) {
            this.reportError(encodedNames[1], position, false);
         }

         return null;
      }
   }

   /**
    * A null type yields the placeholder encodedNames[198]; JDI failures are reported and give an
    * empty string.
    */
   private String getTypeName(Type type, ErrorContext position) {
      if (type == null) {
         return encodedNames[198];
      } else {
         try {
            return type.name();
         } catch (ObjectCollectedException e) {
            this.reportError(encodedNames[3], position, true);
         } catch (VMDisconnectedException e) {
            this.reportError(encodedNames[2], position, false);
         } catch (VMOutOfMemoryException e) {
            this.reportError(encodedNames[1], position, false);
         }

         return "";
      }
   }

   /**
    * For a member, gives the name of its declaring type; for a type, gives the name of its
    * enclosing type.
    */
   private String describeAccessible(Accessible param) {
      return param instanceof TypeComponent ? this.getDeclaringTypeName((TypeComponent)param) : this.typeNameOf((Type)this.getEnclosingType((ReferenceType)param));
   }

   /**
    * Used inside error text, so it never throws or reports: failures become the placeholder names.
    */
   private String getDeclaringTypeName(TypeComponent component) {
      try {
         return this.typeNameOf((Type)component.declaringType());
      } catch (ObjectCollectedException e) {
         return encodedNames[166];
      } catch (VMDisconnectedException e) {
         return encodedNames[65];
      } catch (VMOutOfMemoryException e) {
         return encodedNames[65];
      }
   }

   private ReferenceType getDeclaringType(TypeComponent component, ErrorContext position) {
      try {
         return component.declaringType();
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[174] + this.getComponentName(component) + encodedNames[44], position, false);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return null;
   }

   /**
    * Builds a display signature of the form name(T1,T2) from JDI's argument type names, with '$'
    * turned into '.'. For a non-static nested type's constructor the first argument may be the
    * enclosing instance: it is skipped when its type name plus '.' plus the display name equals
    * the declaring type name, so with argument types Outer and int and declaring type Outer.Inner
    * the result is Inner(int).
    */
   private String getMethodSignature(Method method) {
      StringBuilder sb = new StringBuilder();
      String methodName = this.getMethodName(method);
      sb.append(methodName);
      sb.append('(');
      List argTypeNames = method.argumentTypeNames();
      int cnt = 0;
      if (method.isConstructor()) {
         if (argTypeNames.size() > 0) {
            ReferenceType declType = this.getDeclaringType((TypeComponent)method, (ErrorContext)null);
            if (declType != null && !declType.isStatic()) {
               String name1 = this.getDeclaringTypeName((TypeComponent)method);
               String name2 = (String)argTypeNames.get(0) + '.' + this.getMethodName(method);
               name2 = name2.replace('$', '.');
               if (name2.equals(name1)) {
                  // A cnt of 1 makes the loop drop exactly the first argument and then reset.
                  cnt = 1;
               }
            }
         }
      }

      boolean first = true;
      boolean varargs = method.isVarArgs();

      for(int i = 0; i < argTypeNames.size(); ++i) {
         String argTypeName = (String)argTypeNames.get(i);
         if (cnt != 0) {
            cnt = 0;
         } else {
            if (!first) {
               sb.append(',');
            }

            first = false;
            argTypeName = argTypeName.replace('$', '.');
            // For a varargs method, when the last argument type name ends with encodedNames[59],
            // its last two characters are replaced by encodedNames[165].
            if (varargs && i == argTypeNames.size() - 1) {
               if (argTypeName.endsWith(encodedNames[59])) {
                  argTypeName = argTypeName.substring(0, argTypeName.length() - 2) + encodedNames[165];
               }
            }

            sb.append(argTypeName);
         }
      }

      sb.append(')');
      return sb.toString();
   }

   /**
    * JDI gives constructors a fixed internal name, so the simple name of the declaring type is
    * shown instead.
    */
   private String getMethodName(Method method) {
      if (method.isConstructor()) {
         String declName = this.getDeclaringTypeName((TypeComponent)method);
         String name = simpleClassName(declName);
         return name;
      } else {
         return this.getComponentName((TypeComponent)method);
      }
   }

   /**
    * Never throws: placeholder names stand in when the VM cannot supply the name, for use in
    * messages.
    */
   private String getComponentName(TypeComponent component) {
      try {
         return component.name();
      } catch (ObjectCollectedException e) {
         return encodedNames[66];
      } catch (VMDisconnectedException e) {
         return encodedNames[65];
      } catch (VMOutOfMemoryException e) {
         return encodedNames[65];
      }
   }

   /**
    * Reporting variant of getComponentName that returns null on failure, letting callers stop.
    */
   private String readComponentName(TypeComponent component, ErrorContext position) {
      try {
         return component.name();
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[174] + this.getComponentName(component) + encodedNames[44], position, false);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return null;
   }

   /**
    * The prefix is chosen before the null check, and a null type returns encodedNames[34]
    * regardless. A ClassType whose name equals encodedNames[14] gets the fixed text
    * encodedNames[32] instead of prefix plus name.
    */
   private String getTypeDisplayName(ReferenceType type) {
      String prefix;
      if (type instanceof InterfaceType) {
         prefix = encodedNames[31];
      } else {
         prefix = encodedNames[33];
      }

      if (type == null) {
         return encodedNames[34];
      } else {
         try {
            String name = type.name();
            name = name.replace('$', '.');
            if (type instanceof ClassType && name.equals(encodedNames[14])) {
               return encodedNames[32];
            } else {
               name = prefix + name;
               return name;
            }
         } catch (ObjectCollectedException e) {
            return "";
         } catch (VMDisconnectedException e) {
            return "";
         } catch (VMOutOfMemoryException e) {
            return "";
         }
      }
   }

   /**
    * Reports failures and returns an empty string; getSignatureOrThrow is the throwing form used
    * while a value is being computed.
    */
   private String getTypeSignature(Type type, ErrorContext position) {
      try {
         return type.signature();
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[174] + this.typeNameOf(type) + encodedNames[44], position, false);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return "";
   }

   /**
    * Turns JDI failures into EvalException so they propagate through evaluation instead of being
    * reported here.
    */
   private String getSignatureOrThrow(Type type) throws EvalException {
      try {
         return type.signature();
      } catch (ObjectCollectedException e) {
         throw new EvalException(this, encodedNames[191] + this.typeNameOf(type) + encodedNames[44]);
      } catch (VMDisconnectedException e) {
         throw new EvalException(this, encodedNames[2]);
      } catch (VMOutOfMemoryException e) {
         throw new EvalException(this, encodedNames[92]);
      }
   }

   /**
    * JDI throws ClassNotLoadedException while the component class is not yet loaded in the target
    * VM. With autoLoadClasses, the component type is looked up by name through findReferenceType
    * and componentType is tried once more.
    */
   private Type getComponentType(ArrayType arrayType, ErrorContext position) {
      try {
         return arrayType.componentType();
      } catch (ClassNotLoadedException e) {
         if (this.autoLoadClasses) {
            this.findReferenceType(arrayType.componentTypeName(), position);
            try {
               return arrayType.componentType();
            } catch (ClassNotLoadedException e1) {
               this.reportError(encodedNames[57] + e1.className() + encodedNames[45], position, false);
            }
         }
         this.reportError(encodedNames[57] + e.className() + encodedNames[45], position, false);
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[56], position, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], position, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], position, false);
      }

      return null;
   }
}
