/*
 * Wraps a single debuggee field as a node in a value tree. The constructor keeps either the owning
 * object (for instance fields) or the declaring class (for static fields). createRow builds the
 * display row with watch markers and with the actions that the field and the VM allow. getSuffix
 * builds the type description text, and getType resolves the field's type, falling back to a name
 * lookup through the debug session. Watch state is read from the debug session each time a row is
 * built.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.Value;

import java.util.List;

/**
 * Represents a field. 
 */
class FieldWatchpoint extends OwnedNode {

	/**
	 * Cached from field.isStatic() at construction; it decides which of objectRef and staticClass
	 * gets filled.
	 */
	private boolean isStaticField;
  
	protected Field field;

	/**
	 * Holds the declaring type's name, not a type signature.
	 */
	protected String signature;

	protected ObjectReference objectRef;

	protected ClassType staticClass;

	final DebugSession debugSession;

	private static String text = fromXorChars(toXorChars(""));

	FieldWatchpoint(DebugSession debugSession, Field field, Value value, ObjectReference objectRef, ReferenceType refType) {
		super(debugSession, null);
		this.debugSession = debugSession;
		this.field = field;
		// value is an inherited field and is stored as given for both static and instance fields.
		this.value = value;
		this.isStaticField = this.field.isStatic();
		if (!this.isStaticField) {
			this.objectRef = objectRef;
		} else {
			// Only a ClassType is kept, so a static field whose reference type is not a ClassType
			// leaves staticClass null.
			if (refType instanceof ClassType) {
				this.staticClass = (ClassType)refType;
			}
		}
		this.signature = SafeJdi.declaringTypeName((TypeComponent) this.field);
	}

	@Override
	public Object getPayload() {
		return this.field;
	}
	
	@Override
	protected String getTypeName() {
	    return SafeJdi.typeComponentGenericSignature(this.field);
	}
	
	@Override
	public void clearChildrenCache(List typeParamStack, List typeArgs, String searchText) {
	    // Rebuilds the children from the type arguments in the field's generic signature, resolved
	    // against typeParamStack.
	    this.childNodes = DebugSession.typeArgumentsOf(SafeJdi.typeComponentGenericSignature(this.field), typeParamStack);
	}

	@Override
	protected ReferenceType getRootType() {
		return SafeJdi.declaringType2((TypeComponent) this.field);
	}

	@Override
	public ValueLabel createRow(boolean omitValue, boolean omitType, boolean omitName, AccessLevel accessLevel) {
		ValueLabel label = super.createRow(omitValue, omitType, omitName, accessLevel);
		
		// The false and true calls query the two watch scopes separately, so one field can carry
		// both markers at once.
		if (DebugSession.isModificationWatched(this.debugSession, this, false)) {
			label.addKind(LabelKind.MODIFICATION_WATCHED);
		}
	
		if (DebugSession.isModificationWatched(this.debugSession, this, true)) {
			label.addKind(LabelKind.MODIFICATION_WATCHED_ALL);
		}
	
		if (DebugSession.isAccessWatched(this.debugSession, this, false)) {
			label.addKind(LabelKind.ACCESS_WATCHED);
		}
	
		if (DebugSession.isAccessWatched(this.debugSession, this, true)) {
			label.addKind(LabelKind.ACCESS_WATCHED_ALL);
		}
	
		if (this.isStaticField) {
			label.addKind(LabelKind.STATIC);
		}
	
		// Each category marker is added even when none of its actions follow.
		label.addAction(ValueAction.CATEGORY_WATCHABLE);
		// Watch actions need a connected VM with the matching capability; when vm is null, no
		// watch actions are added.
		if ((this.debugSession.vm != null) && (this.debugSession.vm.canWatchFieldModification())) {
			label.addAction(ValueAction.WATCH_ALL_MODIFICATION);
			// Per-instance watch actions are offered only for instance fields; static fields get
			// only the watch-all variants.
			if (!this.isStaticField) {
				label.addAction(ValueAction.WATCH_MODIFICATION);
			}
		}
		if ((this.debugSession.vm != null) && (this.debugSession.vm.canWatchFieldAccess())) {
			label.addAction(ValueAction.WATCH_ALL_ACCESS);
			if (!this.isStaticField) {
				label.addAction(ValueAction.WATCH_ACCESS);
			}
		}
		label.addAction(ValueAction.CATEGORY_CHANGEABLE);
		// Final fields get no change action.
		if (!this.field.isFinal()) {
			label.addAction(ValueAction.CHANGE_VALUE);
		}
		label.setName(this.field.name());
		label.setDeclaringTypeName(SafeJdi.declaringTypeName((TypeComponent) this.field));
		label.setStatic(this.isStaticField);
		
		return label;
	}

	@Override
	public String getPrefix() {
		return this.field.name();
	}

	@Override
	public String getSuffix(List typeParamStack, List typeArgs, ReferenceType rootType) {
		StringBuilder buffer = new StringBuilder();

	    String modifiers = JdiUtils.describeModifiers(this.field);
	    // Modifiers, if there are any, are followed by one space before the type.
	    if (modifiers.length() > 0) {
	      buffer.append(modifiers);
	      buffer.append(" ");
	    }
	    String type = this.field.typeName();
	    String signature = SafeJdi.typeComponentGenericSignature(this.field);
	    String typePart;
	    // With a generic signature, the formatted signature is appended, followed by whatever
	    // simplifyTypeName returns for it and the erased type name. Without a signature, the
	    // erased type name is used alone.
	    if (signature != null) {
	    	StringBuilder buffer2 = new StringBuilder();
	    	SignatureFormatter.appendSignature(signature, 0, signature.length(), null, buffer2, null, false, 
	    			typeParamStack, 1);
	    	typePart = buffer2.toString();
	      buffer.append(typePart);
	      String commonPortion = JdiUtils.simplifyTypeName(typePart, type, false);
	      buffer.append(commonPortion);
	    } else {
	      buffer.append(type);
	    }

	    ReferenceType declaringType = getRootType();
	    if (declaringType != null) {
	      // When getRootType finds a declaring type, its name is appended after the stored
	      // separator text.
	      buffer.append(text + SafeJdi.typeName((Type) declaringType));
	    }

	    return buffer.toString();
	}
	
	@Override
	public Type getType() {
	    // Prefers the type that JDI has already resolved for the field.
	    Type type = SafeJdi.fieldTypeOrNull(field);
	    if (type != null) return type;
	    List candidateTypes = DebugSession.findTypes(debugSession, SafeJdi.fieldTypeName(field));
	    // The name lookup is used only when exactly one type matches; no match or several matches
	    // give null.
	    if (candidateTypes.size() == 1) {
	      return (Type)candidateTypes.get(0);
	    } else {
	      return null;
	    }
	  }

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= (char) 104;
		}
		return chars;
	}

	/**
	 * XORs each character with a key picked by index modulo 5 and interns the result, building the
	 * separator text at class load.
	 */
	private static String fromXorChars(char[] chars) {
		for (int i = 0, count = chars.length; i < count; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 117;
					break;
				}
				case 1: {
					chars[i] ^= 121;
					break;
				}
				case 2: {
					chars[i] ^= 66;
					break;
				}
				case 3: {
					chars[i] ^= 15;
					break;
				}
				default: {
					chars[i] ^= 104;
					break;
				}
			}
		}
		return new String(chars).intern();
	}
}
