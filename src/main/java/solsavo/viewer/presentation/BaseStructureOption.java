package solsavo.viewer.presentation;

abstract class BaseStructureOption {
	
	protected GenericLinkedView.StructureType structure;
	final GenericLinkedView view;
	
	private BaseStructureOption(GenericLinkedView view) {
		this.view = view;
	}
	
	public void setStructure(GenericLinkedView.StructureType struct) {
		structure = struct;
	}
	
	public abstract GenericLinkedView.StructureType getStructure();
	
}
