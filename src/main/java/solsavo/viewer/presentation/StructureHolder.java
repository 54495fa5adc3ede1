/*
 * A mutable box holding one structure type in a public field.
 */
package solsavo.viewer.presentation;

class StructureHolder {
	
	public GenericLinkedView.StructureType structure;
	
	StructureHolder(GenericLinkedView.StructureType st) {
		structure = st;
	}
	
}
