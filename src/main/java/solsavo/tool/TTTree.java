package solsavo.tool;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import unnamed.ExtendedTree;

/**
 * An extension of solsaVo's ExtendedTree.
 */
public class TTTree extends ExtendedTree {
	
	/**
	 * Construct a Tree with the specified root node and description.
	 */
	public TTTree(TreeNode root, String description) {
		super(root, description);
	}
	
	/**
	 * Construct a Tree with the specified model and description.
	 */
	public TTTree(TreeModel newModel, String description) {
		super(newModel, description);
	}
	
	/**
	 * Construct a Tree with the specified description.
	 */
	public TTTree(String description) {
		super(description);
	}
}
