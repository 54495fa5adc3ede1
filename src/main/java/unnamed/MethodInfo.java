/*
 * Holds the description of one method. initialize copies in the name, descriptors, parameter and
 * exception lists, per-parameter flags and access levels, and a set of MethodFlag values, and the
 * getters read those copies back. The flag queries test membership in the modifiers set, so
 * initialize must run before any of them or they fail on a null set. The selected, overloaded and
 * out-of-date flags change only through their own setters. Instances sort case-insensitively by
 * display name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public abstract class MethodInfo implements MethodData {
   private boolean selected;
   private String name;
   private String descriptor;
   private String genericSignature;
   private String signature;
   private String declaringClass;
   /**
    * Both lists hold TextItem entries that are read back by index through getParam and
    * getException.
    */
   private List parameters;
   private List exceptions;
   private String sourceFile;
   private String returnType;
   /**
    * These arrays are indexed like parameters. paramVisible may be null, which means every
    * parameter counts as visible.
    */
   private boolean[] paramVisible;
   private boolean[] paramVarargs;
   private AccessLevel[] paramTypes;
   private String displayName;
   private EnumSet modifiers;

   public boolean isSelected() {
      return this.selected;
   }

   public void setSelected(boolean paramIsSelected) {
      this.selected = paramIsSelected;
   }

   public void initialize(String paramName, List paramParameters, List paramExceptions, String paramDescriptor, String paramSignature, String paramGenericSignature, String paramDeclaringClass, String paramSourceFile,
                              String paramReturnType, boolean[] paramParamVisible, boolean[] paramParamVarargs, AccessLevel[] paramParamTypes, String paramDisplayName, EnumSet paramModifiers) {
      // The lists and arrays are copied, so later changes by the caller do not reach this object.
      // exceptions and paramVisible may be null and then stay null. paramVarargs, paramTypes and
      // paramModifiers are cloned without a check, so they must be non-null.
      this.name = paramName;
      this.parameters = new ArrayList(paramParameters);
      this.exceptions = (List) (paramExceptions == null ? null : new ArrayList(paramExceptions));
      this.descriptor = paramDescriptor;
      this.signature = paramSignature;
      this.genericSignature = paramGenericSignature;
      this.declaringClass = paramDeclaringClass;
      this.sourceFile = paramSourceFile;
      this.returnType = paramReturnType;
      this.paramVisible = (boolean[]) paramParamVisible == null ? null : (boolean[]) ((boolean[]) paramParamVisible.clone());
      this.paramVarargs = (boolean[]) ((boolean[]) paramParamVarargs.clone());
      this.paramTypes = (AccessLevel[]) ((AccessLevel[]) paramParamTypes.clone());
      this.displayName = paramDisplayName;
      this.modifiers = (EnumSet) paramModifiers.clone();
   }

   public boolean isParamVisible(int paramParamVisible) {
      // A null array makes every index visible. Otherwise the index must lie inside the array.
      return this.paramVisible == null ? true : this.paramVisible[paramParamVisible];
   }

   public boolean isParamVarargs(int paramParamVarargs) {
      return this.paramVarargs[paramParamVarargs];
   }

   public boolean isConstructor() {
      return this.modifiers.contains(MethodFlag.CONSTRUCTOR);
   }

   public boolean isSynthetic() {
      return this.modifiers.contains(MethodFlag.SYNTHETIC);
   }

   public boolean isStatic() {
      return this.modifiers.contains(MethodFlag.STATIC);
   }

   public boolean isAbstract() {
      return this.modifiers.contains(MethodFlag.ABSTRACT);
   }

   public boolean isEntryPoint() {
      return this.modifiers.contains(MethodFlag.ENTRY_POINT);
   }

   public boolean canInvokeNonVirtual() {
      return this.modifiers.contains(MethodFlag.CAN_INVOKE_NONVIRTUAL);
   }

   public boolean isVarargs() {
      return this.modifiers.contains(MethodFlag.VARARGS);
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public AccessLevel getParamAccess(int paramIndex) {
      return this.paramTypes[paramIndex];
   }

   public String getName() {
      return this.name;
   }

   public int getParameterCount() {
      return this.parameters.size();
   }

   public TextItem getParam(int paramParam) {
      return (TextItem) this.parameters.get(paramParam);
   }

   public int getExceptionCount() {
      // A null exception list counts as zero entries, so callers should keep indexes for
      // getException below this count.
      return this.exceptions == null ? 0 : this.exceptions.size();
   }

   public TextItem getException(int paramException) {
      return (TextItem) this.exceptions.get(paramException);
   }

   public String getDescriptor() {
      return this.descriptor;
   }

   public String getSignature() {
      return this.signature;
   }

   public String getGenericSignature() {
      return this.genericSignature;
   }

   public String getDeclaringClass() {
      return this.declaringClass;
   }

   public String getSourceFile() {
      return this.sourceFile;
   }

   public String getReturnType() {
      return this.returnType;
   }

   /**
    * These start false, because initialize does not touch them. Only setOverloaded and
    * setOutOfDate change them.
    */
   private boolean overloaded;
   private boolean outOfDate;

   public TextItem getParameter(int index) {
      return getParam(index);
   }

   /** The type parameters of the method (kept where the exceptions would be). */
   public int getTypeParameterCount() {
      return getExceptionCount();
   }

   public TypeParameter getTypeParameter(int index) {
      return (TypeParameter) this.exceptions.get(index);
   }

   public boolean isFlagged() {
      return isSynthetic();
   }

   public boolean hasOverloads() {
      return this.overloaded;
   }

   public void setOverloaded(boolean overloaded) {
      this.overloaded = overloaded;
   }

   public boolean isOutOfDate() {
      return this.outOfDate;
   }

   public void setOutOfDate(boolean outOfDate) {
      this.outOfDate = outOfDate;
   }

   public boolean isAvailableIn(int typeIndex) {
      return isParamVisible(typeIndex);
   }

   public boolean isVisibleFrom(int placeIndex) {
      return isParamVarargs(placeIndex);
   }

   public int compareTo(Sortable paramOther) {
      MethodInfo otherInfo = (MethodInfo) paramOther;
      // The other object must be a MethodInfo. Names compare ignoring case, a null name sorts
      // before any non-null name, and two nulls are equal. Example: "getX" against "GETY" is
      // negative, and null against "run" gives -1.
      return this.displayName != null && otherInfo.displayName != null ? this.displayName.compareToIgnoreCase(otherInfo.displayName) : (this.displayName == null && otherInfo.displayName == null ? 0 : (this.displayName == null ? -1 : 1));
   }
}
