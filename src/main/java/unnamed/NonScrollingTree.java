package unnamed;

import java.awt.Rectangle;

// Tree whose scrollRectToVisible does nothing; the real scroll is reached through forceScrollRectToVisible.
public class NonScrollingTree extends MenuHelper {
	// No scrolling
	@Override
	public void scrollRectToVisible(Rectangle ignored) {
	}// NonScrollingTree.scrollRectToVisible

	public NonScrollingTree(boolean singleNode, boolean rootVisible, String rootText) {
		super(singleNode, rootVisible, true, rootText);
		// Add a selection listener to the non-scrolling tree
		this.addTreeSelectionListener(new TreeScrollListener(this));
	}

	static void forceScrollRectToVisible(NonScrollingTree tree, Rectangle rect) {
		tree.super$scrollRectToVisible(rect);
	}

	private void super$scrollRectToVisible(Rectangle rect) {
		super.scrollRectToVisible(rect);
	}
}
