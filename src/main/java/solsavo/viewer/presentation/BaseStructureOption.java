/*
 * Base for options bound to one GenericLinkedView that can carry a structure type set through
 * setStructure. Each subclass reports its own type through getStructureType. The tag argument of
 * the package constructor does nothing except select that constructor.
 */
package solsavo.viewer.presentation;

abstract class BaseStructureOption {
	
	protected GenericLinkedView.StructureType structureType;
	final GenericLinkedView view;
	
	private BaseStructureOption(GenericLinkedView view) {
		this.view = view;
	}
	
	public void setStructure(GenericLinkedView.StructureType struct) {
		structureType = struct;
	}
	
	public abstract GenericLinkedView.StructureType getStructureType();

	BaseStructureOption(GenericLinkedView view, ConstructorTag tag) {
		this(view);
	}
	
}
