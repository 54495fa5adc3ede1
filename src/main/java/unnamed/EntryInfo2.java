/*
 * Holds one entry's name, scope, value type, description and two bit sets. Other code in the
 * package fills it through static setters, each of which writes one field and returns the value it
 * wrote. The modifier bits are read as 1 public, 2 private, 4 protected, 8 static and 16 final.
 */
package unnamed;

public final class EntryInfo2 {
	private String name;
	private ScopeType scope;
	private ValueType valueType;
	private String description;
	private int modifierBits;
	private int flagBits;

	private EntryInfo2() {
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public ScopeType getScope() {
		return scope;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public boolean isPublic() {
		return (modifierBits & 1)!=0;
	}

	public boolean isFinal() {
		return (modifierBits & 16)!=0;
	}

	public boolean isPrivate() {
		return (modifierBits & 2)!=0;
	}

	public boolean isProtected() {
		return (modifierBits & 4)!=0;
	}

	public boolean isStatic() {
		return (modifierBits & 8)!=0;
	}

	/**
	 * Determine if any of the specified flag bits is set. 
	 */
	public boolean hasFlag(int flag) {
		// True when the mask shares any bit with the flags: flags 6 with mask 3 gives true,
		// because bit 2 is set in both.
		return (flagBits & flag)!=0;
	}

	static int addModifierBits(EntryInfo2 info, int bits) {
		// Bits are only ORed in and never cleared, and the combined value is returned; for
		// example, 1 then adding 16 gives 17, so isPublic and isFinal both hold.
		return info.modifierBits |= bits;
	}

	static String setDescription(EntryInfo2 info, String description) {
		info.description = description;
		return description;
	}

	static ScopeType setScope(EntryInfo2 info, ScopeType scope) {
		info.scope = scope;
		return scope;
	}

	static ValueType setValueType(EntryInfo2 info, ValueType valueType) {
		info.valueType = valueType;
		return valueType;
	}

	static int addFlagBits(EntryInfo2 info, int bits) {
		return info.flagBits |= bits;
	}

	EntryInfo2(EntryInfoBuilder builder) {
		this();
	}

	static String setName(EntryInfo2 info, String name) {
		info.name = name;
		return name;
	}

	static String descriptionOf(EntryInfo2 info) {
		return info.description;
	}
}
