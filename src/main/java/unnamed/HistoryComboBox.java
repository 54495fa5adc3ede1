package unnamed;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

public class HistoryComboBox extends EditableComboBox {
	

	
	
	private int maxHistory = 10; // max items in combobox
	private int maxItemLength = 40; // max allowable length of each item
	private int fixedCount;
	
	private static String documentKey = xorDecode(toXorChars(""));

	/** Editable combo box, optionally starting with an empty item. */
	public HistoryComboBox(boolean addEmptyIfNecessary, String description){
		super(description);
		setEditable(true);
		if(addEmptyIfNecessary){
			addItem("");
		}
	}

	public HistoryComboBox(int maxItemLength, int maxHistory, boolean addEmptyIfNecessary, String description){
		this(maxItemLength, maxHistory, addEmptyIfNecessary, null, description);
	}
	
	public HistoryComboBox(int maxItemLength, int maxHistory, boolean addEmptyIfNecessary, String[] fixedItems, String description){
		this(addEmptyIfNecessary, description);
		
		this.maxItemLength = maxItemLength;
		this.maxHistory = maxHistory;
		 
		// set max rows of combobox to maxHistory or this value, whichever is larger
		setMaximumRowCount(Math.max(maxHistory, 10));
		
		if (fixedItems != null){
			// don't let fixed items cut our effective history size by more than half
			fixedCount = Math.min(fixedItems.length, maxHistory / 2);
			for (int i=0; i<fixedCount; i++){
				// add fixed items sequentially
				addItem(fixedItems[i]);
			}
		}
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		// clear a document property of the editor field
		((JTextField) getEditor().getEditorComponent()).getDocument()
			.putProperty(documentKey, Boolean.FALSE);
	}
	
	/**
	 * Insert value into history list, maintaining list order
	 * (most recent first, oldest last).
	 * If this edit value was already on the list, remove it and
	 * re-add it in the most recent position.
	 * A new item will be added only if it is not empty and its length
	 * is less than maxItemLength.
	 */
	public void addCurrentToHistory(){
		String oldItem = (String) this.getEditor().getItem();
		if (oldItem == null) return;
		
		//check if user typed current combobox item
		int oldIndex = ((DefaultComboBoxModel) this.getModel()).getIndexOf(oldItem);
		int length = getItemCount();
		
		// if item is new (not in history)
		if (oldIndex < 0){
			// and not empty
			if ((oldItem.length() < maxItemLength) && (oldItem.length() > 0)){
				// if history is full, remove oldest item before adding newest
				if (length >= maxHistory){
					this.removeItemAt(length -1 - fixedCount);
				}
				// add newest item to history in first spot
				this.insertItemAt(oldItem, 0);
			}
		} else if ((oldIndex != 0) && (oldIndex < length - fixedCount)){
			// if item already in history, but not fixed and not newest, move it to front of history
			Object existingItem = this.getItemAt(oldIndex);
			this.removeItemAt(oldIndex);
			this.insertItemAt(existingItem, 0);
		}
		
		// make newest item active
		this.setSelectedItem(oldItem);
	}
	
	/** Fetch the text currently in the edit area */
	public String getText(){
		String retString = (String) this.getEditor().getItem();
		if (retString == null){
			retString = "";
		}
		return retString;
	}
	
	/** Put text into the edit area */
	public void setText(String s){
		this.getEditor().setItem(s);
	}
	
	/** 
	 *  Fetch the non-fixed items in the combobox dropdown, as a new String array.
	 *  Ordered from most recent (=0) to least recent (=numitems)
	 */
	public String[] getHistory(){
		String[] retStrings = new String[this.getItemCount() - fixedCount];
		String item;
		for (int i=0; i<this.getItemCount() - fixedCount; i++){
			item = (String) this.getItemAt(i);
			retStrings[i] = item;
		}
		return retStrings;
	}
	
	/**
	 * Inserts up to maxHistory - fixedCount items from provided array at the top
	 * of the combobox in order, first removing items from the top so that the
	 * total number of items does not exceed maxHistory.
	 * Items are assumed to be ordered from most recent (=0) to least recent (=numitems).
	 * @param s String[]: items to insert into combobox
	 */
	public void setHistory(String[] s){
		int numItemsToAdd = 0;
		if (s != null) {
			// only add up to maxHistory - fixedCount items
			numItemsToAdd = Math.min(s.length, maxHistory - fixedCount);
		}
		
		// remove any excess items from combobox
		int numItemsToRemove = Math.max(getItemCount() + numItemsToAdd - maxHistory, 0);
		for (int i=0; i<numItemsToRemove; i++){
			this.removeItemAt(0);
		}
					
		// add new items from the string array
		for (int i=0; i<numItemsToAdd; i++){
			this.insertItemAt(s[i], i);
		}
	}
	
	public void setFixedItems(String[] fixedItems) {
		// first, remove any old fixed items
		final int lastRealItem = getItemCount() - fixedCount;
		for (int i = 0; i < fixedCount; i++){
			removeItemAt(lastRealItem);
		}
		// then add the new fixed items
		
		// don't let fixed items cut our effective history size by more than half
		int newFixedCount = Math.min(fixedItems.length, maxHistory / 2);
		for (int i=0; i < newFixedCount; i++){
			// add fixed items sequentially
			addItem(fixedItems[i]);
		}
		// remember the number of fixed items
		fixedCount = newFixedCount;
	}
	 
	
	//**************************************************************************
	//
	//  obfuscated strings
	//
	//**************************************************************************
	
	/** Used for obfuscated strings. */
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4a;
		}
		return chars;
	}

	/** Used for obfuscated strings. */
	private static String xorDecode(char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int filter = (i % 5);
			switch (filter) {
			case 0:
				filter = 0x8;
				break;
			case 1:
				filter = 0x29;
				break;
			case 2:
				filter = 0x60;
				break;
			case 3:
				filter = 0x43;
				break;
			default:
				filter = 0x4a;
				break;
			}
			chars[i] ^= filter;
		}
		return new String(chars).intern();
	}
}
