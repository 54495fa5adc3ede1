/*
 * Tree value node whose expansion fills a parent tree node with up to three fixed children: one
 * FrameFieldsNode and two StackFrameVariables built with true and false. Each expand reloads these
 * helpers, builds or reuses the parent's child nodes to hold their rows, then recursively expands
 * each child through the owner found in its user object. The second StackFrameVariables is left
 * out while the session is compact, and a detached session just empties the parent.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.List;

class StaticNodeLoader extends ValueNode {

	private FrameFieldsNode notApplicableChild;
	private StackFrameVariables firstMarkerChild;
	private StackFrameVariables secondMarkerChild;

	final DebugSession session;

	StaticNodeLoader(DebugSession session) {
		super(session);
		this.session = session;
		notApplicableChild = new FrameFieldsNode(session);
		firstMarkerChild = new StackFrameVariables(session, true);
		secondMarkerChild = new StackFrameVariables(session, false);
	}

	@Override
	public boolean isEditable() { 	
		return false;
	}

	@Override
	public boolean isExpandable() {
		return false;
	}

	@Override
	protected String getValueText() {
		return "";
	}

	@Override
	public boolean expand(Node2 parentNode, boolean skipLoad, boolean force) {
		// Without a parent node there is nothing to fill, and true is still returned.
		if (parentNode == null)
			return true;
		// A detached session clears the parent's children and skips all loading.
		if (session.detached) {
			parentNode.removeAllChildren();
			return true;
		}
		// The helpers are loaded before their rows are attached below.
		notApplicableChild.load(AccessLevel.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, AccessLevel3.CLASS);
		firstMarkerChild.load(AccessLevel.MARKER, false, false, false, null, null, null, null, null, false, null, null, AccessLevel3.CLASS);
		if (!session.compact)
			secondMarkerChild.load(AccessLevel.MARKER, false, false, false, null, null, null, null, null, false, null, null, AccessLevel3.CLASS);
		// The first expansion creates the child nodes in fixed order. Later expansions reuse
		// children 0, 1 and, unless compact, 2 by position and swap in the fresh rows, so the
		// parent's children must have been built by this method in that order.
		if (parentNode.getChildCount() == 0) {
			Node2 newNode = parentNode.newChild(notApplicableChild.row, true, false);
			parentNode.add(newNode);
			newNode = parentNode.newChild(firstMarkerChild.row, true, true);
			parentNode.add(newNode);
			if (!session.compact) {
				newNode = parentNode.newChild(secondMarkerChild.row, true, true);
				parentNode.add(newNode);
			}
		}
		else {
			Node2 child = parentNode.getChildAt(0);
			child.setUserObject(notApplicableChild.row);
			child = parentNode.getChildAt(1);
			child.setUserObject(firstMarkerChild.row);
			if (!session.compact) {
				child = parentNode.getChildAt(2);
				child.setUserObject(secondMarkerChild.row);
			}
		}
		// Each child, however it was created, is expanded through the ValueNode that owns its row,
		// with skipLoad and force passed on; a user object that is not a ValueLabel makes the cast
		// throw.
		for (int i = 0; i < parentNode.getChildCount(); ++i) {
			Node2 newNode = parentNode.getChildAt(i);
			Object row = newNode.getUserObject();
			ValueLabel userObject = (ValueLabel) row;
			ValueNode owner = userObject.getOwner();
			owner.expand(newNode, skipLoad, force);
		}
		return true;
	}

	@Override
	public String getDescription(List includeFlavors, List excludeFlavors,
			ReferenceType expressionBase) {
		return "";
	}



}
