package unnamed;

/**
 * Sets the entry's name to a fixed value.
 */
class ConstantAssignAction extends NameResolverBase {

	private String value;

	ConstantAssignAction( 
			String act,
			String value
			) {
		super( act );
		this.value = value;
	}

	@Override
	public String resolveName( 
			boolean flag, 
			EntryInfo2 info, 
			FileNode node
			) {

		EntryInfo2.setName( info, value );
		return null;
	}
}
