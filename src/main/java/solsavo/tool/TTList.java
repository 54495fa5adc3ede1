package solsavo.tool;

import javax.swing.ListModel;

import unnamed.BaseList;

/**
 * An extension of solsaVo's BaseList.
 */
public class TTList extends BaseList {
	
	/**
	 * Construct a List with the specified description.
	 */
	public TTList(String description) {
		super(description);
	}
	
	/**
	 * Construct a List with the specified model and description.
	 */
	public TTList(ListModel model, String description) {
		super(model, description);
	}

}
