/*
 * Condition that stores a value under a name in the session and always returns true. The value
 * comes from the ValueLabel's node when a model is given, and otherwise from the viewer value's
 * native JDI value. An object reference first has garbage collection disabled in the target VM, so
 * the object survives while it is stored. The pair goes into storedValues under the session lock
 * and is then added to the session's value list together with a type name.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;

import solsavo.viewer.jgrdi.Value;

class ValueStoreAction implements Condition2 {
   final SliderModel value;
   final String name;
   final Value viewerValue;
   final DebugSession session;

   ValueStoreAction(DebugSession session, SliderModel value, String name, Value viewerValue) {
      this.session = session;
      this.value = value;
      this.name = name;
      this.viewerValue = viewerValue;
   }

   public boolean check() {
      if (this.value != null) {
         // The model must be a ValueLabel; any other SliderModel makes this cast throw
         // ClassCastException.
         ValueNode node = ((ValueLabel) this.value).getValueNode();
         if (node.value instanceof ObjectReference) {
            SafeJdi.disableCollection((ObjectReference) node.value);
         }
         Type type = node.getEffectiveType();
         TypedValue3 typedValue = new TypedValue3(node.value, type);
         // Only the map write is guarded by storedValuesLock; the valueList.add that follows runs
         // outside it.
         synchronized (this.session.storedValuesLock) {
            this.session.storedValues.put(this.name, typedValue);
         }
         this.session.valueList.add(this.value.getTypeName(), this.name);
      } else {
         com.sun.jdi.Value nativeValue = (com.sun.jdi.Value) this.viewerValue.getNativeValue();
         if (nativeValue instanceof ObjectReference) {
            SafeJdi.disableCollection((ObjectReference) nativeValue);
         }
         // With no label, the type comes from the native value itself, and its name is what the
         // value list shows.
         Type type = SafeJdi.valueType(nativeValue);
         TypedValue3 typedValue = new TypedValue3(nativeValue, type);
         synchronized (this.session.storedValuesLock) {
            this.session.storedValues.put(this.name, typedValue);
         }
         this.session.valueList.add(SafeJdi.typeName(type), this.name);
      }
      return true;
   }
}
