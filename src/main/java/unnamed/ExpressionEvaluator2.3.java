package unnamed;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanType;
import com.sun.jdi.ByteType;
import com.sun.jdi.CharType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.FloatType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.IntegerType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.LongType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpressionEvaluator2 {

   private static Map nameCache;
   private static Map typeCache;
   private static MemberLookup memberLookup;
   private static MemberLookup nestedTypeLookup;
   static List sharedItems;
   private static List privateItems;
   private String sourceName;
   VirtualMachine vm;
   DebugSession ds;
   RequestManager context;
   private ObjectReference thisObject;
   private ReferenceType currentType;
   private boolean allowPrimitive;
   private boolean canLoadClasses;
   private boolean strictMode;
   private List bindScope;
   Condition condition;
   private Map primitiveZeroValues;
   private ThreadReference evalThread;
   private String errorMessage;

   private ClassType getSuperClass(ClassType type, TokenRange range) {
      try {
         return type.superclass();
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], range, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], range, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], range, false);
      }

      return null;
   }

   private TypedValue convertToPrimitive(TypedValue value, PrimitiveType type) {
      if(value.getType().equals(type)) {
         return value;
      } else {
         AbstractTypeNode node = (AbstractTypeNode)value;
         return type instanceof ByteType?node.toByte():(type instanceof ShortType?node.toShort():(type instanceof IntegerType?node.toInt():(type instanceof LongType?node.toLong():(type instanceof CharType?node.toChar():(type instanceof FloatType?node.toFloat():(type instanceof DoubleType?node.toDouble():null))))));
      }
   }

   private boolean isAssignable(Type target, Type source, boolean checkRank, TokenRange range) {
      if(source == null) {
         return target instanceof ReferenceType;
      } else {
         String targetSignature = this.getTypeSignature(target, range);
         if(targetSignature == null) {
            return false;
         } else {
            String sourceSignature = this.getTypeSignature(source, range);
            if(sourceSignature == null) {
               return false;
            } else if(targetSignature.equals(sourceSignature)) {
               return true;
            } else if(target instanceof PrimitiveType && source instanceof PrimitiveType) {
               return target instanceof BooleanType || source instanceof BooleanType?false:(!checkRank?true:this.typeRank((PrimitiveType)source) >= this.typeRank((PrimitiveType)target));
            } else if(target instanceof ReferenceType && source instanceof ReferenceType) {
               return this.isSubtypeOf((ReferenceType)target, (ReferenceType)source, range);
            } else {
               return false;
            }
         }
      }
   }

   private boolean isSubtypeOf(Type target, Type source, TokenRange range) {
      Type targetType = target;
      Type sourceType = source;
      if(!(targetType instanceof VoidType) && !(sourceType instanceof VoidType)) {
         if(targetType instanceof PrimitiveType && sourceType instanceof PrimitiveType) {
            return this.typeRank((PrimitiveType)targetType) < this.typeRank((PrimitiveType)sourceType);
         } else if(!(targetType instanceof PrimitiveType) && !(sourceType instanceof PrimitiveType)) {
            if(sourceType == null) {
               return targetType != null;
            } else {
               if(targetType instanceof ArrayType && sourceType instanceof ArrayType) {
                  // arrays are compared by their element types from here on
                  targetType = this.componentType((ArrayType)targetType, range);
                  sourceType = this.componentType((ArrayType)sourceType, range);
                  if(targetType instanceof ArrayType == sourceType instanceof ArrayType) {
                     return this.isSubtypeOf(targetType, sourceType, range);
                  }
               }

               if(targetType instanceof ArrayType) {
                  return false;
               } else if(sourceType instanceof ArrayType) {
                  String name = this.getTypeName(targetType, range);
                  return targetType instanceof ClassType && name.equals(encodedNames[71])?true:targetType instanceof InterfaceType && (name.equals(encodedNames[97]) || name.equals(encodedNames[98]));
               } else if(sourceType instanceof InterfaceType) {
                  return targetType instanceof InterfaceType?this.hasSuperinterface((InterfaceType)targetType, (InterfaceType)sourceType):this.getTypeName(targetType, range).equals(encodedNames[71]);
               } else if(targetType instanceof ClassType) {
                  // walk up the superclass chain of the source class
                  ClassType current = (ClassType)sourceType;
                  while(current != null && !current.equals(targetType)) {
                     current = this.getSuperClass(current, range);
                     if(this.condition.isCancelled()) {
                        this.reportError(encodedNames[68], (TokenRange)null, false);
                        return false;
                     }
                  }

                  return current != null;
               } else {
                  return this.classImplements((ClassType)sourceType, (InterfaceType)targetType, range);
               }
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public boolean hasSuperinterface(InterfaceType superType, InterfaceType subType) {
      try {
         HashSet seen = new HashSet();
         List current;
         List next;
         // breadth-first search through the superinterfaces of subType
         for(current = subType.superinterfaces(); current.size() > 0; current = next) {
            if(current.contains(superType)) {
               return true;
            }

            seen.addAll(current);
            next = new ArrayList();
            Iterator iterator = current.iterator();

            while(iterator.hasNext()) {
               Iterator parents = ((InterfaceType)iterator.next()).superinterfaces().iterator();

               while(parents.hasNext()) {
                  InterfaceType parent = (InterfaceType)parents.next();
                  if(!seen.contains(parent)) {
                     next.add(parent);
                  }
               }
            }

            if(this.condition.isCancelled()) {
               this.reportError(encodedNames[68], (TokenRange)null, false);
               return false;
            }
         }

         return current.contains(superType);
      } catch (ClassNotPreparedException e) {
         this.reportError(encodedNames[8], (TokenRange)null, true);
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], (TokenRange)null, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], (TokenRange)null, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], (TokenRange)null, false);
      }

      return false;
   }

   private boolean implementsInterface(Type type, Type interfaceType, TokenRange range) {
      return !(type instanceof ClassType)?false:(!(interfaceType instanceof InterfaceType)?false:this.classImplements((ClassType)type, (InterfaceType)interfaceType, range));
   }

   private boolean classImplements(ClassType type, InterfaceType interfaceType, TokenRange range) {
      try {
         return type.allInterfaces().contains(interfaceType);
      } catch (ClassNotPreparedException e) {
         this.reportError(encodedNames[8], range, true);
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], range, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], range, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], range, false);
      }

      return false;
   }

   private Set allInterfacesOf(ReferenceType type, TokenRange range) {
      if(type instanceof InterfaceType) {
         return this.getAllSuperinterfaces((InterfaceType)type, range);
      } else {
         HashSet interfaces = new HashSet();
         if(type instanceof ArrayType) {
            ReferenceType first = this.findReferenceType(encodedNames[97], range);
            ReferenceType second = this.findReferenceType(encodedNames[98], range);
            if(first instanceof InterfaceType) {
               interfaces.add((InterfaceType)first);
            }

            if(second instanceof InterfaceType) {
               interfaces.add((InterfaceType)second);
            }

            return interfaces;
         } else {
            try {
               interfaces.addAll(((ClassType)type).allInterfaces());
               return interfaces;
            } catch (ClassNotPreparedException e) {
               this.reportError(encodedNames[8], range, true);
            } catch (ObjectCollectedException e) {
               this.reportError(encodedNames[3], range, true);
            } catch (VMDisconnectedException e) {
               this.reportError(encodedNames[2], range, false);
            } catch (VMOutOfMemoryException e) {
               this.reportError(encodedNames[1], range, false);
            }

            return Collections.emptySet();
         }
      }
   }

   private boolean isAssignableValue(Type valueType, Type targetType, TypedCachedEntry entry) {
      boolean unboxed = false;
      boolean boxed = false;
      Type converted = valueType;
      if(valueType instanceof VoidType) {
         return false;
      } else {
         if(valueType instanceof ReferenceType && targetType instanceof PrimitiveType) {
            converted = this.unwrapType(valueType);
            unboxed = true;
         } else if(valueType instanceof PrimitiveType && targetType instanceof ReferenceType) {
            converted = this.resolveReferenceType(valueType);
            boxed = true;
         }

         if(targetType.equals(converted)) {
            return true;
         } else if(targetType instanceof PrimitiveType != converted instanceof PrimitiveType) {
            return false;
         } else if(targetType instanceof PrimitiveType) {
            if(targetType instanceof BooleanType != converted instanceof BooleanType) {
               return false;
            } else {
               boolean narrowing = this.typeRank((PrimitiveType)converted) > this.typeRank((PrimitiveType)targetType);
               // a constant value may still fit into the narrower type
               if(!narrowing && !unboxed && entry != null && entry.isCacheable() && this.isSubIntType(targetType) && this.isIntegralPrimitive(converted)) {
                  try {
                     return this.isCompatible(((AbstractTypeNode)entry.getValue()).toInt().value, targetType);
                  } catch (EvaluationException e) {
                     throw new InvalidValueException("");
                  }
               } else {
                  return narrowing;
               }
            }
         } else {
            boolean subtype = this.isSubtypeOf(targetType, converted, (TokenRange)null);
            if(!subtype && boxed && entry != null && entry.isCacheable() && this.isSubIntType(targetType) && this.isIntegralPrimitive(valueType)) {
               try {
                  return this.isCompatible(((AbstractTypeNode)entry.getValue()).toInt().value, targetType);
               } catch (EvaluationException e) {
                  throw new InvalidValueException("");
               }
            } else {
               return subtype;
            }
         }
      }
   }

   private boolean isCompatible(Type type, Type target) {
      Type converted = type;
      if(target instanceof PrimitiveType && !(type instanceof PrimitiveType)) {
         converted = this.unwrapType(type);
      } else if(!(target instanceof PrimitiveType) && type instanceof PrimitiveType) {
         converted = this.resolveReferenceType(type);
      }

      if(target instanceof PrimitiveType) {
         if(!(converted instanceof PrimitiveType)) {
            return false;
         } else {
            return converted instanceof BooleanType == target instanceof BooleanType;
         }
      } else if(converted != null && !converted.equals(target)) {
         if(target == null) {
            return false;
         } else {
            ReferenceType convertedReference = (ReferenceType)converted;
            ReferenceType targetReference = (ReferenceType)target;
            if(converted instanceof ClassType) {
               if(target instanceof ClassType) {
                  return this.isSubtypeOf(converted, target, (TokenRange)null) || this.isSubtypeOf(target, converted, (TokenRange)null);
               } else if(target instanceof InterfaceType) {
                  return !convertedReference.isFinal() || this.classImplements((ClassType)converted, (InterfaceType)target, (TokenRange)null);
               } else {
                  return this.safeTypeName(converted).equals(encodedNames[71]);
               }
            } else if(converted instanceof InterfaceType) {
               if(target instanceof ArrayType) {
                  String name = this.safeTypeName(converted);
                  return name.equals(encodedNames[97]) || name.equals(encodedNames[98]);
               } else if(!targetReference.isFinal()) {
                  return true;
               } else {
                  return target instanceof ClassType?this.classImplements((ClassType)target, (InterfaceType)converted, (TokenRange)null):this.hasSuperinterface((InterfaceType)converted, (InterfaceType)target);
               }
            } else {
               if(target instanceof ClassType) {
                  return this.safeTypeName(target).equals(encodedNames[71]);
               } else if(target instanceof InterfaceType) {
                  String name = this.safeTypeName(converted);
                  return name.equals(encodedNames[97]) || name.equals(encodedNames[98]);
               }

               // both are arrays: compare the element types
               Type convertedComponent = this.componentType((ArrayType)converted, (TokenRange)null);
               Type targetComponent = this.componentType((ArrayType)target, (TokenRange)null);
               if(convertedComponent instanceof PrimitiveType != targetComponent instanceof PrimitiveType) {
                  return false;
               } else {
                  return convertedComponent instanceof PrimitiveType?convertedComponent.equals(targetComponent):this.isCompatible(convertedComponent, targetComponent);
               }
            }
         }
      } else {
         return true;
      }
   }

   private Value primitiveZeroValue(String name) {
      if(this.primitiveZeroValues == null) {
         this.primitiveZeroValues = new HashMap();
         this.primitiveZeroValues.put(encodedNames[91], this.vm.mirrorOf((byte)0));
         this.primitiveZeroValues.put(encodedNames[150], this.vm.mirrorOf('\u0000'));
         this.primitiveZeroValues.put(encodedNames[151], this.vm.mirrorOf(0.0D));
         this.primitiveZeroValues.put(encodedNames[154], this.vm.mirrorOf(0.0F));
         this.primitiveZeroValues.put(encodedNames[67], this.vm.mirrorOf(0));
         this.primitiveZeroValues.put(encodedNames[148], this.vm.mirrorOf(0L));
         this.primitiveZeroValues.put(encodedNames[90], this.vm.mirrorOf((short)0));
         this.primitiveZeroValues.put(encodedNames[58], this.vm.mirrorOf(false));
      }

      return (Value)this.primitiveZeroValues.get(name);
   }

   public PrimitiveType primitiveTypeOf(String name) {
      return (PrimitiveType)this.primitiveZeroValue(name).type();
   }

   private String stringValueOf(StringReference reference) throws EvaluationException {
      try {
         return reference.value();
      } catch (ObjectCollectedException e) {
         throw new EvaluationException(this, "");
      } catch (VMDisconnectedException e) {
         throw new EvaluationException(this, encodedNames[2]);
      } catch (VMOutOfMemoryException e) {
         throw new EvaluationException(this, encodedNames[92]);
      }
   }

   public int getSuspendCount(ThreadReference thread, TokenRange range) {
      try {
         return thread.suspendCount();
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], range, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], range, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], range, false);
      }

      return 0;
   }

   public ThreadReference getEvalThread() throws EvaluationException {
      if(this.errorMessage != null) {
         throw new EvaluationException(this, this.errorMessage);
      } else if(this.evalThread != null) {
         return this.evalThread;
      } else {
         this.evalThread = this.context.currentThread();
         int count = this.getSuspendCount(this.evalThread, (TokenRange)null);
         if(count != 1) {
            if(count == 0) {
               this.errorMessage = encodedNames[96];
            } else {
               this.errorMessage = encodedNames[94] + count + encodedNames[95];
            }
         } else {
            // every other thread must be running
            try {
               Iterator threads = this.vm.allThreads().iterator();

               while(threads.hasNext()) {
                  ThreadReference thread = (ThreadReference)threads.next();
                  if(!thread.equals(this.evalThread) && this.getSuspendCount(thread, (TokenRange)null) != 0) {
                     this.errorMessage = encodedNames[93];
                     break;
                  }
               }
            } catch (VMDisconnectedException e) {
               this.errorMessage = encodedNames[2];
            } catch (VMOutOfMemoryException e) {
               this.errorMessage = encodedNames[92];
            }
         }

         if(this.errorMessage != null) {
            this.evalThread = null;
            throw new EvaluationException(this, this.errorMessage);
         } else {
            return this.evalThread;
         }
      }
   }

   private ReferenceType getEnclosingType(ReferenceType type) {
      String name = this.safeTypeName((Type)type);
      int separator = name.lastIndexOf(36);
      return separator >= 0?this.findReferenceType(name.substring(0, separator), (TokenRange)null):null;
   }

   private ReferenceType findArrayClass(String elementName, int dimensions, TokenRange range) {
      StringBuilder builder = new StringBuilder();
      builder.append(elementName);

      for(int i = 0; i < dimensions; ++i) {
         builder.append(encodedNames[59]);
      }

      return this.findReferenceType(builder.toString(), range);
   }

   private ReferenceType findReferenceType(String name, TokenRange range) {
      List classes = this.findClassesByName(name, range);
      ReferenceType type = null;
      if(classes.size() > 0) {
         type = (ReferenceType)classes.get(0);
         if(type.isPrepared()) {
            SafeJdi.fields(type);
            return type;
         }
      }

      if(type == null && !this.canLoadClasses) {
         if(range != null) {
            this.reportError(encodedNames[38] + name + encodedNames[70], range, false);
         }

         return null;
      } else {
         ThreadReference thread;
         try {
            thread = this.getEvalThread();
         } catch (EvaluationException e) {
            this.reportError(e.getMessage(), range, false);
            return null;
         }

         // let the debuggee load the class
         ReferenceType loaded = this.ds.loadClass(name, thread);
         if(loaded != null) {
            return loaded;
         }

         if(range != null) {
            this.reportError(encodedNames[69] + name + "\"", range, false);
         }

         return null;
      }
   }

   private List findClassesByName(String name, TokenRange range) {
      try {
         return this.vm.classesByName(name);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], range, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], range, false);
      }

      return Collections.emptyList();
   }

   final ReferenceType loadClass(String name) throws EvaluationException {
      List classes = this.findClassesOrThrow(name);
      ReferenceType type = null;
      if(classes.size() > 0) {
         type = (ReferenceType)classes.get(0);
         if(type.isPrepared()) {
            return type;
         }
      }

      if(type == null && !this.canLoadClasses) {
         throw new EvaluationException(this, encodedNames[38] + name + encodedNames[70]);
      } else {
         ThreadReference thread = this.getEvalThread();
         ReferenceType loaded = this.ds.loadClass(name, thread);
         if(loaded != null) {
            return loaded;
         } else {
            throw new EvaluationException(this, encodedNames[69] + name + "\"");
         }
      }
   }

   private List findClassesOrThrow(String name) throws EvaluationException {
      try {
         return this.vm.classesByName(name);
      } catch (VMDisconnectedException e) {
         throw new EvaluationException(this, encodedNames[2]);
      } catch (VMOutOfMemoryException e) {
         throw new EvaluationException(this, encodedNames[92]);
      }
   }

   private ObjectValue getClassObject(ReferenceType type, TokenRange range) {
      ClassObjectReference classObject = null;

      try {
         classObject = type.classObject();
      } catch (ObjectCollectedException e) {
         this.reportError(encodedNames[3], range, true);
      } catch (VMDisconnectedException e) {
         this.reportError(encodedNames[2], range, false);
      } catch (VMOutOfMemoryException e) {
         this.reportError(encodedNames[1], range, false);
      }

      if(classObject == null) {
         return null;
      } else {
         ReferenceType classType = this.reflectedType(classObject, range);
         return classType == null?null:new ObjectValue(this, classObject, classType);
      }
   }

   private Type typeOf(Value value) {
      try {
         return value.type();
      } catch (ObjectCollectedException e) {
         return null;
      } catch (VMDisconnectedException e) {
         return null;
      } catch (VMOutOfMemoryException e) {
         return null;
      }
   }

   private ArrayReference newArray(ArrayType type, int length) throws EvaluationException {
      try {
         return type.newInstance(length);
      } catch (ObjectCollectedException e) {
         throw new EvaluationException(this, "");
      } catch (VMDisconnectedException e) {
         throw new EvaluationException(this, encodedNames[2]);
      } catch (VMOutOfMemoryException e) {
         throw new EvaluationException(this, encodedNames[92]);
      }
   }

   public TypedCachedEntry evaluate(QualifiedName node) {
      return (TypedCachedEntry)this.resolveName(node, ExpressionKind.EXPRESSION);
   }

   private Value invokeMethod(Method method, List arguments, ObjectReference object, boolean singleThreaded) throws EvaluationException {
      if(method.isConstructor() || method.isStatic() || object != null) {
         ThreadReference thread = this.getEvalThread();
         Value result;

         try {
            try {
               this.ds.setStatus(this.sourceName + encodedNames[43]);
               if(method.isConstructor()) {
                  result = ((ClassType)method.declaringType()).newInstance(thread, method, arguments, 0);
               } else if(!method.isStatic()) {
                  // option 2 resumes only the invoking thread
                  try {
                     result = object.invokeMethod(thread, method, arguments, singleThreaded?2:0);
                  } catch (ClassCastException e) {
                     if(!method.isAbstract() && method.isPublic() && method.declaringType() instanceof InterfaceType) {
                        throw new EvaluationException(this, encodedNames[37]);
                     }

                     throw e;
                  } catch (IllegalArgumentException e) {
                     try {
                        Method concrete = SafeJdi.concreteMethodFor(method, object);
                        if(concrete == null) {
                           throw new EvaluationException(this, encodedNames[39]);
                        }

                        result = object.invokeMethod(thread, concrete, arguments, singleThreaded?2:0);
                     } catch (ClassCastException e1) {
                        throw new EvaluationException(this, encodedNames[41]);
                     }
                  }
               } else {
                  ReferenceType declaringType = method.declaringType();
                  if(!(declaringType instanceof ClassType)) {
                     throw new EvaluationException(this, encodedNames[42]);
                  }

                  result = ((ClassType)declaringType).invokeMethod(thread, method, arguments, 0);
               }
            } catch (InvalidTypeException e) {
               throw new EvaluationException(this, e.getMessage());
            } catch (ClassNotLoadedException e) {
               throw new EvaluationException(this, encodedNames[38] + e.className() + encodedNames[45]);
            } catch (IncompatibleThreadStateException e) {
               throw new EvaluationException(this, encodedNames[40]);
            } catch (InvocationException e) {
               ObjectReference exception = e.exception();
               ObjectValue thrown = (ObjectValue)this.wrapValue(exception, SafeJdi.valueType((Value)exception));
               throw new EvaluationException(this, thrown);
            } catch (ObjectCollectedException e) {
               throw new EvaluationException(this, encodedNames[36] + this.getComponentName((TypeComponent)method) + encodedNames[44]);
            } catch (VMDisconnectedException e) {
               throw new EvaluationException(this, encodedNames[2]);
            } catch (VMOutOfMemoryException e) {
               throw new EvaluationException(this, encodedNames[1]);
            } catch (UnsupportedOperationException e) {
               throw new EvaluationException(this, encodedNames[35]);
            }
         } finally {
            try {
               thread.suspend();
               this.ds.afterInvoke();
            } catch (Throwable ignored) {
            }

            this.ds.endInvocation();
         }

         return result;
      } else {
         throw new EvaluationException(this, this.getThisObject());
      }
   }

   public InvokeExpr invokeMethodWithFlags(TypedCachedEntry entry, String name, List arguments, boolean flag, TokenRange first, TokenRange second, TokenRange third, TokenRange fourth) {
      return this.buildInvocation(name, entry.getType(), entry, arguments, flag, first, third, fourth, second);
   }

   public InvokeExpr invokeOnExpression(QualifiedName node, String name, List arguments, TokenRange first, TokenRange second, TokenRange third) {
      TypedCachedEntry entry = this.evaluate(node);
      return entry == null?null:this.invokeInstanceMethod(entry, name, arguments, first, second, third);
   }

   public InvokeExpr invokeInstanceMethod(TypedCachedEntry entry, String name, List arguments, TokenRange first, TokenRange second, TokenRange third) {
      Type type = entry.getType();
      if(!(type instanceof ReferenceType)) {
         this.reportErrorWithFallback(encodedNames[212] + this.typeNameOf(type) + encodedNames[211], entry.range, entry.range);
         return null;
      } else {
         ReferenceType ownerType = (ReferenceType)type;
         // the member type to instantiate on the evaluated object
         ReferenceType memberType = (ReferenceType)this.resolveAccessibleMember(this.currentType, ownerType, name, nestedTypeLookup, (TokenRange)null);
         if(memberType == null) {
            this.reportErrorWithFallback(encodedNames[13] + name + encodedNames[9] + this.safeTypeName(ownerType), second, second);
            return null;
         } else if(memberType.isStatic()) {
            this.reportErrorWithFallback(encodedNames[239], entry.range, entry.range);
            return null;
         } else {
            return this.buildInvocation((String)null, memberType, entry, arguments, false, first, (TokenRange)null, third, second);
         }
      }
   }
}
